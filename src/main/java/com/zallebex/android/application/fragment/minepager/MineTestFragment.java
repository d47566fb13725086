/*
 * Lists the student's test results, fetched from the server 20 rows at a time. Pull-down reloads
 * page 1, and pull-up appends the next page. index is the page last asked for. getRequest's type
 * tells the shared callback how to merge the reply: 0 for the first load, 1 for a refresh that
 * replaces rows, 2 for appending more. A placeholder layout appears when the list is empty.
 * Tapping a row's image opens it enlarged in an overlay that scales in, and a tap on the overlay
 * hides it.
 */
package com.zallebex.android.application.fragment.minepager;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;
import com.zallebex.android.application.adapter.mine.TestScoresListAdapter;
import com.zallebex.android.application.bean.mine.TestResultInfo;
import com.zallebex.android.application.utils.CodeJson;
import com.zallebex.android.application.utils.HttpUtils;
import com.zallebex.android.application.utils.NetLoading;
import com.zallebex.android.application.utils.NetUtil;
import com.zallebex.android.application.utils.listener.BigImageListener;
import com.zallebex.android.application.utils.listener.HttpListener;
import com.zallebex.android.application.utils.url.BaseURI;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 测试成绩
 */
public class MineTestFragment extends Fragment implements View.OnClickListener {

    private ImageView mBack, bigImage;
    private String studentID;
    /**
     * Screen size in pixels; used to scale the enlarged image to full width and to place the
     * animation pivot.
     */
    private int width;
    private int height;
    private LinearLayout linearLayout;
    private RelativeLayout relativeLayout;

    private PullToRefreshListView listView;
    private TestScoresListAdapter adapter;
    private List<TestResultInfo> list;
    /**
     * 1-based page number last requested; starts at 1 for the first load.
     */
    private int index = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_test_scores, container, false);
        initView(view);
        initData();
        setListener();
        setAdapter();
        request();
        return view;
    }

    public void initView(View view) {
        // Display width and height are read once, when the view is built.
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();

        mBack = (ImageView) view.findViewById(R.id.iv_testscores_back);
        listView = (PullToRefreshListView) view.findViewById(R.id.lv_testscores_activity_list);
        bigImage = (ImageView) view.findViewById(R.id.iv_testscores_activity_bigimage);
        linearLayout = (LinearLayout) view.findViewById(R.id.ll_testscores_activity_bigimage);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_activity_test_scores_nomessage);
    }

    public void initData() {
        list = new ArrayList<>();
    }

    public void setListener() {
        mBack.setOnClickListener(this);
        bigImage.setOnClickListener(this);
        linearLayout.setOnClickListener(this);
        // BOTH turns on pull-down and pull-up on the same list.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always asks for page 1; index goes back to 1 only if that page has
                // rows.
                getRequest(1, 1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the reply arrives. It is rolled back when the server returns
                // an empty page or an error (type 2).
                index++;
                getRequest(index, 2);
            }
        });
    }

    public void setAdapter() {
        // The adapter passes a tapped row's bitmap back through BigImageListener, which opens the
        // overlay.
        adapter = new TestScoresListAdapter(getActivity(), list, new BigImageListener() {
            @Override
            public void bigImage(Bitmap bitmap) {
                imageScale(bitmap);
            }
        });
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_testscores_back:
                getActivity().finish();
                break;
            case R.id.ll_testscores_activity_bigimage:
            case R.id.iv_testscores_activity_bigimage:
                // A tap on either the overlay or the image hides the overlay.
                linearLayout.setVisibility(View.GONE);
                break;
        }
    }

    public void imageScale(Bitmap bitmap) {
        // The bitmap is scaled to the screen width before the overlay is made visible.
        bigImage.setImageBitmap(fitBitmap(bitmap, width));
        linearLayout.setVisibility(View.VISIBLE);
        // Grows from 30% to full size in 200 ms around (width/2, height/3). For example, a
        // 1080x1920 screen pivots at (540, 640).
        Animation scaleAnimation = new ScaleAnimation(0.3f, 1.0f, 0.3f, 1.0f, width / 2, height / 3);
        scaleAnimation.setDuration(200);
        linearLayout.setAnimation(scaleAnimation);
    }

    /**
     * Scales uniformly so the width becomes newWidth and the aspect ratio is kept; for example,
     * 400x300 with newWidth 1080 gives a factor of 2.7 and a 1080x810 result, with filtering on.
     */
    public static Bitmap fitBitmap(Bitmap target, int newWidth) {
        int width = target.getWidth();
        int height = target.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) newWidth) / width;
        matrix.postScale(scaleWidth, scaleWidth);
        Bitmap bmp = Bitmap.createBitmap(target, 0, 0, width, height, matrix, true);
        if (target != null && !target.equals(bmp) && !target.isRecycled()) {
        }
        return bmp;
    }

    public void request() {

        // A network state of 0 counts as offline: only a toast is shown, with no request and no
        // loading dialog.
        if (NetUtil.getNetworkState(getActivity()) == 0) {
            Toast.makeText(getActivity(), "无网络", Toast.LENGTH_SHORT).show();
        } else {
            NetLoading.showDialog(getActivity());
            // The first load uses page 1 with type 0; the dialog is dismissed by the callback.
            getRequest(index, 0);
        }
    }

    public void getRequest(int dex, final int type) {
        Map<String, String> map = new HashMap<>();
        // Page size is fixed at 20, and pageIndex is the 1-based page.
        map.put("pageIndex", String.valueOf(dex));
        map.put("pageSize", "20");
        // The login token comes from the user info held by the application object.
        map.put("token", ((MyApplication) getActivity().getApplication()).getLoginUserInfo().getToken());
        HttpUtils.postRequest(getActivity(), BaseURI.BASEURL + BaseURI.TEST_SELECT_STUDENT, map, new HttpListener() {
            @Override
            public void success(String success) {
                Log.i("MINEEVALUATIONINFO", success);
                // Code 0 means success; any other code leaves the list unchanged.
                if (CodeJson.getJsonCode(success) == 0) {
                    List<TestResultInfo> jsonList = TestResultInfo.getJsonList(success);
                    switch (type) {
                        case 0:
                            // The first load appends, and the placeholder is updated even when the
                            // page came back empty.
                            if (jsonList.size() > 0) {
                                list.addAll(jsonList);
                                adapter.notifyDataSetChanged();
                            }
                            if (list.size() > 0) {
                                relativeLayout.setVisibility(View.GONE);
                            } else {
                                relativeLayout.setVisibility(View.VISIBLE);
                            }

                            break;
                        case 1:
                            // A refresh replaces rows only when page 1 is non-empty; an empty
                            // reply keeps the current rows and shows a toast.
                            if (jsonList.size() > 0) {
                                list.clear();
                                list.addAll(jsonList);
                                adapter.notifyDataSetChanged();
                                if (list.size() > 0) {
                                    relativeLayout.setVisibility(View.GONE);
                                } else {
                                    relativeLayout.setVisibility(View.VISIBLE);
                                }
                                // After a refresh, the next pull-up asks for page 2.
                                index = 1;
                            } else {
                                Toast.makeText(getActivity(), "已经是最新数据了", Toast.LENGTH_SHORT).show();
                            }


                            break;
                        case 2:
                            // Example: after page 2, a pull-up asks for 3; if page 3 is empty,
                            // index drops back to 2, so the next pull-up tries 3 again.
                            if (jsonList.size() > 0) {
                                list.addAll(jsonList);
                                adapter.notifyDataSetChanged();
                            } else {
                                index--;
                                Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                } else if (type == 2) {
                    index--; // A failed pull-up asks for the same page next time.
                }
                // Runs for every parsed reply, whatever the type, so both the dialog and the pull
                // indicator stop.
                NetLoading.dismiss();
                listView.onRefreshComplete();
            }

            @Override
            public void error(String error) {
                // A network error on pull-up also rolls the page back; the placeholder then
                // reflects whatever rows are already held.
                if (type == 2) {
                    index--;
                }
                NetLoading.dismiss();
                listView.onRefreshComplete();
                if (list.size() > 0) {
                    relativeLayout.setVisibility(View.GONE);
                } else {
                    relativeLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

}
