/*
 * Holder for everything a goods detail page shows: identity and pricing, reviews, shop data,
 * images and two boolean flags. Nested types describe one review and one picture. It holds data
 * only, with no logic linking the fields. For example, nothing ties evalNum to the size of
 * evalDTOS.
 */
package com.pelrilin.pelrilin.common.bean;

import java.util.List;

/**
 * 商品详情
 */
public class GoodsDetail {

    private String id;
    private String name;
    /**
     * Both prices are strings. Which one applies is not decided here, although the vip flag is
     * carried alongside them.
     */
    private String price;
    private String priceVip;
    /**
     * A separate count, not derived from evalDTOS. It can therefore differ from the list size, for
     * example 120 while only 3 reviews are included.
     */
    private int evalNum;
    /**
     * Null until set; it may hold fewer entries than evalNum.
     */
    private List<EvalDTOSBean> evalDTOS;
    private String shopName;
    private String shipLogoUrl;
    /**
     * A double here, while CollectionBean keeps its creditEval as a float.
     */
    private double creditEval;
    private String otherExplain;
    private String goodsDetailUrl;
    /**
     * Null until set; each entry holds one picture address.
     */
    private List<PicDTOSBean> picDTOS;
    /**
     * Its getter is isCollectFlag, following the bean rule of an is-prefix for booleans; it
     * defaults to false.
     */
    private boolean collectFlag;
    /**
     * Defaults to false when not set.
     */
    private boolean vip;

    public GoodsDetail() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceVip() {
        return priceVip;
    }

    public void setPriceVip(String priceVip) {
        this.priceVip = priceVip;
    }

    public int getEvalNum() {
        return evalNum;
    }

    public void setEvalNum(int evalNum) {
        this.evalNum = evalNum;
    }

    public List<EvalDTOSBean> getEvalDTOS() {
        return evalDTOS;
    }

    public void setEvalDTOS(List<EvalDTOSBean> evalDTOS) {
        this.evalDTOS = evalDTOS;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShipLogoUrl() {
        return shipLogoUrl;
    }

    public void setShipLogoUrl(String shipLogoUrl) {
        this.shipLogoUrl = shipLogoUrl;
    }

    public double getCreditEval() {
        return creditEval;
    }

    public void setCreditEval(double creditEval) {
        this.creditEval = creditEval;
    }

    public String getOtherExplain() {
        return otherExplain;
    }

    public void setOtherExplain(String otherExplain) {
        this.otherExplain = otherExplain;
    }

    public String getGoodsDetailUrl() {
        return goodsDetailUrl;
    }

    public void setGoodsDetailUrl(String goodsDetailUrl) {
        this.goodsDetailUrl = goodsDetailUrl;
    }

    public List<PicDTOSBean> getPicDTOS() {
        return picDTOS;
    }

    public void setPicDTOS(List<PicDTOSBean> picDTOS) {
        this.picDTOS = picDTOS;
    }

    public boolean isCollectFlag() {
        return collectFlag;
    }

    public void setCollectFlag(boolean collectFlag) {
        this.collectFlag = collectFlag;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    /**
     * 商品评价
     */
    public static class EvalDTOSBean {

        /**
         * One review inside the detail. It has the same fields as Evaluation but is a separate
         * nested type, so values must be copied between them by hand.
         */
        private String memberHeadUrl;
        private String memberName;
        private String content;
        private String createTime;
        /**
         * A float that reads 0.0 when not set.
         */
        private float score;

        public EvalDTOSBean() {
        }

        public String getMemberHeadUrl() {
            return memberHeadUrl;
        }

        public void setMemberHeadUrl(String memberHeadUrl) {
            this.memberHeadUrl = memberHeadUrl;
        }

        public String getMemberName() {
            return memberName;
        }

        public void setMemberName(String memberName) {
            this.memberName = memberName;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }
    }

    /**
     * 商品图片
     */
    public static class PicDTOSBean {

        /**
         * The only field of this nested type; it is null until set.
         */
        private String picUrl;

        public PicDTOSBean() {
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
    }
}
