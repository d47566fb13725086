/*
 * Fills the help page of OtherSetActivity with the messages topic. After the parent's onCreate, it
 * writes four numbered message types and a closing line about the full list into the
 * tv_activity_other_set_back view.
 */
package com.zallebex.android.application.fragment.minepager.settingfragments.help;

import android.os.Bundle;
import android.widget.TextView;

import com.zallebex.android.application.R;

/**
 * 设置  帮助页  消息问题
 */
public class MessageSetActivity extends OtherSetActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_activity_other_set_back)).setText("      “我的消息”分为以下几类：\n"+
                "    （1）通知：系统和机构发布的通知，点击可查看详情。\n"+
                "    （2）回复：别人对您文章的回复。\n"+
                "    （3）私信：别人发给您的私信，点击后可直接回复；在同学的个人主页点击“发私信”可给对方发私信。\n"+
                "    （4）申请：别人发给您的好友申请。\n"+
                "     “全部消息”中可查看所有类型的消息。");
    }
}
