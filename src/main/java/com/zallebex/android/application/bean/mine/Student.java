/*
 * Builds Student objects from JSON response text: getJsonBean fills every field from the single
 * object under "data", while getJsonBeanOne turns each entry of the array "data.list" into a
 * Student with only id, name, avatar and school name set. Raw values are stored as strings, except
 * that gender passes through getStringSex and grade through NumberToGrade.getGrade before being
 * stored. A JSONException while parsing is printed and the method still returns what it has built,
 * so callers get an object or list rather than an exception.
 */
package com.zallebex.android.application.bean.mine;

import com.zallebex.android.application.utils.NumberToGrade;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Student {
    private String studentId;
    private String gender;
    private String signature;
    private String grade;
    private String name;
    private String isFriend;
    private String avatar;
    private String schoolName;


    public Student() {
    }

    /**
     * Leaves gender and avatar null; the JSON factories below go through the setters instead of
     * this constructor.
     */
    public Student(String studentId, String grade, String name, String schoolName, String signature, String isFriend) {
        this.studentId = studentId;
        this.grade = grade;
        this.name = name;
        this.schoolName = schoolName;
        this.signature = signature;
        this.isFriend = isFriend;

    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(String isFriend) {
        this.isFriend = isFriend;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    //返回的data的数据
    public static Student getJsonBean(String msg)
    {
        // Created before parsing so that a JSONException still returns a Student, with whichever
        // fields were set before the failure and null for the rest.
        Student student=new Student();

        try {
            JSONObject jsonObject = new JSONObject(msg);
            JSONObject data_body = jsonObject.optJSONObject("data");
            // optString returns an empty string for an absent key, so a missing field becomes ""
            // rather than null here.
            student.setStudentId(data_body.optString("studentId"));
            // Gender is stored as a display word, not as the raw code; see getStringSex.
            student.setGender(getStringSex(data_body.optString("gender")));
            student.setSignature(data_body.optString("signature"));
            student.setGrade(NumberToGrade.getGrade(data_body.optString("grade")));
            student.setName(data_body.optString("name"));
            student.setIsFriend(data_body.optString("isFriend"));
            student.setAvatar(data_body.optString("avatar"));
            student.setSchoolName(data_body.optString("schoolName"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return student;
    }

    /**
     * 返回 data.list 里面的数据
     */
    public static List<Student> getJsonBeanOne(String msg) {
        List<Student> list = new ArrayList<Student>();
        try {
            JSONObject jsonObject = new JSONObject(msg);
            JSONObject data_body = jsonObject.optJSONObject("data");
            // A missing or non-array "list" gives null, which skips the loop and returns an empty
            // list.
            JSONArray list1 = data_body.optJSONArray("list");
            if (list1!=null){
                for (int i = 0; i < list1.length(); i++) {
                    // Only four fields are filled for list entries; gender, signature, grade and
                    // isFriend stay null.
                    Student student=new Student();
                    JSONObject optJSONObject = list1.optJSONObject(i);
                    student.setStudentId(optJSONObject.optString("studentId"));
                    student.setName(optJSONObject.optString("name"));
                    student.setAvatar(optJSONObject.optString("avatar"));
                    student.setSchoolName(optJSONObject.optString("schoolName"));
                    list.add(student);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Maps the code "2" to "女" and everything else, including null, "" or "1", to "男"; calling
     * equals on the constant keeps a null argument from throwing.
     */
    public static String getStringSex(String se) {
        return "2".equals(se)?"女":"男";
    }
}
