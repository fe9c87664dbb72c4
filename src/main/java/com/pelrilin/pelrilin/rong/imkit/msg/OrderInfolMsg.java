/*
 * Wraps an OrderInfoModel as a counted chat message under the tag pelrilin:Order. encode turns the
 * model into UTF-8 JSON with fastjson, and the byte[] constructor parses the JSON back into an
 * OrderInfoModel. writeToParcel and the Parcel constructor move the model as one Parcelable value.
 * If UTF-8 fails, encode returns an empty array and the model stays null. OrderInfoView renders
 * it.
 */
package com.pelrilin.pelrilin.rong.imkit.msg;

import android.os.Parcel;

import com.alibaba.fastjson.JSONObject;
import com.pelrilin.pelrilin.common.bean.OrderModel;
import com.pelrilin.pelrilin.rong.imkit.model.OrderInfoModel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

/**
 * Received bytes are decoded into this class only when their tag matches this value.
 */
@MessageTag(value = "pelrilin:Order", flag = MessageTag.ISCOUNTED)
public class OrderInfolMsg extends MessageContent {


    private OrderInfoModel orderModel;

    public OrderInfoModel getOrderModel() {
        return orderModel;
    }

    public void setOrderModel(OrderInfoModel orderModel) {
        this.orderModel = orderModel;
    }

    @Override
    public byte[] encode() {
        try {
            return JSONObject.toJSONString(orderModel).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return new byte[0];
    }


    public OrderInfolMsg() {

    }

    /**
     * Parses the JSON bytes written by encode back into orderModel.
     */
    public OrderInfolMsg(byte[] data) {
        super(data);
        try {
            orderModel = JSONObject.parseObject(new String(data, "UTF-8"), OrderInfoModel.class);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static final Creator<OrderInfolMsg> CREATOR = new Creator<OrderInfolMsg>() {
        @Override
        public OrderInfolMsg createFromParcel(Parcel source) {
            return new OrderInfolMsg(source);
        }

        @Override
        public OrderInfolMsg[] newArray(int size) {
            return new OrderInfolMsg[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.orderModel, flags);
    }

    /**
     * Reads the single Parcelable value that writeToParcel writes.
     */
    protected OrderInfolMsg(Parcel in) {
        this.orderModel = in.readParcelable(OrderModel.class.getClassLoader());
    }
}
