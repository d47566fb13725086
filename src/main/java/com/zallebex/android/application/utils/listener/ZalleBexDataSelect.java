package com.zallebex.android.application.utils.listener;

/**
 * @deprecation 选择发送数据的下表位置
 */
public interface ZalleBexDataSelect {
	//选择发送数据的下表位置
	public int selectPosition();
}
