/*
 * Holds one system message as a plain bean: identity, title, content and type strings, two time
 * fields of different types, and a string-to-string data map.
 */
package com.pelrilin.pelrilin.common.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * 系统消息
 */
public class SystemMsg {

    private String id;
    private String title;
    private String content;
    /**
     * A string, while createTime below is a long. The two are not converted or kept in sync here.
     */
    private String lastTime;
    private String type;
    private long createTime;
    /**
     * Starts as an empty HashMap, so getData returns a usable map on a new object. setData
     * replaces the reference and may set it to null.
     */
    private Map<String, String> data = new HashMap<>();

    public SystemMsg() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public Map<String, String> getData() {
        return data;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }
}
