/*
 * Stand-in for the customer-service SDK core (com.quavenia.im), whose server can't be had: its debug log,
 * written to logcat under the tag "JXLog".
 */
package com.quavenia.im.util.log;

import android.util.Log;

public final class JXLog {
    private static final String TAG = "JXLog";

    private JXLog() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
