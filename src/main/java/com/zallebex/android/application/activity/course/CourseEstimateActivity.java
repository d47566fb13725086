/*
 * Lists evaluations in pages of 20 for the teacherId given in the starting Intent, with pull-down
 * reloading page 1 and pull-up appending the next page. onCreate binds the views, attaches the
 * adapter to an empty backing list, loads page 1 and then registers the gesture listener. The
 * pageIndex field is the paging cursor shared by the pull-up listener and the request code. That
 * code rolls the cursor back whenever a load-more request cannot be sent or fails, so the same
 * page is asked for again.
 */
package com.zallebex.android.application.activity.course;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;
import com.zallebex.android.application.adapter.course.CourseEstimateLVAdapter;
import com.zallebex.android.application.bean.course.TeacherEstimate;
import com.zallebex.android.application.utils.CodeJson;
import com.zallebex.android.application.utils.HttpUtils;
import com.zallebex.android.application.utils.NetLoading;
import com.zallebex.android.application.utils.NetUtil;
import com.zallebex.android.application.utils.listener.HttpListener;
import com.zallebex.android.application.utils.url.BaseURI;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程评价界面
 */
public class CourseEstimateActivity extends AutoLayoutActivity {

    private ImageButton imgBtn_return_estimate;
    private TextView tv_estimate_score;
    private TextView tv_estimate_count;
    private TextView tv_reflect_lv;
    /**
     * Paging cursor; starts at 1 because onCreate loads page 1, and each pull-up advances it
     * before sending.
     */
    private int pageIndex = 1;
    private ImageView iv_course_star5;
    private ImageView iv_course_star4;
    private ImageView iv_course_star3;
    private ImageView iv_course_star2;
    private ImageView iv_course_star1;
    private PullToRefreshListView estimate_course_lv;
    /**
     * Shared with the adapter and mutated in place before notifyDataSetChanged, so it must keep
     * the same instance.
     */
    private List<TeacherEstimate> teacherEstimateList;
    private CourseEstimateLVAdapter adapter;
    private String teacherId;
    private int type_star;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_estimate_course);
        teacherId = getIntent().getStringExtra("teacherId");
        imgBtn_return_estimate = (ImageButton) findViewById(R.id.imgBtn_return_course_estimate);
        tv_estimate_score = (TextView) findViewById(R.id.tv_estimate_course_score);
        tv_estimate_count = (TextView) findViewById(R.id.tv_estimate_course_count);
        tv_reflect_lv = (TextView) findViewById(R.id.tv_reflect_course_lv);
        estimate_course_lv = (PullToRefreshListView) findViewById(R.id.estimate_course_lv);
        iv_course_star5 = (ImageView) findViewById(R.id.iv_course_star5);
        iv_course_star4 = (ImageView) findViewById(R.id.iv_course_star4);
        iv_course_star3 = (ImageView) findViewById(R.id.iv_course_star3);
        iv_course_star2 = (ImageView) findViewById(R.id.iv_course_star2);
        iv_course_star1 = (ImageView) findViewById(R.id.iv_course_star1);
        // setAdapter precedes the first request, since the response handler fills this list and
        // notifies the adapter.
        setAdapter();
        getDataFromNet(1, 0);
        setListener();

    }

    private void setData() {

    }

    private void setAdapter() {
        teacherEstimateList = new ArrayList<>();
        adapter = new CourseEstimateLVAdapter(this, teacherEstimateList);
        estimate_course_lv.setAdapter(adapter);
    }

    private void setListener() {
        imgBtn_return_estimate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Mode.BOTH turns on both gestures, which arrive in the two OnRefreshListener2 callbacks
        // below.
        estimate_course_lv.setMode(PullToRefreshBase.Mode.BOTH);

        estimate_course_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Refresh always asks for page 1; the field is reset to 1 only once a non-empty
                // reply arrives.
                getDataFromNet(1, 0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // e.g. from 1 to 2 on the first pull-up; the request code undoes this step if the
                // page cannot be loaded.
                pageIndex++;
                getDataFromNet(pageIndex, 1);

            }
        });
    }

    /**
     * @param type 0 下拉刷新，1 上拉加载更多
     */
    private void getDataFromNet(int pageIndex, final int type) {
        // Offline, nothing is sent: a load-more undoes the cursor step (e.g. 3 back to 2) so the
        // next pull-up retries the same page, and onRefreshComplete stops the gesture animation
        // because no callback will run.
        if (NetUtil.getNetworkState(this) == 0) {
            NetUtil.show(this);
            if (type == 1) this.pageIndex--;
            estimate_course_lv.onRefreshComplete();
        } else {
            Map<String, String> map = new HashMap<>();
            // The token comes from the logged-in user held by MyApplication; type is fixed at "1"
            // and pageSize at 20 rows.
            map.put("token", ((MyApplication) getApplication()).getLoginUserInfo().getToken());
            map.put("teacherId", teacherId);
            map.put("type", "1");
            map.put("pageIndex", pageIndex + "");
            map.put("pageSize", "20");

            HttpUtils.postRequest(this, BaseURI.BASEURL + BaseURI.QUERY_TEACHER_EVALUATE, map, new HttpListener() {
                @Override
                public void success(String success) {

                    // Only response code 0 changes the rows; any other code goes straight to
                    // notifying the adapter and ending the refresh.
                    if (CodeJson.getJsonCode(success) == 0) {
                        Log.e("教师的评价", success + "");
                        List<TeacherEstimate> list = TeacherEstimate.getJson(success);
                        switch (type) {
                            case 0:
                                // An empty page 1 keeps the current rows, shows a toast and
                                // returns after ending the refresh animation, so the adapter is
                                // not notified.
                                if (list.size() == 0) {
                                    Toast.makeText(CourseEstimateActivity.this, "已经是最新数据", Toast.LENGTH_SHORT).show();
                                    estimate_course_lv.onRefreshComplete();
                                    return;
                                } else {
                                    // Qualified because the pageIndex parameter shadows the field;
                                    // resetting to 1 makes the next pull-up ask for page 2.
                                    CourseEstimateActivity.this.pageIndex = 1;
                                    teacherEstimateList.clear();
                                    teacherEstimateList.addAll(list);
                                }
                                break;
                            case 1:
                                // An empty next page returns early with a toast; the cursor keeps
                                // its advanced value.
                                if (list.size() == 0) {
                                    Toast.makeText(CourseEstimateActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                                    estimate_course_lv.onRefreshComplete();
                                    return;
                                } else {
                                    teacherEstimateList.addAll(list);
                                }
                                break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    estimate_course_lv.onRefreshComplete();
                    NetLoading.dismiss();
                }

                @Override
                public void error(String error) {
                    // A failed load-more undoes the pull-up step, so the same page is requested
                    // next time.
                    if (type == 1) CourseEstimateActivity.this.pageIndex--;
                    NetLoading.dismiss();
                    estimate_course_lv.onRefreshComplete();

                }
            });

        }

    }
}
