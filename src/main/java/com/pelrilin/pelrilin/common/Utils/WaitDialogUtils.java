/*
 * Shows and hides the DialogX wait dialog with a fixed message; its back-press listener swallows
 * the back key, so only dissWaitingDialog closes it.
 */
package com.pelrilin.pelrilin.common.Utils;

import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.OnBackPressedListener;

public class WaitDialogUtils {
    public static void showWaitingDialog() {
        WaitDialog.show("Please Wait!")
                .setOnBackPressedListener(new OnBackPressedListener<WaitDialog>() {
                    @Override
                    public boolean onBackPressed(WaitDialog dialog) {
                        //返回true代表拦截了该返回事件
                        return true;
                    }
                });
    }

    /**
     * Closes the wait dialog opened by showWaitingDialog.
     */
    public static void dissWaitingDialog() {
        WaitDialog.dismiss();
    }
}
