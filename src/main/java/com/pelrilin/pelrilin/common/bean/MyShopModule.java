/*
 * Three shop-page entries, each with a display name, an icon resource and a type code string;
 * values() returns them in declaration order.
 */
package com.pelrilin.pelrilin.common.bean;

import com.pelrilin.pelrilin.common.R;

public enum MyShopModule {
    YXHD("营销活动", R.mipmap.icon_myshow_yxhd,"4"),
    JYFX("提现", R.mipmap.icon_myshow_jyfx,"6"),
    DPSZ("店铺设置", R.mipmap.icon_myshow_dpsz,"8");
    private String name;
    private int icon_res_id;
    private String type;

    public String getName() {
        return name;
    }

    /**
     * Setters change the shared enum constant, so the new value is seen everywhere in the process.
     */
    public void setName(String name) {
        this.name = name;
    }

    public int getIcon_res_id() {
        return icon_res_id;
    }

    public void setIcon_res_id(int icon_res_id) {
        this.icon_res_id = icon_res_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    MyShopModule(String name, int icon_res_id, String type) {
        this.name = name;
        this.icon_res_id = icon_res_id;
        this.type=type;
    }
}
