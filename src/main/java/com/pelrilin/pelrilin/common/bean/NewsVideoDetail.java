/*
 * Holds a video course's thumUrl and its ordered list of ResListBean entries, each with a title, a
 * URL and a free flag.
 */
package com.pelrilin.pelrilin.common.bean;

import java.util.List;

/**
 * 视频课程详情
 */
public class NewsVideoDetail {

    private String thumUrl;
    /**
     * Null until setResList is called, so code that iterates it needs a null check.
     */
    private List<ResListBean> resList;

    public NewsVideoDetail() {
    }

    public String getThumUrl() {
        return thumUrl;
    }

    public void setThumUrl(String thumUrl) {
        this.thumUrl = thumUrl;
    }

    public List<ResListBean> getResList() {
        return resList;
    }

    public void setResList(List<ResListBean> resList) {
        this.resList = resList;
    }

    /**
     * 课程视频；free 为 1 表示免费
     */
    public static class ResListBean {

        private String title;
        private String url;
        /**
         * An int, not a boolean, so checks compare against 1. An entry whose value was never set
         * reads 0.
         */
        private int free;

        public ResListBean() {
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getFree() {
            return free;
        }

        public void setFree(int free) {
            this.free = free;
        }
    }
}
