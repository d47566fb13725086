package com.zallebex.android.application.utils.listener;

/**
 * @deprecation 白驭Dialog
 */
public interface UpdateMessageListner {
	public void  nextTime();
	public void  message();

}
