/*
 * Fills the help page of OtherSetActivity with the friends topic. After the parent's onCreate has
 * run, it replaces the text of the tv_activity_other_set_back view with three numbered steps.
 */
package com.zallebex.android.application.fragment.minepager.settingfragments.help;

import android.os.Bundle;
import android.widget.TextView;

import com.zallebex.android.application.R;

/**
 * 设置  帮助页  好友问题
 */
public class FreindsSetActivity extends OtherSetActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_activity_other_set_back)).setText("      （1）添加好友：在同学的个人主页点击“加好友”，发送好友申请，等待对方同意。\n"+
                "    （2）处理申请：收到的好友申请在“我的消息”—“申请”中，可以选择添加或忽略。\n"+
                "    （3）查看好友：进入“我的”—“我的学习圈”，可查看我的好友、我的老师和本机构的优秀老师，点击搜索可按名字查找。");
    }
}
