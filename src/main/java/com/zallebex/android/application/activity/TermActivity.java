/*
 * Shows the activity_term layout and holds no data of its own. The back button only finishes the
 * activity, which returns to whichever screen started it.
 */
package com.zallebex.android.application.activity;

import android.os.Bundle;
import android.view.View;

import com.zallebex.android.application.R;
import com.zhy.autolayout.AutoLayoutActivity;

/**
 * 用户协议（注册页“同意”链接打开）
 */
public class TermActivity extends AutoLayoutActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_term);
        findViewById(R.id.ib_term_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
