/*
 * Edits or adds one service item, given by a name, a price and a VIP price, in the shop detail
 * shared through the activity-scoped ShopController. The "postion" argument is -1 for a new item
 * or an index into the goods list, whose values fill the three fields. On submit, save checks that
 * every field is filled and that the VIP price is not above the price. It then builds the complete
 * service list, with the edit applied, and sends it as JSON in the multipart field "services". A
 * non-null response is posted to the controller and the screen closes.
 */
package com.pelrilin.pelrilin.ui.fragment.shop;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProviders;

import com.alibaba.fastjson.JSONObject;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.ShopApi;
import com.pelrilin.pelrilin.common.Utils.MultipartBodyUtils;
import com.pelrilin.pelrilin.common.Utils.NavigationUtils;
import com.pelrilin.pelrilin.common.Utils.toast.ToastUtils;
import com.pelrilin.pelrilin.common.basics.BaseToolbarFragment;
import com.pelrilin.pelrilin.common.bean.ShopDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

public class ShopEditServicesFragment extends BaseToolbarFragment {

    private ShopController shopController;
    private EditText editText1;
    private EditText editText2;
    private EditText editText3;
    /**
     * Index of the service being edited, or -1 for a new one; it is read from the arguments in
     * initContent.
     */
    private int postion;

    /**
     * Builds this screen's arguments; pass -1 to add a new service.
     */
    public static Bundle param(int postion) {
        Bundle bundle = new Bundle();
        bundle.putInt("postion", postion);
        return bundle;
    }

    @Override
    public void initContent(View contentView, Bundle savedInstanceState) {
        setTitle("服务项目编辑");
        editText1 = findViewById(R.id.edit1);
        editText2 = findViewById(R.id.edit2);
        editText3 = findViewById(R.id.edit3);
        // The click listener is set before the controller and the arguments are read; save only
        // runs on a tap, after initContent has finished.
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // The ViewModel is scoped to the activity, so it shares the detail with the service list
        // screen.
        shopController = ViewModelProviders.of(getActivity()).get(ShopController.class);
        postion = getArguments().getInt("postion", -1);
        if (postion == -1) {
            setTitle("新增服务项目");
        } else {
            setTitle("编辑服务项目");
            // A null detail, a null list or an index out of range lands in the catch block, and
            // the fields stay blank.
            try {
                ShopDetail.GoodsDTOListBean item = shopController.getShopDetailLiveData().getValue().getGoodsDTOList().get(postion);
                if (item != null) {
                    editText1.setText(item.getName());
                    // Prices are kept as strings and shown without formatting.
                    editText2.setText(item.getPrice());
                    editText3.setText(item.getPriceVip());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
    }

    private void save() {
        hideKeyBoard();
        // All three fields must be non-empty; a blank field shows an error toast and nothing is
        // sent.
        if (TextUtils.isEmpty(editText1.getText().toString()) || TextUtils.isEmpty(editText2.getText().toString()) || TextUtils.isEmpty(editText3.getText().toString())) {
            ToastUtils.error("编辑内容不能为空");
            return;
        }
        // Example: a VIP price of 80 with a price of 100 passes, while 120 against 100 is
        // rejected. Text that is not a number, such as ".", is rejected too.
        try {
            if (Double.parseDouble(editText3.getText().toString())>Double.parseDouble(editText2.getText().toString())) {
                ToastUtils.error("VIP价格不能高于普通价格");
                return;
            }
        } catch (NumberFormatException e) {
            ToastUtils.error("请输入正确的价格");
            return;
        }
        // With no detail loaded, save stops here after validation and sends nothing.
        ShopDetail shopDetail = shopController.getShopDetailLiveData().getValue();
        if (shopDetail != null) {
            // The copy is shallow: its elements are the same bean objects that the LiveData list
            // holds.
            List<ShopDetail.GoodsDTOListBean> goodsDTOList = shopDetail.getGoodsDTOList() != null
                    ? new ArrayList<>(shopDetail.getGoodsDTOList()) : new ArrayList<>();
            // An edited item is changed in place in the shared LiveData list, before the request
            // is sent; a new one goes only into this copy, so a retry does not add it twice.
            if (postion != -1) {
                goodsDTOList.get(postion).setName(editText1.getText().toString());
                goodsDTOList.get(postion).setPrice(editText2.getText().toString());
                goodsDTOList.get(postion).setPriceVip(editText3.getText().toString());
            } else {
                goodsDTOList.add(new ShopDetail.GoodsDTOListBean(editText1.getText().toString(), editText2.getText().toString(), editText3.getText().toString()));
            }
            Map<String, String> param = new HashMap<>();
            // The full list is sent, so the server receives every service, not only the edited
            // one.
            param.put("services", getJsonString(goodsDTOList));
            showWaitingDialog();
            MultipartBody body = MultipartBodyUtils.createMultipartBody(param, null);
            HttpUtils.getInstance().create(ShopApi.class).shopDataPerfect(body)
                    .observe(this, data -> {
                        dissWaitingDialog();
                        // On a null response the screen stays open for a retry, and an edit
                        // remains in memory.
                        if (data != null) {
                            shopController.getShopDetailLiveData().postValue(data);
                            // If goBack returns false, the host activity is finished instead.
                            if (!NavigationUtils.goBack(getFragment())) {
                                requireActivity().finish();
                            }
                        }
                    });
        }


    }

    /**
     * Uses the same three keys as the list screen's serializer, so both screens send the same
     * shape; a null list gives "[]".
     */
    private String getJsonString(List<ShopDetail.GoodsDTOListBean> listBeans) {
        List<JSONObject> jsonObjects = new ArrayList<>();
        if (listBeans != null) {
            for (ShopDetail.GoodsDTOListBean item :
                    listBeans) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("price", item.getPrice());
                jsonObject.put("priceVip", item.getPriceVip());
                jsonObject.put("ServiceName", item.getName());
                jsonObjects.add(jsonObject);
            }
        }
        return JSONObject.toJSONString(jsonObjects);
    }

    @Override
    public int bindContentView() {
        return R.layout.fragment_shop_service_edit;
    }
}
