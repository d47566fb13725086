/*
 * Fills the help page of OtherSetActivity with the post-sharing topic, writing three numbered
 * steps into tv_activity_other_set_back once the parent's onCreate has run.
 */
package com.zallebex.android.application.fragment.minepager.settingfragments.help;

import android.os.Bundle;
import android.widget.TextView;

import com.zallebex.android.application.R;

/**
 * 设置  帮助页  文章分享问题
 */
public class ShareSetActivity extends OtherSetActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_activity_other_set_back)).setText("      （1）发帖：在首页点击“分享”进入校园圈，点击“发帖”，填写标题、选择类型并填写内容后发布。\n"+
                "    （2）回复：在校园圈中点击帖子查看详情，在下方输入内容即可回复。\n"+
                "    （3）我的文章：进入“我的”—“我的文章”，可查看自己发布的帖子和回复。");
    }
}
