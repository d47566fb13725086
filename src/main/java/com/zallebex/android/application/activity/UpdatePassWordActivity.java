/*
 * Activity that only inflates the activity_update_pass_word layout on creation, adding no
 * listeners, requests or other behaviour of its own.
 */
package com.zallebex.android.application.activity;

import android.os.Bundle;

import com.zallebex.android.application.R;
import com.zhy.autolayout.AutoLayoutActivity;

public class UpdatePassWordActivity extends AutoLayoutActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pass_word);
    }
}
