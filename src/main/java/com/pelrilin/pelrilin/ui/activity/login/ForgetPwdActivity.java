/*
 * Resets an account's password by phone number. Tapping the get-code button with a phone number
 * typed opens the image captcha dialog. The code typed there is sent with that number in the SMS
 * request. Only an answer with code 1 starts a 60-second countdown that locks the button. Submit
 * sends the phone, SMS code and new password, and a non-null user in the answer closes the screen.
 * The countdown timer is the one piece of state shared by the SMS callback, startCountDown and
 * onDestroy.
 */
package com.pelrilin.pelrilin.ui.activity.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.UserApi;
import com.pelrilin.pelrilin.common.Utils.toast.ToastUtils;
import com.pelrilin.pelrilin.common.basics.BaseAppActivity;
import com.pelrilin.pelrilin.common.bean.ApiModel;
import com.pelrilin.pelrilin.common.view.BackToolbar;
import com.pelrilin.pelrilin.ui.fragment.VerificationCodeFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 忘记密码: a new password for a phone number, proven by an SMS code (image captcha first).
 */
public class ForgetPwdActivity extends BaseAppActivity {
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText pwdEdit;
    private TextView getCode;
    /**
     * At most one countdown runs. startCountDown cancels the previous timer before replacing it,
     * and onDestroy cancels it so its ticks stop touching the button once the screen is gone.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        BackToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("忘记密码");
        toolbar.setNavigationOnClickListener(v -> finish());
        phoneEdit = findViewById(R.id.edit1);
        codeEdit = findViewById(R.id.edit2);
        pwdEdit = findViewById(R.id.edit3);
        getCode = findViewById(R.id.getcode);
        // The number is read at click time, so the captcha is tied to whatever is typed then. An
        // empty number stops here, before any dialog opens.
        getCode.setOnClickListener(v -> {
            String phone = phoneEdit.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.error("请输入手机号");
                return;
            }
            VerificationCodeFragment.create(phone)
                    .setVerificationCodeListen(code -> sendSms(phone, code))
                    .show(getSupportFragmentManager());
        });
        findViewById(R.id.submit).setOnClickListener(v -> submit());
    }

    /**
     * Every answer, good or bad, dismisses the waiting dialog first. When the body is missing, for
     * example on an HTTP error, the toast falls back to the HTTP status message.
     */
    private void sendSms(String phone, String verifyCode) {
        showWaitingDialog();
        HttpUtils.getInstance().create(UserApi.class).loginSendSMSCode(phone, verifyCode).enqueue(new Callback<ApiModel<String>>() {
            @Override
            public void onResponse(Call<ApiModel<String>> call, Response<ApiModel<String>> response) {
                dissWaitingDialog();
                ApiModel<String> body = response.body();
                if (body != null && body.getCode() == 1) {
                    ToastUtils.success(body.getMsg());
                    startCountDown();
                } else {
                    ToastUtils.error(body == null ? response.message() : body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<ApiModel<String>> call, Throwable t) {
                dissWaitingDialog();
                ToastUtils.error(t.getMessage());
            }
        });
    }

    private void submit() {
        String phone = phoneEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        // Unlike the phone and the code, the password is not trimmed, so leading or trailing
        // spaces stay part of it. Only a fully empty field is refused.
        String pwd = pwdEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.error("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.error("请输入验证码");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.error("请输入新密码");
            return;
        }
        showWaitingDialog();
        // A failure is toasted by the call itself and gives null.
        HttpUtils.getInstance().create(UserApi.class).forgotPassword(phone, code, pwd).observe(this, user -> {
            dissWaitingDialog();
            if (user != null) {
                ToastUtils.success("修改成功");
                finish();
            }
        });
    }

    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The timer runs 60 000 ms in 1 000 ms steps. Integer division truncates the label, so 59
        // 999 ms left shows 59s. onFinish restores the button's text and enables it.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCode.setEnabled(false);
                getCode.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                getCode.setEnabled(true);
                getCode.setText("获取验证码");
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
