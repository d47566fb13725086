/*
 * Shows one image from the "imageUrl" extra over the whole screen with no title bar, loaded
 * through ImageLoader's shared instance. Tapping the image finishes the activity.
 */
package com.zallebex.android.application.activity.home;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallebex.android.application.R;
import com.zhy.autolayout.AutoLayoutActivity;

/**
 * 全屏查看图片（extra "imageUrl"），点击关闭
 */
public class PhotoPreviewActivity extends AutoLayoutActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so both window calls come
        // before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);
        ImageView image = (ImageView) findViewById(R.id.iv_photo_preview);
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("imageUrl"), image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
