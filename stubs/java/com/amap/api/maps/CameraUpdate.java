/*
 * Stand-in for AMap's CameraUpdate (com.amap.api.maps, from com.amap.api:navi-3dmap), whose SDK
 * cannot run off-device: a camera change, made by CameraUpdateFactory and applied by AMap.moveCamera.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {
    private final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }

    /** The camera after this update, given the camera before it. */
    CameraPosition applyTo(CameraPosition current) {
        return position;
    }
}
