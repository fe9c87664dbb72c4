/*
 * Changes the logged-in user's password after an SMS check. Without a cached user the screen
 * toasts and closes before any view is wired. Otherwise it shows the account's phone, and the
 * get-code button asks the server to text a code, sending no captcha or phone from here. A
 * successful send starts the 60-second button lock. Submit sends the SMS code and the new password
 * and closes on a non-null result.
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
import com.pelrilin.pelrilin.common.Utils.UserCache;
import com.pelrilin.pelrilin.common.Utils.toast.ToastUtils;
import com.pelrilin.pelrilin.common.basics.BaseAppActivity;
import com.pelrilin.pelrilin.common.bean.ApiModel;
import com.pelrilin.pelrilin.common.bean.User;
import com.pelrilin.pelrilin.common.view.BackToolbar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 修改密码 for the logged-in user, proven by an SMS code sent to the account's own phone.
 */
public class ResetPwdActivity extends BaseAppActivity {
    private EditText codeEdit;
    private EditText pwdEdit;
    private TextView getCode;
    /**
     * The timer is replaced on each successful send after the old one is cancelled, and it is
     * cancelled again in onDestroy.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        BackToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("修改密码");
        toolbar.setNavigationOnClickListener(v -> finish());
        // This check runs before any field is assigned. On the early return every field stays
        // null, which onDestroy tolerates because it only touches a non-null timer.
        User user = UserCache.getInstance().getUser();
        if (user == null) {
            ToastUtils.error("请先登录");
            finish();
            return;
        }
        ((TextView) findViewById(R.id.text1)).setText(user.getMemberMobilePhone());
        codeEdit = findViewById(R.id.edit1);
        pwdEdit = findViewById(R.id.edit2);
        getCode = findViewById(R.id.getcode);
        getCode.setOnClickListener(v -> sendSms());
        findViewById(R.id.submit).setOnClickListener(v -> submit());
    }

    /**
     * The server sends the code to the phone of the account the token belongs to.
     */
    private void sendSms() {
        showWaitingDialog();
        // The request carries no parameters. Code 1 in the body means success; a missing body
        // falls back to the HTTP status message.
        HttpUtils.getInstance().create(UserApi.class).updateUserSendCode().enqueue(new Callback<ApiModel<String>>() {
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
        String code = codeEdit.getText().toString().trim();
        // The new password is taken untrimmed, so surrounding spaces are kept and only empty input
        // is refused. The code is checked first, so with both fields empty only the code toast
        // shows.
        String pwd = pwdEdit.getText().toString();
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
        HttpUtils.getInstance().create(UserApi.class).updatePassword(code, pwd).observe(this, user -> {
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
        // The timer runs 60 s in 1 s ticks. The label shows whole seconds left, truncated (42 500
        // ms left shows 42s), until onFinish re-enables the button.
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
