/*
 * Shows one settings fragment, chosen by the position intent extra, from change password, privacy
 * settings, help and about. The intent's code string is kept in a static field that getCode
 * returns to other classes. Position 0 requires this code, and each shown activity registers
 * itself in the application's shared activity list.
 */
package com.zallebex.android.application.activity.mine;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;
import com.zallebex.android.application.fragment.minepager.settingfragments.AboutFragment;
import com.zallebex.android.application.fragment.minepager.settingfragments.HelpFragment;
import com.zallebex.android.application.fragment.minepager.settingfragments.PrivateSetFragment;
import com.zallebex.android.application.fragment.minepager.settingfragments.UpdatePassWordFragment;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends AutoLayoutActivity {

    private int mPosition;
    // fragment集合以及管理者
    private FragmentManager mFragmentManager;
    private List<Fragment> mFragments;
    //页面传入的code
    private static String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        mPosition = getIntent().getIntExtra("position", -1);
        code=getIntent().getStringExtra("code");

        // Position 0, the password fragment, needs a non-empty code. Without one, a toast is shown
        // and finish is called.
        if (mPosition==0&& TextUtils.isEmpty(code)){
            Toast.makeText(SettingActivity.this,"响应码出错啦...",Toast.LENGTH_SHORT).show();
            finish();
        }
        // Only positions 0 to 3 match a fragment in initData. Any other value, including the -1
        // default, finishes the activity before it is registered or any fragment is built.
        if (mPosition < 0 || mPosition > 3) {
            Toast.makeText(SettingActivity.this, "请求出错啦...", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The contains check keeps this instance from being added to the shared activity list
        // twice.
        if (!MyApplication.activities.contains(this)){
            MyApplication.activities.add(this);
        }
        mFragmentManager = getFragmentManager();
        initView();
        initData();
        initInfo();
    }

    private void initView() {
    }

    public static String getCode(){
        return code;
    }

    public void initData() {
        mFragments = new ArrayList<Fragment>();
        UpdatePassWordFragment updatePassWordFragment = new UpdatePassWordFragment();
        PrivateSetFragment privateSetFragment = new PrivateSetFragment();
        HelpFragment helpFragment = new HelpFragment();
        AboutFragment aboutFragment = new AboutFragment();

        // The list order matches mPosition: 0 password, 1 privacy, 2 help and 3 about.
        mFragments.add(updatePassWordFragment);
        mFragments.add(privateSetFragment);
        mFragments.add(helpFragment);
        mFragments.add(aboutFragment);
    }

    private void initInfo() {
        if (mFragments.get(mPosition) != null) {
            mFragmentManager.beginTransaction().replace(R.id.ll_setting_fragments, mFragments.get(mPosition)).commit();
        }
    }
}
