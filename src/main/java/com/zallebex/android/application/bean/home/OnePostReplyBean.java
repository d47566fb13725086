package com.zallebex.android.application.bean.home;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One reply under a post. createTime is the epoch milliseconds as a numeric string.
 */
public class OnePostReplyBean {
    private String content;
    private String createTime;
    private String userRealName;
    private String userAvatar;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUserRealName() {
        return userRealName;
    }

    public void setUserRealName(String userRealName) {
        this.userRealName = userRealName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    /**
     * Parses data.list {content, createTime, userRealName, userAvatar}, and data must be present.
     * A missing list or malformed JSON gives an empty list.
     */
    public static List<OnePostReplyBean> parseJson(String str) {
        List<OnePostReplyBean> list = new ArrayList<>();
        try {
            JSONObject jo1 = new JSONObject(str);
            JSONArray ja1 = jo1.optJSONObject("data").optJSONArray("list");
            if (ja1 != null) {
                for (int i = 0; i < ja1.length(); i++) {
                    JSONObject jo = ja1.optJSONObject(i);
                    OnePostReplyBean onePostReplyBean = new OnePostReplyBean();
                    onePostReplyBean.setContent(jo.optString("content"));
                    // Read as a number, so a missing time is "0" and Long.valueOf never fails on
                    // it.
                    onePostReplyBean.setCreateTime(String.valueOf(jo.optLong("createTime")));
                    onePostReplyBean.setUserRealName(jo.optString("userRealName"));
                    onePostReplyBean.setUserAvatar(jo.optString("userAvatar"));
                    list.add(onePostReplyBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
