/*
 * A dialog that fetches an image captcha for a phone number and passes the code typed into it to a
 * listener set by the caller. create stores the phone in the arguments, setVerificationCodeListen
 * sets the listener, and show adds the dialog. The listener is held only in a field, so a dialog
 * rebuilt by the system closes itself. loadCode runs when the view is built and on each tap of the
 * image or hint. It cancels any request still in flight, so only the latest answer is shown.
 * onDestroyView cancels the request and clears the views so late answers are ignored.
 */
package com.pelrilin.pelrilin.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.UserApi;
import com.pelrilin.pelrilin.common.Utils.toast.ToastUtils;
import com.pelrilin.pelrilin.common.bean.ApiModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Image captcha dialog for a phone number: shows the picture the server draws for it (tap for a new
 * one) and hands the typed code to the listener, which sends it along with the SMS request.
 */
public class VerificationCodeFragment extends DialogFragment {
    private static final String KEY_PHONE = "phone";

    private VerificationCodeListen verificationCodeListen;
    private ImageView codeImage;
    private TextView codeHint;
    /**
     * This holds the request in flight, or the last one made. loadCode cancels it before starting
     * a new one, and onDestroyView cancels it when the view goes.
     */
    private Call<ApiModel<String>> codeCall;

    public interface VerificationCodeListen {
        void sendCode(String code);
    }

    public static VerificationCodeFragment create(String phone) {
        VerificationCodeFragment fragment = new VerificationCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PHONE, phone);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * It returns this so create, the listener and show can be chained in one expression.
     */
    public VerificationCodeFragment setVerificationCodeListen(VerificationCodeListen listen) {
        this.verificationCodeListen = listen;
        return this;
    }

    public void show(FragmentManager manager) {
        show(manager, "VerificationCodeFragment");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE with theme 0 keeps the default dialog theme but drops its title bar.
        setStyle(STYLE_NO_TITLE, 0);
        // Rebuilt by the system (e.g. rotation): the listener is gone, so the code would go nowhere.
        if (savedInstanceState != null && verificationCodeListen == null) {
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_verification_code, container, false);
        codeImage = view.findViewById(R.id.image1);
        codeHint = view.findViewById(R.id.text1);
        EditText codeEdit = view.findViewById(R.id.edit1);
        codeImage.setOnClickListener(v -> loadCode());
        codeHint.setOnClickListener(v -> loadCode());
        view.findViewById(R.id.cancel).setOnClickListener(v -> dismiss());
        // An empty code keeps the dialog open and shows a toast. Otherwise the listener, when set,
        // gets the trimmed code, and the dialog closes either way.
        view.findViewById(R.id.submit).setOnClickListener(v -> {
            String code = codeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtils.error("请输入图形验证码");
                return;
            }
            if (verificationCodeListen != null) {
                verificationCodeListen.sendCode(code);
            }
            dismiss();
        });
        // The first captcha is requested while the view is being built, so the hint shows the
        // loading text at once.
        loadCode();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            // The dialog takes 80% of the screen width, truncated to whole pixels: 864 px on a
            // 1080 px wide screen. Its height wraps the content. This is set here, once the
            // dialog's window exists.
            window.setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.8f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Asks the server for a new captcha; its res is the PNG, Base64-encoded.
     */
    private void loadCode() {
        // A missing argument bundle sends an empty phone instead of failing.
        String phone = getArguments() == null ? "" : getArguments().getString(KEY_PHONE, "");
        if (codeCall != null) {
            // Cancelling the earlier call makes its callback see isCanceled and return, so a slow
            // old picture can't overwrite a newer one.
            codeCall.cancel();
        }
        codeHint.setText("加载中…");
        codeHint.setVisibility(View.VISIBLE);
        codeCall = HttpUtils.getInstance().create(UserApi.class).getLoginCode(phone);
        codeCall.enqueue(new Callback<ApiModel<String>>() {
            @Override
            public void onResponse(Call<ApiModel<String>> call, Response<ApiModel<String>> response) {
                // codeImage is null after onDestroyView, so an answer that arrives once the view
                // is gone is dropped.
                if (call.isCanceled() || codeImage == null) {
                    return;
                }
                ApiModel<String> body = response.body();
                Bitmap bitmap = null;
                if (body != null && body.getCode() == 1) {
                    // A code-1 answer whose res won't decode still ends in the failure hint,
                    // because decode then returns null.
                    bitmap = decode(body.getRes());
                } else {
                    ToastUtils.error(body == null ? response.message() : body.getMsg());
                }
                showCode(bitmap);
            }

            @Override
            public void onFailure(Call<ApiModel<String>> call, Throwable t) {
                if (call.isCanceled() || codeImage == null) {
                    return;
                }
                ToastUtils.error(t.getMessage());
                showCode(null);
            }
        });
    }

    private void showCode(Bitmap bitmap) {
        codeImage.setImageBitmap(bitmap);
        if (bitmap == null) {
            codeHint.setText("获取失败，点击重试");
            codeHint.setVisibility(View.VISIBLE);
        } else {
            codeHint.setVisibility(View.GONE);
        }
    }

    private static Bitmap decode(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        // Tolerate a data URI prefix ("data:image/png;base64,...").
        int comma = base64.indexOf(',');
        // For example, data:image/png;base64,XXXX keeps XXXX, the part after the first comma. A
        // string without the data: prefix is used as it is, comma or not.
        if (base64.startsWith("data:") && comma >= 0) {
            base64 = base64.substring(comma + 1);
        }
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            // Bad Base64 throws IllegalArgumentException, which yields null. Bytes that are not an
            // image also yield null, from decodeByteArray.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public void onDestroyView() {
        if (codeCall != null) {
            codeCall.cancel();
        }
        // The views are cleared so that callbacks already on their way see the view as gone and
        // return early.
        codeImage = null;
        codeHint = null;
        super.onDestroyView();
    }
}
