/*
 * Holds one student's evaluation entry, parsed by getJson from the data.list array of a JSON
 * response. Each entry's creation time is a millisecond number, formatted through
 * MillisDateUtils.getDateTimeNoSeconds. The numeric score and student id are stored as strings.
 * When the string is not a JSON object, the stack trace is printed and an empty list is returned.
 */
package com.zallebex.android.application.bean.course;

import com.zallebex.android.application.utils.MillisDateUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherEstimate{
    private String clazzName;
    private String content;
    private String createTime;
    private String  score;
    private String studentAvatar;
    private String studentId;
    private String targetName;
    private String studentName;

    public String getClazzName() {
        return clazzName;
    }

    public void setClazzName(String clazzName) {
        this.clazzName = clazzName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getStudentAvatar() {
        return studentAvatar;
    }

    public void setStudentAvatar(String studentAvatar) {
        this.studentAvatar = studentAvatar;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public static List<TeacherEstimate> getJson(String jsonString){
        List<TeacherEstimate> list=new ArrayList<>();
        try {
            JSONObject jo=new JSONObject(jsonString);
            JSONObject jo2=jo.optJSONObject("data");
            JSONObject jo2_1=jo2.optJSONObject("stat");
            JSONArray ja1=jo2.optJSONArray("list");
            // data and data.list must both be present, because the loop reads the array's length
            // directly.
            for (int i = 0; i < ja1.length(); i++) {
                TeacherEstimate teacherEstimate=new TeacherEstimate();
                JSONObject jo1=ja1.optJSONObject(i);
                teacherEstimate.setClazzName(jo1.optString("clazzName"));
                teacherEstimate.setContent(jo1.optString("content"));
                // optLong gives 0 for a missing or non-numeric createTime, so such an entry is
                // formatted from the value 0 rather than skipped.
                String createTime=MillisDateUtils.getDateTimeNoSeconds(jo1.optLong("createTime"));
                teacherEstimate.setCreateTime(createTime);
                // optInt turns a missing score into 0, stored as "0". A score of 4.5 becomes "4",
                // because the double is cut down to an int.
                teacherEstimate.setScore(String.valueOf(jo1.optInt("score")));
                teacherEstimate.setStudentAvatar(jo1.optString("studentAvatar"));
                // Student ids also go through optInt, so a missing id is stored as "0".
                teacherEstimate.setStudentId(String.valueOf(jo1.optInt("studentId")));
                teacherEstimate.setStudentName(jo1.optString("studentName"));
                teacherEstimate.setTargetName(jo1.optString("targetName"));
                list.add(teacherEstimate);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }


}
