/*
 * Shows one profile-editing fragment, chosen by the startPosition intent extra. onCreate builds
 * four fragments in a set order and puts the one at that index into the ll_set_fragments
 * container. A missing or negative extra closes the screen before any fragment is built.
 */
package com.zallebex.android.application.activity.mine;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.Window;

import com.zallebex.android.application.R;
import com.zallebex.android.application.fragment.minepager.setfragments.HeadImageFragment;
import com.zallebex.android.application.fragment.minepager.setfragments.NameFragment;
import com.zallebex.android.application.fragment.minepager.setfragments.SchoolFragment;
import com.zallebex.android.application.fragment.minepager.setfragments.SignatureFragment;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.List;

public class SetActivity extends AutoLayoutActivity {

    //List的位置索引和集合
    private int mStartPosition = -1;
    private List<Fragment> mFragments;

    //fragment管理器
    private FragmentManager mfragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        mfragmentManager=getFragmentManager();
        mStartPosition = getIntent().getIntExtra("startPosition",-1);
        //如果出现错误直接finish掉该页面
        if (mStartPosition<0){
            finish();
            // This return stops initData and setFragment from running once the screen is already
            // finishing.
            return;
        }
        initView();
        initData();
        setFragment();

    }

    private void initView() {
    }

    /**
     * 初始化Fragment
     */
    private void initData() {

        mFragments=new ArrayList<Fragment>();
        //头像fragment
        HeadImageFragment headImageFragment=new HeadImageFragment();
        //昵称Fragment
        NameFragment nameFragment=new NameFragment();
        //学校的Fragment
        SchoolFragment schoolFragment =new SchoolFragment();
        //签名的fragment
        SignatureFragment signatureFragment =new SignatureFragment();

        // The list order sets the index meaning of startPosition: 0 head image, 1 name, 2 school
        // and 3 signature.
        mFragments.add(headImageFragment);
        mFragments.add(nameFragment);
        mFragments.add(schoolFragment);
        mFragments.add(signatureFragment);
    }

    //切换Fragment
    public void setFragment(){
        if (mFragments.get(mStartPosition)!=null) {
            // replace removes whatever fragment the container holds before adding the chosen one.
            mfragmentManager.beginTransaction().replace(R.id.ll_set_fragments, mFragments.get(mStartPosition)).commit();
        }
    }
}
