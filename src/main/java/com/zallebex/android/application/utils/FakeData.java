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
    public static List<String> getHaveCourseList() {
        List<String> datas = new ArrayList<>();
        return datas;
    }

    /**
     * 今天课程假开课
     */
    public static List<CourseInfo> getTodayCourse() {
        List<CourseInfo> courseInfoList = new ArrayList<>();
        return courseInfoList;
    }

    /**
     * 我的帖子
     */
    public static List<PostBean> getPostBean() {
        List<PostBean> postBeanList = new ArrayList<>();
        return postBeanList;
    }

    /**
     * 单独帖子信息
     */
    public static List<OnePostReplyBean> getOnePostBean() {
        List<OnePostReplyBean> onePostReplyBeanList = new ArrayList<>();

        return onePostReplyBeanList;
    }

    /**
     * 我的回复列表
     */
    public static List<Reply> getReplyList() {
        List<Reply> replyList = new ArrayList<>();
        getPostBean();
        return replyList;
    }

    /**
     * 我的提问列表
     */
    public static List<Question> getQuestionList() {
        List<Question> questionList = new ArrayList<>();
        return questionList;
    }

    public static List<Message> getMessageList() {
        List<Message> messageList = new ArrayList<>();
        return messageList;
    }

    public static List<Message> getNotifyMessage() {
        List<Message> messageList = new ArrayList<>();
        return messageList;
    }

    public static List<Message> getReplyMessage() {
        List<Message> messageList = new ArrayList<>();
        return messageList;
    }

    public static List<Message> getPrivateMessage() {
        List<Message> messageList = new ArrayList<>();
        return messageList;
    }

    public static List<Message> getApplyMessage() {
        List<Message> messageList = new ArrayList<>();
        return messageList;
    }

    public static List<FriendInfo> getFriendList() {
        List<FriendInfo> friendInfoList = new ArrayList<>();
        return friendInfoList;
    }

    public static List<Teacher> getTeacherList() {
        List<Teacher> teachers = new ArrayList<>();

        return teachers;
    }

    public static List<Message> getInform() {
        List<Message> messageList = new ArrayList<>();
        return messageList;
    }

    public static List<HomeCourseBean> getCourse() {
        List<HomeCourseBean> homeCourseBeanList = new ArrayList<>();
        return homeCourseBeanList;
    }

    public static List<VideoMediaBean> getVideoList() {
        List<VideoMediaBean> list = new ArrayList<>();
        return list;
    }
    public static List<Student> getStudentGather(){
        List<Student> students = new ArrayList<>();
        return students;
    }

    public static List<PostBean> getPostGeneral(){
        List<PostBean> list = new ArrayList<>();
        return list;
    }
    public static List<QuestionAnswer> getAnswerQuestionList(){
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
