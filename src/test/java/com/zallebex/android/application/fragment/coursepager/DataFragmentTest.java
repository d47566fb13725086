/*
 * Drives the Course tab's month calendar through a logged-in MainActivity. The first test pages
 * back with the previous arrow to the month of a lesson 37 days ago and checks how the grid's
 * adapter types days. It then opens that day's course and rates it through a dialog, sending the
 * tap on a star as real touch events, and pages forward to today. The second test hosts
 * CourseFragment in a plain activity, recreates it, and counts DataFragment instances and their
 * SCHOOLID_UPDATE receivers.
 */
package com.zallebex.android.application.fragment.coursepager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.MainActivity;
import com.zallebex.android.application.fragment.CourseFragment;
import com.zallebex.android.application.utils.BroadCastList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import stub.server.StubServer;

/** The calendar of my courses: months back and forth, marked days, a day's courses, rating one. */
public class DataFragmentTest extends CourseTabTest {

    private static final String[] MONTHS = {"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月"};

    /**
     * MONTH counts from 0, so it indexes MONTHS directly; for example, MONTH 0 gives 一月, then a
     * space and the year, as the month label shows it.
     */
    private static String header(Calendar c) {
        return MONTHS[c.get(Calendar.MONTH)] + " " + c.get(Calendar.YEAR);
    }

    /** The grid position of the day, as the grid's unpadded "y-m-d" entry. */
    private static int cell(GridView grid, Calendar c) {
        // MONTH gets +1 because Calendar counts from 0, so the third month becomes "3".
        String day = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE);
        for (int i = 0; i < grid.getCount(); i++) {
            if (day.equals(grid.getAdapter().getItem(i))) {
                return i;
            }
        }
        // A day the grid does not show fails here with its key, instead of yielding a position
        // that would click the wrong cell.
        throw new AssertionError("no cell for " + day);
    }

    /** A finger's tap on the middle of the view, given to its window as the screen gives it; the view is shown whole. */
    private static void tap(View view) {
        Rect shown = new Rect();
        // getGlobalVisibleRect gives screen coordinates; the assert fails if the view is off
        // screen or cut off in height, since the centre of a clipped rectangle is not the view's
        // centre.
        assertTrue("shown whole", view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight());
        long t = SystemClock.uptimeMillis();
        // DOWN then UP at the same time and spot, sent from the root view, so the event goes
        // through normal hit testing down to the view under that point.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, shown.exactCenterX(), shown.exactCenterY(), 0));
        }
        // One second of simulated time lets any work the tap posts with a delay run before the
        // caller goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void pagesBackToAPastCourseAndRatesIt() throws Exception {
        MainActivity main = openCourseTab();
        GridView grid = (GridView) main.findViewById(R.id.gv_fragment_data_day);
        TextView month = (TextView) main.findViewById(R.id.tv_fragment_data_nowtime);
        ListView courses = (ListView) main.findViewById(R.id.lv_fragment_data_todaycourse);
        Calendar today = Calendar.getInstance();
        assertEquals(header(today), month.getText().toString());
        // Waiting for today's two courses makes sure the first load is over before paging starts.
        idleUntil("today's courses", () -> courses.getAdapter().getCount() == 2);

        // The lesson of course 4 (class 101) was 37 days ago: back to its month, marked as past.
        Calendar past = Calendar.getInstance();
        past.add(Calendar.DATE, -37);
        // Each click moves one month back; the loop stops when the label names the target month,
        // so it does not run at all if that day is still in this month.
        while (!month.getText().toString().equals(header(past))) {
            main.findViewById(R.id.iv_fragment_data_last).performClick();
        }
        // The test expects type 2 for a past day with a course; it is awaited because the marks
        // come after the month changes.
        idleUntil("the days with courses", () -> grid.getAdapter().getItemViewType(cell(grid, past)) == 2);
        // The next day has no lesson and must be type 0; the date is then moved back so past names
        // the lesson day again.
        past.add(Calendar.DATE, 1);
        assertEquals(0, grid.getAdapter().getItemViewType(cell(grid, past)));
        past.add(Calendar.DATE, -1);

        grid.performItemClick(null, cell(grid, past), 0);
        assertTrue(grid.getAdapter().getView(cell(grid, past), null, grid).findViewById(R.id.tv_zallebex_data_item_old).isSelected());
        idleUntil("that day's course", () -> courses.getAdapter().getCount() == 1);
        View row = courses.getAdapter().getView(0, null, courses);
        assertEquals("初二数学：有理数复习", ((TextView) row.findViewById(R.id.tv_course_tody_name)).getText().toString());
        assertEquals("16:00", ((TextView) row.findViewById(R.id.tv_course_tody_time)).getText().toString());
        View evaluate = row.findViewById(R.id.tv_course_today_item_evaluate);
        assertEquals(View.VISIBLE, evaluate.getVisibility());

        // No words: its message, nothing is sent.
        evaluate.performClick();
        // Confirming with empty text only gives the toast checked below.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("你还没有写评论内容哦～", ShadowToast.getTextOfLatestToast());

        // Four stars, tapped on the screen, and words.
        evaluate.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_course_avaluate_dialog)).setText("讲得很清楚");
        // Child 3 is the fourth star, which is why the stored score must be 4.
        tap(((GridView) dialog.findViewById(R.id.gv_course_avaluate_dialog)).getChildAt(3));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil("the rating", () -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
        // Rebinding the same row view shows its new state: the rate button gone and the finished
        // mark shown.
        row = courses.getAdapter().getView(0, row, courses);
        assertEquals(View.GONE, row.findViewById(R.id.tv_course_today_item_evaluate).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_course_today_item_evaluate_finish).getVisibility());
        // The rating is read back from the stub server's evaluations by clazzCourseId "7" and must
        // carry the score and words sent.
        JSONObject rating = StubServer.store().find("evaluations", "clazzCourseId", "7");
        assertEquals(4, rating.getInt("score"));
        assertEquals("讲得很清楚", rating.getString("content"));

        // Forth again to this month, today marked as today.
        while (!month.getText().toString().equals(header(today))) {
            main.findViewById(R.id.iv_fragment_data_next).performClick();
        }
        // Back in the current month, today's cell must be type 1.
        assertEquals(1, grid.getAdapter().getItemViewType(cell(grid, today)));
    }

    @Test
    public void keepsOneCalendarWhenRecreated() throws Exception {
        // MainActivity can't be recreated yet (its home tab is added twice), so a bare activity hosts the tab.
        logIn("13800138000", "abc123");
        // commitNow adds the fragment at once, so recreate() runs with CourseFragment already
        // attached.
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        host.get().getFragmentManager().beginTransaction().add(android.R.id.content, new CourseFragment()).commitNow();
        host.recreate();
        int calendars = 0;
        // Exactly one DataFragment may remain after recreation; a second would mean a second
        // calendar.
        for (Fragment f : host.get().getFragmentManager().getFragments()) {
            calendars += f instanceof DataFragment ? 1 : 0;
        }
        assertEquals(1, calendars);
        int receivers = 0;
        // Matching by class-name prefix also counts receivers declared inside DataFragment;
        // exactly one must stay registered for SCHOOLID_UPDATE.
        for (Object r : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(BroadCastList.SCHOOLID_UPDATE))) {
            receivers += r.getClass().getName().startsWith(DataFragment.class.getName()) ? 1 : 0;
        }
        assertEquals("its receivers", 1, receivers);
    }
}
