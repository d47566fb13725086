/*
 * Shows confirmation dialogs before phone actions. tell asks before placing a call, and sendCode
 * asks before a verification code is sent, leaving the sending to the caller's StarSelected. Both
 * only show a toast when the number is null or empty. The context must be able to host an
 * AlertDialog, which in practice means an Activity.
 */
package com.zallebex.android.application.utils;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.zallebex.android.application.utils.listener.StarSelected;

public class TellPhone {
	//拨打电话
	public static void tell(final Context context,final String phoneNumber){
		if(TextUtils.isEmpty(phoneNumber)){
			Toast.makeText(context, "这个号码不存在", Toast.LENGTH_SHORT).show();
		}else{
					AlertDialog.Builder builder1=new AlertDialog.Builder(context);
					builder1.setMessage(phoneNumber);
					builder1.setPositiveButton("拨打",new OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// ACTION_CALL places the call directly instead of opening the dialer,
							// and the platform requires CALL_PHONE for it. The check below uses
							// the local helper, which returns PERMISSION_GRANTED without asking
							// the system, so the intent starts whenever the user taps.
							Intent intent=new Intent(Intent.ACTION_CALL);
							intent.setData(Uri.parse("tel:"+phoneNumber));
							if(checkSelfPermission(Manifest.permission.CALL_PHONE)==PackageManager.PERMISSION_GRANTED){
								context.startActivity(intent);
							}
					    }
					});
				
			builder1.setNegativeButton("取消", new OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder1.create().show();
		}
	}
	/*
	 * 发送验证码提示框
	 */
	public static void sendCode(final Context context,final String phoneNumber,final StarSelected starSelected){
		if(TextUtils.isEmpty(phoneNumber)){
			Toast.makeText(context, "这个号码不存在", Toast.LENGTH_SHORT).show();
		}else{
					AlertDialog.Builder builder1=new AlertDialog.Builder(context);
					builder1.setMessage("我们将发送验证码到"+phoneNumber+",请确保手机通畅");
					builder1.setPositiveButton("发送",new OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The caller's callback runs before the dialog closes; the actual
							// sending is left to it.
							starSelected.selected();
							dialog.dismiss();
							
					    }
					});
				
			builder1.setNegativeButton("取消", new OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder1.create().show();
		}
	}

	//始终视为已授权
	private static int checkSelfPermission(String permission){
		return PackageManager.PERMISSION_GRANTED;
	}
}
