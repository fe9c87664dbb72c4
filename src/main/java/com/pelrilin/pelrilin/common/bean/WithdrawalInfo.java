/*
 * Plain data holder for a withdrawal: the requested amount, the fee and the amount actually paid
 * out, all strings set from outside.
 */
package com.pelrilin.pelrilin.common.bean;

/**
 * 提现信息
 */
public class WithdrawalInfo {

    private String withdrawalPrice;
    private String poundage;
    /**
     * Not computed from the other two here; whatever is set is returned unchanged.
     */
    private String realPrice;

    public WithdrawalInfo() {
    }

    public String getWithdrawalPrice() {
        return withdrawalPrice;
    }

    public void setWithdrawalPrice(String withdrawalPrice) {
        this.withdrawalPrice = withdrawalPrice;
    }

    public String getPoundage() {
        return poundage;
    }

    public void setPoundage(String poundage) {
        this.poundage = poundage;
    }

    public String getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(String realPrice) {
        this.realPrice = realPrice;
    }
}
