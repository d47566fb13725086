/*
 * Turns the home-screen response string into one HomeBean. Code and message come from the top
 * level, and four lists come from the data object, each built by its element type's own parser.
 * Fields are filled one at a time in a fixed order, so a parse failure part way through leaves the
 * earlier fields set and the later ones null.
 */
package com.zallebex.android.application.bean.home;

import com.zallebex.android.application.bean.mine.Message;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeBean {
    private List<HomeCarouselBean> homeCarouselBeans;
    private String code;
    private String message;
    private List<Message> messages;
    private List<HomeCourseBean> homeCourseBeans;
    private List<PostBean> postBeans;

    public List<Message> getMessages() {
        return messages;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<HomeCourseBean> getHomeCourseBeans() {
        return homeCourseBeans;
    }

    public void setHomeCourseBeans(List<HomeCourseBean> homeCourseBeans) {
        this.homeCourseBeans = homeCourseBeans;
    }

    public List<HomeCarouselBean> getHomeCarouselBeans() {
        return homeCarouselBeans;
    }

    public void setHomeCarouselBeans(List<HomeCarouselBean> homeCarouselBeans) {
        this.homeCarouselBeans = homeCarouselBeans;
    }

    public List<PostBean> getPostBeans() {
        return postBeans;
    }

    public void setPostBeans(List<PostBean> postBeans) {
        this.postBeans = postBeans;
    }

    /**
     * The response must contain a data object. Code and message are read with optString, so a
     * missing key gives an empty string rather than null.
     */
    public static HomeBean getJsonBean(String str) {
        HomeBean homeBean = new HomeBean();
        try {
            JSONObject jo1 = new JSONObject(str);
            JSONObject jo2 = jo1.optJSONObject("data");
            homeBean.setCode(jo1.optString("code"));
            homeBean.setMessage(jo1.optString("message"));
            // banners and posts use optJSONArray, so when either key is absent a null array is
            // handed to the element parser.
            JSONArray ja1 = jo2.optJSONArray("banners");
            homeBean.setHomeCarouselBeans(HomeCarouselBean.getJson(ja1));

            // courses and notices use getJSONArray, which throws when the key is missing. For
            // example, with no courses key the catch below runs, and the returned bean keeps code,
            // message and carousel entries but has null courses, messages and posts.
            JSONArray ja2 = jo2.getJSONArray("courses");
            homeBean.setHomeCourseBeans(HomeCourseBean.getJson(ja2));

            JSONArray ja3 = jo2.getJSONArray("notices");
            homeBean.setMessages(Message.parseJson(ja3));

            JSONArray ja4 = jo2.optJSONArray("posts");
            homeBean.setPostBeans(PostBean.getJson(ja4));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return homeBean;
    }

}
