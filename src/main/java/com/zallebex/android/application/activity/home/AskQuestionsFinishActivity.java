/*
 * Shows a paged list of recommended courses after a question has been sent, fetched from the
 * server 20 at a time. onCreate reads the incoming extras, builds the views and a list-backed
 * adapter, loads page 1, then wires the listeners. Pulling down reloads page 1 and replaces the
 * rows; pulling up raises pageIndex and appends the next page. Both paths go through
 * getDataFromNet, which shares list with the adapter and lowers pageIndex again when a pull-up
 * request is not sent or fails.
 */
package com.zallebex.android.application.activity.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.course.CourseDetailActivity;
import com.zallebex.android.application.activity.mine.UserListActivity;
import com.zallebex.android.application.adapter.course.RecommendCourseLVAdapter;
import com.zallebex.android.application.bean.course.CourseInfo;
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
import java.util.Map;

public class AskQuestionsFinishActivity extends AutoLayoutActivity{
    private PullToRefreshListView lv_ask_finish;
    private RecommendCourseLVAdapter adapter;
    /**
     * Backing data for adapter: it is changed in place and then announced with
     * notifyDataSetChanged, so it has to stay the same object the adapter was built with.
     */
    private List<CourseInfo>list;
    private ImageButton imgBtn_ask_return;
    private Button btn_check_question;
    private TextView recommend_course_hint;
    private String question_content;
    /**
     * Number of the page most recently asked for; it starts at 1, is set back to 1 by a non-empty
     * refresh and goes up by one on each pull-up.
     */
    private  int pageIndex = 1;
    private String  teacherId;
    private Uri uri;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish_questions_ask);
        //接收传过来的图片
        Intent intent = getIntent();
        // The image URI and question text are kept only if the sender supplied them; otherwise
        // these fields stay null.
        if(intent.getData() != null){
            uri = intent.getData();
        }
        if(intent.getStringExtra("question_content") != null){
            question_content = intent.getStringExtra("question_content");
        }
        teacherId = getIntent().getStringExtra("teacherId");

        initView();
        setAdapter();
        // The first page is loaded as a refresh (type 0), so an empty answer shows the no-courses
        // hint rather than a toast.
        getDataFromNet(1, 0);
        setListener();
    }

    private void initView() {
        lv_ask_finish = (PullToRefreshListView) findViewById(R.id.lv_ask_finish);
        imgBtn_ask_return = (ImageButton) findViewById(R.id.imgBtn_ask_return);
        btn_check_question = (Button) findViewById(R.id.btn_check_question);
        recommend_course_hint = (TextView) findViewById(R.id.recommend_course_hint);
    }

    private void setAdapter() {
        list = new ArrayList<>();
        adapter = new RecommendCourseLVAdapter(this, list);
        lv_ask_finish.setAdapter(adapter);
    }

    private void setListener() {
        //listVIew 的item点击事件
        lv_ask_finish.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AskQuestionsFinishActivity.this, CourseDetailActivity.class);
                intent.putExtra("",position);
                startActivity(intent);
            }
        });
        //顶部Button的返回事件
        imgBtn_ask_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //跳转到个人中心  界面
        btn_check_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AskQuestionsFinishActivity.this, UserListActivity.class);
                intent.putExtra("position",4);
                startActivity(intent);
            }
        });
        //listview的上拉下滑
        lv_ask_finish.setMode(PullToRefreshBase.Mode.BOTH);
        lv_ask_finish.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getDataFromNet(1, 0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request so that the next page is asked for: after pages 1
                // and 2 are shown, pageIndex goes from 2 to 3 and page 3 is appended.
                pageIndex++;
                getDataFromNet(pageIndex, 1);
            }
        });
        lv_ask_finish.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AskQuestionsFinishActivity.this, CourseDetailActivity.class);
                // Hands the clicked CourseInfo to the detail screen, as a Serializable extra.
                intent.putExtra("courseInfo",list.get(position - 1));
                startActivity(intent);
            }
        });
    }

    /**
     * i is the page to request, and type chooses how the answer is merged: 0 replaces the rows
     * (refresh) and 1 appends to them (load more). The pull-to-refresh spinner is stopped on every
     * path: offline, success and error.
     */
    private void getDataFromNet(final int i,final int type) {
        // When offline, nothing is sent. The notice is shown, the spinner is stopped, and a
        // pull-up's increment is undone so the same page is requested next time.
        if (NetUtil.getNetworkState(this) == 0) {
            NetUtil.show(this);
            lv_ask_finish.onRefreshComplete();
            if (type == 1) pageIndex--;
        } else {
            Map<String, String> map = new HashMap<>();
            String token = ((MyApplication) getApplication()).getLoginUserInfo().getToken();
            String shopId = MyApplication.SHOPID;
            // The token comes from the logged-in user held by the application, and shopId is a
            // shared constant; every value is sent as a string.
            map.put("token", token);
            map.put("shopId", shopId);
            map.put("pageIndex", ""+i);
            map.put("pageSize", "20");
            HttpUtils.postRequest(this, BaseURI.BASEURL + BaseURI.RECOMMEND_COURSE, map, new HttpListener() {
                @Override
                public void success(String success) {
                    // Only a code of 0 changes the rows. Any other code leaves list and pageIndex
                    // as they are, but the adapter refresh and spinner stop below still run.
                    if (CodeJson.getJsonCode(success) == 0) {
                        Log.e("推荐课程", success);
                      List<CourseInfo>   courseInfos = CourseInfo.getRecommendCourseList(success);
                        switch (type){
                            case 0:
                                // An empty first page shows the hint and keeps the old rows. A
                                // non-empty one hides the hint, resets pageIndex to 1 and replaces
                                // all the rows.
                                if (courseInfos.size() == 0){
                                    recommend_course_hint.setVisibility(View.VISIBLE);
                                }else {
                                    recommend_course_hint.setVisibility(View.GONE);
                                    pageIndex = 1;
                                    list.clear();
                                    list.addAll(courseInfos);
                                }
                                break;
                            case 1:
                                // An empty extra page only shows a toast, and the rows already
                                // shown are kept.
                                if (courseInfos.size() == 0){
                                    Toast.makeText(AskQuestionsFinishActivity.this,"没有有更多数据",Toast.LENGTH_SHORT).show();
                                }else{
                                    list.addAll(courseInfos);
                                }
                                    break;
                        }
                      }
                    NetLoading.dismiss();
                    adapter.notifyDataSetChanged();
                    lv_ask_finish.onRefreshComplete();
                }
                @Override
                public void error(String error) {
                    NetLoading.dismiss();
                    // On failure the list is left as it was, and a pull-up's page is asked again next time.
                    lv_ask_finish.onRefreshComplete();
                    if (type == 1) pageIndex--;
                }
            });
        }
    }
}
