package com.zallebex.android.application.fragment.coursepager;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.MainActivity;
import com.zallebex.android.application.activity.course.CourseDetailActivity;
import com.zallebex.android.application.activity.course.TeacherInformationActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stub.server.StubServer;

/** Recommended courses: banners, pages of 20 (pull-up and "more"), a course, its teacher. */
public class RecommendCourseTest extends CourseTabTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void listsPagesOfTwentyThenOpensACourseAndItsTeacher() throws Exception {
        // 2 recommended courses in the seed + 20 more: a full first page and a second of 2.
        for (int i = 0; i < 20; i++) {
            StubServer.store().table("courses").put(new JSONObject()
                    .put("courseId", StubServer.store().nextId("courses", "courseId")).put("shopId", "1")
                    .put("teacherId", "5").put("name", "英语听力" + i).put("startDate", 0L).put("endDate", 0L)
                    .put("recommend", true));
        }
        MainActivity main = openCourseTab();
        main.findViewById(R.id.tv_recommend_course).performClick();
        ListView list = (ListView) main.findViewById(R.id.lv_recommend_course);
        View more = main.findViewById(R.id.lv_recommend_course_more);
        idleUntil("the first page", () -> list.getAdapter().getCount() == 20);
        assertEquals(2, ((ViewPager) ((ViewGroup) main.findViewById(R.id.icv_course)).getChildAt(0)).getAdapter().getCount());
        assertEquals(View.VISIBLE, more.getVisibility());

        PullToRefreshBase<ScrollView> scroll = (PullToRefreshBase<ScrollView>) main.findViewById(R.id.recommendScrollView);
        Field pull = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        pull.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ScrollView>) pull.get(scroll)).onPullUpToRefresh(scroll);
        idleUntil("the second page", () -> list.getAdapter().getCount() == 22);
        more.performClick();
        idleUntil("the empty third page", () -> more.getVisibility() == View.GONE);
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());

        list.performItemClick(null, 0, 0);
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, nextStarted(main)).setup().get();
        assertEquals("初二数学：一次函数", text(detail, R.id.tv_detail_course_name));
        assertEquals("1200", text(detail, R.id.tv_detail_course_money));
        assertEquals(students("101") + "人", text(detail, R.id.tv_detail_course_playnumber));
        assertEquals("09:00-10:30", text(detail, R.id.tv_detail_course_classtime));
        assertEquals("数学,初二", text(detail, R.id.tv_detail_course_tag));
        assertEquals("张伟", text(detail, R.id.tv_detail_course_teacher));

        detail.findViewById(R.id.tv_detail_course_teacher).performClick();
        Intent teacher = nextStarted(detail);
        assertEquals(TeacherInformationActivity.class.getName(), teacher.getComponent().getClassName());
        assertEquals("4", teacher.getStringExtra("teacherId"));
    }
}
