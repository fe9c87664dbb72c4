/*
 * Holder for an order awaiting review: its goods and a refundPrice string. Its nested
 * GoodsDTOSBean is a separate type from AfterSalesModel's. It has postage but no goodsId or
 * price-only shape, so the two cannot be swapped.
 */
package com.pelrilin.pelrilin.common.bean;

import java.util.List;

/**
 * 待评价订单信息
 */
public class EvaleationModel {

    private List<GoodsDTOSBean> goodsDTOS;
    /**
     * A string amount that must be parsed before arithmetic; it is null until set.
     */
    private String refundPrice;

    public EvaleationModel() {
    }

    public List<GoodsDTOSBean> getGoodsDTOS() {
        return goodsDTOS;
    }

    public void setGoodsDTOS(List<GoodsDTOSBean> goodsDTOS) {
        this.goodsDTOS = goodsDTOS;
    }

    public String getRefundPrice() {
        return refundPrice;
    }

    public void setRefundPrice(String refundPrice) {
        this.refundPrice = refundPrice;
    }

    /**
     * 待评价商品
     */
    public static class GoodsDTOSBean {

        private String goodsLogo;
        private String name;
        private String goodsCount;
        private String price;
        /**
         * Postage is stored per goods entry as a string; no total is kept here.
         */
        private String postage;

        public GoodsDTOSBean() {
        }

        public String getGoodsLogo() {
            return goodsLogo;
        }

        public void setGoodsLogo(String goodsLogo) {
            this.goodsLogo = goodsLogo;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGoodsCount() {
            return goodsCount;
        }

        public void setGoodsCount(String goodsCount) {
            this.goodsCount = goodsCount;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getPostage() {
            return postage;
        }

        public void setPostage(String postage) {
            this.postage = postage;
        }
    }
}
