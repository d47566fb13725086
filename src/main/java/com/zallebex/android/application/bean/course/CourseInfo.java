/*
 * Carries one course's display fields and turns the data.list array of a JSON response into
 * CourseInfo lists, using four static parsers for four response shapes. getJsonBean and
 * getDateCourseList format start and end dates from millisecond numbers through MillisDateUtils;
 * getDateCourseList also adds the evaluation flag and the class-course id. getRecommendCourseList
 * keeps dates as raw strings and reads price, tags and room fields. getTeacherCourseList nests
 * each course's classes as TeacherClass objects. When the string is not a JSON object, each parser
 * prints the stack trace and returns an empty list.
 */
package com.zallebex.android.application.bean.course;

import com.zallebex.android.application.utils.MillisDateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable, and so are the TeacherClass entries it may hold, so the whole object together with
 * its class list can be serialized.
 */
public class CourseInfo implements Serializable{
    public String courseName;
    public String courseDesc;
    /**
     * Time holds a class-time string. The first two parsers fill it from the "startTime" key; the
     * recommend and teacher parsers fill it from "courseTime".
     */
    public String Time;
    public String classAddress;
    public String classTime;
    public String startTime;
    public String endTime;
    public String teacherName;
    public String myClass;
    public String studentNumber;
    public String score;
    public String courseId;
    public String teacherId;
    public String courseImageUrl;
    public String clazzId;
    /**
     * Of the parsers, only getRecommendCourseList fills room_id, roomName, tags, courseCount,
     * price and courseAdId. The other parsers and all constructors leave them null.
     */
    private String room_id;
    private String roomName;
    private String tags;
    private String courseCount;
    private String price;
    private String courseAdId;
    /**
     * clazzCourseId and hasEvaluated are set only by getDateCourseList and stay null everywhere
     * else.
     */
    public String clazzCourseId;
    public String hasEvaluated;

    /**
     * Stays null unless getTeacherCourseList finds a non-empty clazzList; read with a null check.
     */
    private List<TeacherClass> teacherClassList;

    /**
     * Returns the stored list itself, so changes made through it affect this course.
     */
    public List<TeacherClass> getTeacherClassList() {
        return teacherClassList;
    }

    public void setTeacherClassList(List<TeacherClass> teacherClassList) {
        this.teacherClassList = teacherClassList;
    }

    /**
     * Fills the schedule, class and score fields. courseDesc, courseId, teacherId, courseImageUrl
     * and clazzId stay null.
     */
    public CourseInfo(String courseName, String time, String classAddress, String classTime, String startTime, String endTime, String teacherName, String myClass, String studentNumber, String score) {
        this.courseName = courseName;
        Time = time;
        this.classAddress = classAddress;
        this.classTime = classTime;
        this.startTime = startTime;
        this.endTime = endTime;
        this.teacherName = teacherName;
        this.myClass = myClass;
        this.studentNumber = studentNumber;
        this.score = score;
    }

    /**
     * Same as the ten-argument constructor except for score, which stays null.
     */
    public CourseInfo(String courseName, String time, String classAddress, String classTime, String startTime, String endTime, String teacherName, String myClass, String studentNumber) {
        this.courseName = courseName;
        Time = time;
        this.classAddress = classAddress;
        this.classTime = classTime;
        this.startTime = startTime;
        this.endTime = endTime;
        this.teacherName = teacherName;
        this.myClass = myClass;
        this.studentNumber = studentNumber;
    }

    /**
     * The only constructor that also takes the description, the course, teacher and class ids and
     * the image URL. These are mixed in with the schedule fields, and every argument is a String,
     * so arguments passed in the wrong order still compile.
     */
    public CourseInfo(String courseName, String courseDesc,String courseId, String time, String classAddress, String classTime, String startTime, String endTime, String teacherName,String teacherId,String courseImageUrl,String myClass,String clazzId, String studentNumber, String score) {
        this.courseName = courseName;
        this.courseDesc=courseDesc;
        this.courseId = courseId;
        Time = time;
        this.classAddress = classAddress;
        this.classTime = classTime;
        this.startTime = startTime;
        this.endTime = endTime;
        this.teacherName = teacherName;
        this.teacherId = teacherId;
        this.courseImageUrl = courseImageUrl;
        this.myClass = myClass;
        this.clazzId = clazzId;
        this.studentNumber = studentNumber;
        this.score = score;
    }

    public String getHasEvaluated() {
        return hasEvaluated;
    }

    public void setHasEvaluated(String hasEvaluated) {
        this.hasEvaluated = hasEvaluated;
    }

    public String getClazzCourseId() {
        return clazzCourseId;
    }

    public void setClazzCourseId(String clazzCourseId) {
        this.clazzCourseId = clazzCourseId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    /**
     * Every parser uses this constructor and then fills the fields through setters.
     */
    public CourseInfo() {

    }
    public String getScore() {
        return score;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getCourseImageUrl() {
        return courseImageUrl;
    }

    public void setCourseImageUrl(String courseImageUrl) {
        this.courseImageUrl = courseImageUrl;
    }

    public String getClazzId() {
        return clazzId;
    }

    public void setClazzId(String clazzId) {
        this.clazzId = clazzId;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getClassAddress() {
        return classAddress;
    }

    public void setClassAddress(String classAddress) {
        this.classAddress = classAddress;
    }

    public String getClassTime() {
        return classTime;
    }

    public void setClassTime(String classTime) {
        this.classTime = classTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getMyClass() {
        return myClass;
    }

    public void setMyClass(String myClass) {
        this.myClass = myClass;
    }

    public String getStudentNumber() {
        return studentNumber;
    }

    public void setStudentNumber(String studentNumber) {
        this.studentNumber = studentNumber;
    }

    public String getCourseDesc() {
        return courseDesc;
    }

    public void setCourseDesc(String courseDesc) {
        this.courseDesc = courseDesc;
    }

    /**
     * Parses a course list with formatted start and end dates, taking the student count, class id
     * and class name from each entry.
     */
    public static List<CourseInfo> getJsonBean(String jsonString) {
        List<CourseInfo> courseList = new ArrayList<>();
        try {
            // data must be present. optJSONArray gives null when "list" is missing or is not an
            // array, and the check below turns that into an empty result.
            JSONArray ja1 = new JSONObject(jsonString).optJSONObject("data").optJSONArray("list");
            if (ja1 != null) {
                for (int i = 0; i < ja1.length(); i++) {
                    // optJSONObject gives null for an element that is not an object, so every
                    // element of list has to be a JSON object.
                    JSONObject jo3 = ja1.optJSONObject(i);
                    CourseInfo courseInfo = new CourseInfo();
                    courseInfo.setStudentNumber(jo3.optString("studentCount"));
                    courseInfo.setCourseDesc(jo3.optString("courseDesc"));
                    courseInfo.setTeacherName(jo3.optString("teacherName"));
                    String endDate = jo3.optString("endDate");
                    // endDate arrives as a digit string and is parsed to a long before
                    // MillisDateUtils.getDate formats it.
                    courseInfo.setEndTime(MillisDateUtils.getDate(Long.valueOf(endDate)));
                    courseInfo.setCourseName(jo3.optString("courseName"));
                    String startDate = jo3.optString("startDate");
                    // startDate must also be present and all digits. Long.valueOf turns "86400000"
                    // into 86400000L, but rejects an empty string with NumberFormatException
                    // rather than JSONException.
                    courseInfo.setStartTime(MillisDateUtils.getDate(Long.valueOf(startDate)));
                    courseInfo.setTeacherId(jo3.optString("teacherId"));

                    courseInfo.setCourseImageUrl(jo3.optString("courseImageUrl"));
                    courseInfo.setClazzId(jo3.optString("clazzId"));
                    courseInfo.setMyClass(jo3.optString("clazzName"));
                    courseInfo.setCourseId(jo3.optString("courseId"));
                    courseInfo.setClassAddress(jo3.optString("location"));
                    // The "startTime" key feeds Time, while the startTime field holds the
                    // formatted startDate.
                    courseInfo.setTime(jo3.optString("startTime"));

                    // Entries are added in array order, so the result keeps the order of the
                    // response.
                    courseList.add(courseInfo);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return courseList;
    }


    /**
     * Same mapping as getJsonBean, plus hasEvaluated and clazzCourseId, which getJsonBean leaves
     * null.
     */
    public static List<CourseInfo> getDateCourseList(String jsonString) {
        List<CourseInfo> courseList = new ArrayList<>();
        try {
            JSONArray ja1 = new JSONObject(jsonString).optJSONObject("data").optJSONArray("list");
            if (ja1 != null) {
                for (int i = 0; i < ja1.length(); i++) {
                    JSONObject jo3 = ja1.optJSONObject(i);
                    CourseInfo courseInfo = new CourseInfo();
                    courseInfo.setStudentNumber(jo3.optString("studentCount"));
                    courseInfo.setCourseDesc(jo3.optString("courseDesc"));
                    courseInfo.setTeacherName(jo3.optString("teacherName"));
                    String endDate = jo3.optString("endDate");
                    courseInfo.setEndTime(MillisDateUtils.getDate(Long.valueOf(endDate)));
                    courseInfo.setCourseName(jo3.optString("courseName"));
                    String startDate = jo3.optString("startDate");
                    courseInfo.setStartTime(MillisDateUtils.getDate(Long.valueOf(startDate)));
                    courseInfo.setTeacherId(jo3.optString("teacherId"));

                    courseInfo.setCourseImageUrl(jo3.optString("courseImageUrl"));
                    courseInfo.setClazzId(jo3.optString("clazzId"));
                    courseInfo.setMyClass(jo3.optString("clazzName"));
                    // Kept as the raw string; a missing key gives an empty string.
                    courseInfo.setHasEvaluated(jo3.optString("hasEvaluated"));
                    courseInfo.setClazzCourseId(jo3.optString("clazzCourseId"));
                    courseInfo.setCourseId(jo3.optString("courseId"));
                    courseInfo.setClassAddress(jo3.optString("location"));
                    courseInfo.setTime(jo3.optString("startTime"));

                    courseList.add(courseInfo);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return courseList;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getCourseCount() {
        return courseCount;
    }

    public void setCourseCount(String courseCount) {
        this.courseCount = courseCount;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCourseAdId() {
        return courseAdId;
    }

    public void setCourseAdId(String courseAdId) {
        this.courseAdId = courseAdId;
    }

    /**
     * Reads differently shaped entries: the name comes from "name", the description from
     * "description" and the image from "imageUrl". No class id or class name is read.
     */
    public static List<CourseInfo> getRecommendCourseList(String jsonString){
        List<CourseInfo> courseList=new ArrayList<>();

        try {
            JSONArray ja1=new JSONObject(jsonString).optJSONObject("data").optJSONArray("list");
            if (ja1!=null){
                for (int i = 0; i < ja1.length(); i++) {
                    JSONObject jo3=ja1.optJSONObject(i);
                    CourseInfo courseInfo=new CourseInfo();
                    courseInfo.setRoom_id(jo3.optString("room_id"));//当前ID
                    courseInfo.setStudentNumber(jo3.optString("studentCount"));//当前课程报名人数
                    courseInfo.setTeacherName(jo3.optString("teacherName"));//老师名字
                    courseInfo.setCourseDesc(jo3.optString("description"));//当前导师介绍
                    courseInfo.setTeacherId(jo3.optString("teacherId"));//老师ID
                    // Unlike the other parsers, startDate and endDate are stored without
                    // formatting, so getStartTime and getEndTime return the strings exactly as the
                    // response sent them.
                    courseInfo.setEndTime(jo3.optString("endDate"));//结束日期
                    courseInfo.setRoomName(jo3.optString("roomName"));//适合人群
                    courseInfo.setTags(jo3.optString("tags"));//课程标签
                    courseInfo.setCourseCount(jo3.optString("courseCount"));//课程进度
                    courseInfo.setPrice(jo3.optString("price"));//课程价格
                    courseInfo.setCourseAdId(jo3.optString("courseAdId"));//课程广告
                    courseInfo.setCourseImageUrl(jo3.optString("imageUrl"));//老师头像
                    courseInfo.setCourseName(jo3.optString("name"));
                    courseInfo.setClassAddress(jo3.optString("location"));//地址
                    courseInfo.setCourseId(jo3.optString("courseId"));//当前路径ID
                    courseInfo.setStartTime(jo3.optString("startDate"));//开始日期
                    courseInfo.setTime(jo3.optString("courseTime"));//上课时间
                    courseList.add(courseInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return courseList;
    }


    /**
     * Parses a teacher's courses. studentNumber, clazzId and myClass stay null; each course's
     * classes go into teacherClassList instead.
     */
    public static List<CourseInfo> getTeacherCourseList(String jsonString) {
        List<CourseInfo> courseList = new ArrayList<>();
        try {
            JSONArray ja1 = new JSONObject(jsonString).optJSONObject("data").optJSONArray("list");
            if (ja1 != null) {
                for (int i = 0; i < ja1.length(); i++) {
                    JSONObject jo3 = ja1.optJSONObject(i);
                    CourseInfo courseInfo = new CourseInfo();
                    courseInfo.setCourseDesc(jo3.optString("courseDesc"));
                    courseInfo.setTeacherName(jo3.optString("teacherName"));
                    String endDate = jo3.optString("endDate");
                    courseInfo.setEndTime(MillisDateUtils.getDate(Long.valueOf(endDate)));
                    courseInfo.setCourseName(jo3.optString("courseName"));
                    String startDate = jo3.optString("startDate");
                    courseInfo.setStartTime(MillisDateUtils.getDate(Long.valueOf(startDate)));
                    courseInfo.setTeacherId(jo3.optString("teacherId"));

                    courseInfo.setCourseImageUrl(jo3.optString("courseImageUrl"));
                    courseInfo.setCourseId(jo3.optString("courseId"));
                    courseInfo.setClassAddress(jo3.optString("location"));
                    courseInfo.setTime(jo3.optString("courseTime"));

                    // The length check means TeacherClass.getJson runs only on a non-null array
                    // with at least one entry; getJson itself does not check for null.
                    JSONArray ja2=jo3.optJSONArray("clazzList");
                    if (ja2!=null&&ja2.length()>0){
                        courseInfo.setTeacherClassList(TeacherClass.getJson(ja2));
                    }

                    courseList.add(courseInfo);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return courseList;
    }
}
