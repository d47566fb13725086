/*
 * Callback that returns the currently selected star value as an int.
 */
package com.zallebex.android.application.utils.listener;

/**
 * @deprecation 星星评价
 */
public interface StarSelected {
	public int selected();

}
