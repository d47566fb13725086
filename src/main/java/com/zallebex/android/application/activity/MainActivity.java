/*
 * Hosts the three bottom tabs, home, course and mine, in the fl_main_content container. Each tab
 * click goes to setTabSelection, which resets every tab icon and text colour, hides every existing
 * fragment, then shows the chosen one or creates and adds it under its tag, all in one
 * transaction, so at most one tab is visible. onCreate registers the activity in
 * MyApplication.activities, recovers fragments by tag, opens the course tab when the
 * CourseFragment extra is 1, and broadcasts LOGIN_FINISH so LoginActivity closes. Two back presses
 * within two seconds end the process.
 */
package com.zallebex.android.application.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;
import com.zallebex.android.application.fragment.CourseFragment;
import com.zallebex.android.application.fragment.HomeFragment;
import com.zallebex.android.application.fragment.MineFragment;
import com.zallebex.android.application.utils.BroadCastList;
import com.zhy.autolayout.AutoLayoutActivity;

public class MainActivity extends AutoLayoutActivity implements View.OnClickListener {

    private View homeLayout;
    private View courseLayout;
    private View mineLayout;

    private TextView homeText;
    private TextView courseText;
    private TextView mineText;
    private ImageView homeImage;
    private ImageView courseImage;
    private ImageView mineImage;
    private FragmentManager fragmentManager; // Fragment管理器
    private HomeFragment homeFragment;
    private CourseFragment courseFragment;
    private MineFragment mineFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The contains check keeps this instance in the shared list at most once.
        if (!MyApplication.activities.contains(this)) {
            MyApplication.activities.add(this);
        }
        initView();
        //获得Fragmanget管理器
        fragmentManager = getFragmentManager();
        // 界面重建时取回系统已恢复的Fragment，避免重复添加
        homeFragment = (HomeFragment) fragmentManager.findFragmentByTag("home");
        // These tags must match the ones passed to add in setTabSelection, or a restored fragment
        // would be missed and a second copy added.
        courseFragment = (CourseFragment) fragmentManager.findFragmentByTag("course");
        mineFragment = (MineFragment) fragmentManager.findFragmentByTag("mine");
        // The extra defaults to -1, so only an explicit 1 opens the course tab; any other value,
        // or no extra, opens home.
        if (getIntent().getIntExtra("CourseFragment", -1) == 1) {
            setTabSelection(1);
        }
        else {
            setTabSelection(0);
        }
        /*登录完成,关闭登录页*/
        sendBroadcast(new Intent(BroadCastList.LOGIN_FINISH));

    }

    /*初始化实例*/
    private void initView() {
        homeLayout = findViewById(R.id.home_layout);
        courseLayout = findViewById(R.id.course_layout);
        mineLayout = findViewById(R.id.mine_layout);
        homeImage = (ImageView) findViewById(R.id.iv_home);
        courseImage = (ImageView) findViewById(R.id.iv_course);
        mineImage = (ImageView) findViewById(R.id.iv_mine);
        homeText = (TextView) findViewById(R.id.tv_home);
        courseText = (TextView) findViewById(R.id.tv_course);
        mineText = (TextView) findViewById(R.id.tv_mine);
        homeLayout.setOnClickListener(this);
        courseLayout.setOnClickListener(this);
        mineLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_layout:
                setTabSelection(0);
                break;
            case R.id.course_layout:
                setTabSelection(1);
                break;
            case R.id.mine_layout:
                setTabSelection(2);
                break;
            default:
                break;
        }

    }

      /*
        * 根据传入的index参数来设置选中的tab页。
        *
        * @param index
        *  每个tab页对应的下标。0表示首页，1表示课程，2表示我的。
          */
    private void setTabSelection(int index) {
        // 每次选中之前先清除掉上次的选中状态
        clearSelection();
        // 开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);
        // An index outside 0 to 2 leaves every tab unselected and every fragment hidden, and
        // commits a transaction that only hides.
        switch (index) {
            case 0:
                // 当点击了首页tab时，改变控件的图片和文字颜色
                homeImage.setImageResource(R.mipmap.tabbar_home_selected);
                homeText.setTextColor(Color.parseColor("#059FDF"));
                // A fragment is created only on the first visit to its tab, then kept and toggled
                // with hide and show, so its state survives tab switches.
                if (homeFragment == null) {
                    // 如果HomeFragment为空，则创建一个并添加到界面上
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.fl_main_content, homeFragment, "home");
                } else {
                    // 如果HomeFragment不为空，则直接将它显示出来
                    transaction.show(homeFragment);
                }
                break;
            case 1:
                // 当点击了课程tab时，改变控件的图片和文字颜色
                courseImage.setImageResource(R.mipmap.tabbar_course_selected);
                courseText.setTextColor(Color.parseColor("#059FDF"));
                if (courseFragment == null) {
                    // 如果CourseFragment为空，则创建一个并添加到界面上
                    courseFragment = new CourseFragment();
                    transaction.add(R.id.fl_main_content, courseFragment, "course");
                } else {
                    // 如果CourseFragment不为空，则直接将它显示出来
                    transaction.show(courseFragment);
                }
                break;
            case 2:
                // 当点击了我的tab时，改变控件的图片和文字颜色
                mineImage.setImageResource(R.mipmap.tabbar_mine_selected);
                mineText.setTextColor(Color.parseColor("#059FDF"));
                if (mineFragment == null) {
                    // 如果MineFragment为空，则创建一个并添加到界面上
                    mineFragment = new MineFragment();
                    transaction.add(R.id.fl_main_content, mineFragment, "mine");
                } else {
                    // 如果MineFragment不为空，则直接将它显示出来
                    transaction.show(mineFragment);
                }
                break;

        }
        // commit schedules the transaction rather than applying it at once; the hides and the show
        // or add take effect together.
        transaction.commit();
    }

    /*
     * 清除掉所有的选中状态。
     */
    private void clearSelection() {
        // #666666 and the plain drawables are the unselected look; setTabSelection then applies
        // #059FDF and the selected mipmap to a single tab.
        homeImage.setImageResource(R.drawable.nav_home);
        homeText.setTextColor(Color.parseColor("#666666"));
        courseImage.setImageResource(R.drawable.nav_course);
        courseText.setTextColor(Color.parseColor("#666666"));
        mineImage.setImageResource(R.drawable.nav_mine);
        mineText.setTextColor(Color.parseColor("#666666"));
    }

    /*
    * 将所有的Fragment都置为隐藏状态。
    *
    * @param transaction
    *  用于对Fragment执行操作的事务
    */
    private void hideFragments(FragmentTransaction transaction) {
        // The null checks skip tabs not yet visited, which have no fragment to hide.
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (courseFragment != null) {
            transaction.hide(courseFragment);
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
    }

    //  两秒内连按两次返回键退出程序。
    private long exitTime = 0;

    @Override
    public void onBackPressed() {
        // exitTime starts at 0, so the first press always shows the hint. A press at 10000 ms with
        // exitTime 9000 exits, since 1000 is not over 2000; one at 12000 ms with exitTime 9000
        // only shows the hint again and resets exitTime.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            // System.exit ends the whole process, so every activity and the application state go
            // with it, not just this screen.
            finish();
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

}
