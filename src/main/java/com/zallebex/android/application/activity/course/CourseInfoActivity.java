/*
 * Shows the schedule, class and teacher details of one of the user's courses, taken from the
 * serialized CourseInfo in the "courseInfo" extra. onCreate shows a toast and finishes when that
 * extra is missing; otherwise it binds the views, registers clicks and writes the course fields
 * through setShow. The activity handles clicks itself: back closes it, the teacher name opens
 * TeacherInformationActivity, and both the class name and the student count open
 * StudentGatherActivity for the course's class.
 */
package com.zallebex.android.application.activity.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.BaseActivity;
import com.zallebex.android.application.bean.course.CourseInfo;
import com.zallebex.android.application.view.AutoListView;

/**
 * 我的课程-----------》查看课程信息
 */
public class CourseInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private AutoListView mOtherClass;
    private CourseInfo courseBean;
    /**
     * 课程名
     */
    private TextView mCourseName;
    /**
     * 课程时间
     */
    private TextView mStartTime;
    /**
     * 课程截至时间
     */
    private TextView mEndTime;
    /**
     * 上课时间
     */
    private TextView time;
    /**
     * 上课地址
     */
    private TextView address;
    private TextView className;
    /**
     * 班级学生数
     */
    private TextView studentNumber;
    /**
     * 课程简介
     */
    private TextView mCourseSimple;
    /**
     * 老师团队介绍
     */
    private TextView mTeacherSet;
    /**
     * 老师名字
     */
    private TextView mTeacherName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated before the null check, so the error toast shows over this screen
        // before finish closes it.
        setContentView(R.layout.activity_course_info);
        courseBean = (CourseInfo) getIntent().getSerializableExtra("courseInfo");
        if (courseBean == null) {
            Toast.makeText(this, "意外的错误", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // Order matters: initView must bind the views before setListener and setShow
            // dereference them.
            initView();
            initData();
            setAdapter();
            setListener();
            setShow();
        }
    }

    /**
     * 绑定相关参数
     */
    private void initView() {
        mBack = (ImageView) findViewById(R.id.iv_today_info_back);
        mCourseName = (TextView) findViewById(R.id.tv_course_info_name);
        mStartTime = (TextView) findViewById(R.id.tv_course_info_starttime);
        mEndTime = (TextView) findViewById(R.id.tv_course_info_endtime);
        time = (TextView) findViewById(R.id.tv_course_info_time);
        address = (TextView) findViewById(R.id.tv_course_info_address);
        className = (TextView) findViewById(R.id.tv_course_info_class);
        studentNumber = (TextView) findViewById(R.id.tv_course_info_studentnumber);
        mCourseSimple = (TextView) findViewById(R.id.tv_course_info_simple);
        mTeacherSet = (TextView) findViewById(R.id.tv_course_info__teachers_set);
        mTeacherName = (TextView) findViewById(R.id.tv_course_info_teacherName);


    }

    public void initData() {

    }

    public void setListener() {
        // These four views are registered here, and onClick below has a case for each of their
        // ids.
        mBack.setOnClickListener(this);
        className.setOnClickListener(this);
        studentNumber.setOnClickListener(this);
        mTeacherName.setOnClickListener(this);


    }

    public void setAdapter() {

    }

    /**
     * 点击事件监听
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.iv_today_info_back:
                finish();
                break;
            case R.id.tv_course_info_teacherName:
                //跳转到教师信息
                intent = new Intent(this, TeacherInformationActivity.class);
                // The teacher id is passed as the "teacherId" extra that the teacher screens read.
                intent.putExtra("teacherId", courseBean.getTeacherId());
                startActivity(intent);
                break;
            // Class name and student count share one case, so tapping either opens the class
            // roster.
            case R.id.tv_course_info_class:
            case R.id.tv_course_info_studentnumber:


                //点击了班级名字 跳转到  班级人名单界面
                intent = new Intent(this, StudentGatherActivity.class);
                // The roster screen receives the class id and the displayed class name as the
                // "classId" and "className" extras.
                intent.putExtra("classId", courseBean.getClazzId());
                intent.putExtra("className", courseBean.getMyClass());
                startActivity(intent);
                break;


        }
    }

    /**
     * 设置显示数据
     */
    public void setShow() {
        // The toast branch covers a call made when no course was loaded; onCreate only calls this
        // after its own non-null check.
        if (courseBean == null) {
            Toast.makeText(this, "获取失败，请重新打开！", Toast.LENGTH_SHORT).show();
        } else {
            // Each field is copied straight from CourseInfo, with no formatting or fallback for
            // empty values.
            mCourseName.setText(courseBean.getCourseName());
            mStartTime.setText(courseBean.getStartTime());
            mEndTime.setText(courseBean.getEndTime());
            time.setText(courseBean.getTime());
            address.setText(courseBean.getClassAddress());
            className.setText(courseBean.getMyClass());
            studentNumber.setText(courseBean.getStudentNumber());
            mCourseSimple.setText(courseBean.getCourseDesc());
            mTeacherName.setText(courseBean.getTeacherName());

        }


    }


}
