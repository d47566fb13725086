/*
 * Holds one class of a teacher's course. getJson builds these from a JSON array, reading each
 * object's name, numeric id and student count and storing the numbers as strings.
 */
package com.zallebex.android.application.bean.course;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherClass implements Serializable{
    private String className;
    private String clazzId;
    private String studentCount;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClazzId() {
        return clazzId;
    }

    public void setClazzId(String clazzId) {
        this.clazzId = clazzId;
    }

    public String getStudentCount() {
        return studentCount;
    }

    public void setStudentCount(String studentCount) {
        this.studentCount = studentCount;
    }

    /**
     * Callers must pass a non-null array whose elements are all objects. The opt calls never
     * throw, so no JSONException handling is needed.
     */
    public static List<TeacherClass> getJson(JSONArray ja2){
        List<TeacherClass> list=new ArrayList<>();
        for (int i = 0; i <ja2.length() ; i++) {
            JSONObject object=ja2.optJSONObject(i);
            TeacherClass teacherClass=new TeacherClass();
            teacherClass.setClassName(object.optString("clazzName"));
            // optInt turns a missing or non-numeric value into 0 and accepts a numeric string. So
            // {"clazzId":"12"} gives "12", and a missing key gives "0".
            teacherClass.setClazzId(String.valueOf(object.optInt("clazzId")));
            teacherClass.setStudentCount(String.valueOf(object.optInt("studentCount")));
            list.add(teacherClass);
        }
        return list;
    }
}
