/*
 * Represents one row in a shop list as a plain getter/setter bean with no logic. It repeats a
 * subset of ShopDetail's summary fields and adds memberId and lowPrice, which ShopDetail does not
 * have. Every field starts at its Java default (null or 0.0) until set.
 */
package com.pelrilin.pelrilin.common.bean;

/**
 * 店铺列表项
 */
public class ShopItem {

    private String id;
    /**
     * Kept separately from id; nothing in this class relates the two values.
     */
    private String memberId;
    private String name;
    private String titleName;
    private String logoUrl;
    /**
     * A double, matching ShopDetail.creditEval, so the same rating value can be copied between the
     * two without conversion.
     */
    private double creditEval;
    private String comment;
    /**
     * Held as a string like the other price fields in these beans; no numeric parsing is done
     * here.
     */
    private String lowPrice;
    /**
     * Counts are strings, as in ShopDetail, and are never parsed here.
     */
    private String consultCount;
    private String evaluateCount;
    private String type;
    private String typeBestName;

    public ShopItem() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public double getCreditEval() {
        return creditEval;
    }

    public void setCreditEval(double creditEval) {
        this.creditEval = creditEval;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getLowPrice() {
        return lowPrice;
    }

    public void setLowPrice(String lowPrice) {
        this.lowPrice = lowPrice;
    }

    public String getConsultCount() {
        return consultCount;
    }

    public void setConsultCount(String consultCount) {
        this.consultCount = consultCount;
    }

    public String getEvaluateCount() {
        return evaluateCount;
    }

    public void setEvaluateCount(String evaluateCount) {
        this.evaluateCount = evaluateCount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeBestName() {
        return typeBestName;
    }

    public void setTypeBestName(String typeBestName) {
        this.typeBestName = typeBestName;
    }
}
