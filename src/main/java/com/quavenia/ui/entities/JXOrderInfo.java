/*
 * Holds one order's display data as a serializable bean: creation time, order id, store logo, name
 * and id, paid price and product URL. Each value is read and written through a plain getter and
 * setter with no checks.
 */
package com.quavenia.ui.entities;

import java.io.Serializable;

public class JXOrderInfo implements Serializable{
    private String orderCreatTime;
    private String OrderId;
    private String StoreLogoUrl;
    private String StoreName;
    private String StoreId;

    /**
     * The paid price is the only numeric field; all the others, including the creation time, are
     * strings stored exactly as given.
     */
    private double OrderPayPrice;
    private String ProdUrl;

    public String getOrderCreatTime() {
        return orderCreatTime;
    }

    public void setOrderCreatTime(String orderCreatTime) {
        this.orderCreatTime = orderCreatTime;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getStoreLogoUrl() {
        return StoreLogoUrl;
    }

    public void setStoreLogoUrl(String storeLogoUrl) {
        StoreLogoUrl = storeLogoUrl;
    }

    public String getStoreName() {
        return StoreName;
    }

    public void setStoreName(String storeName) {
        StoreName = storeName;
    }

    public String getStoreId() {
        return StoreId;
    }

    public void setStoreId(String storeId) {
        StoreId = storeId;
    }

    public double getOrderPayPrice() {
        return OrderPayPrice;
    }

    public void setOrderPayPrice(double orderPayPrice) {
        OrderPayPrice = orderPayPrice;
    }

    public String getProdUrl() {
        return ProdUrl;
    }

    public void setProdUrl(String prodUrl) {
        ProdUrl = prodUrl;
    }

    @Override
    public String toString() {
        // Lists only the creation time, order id, paid price and product URL; the store fields are
        // left out.
        return "JXOrderInfo{" +
                "orderCreatTime='" + orderCreatTime + '\'' +
                ", OrderId='" + OrderId + '\'' +
                ", OrderPayPrice=" + OrderPayPrice +
                ", ProdUrl='" + ProdUrl + '\'' +
                '}';
    }
}
