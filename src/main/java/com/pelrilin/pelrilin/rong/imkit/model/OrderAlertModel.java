/*
 * Carries an order's id, payment amount and order time as strings and can travel through a Parcel.
 * writeToParcel and the Parcel constructor must handle the three fields in the same order.
 */
package com.pelrilin.pelrilin.rong.imkit.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 下单提醒：订单号、支付金额、下单时间
 */
public class OrderAlertModel implements Parcelable {
    private String orderId;
    private String payMoney;
    private String orderTime;

    public OrderAlertModel() {
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    /**
     * Reads in writeToParcel's order (id, money, time); changing one order without the other swaps
     * field values.
     */
    protected OrderAlertModel(Parcel in) {
        orderId = in.readString();
        payMoney = in.readString();
        orderTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(payMoney);
        dest.writeString(orderTime);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Rebuilds instances from a Parcel through the protected constructor; newArray returns an
     * empty typed array of the requested size.
     */
    public static final Creator<OrderAlertModel> CREATOR = new Creator<OrderAlertModel>() {
        @Override
        public OrderAlertModel createFromParcel(Parcel in) {
            return new OrderAlertModel(in);
        }

        @Override
        public OrderAlertModel[] newArray(int size) {
            return new OrderAlertModel[size];
        }
    };
}
