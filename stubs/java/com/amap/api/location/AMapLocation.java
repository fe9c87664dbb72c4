/*
 * Stand-in for AMap's AMapLocation (com.amap.api.location, from com.amap.api:navi-3dmap), whose
 * location client needs a device and AMap's servers: a position fix with its address parts, or an
 * error code when no fix was had.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    /** A fix was had. */
    public static final int LOCATION_SUCCESS = 0;
    /** No location source answered (the stand-in has none unless a test gives it a fix). */
    public static final int ERROR_CODE_FAILURE_LOCATION = 6;
    /** Neither coarse nor fine location permission is granted. */
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";
    private String province;
    private String city;
    private String district;
    private String address;

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    /** The full address text. */
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
