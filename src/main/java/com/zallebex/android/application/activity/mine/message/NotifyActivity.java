/*
 * Shows the message-notification screen by inflating its layout; it loads no data and holds no
 * state or listeners.
 */
package com.zallebex.android.application.activity.mine.message;

import android.os.Bundle;

import com.zallebex.android.application.R;
import com.zhy.autolayout.AutoLayoutActivity;

/**
 * 消息通知
 * 
 */
public class NotifyActivity extends AutoLayoutActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notify);
	}
}
