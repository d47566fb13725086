/*
 * Holds one teacher's profile read from a server reply. parseJson builds a new bean from the reply
 * text and copies each field of the "data" object into it through the setters. The getters then
 * expose the values. Counts and codes arrive as JSON numbers and are kept as decimal strings,
 * except goodRate, which is a double, and eduLevel, which is an int.
 */
package com.zallebex.android.application.bean.course;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A teacher's profile. subject, grade and eduLevel are the server's codes (TeacherHome turns
 * them into words); goodRate is a fraction from 0 to 1.
 */
public class TeacherDetailBean {
    private String name;
    private String avatar;
    /**
     * Holds the decimal text of an integer, so a visitCount of 1024 is kept as "1024". It is null
     * only when the reply fails to parse.
     */
    private String visitCount;
    private double goodRate;
    /**
     * Stays null when the reply has no "tags" array or fails to parse, so callers must check it
     * before iterating.
     */
    private List<Tags> tagsList;
    private String subject;
    private String grade;
    private String workYears;
    /**
     * Kept as the raw int, unlike subject and grade, which are stored as strings.
     */
    private int eduLevel;
    private String history;
    private String achievement;
    private String graduateCollege;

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

    public String getVisitCount() {
        return visitCount;
    }

    public void setVisitCount(String visitCount) {
        this.visitCount = visitCount;
    }

    public double getGoodRate() {
        return goodRate;
    }

    public void setGoodRate(double goodRate) {
        this.goodRate = goodRate;
    }

    public List<Tags> getTagsList() {
        return tagsList;
    }

    public void setTagsList(List<Tags> tagsList) {
        this.tagsList = tagsList;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getWorkYears() {
        return workYears;
    }

    public void setWorkYears(String workYears) {
        this.workYears = workYears;
    }

    public int getEduLevel() {
        return eduLevel;
    }

    public void setEduLevel(int eduLevel) {
        this.eduLevel = eduLevel;
    }

    public String getHistory() {
        return history;
    }

    public void setHistory(String history) {
        this.history = history;
    }

    public String getAchievement() {
        return achievement;
    }

    public void setAchievement(String achievement) {
        this.achievement = achievement;
    }

    public String getGraduateCollege() {
        return graduateCollege;
    }

    public void setGraduateCollege(String graduateCollege) {
        this.graduateCollege = graduateCollege;
    }

    /**
     * Parses the single object under "data" {name, avatar, visitCount, goodRate, tags[{name}],
     * subject, grade, workYears, eduLevel, history, achievement, graduateColledge}; data must be
     * present. The codes and counts are read as numbers, so a missing one is "0" (or 0). Without
     * "tags" the tag list stays null.
     */
    public static TeacherDetailBean parseJson(String str) {
        // Created before the try, so text that is not valid JSON still yields a bean: every String
        // field null, goodRate 0.0, eduLevel 0 and tagsList null.
        TeacherDetailBean teacherDetailBean = new TeacherDetailBean();
        try {
            // Only this constructor can throw JSONException, because the opt calls below return
            // defaults instead of throwing. The catch therefore covers malformed text alone and
            // never leaves a half-filled bean.
            JSONObject jo = new JSONObject(str).optJSONObject("data");
            teacherDetailBean.setName(jo.optString("name"));
            teacherDetailBean.setAvatar(jo.optString("avatar"));
            // optInt truncates a fractional number, so 12.7 is stored as "12".
            teacherDetailBean.setVisitCount(String.valueOf(jo.optInt("visitCount")));
            // The explicit default makes an absent or non-numeric goodRate 0.0 rather than the NaN
            // that optDouble(name) alone would return.
            teacherDetailBean.setGoodRate(jo.optDouble("goodRate", 0));
            JSONArray ja = jo.optJSONArray("tags");
            if (ja != null) {
                teacherDetailBean.setTagsList(Tags.getJson(ja));
            }
            teacherDetailBean.setSubject(String.valueOf(jo.optInt("subject")));
            teacherDetailBean.setGrade(String.valueOf(jo.optInt("grade")));
            teacherDetailBean.setWorkYears(String.valueOf(jo.optInt("workYears")));
            teacherDetailBean.setEduLevel(jo.optInt("eduLevel"));
            teacherDetailBean.setHistory(jo.optString("history"));
            teacherDetailBean.setAchievement(jo.optString("achievement"));
            // The key is read as "graduateColledge", which differs from the field name; the lookup
            // must use the reply's exact key.
            teacherDetailBean.setGraduateCollege(jo.optString("graduateColledge"));
        } catch (JSONException e) {
            // The error is only printed, and the default bean created above is returned.
            e.printStackTrace();
        }
        return teacherDetailBean;
    }
}
