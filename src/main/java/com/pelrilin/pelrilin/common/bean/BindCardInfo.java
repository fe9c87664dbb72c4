/*
 * Withdrawal account record that can pass between Android components as a Parcelable.
 * writeToParcel writes the six strings in a fixed order, and the Parcel constructor reads them
 * back in that same order. CREATOR is the factory the framework uses to rebuild single instances
 * and arrays.
 */
package com.pelrilin.pelrilin.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 绑定的提现账户（银行卡/微信/支付宝）
 */
public class BindCardInfo implements Parcelable {

    private String accountType;
    private String accountNumber;
    private String accountName;
    private String bankAddress;
    private String bankType;
    /**
     * Travels with the account fields, including through the parcel.
     */
    private String smsCode;

    public BindCardInfo() {
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getBankAddress() {
        return bankAddress;
    }

    public void setBankAddress(String bankAddress) {
        this.bankAddress = bankAddress;
    }

    public String getBankType() {
        return bankType;
    }

    public void setBankType(String bankType) {
        this.bankType = bankType;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor. Swapping two lines
        // on one side only would put values in the wrong fields, for example accountNumber landing
        // in accountName.
        dest.writeString(this.accountType);
        dest.writeString(this.accountNumber);
        dest.writeString(this.accountName);
        dest.writeString(this.bankAddress);
        dest.writeString(this.bankType);
        dest.writeString(this.smsCode);
    }

    /**
     * Protected, so outside code rebuilds instances from a parcel through CREATOR.
     */
    protected BindCardInfo(Parcel in) {
        this.accountType = in.readString();
        this.accountNumber = in.readString();
        this.accountName = in.readString();
        this.bankAddress = in.readString();
        this.bankType = in.readString();
        this.smsCode = in.readString();
    }

    /**
     * Parcelable requires a public static field named CREATOR; the framework looks it up to
     * rebuild instances.
     */
    public static final Creator<BindCardInfo> CREATOR = new Creator<BindCardInfo>() {
        @Override
        public BindCardInfo createFromParcel(Parcel source) {
            return new BindCardInfo(source);
        }

        @Override
        public BindCardInfo[] newArray(int size) {
            // Returns an array of nulls of the requested size, which the framework then fills.
            return new BindCardInfo[size];
        }
    };
}
