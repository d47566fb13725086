/*
 * Shows the user's messages of all types 20 at a time and opens a tapped message in
 * ImportantInformActivity. Pull-down reloads page 1 and pull-up fetches the next page.
 * onCreateView checks the network once and starts the first load; later pulls call getRequest
 * directly. The callback in getRequest keeps the list, the adapter and the page index in step, and
 * shows the empty view when nothing is listed.
 */
package com.zallebex.android.application.fragment.minepager.messagefragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.home.ImportantInformActivity;
import com.zallebex.android.application.adapter.mine.NotifyAdapter;
import com.zallebex.android.application.bean.mine.Message;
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
 * 全部消息：不分类型的消息列表（type 为空），点击查看详情
 */
public class AllNoReaderFragment extends Fragment {

    private PullToRefreshListView listView;
    private RelativeLayout relativeLayout;
    private List<Message> list = new ArrayList<>();
    private NotifyAdapter adapter;
    /**
     * Last page loaded; pull-up raises it before the request, and a page with no rows lowers it
     * again.
     */
    private int index = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_no_reader, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.lv_fragment_allnoreader);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_allnoreader_nomessage);
        adapter = new NotifyAdapter(getActivity(), list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The whole Message goes in the "message" extra, which works because Message is
                // Serializable.
                Intent intent = new Intent(getActivity(), ImportantInformActivity.class);
                // position 含下拉刷新头部，需减一
                intent.putExtra("message", list.get(position - 1));
                startActivity(intent);
            }
        });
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
        // Only this first load checks the network; with none, a toast is shown and nothing is
        // requested.
        if (NetUtil.getNetworkState(getActivity()) == 0) {
            Toast.makeText(getActivity(), "无网络", Toast.LENGTH_SHORT).show();
        } else {
            NetLoading.showDialog(getActivity());
            getRequest(1, 0);
        }
        return view;
    }

    /**
     * type：0 首次加载，1 下拉刷新，2 上拉加载更多
     */
    private void getRequest(int dex, final int type) {
        Map<String, String> map = new HashMap<>();
        map.put("shopId", MyApplication.SHOPID);
        // type is sent as an empty string rather than left out of the request.
        map.put("type", "");
        map.put("pageIndex", String.valueOf(dex));
        map.put("pageSize", "20");
        // Reading the token needs a logged-in user in MyApplication.
        map.put("token", ((MyApplication) getActivity().getApplication()).getLoginUserInfo().getToken());
        HttpUtils.postRequest(getActivity(), BaseURI.BASEURL + BaseURI.MESSAGE_ALL, map, new HttpListener() {
            @Override
            public void success(String success) {
                if (CodeJson.getJsonCode(success) == 0) {
                    List<Message> messages = Message.getJsonBeans(success);
                    if (type == 2) {
                        if (messages.size() > 0) {
                            list.addAll(messages);
                        } else {
                            // For example, index 2 becomes 3 on pull-up; if page 3 is empty it
                            // drops back to 2, so the next pull-up asks for page 3 again.
                            index--;
                            Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
                        }
                    } else if (type == 1 && messages.size() == 0) {
                        // An empty pull-down result leaves the shown messages in place.
                        Toast.makeText(getActivity(), "已经是最新数据了", Toast.LENGTH_SHORT).show();
                    } else {
                        // First loads and non-empty pull-downs replace the list and restart paging
                        // at page 1.
                        list.clear();
                        list.addAll(messages);
                        index = 1;
                        relativeLayout.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                }
                // Runs for any code, so a rejected request still closes the dialog and ends the
                // refresh.
                NetLoading.dismiss();
                listView.onRefreshComplete();
            }

            @Override
            public void error(String error) {
                NetLoading.dismiss();
                listView.onRefreshComplete();
                // A failed request also shows the empty view when nothing has been loaded yet,
                // which a nonzero code on success does not do.
                relativeLayout.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
            }
        });
    }
}
