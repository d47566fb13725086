/*
 * Shows and hides a loading dialog held in one static field. showDialog inflates net_loding into a
 * new AlertDialog, shows it, then sets its content and a fixed 220 by 200 pixel window. dismiss
 * closes only the dialog from the latest showDialog call.
 */
package com.zallebex.android.application.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zallebex.android.application.R;

public class NetLoading {

 /*
  * 显示网络加载
  */
 private static AlertDialog dialog;
 
 public static void showDialog(final Context context){
	  View viewLoading=LayoutInflater.from(context).inflate(R.layout.net_loding, null, false);
	  dialog=new AlertDialog.Builder(context).create();
	  dialog.show();
	  // The content is set after show() so that it replaces the layout AlertDialog installs when
	  // it is shown.
	  dialog.setContentView(viewLoading);
	  dialog.getWindow().setLayout(220, 200);
 }
 
 public static void dismiss(){
	 // Safe to call before any showDialog, or twice in a row.
	 if(dialog!=null&&dialog.isShowing()){
		 dialog.dismiss();
	 }
 }
	
}
