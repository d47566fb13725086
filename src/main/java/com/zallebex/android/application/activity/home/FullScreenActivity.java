/*
 * Plays a video in a full-screen, title-less window, using the "mediaUrl" intent extra as the
 * source and the "subject" extra as the title. onCreate binds the views, sets the video path and a
 * gesture detector, then wires the media-player and seek bar listeners. Once the player is
 * prepared, playback starts and a Handler loop refreshes the seek bar, elapsed time, buffer
 * indicator and buffered (secondary) progress every second. Single taps reaching the gesture
 * detector toggle the top and bottom control bars, and a HIDE_CONTROLLER message hides them. The
 * activity finishes when playback completes or the switch-screen button is pressed, and onDestroy
 * stops the handler loop.
 */
package com.zallebex.android.application.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zallebex.android.application.R;
import com.zallebex.android.application.utils.MillisDateUtils;
import com.zallebex.android.application.view.CustomVideoView;

public class FullScreenActivity extends Activity implements View.OnTouchListener,View.OnClickListener{

    private CustomVideoView videoView;
    private ImageButton btn_play_pause_full;
    private SeekBar seek_bar_video_full;
    private String mediaUrl;
    /**
     * Position in milliseconds at the previous progress tick, compared with the current position
     * to detect a stall.
     */
    private int lastCurrentTime;//上一次播放的位置
    private TextView tv_current_times_full;
    private TextView tv_duration_times_full;
    /**
     * False between BUFFERING_START and BUFFERING_END info events, so seek completion leaves the
     * buffer indicator up while the player still reports buffering.
     */
    private boolean isBufferEnded = true;
    private LinearLayout ll_video_buffer_full;
    private ImageButton btn_switch_screen_full;
    private static final int PROGRESS_UPDATE = 0;
    /**
     * Set in onDestroy so a progress update already being handled does not schedule another one.
     */
    private boolean isActivityDestroy = false;
    private static final int HIDE_CONTROLLER = 1;
    // 定义手势识别器
    private GestureDetector detector;
    /**
     * Tracks whether the top and bottom bars are visible; the single-tap handler chooses hide or
     * show from it, and only hideController and showController change it.
     */
    private boolean isShowController = true;
    private LinearLayout ll_top_controller;
    private LinearLayout ll_bottom_controller;
    private TextView tv_video_name_full;
    private String name = "";
    private String videoUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //不显示标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置最大化
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The content view is set after the window feature and flags because requestWindowFeature
        // must be called before content is added.
        setContentView(R.layout.activity_screen_full);
        Intent intent = getIntent();
        mediaUrl = intent.getStringExtra("mediaUrl");
        name = intent.getStringExtra("subject");
        // initView must run first, since setData and setListener use the views it looks up.
        initView();
        setData();
        setListener();
    }
    private void initView(){
        videoView = (CustomVideoView)this.findViewById(R.id.videoView);
        btn_play_pause_full = (ImageButton)this.findViewById(R.id.btn_play_pause_full);
        btn_switch_screen_full = (ImageButton)this.findViewById(R.id.btn_switch_screen_full);
        seek_bar_video_full = (SeekBar)this.findViewById(R.id.seek_bar_video_full);
        tv_current_times_full = (TextView)this.findViewById(R.id.tv_current_times_full);
        tv_duration_times_full = (TextView)this.findViewById(R.id.tv_duration_times_full);
        btn_play_pause_full.setOnClickListener(this);
        ll_video_buffer_full = (LinearLayout)this.findViewById(R.id.ll_video_buffer_full);
        btn_switch_screen_full.setOnClickListener(this);
        ll_top_controller = (LinearLayout)this.findViewById(R.id.ll_top_controller);
        ll_bottom_controller = (LinearLayout)this.findViewById(R.id.ll_bottom_controller);
        tv_video_name_full = (TextView)this.findViewById(R.id.tv_video_name_full);
    }
    private void setData(){
        tv_video_name_full.setText(name);
        videoView.setVideoPath(mediaUrl);
        // The detector only turns raw touch events into gestures; here it is fed from onTouchEvent
        // and onTouch.
        detector = new GestureDetector(this,new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return super.onDoubleTap(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
                Log.e("TEST",""+e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {

                // When the bars are shown, they are hidden and a HIDE_CONTROLLER message is sent
                // at once. When they are hidden, they are shown and a hide is scheduled 6000 ms
                // later.
                if (isShowController){
                    hideController();
                    //正在显示的时候，就执行消息隐藏
                    handler.sendEmptyMessage(HIDE_CONTROLLER);
                } else {
                    showController();
                    //正在隐藏的时候，就执行显示方法。再次发消息隐藏
                    handler.sendEmptyMessageDelayed(HIDE_CONTROLLER, 6000);
                }
                Log.e("TEST---",""+e);
                return super.onSingleTapConfirmed(e);
            }
        });
    }
    private void setListener(){
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.start();
                btn_play_pause_full.setImageResource(R.mipmap.media_pause_press);
                final int duration = videoView.getDuration();
                seek_bar_video_full.setMax(duration);
                tv_duration_times_full.setText("-"+MillisDateUtils.stringForTime(duration));
                //设置更新消息
                Message message = new Message();
                message.what = PROGRESS_UPDATE;
                handler.sendEmptyMessage(PROGRESS_UPDATE);
            }
        });
        videoView.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                // Seek completion hides the buffer indicator only when no buffering is in
                // progress.
                if (isBufferEnded){
                    ll_video_buffer_full.setVisibility(View.GONE);
                }
            }
        });

        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Every info code is reported as handled by returning true; only the buffering
                // start and end codes change the indicator.
                switch (what){
                    case  MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        ll_video_buffer_full.setVisibility(View.VISIBLE);
                        isBufferEnded = false;
                        break;
                    case  MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        ll_video_buffer_full.setVisibility(View.GONE);
                        isBufferEnded = true;
                        break;
                }
                return true;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Reaching the end of the video closes this activity.
                FullScreenActivity.this.finish();
            }
        });
        //用户拖动进度条时，跳转到对应位置
        seek_bar_video_full.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fromUser check keeps the handler's own setProgress calls from triggering a
                // seek.
                if (fromUser){
                    videoView.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case PROGRESS_UPDATE:
                    int currentTime = videoView.getCurrentPosition();
                    seek_bar_video_full.setProgress(currentTime);
                    tv_current_times_full.setText(MillisDateUtils.stringForTime(currentTime));
                    int currentPosition = videoView.getCurrentPosition();
                    seek_bar_video_full.setProgress(currentPosition);
                    //和上一次的进度相差不足500毫秒且正在播放，说明正在缓冲
                    if (currentPosition - lastCurrentTime<500&&videoView.isPlaying()){
                        ll_video_buffer_full.setVisibility(View.VISIBLE);
                    } else {
                        ll_video_buffer_full.setVisibility(View.GONE);
                    }
                    //显示当前播放位置
                    tv_current_times_full.setText(MillisDateUtils.stringForTime(currentPosition));
                    // The buffered percentage is scaled to the seek bar range by multiplying
                    // before dividing, so integer division does not lose the fraction: 40 percent
                    // of max 90000 gives 40*90000 = 3600000, then 36000. The product stays within
                    // int range while the max is at most 21474836.
                    int buffer = videoView.getBufferPercentage();
                    int total = buffer * seek_bar_video_full.getMax();
                    int secondaryProgress = total / 100;
                    seek_bar_video_full.setSecondaryProgress(secondaryProgress);
                    lastCurrentTime = currentPosition;
                    // Removing pending updates before rescheduling keeps at most one
                    // PROGRESS_UPDATE queued, so a second sendEmptyMessage does not start a
                    // parallel loop.
                    if (!isActivityDestroy) {
                        removeMessages(PROGRESS_UPDATE);
                        sendEmptyMessageDelayed(PROGRESS_UPDATE, 1000);
                    }
                    break;
                case HIDE_CONTROLLER:
                   // Used by the single-tap handler to hide the bars immediately or after a delay.
                   hideController();
                    break;
            }

        }
    };

    @Override
    protected void onDestroy() {
        // Setting the flag and clearing every queued message stops both the progress loop and any
        // pending controller hide after the activity is gone.
        isActivityDestroy = true;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_play_pause_full:
                playAndPause();
                break;
            case R.id.btn_switch_screen_full:
                // The switch-screen button leaves full screen by closing this activity.
                this.finish();
        }
    }
    private void playAndPause(){
        // Play state is read from the player, not kept in a field; the icon is then set to show
        // the other action, pause while playing and play while paused.
        if (videoView.isPlaying()){
            videoView.pause();
            btn_play_pause_full.setImageResource(R.mipmap.media_play_normal);
        } else {
            videoView.start();
            btn_play_pause_full.setImageResource(R.mipmap.media_pause_normal);
        }
    }

    /**
     * hideController and showController are the only writers of isShowController, keeping the flag
     * in step with the bars' visibility.
     */
    private void hideController() {
        isShowController = false;
        ll_bottom_controller.setVisibility(View.GONE);
        ll_top_controller.setVisibility(View.GONE);
    }

    private void showController() {
        isShowController = true;
        ll_top_controller.setVisibility(View.VISIBLE);
        ll_bottom_controller.setVisibility(View.VISIBLE);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The event is always reported as consumed by returning true, whatever the detector makes
        // of it.
        detector.onTouchEvent(event);
        Log.e("888","999"+ detector.onTouchEvent(event));
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity-level touches go to the gesture detector, and the detector's result tells
        // whether the event was consumed.
        return detector.onTouchEvent(event);
    }
}
