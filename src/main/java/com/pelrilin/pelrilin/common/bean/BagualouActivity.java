/*
 * Data holder for one activity entry: cover, title, publisher name, visit count, last time and a
 * detail link.
 */
package com.pelrilin.pelrilin.common.bean;

/**
 * 八卦楼活动
 */
public class BagualouActivity {

    private String cover;
    private String title;
    private String publishName;
    /**
     * A primitive int, so an entry without this value shows 0.
     */
    private int visitNum;
    /**
     * Kept as a string; no parsing or formatting happens here.
     */
    private String lastTime;
    /**
     * Null until set; nothing here checks its form.
     */
    private String detailUrl;

    public BagualouActivity() {
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPublishName() {
        return publishName;
    }

    public void setPublishName(String publishName) {
        this.publishName = publishName;
    }

    public int getVisitNum() {
        return visitNum;
    }

    public void setVisitNum(int visitNum) {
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
