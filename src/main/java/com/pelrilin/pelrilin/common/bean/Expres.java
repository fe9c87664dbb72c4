/*
 * Logistics record that can pass between Android components as a Parcelable. writeToParcel writes
 * the six string fields in a fixed order, and the Parcel constructor reads them back in the same
 * order. CREATOR is the factory the framework uses for single instances and arrays.
 */
package com.pelrilin.pelrilin.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 物流信息
 */
public class Expres implements Parcelable {

    private String expressCode;
    private String expressName;
    private String expressNo;
    /**
     * Kept as a string, with no parsing here.
     */
    private String expressTime;
    private String context;
    /**
     * A free-form string; no set of allowed values is enforced.
     */
    private String status;

    public Expres() {
    }

    public String getExpressCode() {
        return expressCode;
    }

    public void setExpressCode(String expressCode) {
        this.expressCode = expressCode;
    }

    public String getExpressName() {
        return expressName;
    }

    public void setExpressName(String expressName) {
        this.expressName = expressName;
    }

    public String getExpressNo() {
        return expressNo;
    }

    public void setExpressNo(String expressNo) {
        this.expressNo = expressNo;
    }

    public String getExpressTime() {
        return expressTime;
    }

    public void setExpressTime(String expressTime) {
        this.expressTime = expressTime;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the reads in the Parcel constructor. Adding a field means adding
        // it at the same position on both sides, or every later field shifts by one.
        dest.writeString(this.expressCode);
        dest.writeString(this.expressName);
        dest.writeString(this.expressNo);
        dest.writeString(this.expressTime);
        dest.writeString(this.context);
        dest.writeString(this.status);
    }

    /**
     * Protected, so other code rebuilds instances through CREATOR.
     */
    protected Expres(Parcel in) {
        this.expressCode = in.readString();
        this.expressName = in.readString();
        this.expressNo = in.readString();
        this.expressTime = in.readString();
        this.context = in.readString();
        this.status = in.readString();
    }

    /**
     * Parcelable requires a public static field named CREATOR; the framework looks it up to
     * unmarshal instances.
     */
    public static final Creator<Expres> CREATOR = new Creator<Expres>() {
        @Override
        public Expres createFromParcel(Parcel source) {
            return new Expres(source);
        }

        @Override
        public Expres[] newArray(int size) {
            // Returns an array of nulls of the requested size, which the framework then fills.
            return new Expres[size];
        }
    };
}
