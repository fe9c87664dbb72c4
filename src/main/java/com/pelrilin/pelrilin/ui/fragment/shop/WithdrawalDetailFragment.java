/*
 * Shows a withdrawal summary of three amounts and lets the user request an SMS code and submit a
 * withdrawal. Requesting a code opens VerificationCodeFragment for the cached user's phone. When
 * it reports an image code, getcode sends the SMS request, and on success a 60-second
 * MyCountDownTimer locks the code button. Submit sends the text of edit1 to the withdrawal call
 * and leaves the screen on success. The timer is the only state shared across these steps, and it
 * is cancelled when the view is destroyed.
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

public class WithdrawalDetailFragment extends BaseToolbarFragment {


    private TextView text1;
    private TextView text2;
    private TextView text3;
    private EditText edit1;
    private TextView getcode;
    private TextView submit;
    /**
     * Holds the running countdown, so a new SMS request can cancel it and onDestroyView can stop
     * its ticks from touching the destroyed button.
     */
    private MyCountDownTimer myCountDownTimer;

    @Override
    public int bindContentView() {
        return R.layout.fragment_withdrawal_layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
    }

    @Override
    public void initContent(View contentView, Bundle savedInstanceState) {
        setTitle("提现");
        text1 = findViewById(R.id.text1);
        text2 = findViewById(R.id.text2);
        text3 = findViewById(R.id.text3);
        edit1 = findViewById(R.id.edit1);
        getcode = findViewById(R.id.getcode);
        submit = findViewById(R.id.submit);

        getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the phone number from UserCache; getcode reads the same number again for
                // the SMS request.
                VerificationCodeFragment.create(UserCache.getInstance().getUser().getMemberMobilePhone())
                        .setVerificationCodeListen(new VerificationCodeFragment.VerificationCodeListen() {
                            @Override
                            public void sendCode(String img_code) {
                                getcode(img_code);
                            }
                        })
                        .show(getActivity().getSupportFragmentManager());
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The waiting dialog is hidden in both callbacks. On success, goBack pops the
                // navigation stack; when it returns false, the hosting activity is finished.
                showWaitingDialog();
                // The entered text is sent as typed, with no local check, and a failure shows the
                // server's message.
                HttpUtils.getInstance().create(GoodsApi.class).withdrawal(edit1.getText().toString())
                        .onActive(new ApiStatusCallBack() {
                            @Override
                            public void onSuccess(String data, String msg) {
                                dissWaitingDialog();
                                ToastUtils.success(msg);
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
            }
        });
        getData();
    }

    private void getcode(String code) {
        showWaitingDialog();
        // A null response body ends quietly after the dialog is hidden. Only code 1 counts as
        // success and starts the countdown.
        HttpUtils.getInstance().create(UserApi.class).withdrawalSendSMSCode(UserCache.getInstance().getUser().getMemberMobilePhone(), code).enqueue(new Callback<ApiModel<String>>() {
            @Override
            public void onResponse(Call<ApiModel<String>> call, Response<ApiModel<String>> response) {
                dissWaitingDialog();
                ApiModel<String> body = response.body();
                if (body == null) {
                    return;
                }
                if (body.getCode() == 1) {
                    // Cancelling first keeps two timers from writing to the same button when codes
                    // are requested again.
                    if (myCountDownTimer != null) {
                        myCountDownTimer.cancel();
                    }
                    // 60,000 ms in total with 1,000 ms ticks, so the button counts down about once
                    // per second.
                    myCountDownTimer = new MyCountDownTimer(1000 * 60, 1000);
                    myCountDownTimer.start();
                    ToastUtils.success(body.getMsg());
                } else {
                    ToastUtils.error(body.getMsg());
                }

            }

            @Override
            public void onFailure(Call<ApiModel<String>> call, Throwable t) {
                // A network failure only hides the dialog, with no message and no countdown.
                dissWaitingDialog();
            }
        });
    }

    private void getData() {
        showLoading();
        HttpUtils.getInstance().create(GoodsApi.class).withdrawalInfo()
                .observe(this, data -> {
                    showContent();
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

    private class MyCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture 总时长
         * @param countDownInterval 时间间隔
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getcode.setEnabled(false);
            // Whole seconds come from integer division, so 59,800 ms left shows "59s".
            // setEnabled(false) is repeated on every tick while counting.
            getcode.setText((millisUntilFinished / 1000) + "s");
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button text returns and the button is enabled again.
            getcode.setText("获取验证码");
            getcode.setEnabled(true);
        }
    }
}
