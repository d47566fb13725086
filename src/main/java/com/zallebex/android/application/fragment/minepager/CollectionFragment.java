/*
 * Switches a container between two child fragments, a course list and an article list, through two
 * tab labels, and closes the activity from a back button. The children are created once in
 * initData and kept in mFragments at fixed indexes. mShowPosition records which child is in the
 * container, so tapping the current tab does nothing. onCreateView must run initData before
 * setStartInfo, which puts index 0 in the container.
 */
package com.zallebex.android.application.fragment.minepager;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallebex.android.application.R;
import com.zallebex.android.application.fragment.minepager.collectionfragments.ArticleFragment;
import com.zallebex.android.application.fragment.minepager.collectionfragments.CourseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏Fragment
 *
 */
public class CollectionFragment extends Fragment implements View.OnClickListener {

	private TextView mCollectionCurse;// 收藏课程
	private TextView mCollectionArticle;// 收藏文章
	/**
	 * Starts at 0 to match the child that setStartInfo puts in the container.
	 */
	private int mShowPosition = 0; // 当前显示的fragment位置
	private List<Fragment> mFragments; // fragment数据结构
	private ImageView mBack; // 返回按钮
	private FragmentManager manager; // fragment管理类

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_collection, container, false);
		// The manager comes from the hosting activity, so the children are added to the activity's
		// fragment manager using a container id from this fragment's layout.
		manager = getActivity().getFragmentManager();
		initView(view);
		initData();
		setListener();
		setStartInfo();
		return view;
	}

	private void initView(View view) {
		mCollectionCurse = (TextView) view.findViewById(R.id.tv_collectionfragment_curse);
		mCollectionArticle = (TextView) view.findViewById(R.id.tv_collectionfragment_article);
		mBack = (ImageView) view.findViewById(R.id.iv_minecollection_back);
	}

	public void initData() {
		mFragments = new ArrayList<>();
		ArticleFragment articleFragment = new ArticleFragment();
		CourseFragment courseFragment = new CourseFragment();
		// The order of the adds sets the indexes used by onClick and setStartInfo: course is 0,
		// article is 1.
		mFragments.add(courseFragment);
		mFragments.add(articleFragment);
	}

	public void setListener() {
		mCollectionCurse.setOnClickListener(this);
		mCollectionArticle.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_minecollection_back:
			getActivity().finish();
			break;
		case R.id.tv_collectionfragment_curse:
			// replace swaps out whichever child is shown. The chosen label is then marked selected
			// with an orange background, and the other label gets gray.
			if (mShowPosition != 0) {
				manager.beginTransaction().replace(R.id.ll_collectionfragment_fragments, mFragments.get(0)).commit();
				mShowPosition = 0;
				mCollectionCurse.setSelected(true);
				mCollectionArticle.setSelected(false);
				mCollectionCurse.setBackgroundColor(Color.parseColor("#FFA500")); // 设置被选择的颜色
				mCollectionArticle.setBackgroundColor(Color.parseColor("#E5E5E5"));// 设置没有被选择的颜色
			}
			break;
		case R.id.tv_collectionfragment_article:
			if (mShowPosition != 1) {
				manager.beginTransaction().replace(R.id.ll_collectionfragment_fragments, mFragments.get(1)).commit();
				mShowPosition = 1;
				mCollectionArticle.setSelected(true);
				mCollectionCurse.setSelected(false);
				mCollectionCurse.setBackgroundColor(Color.parseColor("#E5E5E5"));
				mCollectionArticle.setBackgroundColor(Color.parseColor("#FFA500"));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * mShowPosition is already 0 here, so a later tap on the course label is ignored until the
	 * article tab is chosen.
	 */
	public void setStartInfo() {
		manager.beginTransaction().replace(R.id.ll_collectionfragment_fragments, mFragments.get(0)).commit();
		mCollectionCurse.setSelected(true);
	}
}
