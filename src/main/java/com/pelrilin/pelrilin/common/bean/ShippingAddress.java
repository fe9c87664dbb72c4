/*
 * Holds one saved delivery address and passes it between Android components as a Parcelable. It
 * stores names and codes for province, city and area, the street detail, the contact name and
 * phone, and an int default marker. The Parcel constructor reads the fields in exactly the order
 * that writeToParcel writes them.
 */
package com.pelrilin.pelrilin.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 收货地址；defaultAddress 为 1 表示默认地址
 */
public class ShippingAddress implements Parcelable {

    private String id;
    private String name;
    private String phone;
    private String provinceName;
    /**
     * Each region has a name and a code that are set independently, and nothing here keeps them
     * consistent. Setting a new cityName without a new cityCode leaves the old code in place.
     */
    private String provinceCode;
    private String cityName;
    private String cityCode;
    private String areaName;
    private String areaCode;
    private String detailAddress;
    /**
     * An int rather than a boolean; it reads 0 when never set.
     */
    private int defaultAddress;

    public ShippingAddress() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public int getDefaultAddress() {
        return defaultAddress;
    }

    public void setDefaultAddress(int defaultAddress) {
        this.defaultAddress = defaultAddress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ten strings and then one int, in this order, and the Parcel constructor must read them
        // in the same order. For example, swapping provinceName and provinceCode on one side only
        // would give each field the other's value.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.phone);
        dest.writeString(this.provinceName);
        dest.writeString(this.provinceCode);
        dest.writeString(this.cityName);
        dest.writeString(this.cityCode);
        dest.writeString(this.areaName);
        dest.writeString(this.areaCode);
        dest.writeString(this.detailAddress);
        dest.writeInt(this.defaultAddress);
    }

    /**
     * Rebuilds the address from a Parcel. The final readInt must stay last to match the single int
     * written after the ten strings.
     */
    protected ShippingAddress(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.phone = in.readString();
        this.provinceName = in.readString();
        this.provinceCode = in.readString();
        this.cityName = in.readString();
        this.cityCode = in.readString();
        this.areaName = in.readString();
        this.areaCode = in.readString();
        this.detailAddress = in.readString();
        this.defaultAddress = in.readInt();
    }

    /**
     * Android needs this exact name to recreate addresses from Intents or Bundles; newArray is
     * used for typed arrays.
     */
    public static final Creator<ShippingAddress> CREATOR = new Creator<ShippingAddress>() {
        @Override
        public ShippingAddress createFromParcel(Parcel source) {
            return new ShippingAddress(source);
        }

        @Override
        public ShippingAddress[] newArray(int size) {
            return new ShippingAddress[size];
        }
    };
}
