/*
 * Runs the launch screen: it broadcasts NAVIGATION_DISMISS, creates a main-thread Handler, then
 * starts UpdateManager.checkVersion, and the messages posted to that handler choose the next step.
 * Code 0 offers an update, whose download runs on a worker thread and reports progress through
 * other codes; 100 and 101 end the download with an install or a retry. Code 1 goes either to the
 * first-start guide or, through setNavigation, to the home or register screen. The static handler
 * and progressBar are the state these paths share, and the START and USERINFO preference files
 * carry first-start and login state across launches.
 */
package com.zallebex.android.application.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;
import com.zallebex.android.application.bean.UserInfo;
import com.zallebex.android.application.utils.BroadCastList;
import com.zallebex.android.application.utils.NetUtil;
import com.zallebex.android.application.utils.UpdateManager;
import com.zallebex.android.application.utils.listener.UpdateMessageListener;

import java.io.File;

public class GuideActivity extends Activity {
    /**
     * Static, so the worker threads started in this class reach it by class name; all routing and
     * progress updates pass through it.
     */
    public static Handler handler;
    /**
     * Holds the bar returned by UpdateManager.updating when a download starts; the default branch
     * of the handler writes progress values into it.
     */
    public static ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        /*
        * 发送广播、创建Handler
        * */
        sendBroadcast(new Intent(BroadCastList.NAVIGATION_DISMISS));
        // The no-argument Handler binds to the looper of the thread that creates it, here the main
        // thread, so startActivity, Toast and progress calls run on the UI thread even when a
        // worker thread posts the message. It is assigned before checkVersion is called.
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 0:
                        Log.i("HANDLERUTIEM**", "进度5");
                        Toast.makeText(MyApplication.getInstanceContext(), "需要更新", Toast.LENGTH_SHORT).show();
                        // The update dialog appears only when a new version path is known;
                        // message() starts the download unless there is no network, and nextTime()
                        // skips the update and continues as a normal launch.
                        if (!TextUtils.isEmpty(MyApplication.newVersionPath)) {
                            UpdateManager.updateHint(GuideActivity.this, new UpdateMessageListener() {
                                @Override
                                public void message() {
                                    Toast.makeText(MyApplication.getInstanceContext(), "开始更新", Toast.LENGTH_SHORT).show();
                                    progressBar = UpdateManager.updating(GuideActivity.this);
                                    if (NetUtil.getNetworkState(GuideActivity.this) == 0) {
                                        Toast.makeText(GuideActivity.this, "无网络", Toast.LENGTH_SHORT).show();
                                    } else {
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                UpdateManager.downloadApkFile();
                                            }
                                        }).start();
                                    }
                                }

                                @Override
                                public void nextTime() {
                                    setNavigation();
                                }
                            });
                        }
                        break;
                    case 1:
                        Log.i("HANDLERUTIEM**", "进度4");
                        if (isFirstStart()) {
                            Log.i("HANDLERUTIEM**", "进度6");
                            /*第一次启动删除登录信息*/
                            SharedPreferences sp = getSharedPreferences("USERINFO", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.clear();
                            editor.commit();
                            // On a first start the guide screen opens instead of setNavigation, so
                            // no login check is made.
                            startActivity(new Intent(GuideActivity.this, NavigationActivity.class));
                        } else {
                            setNavigation();
                        }
                        break;
                    /*跳转至注册页*/
                    case 103:
                        startActivity(new Intent(GuideActivity.this, RegisterActivity.class));
                        break;
                    /*跳转至主页*/
                    case 102:
                        startActivity(new Intent(GuideActivity.this, MainActivity.class));
                        break;
                    /*有更新并且更新成功*/
                    case 100:
                        // Clearing START makes the next isFirstStart call return true, so the
                        // first launch after the update clears the saved login and shows the guide
                        // again.
                        SharedPreferences sp = getSharedPreferences("START", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.clear().commit();
                        Toast.makeText(MyApplication.getInstanceContext(), "下载完成", Toast.LENGTH_SHORT).show();
                        // The installer is reached by viewing the downloaded file with the
                        // package-archive MIME type; the file is the fixed name under the external
                        // storage root.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        String path = Environment.getExternalStorageDirectory() + "/AndroidUpdateZalleBexStudent.apk";
                        intent.setDataAndType(Uri.fromFile(new File(path)),
                                "application/vnd.android.package-archive");
                        startActivity(intent);
                        break;
                    /*有更新并且更新失败*/
                    case 101:
                        Toast.makeText(MyApplication.getInstanceContext(), "更新失败，请稍后重试!", Toast.LENGTH_SHORT).show();
                        // With forceUpdate 0 a failed download falls back to a normal launch; any
                        // other value starts a fresh download at once with a new progress bar, so
                        // there is no skip path here.
                        if (MyApplication.forceUpdate == 0) {
                            setNavigation();
                        } else {
                            Toast.makeText(MyApplication.getInstanceContext(), "开始更新", Toast.LENGTH_SHORT).show();
                            progressBar = UpdateManager.updating(GuideActivity.this);
                            if (NetUtil.getNetworkState(GuideActivity.this) == 0) {
                                Toast.makeText(GuideActivity.this, "无网络", Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        UpdateManager.downloadApkFile();
                                    }
                                }).start();
                            }
                        }
                        break;
                    default:
                        // Every code not matched above is taken as a progress value, e.g. what 42
                        // sets the bar to 42, so progress codes must stay clear of 0, 1 and 100 to
                        // 103 and arrive only after a download has set progressBar.
                        Log.i("HANDLERUTIEM", "进度接受" + msg.what);
                        progressBar.setProgress(msg.what);
                        break;
                }
                super.handleMessage(msg);
            }
        };

        UpdateManager.checkVersion();
    }

    /**
     * Waits one second on a new thread, then posts 102 when a logged-in user is found or 103
     * otherwise; the handler turns these into starting MainActivity or RegisterActivity on the
     * main thread, keeping this screen visible for that second.
     */
    private void setNavigation() {
        if (checkLogin()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                        handler.sendEmptyMessage(102);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                        handler.sendEmptyMessage(103);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }


    //判断是不是第一次启动
    public boolean isFirstStart() {
        boolean result = true;
        SharedPreferences sp = getSharedPreferences("START", MODE_PRIVATE);
        if (sp != null) {
            boolean flag = sp.getBoolean("start", true);
            if (!flag) {
                result = false;
            }
            // The flag is written false on every call, so only the first call after install, or
            // after a finished update clears START, returns true.
            sp.edit().putBoolean("start", false).commit();
        } else {
            SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            editor.putBoolean("start", false);
            editor.commit();
        }
        return result;
    }

    public boolean checkLogin(){
        boolean isLogined = false;
        // A user counts as logged in exactly when the application returns non-null login info; no
        // token or server check is made here.
        UserInfo userInfo = ((MyApplication) (GuideActivity.this.getApplication())).getLoginUserInfo();
        if (userInfo != null) {
            isLogined = true;
        }else {
            isLogined = false;
        }
        return isLogined;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
