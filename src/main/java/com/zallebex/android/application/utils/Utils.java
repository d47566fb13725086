package com.zallebex.android.application.utils;

import android.content.Context;

/**
 * Screen size helpers.
 */
public class Utils {

    /**
     * 屏幕宽度（像素）
     */
    public static int getWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
