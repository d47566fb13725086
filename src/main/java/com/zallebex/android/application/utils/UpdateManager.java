/*
 * Runs the app-update flow through static fields in MyApplication and messages to
 * GuideActivity.handler. getServerVersion fetches the latest version record and fills
 * newVersionPath, forceUpdate and desc. checkVersion runs that fetch on a worker thread and sends
 * message 0 when the server version is higher, 1 otherwise. updateHint reads desc and forceUpdate,
 * so it belongs after a successful fetch. downloadApkFile reads newVersionPath and reports
 * progress percentages or 101 on failure, and updating shows the progress dialog.
 */
package com.zallebex.android.application.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.R;
import com.zallebex.android.application.activity.GuideActivity;
import com.zallebex.android.application.utils.listener.UpdateMessageListener;
import com.zallebex.android.application.utils.url.BaseURI;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class UpdateManager {

	//检查是否为新版本
	public static boolean checkVersion(){

		boolean isNow=true;
		Log.i("HANDLERUTIEM**", "进度1");	
		new Thread(new Runnable() {

			@Override
			public void run() {
				
				// The network call runs on this worker thread. A null result only happens after
				// getServerVersion has already sent message 1, so nothing more is sent here.
				String serviceVersion=getServerVersion();
				if(serviceVersion!=null){
					// versionId must be an integer string. For example, a server "12" against a
					// local version of 11 sends 0, and "11" sends 1.
					if(MyApplication.version<Integer.valueOf(serviceVersion)){
						Log.i("HANDLERUTIEM**", "进度2");	
						GuideActivity.handler.sendEmptyMessage(0);
					}else{
						Log.i("HANDLERUTIEM**", "进度3");	
					   GuideActivity.handler.sendEmptyMessage(1);
					}	
				}			
			  }
			}).start();

		return isNow;
	}
	
	public static String getServerVersion(){
		HttpURLConnection conn=null;
		String serverVersion=null;
		Log.i("HANDLERUTIEM**", "进度11");
		try {
			// Posts "type=1" with a 5 s connect timeout. The reply is expected to hold a "data"
			// object with versionId, url, forceUpdate and desc.
			URL url=new URL(BaseURI.BASEURL + "api/app.do?op=latestAndroid");
			conn=(HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5*1000);
			//设置请求方式
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			Log.i("HANDLERUTIEM**", "进度12");
			//向服务器发送数据
			OutputStream os=conn.getOutputStream();
			os.write("type=1".getBytes());
			os.flush();
			os.close();
			Log.i("HANDLERUTIEM**", "进度13");
			if(conn.getResponseCode()==200){
				InputStream is = conn.getInputStream();
				byte[] b=new byte[1024];
				int len;
				StringBuilder sb=new StringBuilder();
				while((len=is.read(b))!=-1){
					sb.append(new String(b,0,len,"utf-8"));
				}
				Log.i("HANDLERUTIEM**", "进度14");
				String serverJson=sb.toString();
				JSONObject jsonObject=new JSONObject(serverJson)
		        .getJSONObject("data");
				// The fields are read in order. A missing or mistyped one throws into the catch
				// below after the earlier ones are already stored, and message 1 is sent.
				serverVersion=jsonObject.getString("versionId");
				//下载最新版本APK文件路径
				MyApplication.newVersionPath=jsonObject.getString("url");
				//是否强制更新
			    MyApplication.forceUpdate=jsonObject.getInt("forceUpdate");
				//更新描述
				MyApplication.desc=jsonObject.getString("desc");
				
				Log.i("VIERSRTTTTT", "获取服务器版本号！"+serverJson);
			}else{
				GuideActivity.handler.sendEmptyMessage(1);
				Log.i("HANDLERUTIEM**", "进度5");
			}
		} catch (Exception e) {
			e.printStackTrace();
			GuideActivity.handler.sendEmptyMessage(1);
		}
		return serverVersion;
	}
	
	public static void downloadApkFile() { 
		//地址 
	    String savePath=Environment.getExternalStorageDirectory()+"/AndroidUpdateZalleBexStudent.apk";
	    
	    Log.i("HANDLERUTIEM","进度"+MyApplication.newVersionPath);
		String serverFilePath=MyApplication.newVersionPath;
	    
	    try { 
	        
	        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
	        	//建立连接
	        	URL serverURL=new URL(serverFilePath);
	        	Log.i("HANDLERUTIEM","进度1");
	            HttpURLConnection connect=(HttpURLConnection) serverURL.openConnection();
	            Log.i("HANDLERUTIEM","进度2");
	            //获取数据
	            BufferedInputStream bis=new BufferedInputStream(connect.getInputStream());
	            Log.i("HANDLERUTIEM","进度3");
	           //生成apk文件
	           File apkfile=new File(savePath);
	           BufferedOutputStream bos=new BufferedOutputStream(new FileOutputStream(apkfile));
	       
	            
	            byte[] buffer=new byte[1024];
	            int n=0;
	            // getContentLength returns -1 when the server sends no length. The percentages
	            // then come out negative and no progress messages are sent.
	            int fileLength=connect.getContentLength();
	            int downLength=0;
	            Message msg=new Message();
	            Log.i("HANDLERUTIEM","进度开始下载");
	            while ((n=bis.read(buffer, 0, buffer.length))!=-1) {
	                bos.write(buffer, 0, n);
	                downLength+=n;
	                // For example, 512 000 bytes of 2 048 000 gives 25.
	                int progress=(int) ((float)downLength/ (float)fileLength*100.0f);
	                Log.i("HANDLERUTIEM","进度百分比"+progress);
	                msg.arg1=progress;
	                // Only values above 1 are sent. This keeps 0 and 1, which mean "new version"
	                // and "no update" to the same handler, from being sent as progress. The
	                // failure code 101 sits above the largest progress value, 100.
	                if(msg.arg1>1){
	                	//获取下载进度
	                	GuideActivity.handler.sendEmptyMessage(msg.arg1);
	                }	
	            }            
	              
	            bis.close();
	            bos.close();
	            connect.disconnect();
	        } else{
	        	Log.i("HANDLERUTIEM","进度下载出错");
	        	GuideActivity.handler.sendEmptyMessage(101);
	         }
	        
	    }
	    catch(Exception e) {
	    	Log.i("HANDLERUTIEM","进度下载出错");
        	GuideActivity.handler.sendEmptyMessage(101);
	    }
	    
	}
	
	//提示用户更新
    public static void updateHint(Context context,final UpdateMessageListener normalListener){
   	 AlertDialog.Builder builder=new AlertDialog.Builder(context);
		   builder.setTitle("发现新版本");
		   if(!TextUtils.isEmpty(MyApplication.desc)){  
			    builder.setMessage(MyApplication.desc);
		   }
		   builder.setCancelable(false);
		   //非强制更新
		   if(MyApplication.forceUpdate!=1){
			   builder.setNegativeButton("下次再说", new OnClickListener() {          
		                  @Override
		                  public void onClick(DialogInterface dialog, int which) {
		                	  normalListener.nextTime();
		                    
		                      dialog.dismiss();//自动消失
		                  }
		              });
		   }
		    builder.setPositiveButton("立即更新", new OnClickListener() {
		               @Override
		               public void onClick(DialogInterface dialog, int which) {
		               	normalListener.message();
		            	   dialog.dismiss();//自动消失
		               }
		           });
		          builder.create().show();
   }
    
    /**
     * Shows a non-cancellable dialog built from the item_downing layout. Only its ProgressBar is
     * returned; the dialog itself is not kept.
     */
    public static ProgressBar updating(Context context){
    	AlertDialog.Builder builder=new AlertDialog.Builder(context);
    		    builder.setCancelable(false);
    	    	View dialog_download_layout=LayoutInflater.from(context).inflate(R.layout.item_downing, null);
    	    	ProgressBar progressBar=(ProgressBar) dialog_download_layout.findViewById(R.id.progressBar_id);
    		    builder.setView(dialog_download_layout);
    		    builder.setTitle("正在更新...");
    		    builder.create().show();
    	return progressBar;
     }
    
}
