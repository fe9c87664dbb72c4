/*
 * Fires a ShopApi shopView request for the given shop id through the shared HttpUtils client; both
 * callbacks are empty, so neither success nor failure reaches the caller or the UI.
 */
package com.pelrilin.pelrilin.ui.fragment.zhouyi;

import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.ShopApi;
import com.pelrilin.pelrilin.common.Http.callback.ApiStatusCallBack;

public class ShopViewHelp {

    public static void shopView(String shopId) {
        HttpUtils.getInstance().create(ShopApi.class).shopView(shopId).onActive(new ApiStatusCallBack() {
            @Override
            public void onSuccess(String res, String msg) {

            }

            @Override
            public void onFailure(String errMsg) {

            }
        });
    }
}
