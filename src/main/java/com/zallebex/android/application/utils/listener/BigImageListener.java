package com.zallebex.android.application.utils.listener;

import android.graphics.Bitmap;

/**
 * @deprecation 照片大图查看
 */
public interface BigImageListener {
	//大图
	public void bigImage(Bitmap bitmap);
}
