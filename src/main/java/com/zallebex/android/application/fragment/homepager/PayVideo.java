/*
 * Lists the videos requested with the free parameter fixed at "2", using filters passed in the
 * arguments under "pay". onCreateView builds the list, attaches it to the adapter, fetches page 1,
 * enables pull-to-refresh and pull-to-load, and registers a receiver that reloads with new
 * filters. getDataFromNet is the only loader; its callback replaces the list on a refresh, appends
 * on a load-more, and then redraws the grid. The pageIndex field remembers the last page that
 * returned items, and the pull-up handler requests the next one.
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
 * 我的视频收费的视频--------fragment页面
 *
 */
public class PayVideo extends Fragment {
    /**
     * Kept from onCreate for toasts, dialogs, starting the detail screen and registering the
     * receiver.
     */
    private Activity activity;
    private PullToRefreshGridView video_pay_gridview;
    /**
     * Created in registerBroadcastListener; registered in onCreateView and unregistered in
     * onDestroyView.
     */
    private BroadcastReceiver broadcastReceiver;
    private VideoGVAdapter adapter;
    //视频的实体类Bean
    private List<VideoMediaBean> videoMediaBeanList;
    /**
     * Current filters; replaced whenever the receiver gets new ones, and read by each pull handler
     * at the time of the pull.
     */
    private UpdateVideoInfo updateInfo = null;
    private TextView video_pay_hint;
    /**
     * Last page that gave results; example: after pages 1 to 3 it is 3, a pull-up asks for 4, and
     * an empty page 4 leaves it at 3.
     */
    private int pageIndex = 1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getArguments must contain an UpdateVideoInfo under "pay"; the initial page 1 load uses
        // it.
        super.onCreate(savedInstanceState);
        //取值-------教育机构类别的范围
        updateInfo = (UpdateVideoInfo) getArguments().getSerializable("pay");
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.video_pay_gv, null);
        video_pay_gridview = (PullToRefreshGridView) view.findViewById(R.id.video_pay_gridview);

        // The hint is shown by the callback when a refresh returns no videos, so it must be found
        // before the first load.
        video_pay_hint = (TextView) view.findViewById(R.id.video_pay_hint);

        // The list is created before setAdapter because the adapter is built around this same
        // object.
        videoMediaBeanList = new ArrayList<>();
        //设置适配器数据源数据
        setAdapter();
        //联网
        getDataFromNet(1, 0, updateInfo);
        //上拉加载，下拉刷新
        setListener();

        //注册广播监听
        registerBroadcastListener();
        // Registration relies on broadcastReceiver having been assigned by
        // registerBroadcastListener on the line before; onDestroyView undoes it.
        IntentFilter intentFilter = new IntentFilter(BroadCastList.UPDATE_EDUCATION_INSTITUTION);
        intentFilter.addAction(BroadCastList.UPDATE_EDUCATION_INSTITUTION);
        activity.registerReceiver(broadcastReceiver, intentFilter);

        return view;
    }

    //设置适配器
    private void setAdapter() {

        // The adapter shares videoMediaBeanList, so changes made in the network callback show
        // after notifyDataSetChanged.
        adapter = new VideoGVAdapter(getActivity(), videoMediaBeanList);
        video_pay_gridview.setAdapter(adapter);
        //设置gridview的item条目的监听
        video_pay_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Passes the tapped bean under "pay" with sign 2 to the detail screen; position
                // matches the list because the grid is backed by it.
                Intent intent = new Intent(activity, VideoPlayDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("pay", videoMediaBeanList.get(position));
                intent.putExtras(bundle);
                intent.putExtra("sign", 2);
                startActivity(intent);
            }
        });

    }

    /**
     * 邻接网络
     */
    private void getDataFromNet(final int pageIndex, final int type, UpdateVideoInfo info) {
        // When NetUtil reports state 0, nothing is sent; NetUtil.show is called and the pull
        // indicator is released.
        if (NetUtil.getNetworkState(activity) == 0) {
            NetUtil.show(activity);
            video_pay_gridview.onRefreshComplete();
        } else {

            // The dialog shown here is dismissed in both the success and error callbacks.
            NetLoading.showDialog(activity);

            HashMap<String, String> map = new HashMap<>();

            // The login token comes from MyApplication's user info and is added to the form.
            String token = ((MyApplication) activity.getApplication()).getLoginUserInfo().getToken();
            // 年级
            map.put("grade", info.getGrade());
            // 科目
            map.put("subject", info.getSubject());
            // The name filter is passed through from info as is.
            map.put("name", info.getName());
            // 收费视频
            map.put("free", "2");
            // 最新最热
            map.put("orderType", info.getOrderType());
            // 第几页
            map.put("pageIndex", "" + pageIndex);
            // 分页数
            map.put("pageSize", "15");
            // 范围
            map.put("scope", info.getScope());

            map.put("token", token);

            // Asynchronous post; results are applied only in the listener, so nothing after this
            // call sees the new data.
            HttpUtils.postRequest(getActivity(), BaseURI.BASEURL + BaseURI.VIDEO_STUDENT_LIST, map, new HttpListener() {
                @Override
                public void success(String success) {

                    // A non-zero response code leaves the list as it was; the tail below still
                    // closes the dialog and ends the refresh.
                    if (CodeJson.getJsonCode(success) == 0) {
                        Log.e("收费视频", "" + success);
                        List<VideoMediaBean> videoMediaBeans = VideoMediaBean.parseJson(success);

                        // type 0 replaces the list from page 1; type 1 appends the next page.
                        switch (type) {
                            case 0://下拉刷新
                                // An empty refresh empties the grid and shows the hint instead of
                                // keeping old items.
                                if (videoMediaBeans.size() == 0) {
                                    video_pay_hint.setVisibility(View.VISIBLE);
                                    videoMediaBeanList.clear();
                                    videoMediaBeanList.addAll(videoMediaBeans);
                                } else {
                                    video_pay_hint.setVisibility(View.GONE);
                                    videoMediaBeanList.clear();
                                    videoMediaBeanList.addAll(videoMediaBeans);
                                    // Resets the field, not the parameter, so the next pull-up
                                    // asks for page 2.
                                    PayVideo.this.pageIndex = 1;
                                }
                                break;
                            case 1:
                                // Nothing more to load: a toast is shown and the page field keeps
                                // its value, so the same page is asked for next time.
                                if (videoMediaBeans.size() == 0) {
                                    Toast.makeText(activity, "没有更多数据了", Toast.LENGTH_SHORT).show();
                                } else {
                                    videoMediaBeanList.addAll(videoMediaBeans);
                                    // Records the page just appended so the next pull-up moves one
                                    // further.
                                    PayVideo.this.pageIndex = pageIndex;
                                }

                                break;
                        }


                    }
                    // Always runs after a successful response, releasing the dialog and the pull
                    // indicator.
                    NetLoading.dismiss();
                    adapter.notifyDataSetChanged();
                    video_pay_gridview.onRefreshComplete();
                }

                @Override
                public void error(String error) {
                    NetLoading.dismiss();
                    // On failure a toast is shown; the list and page field stay as they were.
                    Toast.makeText(activity, "请求数据失败", Toast.LENGTH_SHORT).show();
                    video_pay_gridview.onRefreshComplete();
                }
            });


        }

    }


    /**
     * 设置下拉刷新上拉加载更多
     */
    private void setListener() {
        // BOTH enables both pull directions on this grid.
        video_pay_gridview.setMode(PullToRefreshBase.Mode.BOTH);

        video_pay_gridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

                getDataFromNet(1, 0, updateInfo);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Asks for the page after the last one that returned videos and appends it.
                getDataFromNet(pageIndex + 1, 1, updateInfo);

            }
        });
    }


    /**
     * 广播的监听事件
     */
    private void registerBroadcastListener() {

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Ignores any action other than UPDATE_EDUCATION_INSTITUTION.
                if (BroadCastList.UPDATE_EDUCATION_INSTITUTION.equals(intent.getAction())) {

                    // Stores the "updateData" filters before reloading, so later pulls also use
                    // them.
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
        // Unregisters the receiver added in onCreateView so broadcasts stop once the view is torn
        // down.
        activity.unregisterReceiver(broadcastReceiver);
    }

}
