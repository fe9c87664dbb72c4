/*
 * Holder for one coupon. Every field is a string, so the amounts and the end time have to be
 * parsed by the caller.
 */
package com.pelrilin.pelrilin.common.bean;

/**
 * 优惠券（满减）
 */
public class Coupon {

    private String id;
    private String name;
    /**
     * A string; it is not compared with fullReduce here.
     */
    private String price;
    /**
     * A string with no parsing or validation.
     */
    private String fullReduce;
    /**
     * A string; nothing here checks whether it lies in the past.
     */
    private String endTime;

    public Coupon() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getFullReduce() {
        return fullReduce;
    }

    public void setFullReduce(String fullReduce) {
        this.fullReduce = fullReduce;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
