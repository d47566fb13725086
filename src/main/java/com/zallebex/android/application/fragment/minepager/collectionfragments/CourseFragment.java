/*
 * Shows a fixed, in-memory list of five collected courses in a ListView and hides the "no course"
 * layout when the list has entries. onCreateView runs initView, initData and setAdapter in that
 * order. The views must be found before the adapter is attached, and the list must be built before
 * the adapter is created over it. notifyAdapter refreshes the adapter and then sets the
 * empty-state layout's visibility from the list size, so it needs both the adapter and the layout
 * to be in place.
 */
package com.zallebex.android.application.fragment.minepager.collectionfragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zallebex.android.application.R;
import com.zallebex.android.application.adapter.mine.CollectionCourseListAdapter;
import com.zallebex.android.application.bean.mine.CollectionCourse;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程
 */
public class CourseFragment extends Fragment {

	// 课程列表
	private ListView courseListView;

	private TextView mMoreCourse;

	// 当没有课程收藏时显示
	private LinearLayout linearLayout;
	private CollectionCourseListAdapter adapter;
	private List<CollectionCourse> courseList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_course, container, false);

		initView(view);
		initData();
		setAdapter();

		return view;
	}

	/**
	 * 初始化控件
	 */
	private void initView(View view) {

		mMoreCourse = (TextView) view
				.findViewById(R.id.tv_fragment_collection_coure_morecourse);

		courseListView = (ListView) view
				.findViewById(R.id.lv_fragment_collection_coure_list);

		linearLayout = (LinearLayout) view
				.findViewById(R.id.ll_fragment_collection_course_nocourse);

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// A new list is made on each call, so each new view starts from the same five entries
		// rather than adding to earlier ones.
		courseList = new ArrayList<CollectionCourse>();

		CollectionCourse collectionCourse_01 = new CollectionCourse("幼儿园数理化10分钟精通", "2015.12.12", "https://www.baidu.com/img/bd_logo1.png", "王大小", "4.6");
		CollectionCourse collectionCourse_02 = new CollectionCourse("小学数理化10分钟精通", "2015.12.12", "https://www.baidu.com/img/bd_logo1.png", "王二小", "4.6");
		CollectionCourse collectionCourse_03 = new CollectionCourse("初中数理化10分钟精通", "2015.12.12", "https://www.baidu.com/img/bd_logo1.png", "王三小", "4.6");
		CollectionCourse collectionCourse_04 = new CollectionCourse("高中数理化10分钟精通", "2015.12.12", "https://www.baidu.com/img/bd_logo1.png", "王四小", "4.6");
		CollectionCourse collectionCourse_05 = new CollectionCourse("大学数理化10分钟精通", "2015.12.12", "https://www.baidu.com/img/bd_logo1.png", "王五小", "4.6");

		courseList.add(collectionCourse_01);
		courseList.add(collectionCourse_02);
		courseList.add(collectionCourse_03);
		courseList.add(collectionCourse_04);
		courseList.add(collectionCourse_05);

	}
	
	/**
	 * 设置适配器
	 */
	public void setAdapter(){

		// Needs courseList from initData and courseListView from initView; calling this before
		// onCreateView has run them would dereference null fields.
		adapter = new CollectionCourseListAdapter(getActivity(), courseList);

		courseListView.setAdapter(adapter);

		notifyAdapter();

	}
	
	/**
	 * 刷新适配器
	 */
	public void notifyAdapter() {
		adapter.notifyDataSetChanged();
		// With the five entries from initData the size is 5, so the empty-state layout is hidden;
		// an empty list would show it instead.
		if (courseList.size() > 0) {
			linearLayout.setVisibility(View.GONE);
		} else {
			linearLayout.setVisibility(View.VISIBLE);
		}
	}
}
