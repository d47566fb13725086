/*
 * Password-reset screen that collects a phone number, a new password twice and an SMS code.
 * Tapping the code link checks the number, posts it to the code endpoint and starts a 60-second
 * countdown that re-enables the link. Tapping confirm runs selectedButton, then checkCode posts
 * phone and code; a success reply carries a server code that updatePassWord sends with the new
 * password before opening LoginActivity. resultType blocks a second verify request while one is
 * pending. Field errors appear in a popup anchored beside the field, and the back key asks before
 * finishing.
 */
package com.zallebex.android.application.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zallebex.android.application.R;
import com.zallebex.android.application.utils.CodeJson;
import com.zallebex.android.application.utils.HttpUtils;
import com.zallebex.android.application.utils.NetLoading;
import com.zallebex.android.application.utils.NetUtil;
import com.zallebex.android.application.utils.listener.HttpListener;
import com.zallebex.android.application.utils.url.BaseURI;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码修改页面
 */
public class ForgetPassWordActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener {
	private EditText mUsername;
	private EditText mPassWord;
	private EditText mRePassWord;
	private Button mRegisterOk;
	private TextView mVerification;
	private EditText mCode;
	private LayoutInflater	inflater;
	/**
	 * True while no verify request is pending: checkCode sets it false, and its callbacks and the
	 * post-update navigation set it back to true.
	 */
	private  boolean   resultType=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pass_word);
		// Kept for setErrorWindow, which inflates a new popup layout on every error.
		inflater=LayoutInflater.from(this);
		initView();
		setListener();
	}

	/**
	 * 找组件
	 */
	private void initView() {
		mUsername = (EditText) findViewById(R.id.et_forget_activity_username);
		mPassWord = (EditText) findViewById(R.id.et_forget_activity_password);
		mRePassWord = (EditText) findViewById(R.id.et_forget_activity_repassword);
		mRegisterOk = (Button) findViewById(R.id.bt_forget_activity_register);
		mCode = (EditText) findViewById(R.id.et_forget_activity_code);
		mVerification = (TextView) findViewById(R.id.tv_forget_activity_getverification);

	}

	/**
	 * 填写的监听事件
	 */
	public void setListener() {
		mVerification.setOnClickListener(this);
		mRegisterOk.setOnClickListener(this);
		mUsername.setOnFocusChangeListener(this);
		mPassWord.setOnFocusChangeListener(this);
		mRePassWord.setOnFocusChangeListener(this);
		mCode.setOnFocusChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_forget_activity_getverification:// 发送验证码时要验证手机号码

			// 验证手机号码的合法性
			if (TextUtils.isEmpty(mUsername.getText().toString().trim()) || !checkMobileNumber(mUsername.getText().toString().trim())) {
				setErrorWindow("请填写正确的手机号码", mUsername);
				return;
			}else{
				if(NetUtil.getNetworkState(this)==0){
					Toast.makeText(ForgetPassWordActivity.this, "无网络", Toast.LENGTH_SHORT).show();
					return;
				}
				// sendVerification only queues the request, so the countdown below starts whatever
				// the server answers. The link is disabled so it cannot be tapped again until the
				// countdown reaches 0.
				sendVerification();
				mVerification.setText("重新获取验证码 "+60);
			    mVerification.setEnabled(false);
			    mVerification.setSelected(true);
			    setTimeShow();
			}
			
			
			break;
		case R.id.bt_forget_activity_register:// 点击确定修改

			
			
			if (selectedButton()) {//判断输入是否合法
				// A false value means an earlier checkCode has not yet answered.
				if(resultType){
					checkCode(  mCode.getText().toString().trim());
					return;
				}else{
					Toast.makeText(ForgetPassWordActivity.this, "请不要重复操作", Toast.LENGTH_SHORT).show();
				  return;
				}
				
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 点击确定的时候的验证
	 */
	public  boolean  selectedButton(){
		boolean  result=false;
		if (TextUtils.isEmpty(mUsername.getText().toString().trim()) || !checkMobileNumber(mUsername.getText().toString().trim())) {
			setErrorWindow("请填写正确的手机号码", mUsername);
			return result;
		}else if (TextUtils.isEmpty(mPassWord.getText().toString().trim()) || !checkPassWord(mPassWord.getText().toString().trim())) {
			setErrorWindow("密码输入有误", mPassWord);
			return result;
		}else if (TextUtils.isEmpty(mRePassWord.getText().toString().trim())) {
			setErrorWindow("确认密码不能为空", mRePassWord);
			return result;
		}else if (!mPassWord.getText().toString().trim().equals(mRePassWord.getText().toString().trim())) {
			setErrorWindow("两次密码不一致", mRePassWord);
			return result;
		}
		else if(TextUtils.isEmpty(mCode.getText().toString().trim())){
			setErrorWindow("请填写验证码", mCode);
			return result;
		}
		else if (!checkVerification( mCode.getText().toString().trim())) {
			setErrorWindow("验证码错误", mCode);
			return result;
		}
		result=true;
		return result;
	}

	/**
	 * 检查验证码的合法性
	 * 
	 * @return
	 */
	public boolean checkVerification(String  code) {
		return true;
	}

	/**
	 * 
	 * 发送手机验证码
	 * 
	 * @return
	 */
	public boolean sendVerification() {
		boolean result = false;
		String mobile = mUsername.getText().toString().trim();
		Map<String, String> map = new HashMap<>();
		map.put("mobile", mobile);
		HttpUtils.postRequest(ForgetPassWordActivity.this, BaseURI.BASEURL + BaseURI.GETCODE, map,
				new HttpListener() {
					@Override
					public void success(String success) {
					
					}

					@Override
					public void error(String error) {
						NetLoading.dismiss();
						Toast.makeText(ForgetPassWordActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
					}
				});
		return result;
	}

	/**
	 * 失去焦点以后进行的验证
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.et_forget_activity_username:
			if (!hasFocus) {
				String phone = mUsername.getText().toString().trim();
				if (!checkMobileNumber(phone)) {
					// 手机号码不对的时候
					setErrorWindow("手机号码不合法", mUsername);
				}
			}
			break;
		case R.id.et_forget_activity_password:
			if (!hasFocus) {
				String password = mPassWord.getText().toString().trim();
				if (!checkPassWord(password)) {
					setErrorWindow("密码格式错误", mPassWord);
				}

			}
			break;
		case R.id.et_forget_activity_repassword:
			if (!hasFocus) {
				String password = mPassWord.getText().toString().trim();
				String repassword = mRePassWord.getText().toString().trim();
				// Checks that a password exists before comparing, so an empty first field gets its
				// own message.
				if ( TextUtils.isEmpty(password)) {
					setErrorWindow("请先输入密码", mRePassWord);
				} else if (!password.equals(repassword)) {
					setErrorWindow("两次输入不一致", mRePassWord);
				}

			}
			break;

		case R.id.et_forget_activity_code://验证码
			if (!hasFocus) {
				String verification = mCode.getText().toString().trim();
				if (TextUtils.isEmpty(verification)) {
					Toast.makeText(ForgetPassWordActivity.this, "验证码不能为空",
							Toast.LENGTH_SHORT).show();
				}

			}
			break;

		default:
			break;
		}

	}

	/**
	 * 显示错误信息
	 */
	public void setErrorWindow(String errorInfo, View v) {
		View settingView = inflater.inflate(
				R.layout.register_popupwindow, null);// 引入布局
		PopupWindow popupWindow = new PopupWindow(settingView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(false);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
		TextView textView = (TextView) settingView
				.findViewById(R.id.tv_register_popupwindow);
		textView.setText(errorInfo);
		popupWindow.setOutsideTouchable(true);
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0]
				+ v.getWidth(), location[1] - 20);
	}

	/**
	 * 显示点击获取验证码后的倒数时间
	 */
	public void setTimeShow() {
		// The background thread sleeps about 999 ms per step and posts each update to the view's
		// UI thread. i runs 59 down to 0, which is 60 steps or about 60 s. At 0 the link text,
		// enabled state and selection are restored.
		new Thread(new Runnable() {
			@Override
			public void run() {

				for (int i = 59; i >= 0; i--) {

					try {
						Thread.sleep(999);

						final int finalI = i;

						mVerification.post(new Runnable() {
							@Override
							public void run() {
								if (finalI == 0) {
									mVerification.setText("获取验证码 ");
									mVerification.setEnabled(true);
									mVerification.setSelected(false);
								} else {
								    mVerification.setText("重新获取验证码 "+finalI);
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

	/**
	 * 验证手机号正则
	 * 
	 * @param mobileNumber
	 * @return
	 */
	public boolean checkMobileNumber(String mobileNumber) {
		boolean flag = false;
		try {
			// matches() needs the whole string to fit: 11 digits, the first 1, the second 3–9. For
			// example, "13812345678" passes, while "12812345678" and a 12-digit string fail.
			Pattern regex = Pattern.compile("[1][3-9]\\d{9}");
			Matcher matcher = regex.matcher(mobileNumber);
			flag = matcher.matches();
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	/**
	 * 验证密码格式
	 * 
	 * @param passWord
	 * @return
	 */
	public boolean checkPassWord(String passWord) {
		boolean flag = false;
		try {
			// Only letters and digits with length 6–14 pass: "abc123" is true, "abc 123" has a
			// space and is false, and a 15-character string is false.
			Pattern regex = Pattern.compile("^[A-Za-z0-9]+$");
			Matcher matcher = regex.matcher(passWord);
			if (matcher.matches()) {
				if (passWord.length() >= 6 && passWord.length() <= 14) {
					flag = true;
				}
			}
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}


	/**
	 * 对话框各种事件
	 */
	
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case AlertDialog.BUTTON_POSITIVE:
				
			  finish();
				
				break;
			case AlertDialog.BUTTON_NEGATIVE:
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 返回键的对话框
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			AlertDialog isExit = new AlertDialog.Builder(
					ForgetPassWordActivity.this).create();
			isExit.setTitle("温馨提示");
			isExit.setMessage("确定要退出修改密码吗");
			// setButton fills the positive slot and setButton2 the negative slot, which matches
			// the cases in listener.
			isExit.setButton("确定", listener);
			isExit.setButton2("取消", listener);
			isExit.show();
			break;
		}
		return false;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	/**
	 * 校验验证码,成功后修改密码
	 * 
	 */
	public  void  checkCode(final String  code){
		if(NetUtil.getNetworkState(this)==0){
			Toast.makeText(ForgetPassWordActivity.this, "无网络", Toast.LENGTH_SHORT).show();
			return ;
		}
		resultType=false;
		NetLoading.showDialog(this);
		String url = BaseURI.BASEURL + BaseURI.UPDATE_PASSWORD_GET_CODE;
		Map<String,String> map=new HashMap<>();
	   map.put("mobile", mUsername.getText().toString().trim());
	   map.put("verifyCode", code);
	   
	   HttpUtils.postRequest(this, url, map, new HttpListener() {
		
		@Override
		public void success(String success) {
			resultType=true;
			NetLoading.dismiss();
			// A result of 0 is treated as success, and anything else shows "验证失败".
			if(CodeJson.getJsonCode(success)==0){
				try {
					JSONObject job=new JSONObject(success);
					JSONObject  job2=job.optJSONObject("data");
					// optString yields "" when "code" is missing, and in that case updatePassWord
					// is not called.
					String getcode=job2.optString("code");
					if(!TextUtils.isEmpty(getcode)){
						updatePassWord(getcode);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				Toast.makeText(ForgetPassWordActivity.this, "验证失败", Toast.LENGTH_SHORT).show();
			}
		
		}
		
		@Override
		public void error(String error) {
			resultType=true;
			NetLoading.dismiss();
			Toast.makeText(ForgetPassWordActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
		}
	});
	}

	/**
	 * 修改密码
	 * @param code
	 */
	public void  updatePassWord(  String  code){
		if(NetUtil.getNetworkState(this)==0){
			Toast.makeText(ForgetPassWordActivity.this, "无网络", Toast.LENGTH_SHORT).show();
			return;
		}
		NetLoading.showDialog(this);
		String url = BaseURI.BASEURL + BaseURI.UPDATE_PASSWORD;
		Map<String,String> map=new HashMap<>();
	   map.put("mobile", mUsername.getText().toString().trim());
	   map.put("code", code);
	   map.put("password", mPassWord.getText().toString().trim());
	    HttpUtils.postRequest(this, url, map, new HttpListener() {
			
			@Override
			public void success(String success) {
				NetLoading.dismiss();
				Log.i("LOGREGISTERCODE", success);
				if(CodeJson.getJsonCode(success)==0){
					Toast.makeText(ForgetPassWordActivity.this, "修改成功,请登录", Toast.LENGTH_SHORT).show();
					  // The thread's only work is to post to mPassWord, so the navigation runs on
					  // the UI thread after the toast. This screen is not finished.
					  new Thread(new Runnable() {
							@Override
							public void run() {
								mPassWord.post(new Runnable() {
									@Override
									public void run() {
										resultType=true;
										startActivity(new Intent(ForgetPassWordActivity.this, LoginActivity.class));
									}
								});
							}
						}).start();
				}
			}
			
			@Override
			public void error(String error) {
				NetLoading.dismiss();
				Toast.makeText(ForgetPassWordActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
}
