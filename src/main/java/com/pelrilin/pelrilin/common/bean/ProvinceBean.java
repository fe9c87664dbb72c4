/*
 * Holds a province's id and name strings plus its list of cities, all set through setters.
 */
package com.pelrilin.pelrilin.common.bean;

import java.util.ArrayList;

/**
 * 省份，第一级；cityList 是它下面的城市。
 */
public class ProvinceBean {

    private String id;
    private String name;
    /**
     * No constructor sets it, so it stays null until setCityList is called; check it before
     * iterating.
     */
    private ArrayList<CityBean> cityList;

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

    public ArrayList<CityBean> getCityList() {
        return cityList;
    }

    public void setCityList(ArrayList<CityBean> cityList) {
        this.cityList = cityList;
    }
}
