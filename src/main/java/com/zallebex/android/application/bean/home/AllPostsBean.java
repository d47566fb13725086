package com.zallebex.android.application.bean.home;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of posts (a user's own, or another student's).
 */
public class AllPostsBean {
    private List<PostBean> postBeanList = new ArrayList<>();

    public List<PostBean> getPostBeanList() {
        return postBeanList;
    }

    public void setPostBeanList(List<PostBean> postBeanList) {
        this.postBeanList = postBeanList;
    }

    /**
     * Parses data.list of a whole reply through PostBean.getJson, and data must be present. The
     * list is never null: empty when list is absent or the JSON is malformed.
     */
    public static AllPostsBean getJsonBean(String str) {
        AllPostsBean allPostsBean = new AllPostsBean();
        try {
            JSONObject jo1 = new JSONObject(str);
            JSONArray ja1 = jo1.optJSONObject("data").optJSONArray("list");
            allPostsBean.setPostBeanList(PostBean.getJson(ja1));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return allPostsBean;
    }
}
