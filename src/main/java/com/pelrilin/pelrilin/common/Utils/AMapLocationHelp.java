/*
 * AMapLocationHelp holds a fragment, a listener and at most one AMap location client.
 * startLocation checks the location permissions, asks for them through PermissionX if neither is
 * granted, then calls startClient; startClient replaces any running client, and that client's
 * listener tears it down on its first result before reporting. Every entry point and the location
 * callback check fragment.isAdded, so once the fragment is detached no new client starts and the
 * listener hears nothing. stopLocation may be called at any time, for example when the fragment's
 * view goes away.
 */
package com.pelrilin.pelrilin.common.Utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;

import java.util.List;

/**
 * 单次定位：先申请定位权限，再用高德定位客户端取一次位置，取到（或失败）后即停止客户端。
 * 结果在主线程回调；回调时 Fragment 已不在界面上则不回调。
 */
public class AMapLocationHelp {

    public interface LocationListener {
        void onLocationSuccess(AMapLocation location);

        void onLocationError(int errorCode, String errInfo);
    }

    private final Fragment fragment;
    private final LocationListener listener;
    /**
     * Non-null only while a fix is pending; cleared by stopLocation and by the listener of the
     * current client.
     */
    private AMapLocationClient client;

    public AMapLocationHelp(Fragment fragment, LocationListener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    /** Asks for location permission when neither coarse nor fine is granted, then takes one fix. */
    public void startLocation() {
        if (!fragment.isAdded()) {
            return;
        }
        Context context = fragment.requireContext();
        // Either permission is enough, so the request dialog appears only when both are missing.
        if (isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            startClient();
            return;
        }
        PermissionX.init(fragment)
                .permissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                        // Coarse alone is enough for a city-level fix.
                        if (!grantedList.isEmpty()) {
                            startClient();
                        } else if (fragment.isAdded()) {
                            // A refusal is reported only while the fragment is still attached;
                            // nothing happens otherwise.
                            listener.onLocationError(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限");
                        }
                    }
                });
    }

    /** Stops a location still running; nothing is reported for it. */
    public void stopLocation() {
        if (client != null) {
            client.stopLocation();
            client.onDestroy();
            client = null;
        }
    }

    private void startClient() {
        if (!fragment.isAdded()) {
            return;
        }
        // Stopping first means a second startLocation discards the earlier client, so this helper
        // never holds two at once.
        stopLocation();
        // Built on the application context, which outlives the fragment.
        final AMapLocationClient locationClient = new AMapLocationClient(fragment.requireContext().getApplicationContext());
        client = locationClient;
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // One fix is all that is wanted.
                locationClient.stopLocation();
                locationClient.onDestroy();
                // A later startClient may already have replaced the field with a newer client;
                // clearing it then would lose the only reference stopLocation needs to stop that
                // one.
                if (client == locationClient) {
                    client = null;
                }
                // Teardown comes before this check, so the client is released even when the result
                // is dropped.
                if (!fragment.isAdded()) {
                    return;
                }
                // A null location becomes a generic location failure; a non-success code is
                // forwarded together with the SDK's own error text.
                if (location == null) {
                    listener.onLocationError(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "定位失败");
                } else if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    listener.onLocationSuccess(location);
                } else {
                    listener.onLocationError(location.getErrorCode(), location.getErrorInfo());
                }
            }
        });
        locationClient.startLocation();
    }

    private static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
