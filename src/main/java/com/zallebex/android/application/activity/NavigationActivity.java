/*
 * Builds one intro page for each entry of three parallel arrays and hands the pages to
 * HorizontalVpAdapter. The register button shows only while the last page is selected. The button
 * opens RegisterActivity but leaves this screen open. The screen closes only when a
 * NAVIGATION_DISMISS broadcast reaches the receiver, which is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.zallebex.android.application.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zallebex.android.application.R;
import com.zallebex.android.application.adapter.home.HorizontalVpAdapter;
import com.zallebex.android.application.utils.BroadCastList;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动的引导页：几页介绍，最后一页去注册；收到 NAVIGATION_DISMISS（注册页打开时发出）后关闭
 */
public class NavigationActivity extends AutoLayoutActivity {

    /**
     * Entry i of titles, texts and colors makes page i. The loop runs over titles.length, so the
     * other two arrays need at least as many entries.
     */
    private String[] titles = {"名师答疑", "课程安排", "学习圈"};
    private String[] texts = {"拍照或文字提问，老师为你解答", "今日课程、课程日历一目了然", "和同学分享经验、交流学习"};
    /**
     * Each string goes through Color.parseColor, which throws IllegalArgumentException if the
     * string is malformed.
     */
    private String[] colors = {"#3AB2FF", "#FFA500", "#059FDF"};
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_navigation);
        final TextView register = (TextView) findViewById(R.id.tv_navigation_register);
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            View page = LayoutInflater.from(this).inflate(R.layout.item_navigation_page, null);
            page.setBackgroundColor(Color.parseColor(colors[i]));
            ((TextView) page.findViewById(R.id.tv_navigation_page_title)).setText(titles[i]);
            ((TextView) page.findViewById(R.id.tv_navigation_page_text)).setText(texts[i]);
            pages.add(page);
        }
        viewPager.setAdapter(new HorizontalVpAdapter(pages, viewPager));
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three titles, the button is visible only at position 2. This listener is
                // not called for the first page shown, so the button's starting visibility comes
                // from the layout.
                register.setVisibility(position == titles.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NavigationActivity.this, RegisterActivity.class));
            }
        });
        registerReceiver(broadcastReceiver, new IntentFilter(BroadCastList.NAVIGATION_DISMISS));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This must pair with the registerReceiver call in onCreate, because unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        unregisterReceiver(broadcastReceiver);
    }
}
