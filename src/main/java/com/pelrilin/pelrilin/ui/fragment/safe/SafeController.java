/*
 * Holds the bound-account list shared by every screen that obtains this ViewModel at activity
 * scope.
 */
package com.pelrilin.pelrilin.ui.fragment.safe;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.UserApi;
import com.pelrilin.pelrilin.common.bean.BindCardInfo;

import java.util.List;

public class SafeController extends ViewModel {

    MutableLiveData<List<BindCardInfo>> BindCardInfoListLiveData;

    @Override
    protected void onCleared() {
        super.onCleared();
        BindCardInfoListLiveData = null;
    }

    public MutableLiveData<List<BindCardInfo>> getBindBankCardListLiveData() {
        // Created from queryBindBankCardList on first access and reused after that; onCleared
        // drops the reference.
        if (BindCardInfoListLiveData == null)
            BindCardInfoListLiveData = (MutableLiveData<List<BindCardInfo>>) HttpUtils.getInstance().create(UserApi.class).queryBindBankCardList();
        return BindCardInfoListLiveData;
    }


}
