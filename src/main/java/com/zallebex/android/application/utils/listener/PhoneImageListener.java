package com.zallebex.android.application.utils.listener;

import android.content.Intent;

/**
 * @deprecation 本地获取图片
 */
public interface PhoneImageListener {
	//接收照片
	public void result(int resultCode,int requestCode,Intent intent);
}
