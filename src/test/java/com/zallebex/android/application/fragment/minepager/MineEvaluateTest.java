/*
 * Tests the evaluations page opened from the Mine row at position 2: a received tab, with a score
 * line and five stars above its list, and a given tab. The first test reads the seeded
 * evaluations, the score, the count and the star states, then taps a given row's name to reach the
 * student's profile. The second seeds 21 of each kind, pages both tabs, and checks that switching
 * back reloads each tab from page one. tab clicks a tab, idles and waits for an exact row count.
 */
package com.zallebex.android.application.fragment.minepager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.course.StudentInformationActivity;
import com.zallebex.android.application.activity.mine.UserListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import stub.server.StubServer;

/** 我的评价: those received, under the score header, and those given; a row leads to the student. */
public class MineEvaluateTest extends MineTab {

    /**
     * The five star views in left-to-right order, so each character of the string built below
     * matches the star at that place.
     */
    private static final int[] STARS = {R.id.iv_fragment_give_me_title_star1, R.id.iv_fragment_give_me_title_star2,
            R.id.iv_fragment_give_me_title_star3, R.id.iv_fragment_give_me_title_star4, R.id.iv_fragment_give_me_title_star5};

    /** Taps the tab and returns its list once it shows that many rows. */
    private static PullToRefreshListView tab(UserListActivity page, int tab, int list, int rows) {
        // Taps the tab's text view; the list is looked up only after the looper has idled.
        page.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PullToRefreshListView shown = (PullToRefreshListView) page.findViewById(list);
        // count avoids building every row's text on each poll.
        idleUntil(rows + " rows", () -> count(shown) == rows);
        return shown;
    }

    @Test
    public void receivedUnderTheScoreAndGivenOpenTheStudent() {
        UserListActivity page = openRow("13800138000", 2);
        PullToRefreshListView received = (PullToRefreshListView) page.findViewById(R.id.lv_fragment_give_me_list);
        // Two received evaluations are seeded for this user.
        idleUntil("the received ones", () -> count(received) == 2);
        List<String> rows = rows(received);
        // Name, class, comment, then a date made of digits and dashes, spaces and the lesson,
        // joined by "|".
        assertTrue(rows.get(0), rows.get(0).matches("李明\\|初二英语基础班\\|阅读进步明显，继续保持\\|[-0-9]+ +初二英语：阅读理解"));
        assertTrue(rows.get(1), rows.get(1).matches("李明\\|初二数学提高班\\|上课认真，作业按时完成\\|[-0-9]+ +初二数学：一次函数"));
        // Score and count texts joined with "|": 4.5 points from two evaluations.
        assertEquals("4.5分|2人评价", texts(page.findViewById(R.id.tv_fragment_give_me_title_score)) + "|"
                + texts(page.findViewById(R.id.tv_fragment_give_me_title_scorenumber)));
        StringBuilder stars = new StringBuilder();
        // Records each star as ★ if selected and ☆ if not.
        for (int star : STARS) {
            stars.append(page.findViewById(star).isSelected() ? "★" : "☆");
        }
        assertEquals("☆★★★★", stars.toString());

        page.findViewById(R.id.tv_fragment_mine_evaluate_mygive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PullToRefreshListView given = (PullToRefreshListView) page.findViewById(R.id.lv_fragment_me_give_list);
        idleUntil("the given one", () -> rows(given).toString().contains("李明|初二数学提高班|张老师讲课生动|"));
        // Child 1 of the list view; tapping the name text, not the row, starts the student page.
        given.getRefreshableView().getChildAt(1).findViewById(R.id.tv_item_mine_evalation_list_name).performClick();
        StudentInformationActivity student = Robolectric.buildActivity(StudentInformationActivity.class,
                nextStarted(page)).setup().get();
        // The profile's joined texts must begin with the heading, then name, grade and school.
        idleUntil("the student's profile", () -> texts(student.getWindow().getDecorView()).startsWith("个人资料|李明|初二|第一中学"));
    }

    /** Paging on one tab, then coming back to it from the other, starts again at page 1. */
    @Test
    public void eachTabStartsAtPageOneWhenShownAgain() throws Exception {
        JSONObject user = addUser("13512340103", "郑洁", "101");
        // Rounds 1 to 21 each add a student evaluation from teacher 4 with score 3 and a course
        // evaluation by the user with score 5; createTime 1000·i makes round 21 the newest.
        for (int i = 1; i <= 21; i++) {
            String id = user.getString("userId");
            add("evaluations", "evaId", StubServer.store().nextId("evaluations", "evaId"), "type", "student",
                    "fromTeacherId", "4", "toUserId", id, "courseId", "1", "clazzId", "101", "score", 3,
                    "content", "评语" + i, "createTime", 1000L * i);
            add("evaluations", "evaId", StubServer.store().nextId("evaluations", "evaId"), "type", "course",
                    "fromUserId", id, "teacherId", "4", "courseId", "1", "clazzId", "101", "score", 5,
                    "content", "好课" + i, "createTime", 1000L * i);
        }
        UserListActivity page = openRow("13512340103", 2);
        PullToRefreshListView received = (PullToRefreshListView) page.findViewById(R.id.lv_fragment_give_me_list);
        // 20 rows per page.
        idleUntil("page 1", () -> count(received) == 20);
        pull(received, false);
        idleUntil("page 2 added", () -> count(received) == 21);
        // 21 received scores of 3 average 3.0, and the count is 21; the given scores of 5 don't
        // enter.
        assertEquals("3.0分|21人评价", texts(page.findViewById(R.id.tv_fragment_give_me_title_score)) + "|"
                + texts(page.findViewById(R.id.tv_fragment_give_me_title_scorenumber)));

        // The given tab also starts at 20 and gains 1 from page 2.
        PullToRefreshListView given = tab(page, R.id.tv_fragment_mine_evaluate_mygive, R.id.lv_fragment_me_give_list, 20);
        pull(given, false);
        idleUntil("page 2 added", () -> count(given) == 21);
        // Back on the received tab: 20 rows again, and the first row's third text is the newest,
        // 评语21, so it restarted at page one.
        assertEquals("评语21", rows(tab(page, R.id.tv_fragment_mine_evaluate_giveme, R.id.lv_fragment_give_me_list, 20))
                .get(0).split("\\|")[2]);
        // The same holds for the given tab, whose first row now reads 好课21.
        assertEquals("好课21", rows(tab(page, R.id.tv_fragment_mine_evaluate_mygive, R.id.lv_fragment_me_give_list, 20))
                .get(0).split("\\|")[2]);
    }
}
