package com.pelrilin.pelrilin.common.Utils.pictureselector;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The picked picture, returned by PictureSelectActivity in the "picture_result" extra:
 * path of a copy of the image in the app's cache dir.
 */
public class PictureBean implements Parcelable {
    /**
     * Null when built with the no-arg constructor.
     */
    private String path;

    public PictureBean() {
    }

    public PictureBean(String path) {
        this.path = path;
    }

    /**
     * Reads fields in the order writeToParcel writes them; a new field must go at the same
     * position in both.
     */
    protected PictureBean(Parcel in) {
        path = in.readString();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PictureBean> CREATOR = new Creator<PictureBean>() {
        @Override
        public PictureBean createFromParcel(Parcel in) {
            return new PictureBean(in);
        }

        @Override
        public PictureBean[] newArray(int size) {
            return new PictureBean[size];
        }
    };
}
