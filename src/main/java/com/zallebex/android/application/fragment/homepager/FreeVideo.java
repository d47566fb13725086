/*
 * Shows a paged grid of videos requested with the free parameter fixed at "1", filtered by an
 * UpdateVideoInfo taken from the fragment arguments under "free". onCreateView connects the
 * adapter to videoMediaBeanList, loads page 1, installs the pull-down and pull-up handlers, and
 * registers a receiver that swaps in new filters and reloads. Every load goes through
 * getDataFromNet, whose callback either replaces or appends to the shared list and then notifies
 * the adapter. The pageIndex field records the last page that returned data, and the pull-up
 * handler asks for the page after it.
 */
package com.zallebex.android.application.fragment.homepager;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.home.VideoPlayDetailActivity;
import com.zallebex.android.application.adapter.home.VideoGVAdapter;
import com.zallebex.android.application.bean.home.UpdateVideoInfo;
import com.zallebex.android.application.bean.home.VideoMediaBean;
import com.zallebex.android.application.utils.BroadCastList;
import com.zallebex.android.application.utils.CodeJson;
import com.zallebex.android.application.utils.HttpUtils;
import com.zallebex.android.application.utils.NetLoading;
import com.zallebex.android.application.utils.NetUtil;
import com.zallebex.android.application.utils.listener.HttpListener;
import com.zallebex.android.application.utils.url.BaseURI;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 系统视频，免费---------fragment页面
 *
 */
public class FreeVideo extends Fragment {
    /**
     * Last page that returned at least one item; a non-empty refresh sets it back to 1 and a
     * non-empty load-more sets it to the page just fetched. Example: after pages 1 and 2 it is 2,
     * pull-up asks for 3, and if page 3 comes back empty it stays 2, so the next pull-up asks for
     * 3 again.
     */
    private int pageIndex = 1;
    private PullToRefreshGridView video_free_gridview;

    private BroadcastReceiver broadcastReceiver;
    /**
     * Filter values sent with every request; set from the arguments in onCreate and replaced by
     * the broadcast receiver, and every later pull reads whatever was stored last.
     */
    private UpdateVideoInfo updateInfo = null;
    private TextView video_free_hint;
    /**
     * Cached in onCreate so the network callbacks, the click listener and onDestroyView all use
     * the same Activity for dialogs, toasts and receiver registration.
     */
    private Activity activity;
    //视频的实体类Bean
    private List<VideoMediaBean> videoMediaBeanList;
    //视频的类别
    private String free = "1";
    //视频的最新、最热排序类型
    private String orderType = "0";
    //年级
    private String grade = "0";
    //科目
    private String subject = "0";
    //机构、帮助方法
    private String scope = "1";
    //视频特有的
    private String name = "";
    private VideoGVAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments must hold an UpdateVideoInfo under "free"; it becomes the filter set for
        // the first page 1 load in onCreateView.
        super.onCreate(savedInstanceState);
        //取值-------教育机构类别的范围
        updateInfo = (UpdateVideoInfo) getArguments().getSerializable("free");
        activity = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_free_gv, null);
        video_free_gridview = (PullToRefreshGridView) view.findViewById(R.id.video_free_gridview);

        // Both views are looked up before the calls below because the first load's callback
        // toggles this hint, and setAdapter must run before that callback calls
        // notifyDataSetChanged.
        video_free_hint = (TextView) view.findViewById(R.id.video_free_hint);

        //设置adapter
        setAdapter();
        //邻接网络
        getDataFromNet(1, 0, updateInfo);
        //设置监听
        setListener();

        //注册广播
        registerBroadcastListener();

        // broadcastReceiver was built by registerBroadcastListener just above; this registration
        // is paired with the unregisterReceiver call in onDestroyView, so each created view
        // registers once and removes it on teardown.
        IntentFilter intentFilter = new IntentFilter(BroadCastList.UPDATE_EDUCATION_INSTITUTION);
        intentFilter.addAction(BroadCastList.UPDATE_EDUCATION_INSTITUTION);
        activity.registerReceiver(broadcastReceiver, intentFilter);

        return view;
    }

    //设置adpter适配器
    private void setAdapter() {

        // A new list for each created view; the adapter holds this same list object, so the
        // callback's clear and addAll change what the grid shows once notifyDataSetChanged runs.
        videoMediaBeanList = new ArrayList<>();
        //适配器数据源为
        adapter = new VideoGVAdapter(getActivity(), videoMediaBeanList);

        video_free_gridview.setAdapter(adapter);

        //设置gridview的item的监听
        video_free_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail screen with the tapped bean under "free" and sign 1; position
                // indexes videoMediaBeanList directly, which matches the grid because adapter and
                // fragment share the list.
                Intent intent = new Intent(activity, VideoPlayDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("free", videoMediaBeanList.get(position));
                intent.putExtras(bundle);
                intent.putExtra("sign", 1);
                startActivity(intent);
            }
        });

    }

    /**
     * 邻接网络
     */
    private void getDataFromNet(final int pageIndex, final int type, UpdateVideoInfo info) {

        // When NetUtil reports state 0 no request is sent; NetUtil.show is called and
        // onRefreshComplete releases the pull indicator so the user can pull again.
        if (NetUtil.getNetworkState(activity) == 0) {
            NetUtil.show(activity);
            video_free_gridview.onRefreshComplete();
        } else {
            NetLoading.showDialog(activity);
            HashMap<String, String> map = new HashMap<>();
            // The token comes from the logged-in user held by MyApplication and goes into every
            // request.
            String token = ((MyApplication) activity.getApplication()).getLoginUserInfo().getToken();

            //免费
            map.put("grade", info.getGrade());
            // Filters come from info, free is fixed at "1", pageSize is 15 and pageIndex is the
            // requested page as a string.
            map.put("shopId", MyApplication.SHOPID);
            map.put("subject", info.getSubject());
            map.put("free", "1");
            map.put("name", info.getName());
            map.put("orderType", info.getOrderType());
            map.put("pageIndex", "" + pageIndex);
            map.put("pageSize", "15");
            map.put("token", token);
            map.put("scope", info.getScope());
            Log.e("shopId", MyApplication.SHOPID);

            // The post completes later through the listener, so the pageIndex field is only
            // updated inside the callback, never here.
            HttpUtils.postRequest(getActivity(), BaseURI.BASEURL + BaseURI.VIDEO_STUDENT_LIST, map, new HttpListener() {
                @Override
                public void success(String success) {

                    // Only a response code of 0 changes the list; any other code falls through to
                    // the shared tail below, which leaves the grid as it was.
                    if (CodeJson.getJsonCode(success) == 0) {
                        Log.e("免费视频", "" + success);

                        List<VideoMediaBean> videoMediaBeans = VideoMediaBean.parseJson(success);

                        // type 0 is a refresh from page 1 that replaces the list; type 1 is a
                        // load-more that appends to it.
                        switch (type) {
                            case 0://下拉刷新
                                // An empty refresh still clears the list, so old results disappear
                                // and the hint is shown in their place.
                                if (videoMediaBeans.size() == 0) {
                                    video_free_hint.setVisibility(View.VISIBLE);
                                    videoMediaBeanList.clear();
                                    videoMediaBeanList.addAll(videoMediaBeans);
                                } else {
                                    video_free_hint.setVisibility(View.GONE);
                                    videoMediaBeanList.clear();
                                    videoMediaBeanList.addAll(videoMediaBeans);

                                    // The bare pageIndex in this method is the parameter;
                                    // FreeVideo.this.pageIndex is the field the pull-up handler
                                    // reads.
                                    FreeVideo.this.pageIndex = 1;
                                }
                                break;
                            case 1://上拉加载更多
                                // An empty extra page only shows a toast; the list and the field
                                // stay unchanged.
                                if (videoMediaBeans.size() == 0) {
                                    Toast.makeText(activity, "没有更多数据了", Toast.LENGTH_SHORT).show();
                                } else {
                                    videoMediaBeanList.addAll(videoMediaBeans);
                                    FreeVideo.this.pageIndex = pageIndex;
                                }
                                break;
                        }

                    }
                    // Runs for every successful response whatever its code, so the loading dialog
                    // and the pull indicator are released in each case.
                    NetLoading.dismiss();
                    adapter.notifyDataSetChanged();
                    video_free_gridview.onRefreshComplete();
                }

                @Override
                public void error(String error) {
                    // On failure the list and the page field are left untouched; only the dialog
                    // and the pull indicator are released.
                    NetLoading.dismiss();
                    video_free_gridview.onRefreshComplete();
                }
            });

        }


    }

    /**
     * 设置下拉刷新，上拉加载更多
     */
    private void setListener() {

        // BOTH turns on pull-down (refresh) and pull-up (load more) for the same grid.
        video_free_gridview.setMode(PullToRefreshBase.Mode.BOTH);

        video_free_gridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

                getDataFromNet(1, 0, updateInfo);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

                // Requests the page after the last one that returned data, as an append.
                getDataFromNet(pageIndex + 1, 1, updateInfo);
            }
        });
    }

    /**
     * 广播监听事件
     */
    private void registerBroadcastListener() {

        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // Only the UPDATE_EDUCATION_INSTITUTION action triggers a reload.
                if (BroadCastList.UPDATE_EDUCATION_INSTITUTION.equals(intent.getAction())) {

                    Log.e("广播更新视频数据", "视频" + intent.getAction());
                    // The "updateData" extra replaces the stored filters, so this reload and all
                    // later pulls use them, and the list restarts from page 1.
                    updateInfo = (UpdateVideoInfo) intent.getSerializableExtra("updateData");
                    getDataFromNet(1, 0, updateInfo);

                    // 关闭对话框
                    NetLoading.dismiss();
                }
            }
        };
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the receiver registered in onCreateView so no broadcast reaches this fragment
        // after its view is gone.
        activity.unregisterReceiver(broadcastReceiver);
    }

}
