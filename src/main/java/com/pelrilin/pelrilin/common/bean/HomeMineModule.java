/*
 * Lists the top-level groups of the "mine" page, each with a title, a subtitle and a group id that
 * links it to HomeMineModuleItem entries. getHomeMineModules picks the groups the cached user
 * sees.
 */
package com.pelrilin.pelrilin.common.bean;

import com.pelrilin.pelrilin.common.Utils.UserCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum  HomeMineModule {
    wodedingdan("我的订单","查看全部订单","1"),
    dianzhuzhongxing("店主中心","","2"),
    dailihongxing("代理中心","","3"),
    gerenzhongxing("个人中心","","4");
    private String title;
    private String sub_title;
    private String group_id;

    public String getTitle() {
        return title;
    }

    /**
     * Items are those HomeMineModuleItem constants whose group_id equals this one, in declaration
     * order.
     */
    public List<HomeMineModuleItem> getModuleItems(){
        return HomeMineModuleItem.getItemsByGroup(getGroup_id());
    }

    /**
     * Setters change the shared enum constant, so the new value is seen everywhere in the process.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    HomeMineModule(String title, String sub_title, String group_id) {
        this.title = title;
        this.sub_title = sub_title;
        this.group_id = group_id;
    }

     /**
      * The order is fixed: orders first, personal last. The shop group is added when getOpenShop
      * is "1" and the agent group when type is 2 or 3. With no cached user only the first and last
      * are returned. Any exception returns all four constants in declaration order.
      */
     public static List<HomeMineModule> getHomeMineModules(){
       try {
           List<HomeMineModule> list=new ArrayList<>();
           list.add(HomeMineModule.wodedingdan);
           if(UserCache.getInstance().getUser()!=null){
               if("1".equals(UserCache.getInstance().getUser().getOpenShop())){
                   list.add(HomeMineModule.dianzhuzhongxing);
               }
               if(UserCache.getInstance().getUser().getType()==2
                       ||UserCache.getInstance().getUser().getType()==3){
                   list.add(HomeMineModule.dailihongxing);
               }
           }
           list.add(HomeMineModule.gerenzhongxing);
           return list;
       }catch (Exception ex){
           return Arrays.asList(HomeMineModule.values());
       }
     }
}
