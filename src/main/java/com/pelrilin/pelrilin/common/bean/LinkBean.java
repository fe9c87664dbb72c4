/*
 * Holds one link entry as three strings, id, link and data, set through setters after the empty
 * constructor.
 */
package com.pelrilin.pelrilin.common.bean;

/**
 * 推广链接；data 为 Base64 图片
 */
public class LinkBean {

    private String id;
    private String link;
    /**
     * Stays null until setData is called, so decode it only after a null check.
     */
    private String data;

    public LinkBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
