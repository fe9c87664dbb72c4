/*
 * Holds the tab indexes for the province, city and area levels, with -1 meaning no valid index.
 */
package com.pelrilin.pelrilin.common.view.cityjd;

public class JDConst {
    public static final int INDEX_TAB_PROVINCE = 0;
    public static final int INDEX_TAB_CITY = 1;
    public static final int INDEX_TAB_AREA = 2;
    public static final int INDEX_INVALID = -1;
}
