/*
 * Second-level entries of the "mine" page, each with a name, icon resource, type code and group
 * id. The group id ("1" to "4") ties an entry to a HomeMineModule, and getItemsByGroup filters on
 * it. Every constant has a distinct type code, from "14" to "33".
 */
package com.pelrilin.pelrilin.common.bean;

import com.pelrilin.pelrilin.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 二级模块
 */
public enum  HomeMineModuleItem {
    /**
     * Declaration order is the order getItemsByGroup returns; group "1" yields these first four in
     * this order.
     */
    daifukuan("待付款", R.mipmap.module_icon_dfk,"14","1"),
    daifahuo("待发货/服务", R.mipmap.module_icon_dfh,"15","1"),
    daishouhuo("待收货/确认", R.mipmap.module_icon_dsh,"16","1"),
    shouhou("售后", R.mipmap.module_icon_sh,"17","1"),
    dianpu("店铺", R.mipmap.module_icon_dp,"18","2"),
    dingdanfahuo("订单/服务", R.mipmap.module_icon_dd,"19","2"),
    xiaoxi("消息", R.mipmap.module_icon_xx,"20","2"),
    baoxiao("报表", R.mipmap.module_icon_bb,"21","2"),
    chengyuan("成员", R.mipmap.module_icon_cy,"22","3"),
    tuiguang("推广", R.mipmap.module_icon_tg,"23","3"),
    baobiao("报表", R.mipmap.module_icon_bb,"24","3"),
    tixian("提现", R.mipmap.module_icon_tx,"25","3"),
    youhuiquan("优惠券", R.mipmap.module_icon_yhq,"26","4"),
    guanfangke("官方客服", R.mipmap.module_icon_kf,"27","4"),
    shouhuodizhi("收货地址", R.mipmap.module_icon_dz,"28","4"),
    laoshiruzhu("老师入驻", R.mipmap.module_icon_lsrz,"29","4"),
    anquan("绑定", R.mipmap.module_icon_aq,"30","4"),
    bangzhu("帮助", R.mipmap.module_icon_bz,"31","4"),
    fankui("反馈", R.mipmap.module_icon_fk,"32","4"),
    qingli("清理", R.mipmap.module_icon_ql,"33","4");
     private String name;
     private int icon_res_id;
     private String type;
     private String group_id;

    public String getName() {
        return name;
    }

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

    public String getGroup_id() {
        return group_id;
    }

    /**
     * Setters change the shared enum constant for the whole process.
     */
    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    HomeMineModuleItem(String name, int icon_res_id,String type,String group_id) {
        this.name = name;
        this.icon_res_id = icon_res_id;
        this.type=type;
        this.group_id=group_id;
    }
    /**
     * Scans every constant in declaration order and keeps those with an equal group_id. "3"
     * returns chengyuan, tuiguang, baobiao and tixian, while an unknown or null id returns an
     * empty list.
     */
    public static List<HomeMineModuleItem> getItemsByGroup(String group_id){
         List<HomeMineModuleItem> list=new ArrayList<>();
        for (HomeMineModuleItem homeMineModuleItem : HomeMineModuleItem.values()) {
            if(homeMineModuleItem.getGroup_id().equals(group_id))
                list.add(homeMineModuleItem);
        }
         return list;
    }
}
