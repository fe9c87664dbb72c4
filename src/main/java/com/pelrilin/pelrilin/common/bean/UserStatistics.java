/*
 * Holds counters that are all ints, each starting at 0 until its setter is called. No field
 * depends on another; for example, orderCount is not the sum of the per-state counts, and nothing
 * here recomputes one from the others.
 */
package com.pelrilin.pelrilin.common.bean;

/**
 * 我的页面统计数
 */
public class UserStatistics {

    /**
     * colletGoodsCount and colletShopCount keep this spelling in both the field and accessor
     * names, so any code that reads them by name must use it exactly as written.
     */
    private int colletGoodsCount;
    private int colletShopCount;
    private int orderCount;
    private int evalCount;
    /**
     * noPayCount, noExpressCount, expressCount and refundCount are stored independently; the class
     * checks neither their total nor that each is non-negative.
     */
    private int noPayCount;
    private int noExpressCount;
    private int expressCount;
    private int refundCount;
    /**
     * Separate from noExpressCount, and neither is derived from the other here.
     */
    private int shopNoExpressCount;

    public UserStatistics() {
    }

    public int getColletGoodsCount() {
        return colletGoodsCount;
    }

    public void setColletGoodsCount(int colletGoodsCount) {
        this.colletGoodsCount = colletGoodsCount;
    }

    public int getColletShopCount() {
        return colletShopCount;
    }

    public void setColletShopCount(int colletShopCount) {
        this.colletShopCount = colletShopCount;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public int getEvalCount() {
        return evalCount;
    }

    public void setEvalCount(int evalCount) {
        this.evalCount = evalCount;
    }

    public int getNoPayCount() {
        return noPayCount;
    }

    public void setNoPayCount(int noPayCount) {
        this.noPayCount = noPayCount;
    }

    public int getNoExpressCount() {
        return noExpressCount;
    }

    public void setNoExpressCount(int noExpressCount) {
        this.noExpressCount = noExpressCount;
    }

    public int getExpressCount() {
        return expressCount;
    }

    public void setExpressCount(int expressCount) {
        this.expressCount = expressCount;
    }

    public int getRefundCount() {
        return refundCount;
    }

    public void setRefundCount(int refundCount) {
        this.refundCount = refundCount;
    }

    public int getShopNoExpressCount() {
        return shopNoExpressCount;
    }

    public void setShopNoExpressCount(int shopNoExpressCount) {
        this.shopNoExpressCount = shopNoExpressCount;
    }
}
