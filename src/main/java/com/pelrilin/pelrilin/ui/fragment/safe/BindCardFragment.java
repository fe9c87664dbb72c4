/*
 * Lets the user bind one account of the kind named by the "type" argument: "0" a bank card, "1"
 * WeChat, "2" Alipay. initContent reads the arguments, sets up the fields for that kind and fills
 * them from any existing BindCardInfo. The get-code button opens a VerificationCodeFragment; the
 * code entered there triggers the SMS request and starts a two-minute countdown on the button.
 * Submitting checks the visible fields and sends them with the SMS code. On success it merges the
 * saved record into the list held by the activity-scoped SafeController, then leaves the screen.
 */
package com.pelrilin.pelrilin.ui.fragment.safe;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;

import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.UserApi;
import com.pelrilin.pelrilin.common.Utils.NavigationUtils;
import com.pelrilin.pelrilin.common.Utils.UserCache;
import com.pelrilin.pelrilin.common.Utils.toast.ToastUtils;
import com.pelrilin.pelrilin.common.basics.BaseToolbarFragment;
import com.pelrilin.pelrilin.common.bean.ApiModel;
import com.pelrilin.pelrilin.common.bean.BindCardInfo;
import com.pelrilin.pelrilin.ui.fragment.VerificationCodeFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BindCardFragment extends BaseToolbarFragment {


    private SafeController safeController;
    private EditText editText1;
    private EditText editText2;
    private EditText editText3;
    private EditText editText4;
    private EditText editText5;
    private TextView submit;
    private TextView getcode;
    /**
     * Record passed in by the caller for prefilling; it is null when UserSafefragment finds no
     * record of that type.
     */
    private BindCardInfo bindInfo;
    /**
     * One of "0", "1" or "2"; every switch in this class branches on it, and any other value falls
     * through to empty defaults.
     */
    private String type;
    /**
     * A new timer is created for each successful SMS request; the field is kept so onDestroy can
     * cancel it.
     */
    private MyCountDownTimer myCountDownTimer;

    /**
     * Builds the arguments that initContent reads; the keys "type" and "bindInfo" must match the
     * keys used there.
     */
    public static Bundle param(String type,BindCardInfo bindInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("type",type);
        bundle.putParcelable("bindInfo",bindInfo);
        return bundle;
    }

    @Override
    public int bindContentView() {
        return R.layout.fragment_bind_card_layout;
    }

    @Override
    public void initContent(View buildView, Bundle savedInstanceState) {
        type = getArguments().getString("type", "");
        // An empty or absent type stops setup here, so the views stay unbound and no listeners are
        // attached.
        if (TextUtils.isEmpty(type))
            return;
        bindInfo = getArguments().getParcelable("bindInfo");
         setTitle(gettitleName());
        // Scoped to the activity, so this fragment and UserSafefragment share one SafeController
        // and therefore one list.
        safeController = ViewModelProviders.of(getActivity()).get(SafeController.class);
        // initViewByType must run first, because it looks up the EditText fields that initView
        // writes into.
        initViewByType(type);
        initView(bindInfo);

        getcode.setOnClickListener(v -> {
            // The code typed into the dialog reaches getcode through sendCode, which requests the
            // SMS for the cached user's phone.
            VerificationCodeFragment.create(UserCache.getInstance().getUser().getMemberMobilePhone()).
                    setVerificationCodeListen(new VerificationCodeFragment.VerificationCodeListen() {
                        @Override
                        public void sendCode(String code) {
                            getcode(code);
                        }
                    }).show(getFragmentManager());
        });
    }

    /**
     * Sends the cached phone number and the dialog's code to the server; a result code of 1 starts
     * the countdown, any other code shows the server's message, and a null body only closes the
     * waiting dialog.
     */
    private void getcode(String code) {
        showWaitingDialog();
        HttpUtils.getInstance().create(UserApi.class).loginSendSMSCode(UserCache.getInstance().getUser().getMemberMobilePhone(), code).
                enqueue(new Callback<ApiModel<String>>() {
                    @Override
                    public void onResponse(Call<ApiModel<String>> call, Response<ApiModel<String>> response) {
                        dissWaitingDialog();
                        ApiModel<String> body = response.body();
                        if (body == null)
                            return;
                        if (body.getCode() == 1) {
                            // 2 * 60 * 1000 = 120,000 ms with one tick every 1,000 ms, so the
                            // button counts down the seconds left, starting near 120s.
                            myCountDownTimer = new MyCountDownTimer(2 * 60 * 1000, 1000);
                            myCountDownTimer.start();
                            ToastUtils.success(body.getMsg());
                        } else
                            ToastUtils.error(body.getMsg());
                    }
                    @Override
                    public void onFailure(Call<ApiModel<String>> call, Throwable t) {
                        dissWaitingDialog();
                        ToastUtils.error(t.getMessage());
                    }
                });
    }

    /**
     * Binds the views and the submit button; bank cards keep all input rows, while WeChat and
     * Alipay hide rows ll3 and ll4 and reuse the second field for the account.
     */
    private void initViewByType(String type) {
        if (TextUtils.isEmpty(type))
            return;
        View ll3 = findViewById(R.id.ll3);
        View ll4 = findViewById(R.id.ll4);
        TextView text2 = findViewById(R.id.text2);
        editText1 = findViewById(R.id.edit1);
        editText2 = findViewById(R.id.edit2);
        editText3 = findViewById(R.id.edit3);
        editText4 = findViewById(R.id.edit4);
        editText5 = findViewById(R.id.edit5);

        submit = findViewById(R.id.submit);
        getcode = findViewById(R.id.getcode);

        submit.setOnClickListener(v -> {
            save();
        });

        switch (type) {
            case "0"://银行卡
                break;
            case "1"://微信
                ll3.setVisibility(View.GONE);
                ll4.setVisibility(View.GONE);
                text2.setText("微信");
                editText2.setHint("请输入微信号");
                break;
            case "2"://支付宝
                ll3.setVisibility(View.GONE);
                ll4.setVisibility(View.GONE);
                text2.setText("支付宝");
                editText2.setHint("请输入支付宝账号");
                break;
        }
    }

    /**
     * Returns without a message when a required field is blank; otherwise posts the fields and
     * observes the returned LiveData with this fragment's lifecycle, where a null result only
     * closes the dialog.
     */
    private void save() {
        if (checkParamEmpty())
            return;
        showWaitingDialog();
        BindCardInfo info = initparam();
        LiveData<BindCardInfo> data = HttpUtils.getInstance().create(UserApi.class).bindBankCard(getTypeName(), info.getAccountNumber(), info.getAccountName(), info.getBankAddress(), info.getBankType(), info.getSmsCode());
        data.observe(this, savedInfo -> {
            dissWaitingDialog();
            if (savedInfo != null) {
                // Edits the list held by the shared LiveData in place, or starts one when the list
                // has not loaded.
                List<BindCardInfo> value = safeController.getBindBankCardListLiveData().getValue();
                if (value == null) {
                    value = new ArrayList<>();
                }
                // flag stays true when no entry has the saved accountType, so the record is
                // appended; otherwise every matching entry is replaced, e.g. saving a BANK record
                // into [BANK, WECHAT] gives [new BANK, WECHAT].
                boolean flag = true;
                for (int i = 0; i < value.size(); i++) {
                    if (value.get(i).getAccountType().equals(savedInfo.getAccountType())) {
                        value.set(i, savedInfo);
                        flag = false;
                    }
                }
                if (flag)
                    value.add(savedInfo);
                // postValue notifies the list's observers, so UserSafefragment redraws its bound
                // status.
                safeController.getBindBankCardListLiveData().postValue(value);
                ToastUtils.success("保存成功");
                // When goBack returns false, the keyboard is hidden and the whole activity is
                // finished instead.
                if (!NavigationUtils.goBack(getFragment())) {
                    hideKeyBoard();
                    requireActivity().finish();
                }
            }
        });

    }

    /**
     * Uses the same field-to-property mapping as initView, in reverse, and always takes the SMS
     * code from edit5; accountType is not set here because save passes getTypeName separately.
     */
    private BindCardInfo initparam() {
        BindCardInfo info = new BindCardInfo();
        switch (type) {
            case "0"://银行卡
                info.setAccountName(editText1.getText().toString());
                info.setBankType(editText2.getText().toString());
                info.setBankAddress(editText3.getText().toString());
                info.setAccountNumber(editText4.getText().toString());
                break;
            case "1"://微信
                info.setAccountName(editText1.getText().toString());
                info.setAccountNumber(editText2.getText().toString());
                break;
            case "2"://支付宝
                info.setAccountName(editText1.getText().toString());
                info.setAccountNumber(editText2.getText().toString());
                break;
        }
        info.setSmsCode(editText5.getText().toString());
        return info;
    }

    /**
     * Prefills the visible fields from an existing record and does nothing when there is none.
     */
    private void initView(BindCardInfo bindCardInfo) {
        if (bindCardInfo == null)
            return;
        switch (type) {
            case "0"://银行卡
                editText1.setText(bindCardInfo.getAccountName());
                editText2.setText(bindCardInfo.getBankType());
                editText3.setText(bindCardInfo.getBankAddress());
                editText4.setText(bindCardInfo.getAccountNumber());
                break;
            case "1"://微信
                editText1.setText(bindCardInfo.getAccountName());
                editText2.setText(bindCardInfo.getAccountNumber());
                break;
            case "2"://支付宝
                editText1.setText(bindCardInfo.getAccountName());
                editText2.setText(bindCardInfo.getAccountNumber());
                break;
        }
        bindCardInfo.setSmsCode(editText5.getText().toString());
    }


    /**
     * Requires only the fields shown for the current type plus the SMS code; an unknown type
     * passes the check.
     */
    private boolean checkParamEmpty() {
        switch (type) {
            case "0"://银行卡
                return isEmpty(editText1, editText2, editText3, editText4, editText5);
            case "1"://微信
                return isEmpty(editText1, editText2, editText5);
            case "2"://支付宝
                return isEmpty(editText1, editText2, editText5);
        }
        return false;
    }

    /**
     * Returns true at the first empty field, e.g. edit1 filled and edit2 blank returns true at
     * edit2.
     */
    private boolean isEmpty(EditText... editTexts) {
        for (EditText editText : editTexts) {
            if (TextUtils.isEmpty(editText.getText().toString()))
                return true;
        }
        return false;
    }

    /**
     * Account type sent to the server; UserSafefragment matches these same strings against
     * getAccountType.
     */
    private String getTypeName() {
        switch (type) {
            case "0"://银行卡
                return "BANK";
            case "1"://微信
                return "WECHAT";
            case "2"://支付宝
                return "ALIPAY";
        }
        return "";
    }

    private String gettitleName() {
        switch (type) {
            case "0"://银行卡
                return "绑定银行卡";
            case "1"://微信
                return "绑定微信";
            case "2"://支付宝
                return "绑定支付宝";
        }
        return "";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a running countdown so that its callbacks stop updating getcode after the
        // fragment is destroyed.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
    }

    /**
     * While running, it keeps getcode disabled and shows whole seconds left, e.g. 45,300 ms left
     * shows "45s"; when it finishes it restores the label and re-enables the button.
     */
    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getcode.setEnabled(false);
            getcode.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            getcode.setText("获取验证码");
            getcode.setEnabled(true);
        }
    }

}
