/*
 * Pairs a reply's text and formatted time with the post it answers, and parses a response's
 * data.list into such pairs. Each list element supplies content and createTime directly, while its
 * topic object is parsed by PostBean.getJsonOneBean.
 */
package com.zallebex.android.application.bean.mine;

import com.zallebex.android.application.bean.home.PostBean;
import com.zallebex.android.application.utils.MillisDateUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Reply {
    private String time;
    private String info;

    private PostBean postBean;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public PostBean getPostBean() {
        return postBean;
    }

    public void setPostBean(PostBean postBean) {
        this.postBean = postBean;
    }

    /**
     * Stores the three values as given. The parser uses the no-argument constructor below instead
     * and fills fields through setters.
     */
    public Reply(String time, String info, PostBean postBean) {
        this.time = time;
        this.info = info;
        this.postBean = postBean;
    }

    public Reply() {
    }

    public static List<Reply> getJsonBean(String str) {
        List<Reply> list = new ArrayList<>();
        try {
            JSONObject jo1 = new JSONObject(str);
            // data must be present. A missing list gives an empty result, and malformed JSON is
            // logged with an empty list returned.
            JSONArray ja1 = jo1.optJSONObject("data").optJSONArray("list");
            if(ja1!=null){
                for (int i = 0; i < ja1.length(); i++) {
                    Reply reply = new Reply();
                    JSONObject jo3 = ja1.optJSONObject(i);
                    // When "topic" is absent, optJSONObject gives null and that null is passed to
                    // getJsonOneBean.
                    reply.setPostBean(PostBean.getJsonOneBean(jo3.optJSONObject("topic")));
                    reply.setInfo(jo3.optString("content"));
                    // createTime must be a whole number as text; otherwise Long.valueOf throws
                    // NumberFormatException, which the JSONException catch does not handle.
                    reply.setTime(MillisDateUtils.getDateTime(Long.valueOf(jo3.optString("createTime"))));
                    list.add(reply);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
