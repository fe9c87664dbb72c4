/*
 * Parcelable holder for one welcome text entry and a list of question entries, each a
 * WelcomeQuestionBean of content, id and title strings. AutoWelcomeHelper keeps it in its cache.
 * Reading must follow the writing order exactly: the outer class writes the single bean and then
 * the list, and the nested bean writes content, id, title. Reordering either side without the
 * other puts values into the wrong fields.
 */
package com.pelrilin.pelrilin.rong.imkit.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AutoWelcome implements Parcelable {

    private WelcomeQuestionBean welcomeText;
    private List<WelcomeQuestionBean> welcomeQuestion;

    public WelcomeQuestionBean getWelcomeText() {
        return welcomeText;
    }

    public void setWelcomeText(WelcomeQuestionBean welcomeText) {
        this.welcomeText = welcomeText;
    }

    public List<WelcomeQuestionBean> getWelcomeQuestion() {
        return welcomeQuestion;
    }

    public void setWelcomeQuestion(List<WelcomeQuestionBean> welcomeQuestion) {
        this.welcomeQuestion = welcomeQuestion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.welcomeText, flags);
        // writeList stores each element with its class, so the reading side needs a class loader
        // that can find WelcomeQuestionBean.
        dest.writeList(this.welcomeQuestion);
    }

    public AutoWelcome() {
    }

    protected AutoWelcome(Parcel in) {
        // The bean's class loader lets the parcel create the nested type; the read order matches
        // writeToParcel.
        this.welcomeText = in.readParcelable(WelcomeQuestionBean.class.getClassLoader());
        // A fresh list is made first because readList fills an existing list rather than returning
        // one.
        this.welcomeQuestion = new ArrayList<WelcomeQuestionBean>();
        in.readList(this.welcomeQuestion, WelcomeQuestionBean.class.getClassLoader());
    }

    /**
     * Parcelable requires a static field named CREATOR; it rebuilds the object through the
     * protected Parcel constructor.
     */
    public static final Creator<AutoWelcome> CREATOR = new Creator<AutoWelcome>() {
        @Override
        public AutoWelcome createFromParcel(Parcel source) {
            return new AutoWelcome(source);
        }

        @Override
        public AutoWelcome[] newArray(int size) {
            return new AutoWelcome[size];
        }
    };

    public static class WelcomeQuestionBean implements Parcelable {
        private String content;
        private String id;
        private String title;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.content);
            dest.writeString(this.id);
            dest.writeString(this.title);
        }

        public WelcomeQuestionBean() {
        }

        /**
         * Reads content, id and title in the same order writeToParcel wrote them; since all three
         * are strings, a mismatch would not fail but would silently swap values.
         */
        protected WelcomeQuestionBean(Parcel in) {
            this.content = in.readString();
            this.id = in.readString();
            this.title = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<WelcomeQuestionBean> CREATOR = new Creator<WelcomeQuestionBean>() {
            @Override
            public WelcomeQuestionBean createFromParcel(Parcel source) {
                return new WelcomeQuestionBean(source);
            }

            @Override
            public WelcomeQuestionBean[] newArray(int size) {
                return new WelcomeQuestionBean[size];
            }
        };
    }
}
