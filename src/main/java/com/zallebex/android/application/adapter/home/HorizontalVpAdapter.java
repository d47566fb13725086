/*
 * Serves a fixed list of prebuilt views as pages. instantiateItem attaches a view to the pager and
 * returns the view itself as the page key, which isViewFromObject matches by identity. destroyItem
 * detaches the view, so the same views are reused rather than rebuilt.
 */
package com.zallebex.android.application.adapter.home;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the related-video pager: one prepared view per page.
 */
public class HorizontalVpAdapter extends PagerAdapter {
    private List<View> mViews;
    private ViewPager mViewPager;

    public HorizontalVpAdapter(List<View> views, ViewPager viewPager) {
        this.mViews = views;
        this.mViewPager = viewPager;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // A view can have only one parent, so destroyItem's removeView is what lets a page be
        // added again.
        mViewPager.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mViewPager.removeView((View) object);
    }
}
