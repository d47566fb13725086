/*
 * Tests the 我的课程 page of a user's mine tab. The first test filters the course list by status,
 * opens one course's info page, and from there opens its teacher's profile and its class's roster.
 * Each screen is built from the Intent the previous one started. Because replies arrive later, the
 * test waits on each screen with idleUntil. The second test gives a new student 21 courses and
 * checks that 20 show first and that a failed pull-up is retried for the same page.
 */
package com.zallebex.android.application.fragment.minepager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.course.CourseInfoActivity;
import com.zallebex.android.application.activity.course.StudentGatherActivity;
import com.zallebex.android.application.activity.course.TeacherInformationActivity;
import com.zallebex.android.application.activity.mine.UserListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 我的课程: the courses by status, a course's info, its teacher and its class's roster. */
public class MyCourseTest extends MineTab {

    /** The course names the list shows once it shows that many. */
    private static List<String> courses(PullToRefreshListView list, int count) {
        // Waits until exactly count rows show, so rows left from the previous status filter are
        // not read by mistake.
        idleUntil(count + " courses", () -> count(list) == count);
        List<String> names = new ArrayList<>();
        for (String row : rows(list)) {
            // rows joins each row's texts with "|", so field 0 is the course name; "初二数学：一次函数|…"
            // gives "初二数学：一次函数".
            names.add(row.split("\\|")[0]);
        }
        return names;
    }

    /**
     * Opens the status picker, then picks its item at position status, passing the same number as
     * the id.
     */
    private static void status(UserListActivity page, int status) {
        page.findViewById(R.id.tv_fragment_my_course_status).performClick();
        ((ListView) page.findViewById(R.id.lv_fragment_my_course_status)).performItemClick(null, status, status);
    }

    @Test
    public void coursesByStatusThenACourseLeadsToItsTeacherAndRoster() {
        // openRow's row 0 for the seeded user 13800138000 is the course list, which first shows
        // three courses.
        UserListActivity page = openRow("13800138000", 0);
        PullToRefreshListView list = (PullToRefreshListView) page.findViewById(R.id.lv_userlist_mycourse_info);
        assertEquals(Arrays.asList("初二英语：阅读理解", "初二数学：一次函数", "初二数学：有理数复习"), courses(list, 3));
        // Status 2 leaves one of the three courses and status 1 leaves the other two, so the two
        // filters split the list between them.
        status(page, 2);
        assertEquals(Arrays.asList("初二数学：有理数复习"), courses(list, 1));
        status(page, 1);
        assertEquals(Arrays.asList("初二英语：阅读理解", "初二数学：一次函数"), courses(list, 2));

        // Position 2 with id 1 picks the second course of the status-1 list, 初二数学：一次函数, which the
        // info page must then show. Positions count one view above the rows, as ShareTest's clicks
        // at i + 1 do.
        list.getRefreshableView().performItemClick(null, 2, 1);
        // Robolectric only records the Intent a click starts, so the test builds each next
        // activity from it.
        CourseInfoActivity info = Robolectric.buildActivity(CourseInfoActivity.class, nextStarted(page)).setup().get();
        String shown = texts(info.getWindow().getDecorView());
        // The location and class texts must be adjacent, and the teacher's name followed by the
        // course description must be the last texts on the page.
        assertTrue(shown, shown.contains("|初二数学：一次函数|") && shown.contains("|上课地点：|启明中心3楼301|班级：|初二数学提高班|")
                && shown.endsWith("|授课老师：|张伟|课程简介|一次函数的图像与性质"));

        info.findViewById(R.id.tv_course_info_teacherName).performClick();
        TeacherInformationActivity teacher = Robolectric.buildActivity(TeacherInformationActivity.class,
                nextStarted(info)).setup().get();
        TextView name = (TextView) teacher.findViewById(R.id.teacher_name);
        // The profile name is filled in by a later reply, so the test waits for 张伟, the teacher
        // the info page named.
        idleUntil("the teacher's profile", () -> "张伟".equals(name.getText().toString()));
        info.findViewById(R.id.tv_course_info_class).performClick();
        // The roster is opened from the same info page, through the class name 初二数学提高班.
        StudentGatherActivity roster = Robolectric.buildActivity(StudentGatherActivity.class, nextStarted(info)).setup().get();
        ListView students = (ListView) roster.findViewById(R.id.lv_student);
        // containsAll lets the roster hold other students as well; each roster row reads
        // name|school.
        idleUntil("the roster", () -> rows(students).containsAll(Arrays.asList("李明|第一中学", "赵强|第一中学")));
    }

    @Test
    public void aFailedPullUpAsksForTheSamePageAgain() throws Exception {
        newStudent("13512340222", "孔亮", "222");
        long now = System.currentTimeMillis();
        // 21 courses are added, one more than the first page shows.
        for (int i = 0; i < 21; i++) {
            // startDate is now and endDate is one day later (86400000 ms), so every course covers
            // the moment the test runs.
            add("courses", "courseId", "222" + i, "shopId", "222", "teacherId", "4", "name", "课程" + i,
                    "startDate", now, "endDate", now + 86400000L);
            // Each course gets one lesson, in class 22201 at 09:00 on today's date.
            add("lessons", "clazzCourseId", "222" + i, "courseId", "222" + i, "clazzId", "22201", "date", now, "startTime", "09:00");
        }
        PullToRefreshListView list = (PullToRefreshListView) openRow("13512340222", 0).findViewById(R.id.lv_userlist_mycourse_info);
        // The first page shows 20 of the 21 courses, which leaves one row for the pull-up.
        courses(list, 20);
        pullUpAfterAFailedOne(list, "lessons", 1, 21);
    }
}
