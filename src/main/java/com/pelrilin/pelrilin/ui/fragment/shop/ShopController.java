package com.pelrilin.pelrilin.ui.fragment.shop;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.ShopApi;
import com.pelrilin.pelrilin.common.Utils.MultipartBodyUtils;
import com.pelrilin.pelrilin.common.bean.ShopDetail;

import java.util.Map;

import okhttp3.MultipartBody;

/**
 * Activity-scoped holder for the current shop detail, shared by the shop page and its edit
 * screens. A failed request posts the detail already held (null before the first).
 */
public class ShopController  extends ViewModel {

    MutableLiveData<ShopDetail> shopDetailLiveData = new MutableLiveData<>();

    @Override
    protected void onCleared() {
        super.onCleared();
        // Once this is nulled, getShopDetailLiveData returns null. A callback still in flight then
        // posts nothing.
        shopDetailLiveData = null;
    }

    public void getShopDetail() {
        // observeForever is not tied to a lifecycle, so each call leaves its observer registered
        // on the request's LiveData.
        HttpUtils.getInstance().create(ShopApi.class).myShopDetails().observeForever(data -> {
            if (shopDetailLiveData != null) {
                shopDetailLiveData.postValue(data != null ? data : shopDetailLiveData.getValue());
            }
        });
    }
    public void shopDataPerfect(Map<String, String> params){
        MultipartBody body = MultipartBodyUtils.createMultipartBody(params, null);
        HttpUtils.getInstance().create(ShopApi.class).shopDataPerfect(body).observeForever(data -> {
            if (shopDetailLiveData != null) {
                shopDetailLiveData.postValue(data != null ? data : shopDetailLiveData.getValue());
            }
        });

    }

    public MutableLiveData<ShopDetail> getShopDetailLiveData() {
        return shopDetailLiveData;
    }
}
