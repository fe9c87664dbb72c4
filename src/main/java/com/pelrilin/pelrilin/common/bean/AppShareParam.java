/*
 * Holder for four strings that describe shared content. It has getters and setters only, and every
 * field is null until set.
 */
package com.pelrilin.pelrilin.common.bean;

/**
 * 分享内容：标题、文字、标题链接、图片地址
 */
public class AppShareParam {
    private String title;
    private String text;
    /**
     * A link kept apart from imageUrl; neither is checked here.
     */
    private String titleUrl;
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
