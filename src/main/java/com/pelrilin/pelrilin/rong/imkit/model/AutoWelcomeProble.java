/*
 * Parcelable message payload that AutoWelcomeHelper builds from the cached welcome: the chosen
 * welcome entry, the list of question entries and an int type. It is written as the bean, then the
 * typed list, then the type, and read back in that same order. The list can be null when nothing
 * was cached.
 */
package com.pelrilin.pelrilin.rong.imkit.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AutoWelcomeProble implements Parcelable {

    private int type;
    private AutoWelcome.WelcomeQuestionBean autoProblem;
    private List<AutoWelcome.WelcomeQuestionBean> welcomeQuestion;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public AutoWelcome.WelcomeQuestionBean getAutoProblem() {
        return autoProblem;
    }

    public void setAutoProblem(AutoWelcome.WelcomeQuestionBean autoProblem) {
        this.autoProblem = autoProblem;
    }

    public List<AutoWelcome.WelcomeQuestionBean> getWelcomeQuestion() {
        return welcomeQuestion;
    }

    public void setWelcomeQuestion(List<AutoWelcome.WelcomeQuestionBean> welcomeQuestion) {
        this.welcomeQuestion = welcomeQuestion;
    }

    public AutoWelcomeProble() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.autoProblem, flags);
        // writeTypedList pairs with createTypedArrayList on the reading side, a different list
        // format from the writeList and readList pair used in AutoWelcome.
        dest.writeTypedList(this.welcomeQuestion);
        dest.writeInt(this.type);
    }

    protected AutoWelcomeProble(Parcel in) {
        this.autoProblem = in.readParcelable(AutoWelcome.WelcomeQuestionBean.class.getClassLoader());
        this.welcomeQuestion = in.createTypedArrayList(AutoWelcome.WelcomeQuestionBean.CREATOR);
        // type is read last, matching its last place in writeToParcel.
        this.type = in.readInt();
    }

    public static final Creator<AutoWelcomeProble> CREATOR = new Creator<AutoWelcomeProble>() {
        @Override
        public AutoWelcomeProble createFromParcel(Parcel source) {
            return new AutoWelcomeProble(source);
        }

        @Override
        public AutoWelcomeProble[] newArray(int size) {
            return new AutoWelcomeProble[size];
        }
    };
}
