/*
 * Writes a new avatar address into the USERINFO preferences under the key avatar.
 */
package com.zallebex.android.application.utils.userinfo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @deprecation 存储用户字段（不为空的情况下）
 */
public class UserApi {
	
	//更改头像存储
	public static void setHeadImageAddress(Context context, String newadd) {
		SharedPreferences sp = context.getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		if (sp != null) {
			editor.putString("avatar", newadd);
			// commit writes synchronously and returns a success flag, which is ignored here.
			editor.commit();
		}
	}

}
