/*
 * Location picker screen built on the AMap map view and location client. onCreate either redraws a
 * point restored from saved state or starts a single location fix. A successful fix moves the
 * marker and camera through showPoint and may prefill the address box, while a failed fix leaves
 * picked unset. confirm returns the picked point, or the camera target when there is none,
 * together with the typed address, and the map view's lifecycle calls are forwarded from the
 * matching activity callbacks.
 */
package com.pelrilin.pelrilin.common.rong.location;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.pelrilin.pelrilin.common.R;
import com.pelrilin.pelrilin.common.Utils.toast.ToastUtils;
import com.pelrilin.pelrilin.common.basics.BaseAppActivity;
import com.pelrilin.pelrilin.common.view.BackToolbar;

/**
 * 选择位置：定位到当前位置并在地图上标出，用户填写（或修改）地址后点“确定”返回。
 * 返回 RESULT_OK，extras："lng"、"lat"（double），"address" 和 "addressInfo"（同一地址文字）。
 * 定位失败时坐标取地图中心。
 */
public class AMapLocationActivity extends BaseAppActivity {
    public static final String EXTRA_LNG = "lng";
    public static final String EXTRA_LAT = "lat";
    public static final String EXTRA_ADDRESS = "address";
    public static final String EXTRA_ADDRESS_INFO = "addressInfo";

    private static final String STATE_LAT = "picked_lat";
    private static final String STATE_LNG = "picked_lng";
    private static final float ZOOM = 16f;

    private MapView mapView;
    private AMap map;
    private Marker marker;
    private EditText addressEdit;
    private TextView statusText;
    private AMapLocationClient client;
    /** The located point; null while locating or after a failed fix. */
    private LatLng picked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amap_location_layout);
        BackToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("选择位置");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mapView = findViewById(R.id.amap);
        // Hands the saved state to the map view; onResume, onPause, onSaveInstanceState and
        // onDestroy below are forwarded in the same way.
        mapView.onCreate(savedInstanceState);
        map = mapView.getMap();
        map.setMyLocationEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setTiltGesturesEnabled(false);
        addressEdit = findViewById(R.id.location_address);
        statusText = findViewById(R.id.location_status);
        findViewById(R.id.location_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });

        // After a restore that has a saved point, that point is reused instead of locating again;
        // if nothing was saved, because a fix was still running or had failed, a new fix starts.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_LAT)) {
            showPoint(new LatLng(savedInstanceState.getDouble(STATE_LAT), savedInstanceState.getDouble(STATE_LNG)));
            statusText.setText("已定位到当前位置");
        } else {
            startLocation();
        }
    }

    /** One fix; the callers asked for the location permission before opening this page. */
    private void startLocation() {
        statusText.setText("正在定位…");
        client = new AMapLocationClient(getApplicationContext());
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // Stopped first, so only the first callback is handled and the client is released
                // whatever the result.
                stopLocation();
                // The callback can arrive after the user has left the page, and the views are then
                // left alone.
                if (isFinishing()) {
                    return;
                }
                if (location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    showPoint(new LatLng(location.getLatitude(), location.getLongitude()));
                    statusText.setText("已定位到当前位置");
                    // An address the user has already typed is not overwritten by the located one.
                    if (TextUtils.isEmpty(addressEdit.getText().toString().trim())) {
                        addressEdit.setText(addressOf(location));
                    }
                } else {
                    // On failure picked is not changed, so after a first failed fix confirm falls
                    // back to the map centre.
                    String info = location == null ? "" : location.getErrorInfo();
                    statusText.setText("定位失败" + (TextUtils.isEmpty(info) ? "" : "：" + info) + "，将使用地图中心的位置");
                }
            }
        });
        client.startLocation();
    }

    private void stopLocation() {
        if (client != null) {
            client.stopLocation();
            // Setting the client to null makes a later call, such as the one in onDestroy after
            // the callback, do nothing.
            client.onDestroy();
            client = null;
        }
    }

    private void showPoint(LatLng point) {
        picked = point;
        // Only one marker exists: it is created for the first point and moved after that.
        if (marker == null) {
            marker = map.addMarker(new MarkerOptions().position(point).title("当前位置").draggable(false));
        } else {
            marker.setPosition(point);
        }
        map.moveCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition.Builder().target(point).zoom(ZOOM).bearing(0).build()));
    }

    /**
     * Prefers the full address. Otherwise it joins province, city and district, skipping empty
     * parts and any part already contained in the text built so far, so province A, city A and
     * district B give AB. All parts empty gives an empty string.
     */
    private static String addressOf(AMapLocation location) {
        if (!TextUtils.isEmpty(location.getAddress())) {
            return location.getAddress();
        }
        StringBuilder address = new StringBuilder();
        for (String part : new String[]{location.getProvince(), location.getCity(), location.getDistrict()}) {
            // A city that is its own province (直辖市) is not repeated.
            if (!TextUtils.isEmpty(part) && address.indexOf(part) < 0) {
                address.append(part);
            }
        }
        return address.toString();
    }

    private void confirm() {
        String address = addressEdit.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            ToastUtils.warning("请输入地址");
            return;
        }
        // Example: after a failed fix the user pans the map and confirms, so the coordinates
        // returned are those of the camera centre at that moment.
        LatLng point = picked != null ? picked : map.getCameraPosition().target;
        Intent data = new Intent();
        data.putExtra(EXTRA_LNG, point.longitude);
        data.putExtra(EXTRA_LAT, point.latitude);
        data.putExtra(EXTRA_ADDRESS, address);
        data.putExtra(EXTRA_ADDRESS_INFO, address);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
        // Nothing is saved while picked is null, so onCreate then starts a new fix on restore.
        if (picked != null) {
            outState.putDouble(STATE_LAT, picked.latitude);
            outState.putDouble(STATE_LNG, picked.longitude);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops any fix still running before the map view is destroyed.
        stopLocation();
        mapView.onDestroy();
        super.onDestroy();
    }
}
