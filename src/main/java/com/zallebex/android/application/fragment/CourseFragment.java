/*
 * Shows a two-tab course screen: the tv_mine_course tab switches the fl_course_content container
 * to a DataFragment and the tv_recommend_course tab to a RecommendCourse, by hiding one and
 * showing the other. onCreateView must run its steps in order, since initData needs the fragment
 * manager, defaultPage needs both the fragment list and the tab views, and the listeners reuse the
 * same list. The fragments list holds index 0 for the data page and 1 for the recommendation page,
 * and mShowPosition records which index is showing.
 */
package com.zallebex.android.application.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallebex.android.application.R;
import com.zallebex.android.application.fragment.coursepager.DataFragment;
import com.zallebex.android.application.fragment.coursepager.RecommendCourse;

import java.util.ArrayList;
import java.util.List;

public class CourseFragment extends Fragment {

	private static final String TAG = CourseFragment.class.getSimpleName();
	/**
	 * Filled by initData with exactly two fragments; every transaction here indexes it by 0 and 1.
	 */
	private List<Fragment> fragments;
	private FragmentManager fm;

	// 我的课程
	private TextView tv_mine_course;
	// 推荐课程
	private TextView tv_recommend_course;
	private int mShowPosition = 0; // 第一个页面显示


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.coursefragment, null);
		fm = getFragmentManager();
		initView(view);
		initData();
        defaultPage();
		setListener();
		return view;
	}
	private void initView(View view) {
		tv_mine_course = (TextView) view.findViewById(R.id.tv_mine_course);
		tv_recommend_course = (TextView) view.findViewById(R.id.tv_recommend_course);
		tv_mine_course
				.setBackground(getResources().getDrawable(R.mipmap.switch_press));
	}

	private void defaultPage() {
		// Both fragments are added once and afterwards only hidden or shown, so switching tabs
		// keeps each fragment's state instead of recreating it; restored ones are already added.
		FragmentTransaction ft = fm.beginTransaction();
		// The tags "data" and "recommend" must match the ones initData searches for, or a rebuilt
		// view would add fresh fragments while the restored ones stay in the container.
		if (!fragments.get(0).isAdded()) ft.add(R.id.fl_course_content, fragments.get(0), "data")
				.add(R.id.fl_course_content, fragments.get(1), "recommend");
		ft.hide(fragments.get(1)).show(fragments.get(0)).commit();
		mShowPosition = 0;
		tv_mine_course.setSelected(true);
		tv_recommend_course.setSelected(false);
		// The selected tab gets the first colour and the other tab the second; both click
		// listeners repeat this same pairing.
		tv_mine_course.setBackgroundColor(Color.parseColor("#FFA500"));
		tv_recommend_course.setBackgroundColor(Color.parseColor("#E5E5E5"));
	}
	public void initData() {
		fragments = new ArrayList<Fragment>();
		DataFragment dataF = new DataFragment();
		RecommendCourse recommendF = new RecommendCourse();
		// 重建时沿用片段管理器恢复的两个片段
		fragments.add(fm.findFragmentByTag("data") != null ? fm.findFragmentByTag("data") : dataF);
		fragments.add(fm.findFragmentByTag("recommend") != null ? fm.findFragmentByTag("recommend") : recommendF);
	}

	public void setListener() {
		tv_mine_course.setClickable(true);
		tv_recommend_course.setClickable(true);
		tv_mine_course.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking an already selected tab just re-commits the same hide and show, leaving
				// the display unchanged.
				FragmentTransaction ft = fm.beginTransaction();
				ft.hide(fragments.get(1)).show(fragments.get(0))

                        .commit();

				mShowPosition = 0;
				tv_mine_course.setSelected(true);
				tv_recommend_course.setSelected(false);
				tv_mine_course.setBackgroundColor(Color.parseColor("#FFA500"));
				tv_recommend_course.setBackgroundColor(Color
						.parseColor("#E5E5E5"));

			}
		});
		tv_recommend_course.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentTransaction ft = fm.beginTransaction();
				ft.hide(fragments.get(0))
						.show(fragments.get(1)).commit();
				// Index 1 matches the position of the RecommendCourse entry in fragments.
				mShowPosition = 1;

				tv_recommend_course.setSelected(true);
				tv_mine_course.setSelected(false);
				tv_mine_course
						.setBackgroundColor(Color.parseColor("#E5E5E5"));
				tv_recommend_course.setBackgroundColor(Color
						.parseColor("#FFA500"));

			}
		});

	}
}
