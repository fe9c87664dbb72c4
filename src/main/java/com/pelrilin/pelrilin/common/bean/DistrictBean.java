/*
 * Leaf of the city-to-district structure: just id and name strings, with no child list.
 */
package com.pelrilin.pelrilin.common.bean;

/**
 * 区县，第三级；id 是行政区划代码。
 */
public class DistrictBean {

    private String id;
    private String name;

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
}
