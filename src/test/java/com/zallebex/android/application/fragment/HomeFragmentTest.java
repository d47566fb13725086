/*
 * Exercises the Home tab of MainActivity through the static helpers of HomeTab. The tests cover
 * first load for a user with two institutions, switching institution through the spinner popup
 * both online and offline, and the course and notice rows opening their own screens. Lists fill
 * after the tap that asks for them, so the checks on them wait through idleUntil. The held
 * ListView references must then show the new content.
 */
package com.zallebex.android.application.fragment;

import static com.zallebex.android.application.fragment.HomeTab.next;
import static com.zallebex.android.application.fragment.HomeTab.openHome;
import static com.zallebex.android.application.fragment.HomeTab.rowText;
import static com.zallebex.android.application.fragment.HomeTab.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallebex.android.application.AppTest;
import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

/** The Home tab: its day, the coins of the login, another institution; today's courses; a notice. */
public class HomeFragmentTest extends AppTest {

    @Test
    public void homeShowsTheInstitutionsDayAndAnotherInstitutionReloadsHomeAndTheCalendar() throws Exception {
        // Two class ids give this user two institutions, and spinner row 1, used below, is the
        // other one.
        addUser("13512349001", "孙悦", "101", "201");
        MainActivity main = openHome("13512349001");
        // Opening Home shows the login coin reward of 5 as both a toast and a dialog, and the
        // pending coinAddCount in USERINFO is then reset to "0".
        assertTrue(ShadowToast.showedToast("开心币+5"));
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.tv_item_baiyubi_add_number) != null
                && "5".equals(text(d.getWindow().getDecorView(), R.id.tv_item_baiyubi_add_number))));
        assertEquals("0", main.getSharedPreferences("USERINFO", Context.MODE_PRIVATE).getString("coinAddCount", null));
        assertEquals("孙悦", text(main, R.id.user_name));
        assertEquals("启明教育培训中心", text(main, R.id.tv_spiner_organization));
        assertEquals(4, ((ViewPager) main.findViewById(R.id.vp_cycle_viewpager)).getAdapter().getCount());
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.ll_cycle_viewpager_indicator)).getChildCount());
        ListView courses = (ListView) main.findViewById(R.id.lv_home_course);
        assertEquals("初二数学：一次函数", rowText(courses, 0, R.id.tv_course_title_describe));
        assertEquals("(初二数学提高班)", rowText(courses, 0, R.id.tv_course_title_clazz));
        ListView notices = (ListView) main.findViewById(R.id.lv_home_inform);
        assertEquals("下周六上午9点期中考试，请准时参加。", rowText(notices, 0, R.id.tv_important_inform));
        assertEquals("本周日凌晨系统维护两小时。", rowText(notices, 1, R.id.tv_important_inform));
        ListView posts = (ListView) main.findViewById(R.id.lv_home_post);
        // The posts are compared as a set, so either row order passes. Each entry joins the row's
        // type tag and title.
        assertEquals(new HashSet<>(Arrays.asList("【求助】英语阅读怎么提速？", "【经验】函数学习心得")), new HashSet<>(Arrays.asList(
                rowText(posts, 0, R.id.tv_much_hot_post_type) + rowText(posts, 0, R.id.tv_much_hot_post_title),
                rowText(posts, 1, R.id.tv_much_hot_post_type) + rowText(posts, 1, R.id.tv_much_hot_post_title))));

        // The calendar is loaded before the switch so that the switch must refresh it as well.
        main.findViewById(R.id.course_layout).performClick();
        idleUntil("the calendar", () -> main.findViewById(R.id.lv_fragment_data_todaycourse) != null
                && ((ListView) main.findViewById(R.id.lv_fragment_data_todaycourse)).getAdapter().getCount() == 1);
        ListView calendar = (ListView) main.findViewById(R.id.lv_fragment_data_todaycourse);
        assertEquals("初二数学：一次函数", rowText(calendar, 0, R.id.tv_course_tody_name));
        main.findViewById(R.id.home_layout).performClick();
        main.findViewById(R.id.spiner_home).performClick();
        HomeTab.popupList().performItemClick(null, 1, 1);
        // The wait reads the ListViews captured before the switch. It only succeeds if the switch
        // refreshes those same views' adapters rather than replacing the views.
        idleUntil("the other institution's day", () -> "高一物理：力学基础".equals(rowText(courses, 0, R.id.tv_course_title_describe))
                && calendar.getAdapter().getCount() == 1 && "高一物理：力学基础".equals(rowText(calendar, 0, R.id.tv_course_tody_name)));
        assertEquals("博学课外辅导学校", text(main, R.id.tv_spiner_organization));
        assertEquals(3, ((ViewPager) main.findViewById(R.id.vp_cycle_viewpager)).getAdapter().getCount());
        assertEquals(1, notices.getAdapter().getCount());
        assertEquals("本周日凌晨系统维护两小时。", rowText(notices, 0, R.id.tv_important_inform));
        // The second institution has no posts, so the only row shows the placeholder title.
        assertEquals("暂时无文章哦哦～", rowText(posts, 0, R.id.tv_much_hot_post_title));
    }

    @Test
    public void anotherInstitutionWhileOfflineShowsEmptyLists() throws Exception {
        addUser("13512349002", "周宁", "101", "201");
        MainActivity main = openHome("13512349002");
        // With no network set, the switch is expected to end in the no-network toast.
        network(null);
        main.findViewById(R.id.spiner_home).performClick();
        HomeTab.popupList().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("无网络，请检查网络连接", ShadowToast.getTextOfLatestToast());
        // Each list keeps exactly one row, the empty-state row.
        assertEquals(1, ((ListView) main.findViewById(R.id.lv_home_inform)).getCount());
        assertEquals(1, ((ListView) main.findViewById(R.id.lv_home_post)).getCount());
    }

    @Test
    public void aCourseRowOpensTodaysCourses() {
        MainActivity main = openHome("13800138000");
        ((ListView) main.findViewById(R.id.lv_home_course)).performItemClick(null, 0, 0);
        // The row tap starts the today's-courses screen, which is built from that intent.
        Activity today = next(main);
        ListView list = (ListView) today.findViewById(R.id.lv_course_today);
        idleUntil("today's courses", () -> list.getAdapter().getCount() == 2);
        // The header shows the row count in parentheses, and 2 courses give "(2)".
        assertEquals("(2)", text(today, R.id.tv_course_tody_head_number));
        assertEquals("初二数学：一次函数", rowText(list, 0, R.id.tv_course_tody_name));
        assertEquals("初二英语：阅读理解", rowText(list, 1, R.id.tv_course_tody_name));
    }

    @Test
    public void aNoticeRowOpensThatNoticeAndThenAllNotices() {
        MainActivity main = openHome("13800138000");
        ((ListView) main.findViewById(R.id.lv_home_inform)).performItemClick(null, 1, 1);
        Activity notice = next(main);
        assertEquals("系统维护通知", text(notice, R.id.tv_inform_title));
        assertEquals("系统通知", text(notice, R.id.tv_inform_school));
        assertEquals("本周日凌晨系统维护两小时。", text(notice, R.id.tv_inform_content));
        notice.findViewById(R.id.tv_allInform).performClick();
        // The all-notices view may not exist until its fragment is shown, hence the null check.
        // Rows are counted on the inner ListView of the pull-to-refresh wrapper.
        idleUntil("all notices", () -> notice.findViewById(R.id.lv_fragment_allnoreader) != null && HomeTab.rows(((PullToRefreshListView)
                notice.findViewById(R.id.lv_fragment_allnoreader)).getRefreshableView()) > 0);
    }
}
