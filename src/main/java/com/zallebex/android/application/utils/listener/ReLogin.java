package com.zallebex.android.application.utils.listener;

/**
 * @deprecation 重新登录
 */
public interface ReLogin {
	//重登之后要干的事情
	public void success();

}
