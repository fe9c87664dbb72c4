/*
 * Stand-in for AMap's CameraUpdateFactory (com.amap.api.maps, from com.amap.api:navi-3dmap), whose
 * SDK cannot run off-device: only the factory method the app calls.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        if (position == null) {
            throw new IllegalArgumentException("position must not be null");
        }
        return new CameraUpdate(position);
    }
}
