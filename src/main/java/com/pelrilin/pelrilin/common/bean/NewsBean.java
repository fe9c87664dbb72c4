/*
 * Describes one news item: title, cover, newsVideo, publishName, visitNum, lastTime and detailUrl.
 * All are strings filled by setters after the empty constructor.
 */
package com.pelrilin.pelrilin.common.bean;

/**
 * 资讯
 */
public class NewsBean {

    private String title;
    private String cover;
    private String newsVideo;
    private String publishName;
    /**
     * The visit count is a String, so it can be displayed directly but must be parsed before it is
     * compared or added to.
     */
    private String visitNum;
    private String lastTime;
    /**
     * Null until it is set, so anything that opens the detail page should check it first.
     */
    private String detailUrl;

    public NewsBean() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getNewsVideo() {
        return newsVideo;
    }

    public void setNewsVideo(String newsVideo) {
        this.newsVideo = newsVideo;
    }

    public String getPublishName() {
        return publishName;
    }

    public void setPublishName(String publishName) {
        this.publishName = publishName;
    }

    public String getVisitNum() {
        return visitNum;
    }

    public void setVisitNum(String visitNum) {
        this.visitNum = visitNum;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }
}
