/*
 * Runs a phone-number sign-up screen. It checks the phone, password, repeated password and code
 * fields, asks the server to send an SMS code, and posts the registration form. Leaving a field or
 * pressing a button runs the same check helpers, and each failure is shown through setErrorWindow
 * as a small popup beside the view at fault. A background thread counts the code button down
 * before it can be pressed again. A successful registration opens PerfectInfoActivity with the
 * returned token, and a REGISTER_FINISH broadcast or a confirmed back press closes this screen.
 */
package com.zallebex.android.application.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zallebex.android.application.R;
import com.zallebex.android.application.bean.UserInfo;
import com.zallebex.android.application.utils.BroadCastList;
import com.zallebex.android.application.utils.HttpUtils;
import com.zallebex.android.application.utils.NetLoading;
import com.zallebex.android.application.utils.NetUtil;
import com.zallebex.android.application.utils.listener.HttpListener;
import com.zallebex.android.application.utils.url.BaseURI;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the click listener for the buttons and links and as the focus listener for all four
 * input fields, so both onClick and onFocusChange dispatch on the view id.
 */
public class RegisterActivity extends AutoLayoutActivity implements View.OnClickListener, View.OnFocusChangeListener {

    private EditText mUsername;
    private EditText mPassWord;
    private EditText mRePassWord;
    private EditText mCode;
    private Button mRegisterOk;
    private TextView mVerification;
    private TextView mAgree;
    private TextView mTermtext;
    private TextView mGoLogin;
    private ImageView mTerm;
    private AlertDialog dialog;


    /**
     * Set in onCreate before any listener is attached; setErrorWindow inflates every popup with
     * it, so it must be ready before the first check can fail.
     */
    private LayoutInflater inflater;
    /**
     * Holds whether the terms box is ticked. It starts true, so the box is drawn selected at
     * start. Each tap on the box flips it, and selectedButton refuses to register while it is
     * false.
     */
    private boolean mTermsType = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        inflater = LayoutInflater.from(this);
        // initView must run before setListener, because the listeners are attached to the views
        // that initView looks up.
        initView();
        setListener();
        // Creates the receiver before it is registered on the next lines and unregistered in
        // onDestroy; otherwise the field would still be null at that point.
        listenerBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadCastList.REGISTER_FINISH);
        registerReceiver(broadcastReceiver,intentFilter);
        // Announces LOGIN_FINISH and then NAVIGATION_DISMISS to whatever receivers listen for
        // them, once this screen is set up.
        sendBroadcast(new Intent(BroadCastList.LOGIN_FINISH));
        sendBroadcast(new Intent(BroadCastList.NAVIGATION_DISMISS));
    }

    private void initView() {
        mUsername = (EditText) findViewById(R.id.et_register_activity_username);
        mPassWord = (EditText) findViewById(R.id.et_register_activity_password);
        mRePassWord = (EditText) findViewById(R.id.et_register_activity_repassword);
        mRegisterOk = (Button) findViewById(R.id.bt_register_activity_register);
        mCode = (EditText) findViewById(R.id.et_register_activity_code);
        mAgree = (TextView) findViewById(R.id.tv_register_activity_agree);
        mGoLogin = (TextView) findViewById(R.id.tv_register_activity_logoin);
        mTerm = (ImageView) findViewById(R.id.iv_register_activity_term);
        // Draws the terms box in the ticked state so that it matches the initial mTermsType.
        mTerm.setSelected(mTermsType);
        mTermtext = (TextView) findViewById(R.id.tv_register_activity_agree);
        mVerification = (TextView) findViewById(R.id.tv_register_activity_getverification);

    }

    /**
     * The links, the term image and the two buttons share this activity as click handler. The four
     * fields get focus handling so that each one is checked as the user leaves it.
     */
    public void setListener() {
        mAgree.setOnClickListener(this);
        mTerm.setOnClickListener(this);
        mVerification.setOnClickListener(this);
        mRegisterOk.setOnClickListener(this);
        mGoLogin.setOnClickListener(this);
        mTermtext.setOnClickListener(this);
        mUsername.setOnFocusChangeListener(this);
        mPassWord.setOnFocusChangeListener(this);
        mRePassWord.setOnFocusChangeListener(this);
        mCode.setOnFocusChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //注册页面的获取验证码的按钮
            case R.id.tv_register_activity_getverification:
                //对手机号码进行非空校验
                if (TextUtils.isEmpty(mUsername.getText().toString().trim())) {
                    setErrorWindow("请填写正确的手机号码", mUsername);
                } else {
                    if (!checkMobileNumber(mUsername.getText().toString().trim())) {
                        setErrorWindow("请填写正确的手机号码", mUsername);
                    } else {
                        //当无网络时，短吐司提示
                        if (NetUtil.getNetworkState(this) == 0) {
                            Toast.makeText(RegisterActivity.this, "无网络", Toast.LENGTH_SHORT).show();
                        } else {
                            //发送验证码请求
                            sendVerification();
                            //重新改变文字提示
                            mVerification.setText("重新获取验证码 " + 60);
                            mVerification.setEnabled(false);
                            mVerification.setSelected(true);
                            //倒计时60秒
                            setTimeShow();
                        }
                    }
                }
                break;
            //点击注册按钮
            case R.id.bt_register_activity_register:
                // selectedButton shows its own popup for the first failing field. When it returns
                // false, nothing is sent and no loading dialog appears.
                if (selectedButton()) {
                    LayoutInflater.from(this).inflate(R.layout.net_loding, null);
                    // The loading dialog is closed in both the success and the error callback
                    // below, so it does not stay on screen after the reply.
                    NetLoading.showDialog(this);
                    Map<String, String> map = new HashMap<>();
                    map.put("username",mUsername.getText().toString().trim());
                    map.put("password",mPassWord.getText().toString().trim());
                    map.put("verifyCode",mCode.getText().toString().trim());
                    // userType is fixed to "1" for every registration sent from this screen, next
                    // to the trimmed phone, password and code.
                    map.put("userType","1");
                    HttpUtils.postRequest(this, BaseURI.BASEURL + BaseURI.REGISTER, map, new HttpListener() {
                        @Override
                        public void success(String success) {
                            Log.i("LOGREGISTER",success);
                            UserInfo userInfo = UserInfo.getJsonBean(success);
                            NetLoading.dismiss();
                            // Code 0 opens PerfectInfoActivity with the server token under the
                            // "token" extra. Code 2 reports the account as already registered. Any
                            // other code only closes the loading dialog and shows no message.
                            if (Integer.valueOf(userInfo.getCode()) == 0){
                                Intent intent = new Intent(RegisterActivity.this,PerfectInfoActivity.class);
                                intent.putExtra("token",userInfo.getToken());
                                startActivity(intent);
                            }else if (Integer.valueOf(userInfo.getCode()) == 2){
                                Toast.makeText(RegisterActivity.this,"该账号已注册", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void error(String error) {
                            NetLoading.dismiss();
                            Toast.makeText(RegisterActivity.this,"连接失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
            case R.id.iv_register_activity_term:
                // Flips mTermsType and the image's selected state together, so the drawn box and
                // the flag that selectedButton reads stay in step.
                if (mTermsType == true) {
                    mTerm.setSelected(false);
                    mTermsType = false;
                } else {
                    mTerm.setSelected(true);
                    mTermsType = true;
                }
                break;
            case R.id.tv_register_activity_agree:
                startActivity(new Intent(this,TermActivity.class));
                break;
            case R.id.tv_register_activity_logoin:
                startActivity(new Intent(this, LoginActivity.class));
                break;
        }
    }

    /**
     * Checks the fields in a fixed order: phone empty, phone format, password empty, password
     * format, repeat empty, repeat match, code empty, code check, then terms. It stops at the
     * first failure and shows one popup on that view. It returns true only when every step passes.
     * For example, a valid phone with the password "abc12" stops at the password format step, and
     * the later fields go unchecked.
     */
    public boolean selectedButton() {
        boolean flag = false;

        if (TextUtils.isEmpty(mUsername.getText().toString().trim())) {
            setErrorWindow("请填写正确的手机号码", mUsername);
        } else {
            if (!checkMobileNumber(mUsername.getText().toString().trim())) {
                setErrorWindow("请填写正确的手机号码", mUsername);
            } else {
                if (TextUtils.isEmpty(mPassWord.getText().toString().trim())) {
                    setErrorWindow("密码输入有误", mPassWord);
                } else {
                    if (!checkPassWord(mPassWord.getText().toString().trim())) {
                        setErrorWindow("密码输入有误", mPassWord);
                    } else {
                        if (TextUtils.isEmpty(mRePassWord.getText().toString().trim())) {
                            setErrorWindow("确认密码不能为空", mRePassWord);
                        } else {
                            if (!mPassWord.getText().toString().trim().equals(mRePassWord.getText().toString().trim())) {
                                setErrorWindow("两次密码不一致", mRePassWord);
                            } else {
                                if (TextUtils.isEmpty(mCode.getText().toString().trim())) {
                                    setErrorWindow("请填写验证码", mCode);
                                } else {
                                    if (checkVerification(mCode.getText().toString().trim())) {
                                        if (mTermsType) {
                                            flag = true;
                                        } else {
                                            setErrorWindow("请同意用户服务条款", mTerm);
                                        }
                                    } else {
                                        setErrorWindow("验证码错误", mCode);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return flag;
    }

    public boolean checkVerification(String code) {
        return true;
    }

    public boolean sendVerification() {
        boolean result = false;
        // Reads the phone from the field again, after onClick has already checked that it is
        // present and well formed.
        String mobile = mUsername.getText().toString().trim();
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        // A success reply is only logged. The error path closes the loading dialog and shows a
        // connection-failure toast.
        HttpUtils.postRequest(this, BaseURI.BASEURL + BaseURI.GETCODE, map, new HttpListener() {
            @Override
            public void success(String success) {
                Log.i("LOGREGISTERCODE", success);
            }

            @Override
            public void error(String error) {
                NetLoading.dismiss();
                Toast.makeText(RegisterActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
            }
        });
        return result;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each check runs only when focus leaves a field (hasFocus false), so popups appear as the
        // user moves on rather than while typing.
        switch (v.getId()) {
            case R.id.et_register_activity_username:
                if (!hasFocus) {
                    String phone = mUsername.getText().toString().trim();
                    // An empty phone also fails the pattern, so leaving the field blank shows this
                    // popup as well.
                    if (!checkMobileNumber(phone)) {
                        setErrorWindow("手机号码不合法", mUsername);
                    }
                }
                break;
            case R.id.et_register_activity_password:
                if (!hasFocus) {
                    String password = mPassWord.getText().toString().trim();
                    if (!checkPassWord(password)) {
                        setErrorWindow("密码格式错误", mPassWord);
                    }
                }
                break;
            case R.id.et_register_activity_repassword:
                if (!hasFocus) {
                    String password = mPassWord.getText().toString().trim();
                    String repassword = mRePassWord.getText().toString().trim();
                    // With an empty password the user is asked to enter the password first; only a
                    // non-empty password is compared with the trimmed repeat.
                    if (!TextUtils.isEmpty(password)) {
                        if (!password.equals(repassword)) {
                            setErrorWindow("两次输入不一致", mRePassWord);
                        }
                    } else {
                        setErrorWindow("请先输入密码", mRePassWord);
                    }
                }
                break;

            case R.id.et_register_activity_code:
                if (!hasFocus) {
                    String verification = mCode.getText().toString().trim();
                    // For the code field only emptiness is checked, and the result is shown as a
                    // toast instead of a popup.
                    if (TextUtils.isEmpty(verification)) {
                        Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    }

                }
                break;
        }
    }

    /**
     * Builds a new popup from register_popupwindow for each call, puts errorInfo into its text
     * view and places it next to v. It keeps no reference, so the caller cannot close it
     * afterwards.
     */
    public void setErrorWindow(String errorInfo, View v) {
        final View settingView = inflater.inflate(R.layout.register_popupwindow, null);
        PopupWindow popupWindow = new PopupWindow(settingView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Keeping the popup unfocusable leaves input focus in the edit field. Together with the
        // background drawable and outside touch, a tap elsewhere closes the popup.
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        TextView textView = (TextView) settingView.findViewById(R.id.tv_register_popupwindow);
        textView.setText(errorInfo);
        popupWindow.setOutsideTouchable(true);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // 在输入框右侧稍上方显示错误提示
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth(), location[1] - 20);
    }

    /**
     * Counts down on a worker thread and posts each label change to mVerification, because views
     * may only be changed on the UI thread.
     */
    public void setTimeShow() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // i runs from 59 down to 0, each step after a 999 ms sleep. The label reads 60
                // (set in onClick), then 59 through 1. At 0 the text is reset and the button is
                // enabled again, about 60 × 999 ms ≈ 60 s after the tap.
                for (int i = 59; i >= 0; i--) {
                    try {
                        Thread.sleep(999);
                        // The posted Runnable can capture only a final local, so each step copies
                        // the loop counter here.
                        final int finalI = i;
                        mVerification.post(new Runnable() {
                            @Override
                            public void run() {
                                if (finalI == 0) {
                                    mVerification.setText("获取验证码 ");
                                    mVerification.setEnabled(true);
                                    mVerification.setSelected(false);
                                } else {
                                    mVerification.setText("重新获取验证码 " + finalI);
                                }

                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }
        }).start();
    }

    public boolean checkMobileNumber(String mobileNumber) {
        boolean flag = false;
        try {
            // matches() needs the whole string to fit: 11 digits, starting with 1, then 3 to 9.
            // "13800001111" passes; "12800001111" and a 10-digit number fail.
            Pattern regex = Pattern.compile("[1][3-9]\\d{9}");
            Matcher matcher = regex.matcher(mobileNumber);
            flag = matcher.matches();
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    /**
     * Accepts only ASCII letters and digits, 6 to 14 characters long. "abc123" passes, "abc12" is
     * too short, "abc_123" fails on the underscore, and any 15-character string fails on length.
     */
    public boolean checkPassWord(String passWord) {
        boolean flag = false;
        try {
            Pattern regex = Pattern.compile("^[A-Za-z0-9]+$");
            Matcher matcher = regex.matcher(passWord);
            if (matcher.matches() && passWord.length() >= 6 && passWord.length() <= 14) {
                flag = true;
            }
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    /**
     * Both dialog buttons use this listener. Only the positive button closes the activity; the
     * negative button just lets the dialog close.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case AlertDialog.BUTTON_POSITIVE:// "确定"按钮关闭注册页面
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens a confirmation dialog instead of leaving directly. The screen closes
        // only when the user confirms through the listener above.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog isExit = new AlertDialog.Builder(this).create();
            isExit.setTitle("温馨提示");
            isExit.setMessage("确定要退出注册吗");
            // setButton attaches to the positive button and setButton2 to the negative one, so
            // "确定" reaches the BUTTON_POSITIVE case and "取消" falls into the default case.
            isExit.setButton("确定", listener);
            isExit.setButton2("取消", listener);
            isExit.show();
        }
        return false;
    }

    /**
     * Created by listenerBroadcastReceiver, registered in onCreate for REGISTER_FINISH and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver broadcastReceiver;
    public void listenerBroadcastReceiver(){
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The action is checked again even though the filter registered in onCreate admits
                // only REGISTER_FINISH.
                if (intent.getAction().equals(BroadCastList.REGISTER_FINISH)){
                    finish();
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the same instance that onCreate registered, so the receiver does not outlive
        // the activity.
        unregisterReceiver(broadcastReceiver);
    }
}
