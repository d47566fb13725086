/*
 * Lets the user edit a personal signature and sends it to the user-info update endpoint.
 * onCreateView binds the back button, confirm button and text field, then makes this fragment the
 * click handler for both buttons. Confirm passes the trimmed text to updateSignature, which checks
 * the network, posts the text with the login token, and on a success code saves it under USERINFO
 * and closes the hosting activity.
 */
package com.zallebex.android.application.fragment.minepager.setfragments;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;
import com.zallebex.android.application.utils.CodeJson;
import com.zallebex.android.application.utils.HttpUtils;
import com.zallebex.android.application.utils.NetLoading;
import com.zallebex.android.application.utils.NetUtil;
import com.zallebex.android.application.utils.listener.HttpListener;
import com.zallebex.android.application.utils.url.BaseURI;

import java.util.HashMap;
import java.util.Map;

public class SignatureFragment extends Fragment implements View.OnClickListener {
    private TextView mBack, mOk;
    private EditText mSignatureText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载布局
        View view = inflater.inflate(R.layout.fragment_signature, container, false);
        initView(view);
        // initView must run first, because setListener calls methods on the button fields that it
        // assigns.
        setListener();
        return view;
    }

    /**
     * 寻找控件id
     */
    private void initView(View view) {
        mBack = (TextView) view.findViewById(R.id.tv_userinfolist_fragment_signature_back);
        mOk = (TextView) view.findViewById(R.id.tv_userinfolist_fragment_signature_ok);
        mSignatureText = (EditText) view.findViewById(R.id.et_userinfolist_fragment_signature);
    }

    /**
     * 设置点击事件
     */
    public void setListener() {
        mBack.setOnClickListener(this);
        mOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_userinfolist_fragment_signature_back:
                // Closes the hosting activity without sending anything.
                getActivity().finish();
                break;
            case R.id.tv_userinfolist_fragment_signature_ok:
                // The text is trimmed, so an empty or all-space field still reaches
                // updateSignature and is sent as an empty signature.
                String sin = mSignatureText.getText().toString().trim();
                if (sin != null) {
                    updateSignature(sin);
                }
                break;
            default:
                break;
        }
    }

    /**
     * @param newSignature 更新个性签名
     */
    public void updateSignature(final String newSignature) {
        // A network state of 0 counts as offline, so only a toast is shown and no request or
        // dialog starts.
        if (NetUtil.getNetworkState(getActivity())==0){
            Toast.makeText(getActivity(),"无网络",Toast.LENGTH_SHORT).show();
        }else {
            // This dialog is dismissed on both callback paths, on success and on failure.
            NetLoading.showDialog(getActivity());
            /**
             * 保存参数到Map
             */
            Map<String,String> params = new HashMap<>();
            params.put("signature",newSignature);
            // The token comes from the logged-in user kept on the application object.
            params.put("token",((MyApplication)getActivity().getApplication()).getLoginUserInfo().getToken());
            /**
             * 向服务器发送请求来更新
             */
            HttpUtils.postRequest(getActivity(), BaseURI.BASEURL + BaseURI.USERINFO_UPDATE, params, new HttpListener() {
                @Override
                public void success(String success) {
                    // Only code 0 counts as success. Any other code falls through to the failure
                    // toast below.
                    int code = CodeJson.getJsonCode(success);
                    if (code==0){
                        Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
                        // 保存在本地：
                        SharedPreferences sp = getActivity().getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
                        SharedPreferences.Editor spEdit = sp.edit();
                        // Stores exactly the string that was sent, which reaches the callback
                        // through the final parameter.
                        spEdit.putString("signature", newSignature);
                        spEdit.commit();
                        NetLoading.dismiss();
                        // Finishing happens after dismissing the dialog, so the dialog is closed
                        // before the activity goes away.
                        getActivity().finish();
                        return;
                    }
                    Toast.makeText(getActivity(), "修改失败", Toast.LENGTH_SHORT).show();
                    NetLoading.dismiss();
                }

                @Override
                public void error(String error) {
                    // Transport failures get the same toast as a nonzero code, and the screen
                    // stays open so the user can retry.
                    Toast.makeText(getActivity(), "修改失败", Toast.LENGTH_SHORT).show();
                    NetLoading.dismiss();
                }
            });
        }
    }
}
