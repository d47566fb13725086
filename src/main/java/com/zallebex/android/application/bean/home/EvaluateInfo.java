package com.zallebex.android.application.bean.home;

import com.zallebex.android.application.utils.MillisDateUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One student's comment on a video: who, when, how many stars and what was said.
 */
public class EvaluateInfo {
    private String studentName;
    private String studentAvatar;
    private String content;
    private String createTime;
    private String score;

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getStudentAvatar() {
        return studentAvatar;
    }

    public void setStudentAvatar(String studentAvatar) {
        this.studentAvatar = studentAvatar;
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

    /**
     * Parses data.list {studentName, studentAvatar, content, createTime (ms), score}, and data
     * must be present. createTime is stored formatted by getDateTimeNoSeconds, score as the whole
     * number of stars ("0" when missing). A missing list or malformed JSON gives an empty list.
     */
    public static List<EvaluateInfo> getJsonData(String str) {
        List<EvaluateInfo> list = new ArrayList<>();
        try {
            JSONObject jo1 = new JSONObject(str);
            JSONArray ja1 = jo1.optJSONObject("data").optJSONArray("list");
            if (ja1 != null) {
                for (int i = 0; i < ja1.length(); i++) {
                    JSONObject jo = ja1.optJSONObject(i);
                    EvaluateInfo evaluateInfo = new EvaluateInfo();
                    evaluateInfo.setStudentName(jo.optString("studentName"));
                    evaluateInfo.setStudentAvatar(jo.optString("studentAvatar"));
                    evaluateInfo.setContent(jo.optString("content"));
                    evaluateInfo.setCreateTime(MillisDateUtils.getDateTimeNoSeconds(jo.optLong("createTime")));
                    evaluateInfo.setScore(String.valueOf(jo.optInt("score")));
                    list.add(evaluateInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
