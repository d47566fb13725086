/*
 * Two callbacks that report an agree or ignore choice for a list position.
 */
package com.zallebex.android.application.utils.listener;

/**
 * @deprecation 好友
 */
public interface FriendListener {
	public void agree(int position);
	public void ignore(int position);
}
