/*
 * Shows one location, read from the intent's "location" extra, as a centred marker with its info
 * window open, and offers navigation to it. The toolbar's right text opens a menu whose index
 * picks either the in-app navigation page or a deep link into one of three external map apps. Each
 * external helper first checks that its package is installed; otherwise it shows a toast and opens
 * the store page. The activity forwards its own lifecycle calls to the MapView.
 */
package com.pelrilin.pelrilin.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.AmapPageType;
import com.kongzue.dialogx.dialogs.BottomMenu;
import com.kongzue.dialogx.interfaces.OnMenuItemClickListener;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Utils.toast.ToastUtils;
import com.pelrilin.pelrilin.common.basics.BaseAppActivity;
import com.pelrilin.pelrilin.common.bean.LocationModel;
import com.pelrilin.pelrilin.common.view.BackToolbar;

import io.rong.imkit.plugin.location.AmapInfoWindowAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MapPreviewActivity extends BaseAppActivity {
  private LocationModel location;
  private MapView mAMapView;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_location_preview_layout);
    // Every later use dereferences this without a check, so the starting intent must carry a
    // LocationModel under this key.
    location = getIntent().getParcelableExtra("location");
    mAMapView = findViewById(R.id.amap);
    // The map view gets the saved state here, before initMap calls getMap.
    mAMapView.onCreate(savedInstanceState);
    BackToolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setRightText("导航");
    toolbar.setRightTextClickListen(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        BottomMenu.build()
                .setCancelButton("取消")
                .setMenuList(Arrays.asList(new CharSequence[]{"内部导航", "高德地图", "百度地图", "腾讯地图"}))
                .setOnMenuItemClickListener(new OnMenuItemClickListener<BottomMenu>() {
                  @Override
                  public boolean onClick(BottomMenu dialog, CharSequence text, int index) {
                    // The index follows the menu list order, so reordering the list means
                    // reordering these cases.
                    switch (index) {
                      case 0:
                        // Only the destination is set; the start and waypoints are null, and the
                        // route page opens in driving mode.
                        Poi poi = new Poi(location.getPoi(), new LatLng(location.getLat(), location.getLng()), null);
                        AmapNaviParams params = new AmapNaviParams(null, null, poi, AmapNaviType.DRIVER, AmapPageType.ROUTE);
                        AmapNaviPage.getInstance().showRouteActivity(getApplicationContext(), params, null);
                        break;
                      case 1:
                        // Coordinates travel as strings made by concatenating with "", e.g. 31.2
                        // becomes "31.2".
                        gaoDe(getActivity(),
                                "" + location.getLat(),
                                "" + location.getLng(),
                                location.getPoi());
                        break;
                      case 2:
                        goToBaiduActivity(getActivity(),
                                "" + location.getLat(),
                                "" + location.getLng(),
                                location.getPoi());
                        break;
                      case 3:
                        gotoTengxun(getActivity(),
                                "" + location.getLat(),
                                "" + location.getLng(),
                                location.getPoi());
                        break;
                    }
                    return false;
                  }
                })
                .show();
      }
    });
    toolbar.setTitle(location.getPoi());
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    initMap();
  }

  private void initMap() {
    AMap aMap = mAMapView.getMap();
    // Turns off my-location display, tilt gestures, and the zoom and location buttons, so this
    // preview shows no user position.
    aMap.setMyLocationEnabled(false);
    aMap.getUiSettings().setTiltGesturesEnabled(false);
    aMap.getUiSettings().setZoomControlsEnabled(false);
    aMap.getUiSettings().setMyLocationButtonEnabled(false);
    double latitude = location.getLat();
    double longitude = location.getLng();
    String name = location.getPoi();
    // Anchor 0.5, 0.5 centres the marker icon on the point; the snippet is the plain "lat,lng"
    // text.
    MarkerOptions options =
            new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .position(new LatLng(latitude, longitude))
                    .title(name)
                    .snippet(latitude + "," + longitude)
                    .draggable(false);
    Marker marker = aMap.addMarker(options);
    // The adapter is set before showInfoWindow so that the window opens with it.
    aMap.setInfoWindowAdapter(new AmapInfoWindowAdapter(this));
    marker.showInfoWindow();

    // Zoom 16 and bearing 0 centre the camera on the point with north up; moveCamera jumps there
    // without animation.
    CameraUpdate cameraUpdate =
            CameraUpdateFactory.newCameraPosition(
                    new CameraPosition.Builder()
                            .target(new LatLng(latitude, longitude))
                            .zoom(16)
                            .bearing(0)
                            .build());
    aMap.moveCamera(cameraUpdate);
  }

  @Override
  protected void onDestroy() {
    // The map is destroyed before super.onDestroy, while the activity is still intact.
    mAMapView.onDestroy();
    super.onDestroy();
  }

  @Override
  protected void onResume() {
    super.onResume();
    mAMapView.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
    mAMapView.onPause();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    mAMapView.onSaveInstanceState(outState);
  }

  /**
   * If the app is missing, opens its store page instead, when there is a market app to handle it.
   */
  private static void gaoDe(Context mContext, String lat, String lng, String adr) {
    // The route URI carries the destination coordinates and the URL-encoded name; a failure to
    // start the app is caught and logged.
    if (isAvilible(mContext, "com.autonavi.minimap")) {
      try {
        // Empty start fields leave the origin to the map app.
        String uri = "amapuri://route/plan/?sid=BGVIS1&slat=&slon=&sname=&did=&dlat=" + lat
                + "&dlon=" + lng + "&dname=" + Uri.encode(adr) + "&dev=0&t=0";
        mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(uri)));
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      ToastUtils.error("您尚未安装高德地图");
      Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      try {
        mContext.startActivity(intent);
      } catch (ActivityNotFoundException e) {
        e.printStackTrace();
      }
    }
  }

  private static void gotoTengxun(Context context, String latStr, String lonStr, String address) {
    if (isAvilible(context, "com.tencent.map")) {
      // The strings are turned back into doubles, and an empty string becomes 0. A non-numeric
      // string throws NumberFormatException, which is not caught here, and neither is a failed
      // startActivity.
      double lat = !TextUtils.isEmpty(latStr) ? Double.parseDouble(latStr) : 0;
      double lon = !TextUtils.isEmpty(lonStr) ? Double.parseDouble(lonStr) : 0;
      // tocoord is "lat,lon", e.g. 31.2,121.5; the empty from fields leave the start point to the
      // map app.
      String uri = "qqmap://map/routeplan?type=drive&from=&fromcoord=&to=" + Uri.encode(address) + "&tocoord=" + lat + "," + lon + "&policy=0&referer=appName";
      context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    } else {
      // Same fallback as the other helpers: a toast, then the store page if a market app can
      // handle it.
      ToastUtils.error("您尚未安装腾讯地图");
      Uri uri = Uri.parse("market://details?id=com.tencent.map");
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      try {
        context.startActivity(intent);
      } catch (ActivityNotFoundException e) {
        e.printStackTrace();
      }
    }
  }

  private static void goToBaiduActivity(Context context, String latStr, String lonStr, String address) {
    if (isAvilible(context, "com.baidu.BaiduMap")) {
      double lat = 0;
      double lon = 0;
      if (!TextUtils.isEmpty(latStr)) {
        lat = Double.parseDouble(latStr);
      }
      if (!TextUtils.isEmpty(lonStr)) {
        lon = Double.parseDouble(lonStr);
      }
      // The destination is given only as encoded address text, with driving mode and a fixed
      // origin label.
      String uri = "baidumap://map/direction?" //路线规划 （driving(驾车)、transit（公交）、riding（骑行）、walking（步行））
              + "origin=我的位置" //起点
              + "&destination=" + Uri.encode(address) + "&mode=driving&src=yourCompanyName|yourAppName"
              + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
      context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    } else {
      ToastUtils.error("您尚未安装百度地图");
      Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      try {
        context.startActivity(intent);
      } catch (ActivityNotFoundException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Copies every installed package name into a list and checks membership, so a null package list
   * gives false. Example: with "com.tencent.map" installed, isAvilible(ctx, "com.tencent.map")
   * returns true.
   */
  public static boolean isAvilible(Context context, String packageName) {
    final PackageManager packageManager = context.getPackageManager();//获取packagemanager
    List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
    List<String> pName = new ArrayList<String>();//用于存储所有已安装程序的包名
    //从pinfo中将包名字逐一取出，压入pName list中
    if (pinfo != null) {
      for (int i = 0; i < pinfo.size(); i++) {
        pName.add(pinfo.get(i).packageName);
      }
    }
    return pName.contains(packageName);//判断pName中是否有目标程序的包名，有TRUE，没有FALSE
  }

}
