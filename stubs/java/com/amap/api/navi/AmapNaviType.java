/*
 * Stand-in for AMap's AmapNaviType (com.amap.api.navi, from com.amap.api:navi-3dmap), whose
 * navigation needs native code and AMap's servers: how the user travels.
 */
package com.amap.api.navi;

public enum AmapNaviType {
    /**
     * AMap's enum has more travel types than this one.
     */
    DRIVER
}
