/*
 * Shows a video's average rating as a score, a review count and up to five lit stars, then lists
 * the video's individual reviews in a pull-to-refresh list that is fetched from the server one
 * page at a time. onCreate reads the video id, total score and review count from the launching
 * intent, fills the header, attaches an adapter to an empty list and requests page 1. Pulling down
 * reloads page 1, and pulling up asks for the next page and appends it. pageIndex is the shared
 * page cursor: it is raised before a load-more request and lowered again when the request cannot
 * be sent or fails.
 */
package com.zallebex.android.application.activity.home;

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
import com.zallebex.android.application.adapter.course.StarGVAdapter;
import com.zallebex.android.application.adapter.home.VideoEstimateLVAdapter;
import com.zallebex.android.application.bean.home.EvaluateInfo;
import com.zallebex.android.application.bean.home.VideoEstimate;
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

public class VideoEstimateActivity extends AutoLayoutActivity {

    private ImageButton imgBtn_return_estimate;
    private TextView tv_estimate_score;
    private TextView tv_estimate_count;
    private TextView tv_reflect_lv;
    private PullToRefreshListView estimate_lv;
    private VideoEstimate estimate;
    private List<EvaluateInfo> evaluateInfoList;
    private StarGVAdapter estimate_star_adapter;
    private int type_star;
    /**
     * Last page requested; it starts at 1 to match the first request made in onCreate.
     */
    private int pageIndex=1;
    private String videoId;
    /**
     * The raw extras are kept as strings, and setData parses them again to build the score text.
     */
    private String score;
    private String count;
    private VideoEstimateLVAdapter adapter;
    private ImageView iv_video_star1;
    private ImageView iv_video_star2;
    private ImageView iv_video_star3;
    private ImageView iv_video_star4;
    private ImageView iv_video_star5;
    private TextView  video_estimate_hint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estimate_video);
        videoId=getIntent().getStringExtra("videoId");
        score=getIntent().getStringExtra("evaluateScore");
        count=getIntent().getStringExtra("evaluateCount");

        imgBtn_return_estimate= (ImageButton) findViewById(R.id.imgBtn_return_estimate_video);
        tv_estimate_score= (TextView) findViewById(R.id.tv_estimate_score_video);
        tv_estimate_count= (TextView) findViewById(R.id.tv_estimate_count_video);
        tv_reflect_lv= (TextView) findViewById(R.id.tv_reflect_lv_video);
        estimate_lv= (PullToRefreshListView) findViewById(R.id.estimate_lv_video);
        iv_video_star1= (ImageView) findViewById(R.id.iv_video_star1);
        iv_video_star2= (ImageView) findViewById(R.id.iv_video_star2);
        iv_video_star3= (ImageView) findViewById(R.id.iv_video_star3);
        iv_video_star4= (ImageView) findViewById(R.id.iv_video_star4);
        iv_video_star5= (ImageView) findViewById(R.id.iv_video_star5);
        video_estimate_hint= (TextView) findViewById(R.id.video_estimate_hint);

        // The star count is the integer average of total score over count, so any fraction is
        // dropped: a score of "23" and a count of "5" give 4. Both extras must be integer strings
        // and the count must be nonzero for this division to run.
        setData(Integer.valueOf(score)/Integer.valueOf(count));
        setAdapter();

        getDataFromNet(1,0);

        setListener();

    }

    /**
     * 数据
     */
    private void setData(int stars) {

        //分数
        tv_estimate_score.setText(Integer.valueOf(score)/Integer.valueOf(count)+"分");
        //人数
        tv_estimate_count.setText("共"+count+"人评价");
        //评价条数
        tv_reflect_lv.setText("共"+count+"条评价");
        //五星

        switch (stars){
            // Stars light up cumulatively, so case n selects the first n star views. Any value
            // outside 1 to 5, such as 0 from an average below one, leaves every star unselected.
            case 1:
                iv_video_star1.setSelected(true);
                break;
            case 2:
                iv_video_star1.setSelected(true);
                iv_video_star2.setSelected(true);
                break;
            case 3:
                iv_video_star1.setSelected(true);
                iv_video_star2.setSelected(true);
                iv_video_star3.setSelected(true);
                break;
            case 4:
                iv_video_star1.setSelected(true);
                iv_video_star2.setSelected(true);
                iv_video_star3.setSelected(true);
                iv_video_star4.setSelected(true);
                break;
            case 5:
                iv_video_star1.setSelected(true);
                iv_video_star2.setSelected(true);
                iv_video_star3.setSelected(true);
                iv_video_star4.setSelected(true);
                iv_video_star5.setSelected(true);
                break;
            default:
                break;
        }
    }

    private void setAdapter() {

        // This list instance is handed to the adapter, and later pages are cleared into or added
        // to this same list, so notifyDataSetChanged shows them.
        evaluateInfoList=new ArrayList<EvaluateInfo>();
        //评价内容
        adapter=new VideoEstimateLVAdapter(VideoEstimateActivity.this,evaluateInfoList);
        estimate_lv.setAdapter(adapter);
    }

    /**
     * 监听
     */
    private void setListener() {
        //返回监听
        imgBtn_return_estimate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // BOTH turns on the pull-down and pull-up gestures, which call the two callbacks below.
        estimate_lv.setMode(PullToRefreshBase.Mode.BOTH);
        //pulltoreflash监听
        estimate_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Type 0 reloads the first page, but pageIndex itself is reset to 1 only when that
                // reload returns rows.
                getDataFromNet(1,0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The cursor is raised before the request so that the next page is asked for. For
                // example, 1 becomes 2, and it goes back to 1 if there is no network or the call
                // errs.
                pageIndex++;
                getDataFromNet(pageIndex,1);
            }
        });

    }

    /**
     *
     * @param index 页数
     * @param type 0刷新 1加载更多
     */
    private void getDataFromNet(final int index, final int type) {

        //0：无网络
        if (NetUtil.getNetworkState(this) == 0) {
            // With no network, the pull spinner is closed at once, and a load-more's increment is
            // undone so the next pull-up asks for the same page.
            NetUtil.show(this);
            estimate_lv.onRefreshComplete();
            if (type == 1) pageIndex--;
        } else {
            //加载
            NetLoading.showDialog(this);

            HashMap<String, String> map = new HashMap<>();
            map.put("videoId",videoId);
            map.put("pageIndex", index + "");
            // Each page holds 20 reviews, and index is the 1-based page number.
            map.put("pageSize", "20");
            // The request also carries the logged-in user's token, which it reads from the
            // application object.
            map.put("token",((MyApplication)getApplication()).getLoginUserInfo().getToken());
            HttpUtils.postRequest(VideoEstimateActivity.this, BaseURI.BASEURL + BaseURI.VIDEO_ESTIMATE_LIST, map, new HttpListener() {
                @Override
                public void success(String success) {
                // A JSON code of 0 marks success. Any other code leaves the list unchanged, but
                // the dialog and spinner below are still closed.
                if (CodeJson.getJsonCode(success) == 0) {
                    Log.e("视频评分",""+success);
                    //评价内容
                    List<EvaluateInfo> evaluateInfos = EvaluateInfo.getJsonData(success);
                    switch (type) {
                        case 0:
                            // On refresh, an empty first page shows the empty-state hint and keeps
                            // the current rows. A non-empty page replaces all rows and resets the
                            // cursor to 1.
                            if (evaluateInfos.size()==0){
                                video_estimate_hint.setVisibility(View.VISIBLE);
                            }else {
                                video_estimate_hint.setVisibility(View.GONE);
                                evaluateInfoList.clear();
                                evaluateInfoList.addAll(evaluateInfos);
                                pageIndex=1;
                            }
                            break;
                        case 1:
                            // On load-more, an empty page only shows a no-more-data toast, while a
                            // non-empty page is appended after the rows already shown.
                            if (evaluateInfos.size() == 0) {
                                Toast.makeText(VideoEstimateActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                            } else {
                                evaluateInfoList.addAll(evaluateInfos);

                            }
                            break;
                    }

                }
                // These three steps run on every success reply, whatever its code, so the loading
                // dialog and pull spinner are closed each time.
                NetLoading.dismiss();
                adapter.notifyDataSetChanged();
                estimate_lv.onRefreshComplete();
            }

                @Override
                public void error(String error) {
                    Toast.makeText(VideoEstimateActivity.this,"请求数据失败",Toast.LENGTH_SHORT).show();
                    NetLoading.dismiss();
                    estimate_lv.onRefreshComplete();
                    // A failed load-more lowers pageIndex again, so the next pull-up requests the
                    // same page.
                    if (type == 1) pageIndex--;
                }
            });
        }
    }
    }
