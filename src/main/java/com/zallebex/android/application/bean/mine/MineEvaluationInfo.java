/*
 * Describes one evaluation entry: who wrote it, the class and course it concerns, its score, text
 * and formatted time. Two static parsers build lists of these with the same per-item mapping. One
 * starts from a whole response string via data.list, and the other from an array already
 * extracted, which MineEvaluation uses. A change to the key mapping has to be made in both to keep
 * them in step.
 */
package com.zallebex.android.application.bean.mine;

import com.zallebex.android.application.utils.MillisDateUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineEvaluationInfo {
    private String image;
    private String name;
    private String classes;
    private String oneStarScore;
    private String content;
    private String time;
    private String courseName;
    private String studentId;
    /**
     * Leaves image and studentId null; they get values only through their setters.
     */
    public MineEvaluationInfo(String name, String classes, String oneStarScore, String content, String time, String courseName) {
        this.name = name;
        this.classes = classes;
        this.oneStarScore = oneStarScore;
        this.content = content;
        this.time = time;
        this.courseName = courseName;
    }

    /**
     * Used by both parsers, which then fill every field through setters.
     */
    public MineEvaluationInfo() {
    }

    public String getImage() {
        return image;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClasses() {
        return classes;
    }

    public void setClasses(String classes) {
        this.classes = classes;
    }

    public String getOneStarScore() {
        return oneStarScore;
    }

    public void setOneStarScore(String oneStarScore) {
        this.oneStarScore = oneStarScore;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    /**
     * Requires data in the response. A missing data.list yields an empty list rather than an
     * exception, and malformed JSON is logged and also yields an empty list.
     */
    public static List<MineEvaluationInfo> parseJsonStr(String str) {
        // Created first so the JSON-error path still returns a non-null list.
        List<MineEvaluationInfo> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(str);
            JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("list");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    MineEvaluationInfo mineEvaluationInfo = new MineEvaluationInfo();
                    // createTime is read as text and parsed with Long.valueOf, so it must be a
                    // whole number. A missing key gives an empty string and a
                    // NumberFormatException that the JSONException catch does not stop.
                    mineEvaluationInfo.setTime(MillisDateUtils.getDate(Long.valueOf(object.optString("createTime"))));
                    mineEvaluationInfo.setContent(object.optString("content"));
                    // Server keys differ from field names: score goes to oneStarScore, studentName
                    // to name, studentAvatar to image, targetName to courseName and clazzName to
                    // classes.
                    mineEvaluationInfo.setOneStarScore(object.optString("score"));
                    mineEvaluationInfo.setName(object.optString("studentName"));
                    mineEvaluationInfo.setImage(object.optString("studentAvatar"));
                    mineEvaluationInfo.setStudentId(object.optString("studentId"));
                    mineEvaluationInfo.setCourseName(object.optString("targetName"));
                    mineEvaluationInfo.setClasses(object.optString("clazzName"));
                    list.add(mineEvaluationInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Same per-item mapping as parseJsonStr, starting from an array rather than a response string.
     * A null array gives an empty list, and since there is no try block, nothing here is caught.
     */
    public static List<MineEvaluationInfo> getJsonList(JSONArray jsonArray) {
        List<MineEvaluationInfo> list = new ArrayList<>();

        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                MineEvaluationInfo mineEvaluationInfo = new MineEvaluationInfo();
                // As in parseJsonStr, createTime must be a parseable long or NumberFormatException
                // reaches the caller.
                mineEvaluationInfo.setTime(MillisDateUtils.getDate(Long.valueOf(object.optString("createTime"))));
                mineEvaluationInfo.setContent(object.optString("content"));
                mineEvaluationInfo.setOneStarScore(object.optString("score"));
                mineEvaluationInfo.setName(object.optString("studentName"));
                mineEvaluationInfo.setImage(object.optString("studentAvatar"));
                mineEvaluationInfo.setStudentId(object.optString("studentId"));
                mineEvaluationInfo.setCourseName(object.optString("targetName"));
                mineEvaluationInfo.setClasses(object.optString("clazzName"));
                list.add(mineEvaluationInfo);
            }
        }
        return list;
    }
}
