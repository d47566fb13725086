package com.zallebex.android.application.utils.listener;

/**
 * @deprecation 图片查看器下标
 */
public interface SelectShowPosition {
	//图片查看器显示图片的下标
	public int select();
}
