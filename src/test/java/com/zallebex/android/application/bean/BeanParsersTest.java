package com.zallebex.android.application.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zallebex.android.application.bean.home.StarEvaluate;
import com.zallebex.android.application.bean.mine.Student;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The bean parsers read the server's replies as the screens get them. */
@RunWith(RobolectricTestRunner.class)
public class BeanParsersTest {

    @Test
    public void studentDetailMapsGenderAndGradeCodesToWords() {
        Student student = Student.getJsonBean("{\"code\":0,\"data\":{\"studentId\":\"7\",\"name\":\"李雷\","
                + "\"gender\":\"2\",\"grade\":\"8\",\"isFriend\":\"1\",\"schoolName\":\"一中\"}}");
        assertEquals("7", student.getStudentId());
        assertEquals("女", student.getGender());
        assertEquals("初二", student.getGrade());
        assertEquals("1", student.getIsFriend());
        assertEquals("", student.getAvatar());
        assertEquals("男", Student.getStringSex("1"));
    }

    @Test
    public void studentListReadsDataListAndToleratesItsAbsence() {
        List<Student> students = Student.getJsonBeanOne("{\"code\":0,\"data\":{\"list\":["
                + "{\"studentId\":\"1\",\"name\":\"甲\"},{\"studentId\":\"2\",\"name\":\"乙\"}]}}");
        assertEquals(2, students.size());
        assertEquals("乙", students.get(1).getName());
        assertTrue(Student.getJsonBeanOne("{\"code\":0,\"data\":{}}").isEmpty());
    }

    @Test
    public void starEvaluateReadsTheStatistics() {
        StarEvaluate stat = StarEvaluate.parseJson("{\"code\":0,\"data\":{\"stat\":{\"totalCount\":\"4\",\"totalScore\":\"18\"},\"list\":[]}}");
        assertEquals("4", stat.getTotalCount());
        assertEquals("18", stat.getTotalScore());
    }
}
