/*
 * Owners set an adapter and an optional item listener, then call showAsDropDown with an anchor.
 * The adapter is notified before each show, and the ListView compares its count with the adapter's
 * on every layout. The popup is focusable and outside-touchable with a background set, so a tap
 * outside or the back key also closes it.
 */
package com.zallebex.android.application.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zallebex.android.application.adapter.SpinnerAdapter;

/**
 * Drop-down window listing the rows of a SpinnerAdapter; a tap closes it and reports the row.
 */
public class SpinnerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {
    private ListView mListView;
    /**
     * Kept alongside the ListView's copy so that layoutChildren and showAsDropDown can compare
     * against it and notify it.
     */
    private SpinnerAdapter spinnerAdapter;
    private SpinnerAdapter.IOnItemSelectListener mItemSelectListener;

    public SpinnerPopWindow(Context context) {
        super(context);
        // The callers change the adapter's list without notifying it (before and right after
        // showAsDropDown), so the list re-reads the adapter when its row count has changed.
        mListView = new ListView(context) {
            @Override
            protected void layoutChildren() {
                // getCount is the ListView's count from the last notification. Notifying on a
                // mismatch avoids the IllegalStateException ListView throws when the adapter count
                // changed unnoticed, but a change that keeps the count the same still shows stale
                // rows.
                if (spinnerAdapter != null && getCount() != spinnerAdapter.getCount()) {
                    spinnerAdapter.notifyDataSetChanged();
                }
                super.layoutChildren();
            }
        };
        mListView.setBackgroundColor(Color.WHITE);
        mListView.setOnItemClickListener(this);
        setContentView(mListView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // PopupWindow on older platforms dismisses on outside touch only when a background is set,
        // so a transparent one is given.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setAdapter(SpinnerAdapter adapter) {
        spinnerAdapter = adapter;
        mListView.setAdapter(adapter);
    }

    public void setItemListener(SpinnerAdapter.IOnItemSelectListener listener) {
        mItemSelectListener = listener;
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (spinnerAdapter != null) {
            // Rows changed while the window was hidden are drawn fresh on showing.
            spinnerAdapter.notifyDataSetChanged();
        }
        super.showAsDropDown(anchor);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The window closes before the listener runs; with no listener a tap only closes it.
        dismiss();
        if (mItemSelectListener != null) {
            mItemSelectListener.onItemClick(position);
        }
    }
}
