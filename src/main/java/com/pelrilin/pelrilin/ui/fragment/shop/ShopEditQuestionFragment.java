/*
 * Edits or adds one welcome question in the shop detail that is shared through the activity-scoped
 * ShopController, then uploads the whole question list. The "postion" argument picks the mode: -1
 * adds a question, and any other value is an index into the current detail's welcome question
 * list, whose title and content fill the two fields. On submit, save changes that list inside the
 * LiveData value in place or appends to it, and sets type "2" on every item. It then sends the
 * list as JSON in the multipart field "welcomeText". A non-null response is posted back to the
 * controller and the screen closes.
 */
package com.pelrilin.pelrilin.ui.fragment.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.alibaba.fastjson.JSONObject;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.ShopApi;
import com.pelrilin.pelrilin.common.Utils.MultipartBodyUtils;
import com.pelrilin.pelrilin.common.Utils.NavigationUtils;
import com.pelrilin.pelrilin.common.basics.BaseToolbarFragment;
import com.pelrilin.pelrilin.common.bean.ShopDetail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

public class ShopEditQuestionFragment extends BaseToolbarFragment {

    private EditText editText1;
    private EditText editText2;
    private TextView submit;
    private ShopController shopController;
    /**
     * Index into the welcome question list, or -1 when a new question is being added; it is read
     * from the arguments in initContent.
     */
    private int postion;

    /**
     * Builds the arguments for this screen; pass -1 to open it in add mode.
     */
    public static Bundle param(int postion) {
        Bundle bundle = new Bundle();
        bundle.putInt("postion", postion);
        return bundle;
    }


    @Override
    public void initContent(View contentView, Bundle savedInstanceState) {
        editText1 = findViewById(R.id.edit1);
        editText2 = findViewById(R.id.edit2);
        submit = findViewById(R.id.submit);
        // The ViewModel is scoped to the activity, so the list screen and this screen read and
        // write the same ShopController and LiveData.
        shopController = ViewModelProviders.of(getActivity()).get(ShopController.class);
        postion = getArguments().getInt("postion", -1);
        if (postion == -1) {
            setTitle("新增问题");
        } else {
            setTitle("编辑问题");
            // A missing detail, a null list or an index out of range throws here; the exception is
            // printed and the fields stay empty.
            try {
                // The title goes into edit2 and the content into edit1, and save reads them back
                // the same way.
                editText2.setText(shopController.getShopDetailLiveData().getValue().getWelcomeQuestion().get(postion).getTitle());
                editText1.setText(shopController.getShopDetailLiveData().getValue().getWelcomeQuestion().get(postion).getContent());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

    }

    private void save() {
        hideKeyBoard();
        // If no detail is loaded yet, the tap does nothing apart from hiding the keyboard.
        ShopDetail shopDetail = shopController.getShopDetailLiveData().getValue();
        if (shopDetail != null) {
            List<ShopDetail.WelcomeQuestionBean> welcomeQuestion = shopDetail.getWelcomeQuestion();
            // The edit is written into the list held by the LiveData before the request is sent,
            // so it stays in memory even if the upload returns null.
            if (postion != -1) {
                welcomeQuestion.get(postion).setTitle(editText2.getText().toString());
                welcomeQuestion.get(postion).setContent(editText1.getText().toString());
            } else {
                welcomeQuestion.add(new ShopDetail.WelcomeQuestionBean(editText1.getText().toString(), editText2.getText().toString()));
            }
            Map<String, String> param = new HashMap<>();
            // The server receives the complete list, not just the changed question.
            param.put("welcomeText", getJsonString(welcomeQuestion));
            showWaitingDialog();
            MultipartBody body = MultipartBodyUtils.createMultipartBody(param, null);
            HttpUtils.getInstance().create(ShopApi.class).shopDataPerfect(body)
                    .observe(this, data -> {
                        dissWaitingDialog();
                        if (data != null) {
                            shopController.getShopDetailLiveData().postValue(data);
                            // If NavigationUtils.goBack returns false, the host activity is
                            // finished instead.
                            if (!NavigationUtils.goBack(getFragment())) {
                                requireActivity().finish();
                            }
                        }
                    });
        }
    }

    /**
     * Sets type "2" on every bean, which changes the shared objects, and then serializes the list
     * with fastjson. A null list skips the loop and is passed to toJSONString as it is.
     */
    private String getJsonString(List<ShopDetail.WelcomeQuestionBean> listBeans) {
        if (listBeans != null) {
            for (ShopDetail.WelcomeQuestionBean item :
                    listBeans) {
                item.setType("2");
            }
        }
        return JSONObject.toJSONString(listBeans);
    }

    @Override
    public int bindContentView() {
        return R.layout.fragment_question_edit_text;
    }
}
