/*
 * Stand-in for AMap's AmapPageType (com.amap.api.navi, from com.amap.api:navi-3dmap), whose
 * navigation needs native code and AMap's servers: which navigation page opens first.
 */
package com.amap.api.navi;

public enum AmapPageType {
    /**
     * AMap's enum also has NAVI.
     */
    ROUTE
}
