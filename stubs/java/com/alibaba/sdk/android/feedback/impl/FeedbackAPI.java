/*
 * Stand-in for the Aliyun feedback SDK (com.alibaba.sdk.android.feedback.impl), which no registry
 * here serves: openFeedbackActivity() opens FeedbackStandInActivity, a page saying the vendor's
 * feedback page isn't available. The app never calls an init method, so the current Application
 * is found through android.app.ActivityThread.currentApplication().
 */
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

public final class FeedbackAPI {
    private static final String TAG = "FeedbackAPI";

    private FeedbackAPI() {
    }

    public static void openFeedbackActivity() {
        Application app = currentApplication();
        if (app == null) {
            Log.w(TAG, "no current application; feedback page not opened");
            return;
        }
        Intent intent = new Intent(app, FeedbackStandInActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            app.startActivity(intent);
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot open feedback page", e);
        }
    }

    private static Application currentApplication() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            return (Application) activityThread.getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            Log.w(TAG, "cannot reach the current application", e);
            return null;
        }
    }
}
