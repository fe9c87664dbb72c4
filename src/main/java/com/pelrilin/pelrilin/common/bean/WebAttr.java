/*
 * Carries a page title and a url between screens as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the same two strings in the same order, title then url.
 */
package com.pelrilin.pelrilin.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What WebViewActivity shows: a page title and the url to load.
 */
public class WebAttr implements Parcelable {
    private String title;
    private String url;

    public WebAttr(String title, String url) {
        this.title = title;
        this.url = url;
    }

    /**
     * Reads in the order writeToParcel writes, so a new field must be added at the same position
     * in both.
     */
    protected WebAttr(Parcel in) {
        title = in.readString();
        url = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WebAttr> CREATOR = new Creator<WebAttr>() {
        @Override
        public WebAttr createFromParcel(Parcel in) {
            return new WebAttr(in);
        }

        @Override
        public WebAttr[] newArray(int size) {
            return new WebAttr[size];
        }
    };
}
