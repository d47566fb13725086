/*
 * Maps the video entries in a response's data.list array to VideoMediaBean objects, one per array
 * element, in server order. Most values are copied as strings through optString, so absent keys
 * become empty strings. The two evaluation figures go through optInt and are turned back into
 * strings. The carousel list and message are never filled by the parser and stay null unless a
 * caller sets them.
 */
package com.zallebex.android.application.bean.home;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoMediaBean implements Serializable {
    private String clickCount;
    private String grade;
    private String imageUrl;
    private String minutes;
    private String name;
    private String price;
    private String subject;
    private String videoId;
    private String teacherName;
    private String videoUrl;
    private String teacherId;
    private boolean hasEvaluated;
    private String evaluateCount;
    private String evaluateScore;
    private String message;
    /**
     * Not set by parseJson; holds only what a caller assigns through the setter.
     */
    private List<HomeCarouselBean> carouselBeanList;

    public List<HomeCarouselBean> getCarouselBeanList() {
        return carouselBeanList;
    }

    public void setCarouselBeanList(List<HomeCarouselBean> carouselBeanList) {
        this.carouselBeanList = carouselBeanList;
    }

    public boolean isHasEvaluated() {
        return hasEvaluated;
    }

    public void setHasEvaluated(boolean hasEvaluated) {
        this.hasEvaluated = hasEvaluated;
    }

    public String getEvaluateCount() {
        return evaluateCount;
    }

    public void setEvaluateCount(String evaluateCount) {
        this.evaluateCount = evaluateCount;
    }

    public String getEvaluateScore() {
        return evaluateScore;
    }

    public void setEvaluateScore(String evaluateScore) {
        this.evaluateScore = evaluateScore;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getClickCount() {
        return clickCount;
    }

    public void setClickCount(String clickCount) {
        this.clickCount = clickCount;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getMinutes() {
        return minutes;
    }

    public void setMinutes(String minutes) {
        this.minutes = minutes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }


    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    /**
     * Requires data and data.list to be present; a present but empty list gives an empty result.
     * Only the initial JSONObject construction can throw JSONException here, so malformed JSON is
     * logged and an empty list comes back.
     */
    public static List<VideoMediaBean> parseJson(String str) {
        // Created before parsing so the JSON-error path still returns a non-null list.
        List<VideoMediaBean> videoMediaBeanList = new ArrayList<>();
        try {
            JSONObject jo1 = new JSONObject(str);
            JSONArray ja = jo1.optJSONObject("data").optJSONArray("list");
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.optJSONObject(i);
                VideoMediaBean videoMediaBean = new VideoMediaBean();
                // These values are stored exactly as optString renders them, so a numeric price
                // such as 12.5 is kept as the text "12.5".
                videoMediaBean.setClickCount(jo.optString("clickCount"));
                videoMediaBean.setGrade(jo.optString("grade"));
                videoMediaBean.setImageUrl(jo.optString("imageUrl"));
                videoMediaBean.setMinutes(jo.optString("minutes"));
                videoMediaBean.setName(jo.optString("name"));
                videoMediaBean.setPrice(jo.optString("price"));
                videoMediaBean.setSubject(jo.optString("subject"));
                videoMediaBean.setTeacherName(jo.optString("teacherName"));
                videoMediaBean.setVideoId(jo.optString("videoId"));
                videoMediaBean.setVideoUrl(jo.optString("videoUrl"));
                videoMediaBean.setTeacherId(jo.optString("teacherId"));
                // optBoolean yields false when hasEvaluated is missing, so a missing flag reads
                // the same as an explicit false.
                videoMediaBean.setHasEvaluated(jo.optBoolean("hasEvaluated"));
                // optInt gives 0 for a missing or non-numeric value and truncates fractions, so
                // the stored strings are always whole numbers: a score of 4.5 becomes "4" and an
                // absent count becomes "0".
                videoMediaBean.setEvaluateScore(String.valueOf(jo.optInt("evaluateScore")));
                videoMediaBean.setEvaluateCount(String.valueOf(jo.optInt("evaluateCount")));
                videoMediaBeanList.add(videoMediaBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return videoMediaBeanList;
    }
}
