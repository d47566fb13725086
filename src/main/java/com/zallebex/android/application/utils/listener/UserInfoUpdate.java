/*
 * Supplies a Bitmap and the UserInfo read from stored user data to user-info editing code.
 */
package com.zallebex.android.application.utils.listener;

import android.graphics.Bitmap;

import com.zallebex.android.application.bean.UserInfo;

/**
 * @deprecation 用户信息修改
 */
public interface UserInfoUpdate {
	//用户信息修改
	public Bitmap getBitMap();
	public UserInfo selectSPUser();
}
