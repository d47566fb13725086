/*
 * Feeds a list of strings to a dropdown, one centered TextView row per string. The list comes from
 * the two-argument constructor or from refreshData, which replaces it and calls
 * notifyDataSetChanged so the bound view redraws.
 */
package com.zallebex.android.application.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallebex.android.application.R;

import java.util.List;

/**
 * 一级下拉列表
 * 
 */
public class SpinnerAdapter extends BaseAdapter {

	private List<String> mObjects;
	private LayoutInflater inflater;

	/**
	 * Leaves mObjects null, so refreshData must run before the adapter is queried, or getCount
	 * fails.
	 */
	public SpinnerAdapter(Context pContext) {
		inflater = (LayoutInflater) pContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public SpinnerAdapter(Context pContext, List<String> pObjects) {
		mObjects = pObjects;
		inflater = (LayoutInflater) pContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The list is stored by reference, not copied, so later changes to pObjects appear after the
	 * next notify.
	 */
	public void refreshData(List<String> pObjects, int selIndex) {
		mObjects = pObjects;

		if (selIndex < 0) {
			selIndex = 0;
		}

		if (selIndex >= pObjects.size()) {
			selIndex = pObjects.size() - 1;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public Object getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row with no parent and leaves convertView unused.
		View v = inflater.inflate(R.layout.spinner_item_layout, null);
		TextView tv = (TextView) v.findViewById(R.id.textView);
		tv.setGravity(Gravity.CENTER);
		tv.setText(mObjects.get(position));
		return v;
	}

	public interface IOnItemSelectListener {
		public void onItemClick(int pos);
	}
}
