/*
 * Feeds hand-written replies in the {"code":0,"data":...} shape to the bean parsers and checks the
 * fields they map. Each test covers one parser. Student turns codes into words and tolerates a
 * missing list. StarEvaluate reads the stat fields. Question derives state and type.
 * TestResultInfo and VideoMediaBean read nested image lists and JSON booleans and numbers, and
 * fill in defaults. The Robolectric runner supplies working org.json classes in place of the
 * Android stubs.
 */
package com.zallebex.android.application.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zallebex.android.application.bean.home.StarEvaluate;
import com.zallebex.android.application.bean.home.VideoMediaBean;
import com.zallebex.android.application.bean.mine.Question;
import com.zallebex.android.application.bean.mine.Student;
import com.zallebex.android.application.bean.mine.TestResultInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The bean parsers read the server's replies as the screens get them. */
@RunWith(RobolectricTestRunner.class)
public class BeanParsersTest {

    @Test
    public void studentDetailMapsGenderAndGradeCodesToWords() {
        // Gender "2" maps to 女 and grade "8" maps to 初二. The absent avatar is read back as an
        // empty string.
        Student student = Student.getJsonBean("{\"code\":0,\"data\":{\"studentId\":\"7\",\"name\":\"李雷\","
                + "\"gender\":\"2\",\"grade\":\"8\",\"isFriend\":\"1\",\"schoolName\":\"一中\"}}");
        assertEquals("7", student.getStudentId());
        assertEquals("女", student.getGender());
        assertEquals("初二", student.getGrade());
        assertEquals("1", student.getIsFriend());
        assertEquals("", student.getAvatar());
        // getStringSex maps a single code without parsing any JSON, so "1" gives 男.
        assertEquals("男", Student.getStringSex("1"));
    }

    @Test
    public void studentListReadsDataListAndToleratesItsAbsence() {
        // The list is read from data.list. The second assertion shows that a data object without a
        // list yields an empty list rather than an error.
        List<Student> students = Student.getJsonBeanOne("{\"code\":0,\"data\":{\"list\":["
                + "{\"studentId\":\"1\",\"name\":\"甲\"},{\"studentId\":\"2\",\"name\":\"乙\"}]}}");
        assertEquals(2, students.size());
        assertEquals("乙", students.get(1).getName());
        assertTrue(Student.getJsonBeanOne("{\"code\":0,\"data\":{}}").isEmpty());
    }

    @Test
    public void starEvaluateReadsTheStatistics() {
        // The totals come back as the same strings the JSON holds.
        StarEvaluate stat = StarEvaluate.parseJson("{\"code\":0,\"data\":{\"stat\":{\"totalCount\":\"4\",\"totalScore\":\"18\"},\"list\":[]}}");
        assertEquals("4", stat.getTotalCount());
        assertEquals("18", stat.getTotalScore());
    }

    @Test
    public void questionsTellAnsweredFromWaitingAndPhotoFromWords() {
        // The first question has answerTime "0" and an empty imageUrl, so it gets state 0
        // (waiting) and type 1 (words). The second has an answer time and an image, so it gets
        // state 1 and type 0.
        List<Question> questions = Question.getJsonBean("{\"code\":0,\"data\":{\"list\":["
                + "{\"questionId\":\"1\",\"answerTime\":\"0\",\"createTime\":\"1700000000000\",\"imageUrl\":\"\"},"
                + "{\"questionId\":\"2\",\"answerTime\":\"1700000900000\",\"createTime\":\"1700000000000\",\"imageUrl\":\"http://h/a.png\"}]}}");
        assertEquals(0, questions.get(0).getState());
        assertEquals(1, questions.get(0).getType());
        assertEquals(1, questions.get(1).getState());
        assertEquals(0, questions.get(1).getType());
    }

    @Test
    public void examsAndVideosReadTheirNestedAndNumericFields() {
        // The second exam has no imageList and gets an empty image list rather than null.
        List<TestResultInfo> exams = TestResultInfo.getJsonList("{\"code\":0,\"data\":{\"list\":["
                + "{\"examId\":\"1\",\"score\":\"92\",\"imageList\":[{\"fileId\":\"5\",\"url\":\"http://h/s.png\"}]},"
                + "{\"examId\":\"2\",\"score\":\"80\"}]}}");
        assertEquals("http://h/s.png", exams.get(0).getImages().get(0).getUrl());
        assertTrue(exams.get(1).getImages().isEmpty());

        // The JSON true and 9 are read as a boolean and as the string "9". The second video has
        // neither field, so it defaults to false and "0".
        List<VideoMediaBean> videos = VideoMediaBean.parseJson("{\"code\":0,\"data\":{\"list\":["
                + "{\"videoId\":\"3\",\"hasEvaluated\":true,\"evaluateScore\":9,\"evaluateCount\":2},{\"videoId\":\"4\"}]}}");
        assertTrue(videos.get(0).isHasEvaluated());
        assertEquals("9", videos.get(0).getEvaluateScore());
        assertFalse(videos.get(1).isHasEvaluated());
        assertEquals("0", videos.get(1).getEvaluateCount());
    }
}
