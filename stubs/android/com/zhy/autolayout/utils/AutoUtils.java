/*
 * Stand-in for the AutoLayout library (com.zhy:autolayout), which no registry serves here.
 * Scales a view tree laid out in px for the design size to the screen: sizes, margins and
 * paddings across by the width ratio, down by the height ratio, text by the width ratio.
 * Each view is scaled once; its tag key marks it.
 */
package com.zhy.autolayout.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zhy.autolayout.config.AutoLayoutConifg;

public class AutoUtils {
    private static final int SCALED = 0x7f7f0001;

    public static void autoSize(View view) {
        AutoLayoutConifg config = AutoLayoutConifg.getInstance();
        config.init(view.getContext());
        scale(view, config.scaleX(), config.scaleY());
    }

    private static void scale(View view, float sx, float sy) {
        if (view.getTag(SCALED) == null) {
            view.setTag(SCALED, Boolean.TRUE);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                if (params.width > 0) params.width = Math.max(1, Math.round(params.width * sx));
                if (params.height > 0) params.height = Math.max(1, Math.round(params.height * sy));
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) params;
                    m.setMargins(Math.round(m.leftMargin * sx), Math.round(m.topMargin * sy),
                            Math.round(m.rightMargin * sx), Math.round(m.bottomMargin * sy));
                }
                view.setLayoutParams(params);
            }
            view.setPadding(Math.round(view.getPaddingLeft() * sx), Math.round(view.getPaddingTop() * sy),
                    Math.round(view.getPaddingRight() * sx), Math.round(view.getPaddingBottom() * sy));
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                text.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, text.getTextSize() * sx);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scale(group.getChildAt(i), sx, sy);
            }
        }
    }
}
