/*
 * Holds one day's calendar fields as strings and builds two display lines from them. gettext1 and
 * gettext2 slice gongli and yinli by spaces and the 年 and 日 markers. A missing field or marker
 * throws inside the try, and the line falls back to "".
 */
package com.pelrilin.pelrilin.common.bean;

public class DayNLInfo {

    private String gongli;
    private String ji;
    private String nongli;
    private String suici;
    private String to_day;
    private String week;
    private String weeks;
    private String yi;
    private String yinli;

    public String getGongli() {
        return gongli;
    }

    public void setGongli(String gongli) {
        this.gongli = gongli;
    }

    public String getJi() {
        return ji;
    }

    public void setJi(String ji) {
        this.ji = ji;
    }

    public String getNongli() {
        return nongli;
    }

    public void setNongli(String nongli) {
        this.nongli = nongli;
    }

    public String getSuici() {
        return suici;
    }

    public void setSuici(String suici) {
        this.suici = suici;
    }

    public String getTo_day() {
        return to_day;
    }

    public void setTo_day(String to_day) {
        this.to_day = to_day;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getWeeks() {
        return weeks;
    }

    public void setWeeks(String weeks) {
        this.weeks = weeks;
    }

    public String getYi() {
        return yi;
    }

    public void setYi(String yi) {
        this.yi = yi;
    }

    public String getYinli() {
        return yinli;
    }

    public void setYinli(String yinli) {
        this.yinli = yinli;
    }

    /**
     * Takes gongli from index 2 up to its first space, then the part of yinli between the first 年
     * and the first 日, both markers excluded; gongli "XXYYYY ZZ" starts the line with "YYYY". With
     * no space, indexOf returns -1, substring throws, and the result is "".
     */
    public String gettext1() {
        try {
            return getGongli().substring(2, getGongli().indexOf(" ")) + " (农历)" + getYinli().substring(getYinli().indexOf("年") + 1, getYinli().indexOf("日"));
        } catch (Exception ex) {
            return "";
        }

    }

    /**
     * Joins weeks, gongli from its first space (the space included) and suici; a null gongli gives
     * "", but a null weeks or suici is printed as "null".
     */
    public String gettext2() {
        try {
            return "第" + getWeeks() + "周 " + getGongli().substring(getGongli().indexOf(" ")) + " " + getSuici();
        } catch (Exception ex) {
            return "";
        }

    }

}
