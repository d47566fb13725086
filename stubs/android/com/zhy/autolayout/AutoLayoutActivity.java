/*
 * Stand-in for the AutoLayout library (com.zhy:autolayout), which no registry serves here.
 * An Activity whose content, written in px for the design size, is scaled to the screen
 * whenever views are added to it (its own layout, fragments' and rows').
 */
package com.zhy.autolayout;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.zhy.autolayout.utils.AutoUtils;

public class AutoLayoutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View content = getWindow().getDecorView().findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                AutoUtils.autoSize(content);
            }
        });
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        AutoUtils.autoSize(getWindow().getDecorView().findViewById(android.R.id.content));
    }
}
