package com.zallebex.android.application.bean.home;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One of today's courses on the home page. Serializable, so it can go into an Intent ("course").
 */
public class HomeCourseBean implements Serializable {
    private String name;
    private String clazzName;
    private String startTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClazzName() {
        return clazzName;
    }

    public void setClazzName(String clazzName) {
        this.clazzName = clazzName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * Reads [{name, clazzName, startTime}]; ja must be non-null. startTime is kept as sent (the
     * lesson's "HH:mm").
     */
    public static List<HomeCourseBean> getJson(JSONArray ja) {
        List<HomeCourseBean> list = new ArrayList<>();
        for (int i = 0; i < ja.length(); i++) {
            JSONObject jo = ja.optJSONObject(i);
            HomeCourseBean homeCourseBean = new HomeCourseBean();
            homeCourseBean.setName(jo.optString("name"));
            homeCourseBean.setClazzName(jo.optString("clazzName"));
            homeCourseBean.setStartTime(jo.optString("startTime"));
            list.add(homeCourseBean);
        }
        return list;
    }
}
