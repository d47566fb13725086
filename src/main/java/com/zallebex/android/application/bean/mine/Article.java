/*
 * Holds one article's type, title, info, reply number and time as plain strings, all passed in
 * through the constructor and changeable through setters; nothing here parses or validates them.
 */
package com.zallebex.android.application.bean.mine;

public class Article {
    /**
     * Fields start with a capital letter, so the constructor and setters can assign them without
     * this., because the lower-case parameter names do not shadow them.
     */
    private String ArticleType;
    private String ArticleTitle;
    private String ArticleInfo;
    private String ReplyNumber;
    private String Time;

    public Article(String articleType, String articleTitle, String articleInfo, String replyNumber, String time) {
        ArticleType = articleType;
        ArticleTitle = articleTitle;
        ArticleInfo = articleInfo;
        ReplyNumber = replyNumber;
        Time = time;
    }

    public String getArticleType() {
        return ArticleType;
    }

    public void setArticleType(String articleType) {
        ArticleType = articleType;
    }

    public String getArticleTitle() {
        return ArticleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        ArticleTitle = articleTitle;
    }

    public String getArticleInfo() {
        return ArticleInfo;
    }

    public void setArticleInfo(String articleInfo) {
        ArticleInfo = articleInfo;
    }

    public String getReplyNumber() {
        return ReplyNumber;
    }

    public void setReplyNumber(String replyNumber) {
        ReplyNumber = replyNumber;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }
}
