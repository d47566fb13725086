/*
 * Asks for the SMS code; the prompt shows the logged-in user's name from MyApplication. On Next it
 * passes the trimmed code to SettingActivity with position 0, then finishes. An empty code only
 * shows a toast and keeps the page.
 */
package com.zallebex.android.application.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.mine.SettingActivity;
import com.zhy.autolayout.AutoLayoutActivity;

/**
 * 修改登录密码：填写发到账号手机的短信验证码，再进入设置新密码页（SettingActivity position 0）
 */
public class PasswordActivity extends AutoLayoutActivity implements View.OnClickListener {

    private EditText mCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        mCode = (EditText) findViewById(R.id.et_password_code);
        ((TextView) findViewById(R.id.tv_password_prompt)).setText("验证码已发送至 "
                + ((MyApplication) getApplication()).getLoginUserInfo().getUserName());
        findViewById(R.id.ib_password_back).setOnClickListener(this);
        findViewById(R.id.bt_password_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_password_back:
                // Back only closes this page and passes nothing on.
                finish();
                break;
            case R.id.bt_password_next:
                // Trimming means a code made only of spaces counts as empty.
                String code = mCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(this, "请填写验证码", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(this, SettingActivity.class);
                    // SettingActivity receives the int 0 under "position" and the code under
                    // "code".
                    intent.putExtra("position", 0);
                    intent.putExtra("code", code);
                    startActivity(intent);
                    // Finishing removes this page, so Back from the new-password page skips it.
                    finish();
                }
                break;
        }
    }
}
