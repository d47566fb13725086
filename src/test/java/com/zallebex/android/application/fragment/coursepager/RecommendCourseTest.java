/*
 * Tests the Course tab's recommended list against the stub server's course table. Rows are added
 * before the tab opens, so the sizes of the pages of 20 are known in advance. The first test pages
 * by pull-up and by the "more" view, then opens the first course's detail screen and its teacher.
 * The second makes one page request fail and asks again, goes offline and back, and lets a
 * pull-down refresh empty the list. Pull-up and pull-down are fired by calling the scroll view's
 * refresh listener, read by reflection.
 */
package com.zallebex.android.application.fragment.coursepager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.MainActivity;
import com.zallebex.android.application.activity.course.CourseDetailActivity;
import com.zallebex.android.application.activity.course.TeacherInformationActivity;
import com.zallebex.android.application.utils.VolleyRequest;

import org.json.JSONArray;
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

    private static void addCourses(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            // Each row takes the next free courseId and shop "1", the shop openCourseTab waits
            // for, and recommend true so the list counts it.
            StubServer.store().table("courses").put(new JSONObject()
                    .put("courseId", StubServer.store().nextId("courses", "courseId")).put("shopId", "1")
                    .put("teacherId", "5").put("name", "英语听力" + i).put("startDate", 0L).put("endDate", 0L)
                    .put("recommend", true));
        }
    }

    @SuppressWarnings("unchecked")
    private static PullToRefreshBase.OnRefreshListener2<ScrollView> pull(MainActivity main) throws Exception {
        // mOnRefreshListener2 is private in PullToRefreshBase, so reflection is used to call
        // onPullUp/onPullDown directly without simulating a drag.
        Field pull = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        pull.setAccessible(true);
        return (PullToRefreshBase.OnRefreshListener2<ScrollView>) pull.get(main.findViewById(R.id.recommendScrollView));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void listsPagesOfTwentyThenOpensACourseAndItsTeacher() throws Exception {
        // 2 recommended courses in the seed + 20 more: a full first page and a second of 2.
        addCourses(20);
        MainActivity main = openCourseTab();
        main.findViewById(R.id.tv_recommend_course).performClick();
        ListView list = (ListView) main.findViewById(R.id.lv_recommend_course);
        View more = main.findViewById(R.id.lv_recommend_course_more);
        // A full first page of 20 means more may exist, so the more view must be visible.
        idleUntil("the first page", () -> list.getAdapter().getCount() == 20);
        // The banner pager is the first child of icv_course; its adapter must hold 2 pages.
        assertEquals(2, ((ViewPager) ((ViewGroup) main.findViewById(R.id.icv_course)).getChildAt(0)).getAdapter().getCount());
        assertEquals(View.VISIBLE, more.getVisibility());

        PullToRefreshBase<ScrollView> scroll = (PullToRefreshBase<ScrollView>) main.findViewById(R.id.recommendScrollView);
        // A pull-up asks for page two, which adds the remaining 2 for 22 rows.
        pull(main).onPullUpToRefresh(scroll);
        idleUntil("the second page", () -> list.getAdapter().getCount() == 22);
        more.performClick();
        // The third request returns no rows, so the more view hides and a toast says there is no
        // more data.
        idleUntil("the empty third page", () -> more.getVisibility() == View.GONE);
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());

        list.performItemClick(null, 0, 0);
        // nextStarted(main) gives the intent the row click started; building the screen from it
        // shows what the user would see.
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, nextStarted(main)).setup().get();
        assertEquals("初二数学：一次函数", text(detail, R.id.tv_detail_course_name));
        assertEquals("1200", text(detail, R.id.tv_detail_course_money));
        // The number of enrolled students is computed through students("101") rather than written
        // as a constant.
        assertEquals(students("101") + "人", text(detail, R.id.tv_detail_course_playnumber));
        assertEquals("09:00-10:30", text(detail, R.id.tv_detail_course_classtime));
        assertEquals("数学,初二", text(detail, R.id.tv_detail_course_tag));
        assertEquals("张伟", text(detail, R.id.tv_detail_course_teacher));

        detail.findViewById(R.id.tv_detail_course_teacher).performClick();
        Intent teacher = nextStarted(detail);
        assertEquals(TeacherInformationActivity.class.getName(), teacher.getComponent().getClassName());
        // The teacher screen must receive the course's teacherId as a string extra.
        assertEquals("4", teacher.getStringExtra("teacherId"));
    }

    @Test
    public void asksAFailedPageAgainAndEmptiesOnAnEmptyRefresh() throws Exception {
        // 2 + 40: pages of 20, 20 and 2.
        addCourses(40);
        MainActivity main = openCourseTab();
        main.findViewById(R.id.tv_recommend_course).performClick();
        ListView list = (ListView) main.findViewById(R.id.lv_recommend_course);
        View more = main.findViewById(R.id.lv_recommend_course_more);
        idleUntil("the first page", () -> list.getAdapter().getCount() == 20);

        // A course row the server can't read: it answers 500, then reads again.
        JSONArray courses = StubServer.store().table("courses");
        // The row lacks the fields the other rows have; the request for the next page then fails,
        // as the comment above describes.
        courses.put(new JSONObject().put("courseId", "98").put("shopId", "1").put("recommend", true));
        int[] done = {0};
        // Finished requests whose URL holds op=recommend are counted; done is an array so the
        // lambda can change it.
        RequestQueue.RequestFinishedListener<Object> finished = r -> done[0] += r.getUrl().contains("op=recommend") ? 1 : 0;
        VolleyRequest.getInstance().getRequestQueue().addRequestFinishedListener(finished);
        more.performClick();
        // The wait is on the request finishing, not on the list, because a failed page adds no
        // rows.
        idleUntil("the failed page", () -> done[0] == 1);
        VolleyRequest.getInstance().getRequestQueue().removeRequestFinishedListener(finished);
        // With the bad row removed, the next tap must bring the list to 40, showing the same
        // second page is asked for again, not skipped.
        courses.remove(courses.length() - 1);
        more.performClick();
        idleUntil("the second page", () -> list.getAdapter().getCount() == 40);

        // Offline, then online again.
        NetworkInfo on = network(null);
        more.performClick();
        // Offline, the tap only shows the no-network toast; online again, the next tap loads the
        // last 2 rows, 42 in all.
        assertEquals("无网络", ShadowToast.getTextOfLatestToast());
        network(on);
        more.performClick();
        idleUntil("the third page", () -> list.getAdapter().getCount() == 42);

        // Nothing recommended any more: a refresh empties the list.
        for (int i = 0; i < courses.length(); i++) {
            // Clearing every recommend flag leaves the server with no recommended course.
            courses.getJSONObject(i).put("recommend", false);
        }
        pull(main).onPullDownToRefresh(null);
        idleUntil("the empty list", () -> list.getAdapter().getCount() == 0);
        // After the empty refresh the list has no rows and the empty-state text is shown.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_recommend_course_null).getVisibility());
    }
}
