/*
 * Holds picker options made through Builder; its only option, the display level, starts as
 * province, city and district, the enum's only value.
 */
package com.pelrilin.pelrilin.common.view.cityjd;

/**
 * 选择器配置；目前只有显示级数一项，默认省市区三级。
 */
public class JDCityConfig {

    public enum ShowType {
        /** 省、市、区三级 */
        PRO_CITY_DIS
    }

    private ShowType showType = ShowType.PRO_CITY_DIS;

    private JDCityConfig() {
    }

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    public static class Builder {

        public JDCityConfig build() {
            return new JDCityConfig();
        }
    }
}
