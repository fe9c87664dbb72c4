/*
 * Persists the logged-in user as a Room entity, so each field becomes a column in a table named
 * after the class by Room's default. The fields are private, and Room reaches them through the
 * matching getters and setters, so each field needs both accessors for its column to be read and
 * written. No logic lives here.
 */
package com.pelrilin.pelrilin.common.bean;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 登录用户；expireTime 为登录有效时长（毫秒，0 为不过期），loginTime 为登录时刻
 */
@Entity
public class User {
    /**
     * The primary key, so Room keeps at most one row per id. It is initialized to the empty string
     * so a newly constructed User never holds null in this non-null column.
     */
    @PrimaryKey
    @NonNull
    private String id = "";
    /**
     * Kept separately from memberHeadUrl; this class stores both as given and derives neither from
     * the other.
     */
    private String httpMemberHeadUrl;
    private String memberName;
    private String agent;
    private int type;
    private int level;
    private String agentDate;
    private String memberHeadUrl;
    private String memberMobilePhone;
    private String token;
    private String imToken;
    private long expireTime;
    private String openShop;
    private long loginTime;
    /**
     * Stored as doubles defaulting to 0.0, unlike the string coordinates in
     * ShopApplyInfo.ApplyJoinShopDTOBean.
     */
    private double longitude;
    private double latitude;
    /**
     * An int rather than a boolean, so any value can be stored; this class does not limit its
     * range.
     */
    private int isStaff;
    private String address;
    private String tags;

    @NonNull
    public String getId() {
        return id;
    }

    /**
     * The annotation is only a compile-time hint; this setter performs no runtime check, so Java
     * callers must not pass null.
     */
    public void setId(@NonNull String id) {
        this.id = id;
    }

    public String getHttpMemberHeadUrl() {
        return httpMemberHeadUrl;
    }

    public void setHttpMemberHeadUrl(String httpMemberHeadUrl) {
        this.httpMemberHeadUrl = httpMemberHeadUrl;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getAgent() {
        return agent;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getAgentDate() {
        return agentDate;
    }

    public void setAgentDate(String agentDate) {
        this.agentDate = agentDate;
    }

    public String getMemberHeadUrl() {
        return memberHeadUrl;
    }

    public void setMemberHeadUrl(String memberHeadUrl) {
        this.memberHeadUrl = memberHeadUrl;
    }

    public String getMemberMobilePhone() {
        return memberMobilePhone;
    }

    public void setMemberMobilePhone(String memberMobilePhone) {
        this.memberMobilePhone = memberMobilePhone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getImToken() {
        return imToken;
    }

    public void setImToken(String imToken) {
        this.imToken = imToken;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getOpenShop() {
        return openShop;
    }

    public void setOpenShop(String openShop) {
        this.openShop = openShop;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public int getIsStaff() {
        return isStaff;
    }

    public void setIsStaff(int isStaff) {
        this.isStaff = isStaff;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }
}
