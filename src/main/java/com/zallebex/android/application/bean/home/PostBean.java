package com.zallebex.android.application.bean.home;

import com.zallebex.android.application.bean.mine.ImageInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One post (topic) of the school circle. It is Serializable (Intent extra "postbean"), so its
 * images are too. type is the raw key (share, vent, experience, subject, askForHelp, discuss)
 * and createTime the epoch milliseconds as a numeric string.
 */
public class PostBean implements Serializable {
    private int postId;
    private int parentId;
    private int userId;
    private String type;
    private String title;
    private String content;
    private String createTime;
    private int replyCount;
    private String userAvatar;
    private String userRealName;
    private List<ImageInfo> imageInfoList;

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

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

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getUserRealName() {
        return userRealName;
    }

    public void setUserRealName(String userRealName) {
        this.userRealName = userRealName;
    }

    public List<ImageInfo> getImageInfoList() {
        return imageInfoList;
    }

    public void setImageInfoList(List<ImageInfo> imageInfoList) {
        this.imageInfoList = imageInfoList;
    }

    /**
     * Parses data.list of a whole reply, and data must be present. A missing list or malformed
     * JSON gives an empty list.
     */
    public static List<PostBean> parseJson(String str) {
        List<PostBean> list = new ArrayList<>();
        try {
            JSONObject jo1 = new JSONObject(str);
            JSONArray ja1 = jo1.optJSONObject("data").optJSONArray("list");
            list.addAll(getJson(ja1));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Parses an array of posts. A null array gives an empty list, never null.
     */
    public static List<PostBean> getJson(JSONArray ja) {
        List<PostBean> list = new ArrayList<>();
        if (ja != null) {
            for (int i = 0; i < ja.length(); i++) {
                list.add(getJsonOneBean(ja.optJSONObject(i)));
            }
        }
        return list;
    }

    /**
     * Parses one post object {postId, parentId, userId, type, title, content, createTime,
     * replyCount, userAvatar, userRealName, imageList[]}. A null object gives a post with empty
     * texts, zero ids and createTime "0", so callers always get a bean.
     */
    public static PostBean getJsonOneBean(JSONObject jo) {
        if (jo == null) {
            jo = new JSONObject();
        }
        PostBean postBean = new PostBean();
        postBean.setPostId(jo.optInt("postId"));
        postBean.setParentId(jo.optInt("parentId"));
        postBean.setUserId(jo.optInt("userId"));
        postBean.setType(jo.optString("type"));
        postBean.setTitle(jo.optString("title"));
        postBean.setContent(jo.optString("content"));
        // Read as a number, so a missing time is "0" and Long.valueOf never fails on it.
        postBean.setCreateTime(String.valueOf(jo.optLong("createTime")));
        postBean.setReplyCount(jo.optInt("replyCount"));
        postBean.setUserAvatar(jo.optString("userAvatar"));
        postBean.setUserRealName(jo.optString("userRealName"));
        postBean.setImageInfoList(ImageInfo.getTestImageList(jo.optJSONArray("imageList")));
        return postBean;
    }
}
