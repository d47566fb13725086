/*
 * Turns a server reply into a list of friends. getJsonBeans parses the whole reply and walks
 * data.list, copying each object's four string fields into a new FriendInfo through the setters,
 * in array order.
 */
package com.zallebex.android.application.bean.mine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One of the user's friends (a student): id, name, avatar and school.
 */
public class FriendInfo {
    private String friendId;
    private String name;
    private String avatar;
    private String schoolName;

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    /**
     * Parses data.list {friendId, name, avatar, schoolName}, and data must be present. A missing
     * list or malformed JSON gives an empty list, never null.
     */
    public static List<FriendInfo> getJsonBeans(String msg) {
        List<FriendInfo> list = new ArrayList<FriendInfo>();
        try {
            JSONObject jsonObject = new JSONObject(msg);
            // Without "data", optJSONObject returns null and the chained call throws
            // NullPointerException, which the JSONException catch does not handle.
            JSONArray list1 = jsonObject.optJSONObject("data").optJSONArray("list");
            if (list1 != null) {
                for (int i = 0; i < list1.length(); i++) {
                    // Each entry must be a JSON object, because optJSONObject gives null for any
                    // other value.
                    JSONObject optJSONObject = list1.optJSONObject(i);
                    FriendInfo friendInfo = new FriendInfo();
                    // optString turns a numeric friendId such as 42 into "42", and an absent key
                    // into "".
                    friendInfo.setFriendId(optJSONObject.optString("friendId"));
                    friendInfo.setName(optJSONObject.optString("name"));
                    friendInfo.setAvatar(optJSONObject.optString("avatar"));
                    friendInfo.setSchoolName(optJSONObject.optString("schoolName"));
                    list.add(friendInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
