/*
 * Lists the shop's teachers 20 at a time, optionally filtered by a name sent in a search
 * broadcast. request starts a fresh first-page load behind a loading dialog. Pull-down reloads
 * page 1 and pull-up fetches the page after index. The callback in getRequest then replaces or
 * extends the shared list behind the adapter. name goes with every request, so paging stays within
 * the current search.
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优秀老师：本机构的老师，可按名字搜索（SCHOOL_TEACHER_SEARCH 广播）
 */
public class PerfectTeachersFragment extends Fragment {

    private PullToRefreshListView listView;
    private RelativeLayout relativeLayout;
    private List<Teacher> list = new ArrayList<>();
    private MyTeachersAdapter adapter;
    /**
     * Last page loaded; pull-up raises it before the request, and a page with no rows lowers it
     * again.
     */
    private int index = 1;
    private String name = "";

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stored before request, so this search and every later page request carry the search
            // term.
            name = intent.getStringExtra("name");
            request();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_perfect_teachers, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.lv_fragment_perfectteachers);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_friends_perfectteacher_none);
        adapter = new MyTeachersAdapter(getActivity(), list);
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getRequest(1, 1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                index++;
                getRequest(index, 2);
            }
        });
        request();
        // Registered here and unregistered in onDestroyView, so searches reach the fragment only
        // while its view exists.
        getActivity().registerReceiver(broadcastReceiver, new IntentFilter(BroadCastList.SCHOOL_TEACHER_SEARCH));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    private void request() {
        // With no network only a toast is shown, and the current list stays as it was.
        if (NetUtil.getNetworkState(getActivity()) == 0) {
            Toast.makeText(getActivity(), "无网络", Toast.LENGTH_SHORT).show();
        } else {
            NetLoading.showDialog(getActivity());
            getRequest(1, 0);
        }
    }

    /**
     * type：0 首次加载或搜索，1 下拉刷新，2 上拉加载更多
     */
    private void getRequest(int dex, final int type) {
        Map<String, String> map = new HashMap<>();
        // The token is read from MyApplication's login info, so a logged-in user is required.
        map.put("token", ((MyApplication) getActivity().getApplication()).getLoginUserInfo().getToken());
        map.put("pageIndex", String.valueOf(dex));
        map.put("pageSize", "20");
        map.put("name", name);
        map.put("shopId", MyApplication.SHOPID);
        HttpUtils.postRequest(getActivity(), BaseURI.BASEURL + BaseURI.PERFECT_TEACHERS, map, new HttpListener() {
            @Override
            public void success(String success) {
                if (CodeJson.getJsonCode(success) == 0) {
                    List<Teacher> teachers = Teacher.getJsonBeans(success);
                    if (type == 2) {
                        if (teachers.size() > 0) {
                            list.addAll(teachers);
                        } else {
                            // For example, index 3 becomes 4 on pull-up; an empty page brings it
                            // back to 3, so the next pull-up asks for page 4 again.
                            index--;
                            Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
                        }
                    } else if (type == 1 && teachers.size() == 0) {
                        // An empty pull-down result keeps the shown list instead of clearing it.
                        Toast.makeText(getActivity(), "已经是最新数据了", Toast.LENGTH_SHORT).show();
                    } else {
                        // Reached by first loads and searches of any size and by non-empty
                        // pull-downs; a search with no matches empties the list and shows the
                        // empty view.
                        list.clear();
                        list.addAll(teachers);
                        index = 1;
                        relativeLayout.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                }
                // Runs whether or not the code was 0, so a rejected request still closes the
                // dialog and stops the refresh spinner.
                NetLoading.dismiss();
                listView.onRefreshComplete();
            }

            @Override
            public void error(String error) {
                NetLoading.dismiss();
                // The list is left as it was on a failed request.
                listView.onRefreshComplete();
            }
        });
    }
}
