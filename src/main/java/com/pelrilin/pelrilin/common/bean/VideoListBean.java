/*
 * Plain data holder for one video course list entry, keeping each value exactly as set with no
 * parsing or checks.
 */
package com.pelrilin.pelrilin.common.bean;

/**
 * 视频课程列表项
 */
public class VideoListBean {

    private String id;
    private String thumUrl;
    private String name;
    /**
     * Kept as text, so nothing here parses or formats the time.
     */
    private String createTime;

    public VideoListBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getThumUrl() {
        return thumUrl;
    }

    public void setThumUrl(String thumUrl) {
        this.thumUrl = thumUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
