/*
 * Collects a feedback text, keeping a live character count and enabling submit only once at least
 * five characters are typed, then posts it through UserApi.feedback; success closes the hosting
 * activity, while failure shows the server's message and leaves the form open.
 */
package com.pelrilin.pelrilin.ui.fragment.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.UserApi;
import com.pelrilin.pelrilin.common.Http.callback.ApiStatusCallBack;
import com.pelrilin.pelrilin.common.Utils.toast.ToastUtils;
import com.pelrilin.pelrilin.common.basics.BaseToolbarFragment;

public class FeedbackFragment extends BaseToolbarFragment {

    @Override
    public void initContent(View contentView, Bundle savedInstanceState) {
        setTitle("意见反馈");
        EditText editText = findViewById(R.id.edit1);

        TextView text_count = findViewById(R.id.text_count);

        TextView submit = findViewById(R.id.submit);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the current length against 200, for example 12/200; four or
                // fewer characters disable submit, five or more enable it.
                text_count.setText(s.length() + "/200");
                if (TextUtils.isEmpty(s) || s.length() < 5) {
                    submit.setEnabled(false);
                } else {
                    submit.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The text is read when the button is tapped, not when the listener is set.
        submit.setOnClickListener((v) -> feedback(editText.getText().toString()));
    }

    private void feedback(String content) {
        showWaitingDialog();
        HttpUtils.getInstance().create(UserApi.class).feedback(content).onActive(new ApiStatusCallBack() {
            @Override
            public void onSuccess(String res, String msg) {
                // Both callbacks dismiss the waiting dialog first so it never outlives the
                // request.
                dissWaitingDialog();
                ToastUtils.success("反馈成功");
                getActivity().finish();
            }

            @Override
            public void onFailure(String errMsg) {
                dissWaitingDialog();
                // The failure text is shown through the same toast helper used for success.
                ToastUtils.success(errMsg);
            }
        });
    }

    @Override
    public int bindContentView() {
        return R.layout.feed_back_layout;
    }
}
