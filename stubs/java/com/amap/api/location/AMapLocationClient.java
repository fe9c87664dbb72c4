/*
 * Stand-in for AMap's AMapLocationClient (com.amap.api.location, from com.amap.api:navi-3dmap),
 * whose real client needs a device's location sources and AMap's servers: with no such source it
 * reports an error, unless a test handed it the next fix through setNextLocation.
 */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

public class AMapLocationClient {
    private static AMapLocation nextLocation;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            deliverFix();
        }
    };
    private AMapLocationListener listener;
    private AMapLocation lastKnown;
    private boolean started;

    /**
     * Gives the fix that the next startLocation of any client reports (once); null takes back a
     * fix not yet reported. Without one, a started client reports ERROR_CODE_FAILURE_LOCATION.
     */
    public static synchronized void setNextLocation(AMapLocation location) {
        nextLocation = location;
    }

    private static synchronized AMapLocation takeNextLocation() {
        AMapLocation location = nextLocation;
        nextLocation = null;
        return location;
    }

    public AMapLocationClient(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** Reports one fix or error to the listener on the main thread, after this call returns. */
    public void startLocation() {
        started = true;
        handler.removeCallbacks(deliver);
        handler.post(deliver);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    public boolean isStarted() {
        return started;
    }

    /** The last successful fix this client reported, or null. */
    public AMapLocation getLastKnownLocation() {
        return lastKnown;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void deliverFix() {
        if (!started) {
            return;
        }
        AMapLocation result;
        if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                && !hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            result = error(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限");
        } else {
            result = takeNextLocation();
            if (result == null) {
                result = error(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "定位失败，没有可用的定位来源");
            } else if (result.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                lastKnown = result;
            }
        }
        AMapLocationListener l = listener;
        if (l != null) {
            l.onLocationChanged(result);
        }
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static AMapLocation error(int code, String info) {
        AMapLocation location = new AMapLocation("");
        location.setErrorCode(code);
        location.setErrorInfo(info);
        return location;
    }
}
