/*
 * Tests the message page opened from the Mine row at position 5: an all-messages list and four
 * tabs (notices, replies to the user's posts, private messages, friend applications), chosen from
 * a grid. Each test seeds notices, posts and replies in StubServer's store and opens the page; tab
 * then switches to a tab and waits for an exact row count, and tapRow clicks a data row. The first
 * test checks what each kind of row opens and what a reply or an accepted application writes back.
 * The second covers pull-down and re-shown tabs, and the third covers an empty list and a failed
 * pull-up on every tab.
 */
package com.zallebex.android.application.fragment.minepager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.home.HotShareActivity;
import com.zallebex.android.application.activity.home.ImportantInformActivity;
import com.zallebex.android.application.activity.mine.UserListActivity;
import com.zallebex.android.application.activity.mine.message.PrivateMessageDetialActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stub.server.StubServer;

/** 我的消息: all of them, the notices, the replies, the private messages, the friend applications. */
public class MessageTest extends MineTab {

    /**
     * One clock value for the class, so offsets such as NOW - 5000 order the seeded messages: the
     * larger the offset, the older the message.
     */
    private static final long NOW = System.currentTimeMillis();

    /**
     * Takes the id from the store's next free noticeId. In these tests school notices land on the
     * notices tab, member ones on the private tab and friend ones on the applications tab; from
     * and to are empty for a school notice.
     */
    private static void notice(String type, String shopId, String from, String to, String title, String content,
            long time) throws Exception {
        add("notices", "noticeId", StubServer.store().nextId("notices", "noticeId"), "type", type, "shopId", shopId,
                "fromUserId", from, "toUserId", to, "title", title, "content", content, "applyType", "1",
                "createTime", time);
    }

    /** Taps the message page's tab and returns its list once it shows rows rows. */
    private static PullToRefreshListView tab(UserListActivity page, int tab, int list, int rows) {
        // The notices tab's two calls answer apart; a late one must not reach a tab already left.
        settle();
        ((GridView) page.findViewById(R.id.gv_fragment_message_prompt)).performItemClick(null, tab, tab);
        // Lets the grid click's tab switch finish before the new tab's list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        PullToRefreshListView shown = (PullToRefreshListView) page.findViewById(list);
        // An exact count, so a tab that still holds extra rows from an earlier visit makes this
        // wait fail instead of passing.
        idleUntil(rows + " rows in tab " + tab, () -> rows(shown).size() == rows);
        return shown;
    }

    private static void tapRow(PullToRefreshListView list, int row) {
        ListView rows = list.getRefreshableView();
        // The position passed to performItemClick counts header views but the id does not, so data
        // row 0 is clicked at position getHeaderViewsCount().
        rows.performItemClick(null, row + rows.getHeaderViewsCount(), row);
    }

    @Test
    public void eachKindOfMessageOpensWhatItIsAbout() throws Exception {
        // Shop 7, class 701.
        String me = newStudent("13512340021", "孙丽", "7").getString("userId");
        // One school notice, a private message from user 2, and friend applications from users 3
        // and 2, user 2's the newer.
        notice("school", "7", "", "", "停课通知", "周五停课一天。", NOW - 5000);
        notice("member", "", "2", me, "私信", "周末一起复习吗？", NOW - 4000);
        notice("friend", "", "3", me, "好友申请", "加个好友吧", NOW - 3000);
        notice("friend", "", "2", me, "好友申请", "加个好友吧", NOW - 2000);
        // A help post by the student with one reply from user 3 fills the replies tab.
        String postId = StubServer.store().nextId("posts", "postId");
        add("posts", "postId", postId, "shopId", "7", "userId", me, "type", "askForHelp", "title", "物理题求助",
                "content", "斜面上的受力怎么分析？", "images", new JSONArray(), "createTime", NOW - 9000);
        add("postReplies", "replyId", StubServer.store().nextId("postReplies", "replyId"), "postId", postId,
                "userId", "3", "content", "先画受力分析图", "createTime", NOW - 1000);

        UserListActivity page = openRow("13512340021", 5);
        PullToRefreshListView all = (PullToRefreshListView) page.findViewById(R.id.lv_fragment_allnoreader);
        // Six rows, one more than the four notices and the reply seeded here.
        idleUntil("all messages", () -> rows(all).size() == 6);

        PullToRefreshListView notices = tab(page, 1, R.id.lv_fragment_notify, 2);
        // The notices tab's two rows come in no fixed order here, so this picks index 0 if its
        // text contains 停课通知, else 1.
        tapRow(notices, rows(notices).get(0).contains("停课通知") ? 0 : 1);
        // Builds the notice page from the intent the tap started, so the check below shows that
        // the intent carries the notice.
        ImportantInformActivity notice = Robolectric.buildActivity(ImportantInformActivity.class,
                nextStarted(page)).setup().get();
        assertEquals("周五停课一天。", ((TextView) notice.findViewById(R.id.tv_inform_content)).getText().toString());

        PullToRefreshListView replies = tab(page, 2, R.id.lv_fragment_messageapply, 1);
        // The row's texts joined by "|": the replier's name, any time text, the reply, then the
        // post's title.
        assertTrue(rows(replies).get(0), rows(replies).get(0).matches("赵强\\|.*\\|先画受力分析图\\|物理题求助"));
        tapRow(replies, 0);
        HotShareActivity post = Robolectric.buildActivity(HotShareActivity.class, nextStarted(page)).setup().get();
        // The post page must still be running after setup.
        assertFalse(post.isFinishing());
        assertEquals("物理题求助", ((TextView) post.findViewById(R.id.tv_postDetail_title)).getText().toString());

        // The single private message opens the chat with its sender, user 2.
        tapRow(tab(page, 3, R.id.lv_private_private, 1), 0);
        PrivateMessageDetialActivity chat = Robolectric.buildActivity(PrivateMessageDetialActivity.class,
                nextStarted(page)).setup().get();
        assertEquals("王芳", ((TextView) chat.findViewById(R.id.tv_privatemessage_detial_name)).getText().toString());
        ((EditText) chat.findViewById(R.id.et_privatemessage_detial_reply)).setText("好的，图书馆见");
        chat.findViewById(R.id.bt_privatemessage_detial_ok).performClick();
        // Polls the latest toast until the send reports success.
        idleUntil("the reply sent", () -> "发送成功..".equals(ShadowToast.getTextOfLatestToast()));
        // The reply is appended as the notices table's last row, from the student to user 2 with
        // the typed text.
        JSONArray sent = StubServer.store().table("notices");
        JSONObject last = sent.getJSONObject(sent.length() - 1);
        assertEquals(Arrays.asList(me, "2", "好的，图书馆见"),
                Arrays.asList(last.getString("fromUserId"), last.getString("toUserId"), last.getString("content")));

        PullToRefreshListView applications = tab(page, 4, R.id.lv_fragment_apply, 2);
        ListView rows = applications.getRefreshableView();
        // With one header view, adapter positions 1 and 2 are data rows 0 and 1, which the
        // rows(...).get(0) and get(1) checks below read.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_apply_fragment_listview_item_agree).performClick();
        // Row 0 is user 2's newer application, and it now reads as added.
        idleUntil("the first accepted", () -> rows(applications).get(0).equals("王芳|已添加"));
        rows.getAdapter().getView(2, null, rows).findViewById(R.id.tv_apply_fragment_listview_item_ignore).performClick();
        idleUntil("the second ignored", () -> rows(applications).get(1).equals("赵强|已忽略"));
        // The accepted application writes a friends row with userId 2 and friendId the student,
        // found here as a substring of the table's JSON.
        assertTrue(StubServer.store().table("friends").toString().contains("{\"userId\":\"2\",\"friendId\":\"" + me + "\""));
    }

    @Test
    public void notificationsKeepBothSourcesOnPullDownAndATabShownAgainStartsAtPageOne() throws Exception {
        // Shop 8, class 801.
        String me = newStudent("13512340022", "周杰", "8").getString("userId");
        notice("school", "8", "", "", "期末安排", "下周期末考试。", NOW - 5000);
        // 21 member notices from user 3, with i=0 the newest, so the private list needs two pages
        // of 20.
        for (int i = 0; i < 21; i++) {
            notice("member", "", "3", me, "私信", "第" + i + "条", NOW - i);
        }
        UserListActivity page = openRow("13512340022", 5);

        // Two rows: the school notice and the one the page adds itself.
        PullToRefreshListView notices = tab(page, 1, R.id.lv_fragment_notify, 2);
        // Added after the tab has loaded; the pull-down must refetch both sources and show 3 rows.
        notice("school", "8", "", "", "放假通知", "元旦放假三天。", NOW - 100);
        pull(notices, true);
        idleUntil("the system notice and both school notices", () -> rows(notices).size() == 3);

        PullToRefreshListView letters = tab(page, 3, R.id.lv_private_private, 20);
        // Page 2 adds the 21st letter.
        pull(letters, false);
        idleUntil("the second page", () -> rows(letters).size() == 21);
        // Leaves the private tab for the notices tab, which still shows its 3 rows.
        tab(page, 1, R.id.lv_fragment_notify, 3);
        // Shown again, the private tab has 20 rows, not 21, and starts with the newest, 第0条, so it
        // reloaded from page one.
        assertTrue(rows(tab(page, 3, R.id.lv_private_private, 20)).get(0).endsWith("|第0条"));
    }

    @Test
    public void anEmptyReplyListCanBePulledAndAFailedPullUpLeavesItsPageToTheNext() throws Exception {
        // Shop 26, class 2601.
        String me = newStudent("13512342502", "吴磊", "26").getString("userId");
        UserListActivity page = openRow("13512342502", 5);
        PullToRefreshListView none = tab(page, 2, R.id.lv_fragment_messageapply, 0);
        // The empty-state layout shows while the list itself stays visible, so it can still be
        // pulled.
        idleUntil("no replies", () -> page.findViewById(R.id.rl_reply_nomessage).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, none.getVisibility());

        String postId = StubServer.store().nextId("posts", "postId");
        add("posts", "postId", postId, "shopId", "26", "userId", me, "type", "askForHelp", "title", "求助",
                "content", "怎么复习？", "images", new JSONArray(), "createTime", NOW - 9000);
        // 21 rounds each add a school, a member and a friend notice plus one reply, so every tab
        // has more than one page.
        for (int i = 0; i < 21; i++) {
            for (String type : new String[] {"school", "member", "friend"}) {
                notice(type, "26", "3", me, "消息", "第" + i + "条", NOW - i);
            }
            add("postReplies", "replyId", StubServer.store().nextId("postReplies", "replyId"), "postId", postId,
                    "userId", "3", "content", "第" + i + "条", "createTime", NOW - i);
        }
        // The notices tab shows the system's notice too, and each of its pages takes two calls.
        int[] lists = {R.id.lv_fragment_notify, R.id.lv_fragment_messageapply, R.id.lv_private_private, R.id.lv_fragment_apply};
        for (int t = 1; t <= 4; t++) {
            // The notices tab's first page shows 21 rows (20 plus its own notice) and its pull-up
            // makes two calls; the other tabs show 20 rows and make one call.
            int first = t == 1 ? 21 : 20;
            // Breaks the notices table for every tab, waits for that many failed calls, then
            // expects one more row from the next page.
            pullUpAfterAFailedOne(tab(page, t, lists[t - 1], first), "notices", t == 1 ? 2 : 1, first + 1);
        }
    }
}
