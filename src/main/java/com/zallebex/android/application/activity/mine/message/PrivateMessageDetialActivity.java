/*
 * Shows one private message passed in under the intent key "privateMessage" and lets the user
 * reply to its sender. onCreate stores the message before initView, setListener and setShow run,
 * and finishes early when it is missing. Tapping the name opens the sender's profile by friend id;
 * the reply button posts the trimmed text with the logged-in user's token through HttpUtils,
 * showing a loading dialog that each callback dismisses. dispatchTouchEvent hides the soft
 * keyboard when a touch lands outside the focused EditText.
 */
package com.zallebex.android.application.activity.mine.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.course.StudentInformationActivity;
import com.zallebex.android.application.bean.mine.Message;
import com.zallebex.android.application.utils.CodeJson;
import com.zallebex.android.application.utils.HttpUtils;
import com.zallebex.android.application.utils.NetLoading;
import com.zallebex.android.application.utils.NetUtil;
import com.zallebex.android.application.utils.listener.HttpListener;
import com.zallebex.android.application.utils.url.BaseURI;
import com.zallebex.android.application.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 私信详情
 * 
 */
public class PrivateMessageDetialActivity extends AutoLayoutActivity implements
		View.OnClickListener {
	// 返回
	private ImageView mBack;
	// 私信用户头像
	private RoundImageView headImage;
	// 私信用户名
	private TextView name;
	// 私信发送时间
	private TextView time;
	// 私信内容
	private TextView context;
	// 私信回复内容
	private EditText replyContext;
	// 私信回复
	private Button replyButton;
	/**
	 * Set once in onCreate from the intent; every later method reads the friend id, name and
	 * content from it.
	 */
	private Message message;
	//用户ID
	private String userSourceID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_private_message_detial);
		// This local shadows the field, so the field stays null unless the null check below
		// passes.
		Message message = (Message) getIntent().getSerializableExtra(
				"privateMessage");
		if (message == null) {
			Toast.makeText(this, "请求错误", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		this.message = message;
		initView();
		setListener();
		setShow();
	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.iv_privatemessage_detial_back);
		headImage = (RoundImageView) findViewById(R.id.iv_privatemessage_detial_userimage);
		name = (TextView) findViewById(R.id.tv_privatemessage_detial_name);
		time = (TextView) findViewById(R.id.tv_privatemessage_detial_time);
		context = (TextView) findViewById(R.id.tv_privatemessage_detial_info);
		replyContext = (EditText) findViewById(R.id.et_privatemessage_detial_reply);
		replyButton = (Button) findViewById(R.id.bt_privatemessage_detial_ok);
	}

	private void setListener() {
		mBack.setOnClickListener(this);
		replyButton.setOnClickListener(this);
		name.setOnClickListener(this);
		// Returning false leaves the touch to the EditText's own handling; the listener only makes
		// sure focus is taken on the down event.
		replyContext.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					replyContext.requestFocus();
				}
				return false;
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_privatemessage_detial_back:
			finish();
			break;
		case R.id.tv_privatemessage_detial_name:
			Intent intent3 = new Intent(this,StudentInformationActivity.class);
			intent3.putExtra("studentId", message.getFriendId());
			startActivity(intent3);
			break;

		case R.id.bt_privatemessage_detial_ok:
			// Trimming makes input of only spaces count as empty, which shows the hint instead of
			// sending; the trimmed text is what gets posted.
			if (replyContext.getText().toString().trim().length() > 0) {
				sendMessage(replyContext.getText().toString().trim());
			}else{
				Toast.makeText(this,"你还没有输入消息哦～", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 展示信息
	 */
	public void setShow() {
		// When the friend id is missing, userSourceID keeps its previous value, which starts as
		// null.
		if(message.getFriendId()!=null){
			userSourceID = message.getFriendId();
		}

		if (message.getFriendAvatar() != null) {
			ImageLoader.getInstance().displayImage(message.getFriendAvatar(),
					headImage);
		}
		name.setText(message.getFriendName());
		time.setText(message.getTime());
		context.setText(message.getContent());
	}

	/**
	 * 发送消息
	 */
	public void sendMessage(String context) {
		// Without a friend id there is no recipient for the userId field, so nothing is posted.
		if(message.getFriendId()==null){
			Toast.makeText(this, "发送失败,请重新打开该页面...", Toast.LENGTH_SHORT).show();
		}else{
			// 0 表示无网络
			if (NetUtil.getNetworkState(this) == 0) {
				Toast.makeText(this, "无网络", Toast.LENGTH_SHORT).show();
			} else {
				NetLoading.showDialog(this);
				// The request body maps userId to the recipient's friend id, content to the reply
				// text, and token to the session token of the login user held by MyApplication.
				Map<String, String> map = new HashMap<String, String>();
				map.put("userId",  message.getFriendId());
				map.put("content", context);
				map.put("token", ((MyApplication) getApplication())
						.getLoginUserInfo().getToken());
				HttpUtils.postRequest(this,
						BaseURI.BASEURL + BaseURI.SEND_MESSAGE, map,
						new HttpListener() {
							@Override
							public void success(String success) {
								// A JSON code of 0 is the only response treated as success; any
								// other code shows the failure toast.
								if (CodeJson.getJsonCode(success) == 0) {
									Toast.makeText(
											PrivateMessageDetialActivity.this,
											"发送成功..", Toast.LENGTH_SHORT).show();
									replyContext.setText(" ");
								} else {
									Toast.makeText(
											PrivateMessageDetialActivity.this,
											"请求失败", Toast.LENGTH_SHORT).show();
								}
								// Dismissed after both branches so the dialog closes whatever code
								// came back; the error callback does the same.
								NetLoading.dismiss();
							}

							@Override
							public void error(String error) {
								Toast.makeText(
										PrivateMessageDetialActivity.this,
										"连接失败", Toast.LENGTH_SHORT).show();
								NetLoading.dismiss();
							}
						});
			}
		}
	}

	// 监听其他部位，关闭键盘
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the down event is checked, so one gesture triggers at most one hide; the event
		// always goes on to super so the touched view still receives it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideKeyboard(v, ev)) {
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	// 判断是否需要关闭键盘
	private boolean isShouldHideKeyboard(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			// getLocationInWindow fills left and top in window coordinates; for a view at (40,
			// 300) sized 200 by 60 the box spans x 40 to 240 and y 300 to 360, so a touch at (100,
			// 320) keeps the keyboard and one at (100, 400) hides it. Touches exactly on an edge
			// count as outside.
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		// No focused view, or a focused view that is not an EditText, never hides the keyboard.
		return false;
	}

	// 键盘关闭
	private void hideKeyboard(IBinder token) {
		// A view not attached to a window has a null token, in which case nothing is done.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
