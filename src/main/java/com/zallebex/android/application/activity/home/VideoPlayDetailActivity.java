/*
 * Shows one video's details and plays it in a CustomVideoView. The screen also has controller bars
 * that a tap toggles, a seek bar, related videos paged three per grid in a ViewPager, a
 * pull-to-refresh list of recommended courses and a dialog for rating the video. onCreate reads a
 * VideoMediaBean from the intent extra chosen by the sign value, then runs initView, initData,
 * setData, setAdapter, the two network loads and setListener in that order, because each later
 * step uses views, lists or ids that the earlier steps set up. Playback progress comes from a
 * Handler loop that starts when the player is prepared and reposts itself every second until
 * onDestroy clears the alive flag and removes the messages. Network replies come back through
 * HttpListener callbacks, which update the shared lists, adapters and loading dialogs.
 */
package com.zallebex.android.application.activity.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.course.CourseDetailActivity;
import com.zallebex.android.application.activity.course.TeacherInformationActivity;
import com.zallebex.android.application.adapter.course.RecommendCourseLVAdapter;
import com.zallebex.android.application.adapter.course.StarGVAdapter;
import com.zallebex.android.application.adapter.home.HorizontalVpAdapter;
import com.zallebex.android.application.adapter.home.HorizontalGvAdapter;
import com.zallebex.android.application.bean.course.CourseInfo;
import com.zallebex.android.application.bean.home.VideoMediaBean;
import com.zallebex.android.application.utils.CodeJson;
import com.zallebex.android.application.utils.HttpUtils;
import com.zallebex.android.application.utils.MillisDateUtils;
import com.zallebex.android.application.utils.NetLoading;
import com.zallebex.android.application.utils.NetUtil;
import com.zallebex.android.application.utils.listener.HttpListener;
import com.zallebex.android.application.utils.listener.StarSelected;
import com.zallebex.android.application.utils.url.BaseURI;
import com.zallebex.android.application.view.CustomVideoView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.RequestParams;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 视频详情界面
 */

public class VideoPlayDetailActivity extends AutoLayoutActivity implements View.OnTouchListener  {
    /**
     * Message code for the one-second progress tick, which the handler switches on; codes 1 and 2
     * are sent as bare literals elsewhere.
     */
    protected final static int PROGRESS = 0;
    protected final static int HIDE_CONTROLLER = 4;
    private static String TAG = "TAG";
    private TextView videoPlay_speech_teacher,videoPlay_leesons_classify,videoPlay_price,video_watch_count
            ,videoPlay_times,videoPlay_counts,tv_prompt_message,tv_duration_times,tv_current_times,
            tv_video_search_cancel_mediaPlay,tv_videoPlay_evaluate,videoPlay_evaluate,video_resource_hint,
            tv_video_name;
    private RelativeLayout video_play_title,rl_search_bar_mediaPlay,media_play_controller,relative_media,names_brief;
    private LinearLayout ll_video_buffer,ll_small_bottom_controller,ll_small_top_controller,
                        imgBtn_return_publish,relative_course;
    private EditText edtTxt_searchTxt_mediaPlay;
    private Button imgBtn_play;
    private ImageButton imgBtn_return_play,
            btn_play_pause,btn_switch_screen,imgBtn_search_mediaPlay,imgBtn_video_editorSearch_mediaPlay;
    private PullToRefreshScrollView video_scrollerview;
    private RecyclerView mRecyclerView;
    private ViewPager mViewPager;
    private ListView recommend_course_lv_list;
    private GridView gv_dialog_comment_star;
    private GestureDetector detector;
    /**
     * lastCurrentTime keeps the position from the previous progress tick so the handler can tell
     * whether playback moved; sign picks the intent extra that carries the bean; score is the
     * 1-based star rating sent with an evaluation.
     */
    private int screenWidth,screenHeight,lastCurrentTime,sign,score;
    private HorizontalVpAdapter mViewPagerAdapter,viewPagerAdapter;
    private CustomVideoView videoView;
    private SeekBar seekbar_video;
    private RecommendCourseLVAdapter recommendCourseLVAdapter;
    private StarGVAdapter star_adapter;
    /**
     * isActivityDestroy stays true while the activity is alive and only onDestroy sets it false;
     * the progress loop reposts only while it is true. isBufferEnded follows MEDIA_INFO buffering
     * start and end so that a finished seek hides the buffering view only when no buffering is
     * pending.
     */
    private boolean isActivityDestroy = true,isBufferEnded = true,isNetUri = true;
    protected boolean isShowController = true,isScreenFull = false;
    private List<View> mAllviews;
    private List<VideoMediaBean>videoMediaBeanList;
    private VideoMediaBean videoMediaBean;
    private AlertDialog dialog;
    private List<CourseInfo>courseInfoList;
    private List<HorizontalGvAdapter>mGridViewAdapters;
    /**
     * pageIndex is the last page of recommended courses that was requested, starting at 1. type
     * holds the 0-based star index chosen in the rating dialog, and StarGVAdapter reads it back
     * through StarSelected.
     */
    private int  pageIndex = 1, type;
    private String teacherId,name,subject,videoId;
    /**
     * Screen mode constant; setVideoType acts only on SCREEN_DEFAULT.
     */
    protected static final int SCREEN_DEFAULT = 2;
    protected static final int SCREEN_FULL = 3;
    /**
     * Number of related videos on each ViewPager page; VP divides the list by it.
     */
    private static final int GRIDVIEW_COUNT = 3;
    private static final int FINISH = 5;
    /**
     * Default URL; each branch of onCreate replaces it with the bean's video URL before setData
     * loads it.
     */
    private String mediaUrl = "http://video.videoservice.example/gz/wuli/wulishiyan/16.mp4";
    /**
     * Created with no looper argument, so it is bound to the looper of the thread that constructs
     * the activity and can update views directly in handleMessage.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case PROGRESS:
                    // The seek bar max is set to the duration in milliseconds when the player is
                    // prepared, so the raw position can be used as progress.
                    int currentPosition = videoView.getCurrentPosition();
                    seekbar_video.setProgress(currentPosition);//设置进度条的主要positin

                    // A change of under 500 ms over a tick of about one second means playback has
                    // stalled. If the player still reports playing, this is treated as buffering
                    // and the buffering view is shown; if it is paused, the view is hidden. For
                    // example, a previous position of 10000 and a current one of 10200 while
                    // playing shows the view.
                    if(currentPosition - lastCurrentTime < 500 ){
                        if (videoView.isPlaying()){
                            ll_video_buffer.setVisibility(View.VISIBLE);
                        }else {
                            ll_video_buffer.setVisibility(View.GONE);
                        }
                    }else {
                        ll_video_buffer.setVisibility(View.GONE);
                    }

                    tv_current_times.setText(MillisDateUtils.stringForTime(currentPosition));
                    //设置SeekBar的缓存
                    int buffer = videoView.getBufferPercentage();
                    // The buffer percentage is scaled onto the seek bar range: a max of 200000 ms
                    // at 40% gives 8000000 / 100 = 80000 as the secondary progress.
                    int total = seekbar_video.getMax() * buffer;
                    int secondaryProgress = total/100;
                    seekbar_video.setSecondaryProgress(secondaryProgress);

                    // Saved for the stall check on the next tick.
                    lastCurrentTime = currentPosition;

                    // Reposts itself one second later only while the activity is alive; removing
                    // PROGRESS first keeps at most one tick pending, even if PROGRESS was also
                    // sent from somewhere else.
                    if(isActivityDestroy){
                        removeMessages(PROGRESS);
                        sendEmptyMessageDelayed(PROGRESS,1000);
                    }
                    break;
                // Sent by uploadVideoEstimate after the server accepts a rating.
                case 1:
                    // 评价提交成功后关闭对话框
                    dialog.dismiss();
                    NetLoading.dismiss();
                    break;
                // Sent by the tap gesture, either at once or 8 seconds after the controller was
                // shown.
                case 2:
                    hideController();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_play_video);
        videoPlay_price = (TextView) findViewById(R.id.videoPlay_price);
        // sign 1 reads the "free" extra and hides the price, sign 2 reads the "pay" extra and
        // shows the price, and any other value, including the default -1, reads the "all" extra.
        // Each branch copies teacherId, subject, videoId, mediaUrl and name out of the bean for
        // later requests and screens.
        sign = getIntent().getIntExtra("sign", -1);
        Log.e("sign",""+sign);
        if (sign == 1){
            videoMediaBean = (VideoMediaBean) getIntent().getSerializableExtra("free");
            Log.e("videoBean",""+videoMediaBean);
            videoPlay_price.setVisibility(View.GONE);
            videoPlay_price.setText("￥免费");
            teacherId = videoMediaBean.getTeacherId();
            subject = videoMediaBean.getSubject();
            videoId = videoMediaBean.getVideoId();
            mediaUrl = videoMediaBean.getVideoUrl();
            name = videoMediaBean.getName();
        }else if (sign == 2){
            videoMediaBean = (VideoMediaBean) getIntent().getSerializableExtra("pay");
            videoPlay_price.setVisibility(View.VISIBLE);
            videoPlay_price.setText("￥"+videoMediaBean.getPrice());
            videoId = videoMediaBean.getVideoId();
            teacherId = videoMediaBean.getTeacherId();
            subject = videoMediaBean.getSubject();
            mediaUrl = videoMediaBean.getVideoUrl();
            name = videoMediaBean.getName();
        }else {
            videoMediaBean = (VideoMediaBean) getIntent().getSerializableExtra("all");
            Log.e("videoBean",""+videoMediaBean);
            videoPlay_price.setVisibility(View.GONE);
            videoPlay_price.setText("￥免费");
            teacherId = videoMediaBean.getTeacherId();
            subject = videoMediaBean.getSubject();
            videoId = videoMediaBean.getVideoId();
            mediaUrl = videoMediaBean.getVideoUrl();
            name = videoMediaBean.getName();
        }
        // The order matters: initData and setData need the views bound by initView, setAdapter
        // must create the course adapter before the course request's callback notifies it, and
        // setListener attaches the prepared listener that starts playback.
        initView();
        initData();
        setData();
        setAdapter();
        getMediaFromNet();
        getRecommendCourseList(1, 0);

        setListener();
    }
    /**
     * Binds every view field from the layout; it must run before any other method touches these
     * fields.
     */
    private void initView() {
        video_play_title = (RelativeLayout) findViewById(R.id.video_play_title);
        imgBtn_return_play = (ImageButton) findViewById(R.id.imgBtn_return_play);
        videoPlay_speech_teacher = (TextView) findViewById(R.id.videoPlay_speech_teacher);
        videoPlay_leesons_classify = (TextView) findViewById(R.id.videoPlay_leesons_classify);
        tv_prompt_message = (TextView) findViewById(R.id.tv_prompt_message);
        video_watch_count = (TextView) findViewById(R.id.video_watch_count);
        videoPlay_times = (TextView) findViewById(R.id.videoPlay_times);
        videoPlay_counts = (TextView) findViewById(R.id.videoPlay_counts);
        video_scrollerview = (PullToRefreshScrollView) findViewById(R.id.video_scrollerview);
        imgBtn_search_mediaPlay = (ImageButton) findViewById(R.id.imgBtn_search_mediaPlay);
        tv_video_search_cancel_mediaPlay = (TextView) findViewById(R.id.tv_video_search_cancel_mediaPlay);
        rl_search_bar_mediaPlay = (RelativeLayout) findViewById(R.id.rl_search_bar_mediaPlay);
        imgBtn_video_editorSearch_mediaPlay = (ImageButton) findViewById(R.id.imgBtn_video_editorSearch_mediaPlay);
        edtTxt_searchTxt_mediaPlay = (EditText) findViewById(R.id.edtTxt_searchTxt_mediaPlay);
        tv_videoPlay_evaluate = (TextView) findViewById(R.id.tv_videoPlay_evaluate);
        videoPlay_evaluate = (TextView) findViewById(R.id.videoPlay_evaluate);
        video_resource_hint = (TextView) findViewById(R.id.video_resource_hint);

        videoView = (CustomVideoView) findViewById(R.id.customVideoView);
        // Gives the video view focus.
        videoView.requestFocus();
        media_play_controller = (RelativeLayout)findViewById(R.id.media_play_controller);
        relative_media = (RelativeLayout) findViewById(R.id.relative_media);
        relative_course = (LinearLayout) findViewById(R.id.relative_course);
        names_brief = (RelativeLayout) findViewById(R.id.names_brief);
        tv_video_name = (TextView) findViewById(R.id.tv_video_name);
        btn_play_pause = (ImageButton) findViewById(R.id.btn_play_pause);
        seekbar_video = (SeekBar) findViewById(R.id.seek_bar_video);
        btn_switch_screen = (ImageButton) findViewById(R.id.btn_switch_screen);
        tv_duration_times = (TextView) findViewById(R.id.tv_duration_times);
        tv_current_times = (TextView) findViewById(R.id.tv_current_times);
        recommend_course_lv_list = (ListView) findViewById(R.id.recommend_course_lv_list);
        ll_video_buffer = (LinearLayout) findViewById(R.id.ll_video_buffer);
        ll_small_bottom_controller = (LinearLayout) findViewById(R.id.ll_small_bottom_controller);
        ll_small_top_controller = (LinearLayout) findViewById(R.id.ll_small_top_controller);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        // Sends touches on the video to onTouch, which passes them to the gesture detector.
        videoView.setOnTouchListener(this);
    }
    /**
     * Fills the header texts from the bean, creates the shared lists and measures the screen for
     * setVideoType.
     */
    private void initData() {
        videoPlay_speech_teacher.setText(videoMediaBean.getTeacherName());
        // The bean stores the subject as a numeric string; Integer.valueOf throws
        // NumberFormatException on any other text.
        videoPlay_leesons_classify.setText(subjectJudgeSwitch(Integer.valueOf(videoMediaBean.getSubject())));
        // Replaces the price text set in onCreate with the bean's trimmed price.
        videoPlay_price.setText(videoMediaBean.getPrice().trim());
        videoPlay_times.setText(videoMediaBean.getMinutes().trim());
        video_watch_count.setText(videoMediaBean.getClickCount().trim());
        courseInfoList = new ArrayList<>();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // Raw display size in pixels; setVideoType uses it as the box that the video is fitted
        // into.
        screenHeight = wm.getDefaultDisplay().getHeight();
        screenWidth = wm.getDefaultDisplay().getWidth();
        videoMediaBeanList = new ArrayList<>();
        mGridViewAdapters = new ArrayList<>();
        mAllviews = new ArrayList<View>();
        // A single tap toggles the controller bars: a tap while shown hides them, and a tap while
        // hidden shows them and posts message 2 to hide them again 8 seconds later.
        detector = new GestureDetector(this,new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                //手势单击事件处理
                if(isShowController){
                    hideController();
                    Log.e("detector","hide");
                    handler.sendEmptyMessage(2);
                }else{
                    Log.e("detector","show");
                    showController();
                    //hide after 8 seconds  隐藏
                    handler.sendEmptyMessageDelayed(2,8000);
                }
                return super.onSingleTapConfirmed(e);
            }
        });
    }
    /**
     * Maps subject ids 1 to 8 to their labels through a nested conditional; any other id, such as
     * 0 or 12, gets the last label.
     */
    private String subjectJudgeSwitch(int subjectId) {
        return (subjectId == 1 ? "语文" : subjectId == 2 ? "数学" :
                subjectId == 3 ? "英语" : subjectId == 4 ? "物理" :
                        subjectId == 5 ? "化学" : subjectId == 6 ? "生物" :
                                subjectId == 7 ? "历史" : subjectId == 8 ? "地理" : "政治");
    }
    private void setAdapter() {
        // The adapter is built over courseInfoList itself, so clear or addAll on that list
        // followed by notifyDataSetChanged refreshes the list view.
        recommendCourseLVAdapter = new RecommendCourseLVAdapter(VideoPlayDetailActivity.this, courseInfoList);
        recommend_course_lv_list.setAdapter(recommendCourseLVAdapter);
    }
    /**
     * Loads the current mediaUrl into the player and shows the name and average rating; onCreate
     * calls it, and so does picking a related video.
     */
    private void setData() {
        videoView.setVideoPath(mediaUrl);
        tv_video_name.setText(name);
        Log.e("name",name);
        Log.e("mediaUrl",mediaUrl);

        // A total score of 0 is shown as it is. Otherwise the rating is the integer average total
        // / count, so 17 over 4 ratings shows 4 and the fraction is dropped.
        if (Integer.valueOf(videoMediaBean.getEvaluateScore()) == 0){
            videoPlay_evaluate.setText(videoMediaBean.getEvaluateScore() + "分");
        }else {
            Integer score = Integer.valueOf(videoMediaBean.getEvaluateScore());
            Integer count = Integer.valueOf(videoMediaBean.getEvaluateCount());
            videoPlay_evaluate.setText((score / count) + "分");
            Log.e("score",""+score);
            Log.e("count",""+count);
        }
    }

    /**
     * Attaches every click, refresh, player and seek listener; VP's item click calls it again,
     * which replaces the listeners on the same views.
     */
    private void setListener() {
        imgBtn_return_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoPlayDetailActivity.this.finish();
            }
        });
        recommend_course_lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(VideoPlayDetailActivity.this, CourseDetailActivity.class);
                // position indexes courseInfoList directly, since the list adapter shows that same
                // list.
                intent.putExtra("courseInfo",courseInfoList.get(position));
                startActivity(intent);
            }
        });
        // BOTH enables pull-down refresh and pull-up loading on the scroll view.
        video_scrollerview.setMode(PullToRefreshBase.Mode.BOTH);//上拉加载下拉刷新
        video_scrollerview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {//下拉刷新
                // Reloads page 1 as type 0; a non-empty reply replaces the list and resets
                // pageIndex.
                getRecommendCourseList(1, 0);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {//上拉加载
                // pageIndex is raised before the request; getRecommendCourseList lowers it again
                // when there is no network or the request fails, so the next pull asks for the
                // same page.
                pageIndex++;
                getRecommendCourseList(pageIndex, 1);
            }
        });
        imgBtn_search_mediaPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_search_bar_mediaPlay.setVisibility(View.VISIBLE);
                tv_video_search_cancel_mediaPlay.setVisibility(View.VISIBLE);
                edtTxt_searchTxt_mediaPlay.requestFocus();
                final InputMethodManager imm = (InputMethodManager)edtTxt_searchTxt_mediaPlay.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Toggles the soft keyboard so the user can type into the search field that just
                // got focus.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        tv_videoPlay_evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks a second rating when the bean marks the video as already evaluated.
                if (videoMediaBean.isHasEvaluated()) {
                    Toast.makeText(VideoPlayDetailActivity.this, "已经评价过该视频", Toast.LENGTH_SHORT).show();
                } else {
                    showCommentDialog();
                }
            }
        });
        videoPlay_evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the evaluation list only when the total score is nonzero, and passes the
                // video id with the raw score and count strings.
                if (Integer.valueOf(videoMediaBean.getEvaluateScore()) != 0) {
                    Intent intent = new Intent(VideoPlayDetailActivity.this, VideoEstimateActivity.class);
                    intent.putExtra("videoId", videoId);
                    intent.putExtra("evaluateScore", videoMediaBean.getEvaluateScore());
                    intent.putExtra("evaluateCount", videoMediaBean.getEvaluateCount());
                    startActivity(intent);
                }
            }
        });
        tv_video_search_cancel_mediaPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_search_bar_mediaPlay.setVisibility(View.GONE);
                tv_video_search_cancel_mediaPlay.setVisibility(View.GONE);
            }
        });
        imgBtn_video_editorSearch_mediaPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search button only shows the typed text in a toast.
                Toast.makeText(VideoPlayDetailActivity.this,"搜索字"+edtTxt_searchTxt_mediaPlay.getText().toString(),Toast.LENGTH_SHORT).show();
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts as soon as the player is prepared.
                videoView.start();//开始播放
                btn_play_pause.setImageResource(R.mipmap.media_pause_press);
                //设置视频时长
                int duration = videoView.getDuration();
                Log.e("shijian",""+duration);
                // The max is the duration in milliseconds, so seek bar progress and seekTo use the
                // same units.
                seekbar_video.setMax(duration);
                // The duration label shows the full length with a leading minus sign.
                tv_duration_times.setText("-"+MillisDateUtils.stringForTime(duration));
                //发消息
                Message message = new Message();
                message.what = PROGRESS;
                // Starts the one-second progress loop.
                handler.sendEmptyMessage(PROGRESS);
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // At the end of the video only the button icon is reset to the play state.
                btn_play_pause.setImageResource(R.mipmap.media_play_press);
            }
        });

        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                switch (what) {
                    // Buffering start and end from the player drive the buffering view and the
                    // isBufferEnded flag that onSeekComplete checks.
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:// 视频缓冲的时候
                        ll_video_buffer.setVisibility(View.VISIBLE);
                        isBufferEnded = false;
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        ll_video_buffer.setVisibility(View.GONE);
                        isBufferEnded = true;
                        break;
                    default:
                        break;
                }
                // Returning true marks every info event as handled.
                return true;
            }
        });

        videoView.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                // Hides the buffering view after a seek only if the player is not still buffering.
                if(isBufferEnded){
                    ll_video_buffer.setVisibility(View.GONE);
                }
            }
        });

        btn_play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAndPause();
            }
        });

        btn_switch_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Opens the full-screen player and passes the URL, with the video's name under
                    // the key "subject".
                    Intent intent = new Intent(VideoPlayDetailActivity.this,FullScreenActivity.class);
                    intent.putExtra("mediaUrl",mediaUrl);
                    intent.putExtra("subject",name);
                    startActivity(intent);
            }
        });

        //设置SeekBar进度条的拖动监听事件
        seekbar_video.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek. The handler's setProgress calls arrive with fromUser
                // false, so they don't feed back into seekTo.
                if(fromUser)
                    videoView.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //手指按下就回调 按下
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //手指停止拖动的时候回调 抬起
            }
        });
        videoPlay_speech_teacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the teacher's profile with the teacherId taken from the current bean.
                Intent intent = new Intent(VideoPlayDetailActivity.this, TeacherInformationActivity.class);
                intent.putExtra("teacherId", teacherId);
                startActivity(intent);
            }
        });
    }

    /**
     * Toggles playback based on the player's own isPlaying state and swaps the button icon to
     * match.
     */
    private void playAndPause() {
        if(videoView.isPlaying()){
            videoView.pause();
            btn_play_pause.setImageResource(R.mipmap.media_play_press);
        }else{
            videoView.start();
            btn_play_pause.setImageResource(R.mipmap.media_pause_press);
        }
    }
    /**
     * Clears isShowController, so the next single tap shows the bars again.
     */
    private void hideController() {
        isShowController = false;
        ll_small_bottom_controller.setVisibility(View.GONE);
        ll_small_top_controller.setVisibility(View.GONE);
    }

    /**
     * Sets isShowController, so the next single tap hides the bars.
     */
    private void showController() {
        isShowController = true;
        ll_small_bottom_controller.setVisibility(View.VISIBLE);
        ll_small_top_controller.setVisibility(View.VISIBLE);
    }
    /**
     * Only SCREEN_DEFAULT has an effect: it forces portrait, fits the video inside the screen
     * while keeping its aspect ratio and marks the screen as not full.
     */
    protected void setVideoType(int type) {
        int mVideoWidth;
        int mVideoHeight;
        int width;
        int height;
        switch (type) {
            case SCREEN_DEFAULT:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // 获取视频的宽度
                mVideoWidth = videoView.getVideoWidth();
                // 获取视频的高度
                mVideoHeight = videoView.getVideoHeight();
                // 屏幕可视宽
                width = screenWidth;
                // 屏幕可视高
                height = screenHeight;

                // If the video size is not known yet (zero), the full screen size is used
                // unchanged.
                if (mVideoWidth > 0 && mVideoHeight > 0) {
                    // Cross-multiplying compares the two aspect ratios without floating point.
                    // Screen 1080x1920 and video 1280x720: 1280*1920 is greater than 1080*720, so
                    // the video is wider than the screen and height becomes 1080*720/1280 = 607.
                    if (mVideoWidth * height > width * mVideoHeight) {
                        height = width * mVideoHeight / mVideoWidth;
                    } else if (mVideoWidth * height < width * mVideoHeight) {
                        // The video is taller than the screen, so the width is scaled down from
                        // the full height.
                        width = height * mVideoWidth / mVideoHeight;
                    }
                }
                videoView.setVideoSize(width, height);
                isScreenFull = false;
                btn_switch_screen.setBackgroundResource(R.mipmap.media_expand_normal);
                break;

            default:

                break;
        }
    }
    /**
     * Requests up to 20 videos related to videoId. Network state 0 shows NetUtil's notice and
     * sends no request; otherwise a loading dialog stays up until either callback dismisses it.
     */
    private void getMediaFromNet() {
        if(NetUtil.getNetworkState(this) == 0){
            NetUtil.show(this);
        }else {
            NetLoading.showDialog(this);
            HashMap<String, String> map = new HashMap<>();
            String token = ((MyApplication) getApplication()).getLoginUserInfo().getToken();
            map.put("videoId", videoId);
            map.put("pageSize", "20");
            map.put("token", token);
            HttpUtils.postRequest(this,  BaseURI.BASEURL + BaseURI.VIDEO_RELATIVE_LIST, map, new HttpListener() {
                @Override
                public void success(String success) {
                    Log.e("相关视频", success);
                    // A JSON code of 0 marks success; any other code leaves the list and pager
                    // unchanged.
                    if (CodeJson.getJsonCode(success) == 0) {
                        List<VideoMediaBean> mediaBeans = VideoMediaBean.parseJson(success);
                        // Non-empty results are appended and the empty-state hint is hidden; an
                        // empty result shows the hint.
                        if (mediaBeans.size() > 0) {
                            videoMediaBeanList.addAll(mediaBeans);
                            video_resource_hint.setVisibility(View.GONE);
                        }else {
                            video_resource_hint.setVisibility(View.VISIBLE);
                        }
                        Log.e("长度相关", "" + videoMediaBeanList.size());
                        // Rebuilds the pager pages from the updated list.
                        VP();
                    }
                    NetLoading.dismiss();
                }
                @Override
                public void error(String error) {
                    NetLoading.dismiss();
                }
            });
        }
    }
    /**
     * type 0 replaces the list with page 1 (pull-down) and type 1 appends page index (pull-up);
     * type is also used to undo the pageIndex increment on failure.
     */
    private void getRecommendCourseList(final int index, final int type) {
        if (NetUtil.getNetworkState(this)==0){
            NetUtil.show(this);
            // Stops the refresh spinner, because no callback will arrive to stop it.
            video_scrollerview.onRefreshComplete();
            if (type == 1) pageIndex--;
        }else {
            HashMap<String, String> map = new HashMap<>();
            // Requests 20 courses per page for the app's shop id with the user's token.
            map.put("shopId", MyApplication.SHOPID);
            map.put("pageIndex", "" + index);
            map.put("pageSize", "20");
            map.put("token",((MyApplication)getApplication()).getLoginUserInfo().getToken());
            HttpUtils.postRequest(this,BaseURI.BASEURL + BaseURI.RECOMMEND_COURSE,map,new HttpListener(){
                @Override
                public void success(String success) {
                    if (CodeJson.getJsonCode(success) == 0) {
                        Log.e("相关课程", success);
                        List<CourseInfo> courseInfos = CourseInfo.getRecommendCourseList(success);
                        switch (type) {
                            case 0:    //下拉刷新
                                // An empty refresh keeps the old list and shows the prompt message
                                // instead.
                                if (courseInfos.size() == 0) {
                                    tv_prompt_message.setVisibility(View.VISIBLE);
                                } else {
                                    tv_prompt_message.setVisibility(View.GONE);
                                    courseInfoList.clear();
                                    // Resets pageIndex so the next pull-up asks for page 2.
                                    pageIndex = 1;
                                    courseInfoList.addAll(courseInfos);
                                }
                                break;
                            case 1:          //上拉刷新
                                // Appended pages are added with no duplicate check.
                                courseInfoList.addAll(courseInfos);
                                break;
                            default:
                                break;
                        }
                    }recommendCourseLVAdapter.notifyDataSetChanged();
                    video_scrollerview.onRefreshComplete();
                }
                @Override
                public void error(String error) {
                    // A failed request shows a toast, stops the spinner and undoes the pageIndex
                    // increment for pull-up.
                    Toast.makeText(VideoPlayDetailActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
                    video_scrollerview.onRefreshComplete();
                    if (type == 1) pageIndex--;
                }
            });
        }
    }

    /**
     * Requests the first page of 20 free videos in the current subject and appends them to
     * videoMediaBeanList; it does not rebuild the pager.
     */
    private void setFalseData() {
        HashMap<String, String> map = new HashMap<>();
        String token = ((MyApplication) getApplication()).getLoginUserInfo().getToken();
        map.put("grade", "0");
        map.put("shopId", MyApplication.SHOPID);
        map.put("subject", subject);
        map.put("free", "1");
        map.put("name", "");
        map.put("orderType", "0");
        map.put("pageIndex", String.valueOf(1));
        map.put("pageSize", "20");
        map.put("token", token);
        map.put("scope", "1");
        HttpUtils.postRequest(this, BaseURI.BASEURL + BaseURI.VIDEO_STUDENT_LIST, map, new HttpListener() {
            @Override
            public void success(String success) {
                Log.e("免",""+success);
                List<VideoMediaBean> videoMediaBeans = VideoMediaBean.parseJson(success);
                // An empty reply only shows a toast; the empty list is still appended, which
                // changes nothing.
                if (videoMediaBeans.size() == 0){
                    Toast.makeText(VideoPlayDetailActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                }
                videoMediaBeanList.addAll(videoMediaBeans);
            }
            @Override
            public void error(String error) {

            }
        });
    }

    /**
     * Rebuilds the related-video pager: it inflates one grid per page of three videos, gives each
     * adapter its page number and the full list, and keeps each grid view for the ViewPager.
     */
    private void VP() {
        // 计算总页数
        int pageCount = (videoMediaBeanList.size() + GRIDVIEW_COUNT - 1) / GRIDVIEW_COUNT;
        Log.e("pageCount",""+pageCount);
        // Only the adapter list is cleared here; mAllviews keeps what it already holds.
        mGridViewAdapters.clear();
        LayoutInflater inflater=LayoutInflater.from(this);
        for (int i = 0; i < pageCount; i++) {
            View mView = inflater.inflate(R.layout.grid_view, null);
            GridView mGridView = (GridView) mView.findViewById(R.id.gridview);
            final HorizontalGvAdapter horizontalGvAdapter = new HorizontalGvAdapter(this, i,videoMediaBeanList);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent,final View view, int position,long id) {
                    // Picking a related video swaps the current bean, ids and teacher label.
                    // setData then loads the new URL and rating, and setListener attaches the
                    // listeners again.
                    videoMediaBean = (VideoMediaBean) horizontalGvAdapter.getItem(position);
                    videoId = videoMediaBean.getVideoId();
                    teacherId = videoMediaBean.getTeacherId();
                    videoPlay_speech_teacher.setText(videoMediaBean.getTeacherName());
                    mediaUrl = ((VideoMediaBean) horizontalGvAdapter.getItem(position)).getVideoUrl();
                    name = ((VideoMediaBean) horizontalGvAdapter.getItem(position)).getName();
                    Log.e("相关视频名称", "" + position);
                    Log.e("相关视频",mediaUrl);
                    setData();
                    setListener();
                }
            });
            mGridView.setAdapter(horizontalGvAdapter);
            horizontalGvAdapter.notifyDataSetChanged();
            mGridViewAdapters.add(horizontalGvAdapter);
            mAllviews.add(mView);
        }
        // A new pager adapter is set over the collected page views each time the pager is rebuilt.
        mViewPagerAdapter = new HorizontalVpAdapter(mAllviews, mViewPager);
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the rating dialog: a star grid whose selection is stored in type and score, a comment
     * box limited to 100 characters, and cancel and confirm buttons.
     */
    private void  showCommentDialog(){
        dialog = new AlertDialog.Builder(VideoPlayDetailActivity.this).create();
        // The dialog is shown before its window content is set, so the custom layout replaces the
        // one AlertDialog installs when it is shown.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_comment);
        /*清除FLAG*/
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        /*显示软键盘*/
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        Button comment_cancel = (Button) window.findViewById(R.id.comment_cancel);
        Button comment_confirm = (Button) window.findViewById(R.id.comment_confirm);
        TextView tv_designation_evaluate_score = (TextView) window.findViewById(R.id.tv_designation_evaluate_score);
        TextView tv_designation_evaluate = (TextView) window.findViewById(R.id.tv_designation_evaluate);
        tv_designation_evaluate.setText("对该视频评价");
        tv_designation_evaluate_score.setText("对该视频评分");
        // The comment box is final so the TextWatcher and the confirm button can read it.
        final EditText editText_comment = (EditText) window.findViewById(R.id.editText_comment);
        gv_dialog_comment_star = (GridView)window.findViewById(R.id.gv_dialog_comment_star);
        // StarSelected hands the adapter the current type value, which the star grid's click
        // listener updates.
        star_adapter = new StarGVAdapter(this, new StarSelected() {
            @Override
            public int selected() {
                return type;
            }
        });
        editText_comment.addTextChangedListener(new TextWatcher() {
            // Checks the text length after each edit. Over 100 characters, it shows a toast,
            // deletes from just before the selection start up to the selection end, writes the
            // text back and puts the cursor back at the saved start.
            int charMaxNum = 100;
            CharSequence temp;
            private int editStart;
            private int editEnd;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
                // temp refers to the text being edited, so its length is checked after the change
                // in afterTextChanged.
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s){
                editStart = editText_comment.getSelectionStart();
                editEnd = editText_comment.getSelectionEnd();
                if (temp.length() > charMaxNum) {
                    Toast.makeText(
                            getApplicationContext(),
                            "你输入的字数已经超过了限制！",
                            Toast.LENGTH_LONG).show();
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    editText_comment.setText(s);
                    editText_comment.setSelection(tempSelection);
                }
            }
        });
        gv_dialog_comment_star.setAdapter(star_adapter);
        gv_dialog_comment_star.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is 0-based and score 1-based: tapping the third star sets type 2 and
                // score 3, and the adapter is notified so the stars redraw.
                type = position;
                score = position+1;
                star_adapter.notifyDataSetChanged();
            }
        });
        comment_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        comment_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String commentContent = editText_comment.getText().toString();
                // Checks the evaluated flag again before sending; if it is set, the dialog just
                // closes with a toast.
                if (videoMediaBean.isHasEvaluated()) {
                    dialog.dismiss();
                    Toast.makeText(VideoPlayDetailActivity.this,"视频已经评价过一次了",Toast.LENGTH_SHORT).show();
                } else {
                    uploadVideoEstimate(commentContent);
                }
            }
        });
    }
    /**
     * Sends the token, videoId, star score and comment text. With no network it only shows
     * NetUtil's notice; otherwise a loading dialog covers the request.
     */
    private void uploadVideoEstimate(final String comment) {
        if (NetUtil.getNetworkState(VideoPlayDetailActivity.this)==0){
            NetUtil.show(this);
        }else {
            NetLoading.showDialog(this);
            RequestParams params = new RequestParams();     //请求参数
            params.put("token", ((MyApplication)getApplication()).getLoginUserInfo().getToken());
            params.put("videoId", videoId);
            Log.e(TAG,""+videoId);
            // score keeps its default of 0 if no star was tapped in the dialog.
            params.put("score", score+"");
            Log.e(TAG,""+score);
            params.put("content", comment);
            Log.e(TAG,comment+"");
            HttpUtils.uploadStr(BaseURI.BASEURL + BaseURI.UPLOAD_VIDEO_ESTIMATE, params, new HttpListener() {
                @Override
                public void success(String success) {
                    // A nonzero JSON code is passed to error, so a server rejection gets the same
                    // toast and dismissal as a failed request.
                    if (CodeJson.getJsonCode(success) != 0) {
                        error(success);
                        return;
                    }
                    Toast.makeText(VideoPlayDetailActivity.this, "视频评价成功", Toast.LENGTH_SHORT).show();
                    Log.e(TAG,""+success);
                    NetLoading.dismiss();
                    // Message 1 makes the handler close the rating dialog.
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void error(String error) {
                    Toast.makeText(VideoPlayDetailActivity.this,"视频评价失败",Toast.LENGTH_SHORT).show();
                    NetLoading.dismiss();
                }
            });
        }
    }
    /**
     * Clears the alive flag so no later tick reposts, then removes every pending message (progress
     * ticks, hide and dialog close) before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        isActivityDestroy = false;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Passes every touch on the video to the gesture detector and returns true to consume it,
        // so the detector sees the whole gesture it needs to confirm a single tap.
        detector.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child view consumes also go to the gesture detector, and its result
        // decides whether they are consumed.
        return detector.onTouchEvent(event);
    }
}
