package com.zallebex.android.application.bean.home;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One reply in the thread under an answered question. As in Question, type 0 has a picture
 * (imageUrl) and type 1 is text only. createTime is the epoch milliseconds as a numeric string.
 */
public class QuestionAnswer {
    private int type;
    private String content;
    private String imageUrl;
    private String userRealName;
    private String userAvatar;
    private String createTime;

    public QuestionAnswer() {
    }

    public QuestionAnswer(int type, String content, String imageUrl, String userRealName, String userAvatar, String createTime) {
        this.type = type;
        this.content = content;
        this.imageUrl = imageUrl;
        this.userRealName = userRealName;
        this.userAvatar = userAvatar;
        this.createTime = createTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Parses data.list {content, imageUrl, userRealName, userAvatar, createTime (ms)} in server
     * order, and data must be present. imageUrl is "" when there is no picture. A missing list or
     * malformed JSON gives an empty list.
     */
    public static List<QuestionAnswer> parseJsonData(String str) {
        List<QuestionAnswer> list = new ArrayList<>();
        try {
            JSONObject jo1 = new JSONObject(str);
            JSONArray ja1 = jo1.optJSONObject("data").optJSONArray("list");
            if (ja1 != null) {
                for (int i = 0; i < ja1.length(); i++) {
                    JSONObject jo = ja1.optJSONObject(i);
                    QuestionAnswer questionAnswer = new QuestionAnswer();
                    questionAnswer.setContent(jo.optString("content"));
                    String imageUrl = jo.optString("imageUrl");
                    questionAnswer.setImageUrl(imageUrl);
                    questionAnswer.setType(imageUrl.length() == 0 ? 1 : 0);
                    questionAnswer.setUserRealName(jo.optString("userRealName"));
                    questionAnswer.setUserAvatar(jo.optString("userAvatar"));
                    questionAnswer.setCreateTime(String.valueOf(jo.optLong("createTime")));
                    list.add(questionAnswer);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
