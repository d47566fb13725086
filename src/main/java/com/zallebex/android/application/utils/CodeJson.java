/*
 * Parses server JSON replies for their result code and, when a session has lapsed, logs in again
 * with the credentials the application holds. login posts those credentials and checks the reply.
 * If the code is 0 and the list is non-empty, it stores the account through saveUserInfo and then
 * calls the ReLogin callback. A network error only hides the loading indicator; every other
 * outcome opens LoginActivity. saveUserInfo rewrites the USERINFO preferences from scratch.
 */
package com.zallebex.android.application.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.zallebex.android.application.MyApplication;
import com.zallebex.android.application.activity.LoginActivity;
import com.zallebex.android.application.bean.PerfectInfo;
import com.zallebex.android.application.bean.UserInfo;
import com.zallebex.android.application.utils.listener.HttpListener;
import com.zallebex.android.application.utils.listener.ReLogin;
import com.zallebex.android.application.utils.url.BaseURI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CodeJson {
    //获取返回码
    public static int getJsonCode(String json) {
        JSONObject bean = null;
        try {
            // Malformed JSON yields -1, the same value a server reply can carry as its own code,
            // so callers can't tell the two apart.
            bean = new JSONObject(json);

        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }


       return Integer.valueOf(bean.optString("code"));
    }
    //登录失效时返回 false
    public static boolean loginValid(String json) {
        try {
            JSONObject bean = new JSONObject(json);
            // Returns false only when the code is -1 and the message contains "login"; any other
            // code or message, or unparseable JSON, counts as valid.
            if(Integer.valueOf(bean.optString("code"))==-1){
                if(bean.optString("message").contains("login")){
                    return false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }


    public static void login(final Context context, final ReLogin reLogin){

        Log.i("LOGINGADGIN","再次登录");
        MyApplication.getInstanceContext().getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
        // The context must be an Activity, since its Application is cast to MyApplication to read
        // the stored login user.
        final String username = ((MyApplication) ((Activity) context).getApplication()).getLoginUserInfo().getUserName();
        final String password =((MyApplication) ((Activity) context).getApplication()).getLoginUserInfo().getPassWord();
        Log.i("LOGINGADGIN","用户名为：" +username);
        // Without both saved credentials no request is made and the user goes straight to
        // LoginActivity; reLogin is never called in that case.
        if (username != null && password != null) {
            // 网络请求登录
            Map<String, String> params = new HashMap<>();
            params.put("username", username);
            params.put("password", password);
            HttpUtils.postRequest(context, BaseURI.BASEURL + BaseURI.LOGIN, params, new HttpListener() {
                @Override
                public void success(String json) {
                    Log.i("USERINFOO",json);
                    UserInfo userInfo = UserInfo.getJsonBean(json);
                    Log.i("SUCCESSINFO",userInfo.toString());
                    Log.i("SUCCESSINFO",json);
                    // A null or empty list is treated as failure before the code is checked,
                    // sending the user to the login screen.
                    if (userInfo.getList() != null&&userInfo.getList().size()!=0) {
                    } else {
                        Log.i("LOGINGADGIN","没有机构");
                        context.startActivity(new Intent(context, LoginActivity.class));
                        NetLoading.dismiss();
                        return;
                    }
                    NetLoading.dismiss();
                    switch (Integer.valueOf(userInfo.getCode())) {
                        case 0:
                             // Copies the submitted credentials onto the parsed reply so that
                             // saveUserInfo persists them for the next automatic login.
                             userInfo.setUserName(username);
                             userInfo.setPassWord(password);
                            if (saveUserInfo(context, userInfo)) {
                                reLogin.success();
                            } else {
                                context.startActivity(new Intent(context, LoginActivity.class));
                            }
                            break;
                        default:
                            context.startActivity(new Intent(context, LoginActivity.class));
                            break;

                    }

                }

                @Override
                public void error(String error) {
                    // A network error only hides the loading indicator: no callback fires and no
                    // screen opens.
                    NetLoading.dismiss();
                }
            });

        } else {
            Log.i("LOGINGADGIN","密码为空");
                    context.startActivity(new Intent(context, LoginActivity.class));
        }
    }

    //保存用户信息
    public static boolean saveUserInfo(Context context, UserInfo userInfo){

        SharedPreferences sp = context.getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // Clearing first drops keys from an earlier save, for example perfectName2 left over when
        // a three-entry list is replaced by a two-entry one.
        edit.clear();
        edit.putString("userId", userInfo.getUserId());
        edit.putString("realName", userInfo.getRealName());
        edit.putString("token", userInfo.getToken());
        edit.putString("avatar", userInfo.getAvatar());
        edit.putString("schoolName", userInfo.getSchoolName());
        edit.putString("username", userInfo.getUserName());
        edit.putString("password", userInfo.getPassWord());
        edit.putString("grade", userInfo.getGrade());
        edit.putString("signature", userInfo.getSignature());
        edit.putString("nickName", userInfo.getNickName());
        edit.putString("gender", userInfo.getGender());

        // getList must be non-null here. Entries are stored under indexed keys, so a two-item list
        // writes listSize 2, perfectName0, perfectShopId0, perfectName1 and perfectShopId1.
        edit.putInt("listSize", userInfo.getList().size());
        //保存完善信息
        for (int i = 0; i < userInfo.getList().size(); i++) {
            PerfectInfo perfectInfo = userInfo.getList().get(i);
            Log.i("LLLLLL",perfectInfo.getShopId()+"保存");
            edit.putString("perfectName" + i, perfectInfo.getName());
            edit.putString("perfectShopId"+i,perfectInfo.getShopId());
        }

        // commit writes synchronously, so the token read back below reflects this save; success
        // means a non-null token was stored.
        edit.commit();
        if (sp.getString("token", null) != null) {
            return true;
        } else {
            return false;
        }
    }

}
