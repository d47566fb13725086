/*
 * Shows a help screen whose rows each open a help activity and whose input box sends feedback text
 * to the server. onCreateView inflates the layout, then initView binds every view to a field and
 * setListener attaches this fragment as the click handler, so the two must run in that order.
 * Every click arrives at onClick, which routes by view id: rows start activities, the back icon
 * finishes the host activity, and the send button checks the text before requestReturn posts it.
 * requestReturn sends the trimmed input with the login token, shows a loading dialog, and the HTTP
 * callbacks report the result and close the dialog.
 */
package com.zallebex.android.application.fragment.minepager.settingfragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;
import com.zallebex.android.application.fragment.minepager.settingfragments.help.FreindsSetActivity;
import com.zallebex.android.application.fragment.minepager.settingfragments.help.MessageSetActivity;
import com.zallebex.android.application.fragment.minepager.settingfragments.help.NumberSetActivity;
import com.zallebex.android.application.fragment.minepager.settingfragments.help.OtherSetActivity;
import com.zallebex.android.application.fragment.minepager.settingfragments.help.ShareSetActivity;
import com.zallebex.android.application.fragment.minepager.settingfragments.help.VedioSetActivity;
import com.zallebex.android.application.utils.CodeJson;
import com.zallebex.android.application.utils.HttpUtils;
import com.zallebex.android.application.utils.NetLoading;
import com.zallebex.android.application.utils.NetUtil;
import com.zallebex.android.application.utils.listener.HttpListener;
import com.zallebex.android.application.utils.url.BaseURI;

import java.util.HashMap;
import java.util.Map;

public class HelpFragment extends Fragment implements View.OnClickListener {
    private ImageView mBack;
    private TextView accountNumber;
    private TextView friendsset;
    private TextView message;
    private TextView share;
    private TextView video;
    private TextView others;
    /**
     * Container around the feedback input; a tap on it moves focus to the text field.
     */
    private LinearLayout linearLayout;
    /**
     * Feedback input; its trimmed text is used both for the emptiness check in onClick and as the
     * content sent by requestReturn.
     */
    private EditText text;
    private Button button;
    /**
     * Second "others" row; it opens the same activity as the first one but with a different extra.
     */
    private TextView other2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help,container,false);

        // initView must come first because setListener dereferences the fields it fills and would
        // throw NullPointerException on null ones.
        initView(view);
        setListener();

        return view;
    }

    public void initView(View view){
        mBack = (ImageView) view.findViewById(R.id.iv_help_back);
        accountNumber = (TextView) view.findViewById(R.id.tv_help_account_number);
        friendsset = (TextView) view.findViewById(R.id.tv_help_friendsset);
        message = (TextView) view.findViewById(R.id.tv_help_message);
        share = (TextView) view.findViewById(R.id.tv_help_share);
        video = (TextView) view.findViewById(R.id.tv_help_video);
        others = (TextView) view.findViewById(R.id.tv_help_others);
        linearLayout = (LinearLayout) view.findViewById(R.id.ll_help_input);
        text = (EditText) view.findViewById(R.id.et_help_input);
        button = (Button) view.findViewById(R.id.bt_help_ok);
        other2 = (TextView) view.findViewById(R.id.tv_help_others2);

    }

    private void setListener(){
        mBack.setOnClickListener(this);
        accountNumber.setOnClickListener(this);
        friendsset.setOnClickListener(this);
        message.setOnClickListener(this);
        share.setOnClickListener(this);
        video.setOnClickListener(this);
        others.setOnClickListener(this);
        linearLayout.setOnClickListener(this);
        button.setOnClickListener(this);
        other2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids not listed below fall through with no action.
        switch (v.getId()){
            case R.id.iv_help_back:
                // Back closes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.tv_help_account_number:
                getActivity().startActivity(new Intent(getActivity(),NumberSetActivity.class));
                break;
            case R.id.tv_help_friendsset:
                getActivity().startActivity(new Intent(getActivity(),FreindsSetActivity.class));
                break;
            case R.id.tv_help_message:
                getActivity().startActivity(new Intent(getActivity(),MessageSetActivity.class));
                break;
            case R.id.tv_help_share:
                getActivity().startActivity(new Intent(getActivity(),ShareSetActivity.class));
                break;
            case R.id.tv_help_video:
                getActivity().startActivity(new Intent(getActivity(),VedioSetActivity.class));
                break;
            case R.id.tv_help_others:
                // Both "others" rows open OtherSetActivity; the "other" extra, "other1" here and
                // "other2" below, is the only thing that tells them apart.
                Intent intent = new Intent(getActivity(),OtherSetActivity.class);
                intent.putExtra("other","other1");
                getActivity().startActivity(intent);
                break;
            case R.id.tv_help_others2:
                Intent intent2 = new Intent(getActivity(),OtherSetActivity.class);
                intent2.putExtra("other","other2");
                getActivity().startActivity(intent2);
                break;
            case R.id.ll_help_input:
                text.requestFocus();
                break;
            case R.id.bt_help_ok:
                // Trimming first means input of only spaces counts as empty: "   " becomes "" and
                // gets the prompt toast instead of a request.
                if(!TextUtils.isEmpty(text.getText().toString().trim())){
                    requestReturn();
                }else{
                    Toast.makeText(getActivity(),"请输入您的意见",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    public void requestReturn(){
        // A network state of 0 is handled as offline: a toast appears and neither the dialog nor
        // the request is started.
        if(NetUtil.getNetworkState(getActivity()) == 0){
            Toast.makeText(getActivity(), "无网络", Toast.LENGTH_SHORT).show();
        }else{
            // The loading dialog opened here is closed in both the success and the error callback.
            NetLoading.showDialog(getActivity());
            Map<String,String> map = new HashMap<>();
            map.put("content",text.getText().toString().trim());
            // The token comes from the logged-in user held by the application object, so a
            // logged-in user is required before sending.
            map.put("token",((MyApplication)getActivity().getApplication()).getLoginUserInfo().getToken());
            HttpUtils.postRequest(getActivity(), BaseURI.BASEURL + BaseURI.HELP_RETURN, map, new HttpListener() {
                @Override
                public void success(String success) {
                    Log.i("HELPRETURN",success);
                    // The reply is judged only by its JSON code: 0 means accepted and the input is
                    // cleared; any other code shows a failure toast and leaves the text in place.
                    if (CodeJson.getJsonCode(success) == 0){
                        Toast.makeText(getActivity(),"反馈成功",Toast.LENGTH_SHORT).show();
                        text.setText("");
                        NetLoading.dismiss();
                    }else{
                        Toast.makeText(getActivity(),"反馈失败",Toast.LENGTH_SHORT).show();
                    }
                    NetLoading.dismiss();
                }

                @Override
                public void error(String error) {
                    // Transport failure: the text is kept and the dialog is closed.
                    Toast.makeText(getActivity(),"连接失败",Toast.LENGTH_SHORT).show();
                    NetLoading.dismiss();
                }
            });
        }
    }
}
