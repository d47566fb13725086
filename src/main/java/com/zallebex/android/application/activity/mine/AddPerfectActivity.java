/*
 * Lets the user pick one school from a list fetched from the server, confirm or cancel that pick,
 * and then move on to class selection for the confirmed school. Two position lists drive the
 * screen. selectList holds the pick being edited and is the list given to the picker adapter,
 * while finishSelectList holds the last confirmed pick. The confirm button copies the first list
 * into the second, and the cancel button copies it back. The triangle buttons open the picker,
 * confirm and cancel close it, and the next button launches SelectClassActivity with the confirmed
 * school's shop id and the user's token. A PERFECTADD_FINISH broadcast, listened for during the
 * activity's lifetime, closes the screen.
 */
package com.zallebex.android.application.activity.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.SelectClassActivity;
import com.zallebex.android.application.adapter.mine.PerfectSelectAdapter;
import com.zallebex.android.application.adapter.mine.SelectedSchoolAdapter;
import com.zallebex.android.application.bean.PerfectInfo;
import com.zallebex.android.application.utils.BroadCastList;
import com.zallebex.android.application.utils.CodeJson;
import com.zallebex.android.application.utils.HttpUtils;
import com.zallebex.android.application.utils.NetLoading;
import com.zallebex.android.application.utils.NetUtil;
import com.zallebex.android.application.utils.listener.HttpListener;
import com.zallebex.android.application.utils.url.BaseURI;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddPerfectActivity extends AutoLayoutActivity implements View.OnClickListener {

    private ImageView mBack;//返回按钮
    private TextView mNo;//取消
    private TextView mYes;//确定
    private RelativeLayout mRelativeLayout;//已经选学校头部包含标示图片
    private LinearLayout mLinearLayout;//选择学校列表头部包含标示图片
    private ImageView mTriangleImage;//选择学校列表状态时头部标示图片
    private ImageView mNext;//下一步
    private ListView mSelectsListView;//选择学校列表
    private TextView mPrompt;//已选学校提示
    private ImageView mYellowImage;//已选学校列表状态时头部标示图片
    private TextView mPromptText;//选择学校提示
    private ListView selectedListView;

    /**
     * Schools loaded from the server. The integers in both selection lists are positions in this
     * list.
     */
    private List<PerfectInfo> perfectInfoList;
    private PerfectSelectAdapter perfectSelectAdapter;
    /**
     * The working selection drawn by the picker adapter. The item click handler keeps it to at
     * most one position.
     */
    private List<Integer> selectList;
    /**
     * Confirmed positions, read by the header text, the confirmed-school list and the next button.
     */
    private List<Integer> finishSelectList;  //提交到下页的值

    private LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature has to be requested before setContentView, which is why this call
        // comes before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_perfect);
        inflater = LayoutInflater.from(this);
        initView();
        initData();
        setAdapter();
        setListener();
        // setAdapter must run after initData so the adapter gets the lists created there. request
        // must run after setAdapter, because its callback notifies that adapter.
        request();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadCastList.PERFECTADD_FINISH);
        // The registration here is paired with unregisterReceiver in onDestroy, so the receiver is
        // active only while the activity exists.
        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    //初始化控件
    private void initView() {
        mBack = (ImageView) findViewById(R.id.iv_addperfect_back);
        mNo = (TextView) findViewById(R.id.tv_addperfect_no);
        mYes = (TextView) findViewById(R.id.tv_addperfect_yes);
        mLinearLayout = (LinearLayout) findViewById(R.id.ll_addperfect_school_select_type);
        mPromptText = (TextView) findViewById(R.id.tv_addperfect_selectschools_prompt);
        mTriangleImage = (ImageView) findViewById(R.id.iv_addperfect_normal_triangle);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.rl_addperfect_select);
        mSelectsListView = (ListView) findViewById(R.id.lv_addperfect_selectors);
        mYellowImage = (ImageView) findViewById(R.id.iv_addperfect_yellow_triangle);
        mPrompt = (TextView) findViewById(R.id.tv_addperfect_selected_prompt);
        selectedListView = (ListView) findViewById(R.id.lv_addperfect_selected_infos);
        mNext = (ImageView) findViewById(R.id.iv_next_addperfect_selectors);
    }

    //初始化数据集合
    public void initData() {
        perfectInfoList = new ArrayList<PerfectInfo>();
        selectList = new ArrayList<>();
        finishSelectList = new ArrayList<Integer>();
    }

    //设置监听
    public void setListener() {
        mNext.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mTriangleImage.setOnClickListener(this);
        mYes.setOnClickListener(this);
        mNo.setOnClickListener(this);
        mYellowImage.setOnClickListener(this);
        mSelectsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the selected row deselects it and leaves nothing picked. Tapping any
                // other row replaces the pick: selecting row 2 while row 0 is picked leaves [2].
                if (selectList.contains(position)) {
                    // The Integer cast makes remove delete the matching value rather than the
                    // element at that index.
                    selectList.remove((Integer) position);
                    perfectSelectAdapter.notifyDataSetChanged();
                } else {
                    //单选：先清空再添加
                    selectList.clear();
                    selectList.add(position);
                    perfectSelectAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    //设置适配器
    public void setAdapter() {
        perfectSelectAdapter = new PerfectSelectAdapter(perfectInfoList, this, selectList);
        mSelectsListView.setAdapter(perfectSelectAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_addperfect_back:
                finish();
                break;
            // Either triangle opens the picker. The list and its header are shown, and the
            // confirmed-school prompt and list are hidden during editing.
            case R.id.iv_addperfect_normal_triangle:
                //学校选择状态
                mSelectsListView.setVisibility(View.VISIBLE);
                mTriangleImage.setVisibility(View.GONE);
                mLinearLayout.setVisibility(View.VISIBLE);
                mPrompt.setVisibility(View.GONE);
                selectedListView.setVisibility(View.GONE);
                break;
            case R.id.iv_addperfect_yellow_triangle:
                mSelectsListView.setVisibility(View.VISIBLE);
                mYellowImage.setVisibility(View.GONE);
                mLinearLayout.setVisibility(View.VISIBLE);
                mPrompt.setVisibility(View.GONE);
                selectedListView.setVisibility(View.GONE);
                break;
            case R.id.tv_addperfect_yes:
                mSelectsListView.setVisibility(View.GONE);
                mLinearLayout.setVisibility(View.GONE);
                // The yellow triangle shows that the working selection holds a school, and the
                // plain triangle shows that it is empty.
                if (selectList.size() > 0) {
                    mYellowImage.setVisibility(View.VISIBLE);
                } else {
                    mTriangleImage.setVisibility(View.VISIBLE);
                }

                //备份一份已选位置集合
                finishSelectList.clear();
                finishSelectList.addAll(selectList);
                mPromptText.setText(getNewSelect());
                showSelectedSchool();
                break;
            case R.id.tv_addperfect_no:
                mSelectsListView.setVisibility(View.GONE);
                mLinearLayout.setVisibility(View.GONE);
                // The triangle is chosen from the working pick before it is reverted. The working
                // pick is then restored from the last confirmed one, and the picker is redrawn.
                if (selectList.size() > 0) {
                    mYellowImage.setVisibility(View.VISIBLE);
                } else {
                    mTriangleImage.setVisibility(View.VISIBLE);
                }
                selectList.clear();
                selectList.addAll(finishSelectList);
                perfectSelectAdapter.notifyDataSetChanged();
                showSelectedSchool();
                break;
            case R.id.iv_next_addperfect_selectors:
                // Nothing happens until schools have loaded and a pick has been confirmed. Only
                // the first confirmed position supplies the shop id.
                if (perfectInfoList.size() > 0 && finishSelectList.size() > 0) {
                    Intent intent = new Intent(this, SelectClassActivity.class);
                    intent.putExtra("shopId", perfectInfoList.get(finishSelectList.get(0)).getShopId());
                    intent.putExtra("token", ((MyApplication)getApplication()).getLoginUserInfo().getToken());
                    startActivity(intent);
                }
                break;
        }
    }

    //获得新的学校名称字符串
    public String getNewSelect() {
        String school = "";
        StringBuilder builder = new StringBuilder();
        for (Integer pos : finishSelectList) {
            builder.append("+" + perfectInfoList.get(pos).getName());
        }
        school = builder.toString();
        // Each name is prefixed with "+" and the leading one is dropped: names A and B build
        // "+A+B" and return "A+B". An empty confirmed list returns "".
        return school.length() > 1 ? school.substring(1, school.length()) : "";
    }

    //展示已经选好的学校
    public void showSelectedSchool() {
        // When a pick is confirmed, a new SelectedSchoolAdapter is built from the names on each
        // call. When none is confirmed, the prompt and the list are hidden.
        if (finishSelectList.size() > 0) {
            mPrompt.setVisibility(View.VISIBLE);
            selectedListView.setVisibility(View.VISIBLE);
            SelectedSchoolAdapter selectedSchoolAdapter = new SelectedSchoolAdapter(this, getSelectedSchool(finishSelectList));
            selectedListView.setAdapter(selectedSchoolAdapter);
        } else {
            mPrompt.setVisibility(View.GONE);
            selectedListView.setVisibility(View.GONE);
        }
    }

    /**
     * Turns positions into school names in the same order, so [2] gives the third school's name.
     */
    public List<String> getSelectedSchool(List<Integer> list) {
        List<String> schools = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            schools.add(perfectInfoList.get(list.get(i)).getName());
        }
        return schools;
    }

    private void request() {
        int networkState = NetUtil.getNetworkState(this);
        //0：无网络
        if (networkState == 0) {
            Toast.makeText(this, "无网络", Toast.LENGTH_SHORT).show();
        } else {
            NetLoading.showDialog(this);
            Map<String, String> map = new HashMap<String, String>();
            map.put("type", "2");
            HttpUtils.postRequest(AddPerfectActivity.this, BaseURI.BASEURL + BaseURI.SCHOOL_LIST, map, new HttpListener() {
                @Override
                public void success(String response) {
                    int code = CodeJson.getJsonCode(response);
                    if (code == 0) {
                        List<PerfectInfo> newPerfectlist = PerfectInfo.getPerfectInfoListJson(response);
                        // A failed reply or an empty list keeps the current schools, so stored
                        // positions still point at the same entries.
                        if (newPerfectlist.size() > 0) {
                            perfectInfoList.clear();
                            perfectInfoList.addAll(newPerfectlist);
                            perfectSelectAdapter.notifyDataSetChanged();
                        }
                    }
                    // The dialog is dismissed on every reply, whether or not it succeeded.
                    NetLoading.dismiss();
                }

                @Override
                public void error(String error) {
                    NetLoading.dismiss();
                }
            });
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the PERFECTADD_FINISH action closes this screen.
            if (BroadCastList.PERFECTADD_FINISH.equals(intent.getAction())) {
                finish();
            }
        }
    };
}
