/*
 * Lets the logged-in user set a new password by typing it twice and sending it, with a
 * verification code, to the server. onCreateView inflates the layout, keeps an inflater for error
 * popups, reads the code from SettingActivity, and then binds views and listeners. Input is
 * checked twice: when a field loses focus, onFocusChange shows a popup beside it, and when OK is
 * pressed, selectedButton repeats the full check and only a true result lets updatePassWord run. A
 * successful reply sends the UPDATE_PASSWORD_SUCCESS broadcast and finishes the host activity.
 */
package com.zallebex.android.application.fragment.minepager.settingfragments;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.mine.SettingActivity;
import com.zallebex.android.application.utils.BroadCastList;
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

public class UpdatePassWordFragment extends Fragment implements View.OnClickListener,View.OnFocusChangeListener {
    private ImageView mBack;
    private EditText mPassword;
    private EditText mRepassword;
    private Button mButtonOk;
    private LayoutInflater inflater;
    /**
     * Verification code read once in onCreateView and sent unchanged as the "code" field of the
     * update request.
     */
    private String code;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_update_pass_word,container,false);
        // Kept so setErrorWindow can inflate the popup layout later.
        this.inflater = LayoutInflater.from(getActivity());
        code = SettingActivity.getCode();
        init(view);
        setListener();
        return view;
    }

    private void init(View view){
        mBack = (ImageView) view.findViewById(R.id.iv_update_password_back);
        mPassword = (EditText) view.findViewById(R.id.ev_update_password_input_one);
        mRepassword = (EditText) view.findViewById(R.id.ev_update_password_input_two);
        mButtonOk = (Button) view.findViewById(R.id.bt_update_password_ok);
    }

    private void setListener(){
        mBack.setOnClickListener(this);
        mButtonOk.setOnClickListener(this);
        // Focus listeners only give early feedback; they do not block submission, which
        // selectedButton checks again.
        mPassword.setOnFocusChangeListener(this);
        mRepassword.setOnFocusChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_update_password_back:
                getActivity().finish();
                break;
            case R.id.bt_update_password_ok:
                if(selectedButton()){
                    updatePassWord();
                }
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()){
            case R.id.ev_update_password_input_one:
                // Checks run only when focus leaves the field, so partial input while typing
                // raises no popup.
                if(!hasFocus){
                    String password = mPassword.getText().toString().trim();
                    /**
                     * 用户设置密码只能是6-14字符数字+字母组合
                     */
                    if(!checkPassWord(password)){
                        setErrorWindow("密码格式错误",mPassword);
                    }
                }
                break;
            case R.id.ev_update_password_input_two:
                if(!hasFocus) {
                    // The first field is re-read because the confirmation is compared with its
                    // current trimmed text; an empty first field gets its own message before any
                    // comparison.
                    String password = mPassword.getText().toString().trim();
                    String repassword = mRepassword.getText().toString().trim();
                    if(TextUtils.isEmpty(password)){
                        setErrorWindow("请先输入密码",mRepassword);
                    }else if(!password.equals(repassword)){
                        setErrorWindow("两次输入不一致",mRepassword);
                    }
                }
                break;
        }
    }

    /**
     *      错误提示弹框
     */
    public void setErrorWindow(String errorInfo, View v){
        View  settingView = inflater.inflate(R.layout.register_popupwindow,null);
        // The popup is built focusable, then setFocusable(false) turns that off so the EditText
        // keeps focus and the keyboard while the message shows.
        PopupWindow popupWindow = new PopupWindow(settingView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(false);
        // A transparent background drawable lets outside touches dismiss the popup, since
        // setOutsideTouchable relies on a background on older Android versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        TextView textView = (TextView) settingView.findViewById(R.id.tv_register_popupwindow);
        textView.setText(errorInfo);
        popupWindow.setOutsideTouchable(true);
        int location[] = new int[2];
        v.getLocationOnScreen(location);
        // Placed at screen coordinates just right of the field and 20 px above its top edge; a
        // field at (40, 300) with width 500 puts the popup at (540, 280).
        popupWindow.showAtLocation(v,Gravity.NO_GRAVITY,location[0]+v.getWidth(),location[1]-20);
    }

    /**
     *      用户设置密码只能是6-14字符数字+字母组合
     */
    public boolean checkPassWord(String passWord){
        boolean flag = false;
        // A null input throws inside matcher, and the empty catch leaves the result false.
        try{
            Pattern regex =Pattern.compile("^[A-Za-z0-9]+$");
            Matcher matcher = regex.matcher(passWord);
            // Accepts only strings made entirely of ASCII letters and digits with length 6 to 14:
            // "abc123" passes, "abc12" fails on length, "abc 123" fails on the space, and "123456"
            // passes because letters are not required.
            if(matcher.matches()&& passWord.length() >= 6 && passWord.length() <= 14){
                flag = true;
            }
        }catch (Exception e){

        }
        return flag;
    }

    public boolean selectedButton(){
        boolean flag = false;
        // Checks run in order: first field non-empty and valid, then confirmation non-empty, then
        // both equal; the first failing step shows its popup and returns false. For example,
        // "abc123" with "abc124" reaches the last step and reports a mismatch.
        if(!TextUtils.isEmpty(mPassword.getText().toString().trim()) && checkPassWord(mPassword.getText().toString().trim())){
            if(TextUtils.isEmpty(mRepassword.getText().toString().trim())){
                setErrorWindow("确认密码不能为空",mRepassword);
                Log.i("YTDGTASDJA","S-2");
            }else if(!mPassword.getText().toString().trim().equals(mRepassword.getText().toString().trim())){
                setErrorWindow("两次密码不一致",mRepassword);
                Log.i("YTDGTASDJA","S-3");
            }else{
                flag = true;
            }
        }else{
            setErrorWindow("密码输入有误",mPassword);
            Log.i("YTDGTASDJA","S-1");
        }
        return flag;
    }

    /**
     * 请求网络：修改密码
     *
     */
    public void updatePassWord(){
        // A network state of 0 is treated as offline, so no dialog is shown and no request is
        // sent.
        if(NetUtil.getNetworkState(getActivity()) == 0){
            Toast.makeText(getActivity(), "无网络", Toast.LENGTH_SHORT).show();
        }else{
            NetLoading.showDialog(getActivity());
            Map<String,String> map = new HashMap<>();
            // The mobile number sent is the logged-in user's user name.
            map.put("mobile",((MyApplication)getActivity().getApplication()).getLoginUserInfo().getUserName());
            map.put("code",code);
            map.put("password",mPassword.getText().toString().trim());
            HttpUtils.postRequest(getActivity(), BaseURI.BASEURL + BaseURI.UPDATE_PASSWORD, map, new HttpListener() {
                @Override
                public void success(String success) {
                    NetLoading.dismiss();
                    Log.i("LOGREGISTERCODE",success);
                    // Only a JSON code of 0 counts as success; any other code closes the dialog
                    // and keeps the page open.
                    if (CodeJson.getJsonCode(success) == 0){
                        Toast.makeText(getActivity(),"修改成功",Toast.LENGTH_SHORT).show();

                        // The broadcast goes out through the activity before finish(), so
                        // receivers registered for UPDATE_PASSWORD_SUCCESS learn of the change.
                        getActivity().sendBroadcast(new Intent(BroadCastList.UPDATE_PASSWORD_SUCCESS));

                        getActivity().finish();
                    }

                }

                @Override
                public void error(String error) {
                    NetLoading.dismiss();
                    Toast.makeText(getActivity(),"连接失败",Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
