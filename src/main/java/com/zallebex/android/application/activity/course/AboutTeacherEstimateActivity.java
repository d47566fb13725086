/*
 * Shows a teacher's rating summary and a paged list of that teacher's evaluations, fetched for the
 * teacherId passed in the starting Intent. onCreate binds the views, attaches an adapter to an
 * empty backing list, requests page 1 and then wires the pull gestures. Each successful response
 * feeds both the header totals (setData, from StarEvaluate) and the list rows (from
 * TeacherEstimate). Pull-down asks for page 1 and replaces the rows, while pull-up asks for the
 * next page and appends, with the pageIndex field serving as the paging cursor shared by the
 * listener and the response handler.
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
import com.zallebex.android.application.bean.home.StarEvaluate;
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
 * 教师评价界面
 */
public class AboutTeacherEstimateActivity extends AutoLayoutActivity {

    private ImageButton imgBtn_return_estimate;
    private TextView tv_estimate_score;
    private TextView tv_estimate_count;
    private TextView tv_reflect_teacher_lv;
    /**
     * Paging cursor for pull-up; starts at 1 because onCreate loads page 1 before any gesture can
     * fire.
     */
    private int pageIndex = 1;
    private ImageView iv_teacher_star5;
    private ImageView iv_teacher_star4;
    private ImageView iv_teacher_star3;
    private ImageView iv_teacher_star2;
    private ImageView iv_teacher_star1;
    private PullToRefreshListView estimate_teacher_lv;
    /**
     * Backing list shared with the adapter; responses mutate it in place and then notify the
     * adapter, so it must not be reassigned after setAdapter.
     */
    private List<TeacherEstimate> teacherEstimateList;
    private CourseEstimateLVAdapter adapter;
    private String teacherId;
    private int type_star;
    private TextView teacher_estimate_hint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_estimate_teacher_about);
        teacherId = getIntent().getStringExtra("teacherId");
        imgBtn_return_estimate = (ImageButton) findViewById(R.id.imgBtn_return_teacher_estimate);
        tv_estimate_score = (TextView) findViewById(R.id.tv_estimate_teacher_score);
        tv_estimate_count = (TextView) findViewById(R.id.tv_estimate_teacher_count);
        tv_reflect_teacher_lv = (TextView) findViewById(R.id.tv_reflect_teacher_lv);
        teacher_estimate_hint = (TextView) findViewById(R.id.teacher_estimate_hint);
        estimate_teacher_lv = (PullToRefreshListView) findViewById(R.id.estimate_teacher_lv);
        iv_teacher_star5 = (ImageView) findViewById(R.id.iv_teacher_star5);
        iv_teacher_star4 = (ImageView) findViewById(R.id.iv_teacher_star4);
        iv_teacher_star3 = (ImageView) findViewById(R.id.iv_teacher_star3);
        iv_teacher_star2 = (ImageView) findViewById(R.id.iv_teacher_star2);
        iv_teacher_star1 = (ImageView) findViewById(R.id.iv_teacher_star1);
        // The adapter has to exist before the first request, because the response handler clears
        // and fills teacherEstimateList and calls adapter.notifyDataSetChanged.
        setAdapter();
        getDataFromNet(1, 0);
        setListener();

    }

    /**
     * Fills the header from server totals that arrive as strings; Integer.valueOf parses them, so
     * a non-numeric total throws NumberFormatException here.
     */
    private void setData(StarEvaluate evaluateUser) {
        // A total score of 0 is treated as having no evaluations: every label shows 0 whatever
        // totalCount says, and no star is lit.
        if (Integer.valueOf(evaluateUser.getTotalScore()) == 0) {
            tv_reflect_teacher_lv.setText("0条评价");
            tv_estimate_count.setText("共0人评价");
            tv_estimate_score.setText("0分");
        } else {
            // 平均分决定点亮的星星数
            switch (Integer.valueOf(evaluateUser.getTotalScore()) / Integer.valueOf(evaluateUser.getTotalCount())) {
                // The average is an integer division, so it truncates: a score of 23 over 5
                // evaluations gives 4 and lights stars 1 to 4, while an average below 1 or above 5
                // falls to default and lights none.
                case 1:
                    iv_teacher_star1.setSelected(true);
                    break;
                case 2:
                    iv_teacher_star1.setSelected(true);
                    iv_teacher_star2.setSelected(true);
                    break;
                case 3:
                    iv_teacher_star1.setSelected(true);
                    iv_teacher_star2.setSelected(true);
                    iv_teacher_star3.setSelected(true);
                    break;
                case 4:
                    iv_teacher_star1.setSelected(true);
                    iv_teacher_star2.setSelected(true);
                    iv_teacher_star3.setSelected(true);
                    iv_teacher_star4.setSelected(true);
                    break;
                case 5:
                    iv_teacher_star1.setSelected(true);
                    iv_teacher_star2.setSelected(true);
                    iv_teacher_star3.setSelected(true);
                    iv_teacher_star4.setSelected(true);
                    iv_teacher_star5.setSelected(true);
                    break;
                default:
                    break;
            }
            // Both labels show the raw totalCount string with a different suffix, e.g. "5条评价" and
            // "共5人评价".
            tv_reflect_teacher_lv.setText(evaluateUser.getTotalCount() + "条评价");
            tv_estimate_count.setText("共" + evaluateUser.getTotalCount() + "人评价");
            // Shows the same truncated average as the star switch, so 23 over 5 displays "4分", not
            // 4.6.
            tv_estimate_score.setText(Integer.valueOf(evaluateUser.getTotalScore()) / Integer.valueOf(evaluateUser.getTotalCount()) + "分");

        }

    }

    private void setAdapter() {
        teacherEstimateList = new ArrayList<>();
        adapter = new CourseEstimateLVAdapter(this, teacherEstimateList);
        estimate_teacher_lv.setAdapter(adapter);
    }

    private void setListener() {
        imgBtn_return_estimate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Mode.BOTH enables pull-down and pull-up together; they arrive in the two
        // OnRefreshListener2 callbacks registered next.
        estimate_teacher_lv.setMode(PullToRefreshBase.Mode.BOTH);
        estimate_teacher_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Refresh always requests page 1; the pageIndex field is reset only after a
                // non-empty reply.
                getDataFromNet(1, 0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advances the cursor before requesting, e.g. from 1 to 2 on the first pull-up.
                pageIndex++;
                getDataFromNet(pageIndex, 1);

            }
        });
    }

    /**
     * @param type 0 下拉刷新，1 上拉加载更多
     */
    private void getDataFromNet(int pageIndex, final int type) {
        // With network state 0 no request is sent and only NetUtil.show runs.
        if (NetUtil.getNetworkState(this) == 0) {
            NetUtil.show(this);
        } else {
            Map<String, String> map = new HashMap<>();
            // The session token comes from the logged-in user held by MyApplication; pageSize
            // fixes each page at 20 rows.
            map.put("token", ((MyApplication) getApplication()).getLoginUserInfo().getToken());
            map.put("teacherId", teacherId);
            map.put("type", "1");
            map.put("pageIndex", pageIndex + "");
            map.put("pageSize", "20");

            // Both callbacks end the pull-to-refresh animation and dismiss NetLoading, so the list
            // is not left in its loading state.
            HttpUtils.postRequest(this, BaseURI.BASEURL + BaseURI.QUERY_TEACHER_EVALUATE, map, new HttpListener() {
                @Override
                public void success(String success) {

                    // Only response code 0 updates the header and rows; any other code falls
                    // through to notifying the adapter and ending the refresh.
                    if (CodeJson.getJsonCode(success) == 0) {
                        Log.e("教师的评价", success + "");
                        List<TeacherEstimate> list = TeacherEstimate.getJson(success);
                        StarEvaluate evaluateUser = StarEvaluate.parseJson(success);
                        // The header totals are refreshed on every successful page, load-more
                        // pages included.
                        setData(evaluateUser);
                        switch (type) {
                            case 0:
                                // An empty first page shows the hint and leaves the existing rows
                                // in place.
                                if (list.size() == 0) {

                                    teacher_estimate_hint.setVisibility(View.VISIBLE);
                                } else {
                                    teacher_estimate_hint.setVisibility(View.GONE);
                                    // The qualified name writes the field, since the method's
                                    // pageIndex parameter shadows it; resetting to 1 makes the
                                    // next pull-up ask for page 2.
                                    AboutTeacherEstimateActivity.this.pageIndex = 1;
                                    teacherEstimateList.clear();
                                    teacherEstimateList.addAll(list);
                                }
                                break;
                            case 1:
                                // An empty next page is reported with a toast, and pageIndex keeps
                                // its advanced value.
                                if (list.size() == 0) {
                                    Toast.makeText(AboutTeacherEstimateActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                                } else {
                                    teacherEstimateList.addAll(list);
                                }
                                break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    estimate_teacher_lv.onRefreshComplete();
                    NetLoading.dismiss();
                }

                @Override
                public void error(String error) {
                    NetLoading.dismiss();
                    estimate_teacher_lv.onRefreshComplete();

                }
            });

        }

    }
}
