/*
 * Models one teacher as three strings and builds a list of them from a server reply: getJsonBeans
 * reads the list array inside the data object and copies teacherId, name and avatar from each
 * entry into a new Teacher, keeping array order.
 */
package com.zallebex.android.application.bean.mine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One of the user's teachers: id, name and avatar.
 */
public class Teacher {
    private String teacherId;
    private String name;
    private String avatar;

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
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

    /**
     * Parses data.list {teacherId, name, avatar}, and data must be present. A missing list or
     * malformed JSON gives an empty list, never null.
     */
    public static List<Teacher> getJsonBeans(String msg) {
        // Created before the try, so when the JSONObject constructor throws on malformed text the
        // method still returns this list, empty.
        List<Teacher> list = new ArrayList<Teacher>();
        try {
            JSONObject jsonObject = new JSONObject(msg);
            JSONArray list1 = jsonObject.optJSONObject("data").optJSONArray("list");
            if (list1 != null) {
                for (int i = 0; i < list1.length(); i++) {
                    JSONObject optJSONObject = list1.optJSONObject(i);
                    Teacher teacher = new Teacher();
                    // optString returns an empty string for a missing key, so a Teacher filled
                    // here holds no null fields.
                    teacher.setTeacherId(optJSONObject.optString("teacherId"));
                    teacher.setName(optJSONObject.optString("name"));
                    teacher.setAvatar(optJSONObject.optString("avatar"));
                    list.add(teacher);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
