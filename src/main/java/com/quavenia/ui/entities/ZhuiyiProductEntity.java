/*
 * Serializable holder for one product line. Five String fields with getters and setters that store
 * and return values as given, nulls included. Nothing is checked or parsed.
 */
package com.quavenia.ui.entities;

import java.io.Serializable;

/**
 * One product line of a ZhuiyiProductOrderEntity; all values are shown as text.
 */
public class ZhuiyiProductEntity implements Serializable {
    private String productName;
    private String productdescription;
    /**
     * The price is text; any arithmetic on it needs parsing by the caller.
     */
    private String productPrice;
    /**
     * The quantity is text as well, so nothing here makes sure it is a number.
     */
    private String productNum;
    /**
     * Address of the product image; nothing here loads or checks it.
     */
    private String productImgUrl;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductdescription() {
        return productdescription;
    }

    public void setProductdescription(String productdescription) {
        this.productdescription = productdescription;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductNum() {
        return productNum;
    }

    public void setProductNum(String productNum) {
        this.productNum = productNum;
    }

    public String getProductImgUrl() {
        return productImgUrl;
    }

    public void setProductImgUrl(String productImgUrl) {
        this.productImgUrl = productImgUrl;
    }
}
