/*
 * Collects a real name and one institution picked from a list fetched from the server, then passes
 * the chosen shopId and the token to SelectClassActivity. onCreate creates the lists and gives
 * them to the adapter before request() fills perfectInfoList, so the lists are cleared and
 * refilled in place rather than replaced. Selection has two stages. List taps edit selectList, the
 * yes button copies it into finishSelectList, and the no button restores selectList from it. Only
 * finishSelectList drives the prompt text, the selected-institution list and navigation.
 */
package com.zallebex.android.application.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallebex.android.application.R;
import com.zallebex.android.application.adapter.mine.PerfectSelectAdapter;
import com.zallebex.android.application.adapter.mine.SelectedSchoolAdapter;
import com.zallebex.android.application.bean.PerfectInfo;
import com.zallebex.android.application.utils.BroadCastList;
import com.zallebex.android.application.utils.CodeJson;
import com.zallebex.android.application.utils.HttpUtils;
import com.zallebex.android.application.utils.NetLoading;
import com.zallebex.android.application.utils.NetUtil;
import com.zallebex.android.application.utils.listener.HttpListener;
import com.zallebex.android.application.utils.url.BaseURI;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Step after registration that collects a real name and one institution. It then opens
 * SelectClassActivity with its shopId and the token, and closes itself when PERFECTADD_FINISH is
 * received.
 */
public class PerfectInfoActivity extends AutoLayoutActivity implements
		View.OnClickListener {
	private TextView mNo;
	private TextView mYes;
	private LinearLayout mLinearLayout;
	private TextView mPromptText;
	private ImageView mTriangleImage;
	private EditText mTrueName;
	private RelativeLayout mRelativeLayout;
	private ListView mSelectsListView;
	private ImageView mYellowImage;
	private TextView mPrompt;
	private ListView selectedListView; // 显示已选择的机构
	private TextView next;

	private LayoutInflater inflater;

	/**
	 * Institutions from the server in list order; selectList and finishSelectList hold positions
	 * into this list, not ids.
	 */
	private List<PerfectInfo> perfectInfoList;

	/**
	 * Pending choice while the picker is open; it holds zero or one position because each new tap
	 * clears it before adding.
	 */
	private List<Integer> selectList;
	/**
	 * Confirmed choice, changed only when yes is pressed; getNewSelect, showSelectedSchool and the
	 * next button read it.
	 */
	private List<Integer> finishSelectList;
	private String token;
	private PerfectSelectAdapter perfectSelectAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_perfect_info);
		// The token may be absent; the next button then shows the name toast and neither updates
		// the name nor navigates.
		token = getIntent().getStringExtra("token");

		inflater = LayoutInflater.from(this);

		// Order matters: initData must create the lists before setAdapter passes them on, and
		// setListener and request both call the adapter, so they run after it.
		initView();
		initData();
		setAdapter();
		setListener();
		request();

		// 发送注册完成广播
		// Sent on every creation of this page, before the receiver below is registered.
		sendBroadcast(new Intent(BroadCastList.REGISTER_FINISH));

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BroadCastList.PERFECTADD_FINISH);
		registerReceiver(broadcastReceiver, intentFilter);

	}

	private void initView() {

		mNo = (TextView) findViewById(R.id.tv_perfect_no);
		mYes = (TextView) findViewById(R.id.tv_perfect_yes);

		mLinearLayout = (LinearLayout) findViewById(R.id.ll_perfect_school_select_type);
		mPromptText = (TextView) findViewById(R.id.tv_perfect_selectschools_prompt);
		mTriangleImage = (ImageView) findViewById(R.id.iv_perfect_normal_triangle);

		mTrueName = (EditText) findViewById(R.id.et_perfect_truename);

		mRelativeLayout = (RelativeLayout) findViewById(R.id.rl_perfect_select);

		mSelectsListView = (ListView) findViewById(R.id.lv_perfect_selectors);

		mYellowImage = (ImageView) findViewById(R.id.iv_perfect_yellow_triangle);

		mPrompt = (TextView) findViewById(R.id.tv_perfect_selected_prompt);
		selectedListView = (ListView) findViewById(R.id.lv_perfect_selected_infos);

		next = (TextView) findViewById(R.id.tv_perfect_next);
	}

	public void initData() {
		perfectInfoList = new ArrayList<PerfectInfo>();

		selectList = new ArrayList<Integer>();
		finishSelectList = new ArrayList<Integer>();

	}

	public void setListener() {
		mTriangleImage.setOnClickListener(this);
		mYes.setOnClickListener(this);
		mNo.setOnClickListener(this);
		mYellowImage.setOnClickListener(this);
		next.setOnClickListener(this);

		mSelectsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Single-choice toggle: tapping the chosen row empties the list, and tapping
				// another row replaces the choice. For example, tapping 3 while [1] is held gives
				// [3]. Integer.valueOf makes remove match by value instead of by index.
				if (selectList.contains(position)) {
					selectList.remove(Integer.valueOf(position));
					perfectSelectAdapter.notifyDataSetChanged();
				} else {
					selectList.clear();
					selectList.add(position);
					perfectSelectAdapter.notifyDataSetChanged();
				}

			}
		});

	}

	public void setAdapter() {
		perfectSelectAdapter = new PerfectSelectAdapter(perfectInfoList, this,
				selectList);

		mSelectsListView.setAdapter(perfectSelectAdapter);

	}

	// 收到添加完成广播后关闭页面
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the PERFECTADD_FINISH action registered in onCreate closes the page.
			if (BroadCastList.PERFECTADD_FINISH.equals(intent.getAction())) {
				finish();
			}

		}
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 点击三角图片展开选择列表
		case R.id.iv_perfect_normal_triangle:
			// Opening the picker hides the confirmed-institution list until yes or no is pressed.
			mSelectsListView.setVisibility(View.VISIBLE);
			mTriangleImage.setVisibility(View.GONE);
			mLinearLayout.setVisibility(View.VISIBLE);
			mPrompt.setVisibility(View.GONE);
			selectedListView.setVisibility(View.GONE);
			break;
		// 点击黄色三角图片展开选择列表
		case R.id.iv_perfect_yellow_triangle:
			mSelectsListView.setVisibility(View.VISIBLE);
			mYellowImage.setVisibility(View.GONE);
			mLinearLayout.setVisibility(View.VISIBLE);
			mPrompt.setVisibility(View.GONE);
			selectedListView.setVisibility(View.GONE);
			break;
		// 点击确定隐藏删选信息
		case R.id.tv_perfect_yes:

			// After closing the picker, the yellow triangle is shown when a position is pending
			// and the normal one when none is.
			mSelectsListView.setVisibility(View.GONE);
			mLinearLayout.setVisibility(View.GONE);
			// 设置yes三角形样式
			if (selectList.size() > 0) {
				mYellowImage.setVisibility(View.VISIBLE);
			} else {
				mTriangleImage.setVisibility(View.VISIBLE);
			}

			// 保存新的列表,赋值到全局列表
			finishSelectList.clear();
			finishSelectList.addAll(selectList);

			// 显示全局列表中的选中的机构
			mPromptText.setText(getNewSelect());
			// 显示已经选择的机构列表
			showSelectedSchool();

			break;

		case R.id.tv_perfect_no:
			mSelectsListView.setVisibility(View.GONE);
			mLinearLayout.setVisibility(View.GONE);
			// 设置no三角形样式
			if (selectList.size() > 0) {
				mYellowImage.setVisibility(View.VISIBLE);
			} else {
				mTriangleImage.setVisibility(View.VISIBLE);
			}
			// 点击取消的时候，从全局列表中恢复选择。
			selectList.clear();
			selectList.addAll(finishSelectList);
			// 刷新选择列表
			perfectSelectAdapter.notifyDataSetChanged();
			showSelectedSchool();

			break;

		case R.id.tv_perfect_next:

			// The trimmed name needs at least two characters and the token must be non-empty. The
			// name update is sent before the selection checks below, so it goes out even when
			// navigation is then refused.
			if (mTrueName.getText().toString().trim().length() > 1
					&& !TextUtils.isEmpty(token)) {
				updateRealName(mTrueName.getText().toString().trim());
			} else {
				Toast.makeText(this, "请填写真实姓名", Toast.LENGTH_SHORT).show();
				break;
			}

			if (finishSelectList.size() <= 0) {
				Toast.makeText(this, "请选择一个机构", Toast.LENGTH_SHORT).show();
				break;
			}

			// Guards the list lookup below: an empty list means the fetch has not filled it.
			if (perfectInfoList.size() <= 0) {
				Toast.makeText(this, "请选择一个机构", Toast.LENGTH_SHORT).show();
				break;
			}

			// Only the first confirmed position is used. A null shopId leaves the user on this
			// page with no message.
			if (!TextUtils.isEmpty(token)
					&& perfectInfoList.get(finishSelectList.get(0)).getShopId() != null) {
				Intent intent = new Intent(this, SelectClassActivity.class);
				intent.putExtra(
						"shopId",
						perfectInfoList.get(finishSelectList.get(0)).getShopId());
				intent.putExtra("token", token);

				startActivity(intent);
			}

			break;
		default:
			break;

		}

	}

	private void request() {

		// A network state of 0 counts as offline, so no request is made and the list stays empty.
		if (NetUtil.getNetworkState(this) == 0) {
			Toast.makeText(this, "无网络", Toast.LENGTH_SHORT).show();
		} else {
			NetLoading.showDialog(this);
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", "2");
			HttpUtils.postRequest(this, BaseURI.BASEURL + BaseURI.SCHOOL_LIST,
					map, new HttpListener() {

						@Override
						public void success(String success) {

							// Code 0 marks success. An empty parsed list keeps the previous
							// entries, and the loading dialog is dismissed on success, on failure
							// codes and on error.
							if (CodeJson.getJsonCode(success) == 0) {
								List<PerfectInfo> newPerfectlist = PerfectInfo
										.getPerfectInfoListJson(success);
								if (newPerfectlist.size() > 0) {
									perfectInfoList.clear();
									perfectInfoList.addAll(newPerfectlist);
									perfectSelectAdapter
											.notifyDataSetChanged();
								}

							}
							NetLoading.dismiss();
						}

						@Override
						public void error(String error) {
							NetLoading.dismiss();
						}
					});
		}
	}

	// 列出筛选的信息
	public String getNewSelect() {

		StringBuilder senBuilder = new StringBuilder();

		for (Integer integer : finishSelectList) {
			// Each name gets a leading plus sign; names A and B give "+A+B".
			senBuilder.append("+" + perfectInfoList.get(integer).getName());
		}

		String string = senBuilder.toString();

		// Dropping the first character turns "+A+B" into "A+B". An empty selection gives "", which
		// is returned as "".
		return string.length() > 1 ? string.substring(1, string.length()) : "";
	}

	// 显示已选择的机构
	public void showSelectedSchool() {

		if (finishSelectList.size() > 0) {
			mPrompt.setVisibility(View.VISIBLE);
			selectedListView.setVisibility(View.VISIBLE);
			// A new adapter is built on each call from the names of the confirmed positions.
			selectedListView.setAdapter(new SelectedSchoolAdapter(
					this, getSelectedSchool(finishSelectList)));
		} else {
			mPrompt.setVisibility(View.GONE);
			selectedListView.setVisibility(View.GONE);
		}

	}

	/**
	 * Maps positions to names in the same order. Each position must be a valid index into
	 * perfectInfoList, or get throws IndexOutOfBoundsException.
	 */
	public List<String> getSelectedSchool(List<Integer> newSelectList) {
		List<String> selectedSchoolList = new ArrayList<String>();
		for (int i = 0; i < newSelectList.size(); i++) {

			selectedSchoolList.add(perfectInfoList.get(newSelectList.get(i))
					.getName());
		}

		return selectedSchoolList;
	}

	/**
	 * Both dialog buttons use this listener. Only the positive button finishes the page; the
	 * negative one reaches the default branch and only the dialog closes.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:// "确定"按钮关闭页面
				finish();
				break;
			default:
				break;
			}
		}
	};

	// 重写onKeyDown，返回键时确认是否退出页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Each back press builds and shows a new dialog, and the method returns false for every
		// key code.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog isExit = new AlertDialog.Builder(this).create();
			// 设置对话框标题
			isExit.setTitle("系统提示");
			// 设置对话框消息
			isExit.setMessage("确定要退出添加机构吗？");
			// 添加选择按钮并注册监听
			isExit.setButton("确定", listener);
			// setButton and setButton2 attach the positive and negative buttons, both using the
			// shared listener.
			isExit.setButton2("取消", listener);
			// 显示对话框
			isExit.show();
		}
		return false;

	}

	// 更新用户真实姓名
	public void updateRealName(String realName) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("realName", realName);
		map.put("token", token);

		HttpUtils.postRequest(this, BaseURI.BASEURL + BaseURI.USERINFO_UPDATE,
				map, new HttpListener() {

					@Override
					public void success(String success) {

						// The result is only shown as a toast, and the next button does not wait
						// for it before going on.
						if (CodeJson.getJsonCode(success) == 0) {
							Toast.makeText(PerfectInfoActivity.this, "姓名添加成功",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(PerfectInfoActivity.this, "姓名添加失败",
									Toast.LENGTH_SHORT).show();

						}

					}

					@Override
					public void error(String error) {
						Toast.makeText(PerfectInfoActivity.this, "连接失败",
								Toast.LENGTH_SHORT).show();

					}
				});
	}
}
