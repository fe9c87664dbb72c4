/*
 * Holder for one review: the author's avatar and name, the text, the creation time and a score.
 * GoodsDetail.EvalDTOSBean has the same fields but is a separate type.
 */
package com.pelrilin.pelrilin.common.bean;

/**
 * 评价；createTime 为毫秒时间戳字符串
 */
public class Evaluation {

    private String memberHeadUrl;
    private String memberName;
    private String content;
    /**
     * Must be parsed, for example with Long.parseLong, before building a date; a non-numeric value
     * throws NumberFormatException.
     */
    private String createTime;
    /**
     * A float that reads 0.0 when no score was set.
     */
    private float score;

    public Evaluation() {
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
