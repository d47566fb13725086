/*
 * Holds one lazily created Volley RequestQueue, built from the application context. HttpUtils
 * reaches it through getInstance().getRequestQueue().
 */
package com.zallebex.android.application.utils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zallebex.android.application.MyApplication;

public class VolleyRequest {
	//Volley 请求队列对象
	private RequestQueue requestQueue;
	//定义Volley请求对象
	private static VolleyRequest volleyRequest;
	public VolleyRequest(){
		requestQueue=Volley.newRequestQueue(MyApplication.getInstanceContext());
	}
	
	//通过单例模式获取RequestQueue实例
	public static VolleyRequest getInstance(){
		// The second check inside the lock, which is held on MyApplication.class, means that two
		// threads that both saw null still create only one instance.
		if(volleyRequest==null){
			synchronized (MyApplication.class) {
				if(volleyRequest==null){
					volleyRequest=new VolleyRequest();
				}
			}
		}
		return volleyRequest;
	}
	
	public RequestQueue getRequestQueue(){
		return requestQueue;
	}

}
