/*
 * Shows a paged list of the shop's questions, filtered by a status chosen from a drop-down list,
 * with pull-down refresh, pull-up paging and a title search. onCreateView finds the views, builds
 * the lists, sets listeners and adapters, then loads the first page through request. Every status
 * load goes through getRequest, whose type argument picks how a returned page is merged into the
 * shared list: 0 appends (first load or status change), 1 replaces (pull-down), 2 appends
 * (pull-up). The fields index and selectPosition are shared by all these paths and are sent as
 * request parameters. Tapping a row opens one of two detail screens depending on the question's
 * state.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.home.MyAnswerSolvedActivity;
import com.zallebex.android.application.activity.home.MyAnswerUnsolvedActivity;
import com.zallebex.android.application.adapter.mine.AnswerQuestionAdapter;
import com.zallebex.android.application.adapter.mine.StatusAdapter;
import com.zallebex.android.application.bean.mine.Question;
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
 * 回答问题Fragment
 *
 */
public class AnswerQuestionFragment extends Fragment implements View.OnClickListener {

	private LayoutInflater inflater; // 页面填充类
	private ImageView mBack; // 返回按钮
	private ImageView mSearch; // 搜索按钮
	private TextView selectText; // 状态选择控件
	private EditText mSearchText; // 搜索输入框
	private RelativeLayout relativeLayout; // 没有问题显示的控件
	private PullToRefreshListView listView; // listView
	private RelativeLayout allRelativeLayout; // 头部布局
	private ListView selectListView; // 问题状态选择listView
	private StatusAdapter selectedTypeAdapter; // 问题选择适配器
	/**
	 * The order of these entries fixes the position of each status, and that position is sent as
	 * the type parameter: 0, 1 and 2.
	 */
	private List<String> selects; // 全部，未解决,已解决
	private AnswerQuestionAdapter adapter;// 回答问题的适配器
	private List<Question> list; // 问题列表
	/**
	 * Index into selects of the current status filter. The status click compares against it, so
	 * choosing the status already shown does not reload.
	 */
	private int selectPosition = 0; // 记录问题状态选择
	/**
	 * One-based number of the last page asked for. Pull-up raises it. Pull-down resets it to 1
	 * only when page 1 has rows. A status change resets it. A failed pull-up lowers it again.
	 */
	private int index = 1; // 问题列表第几页的记录

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_answer_question, container, false);
		this.inflater = inflater;
		// The order matters: setListener and setAdapter use the views found by initView and the
		// lists made by initData. The adapter must exist before request, because the request
		// callbacks fill list and call notifyDataSetChanged on it.
		initView(view); // 初始化页面
		initData(); // 初始化数据
		setListener(); // 控件事件监听
		setAdapter(); // 设置适配器
		request(); // 请求数据
		return view;
	}

	private void initView(View view) {
		listView = (PullToRefreshListView) view.findViewById(R.id.lv_fragment_answer_question);
		relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_ansques_noquestion);
		mBack = (ImageView) view.findViewById(R.id.iv_userlist_answerquestion_back);
		mSearch = (ImageView) view.findViewById(R.id.iv_fragment_answer_question_seach);
		mSearchText = (EditText) view.findViewById(R.id.et_fragment_answer_question_seach);
		allRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_fragment_answer_question_head);
		selectText = (TextView) view.findViewById(R.id.tv_fragment_answer_question_status);
		selectListView = (ListView) view.findViewById(R.id.lv_fragment_answer_question_status);
	}

	public void initData() {
		list = new ArrayList<>();
		selects = new ArrayList<>();
		selects.add("全部");
		selects.add("未解决");
		selects.add("已解决");
	}

	public void setAdapter() {
		adapter = new AnswerQuestionAdapter(getActivity(), list);
		listView.setAdapter(adapter);
		// StatusAdapter is built from the inflater saved in onCreateView, so setAdapter must not
		// run before onCreateView.
		selectedTypeAdapter = new StatusAdapter(inflater, selects);
		selectListView.setAdapter(selectedTypeAdapter);
	}

	public void setListener() {
		mBack.setOnClickListener(this);
		mSearch.setOnClickListener(this);
		selectText.setOnClickListener(this);
		allRelativeLayout.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {

				// The pull-to-refresh list puts a header row ahead of the data, so a click at
				// position 1 maps to list index 0.
				int state = list.get(position - 1).getState(); // 获取该条目中问题状态
				// State 0 opens the unsolved-answer screen; any other state opens the solved one.
				// Both receive the clicked question as the "questionBean" extra.
				if (state == 0) { // 判断是解决还是未解决
					Intent intent = new Intent(getActivity(), MyAnswerUnsolvedActivity.class);
					intent.putExtra("questionBean", list.get(position - 1));
					getActivity().startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), MyAnswerSolvedActivity.class);
					intent.putExtra("questionBean", list.get(position - 1));
					getActivity().startActivity(intent);
				}
			}
		});

		// BOTH turns on the pull-down and pull-up gestures, which reach the two callbacks of
		// OnRefreshListener2 below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// 下拉刷新和上拉加载更多
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Always asks for page 1 in replace mode. The current rows and index are kept
				// unless that page comes back non-empty.
				getRequest(1, 1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Advanced before the request, so each pull-up asks for the page after the last
				// one asked for, whether or not that one returned rows. A failed request undoes it.
				index++;
				getRequest(index, 2);
			}
		});

		selectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Choosing the status already shown only closes the drop-down.
				if (position != selectPosition) {
					selectPosition = position;
					selectText.setText(selects.get(position));
					// The page is reset, the rows are cleared and the adapter is notified before
					// request. This way rows from the old status vanish at once, and the new first
					// page, loaded in append mode, lands in an empty list.
					index = 1; // 状态改变重新刷新数据
					list.clear();
					adapter.notifyDataSetChanged();
					request();
				}
				selectListView.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Clicks from the back button, search icon, header and status text arrive here by id. The
		// status text opens the drop-down, and the header closes it.
		switch (v.getId()) {
		case R.id.iv_userlist_answerquestion_back:
			getActivity().finish();
			selectListView.setVisibility(View.GONE);
			break;
		case R.id.iv_fragment_answer_question_seach:
			// The trimmed box text is searched through selectRequestBySearch, which does not send
			// the status filter.
			selectRequestBySearch(mSearchText.getText().toString().trim());
			break;
		case R.id.rl_ansques_noquestion:
			selectListView.setVisibility(View.GONE);
			break;
		case R.id.rl_fragment_answer_question_head:
			selectListView.setVisibility(View.GONE);
			break;
		case R.id.tv_fragment_answer_question_status:
			selectListView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * When NetUtil reports state 0, only a toast is shown and nothing is requested. Otherwise the
	 * loading dialog is shown and the page in index is asked for in append mode. The dialog is
	 * dismissed in both getRequest callbacks.
	 */
	public void request() {
		if (NetUtil.getNetworkState(getActivity()) == 0) {
			Toast.makeText(getActivity(), "无网络", Toast.LENGTH_SHORT).show();
		} else {
			NetLoading.showDialog(getActivity());
			getRequest(index, 0);
		}
	}

	/**
	 * dex is the page number to send. type picks the merge in success: 0 appends and updates the
	 * empty-state layout, 1 replaces the rows on a non-empty page, 2 appends for paging.
	 */
	public void getRequest(int dex, final int type) {
		Map<String, String> map = new HashMap<>();
		map.put("shopId", MyApplication.SHOPID); // 商店id
		map.put("pageIndex", String.valueOf(dex)); // 第几页
		// Page size is fixed at 20. A shorter page is not treated as the end; only an empty page
		// shows the no-more toast.
		map.put("pageSize", "20"); // 每一也数据量
		map.put("type", String.valueOf(selectPosition));// 问题状态选择位置：0全部，1未解决，2已解决
		// The token comes from the logged-in user info held by the application object.
		map.put("token",((MyApplication)getActivity().getApplication()).getLoginUserInfo().getToken());
		HttpUtils.postRequest(getActivity(), BaseURI.BASEURL + BaseURI.QUERY_ASK_QUESTION, map, new HttpListener() {
			@Override
			public void success(String success) {
				// Only a response whose code is 0 is parsed into questions. Any other code changes
				// no rows.
				if ((CodeJson.getJsonCode(success) == 0)) {
					Log.i("QUESTIONTEAT", success);
					List<Question> questionList = Question.getJsonBean(success);
					switch (type) {
					// The empty-state layout is shown or hidden by the total list size after
					// appending, not by the size of the page.
					case 0:
						list.addAll(questionList);
						if (list.size() > 0) {
							relativeLayout.setVisibility(View.GONE);
						} else {
							relativeLayout.setVisibility(View.VISIBLE);
						}
						break;
					// Resetting index here makes the next pull-up ask for page 2. An empty page 1
					// leaves the rows and index as they were.
					case 1:
						if (questionList.size() > 0) {
							list.clear();
							list.addAll(questionList);
							index = 1;
						} else {
							Toast.makeText(getActivity(), "已经是最新数据了", Toast.LENGTH_SHORT).show();
						}
						break;
					// An empty page only shows a toast, and index stays at the page just asked
					// for.
					case 2:
						if (questionList.size() > 0) {
							list.addAll(questionList);
						} else {
							Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
						}
						break;
					}
					// Runs after every type, so the list view shows whatever the switch changed.
					adapter.notifyDataSetChanged();
				} else if (type == 2) {
					index--;
				}
				// Reached on every path, so both the dialog from request and the pull indicator
				// from a gesture are ended.
				NetLoading.dismiss();
				listView.onRefreshComplete();
			}

			@Override
			public void error(String error) {
				// A failed pull-up gives back its page in the same way as a non-zero code.
				if (type == 2) {
					index--;
				}
				NetLoading.dismiss();
				listView.onRefreshComplete();
			}
		});
	}

	/**
	 * Always asks for page 1 by title, without the type parameter, and leaves index and
	 * selectPosition unchanged. A later pull-up therefore pages the status list from the old
	 * index, not the search results.
	 */
	public void selectRequestBySearch(String title) {
		Map<String, String> map = new HashMap<>();
		map.put("shopId", MyApplication.SHOPID); // 店铺id
		map.put("pageIndex", "1"); // 第一页
		map.put("title", title);// 内容
		map.put("pageSize", "20"); // 每一页显示数量
		map.put("token",((MyApplication)getActivity().getApplication()).getLoginUserInfo().getToken());
		HttpUtils.postRequest(getActivity(), BaseURI.BASEURL + BaseURI.QUERY_ASK_QUESTION, map, new HttpListener() {

			@Override
			public void success(String success) {
				if ((CodeJson.getJsonCode(success) == 0)) {
					Log.i("QUESTIONTEAT", success);
					List<Question> questionList = Question.getJsonBean(success);
					// The rows are replaced only when the search found something. An empty result
					// keeps the old rows but still shows the no-question layout below.
					if (questionList.size() > 0) {
						list.clear();
						list.addAll(questionList);
						adapter.notifyDataSetChanged();
					}
					if (questionList.size() > 0) {
						relativeLayout.setVisibility(View.GONE);
					} else {
						relativeLayout.setVisibility(View.VISIBLE);
					}

				}
				NetLoading.dismiss();
				listView.onRefreshComplete();
			}

			@Override
			public void error(String error) {
				NetLoading.dismiss();
				listView.onRefreshComplete();
			}
		});
	}

}
