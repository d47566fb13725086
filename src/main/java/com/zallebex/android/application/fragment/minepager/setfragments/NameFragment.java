/*
 * Lets the user pick one of two gender options and sends the choice to the user-info update
 * endpoint. onCreateView inflates the layout, then initView binds the four text views before
 * setListener makes this fragment their click handler. Tapping an option stores a code in the sex
 * field and swaps the highlight colours, and confirm sends a request only once a code is set. On a
 * success code the choice is written to the USERINFO preferences and the hosting activity closes.
 */
package com.zallebex.android.application.fragment.minepager.setfragments;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;
import com.zallebex.android.application.bean.UserInfo;
import com.zallebex.android.application.utils.CodeJson;
import com.zallebex.android.application.utils.HttpUtils;
import com.zallebex.android.application.utils.NetLoading;
import com.zallebex.android.application.utils.NetUtil;
import com.zallebex.android.application.utils.listener.HttpListener;
import com.zallebex.android.application.utils.url.BaseURI;

import java.util.HashMap;
import java.util.Map;

public class NameFragment extends Fragment implements View.OnClickListener {
    private TextView mBack,man,woman,ok;

    /**
     * Holds "1" or "2" from the last option tapped and stays null until a tap, which keeps confirm
     * from sending anything.
     */
    private String sex;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =inflater.inflate(R.layout.fragment_name, container, false);
        // initView must run before setListener, because setListener calls methods on the fields
        // that initView assigns.
        initView(view);
        setListener();
        return view;
    }

    private void initView(View view) {
        mBack = (TextView) view.findViewById(R.id.tv_sex_back);
        man = (TextView) view.findViewById(R.id.tv_sex_man);
        woman = (TextView) view.findViewById(R.id.tv_sex_woman);
        ok = (TextView)view.findViewById(R.id.tv_sex_ok);
    }

    private void setListener() {
        mBack.setOnClickListener(this);
        man.setOnClickListener(this);
        woman.setOnClickListener(this);
        ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_sex_back:
                // Closes the whole hosting activity rather than only this fragment.
                getActivity().finish();
                break;
            case R.id.tv_sex_ok:
                // Null means neither option has been tapped yet, so a toast asks for a choice
                // instead of sending a request.
                if (this.sex != null){
                    updateSex();
                }else {
                    Toast.makeText(getActivity(),"请选择性别",Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.tv_sex_man:
                // The man and woman cases mirror each other: the picked view gets the highlight
                // background with white text, and the other goes back to white with grey text, so
                // exactly one looks selected.
                this.sex="1";
                man.setBackgroundColor(Color.parseColor("#3AB2FF"));
                man.setTextColor(Color.parseColor("#FFFFFF"));
                woman.setBackgroundColor(Color.parseColor("#FFFFFF"));
                woman.setTextColor(Color.parseColor("#666666"));
                break;
            case R.id.tv_sex_woman:
                this.sex="2";
                man.setBackgroundColor(Color.parseColor("#FFFFFF"));
                man.setTextColor(Color.parseColor("#666666"));
                woman.setBackgroundColor(Color.parseColor("#3AB2FF"));
                woman.setTextColor(Color.parseColor("#FFFFFF"));
                break;
        }
    }
    public void updateSex(){
        // A network state of 0 counts as offline, so nothing is sent and no loading dialog is
        // shown.
        if (NetUtil.getNetworkState(getActivity())==0){
            Toast.makeText(getActivity(),"无网络",Toast.LENGTH_SHORT).show();
        }else {
            // This dialog is dismissed on both callback paths below, on success and on failure.
            NetLoading.showDialog(getActivity());
            Map<String,String> params = new HashMap<>();
            params.put("gender",this.sex);
            // The token comes from the logged-in user held by the application object.
            params.put("token",((MyApplication)getActivity().getApplication()).getLoginUserInfo().getToken());
            HttpUtils.postRequest(getActivity(), BaseURI.BASEURL + BaseURI.USERINFO_UPDATE, params, new HttpListener() {
                @Override
                public void success(String success) {
                    // Only code 0 counts as success. Any other code falls through to the failure
                    // toast, and the screen stays open.
                    int code = CodeJson.getJsonCode(success);
                    if (code==0){
                        Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
                        SharedPreferences sp = getActivity().getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
                        SharedPreferences.Editor spEdit = sp.edit();
                        // Stores the value that UserInfo.getStringSex returns for the code, not
                        // the raw "1" or "2".
                        spEdit.putString("gender", UserInfo.getStringSex(String.valueOf(sex)));
                        // commit writes synchronously, so the stored value is in place before the
                        // activity finishes.
                        spEdit.commit();
                        NetLoading.dismiss();
                        getActivity().finish();
                        return;
                    }
                    Toast.makeText(getActivity(), "修改失败", Toast.LENGTH_SHORT).show();
                    NetLoading.dismiss();
                }

                @Override
                public void error(String error) {
                    Toast.makeText(getActivity(), "修改失败", Toast.LENGTH_SHORT).show();
                    NetLoading.dismiss();
                }
            });
        }
    }
}
