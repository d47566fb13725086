/*
 * Stand-in for the AutoLayout library (com.zhy:autolayout), which no registry serves here.
 * Holds the design size that the manifest names (meta-data design_width / design_height) and the
 * screen size that layouts written in px for that design are scaled to.
 */
package com.zhy.autolayout.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

public class AutoLayoutConifg {
    private static final AutoLayoutConifg INSTANCE = new AutoLayoutConifg();

    private boolean useDeviceSize;
    private int designWidth;
    private int designHeight;
    private int screenWidth;
    private int screenHeight;

    public static AutoLayoutConifg getInstance() {
        return INSTANCE;
    }

    /** Scale to the whole display, the status bar included. */
    public void useDeviceSize() {
        useDeviceSize = true;
    }

    public void init(Context context) {
        if (designWidth > 0) {
            return;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            designWidth = meta.getInt("design_width");
            designHeight = meta.getInt("design_height");
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            throw new IllegalStateException("design_width and design_height meta-data are needed", e);
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        if (!useDeviceSize) {
            int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (id > 0) {
                screenHeight -= context.getResources().getDimensionPixelSize(id);
            }
        }
    }

    public float scaleX() {
        return (float) screenWidth / designWidth;
    }

    public float scaleY() {
        return (float) screenHeight / designHeight;
    }
}
