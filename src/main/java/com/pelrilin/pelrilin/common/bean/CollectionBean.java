/*
 * Holder for one collected entry, mixing fields about the collected item with fields about its
 * shop. It has no logic beyond getters and setters. The string fields start null and the numeric
 * ones start at zero.
 */
package com.pelrilin.pelrilin.common.bean;

/**
 * 收藏项（商品或店铺）
 */
public class CollectionBean {

    private String collectId;
    private String collectName;
    private String logo;
    private String shopId;
    /**
     * Kept separate from shopId; both are strings.
     */
    private String shopMemberId;
    private String shopName;
    private String shopLogo;
    /**
     * A double here, while most other holders keep prices as strings. Format it before display,
     * because binary fractions can show up, for example 0.1 + 0.2 giving 0.30000000000000004.
     */
    private double price;
    /**
     * A primitive int, so an absent count reads as 0.
     */
    private int count;
    /**
     * A float; it reads 0.0 when not set.
     */
    private float creditEval;

    public CollectionBean() {
    }

    public String getCollectId() {
        return collectId;
    }

    public void setCollectId(String collectId) {
        this.collectId = collectId;
    }

    public String getCollectName() {
        return collectName;
    }

    public void setCollectName(String collectName) {
        this.collectName = collectName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopMemberId() {
        return shopMemberId;
    }

    public void setShopMemberId(String shopMemberId) {
        this.shopMemberId = shopMemberId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopLogo() {
        return shopLogo;
    }

    public void setShopLogo(String shopLogo) {
        this.shopLogo = shopLogo;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public float getCreditEval() {
        return creditEval;
    }

    public void setCreditEval(float creditEval) {
        this.creditEval = creditEval;
    }
}
