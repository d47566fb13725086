package com.zallebex.android.application.utils.image;

/**
 * One carousel slot: the picture's url and a text shown when it is tapped. Serves both
 * CycleViewPager (HomeFragment, VideoActivity) and ImageCycleView (RecommendCourse).
 */
public class ADInfo {
    private String url;
    private String content;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
