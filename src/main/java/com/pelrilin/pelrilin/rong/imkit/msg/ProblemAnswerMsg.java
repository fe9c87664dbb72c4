/*
 * Wraps one question-and-answer entry (AutoWelcome.WelcomeQuestionBean) as a counted chat message
 * under the tag pelrilin:autoRespondQuestionMsg. encode writes the entry as UTF-8 JSON with
 * fastjson, and the byte[] constructor parses it back. The Parcel constructor and writeToParcel
 * move the entry as a Parcelable. AutoWelcomeProblemView sends this message when a listed question
 * is tapped, and ProblemAnswerView draws it.
 */
package com.pelrilin.pelrilin.rong.imkit.msg;

import android.os.Parcel;

import com.alibaba.fastjson.JSONObject;
import com.pelrilin.pelrilin.rong.imkit.model.AutoProblem;
import com.pelrilin.pelrilin.rong.imkit.model.AutoWelcome;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

/**
 * The tag ties received bytes to this class, so it must match on both ends.
 */
@MessageTag(value = "pelrilin:autoRespondQuestionMsg", flag = MessageTag.ISCOUNTED)
public class ProblemAnswerMsg extends MessageContent {


    /**
     * The question entry; ProblemAnswerView reads its title and content.
     */
    private AutoWelcome.WelcomeQuestionBean autoProblem;

    @Override
    public byte[] encode() {
        try {
            return JSONObject.toJSONString(autoProblem).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    public ProblemAnswerMsg() {

    }

    /**
     * Rebuilds the entry from the JSON written by encode. If UTF-8 fails, the entry stays null.
     */
    public ProblemAnswerMsg(byte[] data) {
        super(data);
        try {
            autoProblem = JSONObject.parseObject(new String(data, "UTF-8"), AutoWelcome.WelcomeQuestionBean.class);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static final Creator<ProblemAnswerMsg> CREATOR = new Creator<ProblemAnswerMsg>() {
        @Override
        public ProblemAnswerMsg createFromParcel(Parcel source) {
            return new ProblemAnswerMsg(source);
        }

        @Override
        public ProblemAnswerMsg[] newArray(int size) {
            return new ProblemAnswerMsg[size];
        }
    };

    public AutoWelcome.WelcomeQuestionBean getAutoProblem() {
        return autoProblem;
    }

    public void setAutoProblem(AutoWelcome.WelcomeQuestionBean autoProblem) {
        this.autoProblem = autoProblem;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.autoProblem, flags);
    }

    /**
     * Reads back the single value written by writeToParcel.
     */
    protected ProblemAnswerMsg(Parcel in) {
        this.autoProblem = in.readParcelable(AutoProblem.class.getClassLoader());
    }
}
