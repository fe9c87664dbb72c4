/*
 * Shows the three withdrawal amounts, sends an SMS verification code and submits a withdrawal.
 * initContent binds the views, wires both buttons and calls getData once to fill the amounts. The
 * code button opens VerificationCodeFragment, and that dialog's input comes back into
 * getcode(String), which requests the SMS with the cached phone number. A successful request
 * starts a 60-second MyCountDownTimer that owns the button's label and enabled state. The timer
 * field is shared by getcode, which replaces it, and onDestroyView, which cancels it.
 */
package com.pelrilin.pelrilin.ui.fragment.shop;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.GoodsApi;
import com.pelrilin.pelrilin.common.Http.api.UserApi;
import com.pelrilin.pelrilin.common.Http.callback.ApiStatusCallBack;
import com.pelrilin.pelrilin.common.Utils.NavigationUtils;
import com.pelrilin.pelrilin.common.Utils.UserCache;
import com.pelrilin.pelrilin.common.Utils.toast.ToastUtils;
import com.pelrilin.pelrilin.common.basics.BaseToolbarFragment;
import com.pelrilin.pelrilin.common.bean.ApiModel;
import com.pelrilin.pelrilin.ui.fragment.VerificationCodeFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SpreadWithdrawalDetailFragment extends BaseToolbarFragment {
    /**
     * getData fills text1 to text3 with the withdrawal price, poundage and real price; getcode is
     * both the request button and the countdown display.
     */
    private TextView text1, text2, text3, getcode, submit;
    private EditText edit1;
    /**
     * Holds at most one running countdown, since getcode cancels the previous one before it
     * assigns a new one.
     */
    private MyCountDownTimer myCountDownTimer;

    @Override
    public void initContent(View contentView, Bundle savedInstanceState) {
        setTitle("提现");

        text1 = findViewById(R.id.text1);
        text2 = findViewById(R.id.text2);
        text3 = findViewById(R.id.text3);
        edit1 = findViewById(R.id.edit1);
        getcode = findViewById(R.id.getcode);
        submit = findViewById(R.id.submit);

        // No SMS goes out here; the request is only sent when the dialog calls back into
        // getcode(String) with the code the user typed.
        getcode.setOnClickListener(v -> {
            VerificationCodeFragment.create(UserCache.getInstance().getUser().getMemberMobilePhone())
                    .setVerificationCodeListen(this::getcode)
                    .show(getActivity().getSupportFragmentManager());
        });
        submit.setOnClickListener(v -> {
            showWaitingDialog();
            // edit1's text is sent exactly as typed, even when empty, and both callbacks dismiss
            // the waiting dialog.
            HttpUtils.getInstance().create(GoodsApi.class)
                    .spreadwithdrawal(edit1.getText().toString())
                    .onActive(new ApiStatusCallBack() {
                        @Override
                        public void onSuccess(String res, String msg) {
                            dissWaitingDialog();
                            ToastUtils.success(msg);
                            // A false result from goBack means nothing was popped, so the hosting
                            // activity is finished instead, leaving the user on no stale screen.
                            if (!NavigationUtils.goBack(getFragment())) {
                                requireActivity().finish();
                            }
                        }

                        @Override
                        public void onFailure(String errMsg) {
                            dissWaitingDialog();
                            ToastUtils.error(errMsg);
                        }
                    });
        });

        // Runs once per initContent, so the amounts are not reloaded after a failed withdrawal.
        getData();
    }

    /**
     * Takes over the code button while counting: every tick disables it and shows the whole
     * seconds left, and onFinish restores it.
     */
    private class MyCountDownTimer extends CountDownTimer {
        /**
         * 创建一个倒计时，总时长millisInFuture毫秒，每隔countDownInterval毫秒回调onTick方法
         *
         * @param millisInFuture    倒计时的总时长，单位毫秒
         * @param countDownInterval 间隔时间
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getcode.setEnabled(false);
            // Integer division truncates, e.g. 59999 ms remaining shows "59s" and 999 ms shows
            // "0s".
            getcode.setText((millisUntilFinished / 1000) + "s");
        }

        @Override
        public void onFinish() {
            getcode.setText("获取验证码");
            getcode.setEnabled(true);
        }
    }

    /**
     * Called by VerificationCodeFragment with its input code, which is sent together with the
     * cached phone number.
     */
    private void getcode(String code) {
        showWaitingDialog();
        HttpUtils.getInstance().create(UserApi.class)
                .withdrawalSendSMSCode(
                        UserCache.getInstance().getUser().getMemberMobilePhone(),
                        code)
                .enqueue(new Callback<ApiModel<String>>() {
                    @Override
                    public void onResponse(Call<ApiModel<String>> call, Response<ApiModel<String>> response) {
                        dissWaitingDialog();
                        // Retrofit gives a null body for non-2xx responses, and in that case the
                        // dialog is dismissed but no toast is shown.
                        ApiModel<String> apiModel = response.body();
                        if (apiModel == null) {
                            return;
                        }
                        // Only code 1 counts as success and starts the countdown; any other code
                        // shows the server message and leaves the button enabled.
                        if (apiModel.getCode() == 1) {
                            // A new timer replaces the field after cancelling any previous one.
                            if (myCountDownTimer != null) {
                                myCountDownTimer.cancel();
                            }
                            // 60000 ms total with 1000 ms ticks gives about sixty label updates
                            // before onFinish.
                            myCountDownTimer = new MyCountDownTimer(60000, 1000);
                            myCountDownTimer.start();
                            ToastUtils.success(apiModel.getMsg());
                        } else {
                            ToastUtils.error(apiModel.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiModel<String>> call, Throwable t) {
                        // Network or parsing failures land here, and the button stays usable.
                        dissWaitingDialog();
                        ToastUtils.error(t.getMessage());
                    }
                });
    }

    private void getData() {
        showLoading();
        HttpUtils.getInstance().create(GoodsApi.class)
                .spreadWithdrawalInfo()
                .observe(this, data -> {
                    // A null result switches to the empty state and leaves the three texts
                    // untouched.
                    if (data == null) {
                        showEmpty();
                        return;
                    }
                    showContent();
                    text1.setText(data.getWithdrawalPrice());
                    text2.setText(data.getPoundage());
                    text3.setText(data.getRealPrice());
                });
    }

    @Override
    public int bindContentView() {
        return R.layout.fragment_withdrawal_layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops further onTick and onFinish calls from touching getcode after the view
        // is destroyed.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
    }
}
