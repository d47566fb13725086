/*
 * Turns pages by itself through a Handler runnable that advances the ViewPager every CYCLE_DELAY
 * and reposts itself until stopImageCycle removes it. A page-change listener keeps one selected
 * dot in step with the page. dispatchTouchEvent suspends turning while a finger is down.
 * setImageResources installs the list, the listener and a fresh adapter, and that adapter relies
 * on the listener both to load each picture and to handle its taps. Calling startImageCycle before
 * setImageResources only reposts without turning, since the initial list is empty.
 */
package com.zallebex.android.application.utils.image;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zallebex.android.application.R;

import java.util.ArrayList;

/**
 * Banner: pages through pictures by itself, with a dot per picture. The listener loads each
 * picture and hears taps.
 */
public class ImageCycleView extends FrameLayout {
    /**
     * Milliseconds between turns; it is also the wait before the first turn after a start or a
     * finger release.
     */
    private static final int CYCLE_DELAY = 3000;

    private ViewPager mViewPager;
    private LinearLayout mDotGroup;
    /**
     * Starts empty so the cycle task and getCount see size 0 before setImageResources, which then
     * holds the caller's list by reference.
     */
    private ArrayList<ADInfo> mInfoList = new ArrayList<ADInfo>();
    private ImageCycleViewListener mListener;
    /**
     * Bound to the looper of the thread that constructs the view, so the cycle task runs there.
     */
    private Handler mHandler = new Handler();

    private Runnable mCycleTask = new Runnable() {
        @Override
        public void run() {
            // With zero or one picture there is nothing to turn to, but the task still reposts
            // itself. Example: with 4 pictures on page 3, (3 + 1) % 4 = 0 wraps to the first page.
            if (mInfoList.size() > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mInfoList.size());
            }
            mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
        }
    };

    public ImageCycleView(Context context) {
        this(context, null);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mDotGroup = new LinearLayout(context);
        mDotGroup.setOrientation(LinearLayout.HORIZONTAL);
        mDotGroup.setGravity(Gravity.CENTER);
        // Dots sit over the bottom of the pager; this 12 margin, the 14 by 14 dot size and the 6
        // side margins are raw pixels.
        LayoutParams dotParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        dotParams.bottomMargin = 12;
        addView(mDotGroup, dotParams);
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Selects exactly the dot whose index equals the page, which needs one dot per
                // picture as setImageResources creates them.
                for (int i = 0; i < mDotGroup.getChildCount(); i++) {
                    mDotGroup.getChildAt(i).setSelected(i == position);
                }
            }
        });
    }

    public void setImageResources(ArrayList<ADInfo> infoList, ImageCycleViewListener listener) {
        mInfoList = infoList;
        mListener = listener;
        // Old dots are removed so that a second call with a new list leaves no extra dots.
        mDotGroup.removeAllViews();
        for (int i = 0; i < infoList.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(14, 14);
            params.leftMargin = 6;
            params.rightMargin = 6;
            dot.setBackgroundResource(R.drawable.views_cycle_dot);
            // The first dot starts selected because the new adapter shows page 0 and setting an
            // adapter does not call onPageSelected.
            dot.setSelected(i == 0);
            mDotGroup.addView(dot, params);
        }
        // A new adapter on each call makes the pager rebuild its pages from the new list.
        mViewPager.setAdapter(new ImageCycleAdapter());
    }

    /**
     * Starts (or restarts) turning the pages.
     */
    public void startImageCycle() {
        // Removing first leaves a single pending task, so repeated starts, one per finger release,
        // never stack runnables and speed up turning.
        mHandler.removeCallbacks(mCycleTask);
        mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
    }

    /**
     * Stops turning the pages.
     */
    public void stopImageCycle() {
        mHandler.removeCallbacks(mCycleTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // no turning while a finger is on the banner
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            stopImageCycle();
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // CANCEL also restarts so an interrupted touch does not leave the banner stopped; the
            // next turn comes a full CYCLE_DELAY after release.
            startImageCycle();
        }
        // The event is still passed on so the pager can swipe and the pictures receive taps.
        return super.dispatchTouchEvent(ev);
    }

    private class ImageCycleAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mInfoList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by the ImageView that instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // info and position are captured per page, so a tap reports the slot the page was
            // built for.
            final ADInfo info = mInfoList.get(position);
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mListener is called without a null check, so setImageResources needs a
                    // non-null listener.
                    mListener.onImageClick(info, position, v);
                }
            });
            container.addView(imageView);
            // The view only supplies the url and the target; the listener does the loading, and it
            // runs again whenever the pager recreates a page it had destroyed.
            mListener.displayImage(info.getUrl(), imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages the pager has dropped are detached so that it can recreate them later.
            container.removeView((View) object);
        }
    }

    /**
     * Implemented by the banner's owner: one method hears taps with the slot, its index and the
     * tapped view, and the other fills an ImageView from a url.
     */
    public interface ImageCycleViewListener {
        void onImageClick(ADInfo info, int position, View imageView);

        void displayImage(String imageURL, ImageView imageView);
    }
}
