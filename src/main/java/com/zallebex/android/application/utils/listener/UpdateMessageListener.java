/*
 * Declares two no-argument callbacks, nextTime and message, with no return value.
 */
package com.zallebex.android.application.utils.listener;

/**
 * @deprecation 白驭Dialog
 */
public interface UpdateMessageListener {
	public void  nextTime();
	public void  message();

}
