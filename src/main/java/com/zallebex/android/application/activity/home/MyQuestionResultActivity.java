/*
 * Only shows the activity_result_question_my layout, with no data, listeners or state of its own.
 */
package com.zallebex.android.application.activity.home;

import android.os.Bundle;

import com.zallebex.android.application.R;
import com.zhy.autolayout.AutoLayoutActivity;

public class MyQuestionResultActivity extends AutoLayoutActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_question_my);
    }
}
