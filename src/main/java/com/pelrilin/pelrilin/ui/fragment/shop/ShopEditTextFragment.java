/*
 * Edits a single text field of the shop detail: the caller gives the screen title, the starting
 * text and the name of the request field. The toolbar's confirm button hides the keyboard and
 * uploads the text as a multipart field under that name. The "welcomeText" field is wrapped as a
 * one-item question list. A non-null response is posted to the shared ShopController LiveData and
 * the screen closes.
 */
package com.pelrilin.pelrilin.ui.fragment.shop;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProviders;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.ShopApi;
import com.pelrilin.pelrilin.common.Utils.MultipartBodyUtils;
import com.pelrilin.pelrilin.common.Utils.NavigationUtils;
import com.pelrilin.pelrilin.common.basics.BaseToolbarFragment;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;

public class ShopEditTextFragment extends BaseToolbarFragment {
    private EditText editText;
    private String title;
    /**
     * Request field name under which the edited text is uploaded; it also selects the special
     * handling for "welcomeText".
     */
    private String paramName;
    private String text;
    private ShopController shopController;


    /**
     * Builds this screen's arguments from the title, the starting text and the name of the field
     * to upload.
     */
    public static Bundle param(String title, String text, String paramName) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("text", text);
        bundle.putString("paramName", paramName);
        return bundle;
    }

    @Override
    public void initContent(View contentView, Bundle savedInstanceState) {
        editText = findViewById(R.id.text1);
        shopController = ViewModelProviders.of(getActivity()).get(ShopController.class);
        title = getArguments().getString("title");
        paramName = getArguments().getString("paramName");
        text = getArguments().getString("text");
        // Without a field name the screen keeps an empty editor, no title and no confirm button,
        // so nothing can be saved.
        if (TextUtils.isEmpty(paramName)) {
            return;
        }
        editText.setText(text);
        setTitle(title);
        getToolbar().setRightText("确定");
        getToolbar().setRightTextClickListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
                save();
            }
        });
    }

    private void save() {
        // The dialog is shown before the body is built and is closed only when a response arrives.
        showWaitingDialog();
        Map<String, String> param = new HashMap<>();
        String paramText =editText.getText().toString();
        if ("welcomeText".equals(paramName)) {
            // The welcome text is sent as a one-element question list
            JSONObject welcome = new JSONObject();
            // Example: typing "Hello" sends an array holding one object with title "Hello", empty
            // content and type 1.
            welcome.put("title", paramText);
            welcome.put("content", "");
            welcome.put("type", 1);
            JSONArray welcomeList = new JSONArray();
            welcomeList.add(welcome);
            paramText = welcomeList.toJSONString();
        }
        // Any other field name sends the typed text unchanged.
        param.put(paramName, paramText);
        MultipartBody body = MultipartBodyUtils.createMultipartBody(param, null);
        HttpUtils.getInstance().create(ShopApi.class).shopDataPerfect(body)
                .observe(this, data -> {
                    dissWaitingDialog();
                    // On null data the dialog closes and the screen stays open with the text kept.
                    if (data != null) {
                        shopController.getShopDetailLiveData().postValue(data);
                        if (!NavigationUtils.goBack(getFragment())) {
                            requireActivity().finish();
                        }
                    }
                });
    }

    @Override
    public int bindContentView() {
        return R.layout.fragment_shop_edit_text;
    }
}
