package com.zallebex.android.application.utils.listener;

/**
 * @deprecation 信息处理
 */
public interface MessageListener {
	//发送消息
	public void sendMessage();
}
