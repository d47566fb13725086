/*
 * Shows the application-submitted screen. On creation it broadcasts PERFECTADD_FINISH, and its
 * login link opens LoginActivity and then finishes this screen.
 */
package com.zallebex.android.application.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zallebex.android.application.R;
import com.zallebex.android.application.utils.BroadCastList;
import com.zhy.autolayout.AutoLayoutActivity;

/**
 * 入班申请已提交：等待机构审核，关闭添加机构的各页面，返回登录
 */
public class AxaminationActivity extends AutoLayoutActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_axamination);
        // This is sent from onCreate, so it goes out again each time the activity is recreated,
        // such as after a rotation.
        sendBroadcast(new Intent(BroadCastList.PERFECTADD_FINISH));
        findViewById(R.id.tv_axamination_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AxaminationActivity.this, LoginActivity.class));
                // Finishing here stops Back on the login screen from returning to this page.
                finish();
            }
        });
    }
}
