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
import com.zallebex.android.application.utils.CodeJson;
import com.zallebex.android.application.utils.HttpUtils;
import com.zallebex.android.application.utils.NetLoding;
import com.zallebex.android.application.utils.NetUtil;
import com.zallebex.android.application.utils.listener.HttpListener;
import com.zallebex.android.application.utils.url.BaseURI;
import com.zhy.autolayout.AutoLayoutActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改登录密码：填写短信验证码，校验通过后进入设置密码页（SettingActivity position 0）
 */
public class PasswordActivity extends AutoLayoutActivity implements View.OnClickListener {

    private EditText mCode;
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        mobile = ((MyApplication) getApplication()).getLoginUserInfo().getUserName();
        mCode = (EditText) findViewById(R.id.et_password_code);
        ((TextView) findViewById(R.id.tv_password_prompt)).setText("验证码已发送至 " + mobile);
        findViewById(R.id.ib_password_back).setOnClickListener(this);
        findViewById(R.id.bt_password_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_password_back:
                finish();
                break;
            case R.id.bt_password_next:
                String code = mCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(this, "请填写验证码", Toast.LENGTH_SHORT).show();
                } else if (NetUtil.getNetworkState(this) == 0) {
                    Toast.makeText(this, "无网络", Toast.LENGTH_SHORT).show();
                } else {
                    checkCode(code);
                }
                break;
        }
    }

    /**
     * 校验验证码，换取修改密码用的 code
     */
    private void checkCode(String verifyCode) {
        NetLoding.showDialog(this);
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("verifyCode", verifyCode);
        HttpUtils.postRequest(this, BaseURI.BASEURL + BaseURI.UPDATE_PASSWORD_GET_CODE, map, new HttpListener() {
            @Override
            public void success(String success) {
                NetLoding.dismiss();
                String code = "";
                if (CodeJson.getJosnCode(success) == 0) {
                    try {
                        code = new JSONObject(success).getJSONObject("data").optString("code");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(PasswordActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(PasswordActivity.this, SettingActivity.class);
                    intent.putExtra("position", 0);
                    intent.putExtra("code", code);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void error(String error) {
                NetLoding.dismiss();
                Toast.makeText(PasswordActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
