/*
 * Holder for one row of a goods list. It is lighter than GoodsDetail, with a thumbnail, a unit and
 * an order count but no reviews or image list.
 */
package com.pelrilin.pelrilin.common.bean;

/**
 * 商城商品列表项
 */
public class GoodsListModel {

    private String id;
    private String thumUrl;
    private String name;
    private String otherExplain;
    /**
     * A string, like priceVip; callers parse it before comparing the two.
     */
    private String price;
    /**
     * A separate string shown next to the price; nothing here joins the two.
     */
    private String unit;
    private String priceVip;
    /**
     * A primitive int, so a missing count reads as 0.
     */
    private int orderNum;

    public GoodsListModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getThumUrl() {
        return thumUrl;
    }

    public void setThumUrl(String thumUrl) {
        this.thumUrl = thumUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOtherExplain() {
        return otherExplain;
    }

    public void setOtherExplain(String otherExplain) {
        this.otherExplain = otherExplain;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getPriceVip() {
        return priceVip;
    }

    public void setPriceVip(String priceVip) {
        this.priceVip = priceVip;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }
}
