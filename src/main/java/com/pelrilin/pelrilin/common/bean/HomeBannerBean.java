/*
 * Describes one home-page banner: a background image URL, a title and a type string, plus a nested
 * DataBean with the jump data. Instances start empty and are filled by setters. data stays null
 * until setData is called, so code reading getData().getJmp_url() must check it for null first.
 */
package com.pelrilin.pelrilin.common.bean;

/**
 * 首页轮播图
 */
public class HomeBannerBean {

    private String bgUrl;
    private String title;
    private String type;
    private DataBean data;

    public HomeBannerBean() {
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * 轮播图跳转信息
     */
    public static class DataBean {

        private String jmp_url;
        /**
         * Kept as a String, not a boolean, so any check on it compares text values.
         */
        private String is_external;

        public DataBean() {
        }

        public String getJmp_url() {
            return jmp_url;
        }

        public void setJmp_url(String jmp_url) {
            this.jmp_url = jmp_url;
        }

        public String getIs_external() {
            return is_external;
        }

        public void setIs_external(String is_external) {
            this.is_external = is_external;
        }
    }
}
