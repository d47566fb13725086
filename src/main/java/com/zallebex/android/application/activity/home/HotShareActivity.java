/*
 * Shows one forum post passed in by intent, with its header, its pictures and a paged list of
 * replies, and lets the user send a reply. onCreate reads the PostBean, fills the header and binds
 * adapters over onePostReplyBeanList and imageInfoList, then loads reply page 1. Pull-down reloads
 * page 1, and pull-up asks for pageIndex + 1 and appends. A sent reply posts a message to handler,
 * which raises the shown count and reloads page 1. A tap outside the focused EditText hides the
 * soft keyboard.
 */
package com.zallebex.android.application.activity.home;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;
import com.zallebex.android.application.adapter.home.HotShareLVAdapter;
import com.zallebex.android.application.adapter.home.PostPictureAdapter;
import com.zallebex.android.application.bean.home.OnePostReplyBean;
import com.zallebex.android.application.bean.home.PostBean;
import com.zallebex.android.application.bean.mine.ImageInfo;
import com.zallebex.android.application.utils.CodeJson;
import com.zallebex.android.application.utils.HttpUtils;
import com.zallebex.android.application.utils.MillisDateUtils;
import com.zallebex.android.application.utils.NetLoading;
import com.zallebex.android.application.utils.NetUtil;
import com.zallebex.android.application.utils.TypeAuto;
import com.zallebex.android.application.utils.listener.HttpListener;
import com.zallebex.android.application.utils.url.BaseURI;
import com.zallebex.android.application.view.AutoListView;
import com.zallebex.android.application.view.RoundImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotShareActivity extends AutoLayoutActivity {

    private String TAG = getClass().getSimpleName();
    /**
     * 进入该页面帖子类型
     */
    private String type;
    /**
     * 该页面pager
     */
    private int pageIndex = 1;
    /**
     * Sent as the pageSize request field, so each page of replies holds up to 20 entries.
     */
    private String pageSize = "20";
    /**
     * 传过来的对象
     */
    private PostBean postBean;
    /**
     * 请求的帖子id,父类帖子id
     */
    private int postId;
    private int parentId;
    /**
     * 发帖人userId
     */
    private int userId;

    /**
     * 初始化控件
     */
    private ImageButton imgBtn_return_postDetail;
    private TextView tv_postDetail_title, tv_postDetail_type, tv_postDetail_poster, tv_postDetail_post_time, tv_postDetail_share_content, tv_postDetail_reply_count, tv_postDetail_article;
    private RoundImageView iv_postDetail_head_picture;
    private AutoListView lv_postDetail_terms;
    private EditText editText_post_detail_reply;
    private ImageView btn_post_detail_confirm_reply;
    private PullToRefreshScrollView share_ScrollView;

    /**
     * 单个回复实体类
     */
    private OnePostReplyBean onePostReplyBean;
    private List<OnePostReplyBean> onePostReplyBeanList;

    /**
     * 回复列表适配器
     */
    private HotShareLVAdapter hotShareLVAdapter;

    private Map<String,String> map;

    /**
     * 帖子回复个数
     */
    private int count;

    /**
     * 发帖图片列表
     */
    private AutoListView lv_post_picture;
    private PostPictureAdapter postPictureAdapter;
    private List<ImageInfo> imageInfos;
    private RelativeLayout preview_post_layout;
    /**
     * 大图imageInfoList
     */
    private List<ImageInfo> imageInfoList;
    private ImageView preview_post_picture;


    /**
     * 重写点击空白处隐藏键盘的三个方法
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so the keyboard test runs once per tap; super is still
        // called so the touch reaches the views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                // v is non-null here because isShouldHideKeyboard returns false for a null view.
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     * @param v
     * @param event
     * @return
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            // Bounds are in window coordinates to match the raw event. For an EditText at (100,
            // 1500) sized 800x120, a tap at (500, 1550) is inside and keeps the keyboard, while a
            // tap at (500, 1400) hides it. The comparisons are strict, so a tap exactly on an edge
            // counts as outside.
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上，和用户用轨迹球选择其他的焦点
        return false;
    }

    /**
     * 隐藏键盘
     * @param token
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS hides a keyboard the user opened by tapping, but not one that was
            // opened explicitly with SHOW_FORCED.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private FragmentManager fragmentManager;


    /**
     * 上传回复成功,刷新界面
     */
    private final static int UPLOAD_REPLY_SUCCESS = 0;

    private TextView post_reply_hint;

    /**
     * Created during field initialisation on the main thread, so handleMessage runs on the UI
     * thread; the reply-upload callback posts here to refresh the page.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
               case UPLOAD_REPLY_SUCCESS:
                   NetLoading.dismiss();
                   editText_post_detail_reply.setText("");
                   // count is a local tally seeded from the post's replyCount; it is raised once
                   // per successful reply and not re-read from the server.
                   count++;
                   tv_postDetail_reply_count.setText("(" + String.valueOf(count) + ")");
                   post_reply_hint.setVisibility(View.GONE);
                   // Reloads page 1 as a fresh load (type 0), which replaces the list and resets
                   // pageIndex when the server returns replies.
                   getDataFromNet(1, 0);

                   break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_hot);

        /**
         * 获取帖子部分数据
         */
        postBean = (PostBean) getIntent().getSerializableExtra("postbean");
        // Without the "postbean" extra the activity closes before any view is touched, because the
        // setup steps below dereference postBean.
        if(postBean == null){
            finish();
            return;
        }else {
            postId = postBean.getPostId();
            parentId = postBean.getParentId();
            userId = postBean.getUserId();
            /**
             * 帖子的类型
             */
            type = postBean.getType();
        }

        // The order matters. Views must exist before setData fills them, the lists before
        // setAdapter binds them, and hotShareLVAdapter before the network callback calls
        // notifyDataSetChanged on it.
        initView();
        initData();
        setData();
        setAdapter();
        getDataFromNet(1, 0);
        setListener();
    }



    private void initView(){
        imgBtn_return_postDetail = (ImageButton) findViewById(R.id.imgBtn_return_postDetail);
        tv_postDetail_title = (TextView) findViewById(R.id.tv_postDetail_title);
        tv_postDetail_type = (TextView) findViewById(R.id.tv_postDetail_type);
        iv_postDetail_head_picture = (RoundImageView) findViewById(R.id.iv_postDetail_head_picture);
        tv_postDetail_poster = (TextView) findViewById(R.id.tv_postDetail_poster);
        tv_postDetail_post_time = (TextView) findViewById(R.id.tv_postDetail_post_time);
        tv_postDetail_share_content = (TextView) findViewById(R.id.tv_postDetail_share_content);
        tv_postDetail_reply_count = (TextView) findViewById(R.id.tv_postDetail_reply_count);
        share_ScrollView = (PullToRefreshScrollView)findViewById(R.id.share_ScrollView);
        lv_postDetail_terms = (AutoListView) findViewById(R.id.lv_postDetail_terms);
        tv_postDetail_article = (TextView) findViewById(R.id.tv_postDetail_article);
        btn_post_detail_confirm_reply = (ImageView) findViewById(R.id.btn_post_detail_confirm_reply);
        editText_post_detail_reply = (EditText) findViewById(R.id.editText_post_detail_reply);
        lv_post_picture = (AutoListView) findViewById(R.id.lv_post_picture);
        preview_post_layout = (RelativeLayout) findViewById(R.id.preview_post_layout);
        preview_post_picture = (ImageView) findViewById(R.id.preview_post_picture);
        tv_postDetail_article.setClickable(true);
        post_reply_hint = (TextView) findViewById(R.id.post_reply_hint);
    }

    private void initData(){
        onePostReplyBeanList= new ArrayList<>();
        imageInfoList = new ArrayList<>();
    }

    /**
     * Fills the post header from postBean. getType must be non-null because judgeType calls equals
     * on it, and getCreateTime must be a numeric string because Long.valueOf parses it as
     * milliseconds; anything else throws NumberFormatException.
     */
    private void setData(){
        /**
         * 1.设置帖子类型
         */
            judgeType(postBean.getType());

            /**
             * 2.设置帖子标题
             */
            tv_postDetail_title.setText(postBean.getTitle());

            /**
             * 3.设置帖子头像
             */
            ImageLoader.getInstance().displayImage(postBean.getUserAvatar(), iv_postDetail_head_picture);

            /**
             * 4.设置用户名
             */
            tv_postDetail_poster.setText(postBean.getUserRealName());
            /**
             * 5.设置发帖时间
             */
            tv_postDetail_post_time.setText(MillisDateUtils.getDateTimeNoSeconds(Long.valueOf(postBean.getCreateTime())));

            /**
             * 6.设置帖子内容
             */
            tv_postDetail_share_content.setText(postBean.getContent());

            /**
             * 7.设置回复个数
             */
            tv_postDetail_reply_count.setText("(" + String.valueOf(postBean.getReplyCount()) + ")");

            // Seeds the reply tally that handler increments after each sent reply.
            count = postBean.getReplyCount();

    }

    private void setAdapter(){

        /**
         * 1.设置帖子回复列表
         */
        hotShareLVAdapter = new HotShareLVAdapter(this, onePostReplyBeanList);
        lv_postDetail_terms.setAdapter(hotShareLVAdapter);


        /**
         * 2.设置图片列表
         */
        if (postBean.getImageInfoList()!=null){
            // The picture list is shown only when the post carries at least one image; its entries
            // are copied into imageInfoList, which backs postPictureAdapter.
            if (postBean.getImageInfoList().size()>0){
                Log.e("imageUrl",""+postBean.getImageInfoList().get(0).getUrl());
                lv_post_picture.setVisibility(View.VISIBLE);
                imageInfoList.addAll(postBean.getImageInfoList());
                Log.e("size",""+imageInfoList.size());
            }else {
                lv_post_picture.setVisibility(View.GONE);
            }
        }else {
            lv_post_picture.setVisibility(View.GONE);
        }

        // The adapter is bound even when the list is hidden, so imageInfoList is always the source
        // for item clicks.
        postPictureAdapter = new PostPictureAdapter(this,imageInfoList);
        lv_post_picture.setAdapter(postPictureAdapter);
    }

    /**
     * 获取服务器数据
     * @param index
     * @param type type = 1，添加数据，type = 0，刷新数据
     */
    private void getDataFromNet(final int index, final int type) {
        // A network state of 0 is treated as offline. A pull-up has already raised pageIndex, so
        // it is stepped back. For example, 2 becomes 3 on pull-up and goes back to 2, so the next
        // pull-up asks for page 3 again.
        if (NetUtil.getNetworkState(this) == 0) {
            NetUtil.show(this);
            share_ScrollView.onRefreshComplete();
            if (type == 1) pageIndex--;
        } else {
            NetLoading.showDialog(this);

            Map<String, String> map = new HashMap<>();
            map.put("token", ((MyApplication) getApplication()).getLoginUserInfo().getToken());
            map.put("pageIndex", String.valueOf(index));
            map.put("pageSize", pageSize);
            // Replies are requested by the post's own id as topicId.
            map.put("topicId", "" + postBean.getPostId());

            HttpUtils.postRequest(this, BaseURI.BASEURL + BaseURI.POST_ALL_REPLY, map, new HttpListener() {
                @Override
                public void success(String success) {
                    // Only a JSON code of 0 changes the list; other codes fall through to closing
                    // the dialog and the refresh spinner.
                    if (CodeJson.getJsonCode(success) == 0) {

                        Log.e("某贴回复", "" + success);

                        /*
                         * 得到回复列表
                         */
                        List<OnePostReplyBean> onePostReplyBeans = OnePostReplyBean.parseJson(success);

                        switch (type) {

                            case 0:  //第一次请求（默认）
                                // An empty first page shows the "no replies" hint; a non-empty one
                                // replaces the whole list.
                                if (onePostReplyBeans.size() == 0) {
                                    /*
                                     * 无更多精彩
                                     */
                                    post_reply_hint.setVisibility(View.VISIBLE);
                                } else {
                                    /*
                                    有回复
                                     */
                                    post_reply_hint.setVisibility(View.GONE);
                                    onePostReplyBeanList.clear();
                                    // Resetting to 1 makes the next pull-up request page 2.
                                    pageIndex = 1;
                                    onePostReplyBeanList.addAll(onePostReplyBeans);
                                }
                                break;

                            case 1:  // 第二次请求添加数据
                                // An empty page on pull-up only shows a toast; pageIndex keeps its
                                // raised value.
                                if (onePostReplyBeans.size() == 0) {
                                    Toast.makeText(HotShareActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                                    /*
                                    如果没有回复
                                     */
                                } else {
                                    onePostReplyBeanList.addAll(onePostReplyBeans);
                                }
                                break;

                        }
                    }
                    // These run for any server response, whether or not the code was 0, so the
                    // dialog and the spinner always close after a reply.
                    NetLoading.dismiss();
                    hotShareLVAdapter.notifyDataSetChanged();
                    share_ScrollView.onRefreshComplete();
                }
                @Override
                public void error(String error) {
                    // On failure the list stays as it was and a pull-up's page is asked again next
                    // time. The dialog and the spinner are closed.
                    NetLoading.dismiss();
                    share_ScrollView.onRefreshComplete();
                    if (type == 1) pageIndex--;
                    Toast.makeText(HotShareActivity.this, "请求错误", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void setListener(){

        /**
         * 监听返回
         */
        imgBtn_return_postDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_postDetail_article.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HotShareActivity.this,InteractiveCircleActivity.class);
                startActivity(intent);
            }
        });

        // Tapping anywhere on the full-size preview overlay hides it again.
        preview_post_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preview_post_layout.setVisibility(View.GONE);
            }
        });

        lv_post_picture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                preview_post_layout.setVisibility(View.VISIBLE);
                // position indexes imageInfoList, the same list that backs postPictureAdapter, so
                // the preview shows the tapped picture.
                ImageLoader.getInstance().displayImage(imageInfoList.get(position).getUrl(), preview_post_picture);


            }
        });

        // BOTH enables pull-down (reload page 1) and pull-up (next page) on the same scroll view.
        share_ScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        share_ScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

                //加载数据
                getDataFromNet(1,0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

                //加载更多
                pageIndex++;
                // pageIndex is raised before the request, and the offline and error paths lower it
                // again. For example, after the first load pageIndex is 1, so this asks for page 2
                // with type 1 (append).
                getDataFromNet(pageIndex,1);
            }
        });


        /**
         * 确认回复按钮
         */
        btn_post_detail_confirm_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    upLoadReply();
                }
        });
    }

    /**
     * 上传回复
     */
    private void upLoadReply(){
        // The order is: offline check, then the empty-text check, then the upload. The loading
        // dialog opens before the empty check, so that branch must dismiss it.
        if (NetUtil.getNetworkState(this) == 0) {
            NetUtil.show(this);
        } else {
            NetLoading.showDialog(this);
            //判断回复是否为空
            if (editText_post_detail_reply.getText().toString().isEmpty()){
                NetLoading.dismiss();
                Toast.makeText(HotShareActivity.this,"请输入评论内容",Toast.LENGTH_LONG).show();
            }else {
                /*
                上传回复

                 */

                RequestParams params = new RequestParams();
                params.put("token" , ((MyApplication) getApplication()).getLoginUserInfo().getToken());
                // A reply is sent to the same endpoint as a new post, with parentId set to this
                // post's id, an empty title and the post's type translated by
                // TypeAuto.getEnglishType.
                params.put("parentId" , ""+postBean.getPostId());
                params.put("shopId" , MyApplication.SHOPID);
                params.put("title" , "");
                params.put("content" ,editText_post_detail_reply.getText().toString());
                    params.put("type", TypeAuto.getEnglishType(postBean.getType()));
                HttpUtils.uploadStr(BaseURI.BASEURL + BaseURI.POST_OR_REPLY, params, new HttpListener() {
                    @Override
                    public void success(String success) {
                        // A non-zero JSON code is routed to error(), so server refusals and
                        // transport failures show the same toast.
                        if (CodeJson.getJsonCode(success) != 0) {
                            error(success);
                            return;
                        }
                        // The refresh goes through handler, which clears the text, raises count,
                        // hides the hint and reloads the replies.
                        Message msg = new Message();
                        msg.what = UPLOAD_REPLY_SUCCESS;
                        handler.sendMessage(msg);
                        editText_post_detail_reply.setText("");
                        Toast.makeText(HotShareActivity.this, "回复成功", Toast.LENGTH_SHORT).show();


                    }

                    @Override
                    public void error(String error) {
                        NetLoading.dismiss();
                        Toast.makeText(HotShareActivity.this, "回复失败，请重新确认", Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }
    }

    /**
     * 判断type，设置帖子类型属性
     * @param type
     */
    private void judgeType(String type){

        //type == share 分享
        if (type.equals("share")){
            // Matching is exact and case-sensitive; a value that matches none of the six branches
            // leaves the type label as the layout set it.
            tv_postDetail_type.setText("【分享】");

        }
        //type == experience 经验
        else if (type.equals("experience")){
            tv_postDetail_type.setText("【经验】");

        }

        //type == discuss  讨论
        else if (type.equals("discuss")){
            tv_postDetail_type.setText("【讨论】");

        }
        //type == vent 吐槽
        else if (type.equals("vent")){
            tv_postDetail_type.setText("【吐槽】");

        }
        //type == subject 话题
        else if (type.equals("subject")){
            tv_postDetail_type.setText("【话题】");

        }
        //type == askForHelp 求助
        else if (type.equals("askForHelp")){
            tv_postDetail_type.setText("【求助】");

        }
    }





}
