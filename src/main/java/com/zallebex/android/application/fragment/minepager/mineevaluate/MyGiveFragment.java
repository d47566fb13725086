/*
 * Loads evaluation entries of request type "2", twenty per page, from the same endpoint
 * GiveMeFragment uses, into a pull-to-refresh list with an empty-state layout. onCreateView sets
 * up the view, list and adapter, then request() starts page 1. Every load goes through getRequest,
 * whose callback changes the shared list and page index according to the load type. The callback
 * leaves both untouched when the response code is not 0 or when the request fails.
 */
package com.zallebex.android.application.fragment.minepager.mineevaluate;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;
import com.zallebex.android.application.adapter.mine.EvaluationAdapter;
import com.zallebex.android.application.bean.mine.MineEvaluationInfo;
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

public class MyGiveFragment extends Fragment {
    private PullToRefreshListView listView;
    /**
     * The adapter holds this list, so the callbacks change it in place and then notify the
     * adapter.
     */
    private List<MineEvaluationInfo> list;
    private EvaluationAdapter evaluationAdapter;
    private RelativeLayout relativeLayout;
    /**
     * Last page requested, starting at 1. It is incremented per load-more, stepped back when that
     * page is empty, and reset to 1 by the first load and by a non-empty refresh.
     */
    private int index=1;
    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_give, container, false);
        // initData must create the list before setAdapter gives it to the adapter, and request()
        // must come last so the callback has both to update.
        initView(view);
        initData();
        setAdapter();
        setListener();
        request();
        return view;
    }
    public void initView(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.lv_fragment_me_give_list);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_fragment_my_give_nomessage);
    }

    public void initData() {
        list = new ArrayList<>();

    }

    public void setAdapter() {
        evaluationAdapter = new EvaluationAdapter(getActivity(),list);
        listView.setAdapter(evaluationAdapter);
    }

    public void setListener() {
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // Page 1 is asked for without touching index; with index 3 after two load-mores, a
                // non-empty refresh sets it back to 1, so the next pull-up asks for page 2.
                getRequest(1,1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // index moves before the request, so with index 1 this asks for page 2.
                index++;
                getRequest(index,2);
            }
        });
    }
    public void request(){
        // A network state of 0 counts as no connection: only a toast shows and nothing is
        // requested.
        if (NetUtil.getNetworkState(getActivity())==0){
            Toast.makeText(getActivity(),"无网络",Toast.LENGTH_SHORT).show();
        }else {
            NetLoading.showDialog(getActivity());
            // MineEvaluateFragment shows this same instance again: start over at page 1.
            index=1;
            getRequest(index,0);
        }
    }
    // type: 0 first load, 1 pull-down refresh, 2 load more
    public  void getRequest(final int dex, final int type){
        Map<String ,String> map = new HashMap<>();
        // "2" picks this list from the MINEEVALUATION endpoint, and pageSize asks for twenty rows
        // a page.
        map.put("type","2");
        map.put("pageIndex",String.valueOf(dex));
        map.put("pageSize","20");
        map.put("token",((MyApplication) this.getActivity().getApplication()).getLoginUserInfo().getToken());
        HttpUtils.postRequest(getActivity(), BaseURI.BASEURL + BaseURI.MINEEVALUATION, map, new HttpListener() {
            @Override
            public void success(String success) {
                Log.i("MINEEVALUATIONINFOdaaa",success);
                if (CodeJson.getJsonCode(success)==0){
                    // Only the rows are parsed here; this list keeps no score header.
                    List<MineEvaluationInfo> jsonList = MineEvaluationInfo.parseJsonStr(success);
                    switch (type){
                        case 0:
                            // The first load appends to the empty list from initData, and the
                            // empty-state layout is set even when the page has no rows.
                            if (jsonList.size()>0){
                                list.addAll(jsonList);
                                evaluationAdapter.notifyDataSetChanged();
                            }
                            if (list.size()>0){
                                relativeLayout.setVisibility(View.GONE);
                            }else {
                                relativeLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 1:
                            // A refresh replaces the rows only when page 1 has rows, so an empty
                            // response keeps what is shown.
                            if (jsonList.size()>0){
                                list.clear();
                                list.addAll(jsonList);
                                evaluationAdapter.notifyDataSetChanged();
                                if (list.size()>0){
                                    relativeLayout.setVisibility(View.GONE);
                                }else {
                                    relativeLayout.setVisibility(View.VISIBLE);
                                }
                                index=1;
                            }else {
                                Toast.makeText(getActivity(),"已经是最新数据了",Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 2:
                            // A non-empty page is appended below the rows already shown.
                            if (jsonList.size()>0){
                                list.addAll(jsonList);
                                evaluationAdapter.notifyDataSetChanged();
                            }else {
                                index --;
                                Toast.makeText(getActivity(),"没有更多了",Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                }
                // This runs after every successful response, whatever its code, so the dialog and
                // the pull spinner end.
                NetLoading.dismiss();
                listView.onRefreshComplete();
            }
            @Override
            public void error(String error) {
                // A failure never changes the rows; it only ends the dialog and spinners and
                // matches the empty-state layout to the rows already held.
                Log.i("MINEEVALUATIONINFOdaaa","连接失败"+error);
                NetLoading.dismiss();
                listView.onRefreshComplete();
                if (list.size()>0){
                    relativeLayout.setVisibility(View.GONE);
                }else {
                    relativeLayout.setVisibility(View.VISIBLE);
                }
            }
        });

    }
}
