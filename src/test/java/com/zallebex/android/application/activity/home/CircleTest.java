/*
 * Robolectric tests for the school circle opened from Home: the post list and essence list, search
 * and paging, a post's detail with picture preview and replies, replying with a good and a bad
 * token, and publishing. The helpers read post titles from the list rows below the header, open
 * the circle once a seeded title is shown, and fill and submit the search bar. The paging tests
 * append rows to the stub store while holding the store's monitor. The last test removes its post
 * and replies at the end because Home counts from the same tables.
 */
package com.zallebex.android.application.activity.home;

import static com.zallebex.android.application.fragment.HomeTab.next;
import static com.zallebex.android.application.fragment.HomeTab.open;
import static com.zallebex.android.application.fragment.HomeTab.openHome;
import static com.zallebex.android.application.fragment.HomeTab.pull;
import static com.zallebex.android.application.fragment.HomeTab.rowText;
import static com.zallebex.android.application.fragment.HomeTab.rows;
import static com.zallebex.android.application.fragment.HomeTab.stopsOffline;
import static com.zallebex.android.application.fragment.HomeTab.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zallebex.android.application.AppTest;
import com.zallebex.android.application.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.server.Store;
import stub.server.StubServer;

/** The school circle: posts, essence posts, search and paging, a post with pictures and replies, replying, publishing. */
public class CircleTest extends AppTest {

    /** The titles of the posts listed (the list's header row skipped). */
    private static List<String> titles(Activity circle) {
        // Positions run from 1 to rows(list) inclusive, so rows must count posts only; e.g. with 3
        // posts, positions 1, 2 and 3 are read and the header at 0 is skipped.
        ListView list = ((PullToRefreshListView) circle.findViewById(R.id.interactive_lv_article)).getRefreshableView();
        List<String> titles = new ArrayList<>();
        for (int i = 1; i <= rows(list); i++) {
            titles.add(rowText(list, i, R.id.interactive_article_type_lessons));
        }
        return titles;
    }

    private static Activity openCircle() {
        Activity main = openHome("13800138000");
        main.findViewById(R.id.tv_share).performClick();
        Activity circle = next(main);
        // Waiting for a known seeded title makes sure the first page has loaded before the circle
        // is returned.
        idleUntil("the posts", () -> titles(circle).contains("函数学习心得"));
        return circle;
    }

    /**
     * Fills the search field and taps the search button; no wait follows, so callers wait for the
     * result they expect.
     */
    private static void search(Activity circle, String words) {
        ((EditText) circle.findViewById(R.id.edtTxt_interactive_searchTxt)).setText(words);
        circle.findViewById(R.id.imgBtn_interactive_editsearch).performClick();
    }

    @Test
    public void postsEssenceAPostWithPicturesAndRepliesReplyingAndPublishing() {
        Activity circle = openCircle();
        assertTrue(titles(circle).contains("英语阅读怎么提速？"));
        // The essence list is a plain ListView with no header, so its first post is at position 0.
        ListView essence = (ListView) circle.findViewById(R.id.interactive_lv_reply_most);
        idleUntil("the essence posts", () -> essence.getAdapter().getCount() == 1);
        assertEquals("函数学习心得", rowText(essence, 0, R.id.interactive_article_type_lessons));
        circle.findViewById(R.id.imgBtn_interactive_search).performClick();
        // The search icon only reveals the search bar; the search itself runs from the bar's own
        // button.
        assertEquals(View.VISIBLE, circle.findViewById(R.id.rl_interactive_search_bar).getVisibility());
        search(circle, "英语");
        // Searching replaces the list with the matches, here exactly one title.
        idleUntil("the match", () -> titles(circle).size() == 1);
        assertEquals("英语阅读怎么提速？", titles(circle).get(0));

        essence.performItemClick(null, 0, 0);
        Activity post = next(circle);
        assertEquals("【经验】", text(post, R.id.tv_postDetail_type));
        assertEquals("赵强", text(post, R.id.tv_postDetail_poster));
        assertEquals("多画图，多做题。", text(post, R.id.tv_postDetail_share_content));
        ListView pictures = (ListView) post.findViewById(R.id.lv_post_picture);
        assertEquals(1, pictures.getAdapter().getCount());
        // Tapping a picture shows the preview layout in the same screen.
        pictures.performItemClick(null, 0, 0);
        assertEquals(View.VISIBLE, post.findViewById(R.id.preview_post_layout).getVisibility());
        ListView replies = (ListView) post.findViewById(R.id.lv_postDetail_terms);
        idleUntil("the replies", () -> replies.getAdapter().getCount() == 1);
        assertEquals("画图确实有用，谢谢分享！", rowText(replies, 0, R.id.user_comment_content));
        ((EditText) post.findViewById(R.id.editText_post_detail_reply)).setText("我也试试多画图");
        post.findViewById(R.id.btn_post_detail_confirm_reply).performClick();
        // After a reply is sent, the list is expected to grow from 1 to 2, with the success toast
        // and the count label both updated.
        idleUntil("the reply listed", () -> replies.getAdapter().getCount() == 2);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        assertEquals("(2)", text(post, R.id.tv_postDetail_reply_count));
        // The new reply is read at row 0, so replies are listed newest first.
        assertEquals("我也试试多画图", rowText(replies, 0, R.id.user_comment_content));
        assertEquals("李明", rowText(replies, 0, R.id.user_name));
        // The real token is kept and replaced with "expired"; commit writes synchronously, so the
        // next reply is sent with the bad token.
        SharedPreferences user = post.getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
        String token = user.getString("token", "");
        user.edit().putString("token", "expired").commit();
        ((EditText) post.findViewById(R.id.editText_post_detail_reply)).setText("再问一句");
        post.findViewById(R.id.btn_post_detail_confirm_reply).performClick();
        idleUntil("the reply refused", () -> "回复失败，请重新确认".equals(ShadowToast.getTextOfLatestToast()));
        // A refused reply leaves the count at (2) and keeps the typed text in the box so it can be
        // sent again.
        assertEquals("(2)", text(post, R.id.tv_postDetail_reply_count));
        assertEquals("再问一句", text(post, R.id.editText_post_detail_reply));
        // The real token is put back so that the publishing below runs as the logged-in user.
        user.edit().putString("token", token).commit();

        circle.findViewById(R.id.btn_publish).performClick();
        Activity publish = next(circle);
        ((EditText) publish.findViewById(R.id.et_publish_title)).setText("周末一起刷题");
        ((RadioButton) publish.findViewById(R.id.rb_publish_discuss)).setChecked(true);
        ((EditText) publish.findViewById(R.id.et_publish_content)).setText("有人一起吗？");
        publish.findViewById(R.id.bt_publish_ok).performClick();
        // Publishing starts the circle again through a new intent, built here, so the new post is
        // looked for in that fresh screen.
        Activity circleAgain = open(nextStarted(publish));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        idleUntil("the new post", () -> titles(circleAgain).contains("周末一起刷题"));
        // The row position adds 1 to the title's index to get past the header, and that row's type
        // label must match the discussion type chosen.
        assertEquals("【讨论】", rowText(((PullToRefreshListView) circleAgain.findViewById(R.id.interactive_lv_article))
                .getRefreshableView(), 1 + titles(circleAgain).indexOf("周末一起刷题"), R.id.interactive_article_type));
    }

    @Test
    public void aSearchStartsAtPageOneAndItsNextPageKeepsTheWords() throws Exception {
        Store s = StubServer.store();
        // The store's monitor is held while seeding, so any code that also locks the store sees
        // either none or all 21 new posts.
        synchronized (s) {
            for (int i = 1; i <= 21; i++) {
                // nextId gives each post a fresh id, and createTime 1000·i gives 21 distinct,
                // increasing times.
                s.table("posts").put(new JSONObject().put("postId", s.nextId("posts", "postId")).put("shopId", "1")
                        .put("userId", "3").put("type", "share").put("title", "晚自习打卡" + i).put("content", "打卡")
                        .put("images", new JSONArray()).put("recommend", false).put("createTime", 1000L * i));
            }
        }
        Activity circle = openCircle();
        PullToRefreshListView list = (PullToRefreshListView) circle.findViewById(R.id.interactive_lv_article);
        // stopsOffline is checked on this list with true, the same flag the paging pull below
        // uses.
        assertTrue(stopsOffline(list, true));
        // One pull with true loads page 2, taking the list past 20 posts.
        pull(list, true);
        idleUntil("page 2", () -> titles(circle).size() > 20);
        search(circle, "打卡");
        // A new search starts again at page 1: 21 posts match, and exactly 20 are shown first.
        idleUntil("the first page of matches", () -> titles(circle).size() == 20 && titles(circle).get(0).startsWith("晚自习打卡"));
        pull(list, true);
        // The next page of a search keeps its words: the 21st row appears, and every title still
        // matches.
        idleUntil("the next page of matches", () -> titles(circle).size() == 21);
        assertTrue(titles(circle).stream().allMatch(t -> t.startsWith("晚自习打卡")));
        search(circle, "没有这样的帖子");
        // A search with no match must leave the list empty.
        idleUntil("no match", () -> titles(circle).isEmpty());
    }

    @Test
    public void aPostsRepliesGoOnToTheirNextPageAfterAnOfflinePull() throws Exception {
        Store s = StubServer.store();
        synchronized (s) {
            // The post and its replies are added under one lock, and the post's id is kept so each
            // reply can point at it.
            String postId = s.nextId("posts", "postId");
            s.table("posts").put(new JSONObject().put("postId", postId).put("shopId", "1").put("userId", "3").put("type", "discuss")
                    .put("title", "周末去哪自习").put("content", "图书馆").put("images", new JSONArray()).put("recommend", false)
                    .put("createTime", System.currentTimeMillis()));
            // Twenty-one replies make one full page of 20 plus one on the next.
            for (int i = 1; i <= 21; i++) {
                s.table("postReplies").put(new JSONObject().put("replyId", s.nextId("postReplies", "replyId")).put("postId", postId)
                        .put("userId", "3").put("content", "回复" + i).put("createTime", 1000L * i));
            }
        }
        Activity circle = openCircle();
        // The row index adds 1 to get past the header; if the title were missing, indexOf gives -1
        // and the click would land on the header.
        int row = 1 + titles(circle).indexOf("周末去哪自习");
        ((PullToRefreshListView) circle.findViewById(R.id.interactive_lv_article)).getRefreshableView().performItemClick(null, row, row);
        Activity post = next(circle);
        ListView replies = (ListView) post.findViewById(R.id.lv_postDetail_terms);
        idleUntil("a page of replies", () -> replies.getAdapter().getCount() == 20);
        // Replies are paged by the detail screen's pull-to-refresh scroll view, not by the reply
        // list itself.
        PullToRefreshScrollView scroll = (PullToRefreshScrollView) post.findViewById(R.id.share_ScrollView);
        assertTrue(stopsOffline(scroll, true));
        pull(scroll, true);
        // The next page adds the one remaining reply: 20 + 1 = 21.
        idleUntil("the next page", () -> replies.getAdapter().getCount() == 21);
        synchronized (s) { // Home's hot posts are counted from the same tables
            // The post added above is taken to be the table's last row, and the 21 replies its
            // last 21 rows, so nothing may be appended to these tables during the test.
            s.table("posts").remove(s.table("posts").length() - 1);
            for (int i = 1; i <= 21; i++) {
                s.table("postReplies").remove(s.table("postReplies").length() - 1);
            }
        }
    }
}
