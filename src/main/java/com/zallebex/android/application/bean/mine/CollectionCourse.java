/*
 * Holds one collected course, filled entirely through the constructor. It has no setters and
 * parses no JSON, so each value is fixed once the object is built.
 */
package com.zallebex.android.application.bean.mine;

/**
 * A course the user has collected: title, date, picture, teacher and score.
 */
public class CollectionCourse {
    private String title;
    private String date;
    private String imageUrl;
    private String teacherName;
    private String score;

    /**
     * Arguments are stored as given, without null checks, and score is kept as text.
     */
    public CollectionCourse(String title, String date, String imageUrl, String teacherName, String score) {
        this.title = title;
        this.date = date;
        this.imageUrl = imageUrl;
        this.teacherName = teacherName;
        this.score = score;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getScore() {
        return score;
    }
}
