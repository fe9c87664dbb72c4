/*
 * Describes how to open a navigation graph and carries that across a Parcel: graph resource, start
 * destination, start arguments and a request code. Instances come only from the Builder, whose
 * setters write straight into one NavAttr, or from a Parcel through CREATOR. writeToParcel and the
 * Parcel constructor handle the four fields in one fixed order.
 */
package com.pelrilin.pelrilin.common.navigation;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 打开导航图的参数：图、起始页、起始页参数，以及 forResult 的请求码（-1 为不需要结果）
 */
public class NavAttr implements Parcelable {
    private int graphRes;
    private int navId;
    private Bundle params;
    /**
     * Stays at -1 unless forResult is called on the builder.
     */
    private int requestCode = -1;

    private NavAttr() {
    }

    public int getGraphRes() {
        return graphRes;
    }

    public int getNavId() {
        return navId;
    }

    public Bundle getParams() {
        return params;
    }

    public int getRequestCode() {
        return requestCode;
    }

    protected NavAttr(Parcel in) {
        graphRes = in.readInt();
        navId = in.readInt();
        // Passes this class's class loader so that Parcelable values inside the arguments bundle
        // can be rebuilt.
        params = in.readBundle(getClass().getClassLoader());
        requestCode = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(graphRes);
        dest.writeInt(navId);
        dest.writeBundle(params);
        dest.writeInt(requestCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NavAttr> CREATOR = new Creator<NavAttr>() {
        @Override
        public NavAttr createFromParcel(Parcel in) {
            return new NavAttr(in);
        }

        @Override
        public NavAttr[] newArray(int size) {
            return new NavAttr[size];
        }
    };

    public static class Builder {
        private final NavAttr navAttr = new NavAttr();

        public Builder graphRes(int graphRes) {
            navAttr.graphRes = graphRes;
            return this;
        }

        public Builder navId(int navId) {
            navAttr.navId = navId;
            return this;
        }

        public Builder params(Bundle params) {
            navAttr.params = params;
            return this;
        }

        public Builder forResult(int requestCode) {
            navAttr.requestCode = requestCode;
            return this;
        }

        /**
         * Returns the builder's own instance rather than a copy, so a setter called after build
         * also changes the NavAttr already built.
         */
        public NavAttr build() {
            return navAttr;
        }
    }
}
