/*
 * Shows one teacher's profile (subject, grade taught, years of work, education level, history,
 * achievements and college), fetched in one request by the teacher id from the fragment arguments.
 * onCreateView binds the text views and then sends the request. When the reply's code is zero, the
 * JSON is parsed into a TeacherDetailBean and setData fills the views. Three mapping methods turn
 * the numeric codes for subject, grade and degree into display labels.
 */
package com.zallebex.android.application.fragment.coursepager;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;
import com.zallebex.android.application.bean.course.TeacherDetailBean;
import com.zallebex.android.application.utils.CodeJson;
import com.zallebex.android.application.utils.HttpUtils;
import com.zallebex.android.application.utils.NetLoading;
import com.zallebex.android.application.utils.NetUtil;
import com.zallebex.android.application.utils.listener.HttpListener;
import com.zallebex.android.application.utils.url.BaseURI;

import java.util.HashMap;

/**
 * 老师介绍-主页
 */
public class TeacherHome extends Fragment {

    private Activity mActivity;
    /**
     * Read from the "teacherId" argument in onCreate and sent with the detail request.
     */
    private String teacherId;

    private TextView tv_course_subject;
    private TextView tv_grade_lessons;
    private TextView tv_school_age;
    private TextView tv_education_background;
    private TextView tv_graduate_college;
    private TextView tv_once_content;
    private TextView tv_achievement_content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        teacherId = getArguments().getString("teacherId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_teacher, null);
        // Views are bound before the request because setData writes into them from the callback.
        initView(view);
        getDataFromNet();
        return view;
    }

    private void initView(View view) {
        tv_course_subject = (TextView) view.findViewById(R.id.tv_course_subject);
        tv_grade_lessons = (TextView) view.findViewById(R.id.tv_grade_lessons);
        tv_school_age = (TextView) view.findViewById(R.id.tv_school_age);
        tv_education_background = (TextView) view.findViewById(R.id.tv_education_background);
        tv_graduate_college = (TextView) view.findViewById(R.id.tv_graduate_college);
        tv_once_content = (TextView) view.findViewById(R.id.tv_once_content);
        tv_achievement_content = (TextView) view.findViewById(R.id.tv_achievement_content);
    }


    /**
     * Subject and grade arrive as strings and go through Integer.valueOf, so a non-numeric value
     * throws NumberFormatException.
     */
    private void setData(TeacherDetailBean teacherDetailBean) {
        tv_course_subject.setText(subjectJudgeSwitch(Integer.valueOf(teacherDetailBean.getSubject())));
        tv_grade_lessons.setText(gradeJudgeSwitch(Integer.valueOf(teacherDetailBean.getGrade())));
        tv_school_age.setText(teacherDetailBean.getWorkYears());
        // The education level is passed to degreeJudge as an int code, with no string parsing as
        // subject and grade need.
        tv_education_background.setText(degreeJudge(teacherDetailBean.getEduLevel()));
        tv_once_content.setText(teacherDetailBean.getHistory());
        tv_achievement_content.setText(teacherDetailBean.getAchievement());
        tv_graduate_college.setText(teacherDetailBean.getGraduateCollege());
    }


    private void getDataFromNet() {
        // When offline it shows the notice and returns before any dialog opens, so the views keep
        // their layout text.
        if (NetUtil.getNetworkState(mActivity) == 0) {
            NetUtil.show(mActivity);
            return;
        }
        NetLoading.showDialog(mActivity);

        HashMap<String, String> map = new HashMap<>();
        map.put("token", ((MyApplication) mActivity.getApplication()).getLoginUserInfo().getToken());
        map.put("teacherId", teacherId);

        HttpUtils.postRequest(getActivity(), BaseURI.BASEURL + BaseURI.TEACHER_DETAIL, map, new HttpListener() {
            @Override
            public void success(String success) {
                // For a non-zero code nothing is parsed and the views keep their layout text. The
                // dialog is closed either way.
                if (CodeJson.getJsonCode(success) == 0) {
                    Log.e("教师主页", "" + success);
                    TeacherDetailBean teacherDetailBean = TeacherDetailBean.parseJson(success);
                    setData(teacherDetailBean);

                }
                NetLoading.dismiss();
            }

            @Override
            public void error(String error) {
                NetLoading.dismiss();
                Toast.makeText(mActivity, "请求数据失败", Toast.LENGTH_SHORT).show();
            }

        });
    }

    //判断科目
    private String subjectJudgeSwitch(int type) {
        // Codes 1 to 8 each return their own label. Any other value, such as 0, 9 or a negative
        // number, falls through to the last label.
        return type == 1 ? "语文" : type == 2 ? "数学" : type == 3 ? "英语" :
                type == 4 ? "物理" : type == 5 ? "化学" : type == 6 ? "生物" :
                        type == 7 ? "历史" : type == 8 ? "地理" : "政治";
    }

    //判断年级
    private String gradeJudgeSwitch(int type) {
        // Codes 1 to 11 each return their own label. 12 and every other value, including 0, give
        // the last label, so code 10 returns the tenth label.
        return type == 1 ? "小一" : type == 2 ? "小二" : type == 3 ? "小三" :
                type == 4 ? "小四" : type == 5 ? "小五" : type == 6 ? "小六" :
                        type == 7 ? "初一" : type == 8 ? "初二" : type == 9 ? "初三" :
                                type == 10 ? "高一" : type == 11 ? "高二" : "高三";
    }

    //判断学位
    private String degreeJudge(int type) {
        // Codes 1 to 5 map to their own labels, and any other value returns the last one.
        return type == 1 ? "初中" : type == 2 ? "高中" : type == 3 ? "专科" :
                type == 4 ? "本科" : type == 5 ? "硕士" : "博士";
    }
}
