/*
 * Lists the courses for today. onCreate prepares an empty list and adapter, then requests the
 * courses for today's date, formatted by addZeros. When the reply code is 0, the list handed to
 * the adapter is cleared and refilled in place, the adapter is notified, and the count goes into
 * the header. A loading dialog covers the request and is dismissed on both success and error; with
 * no network only a toast appears. The "recently" text opens MainActivity with the int extra
 * "CourseFragment" set to 1, and the back image finishes the screen.
 */
package com.zallebex.android.application.activity.course;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.MainActivity;
import com.zallebex.android.application.adapter.course.TodayCourseAdapter;
import com.zallebex.android.application.bean.course.CourseInfo;
import com.zallebex.android.application.utils.CodeJson;
import com.zallebex.android.application.utils.DateString;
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

public class TodayCourseActivity extends AutoLayoutActivity implements View.OnClickListener{

    private ListView mCourseListView;
    private ImageView mBack;
    private TextView mCourseNumber;
    private TextView mRecentlyCourse;
    private TodayCourseAdapter todayCourseAdapter;
    private List<CourseInfo> courseInfoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_course);

        initView();
        initData();
        // Must follow initData, since the adapter is built on courseInfoList. The request sent at
        // the end of onCreate uses todayCourseAdapter and number in its callback.
        setAdapter();
        setListener();

        //请求数据显示当前的日期
        selectCourseByDate(addZeros(DateString.getYears()+"-"+ DateString.getMonth()+"-"+ DateString.getDay()));

    }

    /**
     * Bound to the same view id as mCourseNumber, so both fields point at one header view; the
     * callback writes the count through this one.
     */
    private TextView number;
    private void initView() {
        mCourseNumber = (TextView) findViewById(R.id.tv_course_tody_head_number);
        mRecentlyCourse = (TextView) findViewById(R.id.tv_course_tody_recently);
        mCourseListView = (ListView) findViewById(R.id.lv_course_today);
        mBack = (ImageView) findViewById(R.id.iv_today_course_back);
        mRecentlyCourse.setClickable(true);

        number = (TextView) findViewById(R.id.tv_course_tody_head_number);
    }

    public void initData() {
        courseInfoList = new ArrayList<>();
    }

    private void setAdapter() {
        todayCourseAdapter = new TodayCourseAdapter(TodayCourseActivity.this, courseInfoList);
        mCourseListView.setAdapter(todayCourseAdapter);
    }

    private void setListener() {
        mRecentlyCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TodayCourseActivity.this, MainActivity.class);
                intent.putExtra("CourseFragment", 1);
                startActivity(intent);
            }
        });

        // The back image uses the activity's own onClick, which switches on the view id.
        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_today_course_back:
                finish();
                break;
        }

    }

    /**
     * 根据日期查询相关的课程
     */
    public void selectCourseByDate(String date){
        //判断是否联网
        if (NetUtil.getNetworkState(this) == 0) {
            // State 0 gets only a toast. No request is sent and the list keeps what it already
            // shows.
            Toast.makeText(this,"无网络",Toast.LENGTH_SHORT).show();
        } else {
            // Shown before the request goes out; both callbacks dismiss it.
            NetLoading.showDialog(TodayCourseActivity.this);
            Map<String,String> map = new HashMap<>();
            map.put("shopId", MyApplication.SHOPID);
            map.put("date",date);
            map.put("token", ((MyApplication) getApplication()).getLoginUserInfo().getToken());
            HttpUtils.postRequest(this, BaseURI.BASEURL + BaseURI.DATE_COURSE, map, new HttpListener() {
                @Override
                public void success(String response) {
                    if (CodeJson.getJsonCode(response) == 0) {
                        Log.i("APPLYSUCCESS", response);

                        List<CourseInfo>  list = CourseInfo.getDateCourseList(response);
                        // The list object given to the adapter in setAdapter is refilled rather
                        // than replaced, then notifyDataSetChanged redraws the rows.
                        courseInfoList.clear();
                        courseInfoList.addAll(list);
                        todayCourseAdapter.notifyDataSetChanged();
                        // The count is shown in brackets, for example 3 courses give "(3)".
                        number.setText("("+list.size()+")");

                        Log.i("success+",response);

                    } else {
                        Toast.makeText(TodayCourseActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                    // Dismissed on both the success and the failure branch of this callback.
                    NetLoading.dismiss();
                }

                @Override
                public void error(String response) {
                    Toast.makeText(TodayCourseActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
                    NetLoading.dismiss();
                }
            });
        }
    }

    /**
     * 月和日不足两位时在前面补0
     */
    public String addZeros(String date){
        // Expects three parts split by "-". A string with fewer parts throws
        // ArrayIndexOutOfBoundsException at split[1] or split[2].
        String[] split = date.split("-");
        String month = split[1];
        String days = split[2];
        // Only a single "0" is added, which is enough for the one-digit values the date getters
        // give: month 3 and day 7 become "03" and "07", while the year is passed through
        // unchanged.
        if (month.length()<2){
            month = "0"+month;
        }
        if (days.length()<2){
            days = "0"+days;
        }
        Log.i("REMOVE",split[0]+"-"+month+"-"+days);
        return split[0]+"-"+month+"-"+days;
    }
}
