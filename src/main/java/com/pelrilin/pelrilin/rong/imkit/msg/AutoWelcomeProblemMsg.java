/*
 * Wraps an AutoWelcomeProble payload as a chat message that the RongIM library sends and stores.
 * encode writes the payload as UTF-8 JSON with fastjson, and the byte[] constructor parses that
 * JSON back, so the two must stay in step. writeToParcel and the Parcel constructor carry the
 * payload between Android components instead. If UTF-8 fails, encode returns an empty array and
 * the byte[] constructor leaves the payload null.
 */
package com.pelrilin.pelrilin.rong.imkit.msg;

import android.os.Parcel;

import com.alibaba.fastjson.JSONObject;
import com.pelrilin.pelrilin.rong.imkit.model.AutoWelcomeProble;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

/**
 * Incoming bytes are matched to this class by this tag value, so sender and receiver must use the
 * same string. ISCOUNTED makes the library count it as an unread message.
 */
@MessageTag(value = "pelrilin:autoRespondMsg", flag = MessageTag.ISCOUNTED)
public class AutoWelcomeProblemMsg extends MessageContent {


    /**
     * Null until set by setAutoWelcomeProble or filled by one of the decoding constructors.
     */
    private AutoWelcomeProble autoWelcomeProble;

    @Override
    public byte[] encode() {
        try {
            return JSONObject.toJSONString(autoWelcomeProble).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return new byte[0];
    }


    public AutoWelcomeProblemMsg() {

    }

    /**
     * Passes the raw bytes to the base class before parsing them into the payload with fastjson.
     */
    public AutoWelcomeProblemMsg(byte[] data) {
        super(data);
        try {
            autoWelcomeProble = JSONObject.parseObject(new String(data, "UTF-8"), AutoWelcomeProble.class);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parcelable factory. createFromParcel rebuilds the message through the Parcel constructor
     * below.
     */
    public static final Creator<AutoWelcomeProblemMsg> CREATOR = new Creator<AutoWelcomeProblemMsg>() {
        @Override
        public AutoWelcomeProblemMsg createFromParcel(Parcel source) {
            return new AutoWelcomeProblemMsg(source);
        }

        @Override
        public AutoWelcomeProblemMsg[] newArray(int size) {
            return new AutoWelcomeProblemMsg[size];
        }
    };

    public AutoWelcomeProble getAutoWelcomeProble() {
        return autoWelcomeProble;
    }

    public void setAutoWelcomeProble(AutoWelcomeProble autoWelcomeProble) {
        this.autoWelcomeProble = autoWelcomeProble;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.autoWelcomeProble, flags);
    }

    /**
     * Reads back the single Parcelable value that writeToParcel writes.
     */
    protected AutoWelcomeProblemMsg(Parcel in) {
        this.autoWelcomeProble = in.readParcelable(AutoWelcomeProble.class.getClassLoader());
    }
}
