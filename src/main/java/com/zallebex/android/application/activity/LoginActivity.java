/*
 * Handles sign-in: a button click reads the trimmed username and password, login posts them with
 * userType 1 to the login endpoint, and the parsed UserInfo decides the next screen. A success
 * with perfect-info entries is stored by saveUserInfo in the USERINFO preferences before
 * MainActivity opens, while an empty list sends the token on to PerfectInfoActivity. A receiver
 * registered in onCreate and removed in onDestroy closes this screen when LOGIN_FINISH arrives,
 * and onCreate itself broadcasts REGISTER_FINISH. The back key asks for confirmation before
 * finishing.
 */
package com.zallebex.android.application.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;
import com.zallebex.android.application.bean.PerfectInfo;
import com.zallebex.android.application.bean.UserInfo;
import com.zallebex.android.application.utils.BroadCastList;
import com.zallebex.android.application.utils.HttpUtils;
import com.zallebex.android.application.utils.NetLoading;
import com.zallebex.android.application.utils.listener.HttpListener;
import com.zallebex.android.application.utils.url.BaseURI;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends AutoLayoutActivity implements View.OnClickListener {
    private EditText username, password;
    private Button login;
    private TextView goRegister, logoutpassword;
    /**
     * Built by listenerBroadcastReceiver and registered for LOGIN_FINISH from onCreate until
     * onDestroy.
     */
    private BroadcastReceiver broadcastReceiver;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // initview must run before setListener, which attaches to the views it finds, and
        // listenerBroadcastReceiver must run before registerReceiver below, which would otherwise
        // receive a null receiver.
        initview();
        setListener();
        listenerBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadCastList.LOGIN_FINISH);
        registerReceiver(broadcastReceiver, intentFilter);
        /*发送注册结束广播*/
        sendBroadcast(new Intent(BroadCastList.REGISTER_FINISH));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /*界面初始化*/
    private void initview() {
        logoutpassword = (TextView) findViewById(R.id.tv_logout_password);
        username = (EditText) findViewById(R.id.login_username_text);
        password = (EditText) findViewById(R.id.login_password_text);
        login = (Button) findViewById(R.id.login_button);
        goRegister=(TextView)findViewById(R.id.tv_login_register);
    }
    private void setListener() {
        login.setOnClickListener(this);
        logoutpassword.setOnClickListener(this);
        goRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_button:
                // The local name shadows the field, so the field is reached through
                // LoginActivity.this; both values are trimmed, so input of only spaces counts as
                // empty.
                String username = LoginActivity.this.username.getText().toString().trim();
                String passWord = password.getText().toString().trim();
                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(passWord)) {
                    // The loading dialog stays up until a failure branch, the not-reviewed branch
                    // or the error callback dismisses it.
                    NetLoading.showDialog(this);
                    login(username, passWord);
                } else {
                    Toast.makeText(MyApplication.getInstanceContext(), "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_logout_password:
                startActivity(new Intent(LoginActivity.this,ForgetPassWordActivity.class));
                break;
            case R.id.tv_login_register:
                startActivity(new Intent(LoginActivity.this,RegisterActivity.class));
                break;
            default:
                break;
        }
    }

    /*发送登录请求*/
    public void login(String username, String password) {
        Map<String, String> map = new HashMap<>();
        map.put("username", username);
        map.put("password", password);
        // userType is always sent as 1; a server message containing type is reported below as a
        // wrong account type.
        map.put("userType", "1");
        HttpUtils.postRequest(this, BaseURI.BASEURL + BaseURI.LOGIN, map, new HttpListener() {

            @Override
            public void success(String success) {

                // 响应中含有token，不记录原文
                Log.i("USERINFOOLOGIN", "response length " + (success == null ? 0 : success.length()));
                final UserInfo userInfo = UserInfo.getJsonBean(success);
                Log.i("SUCCESSINFO", userInfo.toString());
                // code must be a numeric string, since Integer.valueOf throws
                // NumberFormatException otherwise; 0 is success and every other value is a
                // failure.
                switch (Integer.valueOf(userInfo.getCode())) {
                    case 0:  //成功
                        // A null or empty perfect-info list is treated as an account not yet
                        // reviewed, and the token is passed on as the token extra instead of
                        // saving anything.
                        if (userInfo.getList() == null || userInfo.getList().size() == 0) {
                            Toast.makeText(LoginActivity.this, "该账号还未审核...", Toast.LENGTH_SHORT).show();
                            NetLoading.dismiss();
                            Intent intent = new Intent(LoginActivity.this, PerfectInfoActivity.class);
                            intent.putExtra("token",userInfo.getToken());
                            startActivity(intent);
                            break;
                        } else {
                            // MainActivity opens only when saveUserInfo reports that a token was
                            // stored; otherwise this screen stays as it is.
                            if (saveUserInfo(userInfo)) { //并判断是否保存成功
                                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            }
                        }
                        break;
                    default:   //登录失败
                        NetLoading.dismiss();
                        // Messages are matched by substring in a fixed order, so a message
                        // containing both password and username, e.g. bad password for username,
                        // shows the wrong-password toast.
                        if (userInfo.getMessage().contains("password")) {
                            Toast.makeText(MyApplication.getInstanceContext(), "密码错误", Toast.LENGTH_SHORT).show();
                        } else if (userInfo.getMessage().contains("username")) {
                            Toast.makeText(MyApplication.getInstanceContext(), "该账户未注册", Toast.LENGTH_SHORT).show();
                        } else if (userInfo.getMessage().contains("type")) {
                            Toast.makeText(MyApplication.getInstanceContext(), "错误的账户类型", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MyApplication.getInstanceContext(), "用户名或密码有误", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }

            @Override
            public void error(String error) {
                Toast.makeText(LoginActivity.this, "登录异常", Toast.LENGTH_SHORT).show();
                Log.e("loginError", error + "");
                NetLoading.dismiss();
            }
        });
    }


    /*用户信息的持久化存储*/
    public boolean saveUserInfo(UserInfo userInfo) {
        // Clearing first removes keys left by an earlier account, e.g. perfectName4 when the new
        // account has only two entries. Username and password come from the input fields rather
        // than the response, so this must run while they still hold the submitted values.
        boolean result = false;
        SharedPreferences sp = getSharedPreferences("USERINFO", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        //基本信息
        editor.putString("username", username.getText().toString().trim());
        editor.putString("password", password.getText().toString().trim());
        editor.putString("userId", userInfo.getUserId());
        editor.putString("username", username.getText().toString().trim());
        editor.putString("password", password.getText().toString().trim());
        editor.putString("realName", userInfo.getRealName());
        editor.putString("coinAddCount", userInfo.getCoinAddCount());
        editor.putString("token", userInfo.getToken());
        editor.putString("avatar", userInfo.getAvatar());
        editor.putString("schoolName",userInfo.getSchoolName());
        editor.putString("grade", userInfo.getGrade());
        editor.putString("signature", userInfo.getSignature());
        editor.putString("nickName", userInfo.getNickName());
        editor.putString("gender", userInfo.getGender());
        //用户完善信息
        editor.putInt("listSize", userInfo.getList().size());
        for (int i = 0; i < userInfo.getList().size(); i++) {
            PerfectInfo perfectInfo = userInfo.getList().get(i);
            Log.i("LLLLLL",perfectInfo.getShopId()+"保存");
            editor.putString("perfectName" + i, perfectInfo.getName());
            editor.putString("perfectShopId" + i, perfectInfo.getShopId());
        }
        editor.commit();
        // commit writes synchronously, so the read-back sees the new values; since putString with
        // null removes the key, a response without a token makes this return false.
        if (sp.getString("token", null) != null) {
            result = true;
        }
        return result;
    }

    /*退出确认*/
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the positive button finishes the activity; the negative button falls to
            // default, and the dialog simply closes.
            switch (which) {
                case AlertDialog.BUTTON_POSITIVE: {
                    finish();
                    break;
                }
                default:
                    break;
            }
        }
    };

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A new dialog is built on every back press, with the listener above on both buttons; the
        // method returns false for every key, including back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog isExit = new AlertDialog.Builder(this).create();
            isExit.setTitle("温馨提示");
            isExit.setMessage("确定要退出登陆吗");
            isExit.setButton("确定", listener);
            isExit.setButton2("取消", listener);
            isExit.show();
        }
        return false;
    }


    public void listenerBroadcastReceiver() {
        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // MainActivity broadcasts LOGIN_FINISH from its onCreate, so this screen closes
                // once the home screen is up.
                if (intent.getAction().equals(BroadCastList.LOGIN_FINISH)) {
                    LoginActivity.this.finish();
                }

            }
        };

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here, matching the registration in onCreate, keeps the receiver active
        // while the activity is stopped in the background.
        unregisterReceiver(broadcastReceiver);
    }

    /*根据年级数字转化为年级名称*/
    public String byGrade(int i) {
        String grade = "";
        // 7 to 9 give the three junior-middle grades and 10 to 12 the three senior-high grades;
        // any other number, such as 6, returns the empty string.
        switch (i) {
            case 7:
                grade = "初一";
                break;
            case 8:
                grade = "初二";
                break;
            case 9:
                grade = "初三";
                break;
            case 10:
                grade = "高一";
                break;
            case 11:
                grade = "高二";
                break;
            case 12:
                grade = "高三";
                break;

        }
        return grade;
    }
}
