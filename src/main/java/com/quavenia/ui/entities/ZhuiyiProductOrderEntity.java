/*
 * Plain serializable holder for one shop's order: a shop name, its products, a total and a status,
 * each read and written only through its getter and setter, with no checks or conversion.
 */
package com.quavenia.ui.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A shop order of products; orderStatus is one of WAIT_BUYER_PAY, WAIT_SELLER_SEND_GOODS,
 * WAIT_BUYER_CONFIRM_GOODS, TRADE_BUYER_SIGNED, TRADE_CLOSED.
 */
public class ZhuiyiProductOrderEntity implements Serializable {
    private String shopName;
    /**
     * The same list reference is stored and returned, so changes a caller makes to the returned
     * list show up in this order.
     */
    private List<ZhuiyiProductEntity> productList;
    /**
     * Kept as the text given; nothing here parses it as a number or checks its format.
     */
    private String orderTotalPay;
    private String orderStatus;

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public List<ZhuiyiProductEntity> getProductList() {
        return productList;
    }

    public void setProductList(List<ZhuiyiProductEntity> productList) {
        this.productList = productList;
    }

    public String getOrderTotalPay() {
        return orderTotalPay;
    }

    public void setOrderTotalPay(String orderTotalPay) {
        this.orderTotalPay = orderTotalPay;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }
}
