/*
 * Plain data holder for a membership purchase offer: the member flag, a name, a pay logo, a
 * recharge amount and a remark, each kept exactly as set.
 */
package com.pelrilin.pelrilin.common.bean;

/**
 * 会员购买信息；isVip 为 1 表示已是会员
 */
public class VipGoodsInfo {

    /**
     * Starts at 0 on a new object, so an unset flag never matches the member value 1.
     */
    private int isVip;
    private String name;
    private String payLogo;
    /**
     * Kept as a string, so no rounding or number parsing happens here.
     */
    private String rechargeAmount;
    private String remark;

    public VipGoodsInfo() {
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPayLogo() {
        return payLogo;
    }

    public void setPayLogo(String payLogo) {
        this.payLogo = payLogo;
    }

    public String getRechargeAmount() {
        return rechargeAmount;
    }

    public void setRechargeAmount(String rechargeAmount) {
        this.rechargeAmount = rechargeAmount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
