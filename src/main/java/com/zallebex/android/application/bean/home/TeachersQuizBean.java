package com.zallebex.android.application.bean.home;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A teacher the student can send a photo question to: id and name.
 */
public class TeachersQuizBean {
    private String teacherId;
    private String name;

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

    /**
     * Reads data.list {teacherId, name}. The caller checks no code, so a reply without data or
     * list, or malformed JSON, gives an empty list.
     */
    public static List<TeachersQuizBean> parseJson(String str) {
        List<TeachersQuizBean> list = new ArrayList<>();
        try {
            JSONObject jo2 = new JSONObject(str).optJSONObject("data");
            JSONArray ja1 = jo2 == null ? null : jo2.optJSONArray("list");
            if (ja1 != null) {
                for (int i = 0; i < ja1.length(); i++) {
                    JSONObject jo = ja1.optJSONObject(i);
                    TeachersQuizBean teachersQuizBean = new TeachersQuizBean();
                    teachersQuizBean.setTeacherId(jo.optString("teacherId"));
                    teachersQuizBean.setName(jo.optString("name"));
                    list.add(teachersQuizBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
