/*
 * Hosts three child lists (friends, my teachers and excellent teachers) switched by three tab
 * labels, plus a search bar that can be opened and closed. The children are created once and kept
 * at indexes 0, 1 and 2 in fragments. showPosition tracks which child is shown and also picks the
 * broadcast action a search sends. Searching does not query anything here: it sends a broadcast
 * with the trimmed box text under the extra "name". onCreateView runs initData before startShow,
 * which shows index 0.
 */
package com.zallebex.android.application.fragment.minepager;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallebex.android.application.R;
import com.zallebex.android.application.fragment.minepager.friendsfragments.MyFriendsFragment;
import com.zallebex.android.application.fragment.minepager.friendsfragments.MyTeachersFragment;
import com.zallebex.android.application.fragment.minepager.friendsfragments.PerfectTeachersFragment;
import com.zallebex.android.application.utils.BroadCastList;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友Fragment
 *
 */
public class FriendsFragment extends Fragment implements View.OnClickListener {

	private TextView mFriends; // 我的好友
	private TextView mTeachers; // 我的老师
	private TextView mPerfectteachers; // 优秀老师
	/**
	 * Starts at 0 to match startShow, and is only changed by the tab clicks after the swap is
	 * done.
	 */
	private int showPosition = 0; // 显示哪个fragment 0为好友，1为老师，2为优秀老师
	private List<Fragment> fragments; // 存储fragment
	private ImageView mBack; // 返回按钮
	private FragmentManager fragmentManager; // fragment的管理类
	// 搜索相关
	private EditText mSearch; // 搜索输入框
	private ImageView mSearchImage; // 搜索放大镜
	private ImageView mSearchImageOk; // 搜索确定
	private TextView mSearchTextBack; // 搜索返回按钮
	private LinearLayout mSearchLinearLayout; // 搜索布局

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_friends, container, false);
		// This fragment's own manager, not its child manager, runs the swaps of the child lists.
		fragmentManager = getFragmentManager();
		initView(view);
		initData();
		setListener();
		startShow();
		return view;
	}

	private void initView(View view) {
		mFriends = (TextView) view.findViewById(R.id.tv_fragmentfriends_myfriends);
		mTeachers = (TextView) view.findViewById(R.id.tv_fragmentfriends_myteachers);
		mPerfectteachers = (TextView) view.findViewById(R.id.tv_fragmentfriends_myperfectsteacher);
		mBack = (ImageView) view.findViewById(R.id.iv_userlist_friends_back);
		mSearch = (EditText) view.findViewById(R.id.et_friends_seach);
		mSearchImage = (ImageView) view.findViewById(R.id.iv_friends_seach);
		mSearchImageOk = (ImageView) view.findViewById(R.id.iv_friends_seach_ok);
		mSearchTextBack = (TextView) view.findViewById(R.id.tv_friends_seach_back);
		mSearchLinearLayout = (LinearLayout) view.findViewById(R.id.ll_friends_seach);
	}

	public void initData() {
		fragments = new ArrayList<>();
		MyFriendsFragment myFriendsFragment = new MyFriendsFragment();
		MyTeachersFragment myTeachersFragment = new MyTeachersFragment();
		PerfectTeachersFragment perfectTeachersFragment = new PerfectTeachersFragment();
		// The order of the adds gives the indexes that setFragment and showPosition use.
		fragments.add(myFriendsFragment);
		fragments.add(myTeachersFragment);
		fragments.add(perfectTeachersFragment);
	}

	public void setListener() {
		mFriends.setOnClickListener(this);
		mTeachers.setOnClickListener(this);
		mPerfectteachers.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mSearch.setOnClickListener(this);
		mSearchImage.setOnClickListener(this);
		mSearchImageOk.setOnClickListener(this);
		mSearchTextBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_userlist_friends_back:
			getActivity().finish();
			break;
		case R.id.iv_friends_seach_ok:
			// Since showPosition is always 0, 1 or 2, exactly one of these three blocks sends a
			// broadcast per tap.
			if (showPosition == 0) { //我的好友
				Intent search = new Intent(BroadCastList.FRIENDS_SEARCH);
				search.putExtra("name", getSearchText());
				getActivity().sendBroadcast(search);
			}
			if (showPosition == 1) { //我的老师
				Intent search = new Intent(BroadCastList.MY_TEACHER_SEARCH);
				search.putExtra("name", getSearchText());
				getActivity().sendBroadcast(search);
			}
			if (showPosition == 2) { //优秀老师
				Intent search = new Intent(BroadCastList.SCHOOL_TEACHER_SEARCH);
				search.putExtra("name", getSearchText());
				getActivity().sendBroadcast(search);
			}
			
			break;
		// Opening the search shows the bar and its back text and hides the magnifier. The back
		// text reverses this, and the typed text is kept.
		case R.id.iv_friends_seach:
			mSearchLinearLayout.setVisibility(View.VISIBLE);
			mSearchTextBack.setVisibility(View.VISIBLE);
			mSearchImage.setVisibility(View.GONE);
			break;
		case R.id.tv_friends_seach_back:
			mSearchTextBack.setVisibility(View.GONE);
			mSearchLinearLayout.setVisibility(View.GONE);
			mSearchImage.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_fragmentfriends_myfriends:
			// The guard skips a replace of the child already shown. All three labels are
			// recolored, so only one stays highlighted.
			if (showPosition != 0) {
				setSelectedTextView(mFriends); // 设置选中的fragment颜色
				setNoSelectedTextView(mTeachers); // 设置没有选中fragment颜色
				setNoSelectedTextView(mPerfectteachers); // 设置没有选中fragment颜色
				setFragment(0); // 显示哪个fragment
				showPosition = 0; // 哪个fragment被选中
			}
			break;
		case R.id.tv_fragmentfriends_myteachers:
			if (showPosition != 1) {
				setNoSelectedTextView(mFriends);
				setSelectedTextView(mTeachers);
				setNoSelectedTextView(mPerfectteachers);
				setFragment(1);
				showPosition = 1;
			}
			break;
		case R.id.tv_fragmentfriends_myperfectsteacher:
			if (showPosition != 2) {
				setNoSelectedTextView(mFriends);
				setNoSelectedTextView(mTeachers);
				setSelectedTextView(mPerfectteachers);
				setFragment(2);
				showPosition = 2;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取搜索框中的信息
	 * 
	 * @return 搜索框中的值
	 */
	public String getSearchText() {
		return mSearch.getText().toString().trim();
	}

	/**
	 * 设置fragment的显示
	 * 
	 * @param position
	 *            fragment位置
	 */
	public void setFragment(int position) {
		// position must be 0, 1 or 2; any other value makes List.get throw.
		fragmentManager.beginTransaction().replace(R.id.ll_fragmentfriends_fragments, fragments.get(position)).commit();
	}

	/**
	 * 初始显示我的好友
	 */
	public void startShow() {
		// Matches setFragment(0), but only the friends label is recolored; the other two keep the
		// colors from the layout until the first tab switch.
		fragmentManager.beginTransaction().replace(R.id.ll_fragmentfriends_fragments, fragments.get(0)).commit();
		setSelectedTextView(mFriends);
	}

	/**
	 * 设置被选中控件显示的颜色
	 * 
	 * @param textView
	 *            选中控件
	 */
	public void setSelectedTextView(TextView textView) {
		// A selected label is white text on orange; setNoSelectedTextView gives gray text on
		// white.
		textView.setTextColor(Color.parseColor("#FFFFFF"));
		textView.setBackgroundColor(Color.parseColor("#FFA500")); // 设置颜色

	}

	/**
	 * 设置未被选中控件显示的颜色
	 * 
	 * @param textView
	 *            未选中控件
	 */
	public void setNoSelectedTextView(TextView textView) {
		textView.setTextColor(Color.parseColor("#888888")); // 设置颜色
		textView.setBackgroundColor(Color.parseColor("#FFFFFF"));
	}
}
