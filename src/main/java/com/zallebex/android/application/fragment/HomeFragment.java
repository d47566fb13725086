/*
 * Builds the home tab. On creation it reads the logged-in user from MyApplication, may hand a
 * pending coin count to KaixinbiUtils and reset it, then fills the organization picker from the
 * user's organization list. It posts the token and the current MyApplication.SHOPID to the
 * home-page endpoint and loads the reply into a carousel and three lists: courses, notices and
 * posts. Choosing a different organization in the picker changes MyApplication.SHOPID, broadcasts
 * SCHOOLID_UPDATE, clears all lists and fetches again. Tapping a list row opens a detail activity
 * with that row's bean as an extra.
 */
package com.zallebex.android.application.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.course.TodayCourseActivity;
import com.zallebex.android.application.activity.home.AnswerQuestionActivity;
import com.zallebex.android.application.activity.home.HotShareActivity;
import com.zallebex.android.application.activity.home.ImportantInformActivity;
import com.zallebex.android.application.activity.home.InteractiveCircleActivity;
import com.zallebex.android.application.activity.home.VideoActivity;
import com.zallebex.android.application.adapter.SpinnerAdapter;
import com.zallebex.android.application.adapter.home.HomeCourseLVAdapter;
import com.zallebex.android.application.adapter.home.HomeInformLVAdapter;
import com.zallebex.android.application.adapter.home.HomePostLVAdapter;
import com.zallebex.android.application.bean.PerfectInfo;
import com.zallebex.android.application.bean.UserInfo;
import com.zallebex.android.application.utils.image.ADInfo;
import com.zallebex.android.application.bean.home.HomeBean;
import com.zallebex.android.application.bean.home.HomeCarouselBean;
import com.zallebex.android.application.bean.home.HomeCourseBean;
import com.zallebex.android.application.bean.home.PostBean;
import com.zallebex.android.application.bean.mine.Message;
import com.zallebex.android.application.utils.BroadCastList;
import com.zallebex.android.application.utils.CodeJson;
import com.zallebex.android.application.utils.HttpUtils;
import com.zallebex.android.application.utils.NetLoading;
import com.zallebex.android.application.utils.NetUtil;
import com.zallebex.android.application.utils.ViewFactory;
import com.zallebex.android.application.utils.listener.HttpListener;
import com.zallebex.android.application.utils.money.KaixinbiUtils;
import com.zallebex.android.application.utils.url.BaseURI;
import com.zallebex.android.application.view.AutoListView;
import com.zallebex.android.application.view.RoundImageView;
import com.zallebex.android.application.view.SpinnerPopWindow;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends Fragment {

    public static final String MOST_REPLY_COUNT_POST = "MOST_REPLY_COUNT_POST";
    private AutoListView lv_home_course, lv_home_inform, lv_home_post;
    private Activity mActivity;
    private PagerAdapter carousel_Adapter;
    private HomeCourseLVAdapter course_adapter;
    private HomeInformLVAdapter inform_adapter;
    private HomePostLVAdapter post_adapter;
    private CycleViewPager cycleViewPager;
    /**
     * Carousel page views. They are rebuilt in initialize and include one extra copy at each end
     * around the real images.
     */
    private List<ImageView> views = new ArrayList<ImageView>();
    /**
     * One entry per carousel picture, kept in server order, so its size is the real page count
     * without the wrap-around copies.
     */
    private List<ADInfo> infos = new ArrayList<ADInfo>();
    /**
     * Organization names in the same order as the login user's getList(), so a picker index also
     * indexes that list when looking up shop ids.
     */
    private ArrayList<String> mListType;

    private List<HomeCarouselBean> homeCarouselBeanList;
    private List<HomeCourseBean> homeCourseBeanList;
    private List<Message> homeInformList;
    private List<PostBean> postBeanList;

    //机构选择弹窗
    private SpinnerPopWindow mSpinnerPopWindow;

    /**
     * Collects carousel picture URLs across responses and is emptied only by updateHomeData.
     */
    private List<String> imageList = new ArrayList<String>();

    private TextView user_name;
    private RoundImageView user_header_portrait;
    //问答====提问
    private TextView tv_answer_questions;
    //视频====精彩
    private TextView tv_video;
    //====分享
    private TextView tv_share;
    private RelativeLayout spinner_home;
    private TextView tv_spiner_organization;

    public String TAG = "TAG";
    private ScrollView mScrollView;

    //附近
    private ImageView iv_home_fragment_nearby;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached once here and used as the Context for adapters, loading dialogs, the popup and
        // intents.
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.homefragment, null);

        //把大源币换成恺心币
        if (Integer.valueOf(((MyApplication) getActivity().getApplication()).getLoginUserInfo().getCoinAddCount()) != 0) {
            // Runs only when coinAddCount parses to a nonzero int; Integer.valueOf throws
            // NumberFormatException for non-numeric text. The count is passed to
            // KaixinbiUtils.mapByb, then "0" is written under coinAddCount in the private USERINFO
            // preferences, with commit writing synchronously.
            KaixinbiUtils.mapByb(getActivity(), Integer.valueOf(((MyApplication) getActivity().getApplication()).getLoginUserInfo().getCoinAddCount()));
            SharedPreferences sp = getActivity().getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("coinAddCount", "0");
            editor.commit();
        }

        // The order matters. initData creates the lists the adapters wrap. initPopWindow fills
        // mListType, which initView reads, and creates mSpinnerPopWindow, which setAdapter uses.
        // setAdapter runs before getDataFromNet so the adapters exist when processData notifies
        // them.
        initData();
        initPopWindow();
        initView(view);
        setAdapter();
        getDataFromNet();
        setListener();
        setShow();

        return view;
    }
    /**
     * Shows the login user's real name and loads the avatar URL into the round header view through
     * the shared ImageLoader instance.
     */
    private void setShow(){
        UserInfo info = ((MyApplication) getActivity().getApplication()).getLoginUserInfo();
        user_name.setText(info.getRealName());
        ImageLoader.getInstance().displayImage(info.getAvatar(),user_header_portrait);
    }

    private void initView(View view) {
        tv_answer_questions = (TextView) view.findViewById(R.id.tv_answer_questions);
        tv_share = (TextView) view.findViewById(R.id.tv_share);
        tv_video = (TextView) view.findViewById(R.id.tv_video);
        user_name = (TextView) view.findViewById(R.id.user_name);
        user_header_portrait = (RoundImageView) view.findViewById(R.id.user_header_portrait);
        spinner_home = (RelativeLayout) view.findViewById(R.id.spiner_home);
        tv_spiner_organization = (TextView) view.findViewById(R.id.tv_spiner_organization);
        tv_video.setClickable(true);
        tv_share.setClickable(true);
        lv_home_course = (AutoListView) view.findViewById(R.id.lv_home_course);
        lv_home_inform = (AutoListView) view.findViewById(R.id.lv_home_inform);
        lv_home_post = (AutoListView) view.findViewById(R.id.lv_home_post);
        // The label starts on the first organization, matching the shop id that initPopWindow put
        // in MyApplication.SHOPID.
        tv_spiner_organization.setText(mListType.get(0));

        mScrollView = (ScrollView) view.findViewById(R.id.mScrollView);

        //附近
        iv_home_fragment_nearby = (ImageView) view.findViewById(R.id.iv_home_fragment_nearby);
    }

    private void initData() {
        homeCourseBeanList = new ArrayList<>();
        homeCarouselBeanList = new ArrayList<>();
        homeInformList = new ArrayList<>();
        postBeanList = new ArrayList<>();
    }

    private void initPopWindow() {
        mListType = new ArrayList<>();
        // Expects at least one organization entry: list.get(0) supplies the starting shop id, and
        // an empty list throws IndexOutOfBoundsException.
        List<PerfectInfo> list = ((MyApplication) getActivity().getApplication()).getLoginUserInfo().getList();
        for (PerfectInfo perfectInfo : list) {
            mListType.add(perfectInfo.getName());
        }
        MyApplication.SHOPID = list.get(0).getShopId();
        mSpinnerPopWindow = new SpinnerPopWindow(mActivity);

    }

    private void getDataFromNet() {
        // A network state of 0 takes the NetUtil.show branch and sends no request, so the lists
        // stay as they are.
        if (NetUtil.getNetworkState(mActivity) == 0) {
            NetUtil.show(mActivity);
        } else {
            NetLoading.showDialog(mActivity);
            Map<String, String> map = new HashMap<String, String>();
            map.put("token", ((MyApplication) getActivity().getApplication()).getLoginUserInfo().getToken());
            map.put("shopId", MyApplication.SHOPID);
            // The shop id is read when the request is built, so a reload after a picker change
            // asks for the newly chosen organization.
            HttpUtils.postRequest(getActivity(), BaseURI.BASEURL + BaseURI.HOMEPAGE_ALL, map, new HttpListener() {
                @Override
                public void success(String success) {
                    NetLoading.dismiss();
                    // Only a reply whose code is 0 reaches processData. Other codes and transport
                    // errors just close the loading dialog and leave the lists unchanged.
                    if (CodeJson.getJsonCode(success) == 0) {
                        Log.e(TAG, "首页" + success);
                        NetLoading.dismiss();
                        processData(success);
                    }

                }

                @Override
                public void error(String error) {
                    NetLoading.dismiss();
                }
            });
        }

    }

    /**
     * The adapters wrap the same list objects that processData and updateHomeData change in place,
     * so notifyDataSetChanged is enough to refresh them and no new adapter is needed.
     */
    private void setAdapter() {
        course_adapter = new HomeCourseLVAdapter(mActivity, homeCourseBeanList);
        inform_adapter = new HomeInformLVAdapter(mActivity, homeInformList);
        post_adapter = new HomePostLVAdapter(mActivity, postBeanList);
        lv_home_course.setAdapter(course_adapter);
        lv_home_post.setAdapter(post_adapter);
        lv_home_inform.setAdapter(inform_adapter);
        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(mActivity, mListType);
        spinnerAdapter.refreshData(mListType, 0);
        mSpinnerPopWindow.setAdapter(spinnerAdapter);
    }

    private void processData(String data) {
        // Adds to the existing lists rather than replacing them, so every reload must clear them
        // first, as updateHomeData does. Otherwise rows appear twice.
        HomeBean jsonBean = HomeBean.getJsonBean(data);
        //轮播图片
        List<HomeCarouselBean> homeCarouselBeans = jsonBean.getHomeCarouselBeans();
        homeCarouselBeanList.addAll(homeCarouselBeans);
        // The application-wide carousel list is replaced rather than appended to, so it holds only
        // the latest response.
        MyApplication.carouselBeanList.clear();
        MyApplication.carouselBeanList.addAll(homeCarouselBeans);
        for (int i = 0; i < homeCarouselBeanList.size(); i++) {
            imageList.add(homeCarouselBeanList.get(i).getPic());
            Log.e("轮播图", "" + homeCarouselBeanList.get(i).getPic());


        }
        // Passed the response's own list, so the empty-case placeholder added in initialize does
        // not reach homeCarouselBeanList or MyApplication.carouselBeanList, which were filled
        // before.
        initialize(homeCarouselBeans);

        //课程

        homeCourseBeanList.addAll(jsonBean.getHomeCourseBeans());

        //通知
        homeInformList.addAll(jsonBean.getMessages());

        //热门文章
        postBeanList.addAll(jsonBean.getPostBeans());

        // Done after all three lists are filled, so each list view redraws once with the full
        // data.
        course_adapter.notifyDataSetChanged();
        inform_adapter.notifyDataSetChanged();
        post_adapter.notifyDataSetChanged();

    }


    private void setListener() {
        //点击弹出机构选择窗
        spinner_home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPopupWindow(v);
            }
        });

        tv_answer_questions.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mActivity, AnswerQuestionActivity.class);
                startActivity(intent);
            }
        });
        tv_video.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, VideoActivity.class);
                startActivity(intent);
            }
        });
        tv_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, InteractiveCircleActivity.class);
                startActivity(intent);

            }
        });
        //今日课程
        lv_home_course.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // With an empty list no row is clickable in the usual sense, so this branch only
                // shows a toast. Otherwise the bean at the clicked position goes out under the
                // "course" extra key, and the other two lists do the same with "message" and
                // "postbean".
                if (homeCourseBeanList.size() == 0) {
                    Toast.makeText(mActivity, "今日无课程", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(mActivity, TodayCourseActivity.class);
                    intent.putExtra("course", homeCourseBeanList.get(position));
                    startActivity(intent);
                }
            }
        });
        //重要通知
        lv_home_inform.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (homeInformList.size() == 0) {
                    Toast.makeText(mActivity, "今日无通知", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(mActivity, ImportantInformActivity.class);
                    intent.putExtra("message", homeInformList.get(position));
                    startActivity(intent);
                }
            }
        });
        lv_home_post.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (postBeanList.size() == 0) {
                    Toast.makeText(mActivity, "今日无热门文章", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(mActivity, HotShareActivity.class);
                    intent.putExtra("postbean", postBeanList.get(position));
                    startActivity(intent);
                }
            }
        });

        mSpinnerPopWindow.setItemListener(new SpinnerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos) {
                // Ignores out-of-range picker positions.
                if (pos >= 0 && pos < mListType.size()) {
                    String value = mListType.get(pos);
                    tv_spiner_organization.setText(value);
                    // Picking the organization that is already active changes only the label. A
                    // different shop id is stored globally, then other listeners are told through
                    // the SCHOOLID_UPDATE broadcast and this fragment reloads.
                    if(!(((MyApplication) getActivity().getApplication()).getLoginUserInfo().getList().get(pos).getShopId()).equals(MyApplication.SHOPID)){
                        MyApplication.SHOPID = ((MyApplication) getActivity().getApplication()).getLoginUserInfo().getList().get(pos).getShopId();
                        Log.i("TESTUSERID", "::" + ((MyApplication) getActivity().getApplication()).getLoginUserInfo().getUserId());
                        //重新刷新数据
                        getActivity().sendBroadcast(new Intent(BroadCastList.SCHOOLID_UPDATE));
                        updateHomeData();
                    }
                }
            }
        });

        iv_home_fragment_nearby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void showPopupWindow(View parent) {
        Log.e(TAG, "showSpinWindow");
        // The popup takes the width of spinner_home and opens directly below it.
        mSpinnerPopWindow.setWidth(spinner_home.getWidth());
        mSpinnerPopWindow.showAsDropDown(spinner_home);
    }

    private void initialize(List<HomeCarouselBean> homeCarouselList) {
        infos.clear();
        views.clear();
        // With no carousel data a single blank bean is added so infos is never empty, which lets
        // the wrap-around lookups at index 0 and size-1 succeed. One placeholder gives three
        // views.
        if (homeCarouselList.size() == 0) {
            homeCarouselList.clear();
            // 无轮播数据时放入一个空白占位
            HomeCarouselBean homeCarouselBean = new HomeCarouselBean();
            homeCarouselBean.setHref(" ");

            homeCarouselBean.setPic(" ");
            homeCarouselBean.setPic(" ");
            homeCarouselList.add(homeCarouselBean);
        }
        // The carousel is a separate fragment found by id through the fragment manager, not a view
        // in this fragment's layout.
        cycleViewPager = (CycleViewPager) getFragmentManager()
                .findFragmentById(R.id.fragment_cycle_viewpager_home);
        Log.e("carouse", "" + homeCarouselList.size());
        for (int pos = 0; pos < homeCarouselList.size(); pos++) {
            ADInfo info = new ADInfo();
            info.setUrl(homeCarouselList.get(pos).getPic());
            infos.add(info);
        }
        // 首尾各多加一张，用于循环滑动
        views.add(ViewFactory.getImageView(mActivity, infos.get(infos.size() - 1).getUrl()));
        // Worked example: pictures A, B, C give views C, A, B, C, A, which is five views against
        // three infos. This lets a swipe past either end land on a matching image.
        for (int pos = 0; pos < infos.size(); pos++) {
            views.add(ViewFactory.getImageView(mActivity, infos.get(pos).getUrl()));
        }
        views.add(ViewFactory.getImageView(mActivity, infos.get(0).getUrl()));
        // 在加载数据前设置是否循环
        cycleViewPager.setCycle(true);
        // Receives both the padded view list and the unpadded infos, along with the click listener
        // defined below.
        cycleViewPager.setData(views, infos, mAdCycleViewListener);
        //设置轮播
        cycleViewPager.setWheel(true);
        // 设置轮播暂停时间，何时跳转
        cycleViewPager.setTime(2000);

        // Centers the page indicator.
        cycleViewPager.setIndicatorCenter();
    }

    /**
     * Builds image defaults with the carousel stub image shown while loading and with memory and
     * disc caching. The global config uses a thread priority two below normal, one cached size per
     * image in memory, MD5-named disc files and last-in-first-out task order.
     */
    private void configImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.carousel)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();

        // Create global configuration and initialize ImageLoader with this configuration
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mActivity)
                .defaultDisplayImageOptions(options)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // Sets up the process-wide ImageLoader singleton used by displayImage calls, including the
        // one in setShow.
        ImageLoader.getInstance().init(config);

    }

    /**
     * 轮播图点击监听
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.
            ImageCycleViewListener() {

        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            if (cycleViewPager.isCycle()) {
                int pos = position - 1;
            }
        }
    };

    public void SerializeMethod(int position) {

    }

    private void getUserInformation() {

    }

    /**
     * 更新首页数据
     */
    public void updateHomeData(){
        // Clears every list and notifies the adapters first, so the old organization's rows
        // disappear before the new request finishes. getDataFromNet then refills the lists through
        // processData.
        homeCarouselBeanList.clear();
        homeCourseBeanList.clear();
        homeInformList.clear();
        postBeanList.clear();
        imageList.clear();
        course_adapter.notifyDataSetChanged();
        inform_adapter.notifyDataSetChanged();
        post_adapter.notifyDataSetChanged();
        getDataFromNet();
    }
}
