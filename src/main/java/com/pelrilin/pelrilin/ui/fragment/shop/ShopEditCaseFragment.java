/*
 * Edits the text of one shop case, or adds a new one, against the detail cached in the
 * activity-scoped ShopController. The position argument selects the case, and -1 means a new one;
 * an existing case's text is pre-filled from the cache. On confirm, the whole case list with the
 * change is sent as a JSON array of strings. A successful response is posted back to the
 * controller, so the list screen and the shop page rebind, and then the screen navigates back.
 */
package com.pelrilin.pelrilin.ui.fragment.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProviders;

import com.alibaba.fastjson.JSONObject;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.ShopApi;
import com.pelrilin.pelrilin.common.Utils.MultipartBodyUtils;
import com.pelrilin.pelrilin.common.Utils.NavigationUtils;
import com.pelrilin.pelrilin.common.basics.BaseToolbarFragment;
import com.pelrilin.pelrilin.common.bean.ShopDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

public class ShopEditCaseFragment extends BaseToolbarFragment {

    /**
     * Builds the arguments this fragment reads; pass -1 to add a case, or an index into the cached
     * case list to edit it.
     */
    public static Bundle param(int postion) {
        Bundle bundle = new Bundle();
        bundle.putInt("postion", postion);
        return bundle;
    }

    private EditText editText;
    private ShopController shopController;
    private int postion;

    @Override
    public void initContent(View rootView, Bundle savedInstanceState) {
        editText = findViewById(R.id.text1);
         shopController = ViewModelProviders.of(getActivity()).get(ShopController.class);
        // When no position is given, the default -1 puts the screen in add mode.
        postion = getArguments().getInt("postion", -1);
        if (postion == -1) {
            setTitle("新增案例");
        } else {
            setTitle("编辑案例");
            // The catch covers a missing detail, a missing case list or an index out of range; the
            // editor then stays empty and the error is only logged.
            try {
                editText.setText(shopController.getShopDetailLiveData().getValue()
                        .getCaseDTOList().get(postion).getCaseContent());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        getToolbar().setRightText("确定");
        getToolbar().setRightTextClickListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    @Override
    public int bindContentView() {
        return R.layout.fragment_shop_edit_text;
    }

    private void save() {
        hideKeyBoard();
        ShopDetail shopDetail = shopController.getShopDetailLiveData().getValue();
        // With no detail cached, confirming sends nothing and the screen stays open.
        if (shopDetail != null) {
            // A copy of the cached list (empty when there is none) is changed before the request, so
            // a failed save leaves the cache as it was and a retry adds the case once.
            List<ShopDetail.CaseDTOListBean> caseDTOListBeans = shopDetail.getCaseDTOList() != null
                    ? new ArrayList<>(shopDetail.getCaseDTOList()) : new ArrayList<>();
            if (postion != -1) {
                // set replaces the case in place, so postion must still be within the copied list.
                caseDTOListBeans.set(postion, new ShopDetail.CaseDTOListBean(editText.getText().toString()));
            } else {
                caseDTOListBeans.add(new ShopDetail.CaseDTOListBean(editText.getText().toString()));
            }
            //添加 修改案例 传回所有的数据
            Map<String, String> params = new HashMap<>();
            params.put("cases", getJsonString(caseDTOListBeans));
            showWaitingDialog();
            MultipartBody body = MultipartBodyUtils.createMultipartBody(params, null);
            // On a null response the screen stays open with the typed text, so the save can be
            // tried again.
            HttpUtils.getInstance().create(ShopApi.class).shopDataPerfect(body).observe(this, savedShopDetail -> {
                dissWaitingDialog();
                if (savedShopDetail != null) {
                    shopController.getShopDetailLiveData().postValue(savedShopDetail);
                    // When there is no back destination, the hosting activity is finished instead.
                    if(!NavigationUtils.goBack(getFragment())){
                        requireActivity().finish();
                    }
                }
            });
        }

    }


    /**
     * Keeps only the case texts, in order: two cases "a" and "b" give ["a","b"], and a null list
     * gives "[]".
     */
    private String getJsonString(List<ShopDetail.CaseDTOListBean> list) {
        List<String> strings = new ArrayList<>();
        if (list != null) {
            for (ShopDetail.CaseDTOListBean item : list) {
                strings.add(item.getCaseContent());
            }
        }
        return JSONObject.toJSONString(strings);
    }
}
