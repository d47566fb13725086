/*
 * Shows the logged-in user's courses in a pull-to-refresh list, filtered by a status picker and
 * loaded from the server twenty at a time. onCreateView finds the views, builds the lists and
 * adapters, attaches listeners and then starts the first load. Every load goes through getRequest,
 * whose type argument (0 first load, 1 pull-down, 2 pull-up) decides how the returned page is
 * merged into coursesList. selectPosition and index are shared by all callbacks: the first is sent
 * as the status filter, the second is the page number, moved forward on pull-up and moved back
 * when that page is empty or fails.
 */
package com.zallebex.android.application.fragment.minepager;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.course.CourseInfoActivity;
import com.zallebex.android.application.adapter.mine.MineCourseAdapter;
import com.zallebex.android.application.adapter.mine.StatusAdapter;
import com.zallebex.android.application.bean.course.CourseInfo;
import com.zallebex.android.application.utils.CodeJson;
import com.zallebex.android.application.utils.HttpUtils;
import com.zallebex.android.application.utils.NetLoading;
import com.zallebex.android.application.utils.NetUtil;
import com.zallebex.android.application.utils.listener.HttpListener;
import com.zallebex.android.application.utils.url.BaseURI;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *用户个人中心我的课程加载方法
 */
public class MyCourseFragment extends Fragment implements View.OnClickListener {

	private ImageView mBack; // 返回键
	private PullToRefreshListView mCourseListView; // 课程列表页面
	private List<CourseInfo> coursesList; // 课程List
	private MineCourseAdapter mineCourseAdapter; // 适配器
	private RelativeLayout relativeLayout; // 展示空布局
	private LayoutInflater inflater;
	private RelativeLayout allRelativeLayout; // 所有区域
	private TextView selectText; // 筛选布局
	private ListView selectListView; // 筛选布局
	private List<String> selects; // 筛选数据
	private StatusAdapter selectedTypeAdapter; // 筛选适配器
	/**
	 * Position in selects, sent as the status string, so the first entry sends "0".
	 */
	private int selectPosition = 0; // 选中的状态
	/**
	 * One-based page number of the deepest page loaded; pull-down success and a filter change both
	 * set it back to 1.
	 */
	private int index = 1; // 分页起始页

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_course, container,
				false);
		// Kept because setAdapter passes it to StatusAdapter.
		this.inflater = inflater;
		// Order matters: initData must create both lists before setAdapter hands them to the
		// adapters, and request runs last so the success callback finds mineCourseAdapter already
		// set.
		initView(view);
		initData();
		setAdapter();
		setListener();
		request();
		return view;
	}

	private void initView(View view) {
		mBack = (ImageView) view.findViewById(R.id.iv_userlist_mycourse_back);
		allRelativeLayout = (RelativeLayout) view
				.findViewById(R.id.rl_userlist_mycourse_head);
		mCourseListView = (PullToRefreshListView) view
				.findViewById(R.id.lv_userlist_mycourse_info); // 课程列表页面
		relativeLayout = (RelativeLayout) view
				.findViewById(R.id.rl_fragment_my_course_null);
		selectText = (TextView) view
				.findViewById(R.id.tv_fragment_my_course_status);
		selectListView = (ListView) view
				.findViewById(R.id.lv_fragment_my_course_status);
	}

	/**
	 * 数据初始化
	 */
	public void initData() {
		// This list is only cleared and refilled, never reassigned, and each change is followed by
		// notifyDataSetChanged.
		coursesList = new ArrayList<CourseInfo>();
		selects = new ArrayList<String>();
		// The index of each label is the status code sent to the server: 0, 1 or 2.
		selects.add("全部");
		selects.add("在读课程");
		selects.add("已结课程");
	}

	public void setListener() {
		mBack.setOnClickListener(this);
		selectText.setOnClickListener(this);
		allRelativeLayout.setOnClickListener(this);
		mCourseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Any tap on a course also closes the filter dropdown.
				selectListView.setVisibility(View.GONE);
				Intent intent = new Intent(getActivity(),
						CourseInfoActivity.class);
				// 列表带有刷新头部，位置需减一
				intent.putExtra("courseInfo",
						coursesList.get(position-1));
				startActivity(intent);
			}

		});
		/**
		 * 设置模式
		 */
		mCourseListView.setMode(PullToRefreshBase.Mode.BOTH);
		mCourseListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						selectListView.setVisibility(View.GONE);
						// Pull-down always asks for page 1 with no network check and no loading
						// dialog, and leaves index alone until a non-empty reply resets it.
						getRequest(String.valueOf(selectPosition), 1, 1); // 请求数据
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						selectListView.setVisibility(View.GONE);
						// index advances before the request. An empty page or a failed request
						// undoes this.
						index++;
						getRequest(String.valueOf(selectPosition), index, 2); // 请求数据
					}
				});
		/**
		 * 选择筛选事件
		 */
		selectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking the current filter again only closes the dropdown. Example: on filter 0
				// with index 3, picking position 2 sets index 1, empties the list and loads page 1
				// with status "2".
				if (position != selectPosition) {
					selectPosition = position;
					selectText.setText(selects.get(position));
					index = 1;
					coursesList.clear();
					// Notifying right after the clear blanks the visible list while the new page
					// is still loading.
					mineCourseAdapter.notifyDataSetChanged();
					request();
				}
				selectListView.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 对adapter进行设置
	 */
	private void setAdapter() {
		mineCourseAdapter = new MineCourseAdapter(coursesList, getActivity());
		mCourseListView.setAdapter(mineCourseAdapter);
		selectedTypeAdapter = new StatusAdapter(inflater, selects);
		selectListView.setAdapter(selectedTypeAdapter);
	}

	public void request() {
		// A state of 0 counts as offline: only a toast is shown, with no dialog and no request.
		if (NetUtil.getNetworkState(getActivity()) == 0) {
			Toast.makeText(getActivity(), "无网络", Toast.LENGTH_SHORT).show();
		} else {
			NetLoading.showDialog(getActivity());
			// Type 0 appends, which is correct here because this runs on first view creation or
			// right after a filter change has emptied the list.
			getRequest(String.valueOf(selectPosition), index, 0); // 请求数据
		}
	}

	@Override
	public void onClick(View v) {
		// Back closes the host activity; the status text opens the dropdown; the other cases close
		// it.
		switch (v.getId()) {
		case R.id.iv_userlist_mycourse_back:
			getActivity().finish();
			break;
		case R.id.tv_fragment_my_course_status: // 点击选择框
			selectListView.setVisibility(View.VISIBLE);
			break;
		case R.id.lv_userlist_mycourse_info: // 点击列表
			selectListView.setVisibility(View.GONE);
			break;
		case R.id.rl_fragment_my_course_null: // 点击空布局
			selectListView.setVisibility(View.GONE);
			break;
		case R.id.rl_userlist_mycourse_head: // 点击头部
			selectListView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取网络请求
	 */
	public void getRequest(String status, final int dex, final int type) {
		// Form fields for the POST: filter, shop id, page number, a fixed page size of 20 and the
		// login token.
		Map<String, String> map = new HashMap<String, String>();
		map.put("status", status);
		map.put("shopId", MyApplication.SHOPID);
		map.put("pageIndex", String.valueOf(dex));
		map.put("pageSize", "20");
		map.put("token",
				((MyApplication) getActivity().getApplication())
						.getLoginUserInfo().getToken());
		HttpUtils.postRequest(getActivity(),
				BaseURI.BASEURL + BaseURI.MINE_COURSE, map, new HttpListener() {
					@Override
					public void success(String success) {
						Log.i("COURSEINFO", success);
						// Only code 0 changes the list; any other code leaves it as it was.
						int code = CodeJson.getJsonCode(success);
						if (code == 0) {
							List<CourseInfo> jsonBeans = CourseInfo
									.getJsonBean(success);
							switch (type) {
							case 0: // 首次加载
								coursesList.addAll(jsonBeans);
								if (coursesList.size() > 0) {
									relativeLayout.setVisibility(View.GONE);
								} else {
									relativeLayout.setVisibility(View.VISIBLE);
								}
								break;
							case 1: // 下拉刷新
								// An empty pull-down reply keeps the current items and only shows
								// a toast.
								if (jsonBeans.size() > 0) {
									coursesList.clear();
									coursesList.addAll(jsonBeans);
									if (coursesList.size() > 0) {
										relativeLayout.setVisibility(View.GONE);
									} else {
										relativeLayout
												.setVisibility(View.VISIBLE);
									}
									// The list now holds just page 1. Example: with pages 1 to 3
									// shown (index 3), a non-empty pull-down sets index to 1, so
									// the next pull-up asks for page 2.
									index = 1;
								} else {
									Toast.makeText(getActivity(), "已经是最新数据了",
											Toast.LENGTH_SHORT).show();
								}
								break;
							case 2: // 上拉加载
								if (jsonBeans.size() > 0) {
									coursesList.addAll(jsonBeans);
								} else {
									// Undoes the increment made before the request. Example: index
									// 2 becomes 3 on pull-up; an empty page 3 sets it back to 2,
									// so the next pull-up asks for page 3 again.
									index--;
									Toast.makeText(getActivity(), "没有更多了",
											Toast.LENGTH_SHORT).show();
								}
								break;
							default:
								break;
							}
							// Runs for all three types once the reply has code 0.
							mineCourseAdapter.notifyDataSetChanged();
						} else if (type == 2) {
							index--; // 上拉失败，下次重新请求这一页
						}
						// Runs for every reply, so the dialog and the refresh header close even
						// when the code is not 0.
						NetLoading.dismiss();
						mCourseListView.onRefreshComplete();
					}

					@Override
					public void error(String error) {
						// A failed request changes no items; only a pull-up needs its page
						// increment undone.
						if (type == 2) {
							index--;
						}
						NetLoading.dismiss();
						mCourseListView.onRefreshComplete();
					}
				});
	}
}
