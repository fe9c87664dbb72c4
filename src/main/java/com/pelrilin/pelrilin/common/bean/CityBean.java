/*
 * Data holder for a city: an id, a name and the list of its districts.
 */
package com.pelrilin.pelrilin.common.bean;

import java.util.ArrayList;

/**
 * 城市，第二级；districtList 是它下面的区县。
 */
public class CityBean {

    private String id;
    private String name;
    /**
     * Declared as ArrayList rather than List, so the setter accepts only that concrete type; it is
     * null until set.
     */
    private ArrayList<DistrictBean> districtList;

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

    public ArrayList<DistrictBean> getDistrictList() {
        return districtList;
    }

    public void setDistrictList(ArrayList<DistrictBean> districtList) {
        this.districtList = districtList;
    }
}
