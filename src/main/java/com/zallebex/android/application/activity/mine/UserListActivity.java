/*
 * Shows one of ten personal-section pages, chosen by the "position" intent extra. onCreate rejects
 * positions outside 0 to 9 with a toast and finishes. Otherwise it registers the activity in the
 * shared MyApplication.activities list, builds one fragment per page, and puts the selected
 * fragment into the container. onDestroy removes the activity from that shared list.
 */
package com.zallebex.android.application.activity.mine;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;
import com.zallebex.android.application.fragment.minepager.AnswerQuestionFragment;
import com.zallebex.android.application.fragment.minepager.FriendsFragment;
import com.zallebex.android.application.fragment.minepager.MessageFragment;
import com.zallebex.android.application.fragment.minepager.MineEvaluateFragment;
import com.zallebex.android.application.fragment.minepager.MineTestFragment;
import com.zallebex.android.application.fragment.minepager.MoneyFragment;
import com.zallebex.android.application.fragment.minepager.MyCourseFragment;
import com.zallebex.android.application.fragment.minepager.MyPhonesFragment;
import com.zallebex.android.application.fragment.minepager.SettingFragment;
import com.zallebex.android.application.fragment.minepager.ShareFragment;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.List;

public class UserListActivity extends AutoLayoutActivity {
    /**
     * Ten labels, listed in the same order as the fragments added in initData.
     */
    private String[] mTextList = {"我的课程", "我的检测", "我的评价", "我的分享", "我的答疑", "我的消息", "我的学习圈", "我的开心币", "我的相册", "设置"};
    private List<Fragment> mFragments;

    private int mPosition;

    private FragmentManager mFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);

        // A missing extra gives -1, which the range check below rejects.
        mPosition = getIntent().getIntExtra("position", -1);
        // The bounds 0 to 9 match the ten fragments built in initData, so adding a page means
        // raising 9 as well.
        if (mPosition < 0 || mPosition > 9) {
            Toast.makeText(UserListActivity.this, "请求出错啦...", Toast.LENGTH_SHORT).show();
            finish();
            // Returning here skips the registration, so the remove in onDestroy finds nothing for
            // this instance.
            return;
        }

        //如果MyApplication里面不包括这个类，就添加进去
        if (!MyApplication.activities.contains(this)) {
            MyApplication.activities.add(this);
        }

        //获取FragmentManager,负责Fragment的前后台切换
        mFragmentManager = getFragmentManager();

        initView();
        initData();
        initInfo();

    }

    private void initView() {

    }

    public void initData() {
        mFragments = new ArrayList<>();
        Fragment mMyCourseFragment = new MyCourseFragment();
        Fragment mMineTestFragment = new MineTestFragment();
        Fragment mMineEvaluateFragment = new MineEvaluateFragment();
        Fragment mShareFragment = new ShareFragment();
        Fragment mAnswerQuestionFragment = new AnswerQuestionFragment();
        Fragment mMessageFragment = new MessageFragment();
        Fragment mFriendsFragment = new FriendsFragment();
        Fragment mMoneyFragment = new MoneyFragment();
        Fragment mMyPhonesFragment = new MyPhonesFragment();
        Fragment mSettingFragment = new SettingFragment();

        // The order of these adds maps position to page; for example, position 7 selects
        // MoneyFragment and position 9 selects SettingFragment.
        mFragments.add(mMyCourseFragment);
        mFragments.add(mMineTestFragment);
        mFragments.add(mMineEvaluateFragment);
        mFragments.add(mShareFragment);
        mFragments.add(mAnswerQuestionFragment);
        mFragments.add(mMessageFragment);
        mFragments.add(mFriendsFragment);
        mFragments.add(mMoneyFragment);
        mFragments.add(mMyPhonesFragment);
        mFragments.add(mSettingFragment);

    }

    private void initInfo() {
        // replace removes any fragment already in ll_userlist_fragments before adding the chosen
        // one, and commit schedules the change instead of applying it at once.
        if (mFragments.get(mPosition) != null)
        mFragmentManager.beginTransaction().replace(R.id.ll_userlist_fragments, mFragments.get(mPosition)).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the add in onCreate, so the shared list does not keep a destroyed activity.
        MyApplication.activities.remove(this);
    }


}
