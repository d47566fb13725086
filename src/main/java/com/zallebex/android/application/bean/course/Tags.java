package com.zallebex.android.application.bean.course;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One tag (a short label) of a teacher.
 */
public class Tags {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * ja must be non-null and each entry an object {name}.
     */
    public static List<Tags> getJson(JSONArray ja) {
        List<Tags> list = new ArrayList<>();
        for (int i = 0; i < ja.length(); i++) {
            JSONObject object = ja.optJSONObject(i);
            Tags tags = new Tags();
            tags.setName(object.optString("name"));
            list.add(tags);
        }
        return list;
    }
}
