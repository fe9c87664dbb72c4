/*
 * Keeps a page's activity and hides the shared waiting dialog through WaitDialogUtils, but only
 * while the activity is not finishing.
 */
package com.pelrilin.pelrilin.common.Utils;

import android.app.Activity;

/**
 * 页面的等待框
 */
public class DialogUtils {
    private final Activity activity;

    public DialogUtils(Activity activity) {
        this.activity = activity;
    }

    public void dismiss() {
        if (!activity.isFinishing()) {
            WaitDialogUtils.dissWaitingDialog();
        }
    }
}
