/*
 * Shows a paged, pull-to-refresh list of posts fetched from the server, a separate list of essence
 * posts, and a search bar that reloads the main list filtered by title. onCreate builds the views,
 * the two lists and their adapters, then requests the first page and the essence posts, then wires
 * the listeners. getDataFromNet and the refresh listeners share postBeanList, pageIndex and
 * searchName: mode 0 replaces the list and mode 1 appends a page. Tapping a row in either list
 * passes its PostBean to HotShareActivity, and touching outside a focused EditText hides the soft
 * keyboard.
 */
package com.zallebex.android.application.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;
import com.zallebex.android.application.adapter.SpinnerAdapter;
import com.zallebex.android.application.adapter.home.InteractiveCircleLVAdapter;
import com.zallebex.android.application.adapter.home.InteractiveMostLVAdapter;
import com.zallebex.android.application.bean.home.PostBean;
import com.zallebex.android.application.utils.CodeJson;
import com.zallebex.android.application.utils.HttpUtils;
import com.zallebex.android.application.utils.NetLoading;
import com.zallebex.android.application.utils.NetUtil;
import com.zallebex.android.application.utils.listener.HttpListener;
import com.zallebex.android.application.utils.url.BaseURI;
import com.zallebex.android.application.view.SpinnerPopWindow;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InteractiveCircleActivity extends AutoLayoutActivity {

    private String TAG = this.getClass().getSimpleName();
    private ImageButton imgBtn_return_interactive;//返回键
    private PullToRefreshListView interactive_lv_article;//互动文章列表
    private List<PostBean> postBeanList;//文章实体类
    private ImageView imgBtn_interactive_search;//搜索键
    private RelativeLayout rl_interactive_search_bar;//可点击后弹跳出的显示布局（起隐藏作用）
    private Button btn_publish;//发布文章按钮
    private InteractiveCircleLVAdapter interactiveCircleLVAdapter;
    private TextView tv_interactive_search_btn;//退出搜索栏的按钮
    private ListView interactive_lv_reply_most;//近期热门中精华帖子的列表
    private List<PostBean> mostPostBeanList;//精华帖子实体类的数组
    private InteractiveMostLVAdapter mostAdapter;//精华帖子的适配器
    private EditText edtTxt_interactive_searchTxt;//后弹跳出编辑搜索文本框
    private ImageView imgBtn_interactive_editsearch;//搜索键(弹跳入)
    private LinearLayout ll_search;
    private SpinnerPopWindow mSpinnerPopWindow;//弹出框
    private ArrayList<String> mListType;//放置item数据
    /**
     * Number of the last page loaded into the main list; it is reset to 1 when a replace request
     * brings results, and raised by a pull-up.
     */
    private int pageIndex = 1;//默认页数
    /**
     * Kept as a String because it is sent as a request field; the essence request sends the same
     * value.
     */
    private String pageSize = "20";//列出默认的最大条数
    private String type = "experience";
    private String title ;
    /**
     * Last submitted search text, kept so that pull-up pages continue the same search; only a
     * pull-down resets it to empty.
     */
    private String searchName = ""; //搜索条件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_interavtive);
        initialize();//初始化控件
        initPopWindow();//初始化弹出框及其数据
        initData();//数据初始化（设置默认空的数组）
        // This must run after initPopWindow and initData, because the adapters read mListType,
        // mSpinnerPopWindow and both lists, which are still null before then.
        setAdapter();//首先设置适配器，后面有数据了在刷新
        getDataFromNet(1, "", 0);//从网络上获取数据
        getEssencePostFromNet();//获得精华帖子
        setListener();//设置监听器


    }


    /**
     * 初始化数据
     */
    private void initData() {
        postBeanList = new ArrayList<PostBean>();//初始化默认信息数组（空的）
        mostPostBeanList=new ArrayList<PostBean>();//精华帖子数据
    }

    /**
     * 初始化控件
     */
    private void initialize() {
        imgBtn_return_interactive = (ImageButton) this.findViewById(R.id.imgBtn_return_interactive);
        interactive_lv_article = (PullToRefreshListView) this.findViewById(R.id.interactive_lv_article);
        imgBtn_interactive_search = (ImageView) this.findViewById(R.id.imgBtn_interactive_search);
        rl_interactive_search_bar = (RelativeLayout) this.findViewById(R.id.rl_interactive_search_bar);
        btn_publish = (Button) this.findViewById(R.id.btn_publish);
        edtTxt_interactive_searchTxt = (EditText) findViewById(R.id.edtTxt_interactive_searchTxt);
        imgBtn_interactive_editsearch =(ImageView)findViewById(R.id.imgBtn_interactive_editsearch);
        interactive_lv_reply_most=(ListView)findViewById(R.id.interactive_lv_reply_most);
        tv_interactive_search_btn = (TextView) findViewById(R.id.tv_interactive_search_btn);
        tv_interactive_search_btn.setClickable(true);

    }

    /**
     * 监听
     */
    private void setListener() {
        imgBtn_interactive_search.setOnClickListener(new View.OnClickListener() {//搜索栏
            @Override
            public void onClick(View view) {
                rl_interactive_search_bar.setVisibility(View.VISIBLE);//让搜索部分的栏显示
                tv_interactive_search_btn.setVisibility(View.VISIBLE);//设置按钮显示
                edtTxt_interactive_searchTxt.requestFocus();//设置点击后的获取焦点
            }
        });

        // Returning false leaves the touch unconsumed, so the EditText still takes focus and
        // places its cursor as usual.
        edtTxt_interactive_searchTxt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                return false;
            }
        });

        tv_interactive_search_btn.setOnClickListener(new View.OnClickListener() {//退出搜索栏的按钮
            @Override
            public void onClick(View view) {
                rl_interactive_search_bar.setVisibility(View.GONE);//退出搜索栏
                tv_interactive_search_btn.setVisibility(View.GONE);//消失
                // Only the box is cleared: searchName and the list keep the last search until a
                // pull-down reloads everything.
                edtTxt_interactive_searchTxt.setText("");//清空搜索框中的文本

            }
        });
        imgBtn_interactive_editsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchName = edtTxt_interactive_searchTxt.getText().toString();
                Log.e("9999", searchName);
                // This is a replace request with the search text as title, so results overwrite
                // the list from page 1.
                getDataFromNet(1, searchName, 0);//点击搜索按钮后的方法
                // Clearing the box does not affect paging, because searchName already holds the
                // submitted text.
                edtTxt_interactive_searchTxt.setText("");
            }
        });

        imgBtn_return_interactive.setOnClickListener(new View.OnClickListener() {//返回键
            @Override
            public void onClick(View view) {
                InteractiveCircleActivity.this.finish();
            }
        });
        btn_publish.setOnClickListener(new View.OnClickListener() {//发布文章键
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(InteractiveCircleActivity.this, PublishActivity.class);
                startActivity(intent);

            }
        });
        // BOTH mode is what lets both callbacks of OnRefreshListener2 below fire.
        interactive_lv_article.setMode(PullToRefreshBase.Mode.BOTH);//设置上拉加载下拉刷新
        interactive_lv_article.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {//刷新监听

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {//下拉刷新重头开始，页码设置为1
                // Clearing the search first makes a pull-down always return to the unfiltered
                // first page.
                searchName = "";
                getDataFromNet(1, "", 0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {//上拉加载
                // pageIndex moves forward before the request is sent. If the page comes back empty
                // it stays advanced; if the request fails or is not sent, it moves back.
                pageIndex++;
                getDataFromNet(pageIndex, searchName, 1);
            }
        });
        //列表点击后将对应帖子传到下一界面
        interactive_lv_article.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(InteractiveCircleActivity.this, HotShareActivity.class);
                // The pull-to-refresh list adds its loading header as row 0, so post entries start
                // at position 1.
                intent.putExtra("postbean",postBeanList.get(position-1));
                startActivity(intent);
            }
        });
        //精华列表点击后将对应帖子传到下一界面
        interactive_lv_reply_most.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(InteractiveCircleActivity.this, HotShareActivity.class);
                // This plain ListView has no header row, so the position indexes mostPostBeanList
                // directly.
                intent.putExtra("postbean",mostPostBeanList.get(position));
                startActivity(intent);
            }
        });

    }
    /**
     * 绑定适配器
     */
    private void setAdapter() {
        // Each adapter holds the same list object the requests later fill in place before calling
        // notifyDataSetChanged, so these lists must be mutated and never reassigned.
        interactiveCircleLVAdapter = new InteractiveCircleLVAdapter(this, postBeanList);
        interactive_lv_article.setAdapter(interactiveCircleLVAdapter);
        //设置精华帖子数据详情的列表
        mostAdapter=new InteractiveMostLVAdapter(this,mostPostBeanList);
        interactive_lv_reply_most.setAdapter(mostAdapter);
        // The spinner adapter is built from the six category labels prepared in initPopWindow.
        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(this, mListType);
        spinnerAdapter.refreshData(mListType, 0);
        mSpinnerPopWindow.setAdapter(spinnerAdapter);

    }
    //初始化弹出框的数组内容
    private void initPopWindow() {
        // Labels in display order, starting with the "all" entry.
        mListType = new ArrayList<String>();
        mListType.add("全部");
        mListType.add("经验");
        mListType.add("吐槽");
        mListType.add("话题");
        mListType.add("讨论");
        mListType.add("求助");
        mSpinnerPopWindow = new SpinnerPopWindow(this);
    }
    /**
     * index is the page to request, title is the search text (empty on first load and pull-down),
     * and type selects replace (0) or append (1). Example: pageIndex 1, pull-up raises it to 2 and
     * requests page 2; if that fails it drops back to 1, while a later replace with 20 results
     * sets it to 1 again.
     */
    private void getDataFromNet(int index, String title, final int type) {
        if (NetUtil.getNetworkState(this) == 0) {
            NetUtil.show(this);
            interactive_lv_article.onRefreshComplete();
            // With no network the request is never sent, so an append rolls back the page it had
            // already claimed.
            if (type == 1) pageIndex--;
        } else {
            // The loading dialog is dismissed in both callbacks below.
            NetLoading.showDialog(this);
            Map<String, String> map = new HashMap<>();
            //得到token码
            map.put("token", ((MyApplication) this.getApplication()).getLoginUserInfo().getToken());
            //总的显示记录数
            map.put("pageSize", pageSize);
            map.put("title",title);
            //数据显示页数
            map.put("pageIndex", String.valueOf(index));
            HttpUtils.postRequest(this, BaseURI.BASEURL + BaseURI.SCHOOL_ALL_POST, map, new HttpListener() {
                @Override
                public void success(String success) {
                    // Only a reply whose code is 0 changes the list; other codes fall through to
                    // the cleanup below with the list unchanged.
                    if (CodeJson.getJsonCode(success) == 0) {
                        Log.e("学校所有帖子",success);
                        List<PostBean> postBeans = PostBean.parseJson(success);
                        switch (type) {
                            case 0:
                                // An empty reply to a replace request leaves the current list and
                                // pageIndex untouched rather than blanking the screen; a search
                                // that matches nothing empties it.
                                if (postBeans.size() != 0 || !title.isEmpty()) {
                                    postBeanList.clear();
                                    postBeanList.addAll(postBeans);
                                    pageIndex = 1;
                                }
                                break;
                            case 1:
                                // An empty append shows a "no more data" message and leaves the
                                // list as it was.
                                if (postBeans.size() == 0) {
                                    Toast.makeText(InteractiveCircleActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();

                                } else {
                                    postBeanList.addAll(postBeans);
                                }
                                break;
                        }
                    }
                    // These three steps run for every successful reply whatever its code, so the
                    // dialog and the refresh indicator are always stopped.
                    NetLoading.dismiss();
                    interactive_lv_article.onRefreshComplete();
                    interactiveCircleLVAdapter.notifyDataSetChanged();

                }

                @Override
                public void error(String error) {
                    NetLoading.dismiss();
                    Toast.makeText(InteractiveCircleActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    interactive_lv_article.onRefreshComplete();
                    // Same rollback as the no-network case, so the next pull-up asks for the same
                    // page again.
                    if (type == 1) pageIndex--;
                }
            });

        }
    }

    /**
     * 精华帖子
     */
    private void getEssencePostFromNet() {
        // No loading dialog here, and the main list's refresh state is not touched.
        if (NetUtil.getNetworkState(this) == 0) {
            NetUtil.show(this);
        } else {
            // No page or title is sent, so the reply is one fixed batch limited by pageSize.
            Map<String, String> map = new HashMap<>();
            //得到token码
            map.put("token", ((MyApplication) this.getApplication()).getLoginUserInfo().getToken());
            //总的显示记录数
            map.put("pageSize", pageSize);
            HttpUtils.postRequest(this, BaseURI.BASEURL + BaseURI.ESSENCE_POST, map, new HttpListener() {
                @Override
                public void success(String success) {
                    if (CodeJson.getJsonCode(success) == 0) {
                        Log.e("精华帖子",success);
                        // addAll appends without clearing first, so each further call would add
                        // the same posts again.
                        mostPostBeanList.addAll(PostBean.parseJson(success));
                        mostAdapter.notifyDataSetChanged();

                    }
                }
                @Override
                public void error(String error) {
                    Toast.makeText(InteractiveCircleActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    /**
     * 响应触屏事件:点击输入框以外的区域时隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checking only ACTION_DOWN tests once per gesture instead of on every move event.
        if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // isShouldHideKeyboard returns false for a null view, so v is never null when its
            // token is read here.
            if (isShouldHideKeyboard(v, ev)) { hideKeyboard(v.getWindowToken());}
        }
        // The event is always passed on, so the touched view still receives it whether or not the
        // keyboard was hidden.
        return super.dispatchTouchEvent(ev);
    }

    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            // Location of the view in window coordinates, the same space as the event's x and y at
            // activity level.
            int[] l = {0,0};
            v.getLocationInWindow(l);
            int left = l[0],
                top = l[1],
                bottom = top + v.getHeight(),
                right = left + v.getWidth();
            // Example: an EditText at left 100, top 200, width 300, height 80 spans x 100–400 and
            // y 200–280; a touch at (150, 250) keeps the keyboard, while (50, 250) or a touch
            // exactly on an edge hides it.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        // Any focused view other than an EditText never triggers hiding.
        return false;
    }
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS keeps the keyboard up if it had been shown with SHOW_FORCED.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
