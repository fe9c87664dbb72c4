/*
 * Shares through the system chooser: the subject is the param's title, and the body is its text
 * and title URL joined by a newline, with either part left out when it is empty.
 */
package com.pelrilin.pelrilin.common.Utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.pelrilin.pelrilin.common.bean.AppShareParam;

/**
 * 通过系统分享面板分享标题、文字与链接
 */
public class ShareHelper {

    public static void share(Activity activity, AppShareParam param) {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(param.getText())) {
            text.append(param.getText());
        }
        if (!TextUtils.isEmpty(param.getTitleUrl())) {
            // The newline goes in only when text came first: text "Hi" and URL "u" give "Hi\nu",
            // and a URL alone gives "u".
            text.append(text.length() > 0 ? "\n" : "").append(param.getTitleUrl());
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, param.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        activity.startActivity(Intent.createChooser(intent, "分享到"));
    }
}
