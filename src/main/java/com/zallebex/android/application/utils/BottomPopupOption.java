/*
 * Shows a popup of option buttons at the bottom of an activity window, dims the window behind it,
 * and reports taps by index. A caller builds it with a context and either a type or a title,
 * supplies option texts and a listener, then calls showPopupWindow. That method inflates the
 * layout, fills it through addView, wraps it in a PopupWindow and shows it. Opening animates the
 * host window's alpha down and the dismiss listener animates it back, so the dimming stays paired
 * with each show and dismiss.
 */
package com.zallebex.android.application.utils;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zallebex.android.application.R;

/**
 * 底部PopupWindow
 */

public class BottomPopupOption {
    private PopupWindow mPopupWindow;
    private Context mContext;
    
    private String mTitle;
    private int type = 0; // 0、1 普通选项（1 时前两项变色） 2-选择项

    // 各个按钮文本
    private String[] options;

    private int[] Colors;

    /**
     * Receives the zero-based index of the tapped option within the array given to setItemText; a
     * tap does not dismiss the popup by itself.
     */
    public interface onPopupWindowItemClickListener {
        void onItemClick(int position);
    }

    // 监听
    private onPopupWindowItemClickListener itemClickListener;

    /**
     * The title stays null here, so addView hides the title view.
     */
    public BottomPopupOption(Context mContext, int type) {
        this.mContext = mContext;
        this.type = type;
    };

    /**
     * Leaves type at 0: the plain option list with a visible cancel button.
     */
    public BottomPopupOption(Context context, String title) {
        this.mContext = context;
        this.mTitle = title;
    }

    public void setItemClickListener(
            onPopupWindowItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Option order defines the indices later passed to onItemClick, and addView reads the array
     * only inside showPopupWindow, so set it before showing.
     */
    public void setItemText(String... text) {
        this.options = text;
    }

    public void setColors(int... color) {
        this.Colors = color;
    }

    /**
     * Fills the inflated popup root in this order: cancel button, then title or its hiding, then
     * one inflated row per option appended to layout_popup_add in array order. A null or empty
     * option array leaves only the title and cancel button.
     */
    private void addView(View v) {
        LinearLayout lin_layout = (LinearLayout) v
                .findViewById(R.id.layout_popup_add);
        TextView tv_pop_title = (TextView) v.findViewById(R.id.tv_popup_title);
         Button btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
        if (type == 2) {
            btn_cancel.setVisibility(View.GONE);
        }
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        if (mTitle != null) {
            tv_pop_title.setText(mTitle);
        } else {
            tv_pop_title.setVisibility(View.GONE);
        }

        if (options != null && options.length > 0) {// 添加选项
            for (int i = 0; i < options.length; i++) {
                View item = null;
                Button btn_txt = null;
                if (type == 0) {
                    item = LayoutInflater.from(mContext).inflate(
                            R.layout.basetools_popup_item, null);

                    btn_txt = (Button) item
                            .findViewById(R.id.btn_popup_option);
                } else if (type == 1) {
                    item = LayoutInflater.from(mContext).inflate(
                            R.layout.basetools_popup_item, null);
                    btn_txt = (Button) item
                            .findViewById(R.id.btn_popup_option);
                } else if (type == 2) {
                    item = LayoutInflater.from(mContext).inflate(
                            R.layout.basetools_popup_select_item, null);
                    btn_txt = (Button) item
                            .findViewById(R.id.btn_popup_select_option);
                }
                btn_txt.setText(options[i]);
                // For type 1 the first option turns grey at 15sp and the second turns blue; any
                // later options keep the layout's default style.
                if (type == 1 && i == 0) {
                    btn_txt.setTextColor(Color.parseColor("#C7C7C7"));
                    btn_txt.setTextSize(15f);

                }
                if (type == 1 && i == 1) {
                    btn_txt.setTextColor(Color.parseColor("#3AB2FF"));
                }
                // Copies the loop index into a final local for the anonymous listener, so tapping
                // the third option reports 2.
                final int finalI = i;
                btn_txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(finalI);
                        }
                    }
                });
                lin_layout.addView(item);
            }

        }
    }

    /**
     * Each call inflates a fresh view and replaces mPopupWindow, so dismiss acts only on the most
     * recently shown popup.
     */
    public void showPopupWindow() {
        View popupWindow_view = LayoutInflater.from(mContext).inflate(
                R.layout.basetools_popup_bottom, null);
        addView(popupWindow_view);

        mPopupWindow = new PopupWindow(popupWindow_view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        // A non-null background together with focusable and outside-touchable lets a touch outside
        // the popup, or the back key, dismiss it. That dismissal fires the listener below.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);

        // 添加pop窗口关闭事件
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setWindowAlpha(false);
            }
        });

        // 设置好参数之后再show
        show(popupWindow_view);

    }

    /**
     * 显示在窗口底部
     *
     */
    private void show(View v) {
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            // Gravity.BOTTOM with offsets 0,0 pins the full-width popup to the window's bottom
            // edge.
            mPopupWindow.showAtLocation(v,
                    Gravity.BOTTOM, 0, 0);
        }
        setWindowAlpha(true);
    }

    /***
     * 关闭弹出窗
     */
    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * @param isopen
     *            是否开启 透明度改变
     */
    public void setWindowAlpha(final boolean isopen) {
        // mContext must be an Activity, since its Window is what gets animated; below API 11
        // nothing happens and the window stays fully opaque. Opening animates alpha from 1.0 to
        // 0.5 and closing from 0.5 to 1.0, each over 400 ms. Every frame's value is written back
        // through setAttributes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            final Window window = ((Activity) mContext).getWindow();
            final WindowManager.LayoutParams lp = window.getAttributes();
            window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            ValueAnimator animator = null;
            if (isopen) {
                animator = ValueAnimator.ofFloat(1.0f, 0.5f); // 透明度由小到大
            } else {
                animator = ValueAnimator.ofFloat(0.5f, 1.0f); // 透明度由大到小
            }
            animator.setDuration(400);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    lp.alpha = (Float) animation.getAnimatedValue();
                    window.setAttributes(lp);
                }
            });
            animator.start();
        }
    }

}
