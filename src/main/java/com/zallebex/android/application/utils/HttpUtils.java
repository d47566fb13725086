/*
 * Sends the app's HTTP calls and reports results through HttpListener callbacks. It uses three
 * transports: Volley string requests on the shared VolleyRequest queue, loopj AsyncHttpClient
 * posts for uploads, and raw HttpURLConnection calls. The Volley POST checks each response with
 * CodeJson.loginValid. If that check fails, it logs in again through CodeJson.login, puts the new
 * token into the same parameter map and sends itself again. The raw connection methods block the
 * calling thread, except postConn, which starts its own thread. Every response body they read is
 * collected in 1024-byte chunks, and each chunk is decoded as UTF-8.
 */
package com.zallebex.android.application.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zallebex.android.application.utils.listener.HttpListener;
import com.zallebex.android.application.utils.listener.ReLogin;
import com.zallebex.android.application.utils.url.BaseURI;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class HttpUtils {

	//Volley-----开始---------------------------------------------------------
	public static void postRequest(final Context context,final String path,final Map<String, String> selectMap, final HttpListener httpListener){
		// Builds a POST whose form body is selectMap and whose listener chooses between passing
		// the body to the caller and logging in again. Caching is turned off. The retry policy
		// gives a 20 000 ms timeout and 1 retry, and its backoff multiplier of 1.0 gives the retry
		// the same 20 s. The request is then queued on the shared VolleyRequest queue.
		StringRequest stringRequest=new StringRequest(Request.Method.POST, path,new Response.Listener<String>() {
			@Override
			public void onResponse(final String response) {
				//判断响应结果
				if(!CodeJson.loginValid(response)){
					if(CodeJson.loginValid(response)){
						httpListener.success(response);
					}else{
						//自动登录
						CodeJson.login(context, new ReLogin() {
							@Override
							public void success() {
								//重新发送Post请求，带上新的token
								selectMap.put("token", context.getSharedPreferences("USERINFO", Context.MODE_PRIVATE).getString("token", ""));
								// The retry goes back through postRequest, so its response faces
								// the same login check and possible re-login. The wrapper listener
								// forwards the final outcome to the original listener.
								postRequest(context, path, selectMap, new HttpListener() {

							        	@Override
							        	public void success(String success) {
							        		//调用成功方法
							        		httpListener.success(success);
							        	}
							        	@Override
							        	public void error(String error) {
							        		//调用错误方法
							        		httpListener.error(error);
							        	}

}  );

							}
						});
					}
				}else{
					// A response that passes the login check goes straight to the caller.
					httpListener.success(response);
				}


			}
		}, new Response.ErrorListener(){
            // Network failures, timeouts and non-2xx statuses arrive here as a VolleyError. The
            // caller only receives its toString text.
            @Override
            public void onErrorResponse(VolleyError error) {
            	//调用错误方法
                httpListener.error(error.toString());
            }
        }){
            /**设置Post的请求参数
             */
            @Override
            protected Map<String, String> getParams() {
                // Volley reads this when it encodes the body. Changes made to selectMap before
                // sending, such as the token update above, are therefore included.
                return selectMap;
            }
        };
        //设置请求是否缓存
        stringRequest.setShouldCache(false);
        //设置Post请求超时时间和重试次数
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20*1000, 1, 1.0f));
        //将请求添加到请求队列中
        VolleyRequest.getInstance().getRequestQueue().add(stringRequest);
	}
	//发送Get请求，不需要登录
	public static void getRequest(final String path, String selectGroup, final HttpListener httpListener){
		// The URL is joined by plain concatenation: path "a/b" with selectGroup "x=1&y=2" gives
		// "a/b?x=1&y=2". selectGroup must already be URL-encoded. No login check is made, and
		// Volley's default cache and retry settings apply.
		StringRequest stringRequest=new StringRequest(Request.Method.GET, path+"?"+selectGroup,new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				httpListener.success(response);
			}
		}, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
            	//调用错误方法
                httpListener.error(error.toString());
            }
        }){};
        //将请求添加到请求队列中
        VolleyRequest.getInstance().getRequestQueue().add(stringRequest);
	}
	//----------------------Volley结束-------------------------------------------
	/**
	 * 上传图片
	 */
	public static void sendImage(String url,File file,RequestParams params,final HttpListener httpListener){
		// Only the file's existence and non-zero length are checked here. What gets uploaded is
		// whatever params already holds, so the caller puts the file into params. A missing or
		// empty file reports an error without sending any request.
		if(file.exists()&&file.length()>0){
    		AsyncHttpClient httpClient=new AsyncHttpClient();
    		httpClient.post(url, params,new AsyncHttpResponseHandler(){
                @SuppressWarnings("deprecation")
				@Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    //返回数据，自行解析json

                    httpListener.success(content);
                }

                @Override
                public void onFailure(int statusCode, Throwable error, String content) {
                    super.onFailure(statusCode, error, content);

                    // Here the listener gets the exception text. sendImage2 and uploadStr pass the
                    // server's response text instead.
                    httpListener.error(error.toString());
                }

            });
    	}else{
    		httpListener.error("无效的文件");
    	}
	}
	
  /*
   * 上传图片
   */
 public static void sendImage2(String url,RequestParams params,final HttpListener httpListener){
		// Same flow as sendImage without the file check. On failure, the response content is
		// passed on rather than the exception.
		AsyncHttpClient httpClient=new AsyncHttpClient();
		httpClient.post(url, params,new AsyncHttpResponseHandler(){
           @SuppressWarnings("deprecation")
		   @Override
           public void onSuccess(int statusCode, String content) {
               super.onSuccess(statusCode, content);
               //返回数据，自行解析json
 
               httpListener.success(content);
           }

           @Override
           public void onFailure(int statusCode, Throwable error, String content) {
               super.onFailure(statusCode, error, content);
               
               httpListener.error(content);
           }

       });
	}
	/**
	 * 将字符串当做文件,上传到服务器
	 */
	public static void uploadStr(String url,RequestParams params,final HttpListener httpListener){
		// Same flow as sendImage2. The string to upload must already be in params.
		AsyncHttpClient httpClient=new AsyncHttpClient();
		httpClient.post(url, params,new AsyncHttpResponseHandler(){
           @Override
           public void onSuccess(int statusCode, String content) {
               super.onSuccess(statusCode, content);
               //返回数据，自行解析json
 
               httpListener.success(content);
           }

           @Override
           public void onFailure(int statusCode, Throwable error, String content) {
               super.onFailure(statusCode, error, content);
               
               httpListener.error(content);
           }

       });
	}
	
	/**
	 * Downloads an image on the calling thread. It returns null for a status other than 200, a
	 * malformed URL, an I/O error or data that BitmapFactory cannot decode.
	 */
	public static Bitmap httpGetImage(String path){
		Bitmap bitmap=null;
		try {
			URL url=new URL(path);
			HttpURLConnection conn=(HttpURLConnection) url.openConnection();
			if(conn.getResponseCode()==200){
				InputStream inputStream=conn.getInputStream();
				bitmap=BitmapFactory.decodeStream(inputStream);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/*
	 * 检查版本
	 */
	public static void postConnVersion(String item){
		// Posts item as the raw body to the version endpoint on the calling thread. getBytes uses
		// the platform default charset. The reply is only logged and nothing is returned.
		HttpURLConnection conn = null;
		try {
			Log.i("RESISTER", "进入");
			URL url=new URL(BaseURI.BASEURL + BaseURI.ZALLEBEX_VERSION);
			conn= (HttpURLConnection) url.openConnection();
			//设置请求类型  post必须大写
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);//必须放在获取inputstream的前面,向服务器传递数据
			//得到输出流，向服务端递交数据
			OutputStream os=conn.getOutputStream();
			os.write(item.getBytes());
			os.close();
			
			// Only status 200 is read; any other status and every exception are just logged.
			if(conn.getResponseCode()==200){
			   InputStream is=conn.getInputStream();
			   
			  //先创建一个字节数组的缓存最多只能放1024个字节
			  byte[] b=new byte[1024];
			  //定义一个读取的长度
			  int len;
			  StringBuilder sb=new StringBuilder();
			  while((len=is.read(b))!=-1){
				  sb.append(new String(b,0,len,"utf-8"));
			  }
			    Log.i("RESISTER", sb.toString());
			} else{
				Log.i("RESISTER", "失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * 在子线程中发送Post请求，通过监听回调结果
	 */
	public static void postConn(final String item,final HttpListener httpListener) {

		// The whole exchange runs on a new thread, so the listener is called on that background
		// thread. UI changes made in the callbacks have to be posted back to the main thread.
		new Thread(new Runnable(){

			@Override
			public void run() {

				String resut = null;
				try {
					Log.i("RESISTER", "进入");
					URL url = new URL(BaseURI.BASEURL + BaseURI.MINE_PHOTOS_LIST);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					//设置请求类型  post必须大写
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);//必须放在获取inputstream的前面,向服务器传递数据
					//得到输出流，向服务端递交数据
					OutputStream os = conn.getOutputStream();
					os.write(item.getBytes());
					os.close();

					if (conn.getResponseCode() == 200) {
						InputStream is = conn.getInputStream();
						//先创建一个字节数组的缓存最多只能放1024个字节
						byte[] b = new byte[1024];
						//定义一个读取的长度
						int len;
						StringBuilder sb = new StringBuilder();
						while ((len = is.read(b)) != -1) {
							sb.append(new String(b,0,len,"utf-8"));
						}
						String result = sb.toString();
						Log.i("RESISTER", result);
						httpListener.success(result);
					} else {
						Log.i("RESISTER", "失败");
						httpListener.error(resut);
					}
				} catch (Exception e) {
					e.printStackTrace();
					httpListener.error(resut);
				}
			};

		}).start();
	}
	
	/*
	 * 注册发送短信
	 */
	public static void getConn(String pathSelect){
		HttpURLConnection conn = null;
		try {
			Log.i("RESISTER", "进入");
			// pathSelect follows the "&", so it must be extra query parameters that are already
			// encoded. The GET blocks the calling thread and its reply is only logged.
			URL url=new URL(BaseURI.BASEURL + "api/user.do?op=sendVerifyCode&"+pathSelect);
			conn= (HttpURLConnection) url.openConnection();
			if(conn.getResponseCode()==200){
				   InputStream is=conn.getInputStream();
				  //先创建一个字节数组的缓存最多只能放1024个字节
				  byte[] b=new byte[1024];
				  //定义一个读取的长度
				  int len;
				  StringBuilder sb=new StringBuilder();
				  while((len=is.read(b))!=-1){
					  sb.append(new String(b,0,len,"utf-8"));
				  }
				    Log.i("RESISTER", sb.toString());
				} else{
					Log.i("RESISTER", "失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
}
