/*
 * Describes one question and its answer, and turns a response's data.list array into Question
 * objects. Both parsers run the same per-item steps: copy the string fields, derive state from
 * answerTime and type from imageUrl, and format createTime through MillisDateUtils. They differ in
 * date format, element order and whether answerImageUrl is filled. Each answerTime is also written
 * to the Android log under the tag JSONTIMETEST.
 */
package com.zallebex.android.application.bean.mine;

import android.util.Log;

import com.zallebex.android.application.utils.MillisDateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Question implements Serializable {
    /**
     * Only getJsonBean fills this; objects from getJsonBean2 or the long constructor leave it
     * null.
     */
    private String answerImageUrl;

    public String getAnswerImageUrl() {
        return answerImageUrl;
    }

    public void setAnswerImageUrl(String answerImageUrl) {
        this.answerImageUrl = answerImageUrl;
    }

    /**
     * Package-private, so outside this package Questions come from the parsers or the long
     * constructor. The int fields start at 0 and the strings at null until set.
     */
    Question() {
    }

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

    /*
    * type 文本 类型 0 为 带图片
    * 1 为不带图片
    * state 状态 answerTime 为 "0" 时为 0
    * 其他为 1
    * */
    private int type;
    /**
     * The parsers only ever store 0 or 1 in state and type; the long constructor takes any int.
     */
    private int state;
    private String title;
    private String time;
    private String questionId;
    private String teacherId;
    private String answerContent;
    private String imageUrl;
    private String teacherName;
    private String content;
    private String teacherAvatar;
    private String studentName;
    private String studentAvatar;
    /**
     * Kept as the raw string from the response. state is derived from it only while parsing, and
     * setAnswerTime does not update state.
     */
    private String answerTime;

    public String getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(String answerTime) {
        this.answerTime = answerTime;
    }


    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTeacherAvatar() {
        return teacherAvatar;
    }

    public void setTeacherAvatar(String teacherAvatar) {
        this.teacherAvatar = teacherAvatar;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Does not set studentName, studentAvatar or answerImageUrl; they stay null unless set
     * afterwards.
     */
    public Question(int type, int state, String title, String time, String questionId, String teacherId, String answerContent, String imageUrl, String teacherName, String content, String teacherAvatar,String answerTime) {
        this.type = type;
        this.state = state;
        this.title = title;
        this.time = time;
        this.questionId = questionId;
        this.teacherId = teacherId;
        this.answerContent = answerContent;
        this.imageUrl = imageUrl;
        this.teacherName = teacherName;
        this.content = content;
        this.teacherAvatar = teacherAvatar;
        this.answerTime=answerTime;
    }

    /**
     * Parses data.list in server order, and data must be present. Time is formatted with
     * getDateTimeNoSeconds, and answerImageUrl is filled. Returns an empty list when list is absent.
     */
    public static List<Question> getJsonBean(String str) {
        // Created before parsing so a JSONException still returns a list, possibly empty.
        List<Question> list = new ArrayList<>();
        try {
            JSONObject jo1 = new JSONObject(str);
            JSONObject jo2 = jo1.optJSONObject("data");
            JSONArray ja1 = jo2.optJSONArray("list");
                if (ja1!= null) {
                for (int i = 0; i < ja1.length(); i++) {
                    // getJSONObject throws when an element is not an object. The catch then
                    // returns the questions built so far, so one bad entry cuts the list short at
                    // that point.
                    JSONObject jo3 = ja1.getJSONObject(i);
                    Question question = new Question();
                    question.setQuestionId(jo3.optString("questionId"));
                    question.setTeacherId(jo3.optString("teacherId"));
                    question.setAnswerContent(jo3.optString("answerContent"));
                    question.setAnswerTime(jo3.optString("answerTime"));
                    Log.i("JSONTIMETEST", jo3.optString("answerTime"));
                    // Only the exact text "0" counts as unanswered. A missing answerTime gives an
                    // empty string and so state 1, while a numeric 0 renders as "0" through
                    // optString and gives state 0.
                    if ("0".equals(jo3.optString("answerTime"))) {
                        question.setState(0);
                    } else {
                        question.setState(1);
                    }
                    question.setTeacherName(jo3.optString("teacherName"));
                    // createTime must be a whole number in text form. An empty or non-numeric
                    // value throws NumberFormatException, which escapes the JSONException catch
                    // and ends the whole parse.
                    question.setTime(MillisDateUtils.getDateTimeNoSeconds(Long.valueOf((jo3.optString("createTime")))));
                    String imageUrl = jo3.optString("imageUrl");
                    question.setImageUrl(imageUrl);
                    // A missing imageUrl gives an empty string from optString, so it is treated as
                    // a question without a picture (type 1), the same as an explicit empty value.
                    if (imageUrl.length() == 0) {
                        question.setType(1);
                    } else question.setType(0);
                    question.setTitle(jo3.optString("title"));
                    question.setContent(jo3.optString("content"));
                    question.setTeacherAvatar(jo3.optString("teacherAvatar"));
                    question.setAnswerImageUrl(jo3.optString("answerImageUrl"));
                    list.add(question);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Same mapping as getJsonBean, with these differences: data.list must be present, time uses
     * getDateTime rather than getDateTimeNoSeconds, and answerImageUrl is left unset. The order is
     * reversed, so server [a, b, c] becomes [c, b, a].
     */
    public static List<Question> getJsonBean2(String str) {
        List<Question> list = new ArrayList<>();
        try {
            JSONObject jo1 = new JSONObject(str);
            JSONObject jo2 = jo1.optJSONObject("data");
            JSONArray ja1 = jo2.optJSONArray("list");

            // Walking from the last index down to 0 builds the reversed order. With an empty array
            // the loop body never runs and an empty list comes back.
            for (int i = ja1.length() - 1; i > -1; i--) {
                // A non-object element throws here and the list so far is returned. In this order,
                // that list holds the entries that come after the bad one in server order.
                JSONObject jo3 = ja1.getJSONObject(i);
                Question question = new Question();
                question.setQuestionId(jo3.optString("questionId"));
                question.setTeacherId(jo3.optString("teacherId"));
                question.setAnswerContent(jo3.optString("answerContent"));
                question.setAnswerTime(jo3.optString("answerTime"));
                Log.i("JSONTIMETEST", jo3.optString("answerTime"));
                if ("0".equals(jo3.optString("answerTime"))) {
                    question.setState(0);
                } else {
                    question.setState(1);
                }
                question.setTeacherName(jo3.optString("teacherName"));
                // createTime has the same requirement here: a non-numeric value throws
                // NumberFormatException out of the method.
                question.setTime(MillisDateUtils.getDateTime(Long.valueOf(jo3.optString("createTime"))));
                String imageUrl = jo3.optString("imageUrl");
                question.setImageUrl(imageUrl);
                if (imageUrl.length() == 0) {
                    question.setType(1);
                } else question.setType(0);
                question.setTitle(jo3.optString("title"));
                question.setContent(jo3.optString("content"));
                question.setTeacherAvatar(jo3.optString("teacherAvatar"));
                list.add(question);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
