package com.zallebex.android.application.activity;

import com.zhy.autolayout.AutoLayoutActivity;

/**
 * 页面基类（忘记密码、课程信息、帮助详情等页面继承）
 */
public class BaseActivity extends AutoLayoutActivity {
}
