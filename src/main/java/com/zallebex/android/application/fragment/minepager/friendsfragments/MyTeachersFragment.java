/*
 * Lists the user's teachers in a pull-to-refresh list, loading pages of 20 by POST with a login
 * token, a shop id and an optional name filter. onCreateView sets up the views and adapter, adds
 * pull-down and pull-up listeners, loads page 1 with no name, and registers a receiver whose
 * search broadcasts reload page 1 with a name; onDestroyView unregisters it. All loads pass
 * through getRequest, where type 0 replaces the list, type 1 replaces it only when the reply is
 * non-empty, and type 2 appends. The fields index and searchName hold the paging position and
 * filter that later pull-ups continue from.
 */
package com.zallebex.android.application.fragment.minepager.friendsfragments;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;
import com.zallebex.android.application.adapter.mine.MyTeachersAdapter;
import com.zallebex.android.application.bean.mine.Teacher;
import com.zallebex.android.application.utils.BroadCastList;
import com.zallebex.android.application.utils.CodeJson;
import com.zallebex.android.application.utils.HttpUtils;
import com.zallebex.android.application.utils.NetLoading;
import com.zallebex.android.application.utils.NetUtil;
import com.zallebex.android.application.utils.listener.HttpListener;
import com.zallebex.android.application.utils.url.BaseURI;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的老师的fragment
 */
public class MyTeachersFragment extends Fragment {

    private PullToRefreshListView listView;

    private MyTeachersAdapter myTeachersAdapter;
    private List<Teacher> list;

    private RelativeLayout relativeLayout;

    private BroadcastReceiver broadcastReceiver;

    /**
     * Holds the 1-based page index of the last page requested. Pull-up raises it, an empty or
     * failed page rolls it back, and a non-empty pull-down resets it to 1.
     */
    private int index=1;

    /** The name filter of the list shown; pull-up asks for its next page. */
    private String searchName="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false, so the container is used only for layout parameters and the
        // returned view is what the fragment shows.
        View view = inflater.inflate(R.layout.fragment_my_teachers, container,

                false);

        initView(view);

        initData();

        // initView and initData must run first: the adapter is built over list and attached to
        // listView, and both are null until then.
        setAdapter();

        setListener();

        // The first load runs before the receiver exists, so a search broadcast can only arrive
        // once this view is set up.
        request("");

        listenerBroadcastReceiver();

        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction(BroadCastList.MY_TEACHER_SEARCH);

        // The filter matches only MY_TEACHER_SEARCH, which is the action onReceive checks for.
        getActivity().registerReceiver(broadcastReceiver,intentFilter);

        return view;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each new view registers its own receiver.
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    /**
     * 初始化控件
     */
    private void initView(View view) {

        listView=(PullToRefreshListView) view.findViewById(R.id.lv_fragment_myteachers);

        relativeLayout=(RelativeLayout) view.findViewById(R.id.rl_friends_schoolteacher_none);

    }

    /**
     * 初始化数据
     */
    private void initData() {

        list = new ArrayList<Teacher>();

    }

    /**
     * 设置适配器
     */
    private void setAdapter() {

        myTeachersAdapter = new MyTeachersAdapter(getActivity(), list);

        listView.setAdapter(myTeachersAdapter);

    }

    /**
     * 设置监听
     */
    private void setListener(){

        // BOTH enables pull-down and pull-up, and each has its own callback below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Pull-down asks for page 1 with an empty name. If teachers come back, they
                // replace the list and the search filter is cleared, so a searched list turns back
                // into the full one.
                getRequest(1,1,"");

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // The index is raised before the request and lowered again on an empty or failed page.
                // For example, 2 becomes 3 and page 3 is requested; if it comes back empty, the index
                // returns to 2.
                index++;
                getRequest(index,2,searchName);

            }
        });

    }

    /**
     * 进行请求
     */
    public void request(String nickName){
        // A network state of 0 stops the load here with a short toast; no dialog is shown and
        // index is not touched.
        if (NetUtil.getNetworkState(getActivity()) == 0) {
            Toast.makeText(getActivity(), "无网络", Toast.LENGTH_SHORT).show();
        } else {
            // The dialog is shown only on this path, while both reply paths dismiss it, so pull
            // requests dismiss a dialog they never showed.
            NetLoading.showDialog(getActivity());
            // Page 1: type 0 replaces the whole list with it.
            index=1;
            getRequest(index,0,nickName);
        }
    }

    /**
     * 网络请求
     */
    public void getRequest(final int dex,final int type, String name){

        Map<String, String> map = new HashMap<String, String>();
        // The token comes from the application's stored login info on every call, so a login must
        // already be stored when the fragment opens.
        map.put("token", ((MyApplication)getActivity().getApplication()).getLoginUserInfo().getToken());
        map.put("pageIndex", String.valueOf(dex));
        // The page size is fixed at 20, and pageIndex counts from 1.
        map.put("pageSize", "20");
        map.put("name",name);
        // Also sends MyApplication.SHOPID as the shopId parameter alongside the paging and name
        // fields.
        map.put("shopId", MyApplication.SHOPID);
        HttpUtils.postRequest(getActivity(), BaseURI.BASEURL + BaseURI.MINE_TEACHERS, map,
                new HttpListener() {
                    @Override
                    public void success(String success) {

                        // Only result code 0 changes the list. A non-zero code leaves the list
                        // untouched and gives a pull-up's page back.
                        if (CodeJson.getJsonCode(success) == 0) {
                            List<Teacher> jsonBeans = Teacher.getJsonBeans(success);
                            switch (type) {
                                // A search or first load replaces everything, even with an empty
                                // page, and then shows the "no teacher" layout in place of the
                                // list.
                                case 0:
                                    list.clear();
                                    list.addAll(jsonBeans);
                                    // searchName changes only after a code-0 reply, so a failed
                                    // search leaves the earlier filter and list in place.
                                    searchName=name;
                                    if(list.size()>0){
                                        relativeLayout.setVisibility(View.GONE);
                                        listView.setVisibility(View.VISIBLE);
                                    }else{
                                        relativeLayout.setVisibility(View.VISIBLE);
                                        listView.setVisibility(View.GONE);
                                    }
                                    break;
                                case 1:
                                    // An empty pull-down reply keeps the current rows, index and
                                    // filter, and only shows a toast.
                                    if(jsonBeans.size()>0) {
                                        list.clear();
                                        list.addAll(jsonBeans);
                                        // Resets paging, so the next pull-up asks for page 2 of
                                        // the refreshed list.
                                        index=1;
                                        searchName=name;
                                        if(list.size()>0){
                                            relativeLayout.setVisibility(View.GONE);
                                            listView.setVisibility(View.VISIBLE);
                                        }else{
                                            relativeLayout.setVisibility(View.VISIBLE);
                                            listView.setVisibility(View.GONE);
                                        }
                                    }else{
                                        Toast.makeText(getActivity(),"已经是最新数据了",Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                case 2:
                                    // A non-empty page is appended even if it holds fewer than 20
                                    // rows; index stays raised, so the next pull-up asks for the
                                    // page after it.
                                    if(jsonBeans.size()>0) {
                                        list.addAll(jsonBeans);
                                    }else{
                                        index--;
                                        Toast.makeText(getActivity(),"没有更多了",Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                            }
                            // The adapter is told to refresh after every code-0 reply, even when
                            // the list was left unchanged.
                            myTeachersAdapter.notifyDataSetChanged();
                        } else if (type == 2) {
                            index--;
                        }

                        NetLoading.dismiss();

                        // Ends the pull's refreshing state so the list can be pulled again.
                        listView.onRefreshComplete();

                    }

                    @Override
                    public void error(String error) {

                        // The failure path also ends the pull's refreshing state, and gives a
                        // pull-up's page back.
                        NetLoading.dismiss();

                        listView.onRefreshComplete();
                        if (type == 2) {
                            index--;
                        }

                    }
                });

    }
    public void listenerBroadcastReceiver() {
        // This only builds the receiver; onCreateView registers it and onDestroyView unregisters
        // it.
        broadcastReceiver= new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A MY_TEACHER_SEARCH broadcast runs a search with its "name" extra. It goes
                // through the network check and a type 0 replace.
                if(intent.getAction().equals(BroadCastList.MY_TEACHER_SEARCH)){
                    String name=intent.getStringExtra("name");
                    request(name);
                }
            }
        };
    }

}
