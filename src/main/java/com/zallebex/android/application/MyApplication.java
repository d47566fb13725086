/*
 * Keeps process-wide state for the app: onCreate stores the application itself as a static
 * Context, reads the installed version code, and configures the shared image loader and
 * screen-size layout adaptation. Other code reads and writes the public static fields (shop id,
 * carousel list, update details, activity list) directly. getLoginUserInfo rebuilds a user record
 * from the "USERINFO" preferences file. dismissActivity finishes every activity that callers have
 * added to the shared list. getInstanceContext returns null until onCreate has run.
 */
package com.zallebex.android.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.zallebex.android.application.bean.PerfectInfo;
import com.zallebex.android.application.bean.UserInfo;
import com.zallebex.android.application.bean.home.HomeCarouselBean;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.zhy.autolayout.config.AutoLayoutConifg;

import java.util.ArrayList;
import java.util.List;

/**
 * 利用单例模式获取context
 */
public class MyApplication extends Application {
	//超市id
	public  static String  SHOPID="";
	//需要统一关闭的Activity
	public static  List<Activity> activities=new ArrayList<>();
	/**
	 * 首页轮播图
	 */
	public static  List<HomeCarouselBean> carouselBeanList=new ArrayList<>();
	//版本的相关信息
	public static   int version;
	/**
	 * Update details start as empty or zero, and no method in this class assigns them.
	 */
	public static  String  newVersionPath="";
	public static  int forceUpdate=0;
	public static  String  desc="";
	/**
	 * Set once in onCreate, so it is null if read before the application is created.
	 */
	private static  Context  context;
	@Override
	public void onCreate() {
		super.onCreate();
		context=this;
		 // Falls back to 0 when the package lookup throws inside getVersion.
		 version =getVersion(this);
	
		 // These options become the default for every display call that passes no options of its
		 // own, so images are cached both in memory and on disk.
		 DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)  
	                .cacheOnDisc(true).build();  
	        // Priority NORM_PRIORITY - 2 is 5 - 2 = 3, below normal UI work. LIFO loads the most
	        // recently requested image first. Disk cache files are named by MD5 hash.
	        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(  
	                getApplicationContext())  
	                .defaultDisplayImageOptions(options)  
	                .threadPriority(Thread.NORM_PRIORITY - 2)  
	                .denyCacheImageMultipleSizesInMemory()  
	                .discCacheFileNameGenerator(new Md5FileNameGenerator())  
	                .tasksProcessingOrder(QueueProcessingType.LIFO).build(); 
	        // Initialize ImageLoader with configuration.  
	        ImageLoader.getInstance().init(config);  
	        AutoLayoutConifg.getInstance().useDeviceSize();
	}
	/*
	 * 获取全局的Context
	 */
	public static  Context  getInstanceContext(){
		return context;
	}
	
	/**
	 * Returns null unless token, userId and realName are all non-empty. Missing optional fields
	 * take the defaults below, such as "0" coins and "男" gender.
	 */
	public    UserInfo   getLoginUserInfo(){
		UserInfo  info=null;
	  SharedPreferences   sp	=getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
	  if(sp!=null){
		 String userId= sp.getString("userId", "");
		 String  realName= sp.getString("realName", "");
		 String token= sp.getString("token", "");
		 String signature= sp.getString("signature", "还没有签名哦-");
		 String  grade=sp.getString("grade", "");
		 String nickName=sp.getString("nickName", "");
		 String coinAddCount=sp.getString("coinAddCount", "0");
		 String avatar=sp.getString("avatar", "");
		 String  gender=sp.getString("gender", "男");
		 String  schoolName=sp.getString("schoolName", "");
		 // listSize tells how many indexed pairs to read: listSize 2 reads
		 // perfectName0/perfectShopId0 and perfectName1/perfectShopId1.
		 int        listSize=sp.getInt("listSize", 0);
		 String     userName=sp.getString("username", "");
		 String     passWord=sp.getString("password", "");
		 List<PerfectInfo>  list=new ArrayList<>();
		 for (int i = 0; i < listSize; i++) {
			 PerfectInfo perfectInfo=new PerfectInfo();
			 perfectInfo.setName( sp.getString("perfectName"+i, ""));
			  perfectInfo.setShopId(sp.getString("perfectShopId"+i, ""));
			  Log.i("IIIII", perfectInfo.getShopId());
			  list.add(perfectInfo);
		}
		 if(!(TextUtils.isEmpty(token)||TextUtils.isEmpty(userId)||TextUtils.isEmpty(realName))){
			 info=new UserInfo();
			 info.setUserId(userId);
			 info.setRealName(realName);
			 info.setUserName(userName);
			 info.setPassWord(passWord);
			 info.setToken(token);
			 info.setList(list);
			 info.setCoinAddCount(coinAddCount);
			 info.setAvatar(avatar);
			 info.setSignature(signature);
			 info.setSchoolName(schoolName);
			 info.setGrade(grade);
			 info.setGender(gender);
			 info.setNickName(nickName);
		 }
	  }
		return info;
	}
/**
	 * 获取当前版本号
	 */
	public int getVersion(Context context) {
		// Looks up the package by a fixed name, not getPackageName(), and returns 0 if the lookup
		// throws.
		int version = 0;
		try {
			version = context.getPackageManager().getPackageInfo(
					"com.zallebex.android.application", 0).versionCode;
		} catch (Exception e) {
			System.out.println("获取版本号异常！");
		}
		return version;
	}
	
/**
 * The list is not emptied here, so finished activities stay in it.
 */
public static  void  dismissActivity(){
	for(Activity	activity:activities){
		activity.finish();
	}
}


	
}
