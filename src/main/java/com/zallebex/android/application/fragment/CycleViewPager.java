/*
 * Runs an image carousel inside a fragment. setData fills the ViewPager with the given image views
 * and adds one indicator dot per ADInfo, and each page change marks the matching dot through
 * infoIndex. In cycle mode, a jump posted once scrolling stops moves the pager off the extra copy
 * pages. The wheel runnable advances one page every time milliseconds unless the user dragged
 * within that period. onCreateView must run before setData, setWheel or setTime, because it
 * creates the pager, the indicator layout and the handler they use.
 */
package com.zallebex.android.application.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zallebex.android.application.R;
import com.zallebex.android.application.adapter.home.HorizontalVpAdapter;
import com.zallebex.android.application.utils.CycleViewPagerHandler;
import com.zallebex.android.application.utils.image.ADInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：可首尾循环、自动翻页，带圆点指示（首页、视频页）。
 * 循环时 views 首尾各多一张（最后一张在前，第一张在后），翻到这两张时停下后跳到对应的真实页。
 */
public class CycleViewPager extends Fragment implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private List<View> views;
    private List<ADInfo> infos;
    private ImageCycleViewListener listener;
    private CycleViewPagerHandler handler;
    private boolean isCycle;
    private boolean isWheel;
    /**
     * Auto-advance interval in milliseconds, 5000 by default; wheel also uses it as the quiet
     * period after a drag.
     */
    private int time = 5000;
    /**
     * 用户最后一次拖动的时间，之后 time 毫秒内不自动翻页
     */
    private long touchTime;

    /**
     * Reposts itself after every run, even when it skips a turn, so the loop continues until
     * setWheel(false) or onDestroyView removes it.
     */
    private Runnable wheel = new Runnable() {
        @Override
        public void run() {
            if (views.size() > 1 && System.currentTimeMillis() - touchTime >= time) {
                jumpFromCopy();
                // Moves forward one page with animation and wraps with the modulus: cycling with
                // five views, page 3 goes to copy page 4, which the idle jump then resets to page
                // 1; without cycling, page 2 of three wraps back to 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % views.size(), true);
            }
            handler.postDelayed(this, time);
        }
    };
    private Runnable jump = new Runnable() {
        @Override
        public void run() {
            jumpFromCopy();
        }
    };

    public interface ImageCycleViewListener {
        void onImageClick(ADInfo info, int position, View imageView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cycle_viewpager, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.vp_cycle_viewpager);
        indicatorLayout = (LinearLayout) view.findViewById(R.id.ll_cycle_viewpager_indicator);
        viewPager.setOnPageChangeListener(this);
        handler = new CycleViewPagerHandler(getActivity());
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(wheel);
        handler.removeCallbacks(jump);
    }

    /**
     * 在 setData 之前调用
     */
    public void setCycle(boolean isCycle) {
        this.isCycle = isCycle;
    }

    public boolean isCycle() {
        return isCycle;
    }

    /**
     * When cycling, infoIndex and jumpFromCopy expect views to hold infos.size() + 2 items, with
     * the last image first and the first image last; dots are made per info, not per view.
     */
    public void setData(List<ImageView> views, List<ADInfo> list, ImageCycleViewListener listener) {
        this.views = new ArrayList<View>(views);
        this.infos = list;
        this.listener = listener;
        indicatorLayout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            ImageView dot = new ImageView(getActivity());
            dot.setImageResource(R.drawable.screens_cycle_indicator);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(16, 16);
            params.setMargins(6, 0, 6, 0);
            indicatorLayout.addView(dot, params);
        }
        for (int i = 0; i < this.views.size(); i++) {
            final int position = i;
            this.views.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The info comes from the real page, while position is the raw pager index,
                    // copy pages included.
                    CycleViewPager.this.listener.onImageClick(infos.get(infoIndex(position)), position, v);
                }
            });
        }
        viewPager.setAdapter(new HorizontalVpAdapter(this.views, viewPager));
        viewPager.setCurrentItem(isCycle ? 1 : 0, false);
        showIndicator(viewPager.getCurrentItem());
    }

    public void setWheel(boolean isWheel) {
        this.isWheel = isWheel;
        // Removing first keeps repeated calls from running two loops at once.
        handler.removeCallbacks(wheel);
        if (isWheel) {
            handler.postDelayed(wheel, time);
        }
    }

    /**
     * 自动翻页间隔（毫秒）
     */
    public void setTime(int time) {
        this.time = time;
        setWheel(isWheel);
    }

    public void setIndicatorCenter() {
        // The cast expects the indicator's parent to be a RelativeLayout; addRule with 0 clears
        // the right alignment before centring.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicatorLayout.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        indicatorLayout.setLayoutParams(params);
    }

    /**
     * 页码对应的 infos 下标（循环时首尾两张是补位）
     */
    private int infoIndex(int position) {
        // With three infos and cycling, page 0 maps to index 2, pages 1 to 3 map to 0 to 2, and
        // page 4 maps back to 0.
        return isCycle ? (position - 1 + infos.size()) % infos.size() : position;
    }

    /**
     * 停在首尾补位页时，不带动画跳到它所补的真实页
     */
    private void jumpFromCopy() {
        int position = viewPager.getCurrentItem();
        if (isCycle && position == 0) {
            // Page 0 copies the last image, whose real page is views.size() - 2; the last page
            // copies the first image, whose real page is 1.
            viewPager.setCurrentItem(views.size() - 2, false);
        } else if (isCycle && position == views.size() - 1) {
            viewPager.setCurrentItem(1, false);
        }
    }

    private void showIndicator(int position) {
        int selected = infoIndex(position);
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            indicatorLayout.getChildAt(i).setSelected(i == selected);
        }
    }

    @Override
    public void onPageSelected(int position) {
        showIndicator(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            // Makes wheel skip its turns until time milliseconds have passed since this drag.
            touchTime = System.currentTimeMillis();
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
            // 滚动结束的回调里不直接改页，稍后再跳
            handler.post(jump);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
}
