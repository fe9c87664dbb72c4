/*
 * Holds the data behind a shop detail view as a mutable bean with five nested value types: goods,
 * cases, welcome text, common questions and evaluations. There is no parceling and no logic;
 * getters and setters only store and return references. Three of the four list fields start as
 * empty ArrayLists, so they read as empty rather than null until a setter replaces them.
 * goodsEvalDTOList starts null, and welcomeText is a single object that stays null until set.
 */
package com.pelrilin.pelrilin.common.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺详情
 */
public class ShopDetail {

    private String id;
    private String name;
    private String logoUrl;
    private String type;
    private String typeBest;
    private String typeBestName;
    private String titleName;
    private String comment;
    private String info;
    private String matters;
    /**
     * Counts are kept as strings and are never parsed here, so any arithmetic or comparison on
     * them needs conversion by the caller.
     */
    private String consultCount;
    private String evaluateCount;
    private String replyString;
    /**
     * A double here and in ShopItem, while the per-evaluation score in GoodsEvalDTOListBean is a
     * float.
     */
    private double creditEval;
    private boolean collectFlag;
    /**
     * Initialized empty so a fresh ShopDetail can be iterated without a null check. A setter can
     * still replace it with null.
     */
    private List<GoodsDTOListBean> goodsDTOList = new ArrayList<>();
    private List<CaseDTOListBean> caseDTOList = new ArrayList<>();
    /**
     * Has no default, unlike the neighbouring lists; it stays null until setWelcomeText is called.
     */
    private WelcomeTextBean welcomeText;
    private List<WelcomeQuestionBean> welcomeQuestion = new ArrayList<>();
    /**
     * The only list in this class without an initializer. It is null on a new object and must be
     * null-checked before iteration.
     */
    private List<GoodsEvalDTOListBean> goodsEvalDTOList;

    public ShopDetail() {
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

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeBest() {
        return typeBest;
    }

    public void setTypeBest(String typeBest) {
        this.typeBest = typeBest;
    }

    public String getTypeBestName() {
        return typeBestName;
    }

    public void setTypeBestName(String typeBestName) {
        this.typeBestName = typeBestName;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getMatters() {
        return matters;
    }

    public void setMatters(String matters) {
        this.matters = matters;
    }

    public String getConsultCount() {
        return consultCount;
    }

    public void setConsultCount(String consultCount) {
        this.consultCount = consultCount;
    }

    public String getEvaluateCount() {
        return evaluateCount;
    }

    public void setEvaluateCount(String evaluateCount) {
        this.evaluateCount = evaluateCount;
    }

    public String getReplyString() {
        return replyString;
    }

    public void setReplyString(String replyString) {
        this.replyString = replyString;
    }

    public double getCreditEval() {
        return creditEval;
    }

    public void setCreditEval(double creditEval) {
        this.creditEval = creditEval;
    }

    public boolean isCollectFlag() {
        return collectFlag;
    }

    public void setCollectFlag(boolean collectFlag) {
        this.collectFlag = collectFlag;
    }

    public List<GoodsDTOListBean> getGoodsDTOList() {
        return goodsDTOList;
    }

    /**
     * Stores the given list reference without copying it, so later changes the caller makes to
     * that list show through getGoodsDTOList. The other list setters behave the same way.
     */
    public void setGoodsDTOList(List<GoodsDTOListBean> goodsDTOList) {
        this.goodsDTOList = goodsDTOList;
    }

    public List<CaseDTOListBean> getCaseDTOList() {
        return caseDTOList;
    }

    public void setCaseDTOList(List<CaseDTOListBean> caseDTOList) {
        this.caseDTOList = caseDTOList;
    }

    public WelcomeTextBean getWelcomeText() {
        return welcomeText;
    }

    public void setWelcomeText(WelcomeTextBean welcomeText) {
        this.welcomeText = welcomeText;
    }

    public List<WelcomeQuestionBean> getWelcomeQuestion() {
        return welcomeQuestion;
    }

    public void setWelcomeQuestion(List<WelcomeQuestionBean> welcomeQuestion) {
        this.welcomeQuestion = welcomeQuestion;
    }

    public List<GoodsEvalDTOListBean> getGoodsEvalDTOList() {
        return goodsEvalDTOList;
    }

    public void setGoodsEvalDTOList(List<GoodsEvalDTOListBean> goodsEvalDTOList) {
        this.goodsEvalDTOList = goodsEvalDTOList;
    }

    /**
     * 服务项目
     */
    public static class GoodsDTOListBean {

        private String id;
        private String name;
        /**
         * Both prices are strings with no numeric handling here; formatting and comparison are
         * left to callers.
         */
        private String price;
        private String priceVip;

        public GoodsDTOListBean() {
        }

        /**
         * Convenience constructor for building entries locally; it leaves id null.
         */
        public GoodsDTOListBean(String name, String price, String priceVip) {
            this.name = name;
            this.price = price;
            this.priceVip = priceVip;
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
    }

    /**
     * 案例
     */
    public static class CaseDTOListBean {

        private String caseContent;

        public CaseDTOListBean() {
        }

        /**
         * Sets only caseContent; the no-argument constructor leaves it null.
         */
        public CaseDTOListBean(String caseContent) {
            this.caseContent = caseContent;
        }

        public String getCaseContent() {
            return caseContent;
        }

        public void setCaseContent(String caseContent) {
            this.caseContent = caseContent;
        }
    }

    /**
     * 欢迎语
     */
    public static class WelcomeTextBean {

        private String title;
        private String content;

        public WelcomeTextBean() {
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * 常见问题
     */
    public static class WelcomeQuestionBean {

        private String title;
        private String content;
        private String type;

        public WelcomeQuestionBean() {
        }

        /**
         * The parameters come in the order content then title, the reverse of the field order.
         * Passing them the other way round swaps the two texts without any error. type stays null.
         */
        public WelcomeQuestionBean(String content, String title) {
            this.content = content;
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * 店铺评价
     */
    public static class GoodsEvalDTOListBean {

        private String memberHeadUrl;
        private String memberName;
        private String content;
        /**
         * A string here, whereas SystemMsg keeps its creation time as a long.
         */
        private String createTime;
        /**
         * A float, unlike the double creditEval on the enclosing shop.
         */
        private float score;

        public GoodsEvalDTOListBean() {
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
}
