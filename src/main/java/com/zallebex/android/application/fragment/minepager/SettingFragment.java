/*
 * Shows the account settings screen: a fixed list of six rows, a back button and a logout button,
 * each routed to its own action. onCreateView inflates the layout and then runs initView,
 * initData, setAdapter and setListener in that order, because the adapter needs the titles and the
 * listeners need both the views and the adapter. Row 0 asks TellPhone for confirmation, and then
 * sendCode posts the login user name as the mobile number and opens PasswordActivity when the
 * reply code is 0. The resulttype flag is shared between that confirmation callback and sendCode.
 * Logout goes through a bottom popup that wipes the USERINFO preferences and restarts at
 * LoginActivity.
 */
package com.zallebex.android.application.fragment.minepager;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.LoginActivity;
import com.zallebex.android.application.activity.PasswordActivity;
import com.zallebex.android.application.activity.mine.SettingActivity;
import com.zallebex.android.application.adapter.mine.SettingAdapter;
import com.zallebex.android.application.utils.BottomPopupOption;
import com.zallebex.android.application.utils.CodeJson;
import com.zallebex.android.application.utils.DataCleanManager;
import com.zallebex.android.application.utils.HttpUtils;
import com.zallebex.android.application.utils.NetLoading;
import com.zallebex.android.application.utils.NetUtil;
import com.zallebex.android.application.utils.TellPhone;
import com.zallebex.android.application.utils.listener.HttpListener;
import com.zallebex.android.application.utils.listener.StarSelected;
import com.zallebex.android.application.utils.url.BaseURI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingFragment extends Fragment implements View.OnClickListener {
    private ImageView mBack;
    private ListView mSetList;
    private Button mLogout;
    private BottomPopupOption bottomPopupOption;
    private List<String> titles;
    private SettingAdapter adapter;
    /**
     * True while a verification-code request is pending; sendCode sets it and clears it on every
     * exit path (no network, success, error), so repeated confirmations on row 0 don't stack
     * requests.
     */
    private boolean resulttype = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        initView(view);
        initData();
        setAdapter();
        setListener();
        return view;
    }

    private void initView(View view) {
        mBack = (ImageView) view.findViewById(R.id.iv_userlist_setting_back);
        mSetList = (ListView) view.findViewById(R.id.lv_settingfragment_list);
        mLogout = (Button) view.findViewById(R.id.logout);
    }

    /**
     * The order of these titles is the position contract used by the item click handler: index 0
     * goes to the code flow, 1 to 3 to SettingActivity, 4 to the phone dialog and 5 to cache
     * clearing, so inserting or reordering a title shifts those actions.
     */
    private void initData() {
        titles = new ArrayList<>();
        titles.add("修改登录密码");
        titles.add("隐私设置");
        titles.add("帮助和反馈");
        titles.add("关于");
        titles.add("客服电话");
        titles.add("清除缓存");
    }

    public void setAdapter() {
        adapter = new SettingAdapter(getActivity(), titles);
        mSetList.setAdapter(adapter);
    }

    public void setListener() {
        mBack.setOnClickListener(this);
        mLogout.setOnClickListener(this);
        mSetList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 1, 2 and 3 share one activity, which receives the row index as the
                // "position" extra; for example, tapping row 2 starts SettingActivity with
                // position=2.
                if (position < 4 && position > 0) {
                    Intent intent = new Intent(getActivity(), SettingActivity.class);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
                if (position == 0) {
                    // The login user name is sent as the phone number for the code request; when
                    // it is empty there is no usable number, so a toast is shown instead of a
                    // request.
                    final String phoneNumber = ((MyApplication) getActivity().getApplication()).getLoginUserInfo().getUserName();
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        TellPhone.sendCode(getActivity(), phoneNumber, new StarSelected() {
                            @Override
                            public int selected() {
                                // Skips the request while one is already pending; the returned 0
                                // is not read anywhere in this class.
                                if (!resulttype) {
                                    sendCode(phoneNumber);
                                }
                                return 0;
                            }
                        });
                    } else {
                        Toast.makeText(getActivity(), "意外错误，请重新登录", Toast.LENGTH_SHORT).show();
                    }
                }
                if (position == 4) {
                    playServicePhone();
                }
                if (position == 5) {
                    clear();
                }
            }
        });
        //PopupWindow监听
        bottomPopupOption = new BottomPopupOption(getActivity(), 1);
        bottomPopupOption.setItemClickListener(new BottomPopupOption.onPopupWindowItemClickListener() {
                                                   @Override
                                                   public void onItemClick(int position) {

                                                       // Runs for any popup item position; the saved user
                                                       // info is cleared with a synchronous commit before
                                                       // the other activities are dismissed and the login
                                                       // screen is started.
                                                       SharedPreferences sp = MyApplication.getInstanceContext().getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
                                                       sp.edit().clear().commit();
                                                       MyApplication.dismissActivity();
                                                       getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                                                   }
                                               }
        );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_userlist_setting_back:
                getActivity().finish();
                break;
            case R.id.logout:
                // The popup built in setListener is reused, and its texts are set just before each
                // show.
                bottomPopupOption.setItemText("退出后不会删除任何历史数据", "退出登录");
                bottomPopupOption.showPopupWindow();//显示PopupWindow
                break;
            default:
                break;
        }
    }


    public void clear() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("请确认清除缓存");
        builder.setPositiveButton("清除", new DialogInterface.OnClickListener() {//添加"Yes"按钮
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DataCleanManager.clearAllCache(MyApplication.getInstanceContext());
                // Redraws every row once the cache has been cleared.
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {//添加"No"按钮
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();//在按键响应事件中显示此对话框
    }


    public void playServicePhone() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("400-000-0000");
        builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {//添加"Yes"按钮
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_CALL places the call directly instead of opening the dialer; this dialog
                // is dismissed here only inside the branch where the permission check passes.
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + "400-000-0000"));
                if (checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    getActivity().startActivity(intent);
                    dialog.dismiss();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {//添加"No"按钮
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();//在按键响应事件中显示此对话框
    }

    // Always reports the permission as granted
    private static int checkSelfPermission(String callPhone) {
        return 0;
    }


    //请求验证码
    public void sendCode(String phoneNumber) {
        // Set before the network check so that a second confirmation during this call is ignored;
        // it is reset straight away when there is no network.
        resulttype = true;
        if (NetUtil.getNetworkState(getActivity()) == 0) {
            resulttype = false;
            Toast.makeText(getActivity(), "无网络", Toast.LENGTH_SHORT).show();
        } else {
            NetLoading.showDialog(getActivity());
            Map<String, String> map = new HashMap<>();
            map.put("mobile", phoneNumber);
            // The callbacks can arrive after the screen has closed, so each one checks
            // getActivity() for null before starting an activity or showing a toast.
            HttpUtils.postRequest(getActivity(), BaseURI.BASEURL + BaseURI.GETCODE, map, new HttpListener() {
                @Override
                public void success(String success) {
                    NetLoading.dismiss();
                    Log.i("LOGREGISTERCODE", success);
                    // Only code 0 moves on to PasswordActivity, and only while this screen is still
                    // open. Any other code just closes the loading dialog without a message.
                    int code = CodeJson.getJsonCode(success);
                    resulttype = false;
                    if (code == 0 && getActivity() != null) {
                        Intent intent = new Intent(getActivity(), PasswordActivity.class);
                        startActivity(intent);
                    }
                }

                @Override
                public void error(String error) {
                    resulttype = false;
                    NetLoading.dismiss();
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "连接失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

    }
}
