/*
 * Activity whose onCreate only makes the AutoLayoutActivity base call and sets no content view of
 * its own.
 */
package com.zallebex.android.application.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zhy.autolayout.AutoLayoutActivity;

public class Test extends AutoLayoutActivity {
    private TextView edtTxt_problem;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void setListener() {
    }
}
