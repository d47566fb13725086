/*
 * Lists replies to the user's articles in a pull-to-refresh list, loaded twenty per page, and
 * opens the post a reply belongs to when its row is tapped. onCreateView builds the views, the
 * list, the adapter and the listeners, then request starts the first load. Every load goes through
 * getRequest, whose type argument (0 first load, 1 pull-down, 2 pull-up) decides how a page is
 * merged into list and how index moves. Each response with a valid login is parsed straight into
 * replies, with no separate code check. A failed request also re-evaluates the blank view.
 */
package com.zallebex.android.application.fragment.minepager.sharefragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.home.HotShareActivity;
import com.zallebex.android.application.adapter.mine.ArticleReplyAdapter;
import com.zallebex.android.application.bean.mine.Reply;
import com.zallebex.android.application.utils.CodeJson;
import com.zallebex.android.application.utils.HttpUtils;
import com.zallebex.android.application.utils.NetLoading;
import com.zallebex.android.application.utils.NetUtil;
import com.zallebex.android.application.utils.listener.HttpListener;
import com.zallebex.android.application.utils.listener.ReLogin;
import com.zallebex.android.application.utils.url.BaseURI;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReplyFragment extends Fragment {
    private PullToRefreshListView listView;
    private ArticleReplyAdapter adapter;
    /**
     * Created once in initData and only changed in place, then read by position in the click
     * handler.
     */
    private List<Reply> list;
    /**
     * The last page number requested. It is 1 at creation, raised by a pull-up, and reset to 1 by
     * a refresh that returns rows.
     */
    private int index = 1;
    private RelativeLayout relativeLayout; //空白页面

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_reply, container, false);
        // initData has to come before setAdapter, which is built from list. request comes last,
        // after the listeners are in place.
        initView(view);
        initData();
        setAdapter();
        setListener();
        request();
        return view;
    }

    private void initView(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.lv_fragment_reply);
        relativeLayout= (RelativeLayout) view.findViewById(R.id.rl_fragment_reply_null);

    }

    private void initData() {
        list = new ArrayList<>();
    }

    private void setAdapter() {
        adapter = new ArticleReplyAdapter(getActivity(), list);
        listView.setAdapter(adapter);
    }

    private void setListener() {
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getRequest(1, 1);//下拉刷新所有
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉获取
                index++;
                // index is raised before the call. If the page comes back empty or fails, it is
                // lowered again, so the next pull-up retries the same page number.
                getRequest(index, 2);
            }
        });
        // Row positions are offset by one for the refresh header. The "postbean" extra carries the
        // result of getPostBean, not the Reply itself.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), HotShareActivity.class);
                intent.putExtra("postbean", list.get(position - 1).getPostBean());
                startActivity(intent);
            }
        });
    }

    /**
     * With no network (state 0), only a toast appears. Otherwise the dialog opens and the page in
     * index loads as a first load.
     */
    public void request() {
        if (NetUtil.getNetworkState(getActivity()) == 0) {
            Toast.makeText(getActivity(), "无网络", Toast.LENGTH_SHORT).show();
        } else {
            NetLoading.showDialog(getActivity());
            getRequest(index, 0);
        }
    }

    //0首次加载，1刷新更新，2，上拉加载更多

    public void getRequest(final int dex, final int type) {

        // Sends page number dex, a page size of 20, and the current user's token from the
        // application object.
        Map<String, String> map = new HashMap<>();
        map.put("pageIndex", String.valueOf(dex));
        map.put("pageSize", "20");
        map.put("token", ((MyApplication) (getActivity().getApplication())).getLoginUserInfo().getToken());
        HttpUtils.postRequest(getActivity(), BaseURI.BASEURL + BaseURI.ARTICLE_REPLY, map, new HttpListener() {
            @Override
            public void success(String success) {
                // The dialog is closed before the login check, so it also closes on a response
                // that triggers a relogin.
                NetLoading.dismiss();
                // After a successful relogin, the same page and type are requested again.
                if (!CodeJson.loginValid(success)) {
                    CodeJson.login(getActivity(), new ReLogin() {
                        @Override
                        public void success() {
                            getRequest(dex, type);
                        }
                    });

                } else {
                    Log.i("TAGTEXTAPPLY", success);
                    // Any response that passes the login check is treated as a page of replies.
                    List<Reply> jsonBean = Reply.getJsonBean(success);
                    switch (type) {
                        // A first load appends its rows and shows the blank view only when nothing
                        // came back.
                        case 0:
                            list.addAll(jsonBean);
                            if (list.size() > 0)
                                relativeLayout.setVisibility(View.GONE);
                            else relativeLayout.setVisibility(View.VISIBLE);
                            break;
                        // A non-empty refresh replaces all rows and resets index. For example,
                        // after three pages index goes from 3 to 1. An empty refresh keeps the
                        // current rows and shows a toast.
                        case 1:
                            if (jsonBean.size() > 0) {
                                list.clear();
                                list.addAll(jsonBean);
                                if (list.size() > 0)
                                    relativeLayout.setVisibility(View.GONE);
                                else relativeLayout.setVisibility(View.VISIBLE);
                                index=1;
                            } else {
                                Toast.makeText(getActivity(), "已经是最新数据了", Toast.LENGTH_SHORT).show();
                            }

                            break;

                        // A pull-up appends the page. An empty page takes back the increment and
                        // tells the user there is nothing more.
                        case 2:
                            if (jsonBean.size() > 0) {
                                list.addAll(jsonBean);
                            } else {
                                index--;
                                Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
                            }
                            break;


                    }
                    // The refresh header closes and the adapter redraws after each of the three
                    // cases.
                    listView.onRefreshComplete();
                    adapter.notifyDataSetChanged();

                }

            }

            @Override
            public void error(String error) {
                // On failure the dialog and header close and a pull-up's page is given back. The
                // blank view then follows whatever rows are already in list.
                NetLoading.dismiss();
                listView.onRefreshComplete();
                if (type == 2) {
                    index--;
                }
                if (list.size() > 0)
                    relativeLayout.setVisibility(View.GONE);
                else relativeLayout.setVisibility(View.VISIBLE);
            }
        });
    }
}
