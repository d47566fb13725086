/*
 * Tests 我的测验, row 1 of a user's mine tab. The first test checks the seeded user's two results and
 * their figures. It also taps an answer-sheet image, which shows an enlarged overlay, and taps
 * again to hide it. A second test seeds 21 exams for a new student and checks that 20 show first
 * and that a failed pull-up is retried for the same page.
 */
package com.zallebex.android.application.fragment.minepager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.mine.UserListActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;

/** 我的测验: the test results, and a marked answer sheet shown enlarged. */
public class TestScoresTest extends MineTab {

    /** Name, score, average/full score, pass and good rates of a result's row. */
    private static String figures(String row) {
        String[] f = row.split("\\|");
        // Keeps fields 0, 3, 5, 7 and 9 of the joined row; the first seeded row gives
        // 英语阅读小测|45|41/50|90%|40%.
        return String.join("|", f[0], f[3], f[5], f[7], f[9]);
    }

    @Test
    public void resultsListedAndAnAnswerSheetEnlarged() {
        UserListActivity page = openRow("13800138000", 1);
        PullToRefreshListView list = (PullToRefreshListView) page.findViewById(R.id.lv_testscores_activity_list);
        idleUntil("the results", () -> count(list) == 2);
        assertEquals(Arrays.asList("英语阅读小测|45|41/50|90%|40%", "一次函数单元测试|88|78/100|85%|30%"),
                Arrays.asList(figures(rows(list).get(0)), figures(rows(list).get(1))));

        // The grid is taken from child 2 of the list view; its first image loads later, hence the
        // wait.
        GridView sheets = (GridView) list.getRefreshableView().getChildAt(2).findViewById(R.id.gv_item_testscores_list);
        ImageView sheet = (ImageView) sheets.getChildAt(0).findViewById(R.id.iv_testscore_image_item);
        idleUntil("the answer sheet", () -> sheet.getDrawable() != null);
        // Tapping the first sheet must show the overlay with its image set.
        sheets.performItemClick(sheets.getChildAt(0), 0, 0);
        View enlarged = page.findViewById(R.id.ll_testscores_activity_bigimage);
        assertEquals(View.VISIBLE, enlarged.getVisibility());
        assertNotNull(((ImageView) page.findViewById(R.id.iv_testscores_activity_bigimage)).getDrawable());
        // Tapping the overlay must hide it with GONE.
        enlarged.performClick();
        assertEquals(View.GONE, enlarged.getVisibility());
    }

    @Test
    public void aFailedPullUpAsksForTheSamePageAgain() throws Exception {
        String me = newStudent("13512340221", "钱程", "221").getString("userId");
        for (int i = 0; i < 21; i++) {
            // Each exam lists the student among its results with score 85 and no images; examTime
            // i gives each exam a distinct time.
            add("exams", "examId", "221" + i, "name", "测验" + i, "examTime", i, "fullScore", "100", "averageScore", "80",
                    "passRate", "90", "goodRate", "40", "analysis", "", "results",
                    new JSONArray().put(new JSONObject().put("userId", me).put("score", "85").put("images", new JSONArray())));
        }
        PullToRefreshListView list = (PullToRefreshListView) openRow("13512340221", 1).findViewById(R.id.lv_testscores_activity_list);
        // 20 of the 21 exams show first.
        idleUntil("a page", () -> count(list) == 20);
        pullUpAfterAFailedOne(list, "exams", 1, 21);
    }
}
