/*
 * Parcelable holder for five order fields, all kept as strings, prices and time included, so no
 * number parsing or formatting happens here. The Parcel constructor and writeToParcel must list
 * the fields in the same order: trade number, time, real price, name, discount. A new field has to
 * be added at the same position in both places, or every later field would read the wrong value.
 */
package com.pelrilin.pelrilin.rong.imkit.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderInfoModel implements Parcelable {

    private String outTradeNo;
    private String transTime;
    private String realPrice;
    private String name;
    private String discountMoney;

    public OrderInfoModel() {
    }

    protected OrderInfoModel(Parcel in) {
        this.outTradeNo = in.readString();
        this.transTime = in.readString();
        this.realPrice = in.readString();
        this.name = in.readString();
        // discountMoney is read last because writeToParcel writes it last.
        this.discountMoney=in.readString();
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getTransTime() {
        return transTime;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    public String getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(String realPrice) {
        this.realPrice = realPrice;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDiscountMoney() {
        return discountMoney;
    }

    public void setDiscountMoney(String discountMoney) {
        this.discountMoney = discountMoney;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.outTradeNo);
        dest.writeString(this.transTime);
        dest.writeString(this.realPrice);
        dest.writeString(this.name);
        dest.writeString(this.discountMoney);
    }

    /**
     * Parcelable requires this static CREATOR; it rebuilds each instance through the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<OrderInfoModel> CREATOR = new Parcelable.Creator<OrderInfoModel>() {
        @Override
        public OrderInfoModel createFromParcel(Parcel in) {
            return new OrderInfoModel(in);
        }

        @Override
        public OrderInfoModel[] newArray(int size) {
            return new OrderInfoModel[size];
        }
    };
}
