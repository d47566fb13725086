/*
 * Declares three private string fields with no accessors or parsing.
 */
package com.zallebex.android.application.bean.home;

public class VideoEstimate {
    private String name;
    private String starCount;
    private String content;
}
