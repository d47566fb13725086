package com.zallebex.android.application.utils.listener;

import android.view.View;

/**
 * @deprecation 长点击
 */
public interface AdapterOnLongListener {
	// 长点击事件
	public boolean onLong(int position, View view);
}
