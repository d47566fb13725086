/*
 * Shows a filterable video list screen with a carousel at the top, four drop-down filters (grade,
 * subject, order, scope), whole, free and paid tabs, and a search bar. The *JudgeSwitch methods
 * turn each filter label into a code kept in the fields grade, subject, orderType and scope. These
 * codes, with the search text in name, are copied into an UpdateVideoInfo. A tab click passes that
 * object as arguments to a new fragment that replaces the one in fl_video, while a filter choice
 * or a search sends it out in a broadcast instead. The carousel pages are built when a network
 * request started in onCreate succeeds, and a touch outside a focused EditText hides the soft
 * keyboard.
 */
package com.zallebex.android.application.activity.home;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;
import com.zallebex.android.application.adapter.SpinnerAdapter;
import com.zallebex.android.application.utils.image.ADInfo;
import com.zallebex.android.application.bean.home.HomeCarouselBean;
import com.zallebex.android.application.bean.home.Institution;
import com.zallebex.android.application.bean.home.UpdateVideoInfo;
import com.zallebex.android.application.fragment.CycleViewPager;
import com.zallebex.android.application.fragment.homepager.FreeVideo;
import com.zallebex.android.application.fragment.homepager.PayVideo;
import com.zallebex.android.application.fragment.homepager.WholeVideo;
import com.zallebex.android.application.utils.BroadCastList;
import com.zallebex.android.application.utils.CodeJson;
import com.zallebex.android.application.utils.HttpUtils;
import com.zallebex.android.application.utils.NetUtil;
import com.zallebex.android.application.utils.ViewFactory;
import com.zallebex.android.application.utils.listener.HttpListener;
import com.zallebex.android.application.utils.url.BaseURI;
import com.zallebex.android.application.view.SpinnerPopWindow;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoActivity extends AutoLayoutActivity {

	private ImageButton imgBtn_return_video; // 返回键
	private GridView gv_video;
	private EditText edtTxt_searchTxt; // 搜索框
	private ImageView imgBtn_video_editorSearch; // 搜索键
	private RelativeLayout rl_search_bar;
	private LinearLayout mLayoutClearSearchText = null; // 清空搜索框
	private TextView tv_grade; // 年级切换
	private TextView tv_subject; // 科目切换
	private TextView tv_relevancy; // 相关性切换
	private TextView tv_organization; // 机构切换
	private TextView tv_free; // 免费
	private TextView tv_pay; // 付费
	private ImageButton imgBtn_video_search; // 点击搜索
	private FragmentManager fragmentManager;
	private TextView tv_whole;
	private TextView tv_video_search_cancel;
	/**
	 * One drop-down shared by all four filters; showPopupWindow resizes and anchors it to the
	 * tapped label and sets a new selection listener on every open.
	 */
	private SpinnerPopWindow mSpinnerPopWindow;
	/**
	 * Items of the drop-down being shown; each filter click clears it and then refills it from one
	 * of the label arrays below.
	 */
	private ArrayList<String> mListType;
	private List<Institution> institutionList;
	private CycleViewPager cycleViewPager;
	/**
	 * Carousel pages built in initialize, with one extra page at each end so the pager can wrap
	 * around.
	 */
	private List<ImageView> views = new ArrayList<ImageView>();
	private List<ADInfo> infos = new ArrayList<ADInfo>();
	private String[] carouselBackgroundUrls = {
			"http://img.taodiantong.cn/v55183/infoimg/2013-07/130720115322ky.jpg",
			"http://pic30.nipic.com/20130626/8174275_085522448172_2.jpg",
			"http://pic18.nipic.com/20111215/577405_080531548148_2.jpg",
			"http://pic15.nipic.com/20110722/2912365_092519919000_2.jpg",
			"http://pic.58pic.com/58pic/12/64/27/55U58PICrdX.jpg" }; // 轮播图背景
	private String[] imageUrls = {
			BaseURI.BASEURL + "app/ad/160504093013525.png",
			BaseURI.BASEURL + "app/ad/160504091611469.png",
			BaseURI.BASEURL + "app/ad/160504090111431.png"};
	/**
	 * Codes sent for the current filters; each one is recomputed from a visible label by the
	 * matching JudgeSwitch method before any request is built.
	 */
	private String orderType = "0"; // 默认
	private String grade = "0";
	private String subject = "0"; // 科目,默认全部
	/**
	 * Scope "1" is what organizationJudgeSwitch produces for 全部.
	 */
	private String scope = "1"; // 全部
	/**
	 * Labels offered in the drop-downs; a label's position in its array has no link to its code,
	 * which comes only from the string matching in the JudgeSwitch methods.
	 */
	private String[] grades = { "初一", "初二", "初三", "高一", "高二", "高三", "全部" };
	private String[] subjects = { "语文", "数学", "英语", "物理", "化学", "生物","历史", "地理", "政治", "全部" };
	private String[] orderTypes = { "最新发布", "热门", "全部" };
	private String[] scopes = { "机构内", "机构外", "全部" };
	/**
	 * A single request object, refilled from the current codes and handed to a new fragment each
	 * time a tab is shown.
	 */
	private UpdateVideoInfo info = new UpdateVideoInfo();
	private String name = ""; // 名字，默认为空

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		// initView must come first, because every later step reads the views it looks up.
		initView();
		fragmentManager = getFragmentManager();

		// initPopWindow must run before setAdapter and before any filter click, because both use
		// mListType and mSpinnerPopWindow. fragmentManager must be set before defaultPager.
		getDataFromNet();

		initPopWindow();
		// Reads the labels the layout starts with, so the code fields match the visible filters
		// before defaultPager copies them into info.
		gradeJudgeSwitch(tv_grade.getText().toString());
		subjectJudgeSwitch(tv_subject.getText().toString());
		relevancyJudgeSwitch(tv_relevancy.getText().toString());
		organizationJudgeSwitch(tv_organization.getText().toString());

		defaultPager();

		setAdapter();
		setListener();
	}

	private void initView() {
		imgBtn_return_video = (ImageButton) findViewById(R.id.imgBtn_return_video);
		edtTxt_searchTxt = (EditText) findViewById(R.id.edtTxt_searchTxt);
		imgBtn_video_editorSearch = (ImageView) findViewById(R.id.imgBtn_video_editorSearch);
		rl_search_bar = (RelativeLayout) findViewById(R.id.rl_search_bar);
		tv_grade = (TextView) findViewById(R.id.tv_grade);
		tv_subject = (TextView) findViewById(R.id.tv_subject);
		tv_relevancy = (TextView) findViewById(R.id.tv_relevancy);
		tv_organization = (TextView) findViewById(R.id.tv_organization);
		tv_free = (TextView) findViewById(R.id.tv_free);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		imgBtn_video_search = (ImageButton) findViewById(R.id.imgBtn_video_search);
		tv_whole = (TextView) findViewById(R.id.tv_whole);

		tv_free.setBackgroundResource(R.mipmap.switch_press);
		tv_free.setClickable(true);
		tv_pay.setClickable(true);
		tv_grade.setClickable(true);
		tv_whole.setClickable(true);
		tv_subject.setClickable(true);
		tv_relevancy.setClickable(true);
		tv_organization.setClickable(true);
		
		tv_video_search_cancel = (TextView)findViewById(R.id.tv_video_search_cancel);
		tv_video_search_cancel.setClickable(true);
	}

	/**
	 * Opens on the whole tab: fills info from the current codes, passes it under the key whole,
	 * and marks only the whole tab as pressed, which overrides the pressed free background set in
	 * initView.
	 */
	private void defaultPager() {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		WholeVideo wholeVideo = new WholeVideo();
		info.setScope(scope);
		info.setGrade(grade);
		info.setName(name);
		info.setOrderType(orderType);
		info.setSubject(subject);
		Bundle bundle = new Bundle();
		bundle.putSerializable("whole", info);
		wholeVideo.setArguments(bundle);
		transaction.replace(R.id.fl_video, wholeVideo);
		transaction.commit();
		tv_whole.setBackgroundResource(R.mipmap.switch_press);
		tv_pay.setBackgroundResource(R.mipmap.switch_nomal);
		tv_free.setBackgroundResource(R.mipmap.switch_nomal);
	}

	/**
	 * Registers every click handler; it runs last in onCreate, after mListType, mSpinnerPopWindow
	 * and fragmentManager exist, because the filter and tab handlers use them.
	 */
	private void setListener() {
		imgBtn_return_video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_grade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing first keeps the labels of the filter opened before from piling up with
				// the new ones, since showPopupWindow only appends.
				mListType.clear();
				showPopupWindow(tv_grade, grades);
				// These run as soon as the popup opens, before a choice is made, so they only
				// re-sync the codes with the labels now shown; the chosen value is applied later
				// in the popup's item listener.
				gradeJudgeSwitch(tv_grade.getText().toString());
				subjectJudgeSwitch(tv_subject.getText().toString());
				relevancyJudgeSwitch(tv_relevancy.getText().toString());
				organizationJudgeSwitch(tv_organization.getText().toString());
			}
		});
		tv_subject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListType.clear();
				showPopupWindow(tv_subject, subjects);
				gradeJudgeSwitch(tv_grade.getText().toString());
				subjectJudgeSwitch(tv_subject.getText().toString());
				relevancyJudgeSwitch(tv_relevancy.getText().toString());
				organizationJudgeSwitch(tv_organization.getText().toString());
			}
		});
		tv_relevancy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListType.clear();
				showPopupWindow(tv_relevancy, orderTypes);
				gradeJudgeSwitch(tv_grade.getText().toString());
				subjectJudgeSwitch(tv_subject.getText().toString());
				relevancyJudgeSwitch(tv_relevancy.getText().toString());
				organizationJudgeSwitch(tv_organization.getText().toString());
			}
		});
		tv_organization.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListType.clear();
				showPopupWindow(tv_organization, scopes);
				gradeJudgeSwitch(tv_grade.getText().toString());
				subjectJudgeSwitch(tv_subject.getText().toString());
				relevancyJudgeSwitch(tv_relevancy.getText().toString());
				organizationJudgeSwitch(tv_organization.getText().toString());
			}
		});
		tv_free.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks only this tab as pressed, then refreshes every code from the visible
				// labels before building the request.
				tv_free.setBackgroundResource(R.mipmap.switch_press);
				tv_pay.setBackgroundResource(R.mipmap.switch_nomal);
				tv_whole.setBackgroundResource(R.mipmap.switch_nomal);
				gradeJudgeSwitch(tv_grade.getText().toString());
				subjectJudgeSwitch(tv_subject.getText().toString());
				relevancyJudgeSwitch(tv_relevancy.getText().toString());
				organizationJudgeSwitch(tv_organization.getText().toString());

				// Each tab builds a new fragment that replaces the current one in fl_video; the
				// bundle key differs per tab: free here, pay and whole in the other two handlers.
				FragmentTransaction transaction = fragmentManager
						.beginTransaction();
				FreeVideo freeVideo = new FreeVideo();
				 Bundle bundle = new Bundle();
				info.setScope(scope);
				info.setGrade(grade);
				info.setName(name);
				info.setOrderType(orderType);
				info.setSubject(subject);
				 bundle.putSerializable("free", info);
				freeVideo.setArguments(bundle);
				transaction.replace(R.id.fl_video, freeVideo);
				transaction.commit();
			}
		});
		tv_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_pay.setBackgroundResource(R.mipmap.switch_press);
				tv_free.setBackgroundResource(R.mipmap.switch_nomal);
				tv_whole.setBackgroundResource(R.mipmap.switch_nomal);
				gradeJudgeSwitch(tv_grade.getText().toString());
				subjectJudgeSwitch(tv_subject.getText().toString());
				relevancyJudgeSwitch(tv_relevancy.getText().toString());
				organizationJudgeSwitch(tv_organization.getText().toString());

				FragmentTransaction transaction = fragmentManager
						.beginTransaction();
				PayVideo payVideo = new PayVideo();
				info.setName(name);
				info.setScope(scope);
				info.setGrade(grade);
				info.setOrderType(orderType);
				info.setSubject(subject);
				Bundle bundle = new Bundle();
				bundle.putSerializable("pay", info);
				payVideo.setArguments(bundle);
				transaction.replace(R.id.fl_video, payVideo);
				transaction.commit();
			}
		});
		tv_whole.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_whole.setBackgroundResource(R.mipmap.switch_press);
				tv_pay.setBackgroundResource(R.mipmap.switch_nomal);
				tv_free.setBackgroundResource(R.mipmap.switch_nomal);
				gradeJudgeSwitch(tv_grade.getText().toString());
				subjectJudgeSwitch(tv_subject.getText().toString());
				relevancyJudgeSwitch(tv_relevancy.getText().toString());
				organizationJudgeSwitch(tv_organization.getText().toString());

				FragmentTransaction transaction = fragmentManager
						.beginTransaction();
				WholeVideo wholeVideo = new WholeVideo();

				info.setName(name);
				info.setScope(scope);
				info.setGrade(grade);
				info.setName(name);
				info.setOrderType(orderType);
				info.setSubject(subject);
				Bundle bundle = new Bundle();
				bundle.putSerializable("whole", info);
				wholeVideo.setArguments(bundle);
				transaction.replace(R.id.fl_video, wholeVideo);
				transaction.commit();
			}
		});
		imgBtn_video_search.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Shows the search bar and its cancel label and puts the cursor in the field;
				// nothing is requested until the search icon is tapped.
				rl_search_bar.setVisibility(View.VISIBLE);
				tv_video_search_cancel.setVisibility(View.VISIBLE);
				edtTxt_searchTxt.requestFocus(); // 开启搜索框
			}
		}); // 点击搜索提供搜索
		tv_video_search_cancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Hides the bar and clears both the field and name, so later tabs and filters no
				// longer carry the old text; this handler sends no broadcast itself.
				rl_search_bar.setVisibility(View.GONE);
				tv_video_search_cancel.setVisibility(View.GONE);
				edtTxt_searchTxt.setText(""); // 将搜索文本清空
				name = "";
			}
		}); // 取消搜索，隐藏搜索框
		imgBtn_video_editorSearch.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				// The search text is kept in the field name, so later tab switches and filter
				// changes also carry it. Cancelling the search resets name.
				name=edtTxt_searchTxt.getText().toString();
				// A new local object is broadcast, which leaves the field info, and the arguments
				// of the fragment now shown, unchanged.
				UpdateVideoInfo info = new UpdateVideoInfo();
				
				info.setScope(scope);
				info.setGrade(grade);
				info.setName(name);
				info.setOrderType(orderType);
				info.setSubject(subject);
				
				sendUpdateVideo(info);
			}
		});
	}

	/**
	 * 初始化年级popownwindow
	 */
	private void setAdapter() {
		// Called once from onCreate while mListType is still empty; showPopupWindow later refills
		// that same list rather than building a new adapter.
		SpinnerAdapter spinnerAdapter = new SpinnerAdapter(this, mListType);
		spinnerAdapter.refreshData(mListType, 0);
		mSpinnerPopWindow.setAdapter(spinnerAdapter);
	}

	/**
	 * Builds the carousel from the parsed items, e.g. three items A, B and C give the pages C, A,
	 * B, C, A, then starts cycling with a 2000 ms interval.
	 */
	private void initialize(List<HomeCarouselBean> homeCarouselList) {
		cycleViewPager = (CycleViewPager) getFragmentManager().findFragmentById(
				R.id.fragment_video_carousel);
		// An empty reply is replaced by one placeholder item whose picture is a single space, so
		// the pager always has at least one page; this changes the list the caller passed in.
		if(homeCarouselList.size()==0){
			homeCarouselList.clear();
			HomeCarouselBean homeCarouselBean=new HomeCarouselBean();
			homeCarouselBean.setHref(" ");
			homeCarouselBean.setPic(" ");
			homeCarouselBean.setPic(" ");
			homeCarouselList.add(homeCarouselBean);
		}

		// Picture URLs are appended to the infos field, which this method does not clear.
		for (int i = 0; i < homeCarouselList.size(); i++) {
			ADInfo info = new ADInfo();
			info.setUrl(homeCarouselList.get(i).getPic());
			Log.e("carouse", homeCarouselList.get(i).getPic());
			infos.add(info);
		}

		// 将最后一个ImageView添加进来
		if (infos.size() == 0) {
			views.add(ViewFactory.getImageView(this, ""));
		} else {
			// The last item goes in front and the first item goes at the end, so each end of the
			// pager holds a copy of the item on the opposite side, which a cycling pager needs in
			// order to wrap.
			views.add(ViewFactory.getImageView(this, infos.get(
					infos.size() - 1).getUrl()));
			for (int i = 0; i < infos.size(); i++) {
				views.add(ViewFactory.getImageView(this, infos.get(i).getUrl()));
			}
			// 将第一个ImageView添加进来
			views.add(ViewFactory.getImageView(this, infos.get(0).getUrl()));
		}

		// 设置循环，在调用setData方法前调用
		cycleViewPager.setCycle(true);

		// When cycling, views holds two more entries than infos, which is why the click listener
		// shifts the position by one.
		cycleViewPager.setData(views, infos, mAdCycleViewListener);
		// 设置轮播
		cycleViewPager.setWheel(true);

		// 设置轮播时间
		cycleViewPager.setTime(2000);
		// 设置圆点指示图标组居中显示
		cycleViewPager.setIndicatorCenter();
	}

	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			// With cycling on, page 0 is the extra copy of the last item, so subtracting 1 turns a
			// page index into an index into infos; for example page 1 becomes item 0.
			if (cycleViewPager.isCycle()) {
				position = position - 1;
			}

		}
	};

	/*
	 * 初始化年级对话框
	 */
	private void initPopWindow() {
		mListType = new ArrayList<String>();
		mSpinnerPopWindow = new SpinnerPopWindow(this);
	}

	/**
	 * 筛选弹窗
	 */
	private void showPopupWindow(final TextView parent,String[] s) {
		Log.e("", "showSpinWindow");
		// Matches the drop-down's width to the tapped label and shows it just below that label.
		mSpinnerPopWindow.setWidth(parent.getWidth());
		mSpinnerPopWindow.showAsDropDown(parent);
		// The shared list is filled after the window is shown; the caller has already cleared it.
		for(int j=0;j<s.length;j++){
			mListType.add(s[j]);
		}
		

		// 监听窗口的选择
		mSpinnerPopWindow.setItemListener(new SpinnerAdapter.IOnItemSelectListener() {
			@Override
			public void onItemClick(int pos) {
				if (pos >= 0 && pos <= mListType.size()) {
					// The chosen label becomes the filter's visible text and is then mapped to its
					// code.
					String value = mListType.get(pos);
					parent.setText(value);
					
					// The else branch serves tv_organization, the only other label that opens this
					// popup.
					if(parent.equals(tv_grade)){
						gradeJudgeSwitch(value);
					}else if(parent.equals(tv_subject)){
						subjectJudgeSwitch(value);
					}else if(parent.equals(tv_relevancy)){
						relevancyJudgeSwitch(value);
					}else{
						organizationJudgeSwitch(value);
					}
					
					// Applies the choice by broadcasting a new request built from all current
					// codes plus the search text, rather than replacing the fragment.
					UpdateVideoInfo info = new UpdateVideoInfo();
					
					info.setScope(scope);
					info.setGrade(grade);
					info.setName(name);
					info.setOrderType(orderType);
					info.setSubject(subject);
					
					sendUpdateVideo(info);
				}
			}
		});
	}

	/**
	 * 教育机构共享数据
	 */
	private void getEducationInstitution() {
		// The list is recreated on every call; with no network only a notice is shown and nothing
		// is requested.
		institutionList = new ArrayList<Institution>();
		if (NetUtil.getNetworkState(this) == 0) {
			NetUtil.show(this);
		} else {
			String url = BaseURI.BASEURL + BaseURI.SCHOOL_LIST;
			HashMap<String, String> params = new HashMap<String, String>();
			// The request sends type 2 and the logged-in user's token taken from the application
			// object.
			params.put("type", "2");
			params.put("token", ((MyApplication) getApplication()).getLoginUserInfo()
					.getToken());
			HttpUtils.postRequest(this, url, params, new HttpListener() {

				@Override
				public void success(String result) {
					// Only a reply whose code is 0 is parsed, and its institutions are appended to
					// institutionList.
					if (CodeJson.getJsonCode(result) == 0) {
						Log.e("所有机构", "" + result);
						institutionList.addAll(Institution.getJson(result));
						if (institutionList.size() > 0) {
							List<String> institutions = new ArrayList<String>();

							for (int i = 0; i < institutionList.size(); i++) {
								institutions.add(institutionList.get(i).getName());
							}
						}
					}
				}

				@Override
				public void error(String error) {

				}
			});
		}
	}

	/**
	 * 用于更新列表
	 */
	private void sendUpdateVideo(UpdateVideoInfo info) {
		// Any receiver registered for this action gets the filters under the extra updateData;
		// UpdateVideoInfo is put in as a Serializable, just as in the fragment bundles.
		Intent intent = new Intent(BroadCastList.UPDATE_EDUCATION_INSTITUTION);
		intent.putExtra("updateData", info);
		sendBroadcast(intent);
	}

	// ======================================网络请求============================================

	private void getDataFromNet() {
		// A network state of 0 shows the no-network notice and skips the request, so initialize is
		// never called.
		if (NetUtil.getNetworkState(this) == 0) {
			NetUtil.show(this);
		} else {
			String url = BaseURI.BASEURL + BaseURI.VIDEO_STUDENT_LIST;
			HashMap<String, String> params = new HashMap<String, String>();
			
			String token = ((MyApplication) getApplication()).getLoginUserInfo()
					.getToken();
			// Fixed default filters and a page size of 1 are sent whatever the current fields
			// hold; only the carousel data in the reply is used.
			params.put("grade", "0");
			params.put("shopId", MyApplication.SHOPID);
			params.put("subject", "0");
			params.put("free", "0");
			params.put("name", "");
			params.put("orderType", "0");
			params.put("pageIndex", String.valueOf(1));
			params.put("pageSize", "1");
			params.put("token", token);
			params.put("scope", "0");

			HttpUtils.postRequest(this, url, params, new HttpListener() {

				@Override
				public void success(String result) {
					// On code 0 the reply is parsed into carousel items and the pager is built; an
					// error or any other code leaves initialize uncalled.
					if (CodeJson.getJsonCode(result) == 0) {
						Log.e("轮播图", "" + result);
						initialize(HomeCarouselBean.parseJson(result));
					}
				}

				@Override
				public void error(String error) {
				}
			});

		}

	}

	/**
	 * 小一 to 小六 give 1 to 6, 初一 to 初三 give 7 to 9, 高一 and 高二 give 10 and 11, and 全部 gives 0. Any
	 * other text, including 高三, falls through to 12; for example 初二 gives "8".
	 */
	private void gradeJudgeSwitch(String str) {
		if (str.equals("全部")) {
			grade = "0";
		} else if (str.equals("小一")) {
			grade = "1";
		} else if (str.equals("小二")) {
			grade = "2";
		} else if (str.equals("小三")) {
			grade = "3";
		} else if (str.equals("小四")) {
			grade = "4";
		} else if (str.equals("小五")) {
			grade = "5";
		} else if (str.equals("小六")) {
			grade = "6";
		} else if (str.equals("初一")) {
			grade = "7";
		} else if (str.equals("初二")) {
			grade = "8";
		} else if (str.equals("初三")) {
			grade = "9";
		} else if (str.equals("高一")) {
			grade = "10";
		} else if (str.equals("高二")) {
			grade = "11";
		} else {
			grade = "12";
		}
	}

	/**
	 * 全部 gives 0 and 语文 through 地理 give 1 to 8 in order; any other text, including 政治, falls
	 * through to 9. For example 英语 gives "3".
	 */
	private void subjectJudgeSwitch(String str) {
		if (str.equals("全部")) {
			subject = "0";
		} else if (str.equals("语文")) {
			subject = "1";
		} else if (str.equals("数学")) {
			subject = "2";
		} else if (str.equals("英语")) {
			subject = "3";
		} else if (str.equals("物理")) {
			subject = "4";
		} else if (str.equals("化学")) {
			subject = "5";
		} else if (str.equals("生物")) {
			subject = "6";
		} else if (str.equals("历史")) {
			subject = "7";
		} else if (str.equals("地理")) {
			subject = "8";
		} else {
			subject = "9";
		}
	}

	private void relevancyJudgeSwitch(String str) {
		if (str.equals("默认")) {
			orderType = "0";
		} else if (str.equals("热门")) {
			orderType = "1";
		} else {
			// Only 默认 gives "0" and 热门 gives "1". Every other label, including 最新发布 and 全部 from
			// the orderTypes array, gives "2".
			orderType = "2";
		}
		
	}

	/**
	 * 机构内 gives 2; any label other than 全部 or 机构内, such as 机构外, falls through to 3.
	 */
	private void organizationJudgeSwitch(String str) {
		if (str.equals("全部")) {
			scope = "1";
		} else if (str.equals("机构内")) {
			scope = "2";
		} else {
			scope = "3";
		}
	}

	/**
	 * 触摸任意位置如果输入法打开则关闭输入法
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the initial press is checked, and the event is always passed on to super, so hiding
		// the keyboard never swallows the touch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideKeyboard(v, ev)) {
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时没必要隐藏
	 */
	private boolean isShouldHideKeyboard(View v, MotionEvent event) {
		// Only a focused EditText counts; when focus is elsewhere, or nothing has focus, the
		// keyboard is left as it is.
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			// Window coordinates of the field's top-left corner, which the touch point is compared
			// against.
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			// The bounds are strict. With the field at left 20 and top 100, 300 wide and 80 high,
			// a touch at (50, 150) is inside and returns false, while a touch at (20, 150) on the
			// edge counts as outside.
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略
		return false;
	}

	/**
	 * 获取InputMethodManager，隐藏软键盘
	 */
	private void hideKeyboard(IBinder token) {
		// A null token, as from a view that is not attached to a window, skips the call.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS leaves open a keyboard that was shown with SHOW_FORCED.
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
