/*
 * Holds a list of value/label pairs for shop categories; the class has no logic beyond its getters
 * and setters.
 */
package com.pelrilin.pelrilin.common.bean;

import java.util.List;

/**
 * 店铺分类
 */
public class ShopType {

    /**
     * Null until set, so callers must check it before iterating.
     */
    private List<DetailDTOSBean> detailDTOS;

    public ShopType() {
    }

    public List<DetailDTOSBean> getDetailDTOS() {
        return detailDTOS;
    }

    public void setDetailDTOS(List<DetailDTOSBean> detailDTOS) {
        this.detailDTOS = detailDTOS;
    }

    /**
     * 分类项
     */
    public static class DetailDTOSBean {

        /**
         * value and label are independent strings; this class enforces no uniqueness and no
         * relation between them.
         */
        private String value;
        private String label;

        public DetailDTOSBean() {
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
}
