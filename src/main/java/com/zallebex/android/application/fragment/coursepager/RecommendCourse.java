/*
 * Shows a cycling banner carousel above a list of recommended courses that the server returns
 * twenty at a time. onCreateView finds the views, builds the carousel from the application's
 * shared carousel list, hands the course list to the adapter and requests page 1. request runs in
 * one of two modes: type 0 replaces the list and resets pageIndex to 1, and type 1 appends the
 * next page, which the load-more button and the pull-up gesture both trigger. The carousel cycles
 * only between onResume and onPause, and onDestroy stops it again.
 */
package com.zallebex.android.application.fragment.coursepager;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.course.CourseDetailActivity;
import com.zallebex.android.application.adapter.course.RecommendCourseLVAdapter;
import com.zallebex.android.application.bean.course.CourseInfo;
import com.zallebex.android.application.utils.CodeJson;
import com.zallebex.android.application.utils.HttpUtils;
import com.zallebex.android.application.utils.NetLoading;
import com.zallebex.android.application.utils.NetUtil;
import com.zallebex.android.application.utils.image.ADInfo;
import com.zallebex.android.application.utils.image.ImageCycleView;
import com.zallebex.android.application.utils.listener.HttpListener;
import com.zallebex.android.application.utils.url.BaseURI;
import com.zallebex.android.application.view.AutoListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//推荐课程
public class RecommendCourse extends Fragment {

    /**
     * Carousel view. The lifecycle methods below start and stop its cycling.
     */
    private ImageCycleView mAdView;

    /**
     * Banner entries that initData builds and hands to the carousel together with the click and
     * display listener.
     */
    private ArrayList<ADInfo> infos = new ArrayList<ADInfo>();

    /**
     * Fallback source for the carousel when the shared carousel list is empty. Its length of one
     * gives the carousel a single entry.
     */
    private String[] imageUrls = new String[1];

    /**
     * Course list shared with the adapter. initData creates it, request clears and appends to it,
     * and item clicks index into it, so it must stay the same object the adapter holds.
     */
    private List<CourseInfo> list;

    private AutoListView listView;

    private RecommendCourseLVAdapter adapter;

    /**
     * Load-more button. It is shown when the list reaches a full multiple of twenty and hidden
     * when a page comes back empty.
     */
    private TextView loadMore;

    /**
     * Empty-state text, shown only when a fresh load returns no courses.
     */
    private TextView mNull;

    /**
     * Last page requested. Load-more increments it before requesting, an empty appended page or a
     * failed load-more decrements it again, and a successful fresh load resets it to 1.
     */
    private int pageIndex = 1;

    /**
     * Scroll container. Pulling down reloads page 1 and pulling up loads the next page.
     */
    private PullToRefreshScrollView recommendScrollView;

    /**
     * Carousel callbacks. A click shows a toast with the entry's content label, and image loading
     * goes through the shared ImageLoader instance.
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {

            Toast.makeText(getActivity(), "content->" + info.getContent(), Toast.LENGTH_SHORT).show();

        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            ImageLoader.getInstance().displayImage(imageURL, imageView);
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.course_recommend, container, false);

        // The order matters: initView must find mAdView before initData uses it, and initData
        // creates list before setAdapter passes it on. request runs last because its callback
        // notifies the adapter.
        initView(view);
        initData();
        setAdapter();
        setListener();
        request(1, 0);
        return view;
    }

    private void initView(View view) {
        listView = (AutoListView) view.findViewById(R.id.lv_recommend_course);
        mAdView = (ImageCycleView) view.findViewById(R.id.icv_course);
        loadMore = (TextView) view.findViewById(R.id.lv_recommend_course_more);
        mNull = (TextView) view.findViewById(R.id.tv_recommend_course_null);

        recommendScrollView = (PullToRefreshScrollView) view.findViewById(R.id.recommendScrollView);
    }

    private void initData() {
        Log.e("sizeRe", "" + MyApplication.carouselBeanList.size());

        // Each shared carousel bean contributes its picture URL. Its content label is "top-->"
        // plus its index, so the third banner's click toast reads "content->top-->2".
        if (MyApplication.carouselBeanList.size() > 0) {
            for (int i = 0; i < MyApplication.carouselBeanList.size(); i++) {
                ADInfo info = new ADInfo();
                info.setUrl(MyApplication.carouselBeanList.get(i).getPic());
                Log.e("picUrl", "" + MyApplication.carouselBeanList.get(i).getPic());
                info.setContent("top-->" + i);
                infos.add(info);
            }

            mAdView.setImageResources(infos, mAdCycleViewListener);
            list = new ArrayList<CourseInfo>();
        } else {
            for (int i = 0; i < imageUrls.length; i++) {
                ADInfo info = new ADInfo();
                info.setUrl(imageUrls[i]);
                info.setContent("top-->" + i);
                infos.add(info);
            }

            mAdView.setImageResources(infos, mAdCycleViewListener);
            list = new ArrayList<CourseInfo>();
        }
    }

    private void setAdapter() {
        adapter = new RecommendCourseLVAdapter(getActivity(), list);
        listView.setAdapter(adapter);
    }


    private void setListener() {
        loadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page is advanced before the call. An empty or failed reply rolls it back.
                pageIndex++;

                request(pageIndex, 1);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
                // The clicked position maps straight to a list index because the adapter was built
                // on this same list.
                intent.putExtra("courseInfo", list.get(position));
                startActivity(intent);
            }
        });

        // BOTH enables pull-down and pull-up on the same view.
        recommendScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        recommendScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The indicator is closed as soon as the request is sent, and request's callbacks
                // close it again when the reply arrives.
                request(1, 0);
                recommendScrollView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Same as the load-more button: advance the page, then request it in append mode.
                pageIndex++;
                request(pageIndex, 1);
                recommendScrollView.onRefreshComplete();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Banners cycle only while the fragment is resumed.
        mAdView.startImageCycle();

    }

    @Override
    public void onPause() {
        super.onPause();
        mAdView.stopImageCycle();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mAdView.stopImageCycle();
    }

    /**
     * 获取数据
     */
    public void request(int index, final int type) {
        // When offline, a load-more undoes the advance its caller made, so for example pageIndex 3
        // goes back to 2. A fresh load needs no rollback.
        if (NetUtil.getNetworkState(getActivity()) == 0) {
            Toast.makeText(getActivity(), "无网络", Toast.LENGTH_SHORT).show();
            if (type == 1) pageIndex--;
            return;
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("shopId", MyApplication.SHOPID);
        map.put("pageIndex", index + "");
        // Page size 20 matches the visibility thresholds in the success callback.
        map.put("pageSize", "20");
        map.put("token", ((MyApplication) getActivity().getApplication()).getLoginUserInfo().getToken());
        HttpUtils.postRequest(getActivity(), BaseURI.BASEURL + BaseURI.RECOMMEND_COURSE, map, new HttpListener() {
            @Override
            public void success(String success) {

                // A non-zero code leaves the list untouched and rolls back a load-more's page, but
                // the adapter is still notified and the dialog dismissed below.
                if (CodeJson.getJsonCode(success) == 0) {
                    Log.i("success+", success);
                    List<CourseInfo> courseInfos = CourseInfo.getRecommendCourseList(success);

                    switch (type) {
                        case 0:
                            // An empty first page shows the empty-state text and empties the list.
                            if (courseInfos.size() == 0) {
                                loadMore.setVisibility(View.GONE);
                                mNull.setVisibility(View.VISIBLE);
                                pageIndex = 1;
                                list.clear();
                                break;
                            }
                            mNull.setVisibility(View.GONE);

                            // Resetting to 1 means the next load-more asks for page 2.
                            pageIndex = 1;
                            list.clear();
                            list.addAll(courseInfos);

                            // Only a full first page shows the button. A shorter one leaves its
                            // visibility as it was.
                            if (list.size() >= 20) {
                                loadMore.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 1:
                            if (courseInfos.size() == 0) {
                                loadMore.setVisibility(View.GONE);
                                // An empty appended page undoes the advance and returns early. It
                                // skips the adapter notify, the dialog dismiss and the refresh
                                // completion below.
                                pageIndex--;
                                Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            list.addAll(courseInfos);
                            // For example, with pageIndex 2 and 20 + 20 = 40 courses, 40 >= 40
                            // keeps the button shown. A short second page of 15 gives 35 and
                            // leaves its visibility unchanged.
                            if (list.size() >= pageIndex * (20)) {
                                loadMore.setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                } else if (type == 1) {
                    pageIndex--;
                }
                adapter.notifyDataSetChanged();
                NetLoading.dismiss();
                recommendScrollView.onRefreshComplete();
            }

            @Override
            public void error(String error) {
                // On a failed reply a load-more rolls its page back. The list stays as it was, and
                // the dialog and refresh indicator are closed.
                if (type == 1) pageIndex--;
                NetLoading.dismiss();
                recommendScrollView.onRefreshComplete();
            }
        });

    }

}
