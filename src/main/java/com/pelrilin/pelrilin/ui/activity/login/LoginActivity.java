/*
 * Signs a user in by phone number, with either a password or an SMS code, and switches between the
 * two forms through loginTypeliveData. Its observer shows one input row, clears the other row's
 * field and restyles the toggle text. A shared TextWatcher keeps submit enabled only while the
 * phone and a credential field hold text, and submit also requires the agreement checkbox. Code
 * requests go through VerificationCodeFragment and lock the button with a countdown. A successful
 * login caches the user and saves the phone for prefill, then opens a staff or a regular start
 * screen.
 */
package com.pelrilin.pelrilin.ui.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.pelrilin.pelrilin.App;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.UserApi;
import com.pelrilin.pelrilin.common.Utils.FunctionManage;
import com.pelrilin.pelrilin.common.Utils.NavigationUtils;
import com.pelrilin.pelrilin.common.Utils.SharedUtils;
import com.pelrilin.pelrilin.common.Utils.UserCache;
import com.pelrilin.pelrilin.common.Utils.toast.ToastUtils;
import com.pelrilin.pelrilin.common.basics.BaseTransparentBarActivity;
import com.pelrilin.pelrilin.common.bean.ApiModel;
import com.pelrilin.pelrilin.common.bean.User;
import com.pelrilin.pelrilin.common.navigation.NavAttr;
import com.pelrilin.pelrilin.ui.activity.MainActivity;
import com.pelrilin.pelrilin.ui.fragment.VerificationCodeFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements TextWatcher so that one listener, registered on all three fields, recomputes the
 * submit button's enabled state after every edit.
 */
public class LoginActivity extends BaseTransparentBarActivity implements TextWatcher {

    private TextView mName;
    private EditText mEdit1;
    private LinearLayout mLl1;
    private EditText mEdit2;
    private LinearLayout mLl2;
    private EditText mEdit3;
    private TextView mGetcode;
    private LinearLayout mLl3;
    private TextView mSubmit;
    private TextView mText1;
    private TextView yhxy,mforget;
    private View mClose;
    private CheckBox cb_xy;

    private MutableLiveData<Integer> loginTypeliveData = new MutableLiveData<>();//loginType 1:密码登录  2：验证码登录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_layout);
        initView();
        // The value is set before the observer is registered, but LiveData still delivers it once
        // the activity is started, so the screen opens in SMS-code mode with the password row
        // hidden.
        loginTypeliveData.setValue(2);
        loginTypeliveData.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Only 1 selects password mode; any other value, including the initial 2, falls to
                // the SMS-code branch.
                if(integer==1){
                    //密码登陆
                    mLl2.setVisibility(View.VISIBLE);
                    mLl3.setVisibility(View.GONE);
                    // Clearing the hidden field fires onTextChanged, so a leftover code cannot
                    // keep submit enabled while only the password row is visible.
                    mEdit3.setText("");
                    mText1.setText("使用验证码登录");
                    mforget.setVisibility(View.VISIBLE);
                    // In password mode the toggle wraps its content and aligns left; the other
                    // branch widens it back to full width and centres it.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mText1.getLayoutParams();
                    layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    mText1.setLayoutParams(layoutParams);
                    mText1.setGravity(Gravity.LEFT);


                }else {
                    mLl2.setVisibility(View.GONE);
                    mLl3.setVisibility(View.VISIBLE);
                    mEdit2.setText("");
                    mText1.setText("使用密码登录");
                    mforget.setVisibility(View.GONE);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mText1.getLayoutParams();
                    layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    layoutParams.gravity = Gravity.CENTER;
                    mText1.setLayoutParams(layoutParams);
                    mText1.setGravity(Gravity.CENTER);

                }
            }
        });
    }

    private void initView() {
        mName = findViewById(R.id.name);
        mEdit1 = findViewById(R.id.edit1);
        // Prefills the phone with the number saved under "loginPhone" after the last successful
        // login; the empty default leaves the field blank.
        String loginPhone = (String) SharedUtils.get().get("loginPhone", "");
        if (!TextUtils.isEmpty(loginPhone)){
            mEdit1.setText(loginPhone);
        }
        mLl1 = findViewById(R.id.ll1);
        mEdit2 = findViewById(R.id.edit2);
        mLl2 = findViewById(R.id.ll2);
        mEdit3 = findViewById(R.id.edit3);
        mGetcode = findViewById(R.id.getcode);
        mLl3 = findViewById(R.id.ll3);
        mSubmit = findViewById(R.id.submit);
        mText1 = findViewById(R.id.text1);
        yhxy = findViewById(R.id.yhxy);
        cb_xy = findViewById(R.id.cb_xy);


        // The span ranges below are character indexes into this string. The ranges 10–19, 20–26
        // and 27–34 each end just before a "、" separator or at the string's end (length 34), so
        // editing the text means recomputing all three.
        String str = "注册或登录即表示同意示例应用隐私权政策、用户服务协议、推广合伙人协议";
        SpannableString text = new SpannableString(str);
        // Each span opens its agreement page through FunctionManage.toWeb, passing a page title
        // and an address.
        text.setSpan(new MyClickText() {
            @Override
            public void onClick(View widget) {
                FunctionManage.toWeb(LoginActivity.this.getActivity(), "隐私权政策", "http://portal.example:8082/spread/UserPrivacy.html");
            }
        }, 10, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new MyClickText() {
            @Override
            public void onClick(View widget) {
                FunctionManage.toWeb(LoginActivity.this.getActivity(), "用户服务协议", "http://portal.example:8082/spread/fuwu.html");
            }
        }, 20, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new MyClickText() {
            @Override
            public void onClick(View widget) {
                FunctionManage.toWeb(LoginActivity.this.getActivity(), "推广合伙人协议", "http://portal.example:8082/spread/hehuoren.html");
            }
        }, 27, 34, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        yhxy.setText(text);
        // Without LinkMovementMethod the TextView does not dispatch taps to ClickableSpan, so the
        // agreement links would not respond.
        yhxy.setMovementMethod(LinkMovementMethod.getInstance());
        yhxy.setHighlightColor(Color.TRANSPARENT);//去除选中后的背景色
        mforget = findViewById(R.id.forget);
        mClose = findViewById(R.id.close);

        // Until the first edit, the submit button keeps whatever enabled state it was inflated
        // with.
        mEdit1.addTextChangedListener(this);
        mEdit2.addTextChangedListener(this);
        mEdit3.addTextChangedListener(this);

        mText1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the mode; the observer applies the view changes when the posted value is
                // delivered on the main thread.
                if(loginTypeliveData.getValue()==1){
                    loginTypeliveData.postValue(2);
                } else {
                    loginTypeliveData.postValue(1);
                }
            }
        });
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.this.getActivity().finish();
            }
        });
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox is tested before anything else, so no request is built until it is
                // ticked.
                if(!cb_xy.isChecked()){
                    ToastUtils.error("请先阅读并同意相关协议");
                    return;
                }
                // The phone is sent as typed; the current mode decides whether edit2 goes out as a
                // password or edit3 as an SMS code.
                String phone = mEdit1.getText().toString();
                Call<ApiModel<User>> api = null;
                if(loginTypeliveData.getValue()==1){
                    api = HttpUtils.getInstance().create(UserApi.class).loginByUsernameAndPwd(phone,mEdit2.getText().toString());
                }else {
                    api = HttpUtils.getInstance().create(UserApi.class).smsCodeLogin(phone,mEdit3.getText().toString());
                }
                showWaitingDialog();
                api.enqueue(new Callback<ApiModel<User>>() {
                    @Override
                    public void onResponse(Call<ApiModel<User>> call, Response<ApiModel<User>> response) {
                        dissWaitingDialog();
                        ApiModel<User> body = response.body();
                        // A response with no parsed body, such as a non-2xx HTTP status in
                        // Retrofit, only closes the dialog and shows no message.
                        if(body==null) return;
                        // Code 1 means success; any other code shows the server's message.
                        if(body.getCode()==1){
                            //登陆成功
                            User user = body.getRes();
                            UserCache.getInstance().saveUser(user);
                            App.loginClearActivity();
                            // A cached user with isStaff == 1 is taken into the nav_myorder graph
                            // at the staff shop-order destination; everyone else lands on
                            // MainActivity.
                            if (UserCache.getInstance().getUser() != null && UserCache.getInstance().getUser().getIsStaff() == 1) {
                                NavigationUtils.toNavigation(getActivity(), new NavAttr.Builder()
                                        .graphRes(R.navigation.nav_myorder)
                                        .navId(R.id.nav_my_order_staff_shoporder)
                                        .build());
                            } else {
                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                               startActivity(intent);
                            }
                            // The phone is stored only after a successful login, so initView
                            // prefills the last number that actually signed in.
                            SharedUtils.get().put("loginPhone",phone);
                            finish();
                        }else {
                            ToastUtils.error(body.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiModel<User>> call, Throwable t) {
                        dissWaitingDialog();
                        // Network or conversion failures show the throwable's message.
                        ToastUtils.error(t.getMessage());
                    }
                });
            }
        });
        mGetcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty phone field is rejected here; the number goes to the fragment as
                // typed.
                if(TextUtils.isEmpty(mEdit1.getText().toString())){
                    ToastUtils.error("请输入手机号");
                    return;
                }
                VerificationCodeFragment.create(mEdit1.getText().toString()).
                        setVerificationCodeListen(new VerificationCodeFragment.VerificationCodeListen() {
                            @Override
                            public void sendCode(String code) {
                                // The code the fragment hands back is forwarded, together with the
                                // phone, to the SMS-send request.
                                getcode(code);
                            }
                        }).show(LoginActivity.this.getSupportFragmentManager());


            }
        });
        mforget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, ForgetPwdActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Holds the latest countdown so onDestroy can cancel it; it stays null until the first
     * successful code request.
     */
    private MyCountDownTimer myCountDownTimer;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks that would otherwise keep updating mGetcode after the activity is
        // gone.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
    }

    /**
     * The phone is read from edit1 again when the request is sent, not taken from the fragment.
     */
    private void getcode(String code) {
        showWaitingDialog();
        HttpUtils.getInstance().create(UserApi.class).loginSendSMSCode(mEdit1.getText().toString(),code).enqueue(new Callback<ApiModel<String>>() {
            @Override
            public void onResponse(Call<ApiModel<String>> call, Response<ApiModel<String>> response) {
                dissWaitingDialog();
                ApiModel<String> body = response.body();
                if (body == null) {
                    return;
                }
                if (body.getCode() == 1) {
                    // Locks the button for 120 s with a 1 s tick; onFinish restores the label and
                    // re-enables the button.
                    myCountDownTimer = new MyCountDownTimer(120000, 1000);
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

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Enabled only when the phone is set and either credential field has text; because
        // switching modes clears the hidden field, in practice that is the visible one.
        if(TextUtils.isEmpty(mEdit1.getText())|| (TextUtils.isEmpty(mEdit2.getText()) && TextUtils.isEmpty(mEdit3.getText()))){
            mSubmit.setEnabled(false);
        } else {
            mSubmit.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    /**
     * An inner class, so its callbacks can update mGetcode directly.
     */
    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disabling on every tick keeps the button locked for the whole countdown.
            mGetcode.setEnabled(false);
            // millisUntilFinished counts down from 120000 in milliseconds; integer division shows e.g. 119999 ms as
            // "119s".
            mGetcode.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            mGetcode.setText("获取验证码");
            mGetcode.setEnabled(true);
        }
    }

    /**
     * Base class for the agreement spans: it draws them in a fixed colour without underline, and
     * it redeclares onClick abstract so that each anonymous subclass must supply its own target.
     */
    private abstract class MyClickText extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {//设置文件颜色
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#a33737"));    //文本颜色
            ds.setUnderlineText(false);    //需要下划线就去掉这一行
        }

        public abstract void onClick(View widget);
    }
}
