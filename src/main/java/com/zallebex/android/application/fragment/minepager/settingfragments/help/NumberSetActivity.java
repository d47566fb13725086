/*
 * Fills the help page of OtherSetActivity with the account topic. After the parent's onCreate, it
 * writes an intro line and three numbered steps into the tv_activity_other_set_back view.
 */
package com.zallebex.android.application.fragment.minepager.settingfragments.help;

import android.os.Bundle;
import android.widget.TextView;

import com.zallebex.android.application.R;

/**
 * 设置  帮助页  账号问题
 */
public class NumberSetActivity extends OtherSetActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_activity_other_set_back)).setText("      账号即注册时填写的手机号码。\n"+
                "    （1）忘记密码：在登录页点击“忘记密码？”，填写手机号码、短信验证码和新密码即可重新设置。\n"+
                "    （2）修改密码：登录后进入“我的”—“设置”—“修改登录密码”，填写发送到本账号手机的验证码后设置新密码。\n"+
                "    （3）添加机构：在“我的”页面点击“添加机构”，选择机构和班级后提交申请，机构审核通过后重新登录即可。");
    }
}
