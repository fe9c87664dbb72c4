/*
 * Plain data holder for four bank-related values; minPrice is kept as a string, not a number.
 */
package com.pelrilin.pelrilin.common.bean;

public class BankInfo {

    private boolean attain;
    private boolean bindBank;
    private String minPrice;
    private String tip;

    public boolean isAttain() {
        return attain;
    }

    public void setAttain(boolean attain) {
        this.attain = attain;
    }

    public boolean isBindBank() {
        return bindBank;
    }

    public void setBindBank(boolean bindBank) {
        this.bindBank = bindBank;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
