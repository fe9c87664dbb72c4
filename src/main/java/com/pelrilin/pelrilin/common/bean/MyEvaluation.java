/*
 * Holds one of the user's reviews: goods and shop logos, shop and goods names, the review text,
 * the creation time as a string and a float score. All fields are filled by setters after the
 * empty constructor.
 */
package com.pelrilin.pelrilin.common.bean;

/**
 * 我的评价
 */
public class MyEvaluation {

    private String goodsLogo;
    private String shopLogo;
    private String shopName;
    private String goodName;
    private String content;
    /**
     * Kept as a String, so any date logic must parse it first.
     */
    private String createTime;
    /**
     * A float, so it can hold fractional scores such as 4.5; it reads 0 when never set.
     */
    private float score;

    public MyEvaluation() {
    }

    public String getGoodsLogo() {
        return goodsLogo;
    }

    public void setGoodsLogo(String goodsLogo) {
        this.goodsLogo = goodsLogo;
    }

    public String getShopLogo() {
        return shopLogo;
    }

    public void setShopLogo(String shopLogo) {
        this.shopLogo = shopLogo;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getGoodName() {
        return goodName;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }
}
