/*
 * Holds the string action names that broadcast senders and receivers share for events such as
 * login, registration, password updates and searches.
 */
package com.zallebex.android.application.utils;

public class BroadCastList {
    /**
     * These fields are static but not final, so a sender and its receivers must read the same
     * value for their broadcasts to match.
     */
    public static String LOGIN_FINISH = "com.zallebex.loginfinish";
    public static String REGISTER_FINISH = "com.zallebex.registerfinish";
    public static String PERFECTADD_FINISH="com.zallebex.addperfectfinish";
    public static String SCHOOLID_UPDATE="com.zallebex.updateschool";
    public static String UPDATE_PASSWORD_SUCCESS="com.zallebex.updatepassword.sucess";
    public static String UPDATE_EDUCATION_INSTITUTION="com.zallebex.updateintitution.sucess";
    public static String NAVIGATION_DISMISS="com.zallebex.navigation.dismiss";
    public static String FRIENDS_SEARCH="com.zallebex.seach.freinds";
    public static String MY_TEACHER_SEARCH="com.zallebex.seach.myteacher";
    public static String SCHOOL_TEACHER_SEARCH="com.zallebex.seach.schoolteacher";
}
