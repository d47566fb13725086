/*
 * Shows the user's balance. On view creation it checks the network and posts the login token to
 * the balance endpoint. When the reply code is 0 and data.count is non-empty, it writes that count
 * into the number text view. Failures show a toast, and the back button finishes the host
 * activity.
 */
package com.zallebex.android.application.fragment.minepager;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 余额
 */
public class MoneyFragment extends Fragment implements View.OnClickListener {

    private ImageView mBack;

    /**
     * Keeps its layout text until a non-empty count arrives.
     */
    private TextView number;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_money, container, false);
        initView(view);
        setListener();
        // The request is sent on each view creation, so the balance is fetched fresh every time
        // the page opens.
        request();
        return view;
    }

    private void initView(View view) {
        mBack = (ImageView) view.findViewById(R.id.iv_userlist_money_back);
        number = (TextView) view.findViewById(R.id.tv_fragment_noney_number);
    }

    public void setListener() {
        mBack.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_userlist_money_back:
                getActivity().finish();
                break;
        }
    }

    public void request() {
        // Offline (state 0): only a toast appears; no request is made and no dialog is shown.
        if (NetUtil.getNetworkState(getActivity()) == 0) {
            Toast.makeText(getActivity(), "无网络", Toast.LENGTH_SHORT).show();
        } else {
            NetLoading.showDialog(getActivity());
            Map<String, String> map = new HashMap<>();
            // The token is the only parameter sent.
            map.put("token", ((MyApplication) getActivity().getApplication()).getLoginUserInfo().getToken());
            HttpUtils.postRequest(getActivity(), BaseURI.BASEURL + BaseURI.GET_BAIYUBI_ALL, map, new HttpListener() {
                @Override
                public void success(String success) {
                    Log.i("HELPRETURN", success);
                    if (CodeJson.getJsonCode(success) == 0) {
                        try {
                            // optString returns an empty string when count is absent, which the
                            // check below skips.
                            String numbers = new JSONObject(success).optJSONObject("data").optString("count");
                            // An empty count leaves the current text as it is.
                            if (!TextUtils.isEmpty(numbers)){
                                number.setText(numbers);
                            }
                        } catch (JSONException e) {
                            // A reply that is not valid JSON is logged here, and the text stays
                            // unchanged.
                            e.printStackTrace();
                        }
                        NetLoading.dismiss();
                    } else {
                        // A non-zero code means the server refused; the shown balance is not
                        // touched.
                        Toast.makeText(getActivity(), "获取失败", Toast.LENGTH_SHORT).show();
                    }
                    // Reached on both branches, so the dialog closes whether the code was 0 or
                    // not.
                    NetLoading.dismiss();
                }

                @Override
                public void error(String error) {
                    // A transport error shows a toast and closes the dialog; the number keeps its
                    // current text.
                    Toast.makeText(getActivity(), "连接失败", Toast.LENGTH_SHORT).show();
                    NetLoading.dismiss();
                }
            });
        }
    }

}
