/*
 * Carries two strings for a payment step, set through the empty constructor and the setters; both
 * stay null until set.
 */
package com.pelrilin.pelrilin.common.bean;

/**
 * 支付参数：object 为支付串，orderNo 为订单号
 */
public class PayModel {

    private String object;
    private String orderNo;

    public PayModel() {
    }

    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
