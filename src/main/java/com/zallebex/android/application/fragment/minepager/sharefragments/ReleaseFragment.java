/*
 * Shows the logged-in user's own posts in a pull-to-refresh list, loaded twenty per page, and
 * opens a post's detail screen when a row is tapped. onCreateView builds the views, the list, the
 * adapter and the listeners, then starts the first load. Every load goes through getRequest, whose
 * type argument (0 first load, 1 pull-down, 2 pull-up) decides how a returned page is merged into
 * list. The index field holds the last page number asked for and is shared by the pull-up callback
 * and the response handler. getRequest changes list in place and then notifies the adapter that
 * was built from it.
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
import com.zallebex.android.application.adapter.mine.MyReleaseAdapter;
import com.zallebex.android.application.bean.home.AllPostsBean;
import com.zallebex.android.application.bean.home.PostBean;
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

public class ReleaseFragment extends Fragment {
    private PullToRefreshListView listView;
    private MyReleaseAdapter myReleaseAdapter;
    /**
     * Created once in initData and never reassigned afterwards. It is only cleared, appended to
     * and read by position.
     */
    private List<PostBean> list;
    /**
     * Starts at 1 for the first load. A pull-up raises it, and a refresh that returns rows resets
     * it to 1.
     */
    private int index =1 ;
    /**
     * getRequest makes it visible when list is empty after a first load and hides it when rows
     * arrive.
     */
    private RelativeLayout relativeLayout; //空白页面
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_release, container, false);
        // initData must run before setAdapter, because the adapter is built from list. request
        // runs last, so the adapter and listeners already exist when a response arrives.
        initView(view);
        initData();
        setAdapter();
        setListener();
        request();
        return view;
    }

    private void initView(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.lv_fragment_release);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_fragment_release_null);

    }

    private void initData() {
        list = new ArrayList<>();
    }

    private void setAdapter() {
        myReleaseAdapter = new MyReleaseAdapter(getActivity(), list);
        listView.setAdapter(myReleaseAdapter);

    }

    private void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getActivity(), HotShareActivity.class);
                // Positions are shifted by one because the first row slot belongs to the refresh
                // header, so tapping position 1 opens list index 0.
                intent.putExtra("postbean", list.get(position - 1));
                startActivity(intent);
            }
        });

        // BOTH turns on the pull-down and pull-up gestures, which reach the two callbacks of the
        // listener below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // A pull-down always asks for page 1 and leaves index unchanged here. index is reset
            // only if that page comes back with rows.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                getRequest(1, 1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉获取
                index++;
                // index is raised before the call so the request asks for the next page. If that
                // page comes back empty or fails, it is lowered again: with index 3, it becomes 4, then
                // returns to 3. The next pull-up then asks for page 4 again.
                getRequest(index, 2);
            }
        });

    }

    /**
     * With no network (state 0), only a toast is shown and no request is made. Otherwise the
     * loading dialog opens and the page in index, which is 1 at creation, loads with type 0.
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

        // The form sends page number dex, a fixed page size of 20, and the token of the user held
        // by the application object.
        Map<String, String> map = new HashMap<>();
        map.put("pageIndex", String.valueOf(dex));
        map.put("pageSize", "20");
        map.put("token", ((MyApplication) (getActivity().getApplication())).getLoginUserInfo().getToken());
        HttpUtils.postRequest(getActivity(), BaseURI.BASEURL + BaseURI.MINE_ARTICLE, map, new HttpListener() {
            @Override
            public void success(String success) {

                // When CodeJson.loginValid returns false, CodeJson.login runs first. Once login
                // succeeds, this same request is repeated with the same page and type.
                if (!CodeJson.loginValid(success)) {
                    CodeJson.login(getActivity(), new ReLogin() {
                        @Override
                        public void success() {
                            getRequest(dex, type);
                        }
                    });

                }else {

                    // Only a JSON code of 0 changes the list. Any other code leaves the list
                    // untouched and gives a pull-up's page back, and still closes the dialog and
                    // the refresh header below.
                    if (CodeJson.getJsonCode(success)==0) {
                        Log.i("MINEARTICLE",success);
                        // The page is parsed only after the code check, so a non-zero code never
                        // reaches the parser.
                        List<PostBean> postBeanList = AllPostsBean.getJsonBean(success).getPostBeanList();
                        switch (type) {
                            // A first load appends its rows. The blank view stays visible only if
                            // the page held no posts.
                            case 0:
                                list.addAll(postBeanList);
                                if (list.size() > 0)
                                    relativeLayout.setVisibility(View.GONE);
                                else
                                    relativeLayout.setVisibility(View.VISIBLE);
                                break;
                            // A refresh that returns rows replaces the whole list and restarts
                            // paging. For example, after pages 1 to 3 were loaded, index drops
                            // from 3 to 1 and the next pull-up asks for page 2. An empty page
                            // keeps the old rows and index and only shows a toast.
                            case 1:
                                if (postBeanList.size() > 0) {
                                    list.clear();
                                    list.addAll(postBeanList);
                                    index = 1;
                                    if (list.size() > 0)
                                        relativeLayout.setVisibility(View.GONE);
                                    else
                                        relativeLayout.setVisibility(View.VISIBLE);
                                } else {
                                    Toast.makeText(getActivity(), "已经是最新数据了", Toast.LENGTH_SHORT).show();
                                }

                                break;

                            // A pull-up adds the new rows below the existing ones and leaves the
                            // blank view as it is.
                            case 2:
                                if (postBeanList.size() > 0) {
                                    list.addAll(postBeanList);
                                } else {
                                    index--;
                                    Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
                                }
                                break;
                        }
                        // This runs after each of the three cases, so the list redraws from the
                        // updated rows.
                        myReleaseAdapter.notifyDataSetChanged();
                    } else if (type == 2) {
                        index--;
                    }
                    // These calls are skipped on the relogin path. The repeated request closes the
                    // dialog and header when its own response arrives with a valid login.
                    NetLoading.dismiss();
                    listView.onRefreshComplete();
                }
            }

            @Override
            public void error(String error) {
                // On a failed request the dialog and header close and a pull-up's page number is
                // given back. The list and the blank view keep their current state.
                NetLoading.dismiss();
                listView.onRefreshComplete();
                if (type == 2) {
                    index--;
                }
            }
        });
    }

}
