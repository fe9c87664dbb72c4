/*
 * Holds report totals together with the orders they cover, as a plain bean. dds, ddje and drawal
 * are stored and returned as strings with no arithmetic.
 */
package com.pelrilin.pelrilin.common.bean;

import java.util.List;

/**
 * 店铺/推广报表：订单数、订单金额、可提现金额与订单列表
 */
public class ShopReport {

    private String dds;
    private String ddje;
    private String drawal;
    /**
     * Has no initializer, so it is null until setOrders is called. Nothing here keeps it
     * consistent with the totals above.
     */
    private List<OrderModel> orders;

    public ShopReport() {
    }

    public String getDds() {
        return dds;
    }

    public void setDds(String dds) {
        this.dds = dds;
    }

    public String getDdje() {
        return ddje;
    }

    public void setDdje(String ddje) {
        this.ddje = ddje;
    }

    public String getDrawal() {
        return drawal;
    }

    public void setDrawal(String drawal) {
        this.drawal = drawal;
    }

    public List<OrderModel> getOrders() {
        return orders;
    }

    public void setOrders(List<OrderModel> orders) {
        this.orders = orders;
    }
}
