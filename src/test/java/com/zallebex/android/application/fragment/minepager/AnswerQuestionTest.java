/*
 * Tests the questions page that row 4 of the Mine tab opens in UserListActivity. A new student's
 * answered and unanswered questions and one reply are added to the stub server. The test then
 * filters the list through the status drop-down and by a title search. Tapping a row opens
 * MyAnswerUnsolvedActivity or MyAnswerSolvedActivity, started from the page's intent. In the
 * answered thread the test sends a text reply, then a picture reply from the album, delivers a
 * result to a recreated screen, and finally changes status while offline. A second test seeds 21
 * questions for the failed pull-up check.
 */
package com.zallebex.android.application.fragment.minepager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.home.MyAnswerSolvedActivity;
import com.zallebex.android.application.activity.home.MyAnswerUnsolvedActivity;
import com.zallebex.android.application.activity.mine.UserListActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import stub.server.StubServer;

/** 我的答疑: questions by status and by title; an unanswered one; an answered one's thread and replies. */
public class AnswerQuestionTest extends MineTab {

    /** The titles and states the list shows once it shows that many questions. */
    private static List<String> questions(PullToRefreshListView list, int count) {
        // The list is awaited until it holds exactly count rows, so an earlier or partly loaded
        // list is not read.
        idleUntil(count + " questions", () -> count(list) == count);
        List<String> shown = rows(list);
        for (int i = 0; i < shown.size(); i++) {
            // Only the first two fields separated by | are kept, e.g. "a|b|c|d" becomes "a|b"; a
            // row with fewer than three fields is left as it is.
            shown.set(i, shown.get(i).replaceAll("^([^|]*\\|[^|]*)\\|.*", "$1"));
        }
        return shown;
    }

    /**
     * Opens the status drop-down and clicks the entry at that index; the asserts show 2 keeps
     * answered questions and 1 unanswered ones.
     */
    private static void status(UserListActivity page, int status) {
        page.findViewById(R.id.tv_fragment_answer_question_status).performClick();
        ((ListView) page.findViewById(R.id.lv_fragment_answer_question_status)).performItemClick(null, status, status);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void questionsByStatusAndTitleThenTheThreadTakesReplies() throws Exception {
        JSONObject me = newStudent("13512340104", "孙悦", "9");
        long now = System.currentTimeMillis();
        // Times are set relative to now; 901 carries an answer, while 902 has empty answerContent
        // and answerTime 0, which the list shows as unsolved.
        add("questions", "questionId", "901", "shopId", "9", "userId", me.getString("userId"), "teacherId", "4",
                "title", "因式分解", "content", "x²-1 怎么分解？", "image", "", "createTime", now - 7200000,
                "answerContent", "平方差公式。", "answerImage", "", "answerTime", now - 3600000);
        add("questions", "questionId", "902", "shopId", "9", "userId", me.getString("userId"), "teacherId", "5",
                "title", "被动语态", "content", "被动语态怎么构成？", "image", "", "createTime", now - 600000,
                "answerContent", "", "answerImage", "", "answerTime", 0);
        // One reply by user "4" on question 901 makes the answered thread's list hold one row.
        add("questionReplies", "replyId", "901", "questionId", "901", "userId", "4", "content", "先提公因式。",
                "image", "", "createTime", now - 1800000);
        UserListActivity page = openRow("13512340104", 4);
        PullToRefreshListView list = (PullToRefreshListView) page.findViewById(R.id.lv_fragment_answer_question);
        // With no filter both questions show, the newer one first.
        assertEquals(Arrays.asList("被动语态|未解决", "因式分解|已解决"), questions(list, 2));
        status(page, 2);
        assertEquals(Arrays.asList("因式分解|已解决"), questions(list, 1));
        status(page, 1);
        assertEquals(Arrays.asList("被动语态|未解决"), questions(list, 1));
        // Position 1 is the first question; the pull-to-refresh list keeps its own header row at
        // position 0.
        list.getRefreshableView().performItemClick(null, 1, 0);
        MyAnswerUnsolvedActivity waiting = Robolectric.buildActivity(MyAnswerUnsolvedActivity.class,
                nextStarted(page)).setup().get();
        // The screen's texts, joined by |, must end with the question's content and the waiting
        // message.
        assertTrue(texts(waiting.getWindow().getDecorView()).endsWith("|被动语态怎么构成？|老师还没有回答，请耐心等待"));

        ((EditText) page.findViewById(R.id.et_fragment_answer_question_seach)).setText("因式");
        page.findViewById(R.id.iv_fragment_answer_question_seach).performClick();
        // The search is awaited until 因式分解 is the first row.
        idleUntil("the question found", () -> rows(list).get(0).startsWith("因式分解|"));
        list.getRefreshableView().performItemClick(null, 1, 0);
        // The controller is kept so the screen can be recreated later in the test.
        ActivityController<MyAnswerSolvedActivity> solved = Robolectric.buildActivity(MyAnswerSolvedActivity.class,
                nextStarted(page)).setup();
        MyAnswerSolvedActivity answered = solved.get();
        ListView thread = (ListView) answered.findViewById(R.id.lv_answer_content);
        idleUntil("the thread", () -> thread.getAdapter().getCount() == 1);
        String shown = texts(answered.getWindow().getDecorView());
        // The thread must show the question, the answer heading and answer, the reply section with
        // the teacher's name, and the reply; the whole text is the failure message.
        assertTrue(shown, shown.contains("|x²-1 怎么分解？|张伟老师的回答|") && shown.contains("|平方差公式。|追问与回复|张伟|")
                && shown.endsWith("|先提公因式。"));

        ((EditText) answered.findViewById(R.id.editText_my_answer_reply_content)).setText("明白了，谢谢老师");
        answered.findViewById(R.id.confirm_reply).performClick();
        idleUntil("the reply in the thread", () -> thread.getAdapter().getCount() == 2);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        // The new row must read name|time|text, the time made only of digits, dashes, spaces and
        // colons.
        assertTrue(rows(thread).get(1).matches("孙悦\\|[-0-9 :]+\\|明白了，谢谢老师"));

        // insertImage puts the file into the media store and returns its content URI, which is
        // handed back below as the album's pick.
        String inAlbum = MediaStore.Images.Media.insertImage(answered.getContentResolver(),
                "stubs/server/files/photo1.png", "picked", null);
        answered.findViewById(R.id.imgBtn_sign).performClick();
        tapPopup("从相册选择");
        ShadowActivity.IntentForResult album = shadowOf(answered).getNextStartedActivityForResult();
        // receiveResult answers the album request with RESULT_OK and the picture's URI; the next
        // confirm then sends it as a picture reply.
        shadowOf(answered).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse(inAlbum)));
        answered.findViewById(R.id.confirm_reply).performClick();
        idleUntil("the picture in the thread", () -> thread.getAdapter().getCount() == 3);
        assertEquals("添加图片回复成功", ShadowToast.getTextOfLatestToast());
        JSONArray replies = StubServer.store().table("questionReplies");
        // The last stored reply must carry a non-empty image.
        assertFalse(replies.getJSONObject(replies.length() - 1).getString("image").isEmpty());
        // The screen is rebuilt (the phone turned) while the album is open; its answer still arrives.
        answered.findViewById(R.id.imgBtn_sign).performClick();
        tapPopup("从相册选择");
        album = shadowOf(answered).getNextStartedActivityForResult();
        // recreate() returns the controller with the new activity; the cancelled result goes to
        // that one, and the test passes only if this throws nothing.
        shadowOf(solved.recreate().get()).receiveResult(album.intent, Activity.RESULT_CANCELED, null);

        // Offline, another status empties the list, on the screen too.
        network(null);
        status(page, 0);
        // After 100 ms the number of rows laid out must match the adapter's count, so the screen
        // shows the emptied data.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView view = list.getRefreshableView();
        assertEquals(view.getAdapter().getCount(), view.getChildCount());
    }

    @Test
    public void aFailedPullUpAsksForTheSamePageAgain() throws Exception {
        String me = newStudent("13512340223", "魏来", "223").getString("userId");
        // 21 questions are one more than a first page of 20, so a second page of 1 exists.
        for (int i = 0; i < 21; i++) {
            add("questions", "questionId", "223" + i, "shopId", "223", "userId", me, "teacherId", "4",
                    "title", "问题" + i, "createTime", i);
        }
        PullToRefreshListView list = (PullToRefreshListView) openRow("13512340223", 4).findViewById(R.id.lv_fragment_answer_question);
        questions(list, 20);
        pullUpAfterAFailedOne(list, "questions", 1, 21);
    }
}
