package com.zallebex.android.application.bean.mine;

import com.zallebex.android.application.bean.home.PostBean;
import com.zallebex.android.application.utils.MillisDateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One message: a notice (type 0 = system, any other = school), a reply, a private message or a
 * friend application. Serializable, as it goes into Intents ("message", "privateMessage").
 * applyType: 2 = accepted, 3 = ignored, anything else = pending.
 */
public class Message implements Serializable {
    private int type;
    private String title;
    private String content;
    private String author;
    private String time;
    private String startTime;
    private String friendId;
    private String friendName;
    private String friendAvatar;
    private int applyType;
    /** The topic a reply message belongs to ("topic", as in Reply). */
    private PostBean postBean;

    public int getType() {
        return type;
    }

    public void setType(int type) {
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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public String getFriendAvatar() {
        return friendAvatar;
    }

    public void setFriendAvatar(String friendAvatar) {
        this.friendAvatar = friendAvatar;
    }

    public int getApplyType() {
        return applyType;
    }

    public void setApplyType(int applyType) {
        this.applyType = applyType;
    }

    public PostBean getPostBean() {
        return postBean;
    }

    public void setPostBean(PostBean postBean) {
        this.postBean = postBean;
    }

    /**
     * Parses data.list of a whole reply, and data must be present. A missing list or malformed
     * JSON gives an empty list.
     */
    public static List<Message> getJsonBeans(String str) {
        List<Message> list = new ArrayList<>();
        try {
            JSONObject jo1 = new JSONObject(str);
            JSONArray ja1 = jo1.optJSONObject("data").optJSONArray("list");
            if (ja1 != null) {
                list.addAll(parseJson(ja1));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Parses [{type, title, content, author, createTime (ms), startTime (ms), friendId,
     * friendName, friendAvatar, applyType, topic{…}}]; ja must be non-null. createTime is
     * formatted with getDateTimeNoSeconds into time, startTime with getDateTimeNoSeconds too; missing
     * texts become "".
     * topic becomes the PostBean, as in Reply.
     */
    public static List<Message> parseJson(JSONArray ja) {
        List<Message> list = new ArrayList<>();
        for (int i = 0; i < ja.length(); i++) {
            JSONObject jo = ja.optJSONObject(i);
            Message message = new Message();
            message.setType(jo.optInt("type"));
            message.setTitle(jo.optString("title"));
            message.setContent(jo.optString("content"));
            message.setAuthor(jo.optString("author"));
            message.setTime(MillisDateUtils.getDateTimeNoSeconds(jo.optLong("createTime")));
            message.setStartTime(MillisDateUtils.getDateTimeNoSeconds(jo.optLong("startTime")));
            message.setFriendId(jo.optString("friendId"));
            message.setFriendName(jo.optString("friendName"));
            message.setFriendAvatar(jo.optString("friendAvatar"));
            message.setApplyType(jo.optInt("applyType"));
            message.setPostBean(PostBean.getJsonOneBean(jo.optJSONObject("topic")));
            list.add(message);
        }
        return list;
    }
}
