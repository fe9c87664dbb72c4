/*
 * Serializable holder for one loan order; setters store values as given, nulls included, with no
 * checks.
 */
package com.quavenia.ui.entities;

import java.io.Serializable;

/**
 * A loan order: status code 1..12 (labels in R.array.jx_zhuiyi_loan_order_status), loan type code
 * 202060/202007/202009 (labels in R.array.jx_zhuiyi_loan_order_type), time and amount as text.
 */
public class ZhuiyiLoanOrderEntity implements Serializable {
    /**
     * Zero until set, and zero is outside the 1..12 status range in the class comment.
     */
    private int orderStatus;
    private String orderId;
    private String loanReason;
    /**
     * Zero until set, and zero matches none of the three loan type codes.
     */
    private int loanType;
    /**
     * Kept as text; no date parsing or formatting is done here.
     */
    private String orderTime;
    /**
     * The amount is text, so it is shown as received; nothing here parses it.
     */
    private String loanAmt;

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getLoanReason() {
        return loanReason;
    }

    public void setLoanReason(String loanReason) {
        this.loanReason = loanReason;
    }

    public int getLoanType() {
        return loanType;
    }

    public void setLoanType(int loanType) {
        this.loanType = loanType;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getLoanAmt() {
        return loanAmt;
    }

    public void setLoanAmt(String loanAmt) {
        this.loanAmt = loanAmt;
    }
}
