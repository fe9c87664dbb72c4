package com.quavenia.ui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

/**
 * Emoticon rendering. No emoji images ship with this app, so the text comes back unchanged as a
 * Spannable.
 */
public final class JXSmileUtils {
    private JXSmileUtils() {
    }

    /**
     * Never returns null: a null text gives an empty Spannable.
     */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        return new SpannableString(text == null ? "" : text);
    }
}
