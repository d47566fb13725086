/*
 * Shows the details of one course passed in by the launching intent under the key "courseInfo",
 * and links the teacher, class and student-count fields to other screens. onCreate reads the
 * course first and finishes with an error toast when it is absent, so initView, setListener and
 * setShow only run with a non-null courseInfo. initView must run before the other two because both
 * use the views it looks up. Every tap goes through the single onClick, which switches on the view
 * id.
 */
package com.zallebex.android.application.activity.mine.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.course.StudentGatherActivity;
import com.zallebex.android.application.activity.course.TeacherInformationActivity;
import com.zallebex.android.application.bean.course.CourseInfo;
import com.zhy.autolayout.AutoLayoutActivity;

/**
 * 课程,课程详情页面
 * 
 */
public class MineCourseDetailActivity extends AutoLayoutActivity implements
		View.OnClickListener {
	// 返回按钮
	private ImageView mBack;
	// 评论按钮
	private TextView mReview;
	// 课程名
	private TextView mCourseName;
	// 课时
	private TextView mScore;
	// 上课时间
	private TextView mClassTime;
	// 课程开始时间
	private TextView mStartTime;
	// 课程结束时间
	private TextView mEndTime;
	// 任课老师
	private TextView mTeacherName;
	// 班级
	private TextView mGrade;
	// 学生人数
	private TextView mStudentNumbers;
	// 学生头像GridView
	private GridView mStudentGridView;
	// 课程简介
	private TextView mCourseSimple;
	// 任课老师
	private TextView mTeacherSet;
	// 上课地点
	private TextView address;
	// 课程实体类
	private CourseInfo courseInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_course_detail);
		// getSerializableExtra returns null when the extra is missing, and the cast keeps that
		// null, so the check below catches both a missing and an absent course.
		courseInfo = (CourseInfo) getIntent().getSerializableExtra("courseInfo");
		if (courseInfo == null) {
			Toast.makeText(this, "请求错误", Toast.LENGTH_SHORT).show();
			finish();
			// The return is needed because finish() does not stop onCreate; without it the null
			// course would reach setShow.
			return;
		}
		initView();
		setListener();
		setShow();
	}

	/**
	 * Must run before setListener and setShow, which both dereference the fields filled here.
	 */
	private void initView() {
		mBack = (ImageView) findViewById(R.id.iv_mine_course_detail_back);
		mReview = (TextView) findViewById(R.id.tv_mine_course_detail_review);
		mCourseName = (TextView) findViewById(R.id.tv_mine_course_detail_name);
		mScore = (TextView) findViewById(R.id.tv_mine_course_detail_score);
		mClassTime = (TextView) findViewById(R.id.tv_mine_course_detail_classtime);
		mStartTime = (TextView) findViewById(R.id.tv_mine_course_detail_starttime);
		mEndTime = (TextView) findViewById(R.id.tv_mine_course_detail_endtime);
		mTeacherName = (TextView) findViewById(R.id.tv_mine_course_detail_teacher);
		mGrade = (TextView) findViewById(R.id.tv_mine_course_detail_class);
		mStudentNumbers = (TextView) findViewById(R.id.tv_mine_course_detail_studentnumber);
		mStudentGridView = (GridView) findViewById(R.id.gv_mine_course_detail_student_list);
		mCourseSimple = (TextView) findViewById(R.id.tv_mine_course_detail_simple);
		mTeacherSet = (TextView) findViewById(R.id.tv_mine_course_detail__teachers_set);
		address = (TextView) findViewById(R.id.tv_mine_course_detail_address);
	}

	/**
	 * Only these four views react to taps; the name, times, address and description are
	 * display-only.
	 */
	private void setListener() {
		mTeacherName.setOnClickListener(this);
		mGrade.setOnClickListener(this);
		mStudentNumbers.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}

	/**
	 * 展示信息
	 */
	public void setShow() {
		// Each value is copied straight from courseInfo into its view with no formatting.
		mCourseName.setText(courseInfo.getCourseName());
		address.setText(courseInfo.getClassAddress());
		mClassTime.setText(courseInfo.getClassTime());
		mStartTime.setText(courseInfo.getStartTime());
		mEndTime.setText(courseInfo.getEndTime());
		mTeacherName.setText(courseInfo.getTeacherName());
		mGrade.setText(courseInfo.getMyClass());
		mStudentNumbers.setText(courseInfo.getStudentNumber());
		mCourseSimple.setText(courseInfo.getCourseDesc());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_mine_course_detail_back:
			finish();
			break;
		// Neither this intent nor the ones below carries extras, so the opened screens receive no
		// id from this course.
		case R.id.tv_mine_course_detail_teacher:
			Intent intent1 = new Intent(this, TeacherInformationActivity.class);
			startActivity(intent1);
			break;
		case R.id.tv_mine_course_detail_class:
			Intent intent = new Intent(this, StudentGatherActivity.class);
			startActivity(intent);
			break;
		// This case has no break of its own and runs on into default, whose break ends the switch,
		// so it behaves like the class case.
		case R.id.tv_mine_course_detail_studentnumber:
			Intent intent2 = new Intent(this, StudentGatherActivity.class);
			startActivity(intent2);
		default:
			break;
		}
	}

}
