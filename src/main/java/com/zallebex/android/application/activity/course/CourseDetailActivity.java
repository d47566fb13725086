/*
 * Displays a read-only detail page for one course passed in as a serialized CourseInfo extra named
 * "courseInfo". onCreate finishes straight away when that extra is absent; otherwise it inflates
 * the layout, binds views, copies the course fields into them and registers click handling. The
 * activity is its own click listener: the back button closes it, and the teacher name opens
 * TeacherInformationActivity for the course's teacher.
 */
package com.zallebex.android.application.activity.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallebex.android.application.R;
import com.zallebex.android.application.bean.course.CourseInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.autolayout.AutoLayoutActivity;

/**
 * 课程详情
 */
public class CourseDetailActivity extends AutoLayoutActivity
        implements View.OnClickListener {
    private TextView mCourseName;
    private TextView mCourseMoney;
    private TextView mPlayNumber;
    private TextView mClassTime;
    private TextView mStartTime;
    private TextView mEndTime;
    private TextView mTag;
    private TextView mTeacherName;
    private TextView mCourseSimple;
    private TextView mTeacherSet;
    private ImageButton mBack;
    private CourseInfo courseInfo;
    private ImageView courseImage;
    private ImageView iv_detail_course_headimage;
    private TextView tv_detail_course_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        courseInfo = (CourseInfo) getIntent().getSerializableExtra("courseInfo");
        // setContentView runs only in the else branch, so with no extra the activity finishes
        // without inflating or touching any view.
        if (courseInfo == null) {
            finish();
        } else {
            setContentView(R.layout.activity_detail_course);
            initView();
            setData();
            setListener();
        }
    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout.
     */
    private void initView() {
        mBack = (ImageButton) findViewById(R.id.imgBtn_detail_course_back);
        mCourseName = (TextView) findViewById(R.id.tv_detail_course_name);
        mCourseMoney = (TextView) findViewById(R.id.tv_detail_course_money);
        mPlayNumber = (TextView) findViewById(R.id.tv_detail_course_playnumber);
        mClassTime = (TextView) findViewById(R.id.tv_detail_course_classtime);
        mStartTime = (TextView) findViewById(R.id.tv_detail_course_starttime);
        mEndTime = (TextView) findViewById(R.id.tv_detail_course_starttime);
        mTag = (TextView) findViewById(R.id.tv_detail_course_tag);
        mTeacherName = (TextView) findViewById(R.id.tv_detail_course_teacher);
        mCourseSimple = (TextView) findViewById(R.id.tv_detail_course_simple);
        mTeacherSet = (TextView) findViewById(R.id.tv_detail_course_teachers_set);
        iv_detail_course_headimage = (ImageView) findViewById(R.id.iv_detail_course_headimage);
        tv_detail_course_title= (TextView) findViewById(R.id.tv_detail_course_title);

    }

    private void setData() {
        mCourseName.setText(courseInfo.getCourseName());
        mCourseMoney.setText(courseInfo.getPrice());
        // String concatenation turns the student count into text with the 人 suffix, e.g. 30
        // becomes "30人".
        mPlayNumber.setText(courseInfo.getStudentNumber()+"人");
        mClassTime.setText(courseInfo.getTime());
        mStartTime.setText(courseInfo.getStartTime());
        mTag.setText(courseInfo.getTags());
        mTeacherName.setText(courseInfo.getTeacherName());
        mCourseSimple.setText(courseInfo.getCourseDesc());
        // The course name appears twice, in the title bar and in the body.
        tv_detail_course_title.setText(courseInfo.getCourseName());
        // Universal Image Loader fetches the course image from its URL and places it in the header
        // image view.
        ImageLoader.getInstance().displayImage(courseInfo.getCourseImageUrl(), iv_detail_course_headimage);

    }

    public void setListener() {
        mBack.setOnClickListener(this);
        // Making the teacher name clickable is what lets onClick route to the teacher's profile.
        mTeacherName.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent=null;
        // Cases are matched on view id, so each registered view needs its own case; ids without
        // one do nothing.
        switch (v.getId()){
            case R.id.imgBtn_detail_course_back:
                finish();
                break;
            case R.id.tv_detail_course_teacher:
                //跳转到教师信息
                intent=new Intent(this, TeacherInformationActivity.class);
                // The teacher id travels as the "teacherId" extra that
                // AboutTeacherEstimateActivity and the other course screens also use.
                intent.putExtra("teacherId",courseInfo.getTeacherId());
                startActivity(intent);
                break;
        }
    }
}
