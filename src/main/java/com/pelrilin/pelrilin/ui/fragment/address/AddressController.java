/*
 * Holds the shipping-address list shared by the address screens of one activity.
 * getShippingAddressList sends one request through UserApi and posts the reply into
 * ShippingAddressListLiveData, which the list screen observes and the edit screen reads and
 * patches. onCleared sets that field to null, and a late reply checks for this null so it does not
 * post after the controller is gone.
 */
package com.pelrilin.pelrilin.ui.fragment.address;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.UserApi;
import com.pelrilin.pelrilin.common.bean.ApiModel;
import com.pelrilin.pelrilin.common.bean.ShippingAddress;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddressController extends ViewModel {

    //收货地址
    MutableLiveData<ShippingAddress> ShippingAddressLiveData = new MutableLiveData<>();

    //收货地址列表
    MutableLiveData<List<ShippingAddress>> ShippingAddressListLiveData = new MutableLiveData<>();

    @Override
    protected void onCleared() {
        super.onCleared();
        // From here on the getter also returns null, and the response callback uses this null to
        // drop any reply that is still on its way.
        ShippingAddressListLiveData = null;
    }

    public void getShippingAddressList() {
        HttpUtils.getInstance().create(UserApi.class).queryShippingAddressList().enqueue(new Callback<ApiModel<List<ShippingAddress>>>() {
            @Override
            public void onResponse(Call<ApiModel<List<ShippingAddress>>> call, Response<ApiModel<List<ShippingAddress>>> response) {
                // An answer that comes after onCleared has no list left to post to.
                if (ShippingAddressListLiveData == null) {
                    return;
                }
                ApiModel<List<ShippingAddress>> model = response.body();
                // A reply is posted unchanged only when there is a body, its code is 1 and its
                // result is non-null. A missing body, any other code or a null result posts an
                // empty list instead, so observers get a list after every onResponse.
                if (model != null && model.getCode() == 1 && model.getRes() != null) {
                    ShippingAddressListLiveData.postValue(model.getRes());
                }else{
                    ShippingAddressListLiveData.postValue(new ArrayList<>());
                }
            }

            @Override
            public void onFailure(Call<ApiModel<List<ShippingAddress>>> call, Throwable t) {
            }
        });
    }

    public MutableLiveData<List<ShippingAddress>> getShippingAddressListLiveData() {
        return ShippingAddressListLiveData;
    }

    public MutableLiveData<ShippingAddress> getShippingAddressLiveData() {
        return ShippingAddressLiveData;
    }
}
