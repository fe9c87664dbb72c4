package com.pelrilin.pelrilin.common.bean;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * 已读记录：type 为消息类别，lostTime 为已读消息的时间
 */
@Entity
public class NewsReadInfo {
    private String type;
    /**
     * A boxed Long, so the column can be null when a row is built with the empty constructor.
     */
    private Long lostTime;
    private String newsId;
    @PrimaryKey(autoGenerate = true)
    private int id;

    public NewsReadInfo() {
    }

    @Ignore
    public NewsReadInfo(String type, long lostTime) {
        this.type = type;
        this.lostTime = lostTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getLostTime() {
        return lostTime;
    }

    public void setLostTime(Long lostTime) {
        this.lostTime = lostTime;
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
