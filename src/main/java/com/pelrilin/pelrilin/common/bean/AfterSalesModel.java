/*
 * Plain data holder for an after-sales request: an order number, two money amounts kept as
 * strings, the goods concerned and the list of refund reasons to pick from. It has no logic. Every
 * field is reached through a getter and setter and stays null until it is set.
 */
package com.pelrilin.pelrilin.common.bean;

import java.util.List;

/**
 * 售后申请信息：订单号、可退金额、商品与退款原因列表
 */
public class AfterSalesModel {

    /**
     * Kept as a string, so no digits or leading zeros are lost.
     */
    private String outTradeNo;
    /**
     * A string, not a number; callers must parse it before any comparison or arithmetic.
     */
    private String refundPrice;
    /**
     * Also a string and separate from refundPrice; nothing here checks one against the other.
     */
    private String actualMoney;
    /**
     * Null until set; there is no empty-list default, so check before iterating.
     */
    private List<GoodsDTOSBean> goodsDTOS;
    /**
     * Same null rule as goodsDTOS.
     */
    private List<RefundReasonListBean> refundReasonList;

    /**
     * The no-argument constructor leaves every field null, so the object can be created empty and
     * filled through the setters.
     */
    public AfterSalesModel() {
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getRefundPrice() {
        return refundPrice;
    }

    public void setRefundPrice(String refundPrice) {
        this.refundPrice = refundPrice;
    }

    public String getActualMoney() {
        return actualMoney;
    }

    public void setActualMoney(String actualMoney) {
        this.actualMoney = actualMoney;
    }

    public List<GoodsDTOSBean> getGoodsDTOS() {
        return goodsDTOS;
    }

    public void setGoodsDTOS(List<GoodsDTOSBean> goodsDTOS) {
        this.goodsDTOS = goodsDTOS;
    }

    public List<RefundReasonListBean> getRefundReasonList() {
        return refundReasonList;
    }

    public void setRefundReasonList(List<RefundReasonListBean> refundReasonList) {
        this.refundReasonList = refundReasonList;
    }

    /**
     * 售后商品
     */
    public static class GoodsDTOSBean {

        /**
         * Kept as a string, like every field of this nested type.
         */
        private String goodsId;
        private String goodsLogo;
        private String name;
        /**
         * The count is a string, so it must be parsed before it is used in arithmetic.
         */
        private String goodsCount;
        /**
         * The price is a string, so any total has to be computed by the caller after parsing.
         */
        private String price;

        public GoodsDTOSBean() {
        }

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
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
    }

    /**
     * 退款原因
     */
    public static class RefundReasonListBean {

        /**
         * One selectable reason with three string fields; it has the same shape as
         * CancelOrderReason but is a separate type.
         */
        private String id;
        private String label;
        private String value;

        public RefundReasonListBean() {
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
}
