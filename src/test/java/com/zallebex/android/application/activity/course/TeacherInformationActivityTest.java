/*
 * Robolectric tests for a teacher's profile screen and two review screens, run against a stub
 * server whose tables each test seeds first. The first test starts from a row of the course tab
 * and checks the profile's header and home tab. It then switches to the courses and photos tabs,
 * opens a photo preview and reaches the full review list. The second pages the photos with the
 * network off and then on, recreates the activity to check which fragments come back visible, and
 * caps a pasted comment. The third drives the review list's pull listener, read by reflection,
 * through offline paging and a refresh.
 */
package com.zallebex.android.application.activity.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.MainActivity;
import com.zallebex.android.application.activity.home.PhotoPreviewActivity;
import com.zallebex.android.application.fragment.coursepager.CourseTabTest;
import com.zallebex.android.application.fragment.coursepager.TeacherPhoto;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stub.server.StubServer;

/** A teacher's profile from a course row: header, home/courses/photos tabs, all the reviews. */
public class TeacherInformationActivityTest extends CourseTabTest {

    /**
     * Casts the found view to TextView, so a missing id ends in a NullPointerException and an id
     * of another view type ends in a ClassCastException; either fails the test at the line that
     * asked for it.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Logs in and builds an intent for any screen class, with the teacher id given as the String
     * "4" to match the string ids stored in the seeded rows; both the profile and the
     * course-review screen are started this way.
     */
    private static Intent ofTeacher4(Class<?> screen) {
        logIn("13800138000", "abc123");
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("teacherId", "4");
    }

    @Test
    public void showsTheTeacherTabsAndReviews() throws Exception {
        // A course of 张伟 without classes yet.
        StubServer.store().table("courses").put(new JSONObject().put("courseId", "99").put("shopId", "1")
                .put("teacherId", "4").put("name", "初二数学：几何入门").put("startDate", 0L).put("endDate", 0L));
        // The course added above goes into the store before the course tab opens, so the tab's
        // first load can already include it.
        MainActivity main = openCourseTab();
        ListView today = (ListView) main.findViewById(R.id.lv_fragment_data_todaycourse);
        idleUntil("today's courses", () -> today.getAdapter().getCount() == 2);
        // getView with a null convertView builds a fresh row from the adapter, with the adapter's
        // click listener attached, so clicking its teacher label starts the profile without
        // scrolling the real list.
        today.getAdapter().getView(0, null, today).findViewById(R.id.tv_course_today_teacher).performClick();
        // The profile is built from the intent the click actually started, so it receives exactly
        // the extras the course row put in.
        Activity teacher = Robolectric.buildActivity(TeacherInformationActivity.class, nextStarted(main)).setup().get();
        View screen = teacher.getWindow().getDecorView();
        idleUntil("the header", () -> text(screen, R.id.teacher_name).equals("张伟"));
        // Only a lower bound is asserted on the browse count, so the check still holds when visits
        // made by this or an earlier test have raised it.
        assertTrue(Integer.parseInt(text(screen, R.id.browse_count)) > 126);
        assertEquals("100%", text(screen, R.id.star_score));
        // The expected text ends in a space because each tag is followed by one, e.g. two tags
        // give "tag1 tag2 ".
        assertEquals("思路清晰 耐心 ", text(screen, R.id.teacher_fame));
        // The home tab fills in after the header, so it gets a wait of its own before its fields
        // are read.
        idleUntil("the home tab", () -> text(screen, R.id.tv_course_subject).equals("数学"));
        // The four fields are joined with spaces into one string, so a failure shows all four
        // values at once.
        assertEquals("初二 8 硕士 华东师范大学", text(screen, R.id.tv_grade_lessons) + " " + text(screen, R.id.tv_school_age)
                + " " + text(screen, R.id.tv_education_background) + " " + text(screen, R.id.tv_graduate_college));

        // The tab's list exists only once the tab's fragment is attached, so the wait checks for
        // null before casting and counting.
        teacher.findViewById(R.id.teacher_course).performClick();
        idleUntil("the courses tab", () -> teacher.findViewById(R.id.lv_teacher) != null
                && ((ListView) teacher.findViewById(R.id.lv_teacher)).getAdapter().getCount() == 3);
        ListView courses = (ListView) teacher.findViewById(R.id.lv_teacher);
        assertEquals("初二数学提高班  ", text(courses.getAdapter().getView(0, null, courses), R.id.tv_course_class));
        // The third row has an empty class label; the course stored at the start of this test was
        // given no classes.
        assertEquals("", text(courses.getAdapter().getView(2, null, courses), R.id.tv_course_class));

        teacher.findViewById(R.id.teacher_photo).performClick();
        // One photo is expected in this grid, and item 0 is clicked with a null view, which is
        // enough to fire the item listener.
        idleUntil("the photos tab", () -> teacher.findViewById(R.id.gv_teacherDetail_photo) != null
                && ((GridView) teacher.findViewById(R.id.gv_teacherDetail_photo)).getAdapter().getCount() == 1);
        ((GridView) teacher.findViewById(R.id.gv_teacherDetail_photo)).performItemClick(null, 0, 0);
        Intent photo = nextStarted(teacher);
        assertEquals(PhotoPreviewActivity.class.getName(), photo.getComponent().getClassName());
        // The preview must receive the stub server's full URL for the stored file, not the bare
        // file name.
        assertEquals(StubServer.store().url("photo1.png"), photo.getStringExtra("imageUrl"));
        // Building the preview with setup checks that it starts from this intent without throwing.
        Robolectric.buildActivity(PhotoPreviewActivity.class, photo).setup();

        teacher.findViewById(R.id.teacher_good_reputation).performClick();
        // The good-reputation button starts the full review screen, built here from that very
        // intent.
        Activity reviews = Robolectric.buildActivity(AboutTeacherEstimateActivity.class, nextStarted(teacher)).setup().get();
        View all = reviews.getWindow().getDecorView();
        idleUntil("the reviews", () -> text(all, R.id.tv_reflect_teacher_lv).equals("1条评价"));
        assertEquals("共1人评价 5分", text(all, R.id.tv_estimate_teacher_count) + " " + text(all, R.id.tv_estimate_teacher_score));
        // A score of 5 is expected to select the fifth star.
        assertTrue(all.findViewById(R.id.iv_teacher_star5).isSelected());
        // The pull-to-refresh view wraps a plain ListView whose adapter is a
        // HeaderViewListAdapter, because of the header and footer rows.
        ListView list = ((PullToRefreshListView) all.findViewById(R.id.estimate_teacher_lv)).getRefreshableView();
        // The wrapped adapter is read so that position 0 is the first review rather than the
        // header row.
        View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
        assertEquals("李明 张老师讲课生动", text(row, R.id.tv_estimate_user_name) + " " + text(row, R.id.tv_estimate_content));
    }

    @Test
    public void photosAfterOfflineTabsWhenRecreatedAndAPastedComment() throws Exception {
        // 15 photos of 张伟 + the one of his profile: pages of 15 and 1.
        for (int i = 0; i < 15; i++) {
            // Every photo points at the same stored file; only the count matters, and with the
            // profile's one photo the total is 16.
            StubServer.store().table("photos").put(new JSONObject().put("photoId", "p" + i).put("userId", "4")
                    .put("file", "photo1.png").put("createTime", 0L));
        }
        // The controller is kept so the activity can be recreated later in this test.
        ActivityController<TeacherInformationActivity> controller =
                Robolectric.buildActivity(TeacherInformationActivity.class, ofTeacher4(TeacherInformationActivity.class)).setup();
        Activity teacher = controller.get();
        teacher.findViewById(R.id.teacher_photo).performClick();
        idleUntil("the photos tab", () -> teacher.findViewById(R.id.gv_teacherDetail_photo) != null
                && ((GridView) teacher.findViewById(R.id.gv_teacherDetail_photo)).getAdapter().getCount() == 15);
        View load = teacher.findViewById(R.id.teacher_photo_load);
        // With the network off, the load-more tap must only show the no-network toast and leave
        // the grid at 15; the returned info is kept so the later call can restore the connection.
        NetworkInfo on = network(null);
        load.performClick();
        assertEquals("无网络，请检查网络连接", ShadowToast.getTextOfLatestToast());
        network(on);
        load.performClick();
        // Back online, the same button fetches page 2, and its single photo brings the grid from
        // 15 to 16.
        idleUntil("the second page", () -> ((GridView) teacher.findViewById(R.id.gv_teacherDetail_photo)).getAdapter().getCount() == 16);

        // recreate destroys the activity and builds it again from saved state, and the fragment
        // manager brings back the fragments it had.
        controller.recreate();
        int shown = 0;
        // Every restored fragment is either hidden or the photo tab, so the tab chosen before the
        // recreate stays the only one shown.
        for (Fragment f : controller.get().getFragmentManager().getFragments()) {
            shown += f.isHidden() ? 0 : 1;
            assertTrue(f.isHidden() || f instanceof TeacherPhoto);
        }
        // Exactly two fragments come back, so restoring does not add a second copy of a tab.
        assertEquals(2, controller.get().getFragmentManager().getFragments().size());
        assertEquals(1, shown);

        controller.get().findViewById(R.id.rl_comment_on).performClick();
        // The comment box lives in the latest dialog opened by the comment button, not in the
        // activity's own layout.
        EditText words = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText_comment);
        // new char[95] holds 95 zero chars, and replace turns each into the same character, giving
        // a 95-character string.
        String typed = new String(new char[95]).replace('\0', '好');
        words.setText(typed);
        // The cursor goes to the end, where a paste would land.
        words.setSelection(95);
        // A long text pasted after 95 characters: cut to 100 at once.
        words.getText().insert(95, new String(new char[3000]).replace('\0', '字'));
        // 95 typed plus the first 5 pasted gives 100; the other 2995 pasted characters are
        // dropped.
        assertEquals(typed + "字字字字字", words.getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void courseReviewsAfterOfflineAndAfterARefresh() throws Exception {
        // 1 rating of 张伟 in the seed + 20: pages of 20 and 1.
        for (int i = 0; i < 20; i++) {
            // Twenty course ratings of teacher 4 are added; with the one already seeded that makes
            // 21 rows, one more than a page.
            StubServer.store().table("evaluations").put(new JSONObject().put("evaId", "e" + i).put("type", "course")
                    .put("fromUserId", "1").put("teacherId", "4").put("courseId", "1").put("clazzId", "101")
                    .put("score", 5).put("content", "好").put("createTime", 0L));
        }
        Activity reviews = Robolectric.buildActivity(CourseEstimateActivity.class, ofTeacher4(CourseEstimateActivity.class)).setup().get();
        PullToRefreshListView view = (PullToRefreshListView) reviews.findViewById(R.id.estimate_course_lv);
        // The wrapped adapter is captured once, and every later count reads it, so the checks rely
        // on the screen keeping this adapter instance when it loads more rows.
        Adapter rows = ((HeaderViewListAdapter) view.getRefreshableView().getAdapter()).getWrappedAdapter();
        // The library keeps the listener in a private field, read here so that pull-up and
        // pull-down can be triggered directly without faking touch gestures; if the field is
        // renamed, getDeclaredField throws NoSuchFieldException.
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        listener.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<ListView> pull = (PullToRefreshBase.OnRefreshListener2<ListView>) listener.get(view);
        idleUntil("the first page", () -> rows.getCount() == 20);

        NetworkInfo on = network(null);
        // An offline pull-up must show the no-network toast and add no rows.
        pull.onPullUpToRefresh(view);
        assertEquals("无网络，请检查网络连接", ShadowToast.getTextOfLatestToast());
        network(on);
        // Back online, the same pull fetches page 2: 20 + 1 = 21 rows.
        pull.onPullUpToRefresh(view);
        idleUntil("the second page", () -> rows.getCount() == 21);
        // Pull-down replaces the rows with the first page, so the count drops back to 20 rather
        // than growing.
        pull.onPullDownToRefresh(view);
        idleUntil("the first page again", () -> rows.getCount() == 20);
        // After the refresh, paging starts again from page 2, and the same 21 rows come back.
        pull.onPullUpToRefresh(view);
        idleUntil("the second page again", () -> rows.getCount() == 21);
    }
}
