/*
 * Holder for one cancel reason with id, label and value strings. It has the same shape as
 * AfterSalesModel.RefundReasonListBean but is a separate type.
 */
package com.pelrilin.pelrilin.common.bean;

/**
 * 取消订单原因
 */
public class CancelOrderReason {

    private String id;
    private String label;
    private String value;

    public CancelOrderReason() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
