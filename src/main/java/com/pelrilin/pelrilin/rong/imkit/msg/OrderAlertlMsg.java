/*
 * Wraps an OrderAlertModel as a counted chat message under the tag pelrilin:OrderAlert. encode
 * turns the model into UTF-8 JSON with fastjson, and the byte[] constructor parses it back into an
 * OrderAlertModel. writeToParcel and the Parcel constructor move the model as a single Parcelable
 * value. If UTF-8 fails, encode returns an empty array and the model stays null. OrderAlertView
 * renders these messages.
 */
package com.pelrilin.pelrilin.rong.imkit.msg;

import android.os.Parcel;

import com.alibaba.fastjson.JSONObject;
import com.pelrilin.pelrilin.rong.imkit.model.OrderAlertModel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

/**
 * This tag value must match on both ends for received bytes to decode into this class.
 */
@MessageTag(value = "pelrilin:OrderAlert", flag = MessageTag.ISCOUNTED)
public class OrderAlertlMsg extends MessageContent {


    private OrderAlertModel orderModel;

    public OrderAlertModel getOrderModel() {
        return orderModel;
    }

    public void setOrderModel(OrderAlertModel orderModel) {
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


    public OrderAlertlMsg() {

    }

    /**
     * Fills orderModel from the JSON that encode produced.
     */
    public OrderAlertlMsg(byte[] data) {
        super(data);
        try {
            orderModel = JSONObject.parseObject(new String(data, "UTF-8"), OrderAlertModel.class);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static final Creator<OrderAlertlMsg> CREATOR = new Creator<OrderAlertlMsg>() {
        @Override
        public OrderAlertlMsg createFromParcel(Parcel source) {
            return new OrderAlertlMsg(source);
        }

        @Override
        public OrderAlertlMsg[] newArray(int size) {
            return new OrderAlertlMsg[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read this one value back in the same order.
        dest.writeParcelable(this.orderModel, flags);
    }

    protected OrderAlertlMsg(Parcel in) {
        this.orderModel = in.readParcelable(OrderAlertModel.class.getClassLoader());
    }
}
