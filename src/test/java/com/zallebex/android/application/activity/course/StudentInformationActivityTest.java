/*
 * Follows a class roster from two entry points and a student's profile with its actions. Both
 * cases start from the course tab that CourseTabTest opens. The first reaches the roster from a
 * row of today's courses, then a student's profile. There it opens a post, enlarges a photo, sends
 * a friend request twice and a private message. The second goes through the mine tab and my course
 * list to the course details, whose class link opens the roster. roster builds each roster and
 * waits for its expected count.
 */
package com.zallebex.android.application.activity.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.MainActivity;
import com.zallebex.android.application.activity.home.HotShareActivity;
import com.zallebex.android.application.activity.mine.UserListActivity;
import com.zallebex.android.application.bean.home.PostBean;
import com.zallebex.android.application.fragment.coursepager.CourseTabTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** A class roster (from a course row, from my course) and a student's profile with its actions. */
public class StudentInformationActivityTest extends CourseTabTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The started StudentGatherActivity, once its students have arrived. */
    private static Activity roster(Activity from, int students) {
        // Builds the roster from the intent the previous screen started, then waits until the list
        // holds the expected number.
        Activity gather = Robolectric.buildActivity(StudentGatherActivity.class, nextStarted(from)).setup().get();
        ListView list = (ListView) gather.findViewById(R.id.lv_student);
        idleUntil("the students", () -> list.getAdapter().getCount() == students);
        return gather;
    }

    /** Taps the dialog's 确定 with the text typed (null: nothing to type). */
    private static void confirm(AlertDialog dialog, int editId, String text) {
        // With null the field is left as it is, so an empty field tests the empty-message case.
        if (text != null) {
            ((EditText) dialog.findViewById(editId)).setText(text);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click's posted work before the caller checks its result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rosterFromACourseRowThenAStudentsProfile() throws Exception {
        MainActivity main = openCourseTab();
        // The logged-in user's id, expected below as the sender of the message.
        String me = StubServer.store().find("users", "username", "13700137000").getString("userId");
        ListView today = (ListView) main.findViewById(R.id.lv_fragment_data_todaycourse);
        idleUntil("today's courses", () -> today.getAdapter().getCount() == 2);
        // Builds the first row's view directly and taps its class label, so the click listener
        // must be set when the row is built.
        today.getAdapter().getView(0, null, today).findViewById(R.id.tv_course_today_class).performClick();
        Activity gather = roster(main, students("101"));
        assertEquals("初二数学提高班", text(gather, R.id.tv_certain_className));
        ListView list = (ListView) gather.findViewById(R.id.lv_student);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("李明", ((TextView) first.findViewById(R.id.tv_student_name)).getText().toString());
        first.findViewById(R.id.student_header_pinture).performClick();
        Activity student = Robolectric.buildActivity(StudentInformationActivity.class, nextStarted(gather)).setup().get();

        // The profile loads by request; its name appearing marks the load as done.
        idleUntil("the profile", () -> text(student, R.id.tv_student_infomation_name).equals("李明"));
        assertEquals("第一中学 初二 好好学习，天天向上", text(student, R.id.tv_student_infomation_school) + " "
                + text(student, R.id.tv_student_infomation_grade) + " " + text(student, R.id.tv_student_infomation_signature));
        assertFalse(student.findViewById(R.id.iv_student_infomation_sex).isSelected());
        // The add button is shown, so this student is not yet a friend.
        assertEquals(View.VISIBLE, student.findViewById(R.id.tv_student_infomation_add).getVisibility());

        // Their posts → the post; their photos, one enlarged and closed.
        ListView posts = (ListView) student.findViewById(R.id.lv_student_infomation_article);
        GridView photos = (GridView) student.findViewById(R.id.gv_student_infomation_phone);
        // More than one photo is needed so position 1 exists.
        idleUntil("posts and photos", () -> posts.getAdapter().getCount() > 0 && photos.getAdapter().getCount() > 1);
        posts.performItemClick(null, 0, 0);
        Activity post = Robolectric.buildActivity(HotShareActivity.class, nextStarted(student)).setup().get();
        // The post screen must show the title of the bean at row 0.
        assertEquals(((PostBean) posts.getAdapter().getItem(0)).getTitle(), text(post, R.id.tv_postDetail_title));
        photos.performItemClick(null, 1, 1);
        // Tapping a photo shows the enlarged view; tapping that image hides it again.
        assertEquals(View.VISIBLE, student.findViewById(R.id.ll_studentinfo_bigimage).getVisibility());
        student.findViewById(R.id.iv_studentinfo_bigimage).performClick();
        assertEquals(View.GONE, student.findViewById(R.id.ll_studentinfo_bigimage).getVisibility());

        // Adding them as a friend: sent once, then "already".
        student.findViewById(R.id.tv_student_infomation_add).performClick();
        // The first request is answered with a dialog holding the sent message.
        idleUntil("its dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "你的好友申请已发送，请耐心等待对方回复哦～".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // The icon repeats the request, and the server answers that the friend was already added.
        student.findViewById(R.id.iv_student_infomation_add).performClick();
        idleUntil("the second answer", () -> "已添加过哦～".equals(ShadowToast.getTextOfLatestToast()));

        // A private message: nothing written → its message; then sent.
        student.findViewById(R.id.tv_student_infomation_privatemessge).performClick();
        // Confirming with nothing typed gives a message and sends nothing.
        confirm(ShadowAlertDialog.getLatestAlertDialog(), R.id.et_add_friends_dialog_item, null);
        assertEquals("你还没有写哦～", ShadowToast.getTextOfLatestToast());
        student.findViewById(R.id.iv_student_infomation_privatemessage).performClick();
        confirm(ShadowAlertDialog.getLatestAlertDialog(), R.id.et_add_friends_dialog_item, "明天一起复习吧");
        idleUntil("the message", () -> "发送成功..".equals(ShadowToast.getTextOfLatestToast()));
        // The sent message is the newest notice; it must be of type member, from this user to user
        // "1", with the typed text.
        JSONArray notices = StubServer.store().table("notices");
        JSONObject sent = notices.getJSONObject(notices.length() - 1);
        assertEquals("member " + me + " 1 明天一起复习吧", sent.getString("type") + " " + sent.getString("fromUserId") + " "
                + sent.getString("toUserId") + " " + sent.getString("content"));
    }

    @Test
    public void myCourseShowsItsClassTimeAndOpensItsRoster() throws Exception {
        MainActivity main = openCourseTab();
        main.findViewById(R.id.mine_layout).performClick();
        // The mine tab's list appears only after that tab is shown.
        idleUntil("the mine tab", () -> main.findViewById(R.id.lv_mine_list) != null);
        ((ListView) main.findViewById(R.id.lv_mine_list)).performItemClick(null, 0, 0);
        Activity mine = Robolectric.buildActivity(UserListActivity.class, nextStarted(main)).setup().get();
        // The pull-to-refresh view wraps a ListView whose adapter wraps the course adapter, hence
        // the unwrapping to count three courses.
        ListView courses = ((PullToRefreshListView) mine.findViewById(R.id.lv_userlist_mycourse_info)).getRefreshableView();
        idleUntil("my courses", () -> ((HeaderViewListAdapter) courses.getAdapter()).getWrappedAdapter().getCount() == 3);
        // Position 0 is the list's pull header: 1 is the latest started course, 初二英语 at 14:00.
        courses.performItemClick(null, 1, 1);
        Activity info = Robolectric.buildActivity(CourseInfoActivity.class, nextStarted(mine)).setup().get();
        assertEquals("初二英语：阅读理解", text(info, R.id.tv_course_info_name));
        assertEquals("14:00", text(info, R.id.tv_course_info_time));
        // The class link opens the roster of class "102", whose last student is checked.
        info.findViewById(R.id.tv_course_info_class).performClick();
        ListView students = (ListView) roster(info, students("102")).findViewById(R.id.lv_student);
        View last = students.getAdapter().getView(students.getCount() - 1, null, students);
        assertEquals("孙悦", ((TextView) last.findViewById(R.id.tv_student_name)).getText().toString());
    }
}
