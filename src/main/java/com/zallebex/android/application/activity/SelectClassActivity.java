/*
 * Builds a two-stage class picker. onCreate reads the extras, wires the views and asks the server
 * for the school's classes. The response fills perfectInfoList, which both pick lists index into.
 * Taps in the picker toggle positions in selectList. "Yes" copies selectList into finishSelectList
 * and shows the chosen names, while "No" resets selectList back to finishSelectList. "Next" posts
 * the confirmed classes' ids with the token and opens AxaminationActivity when the reply code is
 * 0.
 */
package com.zallebex.android.application.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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

import com.zallebex.android.application.R;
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

/**
 * Lets the user pick classes of the school given by "shopId", confirm or cancel that pick, and
 * submit the confirmed classes. The screen closes itself when the PERFECTADD_FINISH broadcast
 * arrives.
 */
public class SelectClassActivity extends AutoLayoutActivity implements View.OnClickListener {
    private ImageView mTriangleImage,mYellowImage;
    private TextView mYes,mNo,mPrompt,mPromptText,next;
    private LinearLayout mLinearLayout;
    private RelativeLayout mRelativeLayout;
    private ListView mSelectsListView,selectedListView;
    private LayoutInflater inflater;
    private PerfectSelectAdapter perfectSelectAdapter;
    private String shopId,token;
    private List<PerfectInfo> perfectInfoList;
    /**
     * Both lists hold positions in perfectInfoList, not ids. selectList is the pending pick in the
     * open picker; finishSelectList is the last confirmed pick.
     */
    private List<Integer> selectList,finishSelectList;
    /**
     * Guards "next" against double submission. It is cleared on tap and set back to true on an
     * empty pick, a non-zero reply code or an error. It stays false after a code-0 reply.
     */
    private boolean connType = true;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before any content is set, so this
        // comes ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        shopId = getIntent().getStringExtra("shopId");
        token = getIntent().getStringExtra("token");

        // finish() does not end onCreate. The rest of setup still runs, including request() with
        // the empty value and the receiver registration that onDestroy later undoes.
        if (TextUtils.isEmpty(shopId) || TextUtils.isEmpty(token)){
            finish();
        }

        setContentView(R.layout.activity_select_class);
        inflater = LayoutInflater.from(this);
        // Order matters. initData creates the lists that setAdapter hands to the adapter, the item
        // listener calls perfectSelectAdapter, and request's callback notifies it, so each step
        // needs the ones before it.
        initView();
        initData();
        setAdapter();
        setListener();
        request();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadCastList.PERFECTADD_FINISH);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(broadcastReceiver,intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    private void initView() {

        mNo = (TextView) findViewById(R.id.tv_selectclass_no);
        mYes = (TextView) findViewById(R.id.tv_selectclass_yes);
        mLinearLayout = (LinearLayout) findViewById(R.id.ll_selectclass_school_select_type);
        mPromptText = (TextView) findViewById(R.id.tv_selectclass_selectschools_prompt);
        mTriangleImage = (ImageView) findViewById(R.id.iv_selectclass_normal_triangle);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.rl_selectclass_select);
        mSelectsListView = (ListView) findViewById(R.id.lv_selectclass_selectors);
        mYellowImage = (ImageView) findViewById(R.id.iv_selectclass_yellow_triangle);
        mPrompt = (TextView) findViewById(R.id.tv_selectclass_selected_prompt);
        selectedListView = (ListView) findViewById(R.id.lv_selectclass_selected_infos);
        next = (TextView) findViewById(R.id.tv_selectclass_next);
    }

    public void initData() {
        perfectInfoList = new ArrayList<>();
        selectList = new ArrayList<>();
        finishSelectList = new ArrayList<>();
    }

    public void setListener() {
        next.setOnClickListener(this);
        mTriangleImage.setOnClickListener(this);
        mYes.setOnClickListener(this);
        mNo.setOnClickListener(this);
        mYellowImage.setOnClickListener(this);
        mSelectsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles a row's position in the pending pick.
                if (selectList.contains(position)){
                    // Boxing forces remove(Object), which removes by value. With selectList [3,
                    // 0], tapping row 0 gives [3], whereas remove(int 0) would have dropped the 3.
                    selectList.remove(Integer.valueOf(position));
                    perfectSelectAdapter.notifyDataSetChanged();
                }else{
                    selectList.add(position);
                    perfectSelectAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void setAdapter() {

        // The adapter receives the same selectList instance that the toggle and cancel code mutate
        // in place, so notifyDataSetChanged is enough to redraw the checks.
        perfectSelectAdapter = new PerfectSelectAdapter(perfectInfoList,this,selectList);
        mSelectsListView.setAdapter(perfectSelectAdapter);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Opens the picker and hides the confirmed-list section while picking.
            case R.id.iv_selectclass_normal_triangle://学校选择
                mSelectsListView.setVisibility(View.VISIBLE);
                mTriangleImage.setVisibility(View.GONE);
                mLinearLayout.setVisibility(View.VISIBLE);
                mPrompt.setVisibility(View.GONE);
                selectedListView.setVisibility(View.GONE);
                break;
            // Same as the grey triangle. The yellow one is the icon shown after a non-empty pick
            // was confirmed.
            case R.id.iv_selectclass_yellow_triangle://学校选择
                mSelectsListView.setVisibility(View.VISIBLE);
                mYellowImage.setVisibility(View.GONE);
                mLinearLayout.setVisibility(View.VISIBLE);
                mPrompt.setVisibility(View.GONE);
                selectedListView.setVisibility(View.GONE);
                break;
            case R.id.tv_selectclass_yes://选择确认
                mSelectsListView.setVisibility(View.GONE);
                mLinearLayout.setVisibility(View.GONE);
                // After closing, the icon shows whether the pick is non-empty.
                if (selectList.size() > 0) {
                    mYellowImage.setVisibility(View.VISIBLE);
                }else{
                    mTriangleImage.setVisibility(View.VISIBLE);
                }

                // Copies rather than aliases, so later toggles in the picker leave the confirmed
                // pick alone until "yes" is pressed again.
                finishSelectList.clear();
                finishSelectList.addAll(selectList);
                mPromptText.setText(getNewSelect());
                showSelectedSchool();
                break;
            case R.id.tv_selectclass_no://选择取消
                mSelectsListView.setVisibility(View.GONE);
                mLinearLayout.setVisibility(View.GONE);
                if (selectList.size() > 0){
                    mYellowImage.setVisibility(View.VISIBLE);
                }else{
                    mTriangleImage.setVisibility(View.VISIBLE);
                }
                // Discards the pending toggles so that reopening the picker shows the last
                // confirmed pick.
                selectList.clear();
                selectList.addAll(finishSelectList);
                perfectSelectAdapter.notifyDataSetChanged();

                showSelectedSchool();
                break;
            case R.id.tv_selectclass_next:
                // Taps while a submission is pending fall through to break.
                if (connType){
                    connType = false;
                    if (finishSelectList.size() > 0){
                        Map<String,String> map = new HashMap<>();
                        map.put("token",token);
                        StringBuilder stringBuilder = new StringBuilder();
                        Log.i("addclass","选定集合的长度"+finishSelectList.size());
                        // Joins the confirmed entries' ids in tap order with commas and no
                        // trailing comma. For example, positions [2, 0] whose entries have ids "7"
                        // and "4" give "7,4".
                        for (int i = 0; i < finishSelectList.size(); i++) {
                            Log.i("addclass","选定集合的值"+i+":"+finishSelectList.size());
                            stringBuilder.append(perfectInfoList.get(finishSelectList.get(i)).getShopId());
                            if (i != finishSelectList.size() - 1){
                                stringBuilder.append(",");
                            }
                        }
                        map.put("clazzIds",stringBuilder.toString());
                        Log.i("addclass",stringBuilder.toString());
                        HttpUtils.postRequest(SelectClassActivity.this, BaseURI.BASEURL + BaseURI.APPLY_CLASS, map, new HttpListener() {
                            @Override
                            public void success(String success) {
                                Log.i("addclass",success);
                                // On code 0 connType stays false, so "next" stays inert on this
                                // screen afterwards.
                                if (CodeJson.getJsonCode(success) == 0){
                                    startActivity(new Intent(SelectClassActivity.this,AxaminationActivity.class));
                                }else {
                                    connType = true;
                                    Toast.makeText(SelectClassActivity.this,"请求失败",Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void error(String error) {
                                connType = true;
                                Toast.makeText(SelectClassActivity.this,"未响应",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }else {
                        connType = true;
                        Toast.makeText(this,"请选择班级",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * 请求机构集合
     */
    private void request(){
        // When getNetworkState returns 0, only a toast is shown and nothing is requested, so the
        // picker stays empty.
        if (NetUtil.getNetworkState(SelectClassActivity.this) == 0){
            Toast.makeText(SelectClassActivity.this,"无网络",Toast.LENGTH_SHORT).show();
        }else{
            NetLoading.showDialog(this);
            Map<String,String> map = new HashMap<>();
            map.put("schoolId",shopId);
            HttpUtils.postRequest(SelectClassActivity.this, BaseURI.BASEURL + BaseURI.SCHOOL_CLASS_LIST, map, new HttpListener() {
                @Override
                public void success(String success) {
                    // The list is replaced only on code 0 with a non-empty result. A non-zero code
                    // or an empty result keeps the current entries.
                    if (CodeJson.getJsonCode(success) == 0){
                        Log.i("addclass","请求的机构集合列表："+success);
                        List<PerfectInfo> newPerfectlist = PerfectInfo.getClassListJson(success);
                        if (newPerfectlist.size() > 0){
                            perfectInfoList.clear();
                            perfectInfoList.addAll(newPerfectlist);
                            perfectSelectAdapter.notifyDataSetChanged();
                        }else{
                            Toast.makeText(SelectClassActivity.this,"该机构未设班级",Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Reached on every success path, and error dismisses too, so the dialog always
                    // closes once a reply arrives.
                    NetLoading.dismiss();
                }

                @Override
                public void error(String error) {
                    NetLoading.dismiss();
                }
            });
        }
    }

    /**
     * 获取选择的学校的名字集合
     */
    public String getNewSelect(){
        // Prefixes every name with "+" and then strips the first character. Names A and B give
        // "+A+B", which becomes "A+B". An empty pick gives "", and so does a single empty name,
        // because "+" has length 1.
        StringBuilder builder = new StringBuilder();
        for (Integer pos : finishSelectList){
            builder.append("+" + perfectInfoList.get(pos).getName());
        }
        String names = builder.toString();
        return names.length() > 1 ? names.substring(1,names.length()):"";
    }

    public void showSelectedSchool(){
        if (finishSelectList.size() > 0){
            mPrompt.setVisibility(View.VISIBLE);
            selectedListView.setVisibility(View.VISIBLE);
            // Builds a fresh adapter from the current confirmed names on each call.
            selectedListView.setAdapter(new SelectedSchoolAdapter(this,getSelectedSchool(finishSelectList)));
        }else{
            mPrompt.setVisibility(View.GONE);
            selectedListView.setVisibility(View.GONE);
        }
    }

    /**
     * Maps positions to names in list order. Each position must still be valid in perfectInfoList.
     */
    public List<String> getSelectedSchool(List<Integer> list) {
        List<String> sGrade = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            sGrade.add(perfectInfoList.get(list.get(i)).getName());
        }
        return sGrade;
    }

    /**
     * Registered in onCreate for PERFECTADD_FINISH only.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the PERFECTADD_FINISH action closes the screen.
            if (BroadCastList.PERFECTADD_FINISH.equals(intent.getAction())){
                finish();
            }
        }
    };
}
