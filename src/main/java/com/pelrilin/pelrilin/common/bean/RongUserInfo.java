/*
 * Room entity that caches a chat user's name and head image URL, keyed by account_id.
 */
package com.pelrilin.pelrilin.common.bean;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 聊天对象的名字和头像
 */
@Entity
public class RongUserInfo {
    @PrimaryKey
    @NonNull
    private String account_id = "";
    private String memberHeadUrl;
    private String memberName;

    @NonNull
    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(@NonNull String account_id) {
        this.account_id = account_id;
    }

    public String getMemberHeadUrl() {
        return memberHeadUrl;
    }

    public void setMemberHeadUrl(String memberHeadUrl) {
        this.memberHeadUrl = memberHeadUrl;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }
}
