/*
 * Stand-in for AMap's INaviInfoCallback (com.amap.api.navi, from com.amap.api:navi-3dmap), whose
 * navigation needs native code and AMap's servers: the app passes none, so it has no members here.
 */
package com.amap.api.navi;

public interface INaviInfoCallback {
}
