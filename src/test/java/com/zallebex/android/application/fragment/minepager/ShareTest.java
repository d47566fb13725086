/*
 * Tests the 我的文章 page, row 3 of a user's mine tab, which has a tab of the user's posts and a tab
 * of their replies. Tapping a row in either tab opens HotShareActivity for that post. The test
 * compares the post page's texts with the seeded title, author, time and content. Expected times
 * are read from the store rather than written out. A second test seeds 21 posts, each with one
 * reply, for a new student and checks that each tab first shows 20 rows and retries a failed
 * pull-up for the same page.
 */
package com.zallebex.android.application.fragment.minepager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.home.HotShareActivity;
import com.zallebex.android.application.activity.mine.UserListActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import stub.server.StubServer;

/** 我的文章: my posts and my replies, each leading to its post. */
public class ShareTest extends MineTab {

    /** Taps the first row that shows the text and returns the post it opens, with its texts. */
    private static String open(UserListActivity page, PullToRefreshListView list, String text) {
        // Rows arrive asynchronously, so the helper waits until some row holds the text.
        idleUntil("a row with " + text, () -> rows(list).toString().contains(text));
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                // Positions count one view above the rows, so row i is clicked at position i + 1
                // with id i. Only the first matching row is clicked.
                list.getRefreshableView().performItemClick(null, i + 1, i);
                break;
            }
        }
        HotShareActivity post = Robolectric.buildActivity(HotShareActivity.class, nextStarted(page)).setup().get();
        return texts(post.getWindow().getDecorView());
    }

    /** The post's createTime as every list shows it. */
    private static String time(String postId) throws Exception {
        // createTime is in milliseconds and is formatted in the JVM's default time zone; for
        // example, 1000 gives 1970-01-01 00:00 in UTC.
        long millis = StubServer.store().find("posts", "postId", postId).getLong("createTime");
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    @Test
    public void postsAndRepliesOpenThePost() throws Exception {
        UserListActivity page = openRow("13800138000", 3);
        PullToRefreshListView posts = (PullToRefreshListView) page.findViewById(R.id.lv_fragment_release);
        String post = open(page, posts, "【求助】|英语阅读怎么提速？|");
        // Post 2 is by 李明, and its page shows the title, author, time and content next to each
        // other.
        assertTrue(post, post.contains("英语阅读怎么提速？|李明|" + time("2") + "|总是读不完，求方法。"));

        page.findViewById(R.id.tv_sharefragment_reply).performClick();
        // The looper is idled after switching tabs so the reply list is shown before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        PullToRefreshListView replies = (PullToRefreshListView) page.findViewById(R.id.lv_fragment_reply);
        // A reply row reads: the reply text, the post's tag, the post's title, then the time of
        // the post it answers (post 1 here).
        String topic = open(page, replies, "画图确实有用，谢谢分享！|【经验】|函数学习心得|" + time("1") + "|");
        assertTrue(topic, topic.contains("函数学习心得|赵强|" + time("1") + "|多画图，多做题。"));
    }

    @Test
    public void aFailedPullUpLeavesItsPageToTheNext() throws Exception {
        String me = newStudent("13512342501", "钱多", "25").getString("userId");
        for (int i = 0; i < 21; i++) {
            // nextId gives fresh ids, so the 21 posts and replies do not collide with seeded rows.
            String postId = StubServer.store().nextId("posts", "postId");
            // createTime 1000 + i for posts and 2000 + i for replies gives every row a distinct
            // time.
            add("posts", "postId", postId, "shopId", "25", "userId", me, "type", "askForHelp", "title", "求助" + i,
                    "content", "第" + i + "题", "images", new JSONArray(), "createTime", 1000L + i);
            add("postReplies", "replyId", StubServer.store().nextId("postReplies", "replyId"), "postId", postId,
                    "userId", me, "content", "回复" + i, "createTime", 2000L + i);
        }
        UserListActivity page = openRow("13512342501", 3);
        PullToRefreshListView posts = (PullToRefreshListView) page.findViewById(R.id.lv_fragment_release);
        // 20 of the 21 posts show first, which leaves one post for the pull-up.
        idleUntil("the first page of posts", () -> count(posts) == 20);
        pullUpAfterAFailedOne(posts, "posts", 1, 21);

        page.findViewById(R.id.tv_sharefragment_reply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PullToRefreshListView replies = (PullToRefreshListView) page.findViewById(R.id.lv_fragment_reply);
        idleUntil("the first page of replies", () -> count(replies) == 20);
        // The reply tab is checked the same way, against the postReplies table.
        pullUpAfterAFailedOne(replies, "postReplies", 1, 21);
    }
}
