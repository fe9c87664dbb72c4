/*
 * Holds one goods category as a pair of strings, value and label, filled through the empty
 * constructor and the setters; both stay null until set.
 */
package com.pelrilin.pelrilin.common.bean;

/**
 * 商品分类
 */
public class GoodsTypeModel {

    private String value;
    private String label;

    public GoodsTypeModel() {
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
