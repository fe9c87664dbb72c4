/*
 * Activity base that returns itself from getActivity() and passes the waiting dialog calls
 * straight to WaitDialogUtils, which takes no activity argument.
 */
package com.pelrilin.pelrilin.common.basics;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrilin.pelrilin.common.Utils.WaitDialogUtils;

public class BaseAppActivity extends AppCompatActivity {

    public AppCompatActivity getActivity() {
        return this;
    }

    public void showWaitingDialog() {
        WaitDialogUtils.showWaitingDialog();
    }

    public void dissWaitingDialog() {
        WaitDialogUtils.dissWaitingDialog();
    }
}
