package com.zallebex.android.application.bean.home;

import java.io.Serializable;

/**
 * The video filter: grade, subject, name, orderType and scope codes, sent as they are to the
 * video list. Serializable, as it goes into fragment arguments and broadcasts.
 */
public class UpdateVideoInfo implements Serializable {
    private String grade;
    private String subject;
    private String name;
    private String orderType;
    private String scope;

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }
}
