package com.zallebex.android.application.utils.listener;

/**
 * @deprecation 网络请求回调
 */
public interface HttpListener {
	//网络请求成功回调
	public void success(String result);
	//网络请求失败回调
	public void error(String result);
}
