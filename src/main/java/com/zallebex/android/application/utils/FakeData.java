/*
 * Supplies list data to the screens. Every getter returns a new ArrayList on each call, so callers
 * may change it freely. All of them are empty except getAnswerQuestionList, which builds eight
 * fixed QuestionAnswer rows.
 */
package com.zallebex.android.application.utils;

import com.zallebex.android.application.bean.course.CourseInfo;
import com.zallebex.android.application.bean.home.HomeCourseBean;
import com.zallebex.android.application.bean.home.OnePostReplyBean;
import com.zallebex.android.application.bean.home.PostBean;
import com.zallebex.android.application.bean.home.QuestionAnswer;
import com.zallebex.android.application.bean.home.VideoMediaBean;
import com.zallebex.android.application.bean.mine.FriendInfo;
import com.zallebex.android.application.bean.mine.Message;
import com.zallebex.android.application.bean.mine.Question;
import com.zallebex.android.application.bean.mine.Reply;
import com.zallebex.android.application.bean.mine.Student;
import com.zallebex.android.application.bean.mine.Teacher;

import java.util.ArrayList;
import java.util.List;

public class FakeData {
    /**
     * Empty, so a screen checking which courses exist finds none.
     */
    public static List<String> getHaveCourseList() {
        return new ArrayList<>();
    }

    /**
     * 今天课程假开课
     */
    public static List<CourseInfo> getTodayCourse() {
        return new ArrayList<>();
    }

    /**
     * 我的帖子
     */
    public static List<PostBean> getPostBean() {
        return new ArrayList<>();
    }

    /**
     * 单独帖子信息
     */
    public static List<OnePostReplyBean> getOnePostBean() {
        return new ArrayList<>();
    }

    /**
     * 我的回复列表
     */
    public static List<Reply> getReplyList() {
        // Returns the empty list built here; the getPostBean call below plays no part in the
        // result.
        List<Reply> replyList = new ArrayList<>();
        getPostBean();
        return replyList;
    }

    /**
     * 我的提问列表
     */
    public static List<Question> getQuestionList() {
        return new ArrayList<>();
    }

    /**
     * The message getters here and getInform each return an independent empty list, so adding to
     * one never shows in another.
     */
    public static List<Message> getMessageList() {
        return new ArrayList<>();
    }

    public static List<Message> getNotifyMessage() {
        return new ArrayList<>();
    }

    public static List<Message> getReplyMessage() {
        return new ArrayList<>();
    }

    public static List<Message> getPrivateMessage() {
        return new ArrayList<>();
    }

    public static List<Message> getApplyMessage() {
        return new ArrayList<>();
    }

    /**
     * The friend, teacher, course, video, student and general-post getters likewise start their
     * screens with no rows.
     */
    public static List<FriendInfo> getFriendList() {
        return new ArrayList<>();
    }

    public static List<Teacher> getTeacherList() {
        return new ArrayList<>();
    }

    public static List<Message> getInform() {
        return new ArrayList<>();
    }

    public static List<HomeCourseBean> getCourse() {
        return new ArrayList<>();
    }

    public static List<VideoMediaBean> getVideoList() {
        return new ArrayList<>();
    }
    public static List<Student> getStudentGather(){
        return new ArrayList<>();
    }

    public static List<PostBean> getPostGeneral(){
        return new ArrayList<>();
    }
    public static List<QuestionAnswer> getAnswerQuestionList(){
        // Eight rows that differ only in the first constructor argument, in the order
        // 0,0,1,0,1,0,1,0, giving five 0s and three 1s. The text, teacher name, empty fields and
        // last argument string are the same in every row.
        List<QuestionAnswer> list = new ArrayList<>();
        list.add(new QuestionAnswer(0,"我国沙尘暴多发生于春季","","王老师","","1457680604000"));
        list.add(new QuestionAnswer(0,"我国沙尘暴多发生于春季","","王老师","","1457680604000"));
        list.add(new QuestionAnswer(1,"我国沙尘暴多发生于春季","","王老师","","1457680604000"));
        list.add(new QuestionAnswer(0,"我国沙尘暴多发生于春季","","王老师","","1457680604000"));
        list.add(new QuestionAnswer(1,"我国沙尘暴多发生于春季","","王老师","","1457680604000"));
        list.add(new QuestionAnswer(0,"我国沙尘暴多发生于春季","","王老师","","1457680604000"));
        list.add(new QuestionAnswer(1,"我国沙尘暴多发生于春季","","王老师","","1457680604000"));
        list.add(new QuestionAnswer(0,"我国沙尘暴多发生于春季","","王老师","","1457680604000"));
        return list;
    }
}
