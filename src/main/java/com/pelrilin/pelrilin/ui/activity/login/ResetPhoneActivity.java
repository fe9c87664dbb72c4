/*
 * Changes the signed-in user's phone number from a form holding the old number's code, the new
 * number and the new number's code. Each "get code" button opens VerificationCodeFragment for its
 * number and, after a successful SMS send, starts its own 60 s countdown. The timers are collected
 * in a list that onDestroy cancels. Submit is enabled only when all three fields hold text. It
 * posts the change through updatePhone, and a non-null user in the LiveData result replaces the
 * cached user and closes the screen.
 */
package com.pelrilin.pelrilin.ui.activity.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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
import com.pelrilin.pelrilin.ui.fragment.VerificationCodeFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import java.util.ArrayList;
import java.util.List;

/**
 * Changes the bound phone number. It needs a code sent to the old number, the new number, and the
 * code sent to the new number (edit3, sent as newCode).
 */
public class ResetPhoneActivity extends BaseAppActivity implements TextWatcher {

    private BackToolbar mToolbar;
    private TextView mTextview1;
    private EditText mEdit1;
    private EditText mEdit2;
    private EditText mEdit3;
    private TextView mGetcode1;
    private TextView mGetcode2;
    private TextView mSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_phone_layout);
        // Without a cached user, initView is skipped, because it reads that user's phone number
        // for the display and for the first code button.
        if(UserCache.getInstance().getUser() == null) return;
        initView();
    }

    private void initView() {
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSubmit = findViewById(R.id.submit);
        mTextview1 = findViewById(R.id.text1);
        // The displayed old number is what submit later sends as phone, so it comes from the
        // cached user rather than from input.
        mTextview1.setText(UserCache.getInstance().getUser().getMemberMobilePhone());
        mEdit1 = findViewById(R.id.edit1);
        mEdit2 = findViewById(R.id.edit2);
        mGetcode1 = findViewById(R.id.getcode1);
        mGetcode2 = findViewById(R.id.getcode2);
        mEdit3 = findViewById(R.id.edit3);

        mEdit1.addTextChangedListener(this);
        mEdit2.addTextChangedListener(this);
        mEdit3.addTextChangedListener(this);


        mGetcode1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The old number is read from the cache at click time, not from mTextview1.
                getcode2(mGetcode1, UserCache.getInstance().getUser().getMemberMobilePhone());
            }
        });
        mGetcode2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new number is taken as typed in edit2 at the moment the button is pressed.
                getcode2(mGetcode2, mEdit2.getText().toString());
            }
        });
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = mTextview1.getText().toString();
                String code = mEdit1.getText().toString();
                String newPhone = mEdit2.getText().toString();
                String newCode = mEdit3.getText().toString();
                showWaitingDialog();
                // The LiveData result is observed against this activity's lifecycle, so a result
                // that arrives after the activity is destroyed is not delivered here.
                HttpUtils.getInstance().create(UserApi.class).updatePhone(phone,code,newPhone,newCode)
                        .observe(getActivity(), new androidx.lifecycle.Observer<User>() {
                            @Override
                            public void onChanged(User user) {
                                dissWaitingDialog();
                                // A null user closes the dialog but leaves the form open, with no
                                // message.
                                if(user != null){
                                    UserCache.getInstance().saveUser(user);
                                    ToastUtils.success("修改成功");
                                    getActivity().finish();
                                }
                            }
                        });
            }
        });

    }

    /**
     * Takes the button to lock as well as the number, so one method serves both code buttons and
     * each countdown only touches its own button.
     */
    private void getcode2(final TextView textView,String phone){

        VerificationCodeFragment.create(phone).
                setVerificationCodeListen(new VerificationCodeFragment.VerificationCodeListen() {
            @Override
            public void sendCode(String code) {
                showWaitingDialog();
                // The code the fragment returns is sent with this number to the same SMS-send call
                // that the login screen uses.
                HttpUtils.getInstance().create(UserApi.class).loginSendSMSCode(phone,code).enqueue(new Callback<ApiModel<String>>() {
                    @Override
                    public void onResponse(Call<ApiModel<String>> call, Response<ApiModel<String>> response) {
                        dissWaitingDialog();
                        ApiModel<String> body = response.body();
                        if (body == null) {
                            return;
                        }
                        if (body.getCode() == 1) {
                            // The 60000 ms lockout is shorter than login's 120000. Each button's
                            // timer is kept, so all of them end with the screen.
                            MyCountDownTimer myCountDownTimer = new MyCountDownTimer(textView,60000, 1000);
                            myCountDownTimers.add(myCountDownTimer);
                            myCountDownTimer.start();
                            ToastUtils.success(body.getMsg());
                        } else {
                            ToastUtils.error(body.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiModel<String>> call, Throwable t) {
                        dissWaitingDialog();
                        ToastUtils.error(t.getMessage());
                    }
                });
            }
        }).show(getSupportFragmentManager());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Unlike login, all three fields must be non-empty before submit is enabled.
        if(TextUtils.isEmpty(mEdit1.getText())|| TextUtils.isEmpty(mEdit2.getText()) || TextUtils.isEmpty(mEdit3.getText())){
            mSubmit.setEnabled(false);
        } else {
            mSubmit.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    /**
     * Gains one timer per successful code request and is read only in onDestroy.
     */
    private final List<MyCountDownTimer> myCountDownTimers = new ArrayList<>();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every collected timer, so none keeps relabelling a button after the activity is
        // destroyed.
        for (MyCountDownTimer myCountDownTimer : myCountDownTimers) {
            myCountDownTimer.cancel();
        }
    }

    /**
     * Like the login timer, but bound to the TextView it was created for. onTick disables that
     * view and shows the whole seconds left, so 59999 ms reads "59s".
     */
    private class MyCountDownTimer extends CountDownTimer {
        private TextView textView;
        public MyCountDownTimer(TextView textView, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.textView = textView;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            this.textView.setEnabled(false);
            this.textView.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            this.textView.setText("获取验证码");
            this.textView.setEnabled(true);
        }
    }
}
