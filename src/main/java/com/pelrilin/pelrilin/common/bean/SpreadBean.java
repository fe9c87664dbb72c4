/*
 * Holds a total count alongside a list of spread members as a plain bean. The count is a string
 * set separately from the list, and nothing in this class derives one from the other or checks
 * that they agree.
 */
package com.pelrilin.pelrilin.common.bean;

import java.util.List;

/**
 * 推广人员列表
 */
public class SpreadBean {

    /**
     * Not computed from list.size(). A stale or mismatched count is possible if only one of the
     * two setters is called.
     */
    private String count;
    /**
     * Has no initializer; null until setList is called.
     */
    private List<ListBean> list;

    public SpreadBean() {
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * 推广人员
     */
    public static class ListBean {

        private String memberName;
        private String regTime;
        /**
         * price is a string, while spreadNum is an int that defaults to 0 when it is never set.
         */
        private String price;
        private int spreadNum;

        public ListBean() {
        }

        public String getMemberName() {
            return memberName;
        }

        public void setMemberName(String memberName) {
            this.memberName = memberName;
        }

        public String getRegTime() {
            return regTime;
        }

        public void setRegTime(String regTime) {
            this.regTime = regTime;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public int getSpreadNum() {
            return spreadNum;
        }

        public void setSpreadNum(int spreadNum) {
            this.spreadNum = spreadNum;
        }
    }
}
