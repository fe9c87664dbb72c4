/*
 * Immutable place value. The public constructor fixes latitude, longitude and name, and the Parcel
 * constructor rebuilds the same three fields so the object can travel between Android components.
 */
package com.pelrilin.pelrilin.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一个地点：经纬度和名称，作为 MapPreviewActivity 的 "location" 参数传递
 */
public class LocationModel implements Parcelable {
    private final double lat;
    private final double lng;
    private final String poi;

    public LocationModel(double lat, double lng, String poi) {
        this.lat = lat;
        this.lng = lng;
        this.poi = poi;
    }

    /**
     * Reads in the exact order that writeToParcel writes: lat, lng, then poi. Reordering either
     * side would silently swap latitude and longitude.
     */
    protected LocationModel(Parcel in) {
        lat = in.readDouble();
        lng = in.readDouble();
        poi = in.readString();
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    /** The place's name. */
    public String getPoi() {
        return poi;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeString(poi);
    }

    /**
     * Android finds this field by the name CREATOR when it unparcels the object, so it must stay
     * public static final under that name.
     */
    public static final Creator<LocationModel> CREATOR = new Creator<LocationModel>() {
        @Override
        public LocationModel createFromParcel(Parcel source) {
            return new LocationModel(source);
        }

        @Override
        public LocationModel[] newArray(int size) {
            return new LocationModel[size];
        }
    };
}
