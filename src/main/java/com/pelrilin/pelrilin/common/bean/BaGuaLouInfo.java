/*
 * Data holder for one place: its images, a phone number, an address, a note and a coordinate pair.
 * The coordinates are primitive doubles, so a missing value reads as 0.0 instead of null. The
 * string and list fields stay null until set.
 */
package com.pelrilin.pelrilin.common.bean;

import java.util.List;

/**
 * 八卦楼信息：图片、电话、地址、简介与坐标
 */
public class BaGuaLouInfo {

    /**
     * Null until set; each entry carries one image address.
     */
    private List<ImageInfoDTOSBean> imageInfoDTOS;
    /**
     * Kept as a string, so leading zeros and separators stay as they are.
     */
    private String telphone;
    private String address;
    private String mark;
    /**
     * A primitive double, so 0.0 stands in for a missing value and cannot be told apart from a
     * real 0.0.
     */
    private double latitude;
    /**
     * Same 0.0 default as latitude.
     */
    private double longitude;

    public BaGuaLouInfo() {
    }

    public List<ImageInfoDTOSBean> getImageInfoDTOS() {
        return imageInfoDTOS;
    }

    public void setImageInfoDTOS(List<ImageInfoDTOSBean> imageInfoDTOS) {
        this.imageInfoDTOS = imageInfoDTOS;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * 八卦楼图片
     */
    public static class ImageInfoDTOSBean {

        /**
         * The only field of this nested type; it is null until set.
         */
        private String imageUrl;

        public ImageInfoDTOSBean() {
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
