/*
 * Stand-in for AMap's AMapLocationListener (com.amap.api.location, from com.amap.api:navi-3dmap),
 * whose location client needs a device and AMap's servers: receives each fix or error.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    /** Called on the main thread; check getErrorCode() before using the position. */
    void onLocationChanged(AMapLocation location);
}
