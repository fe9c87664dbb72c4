/*
 * Starts a WeChat payment from a server order JSON and reports success through a callback. pay
 * first registers a forever observer on the WXPAY_SUCCESS channel of LiveDataBus, then builds a
 * PayReq from the JSON and sends it with the WeChat API; the observer calls OnSuccess on the next
 * success event and removes itself.
 */
package com.pelrilin.pelrilin.common.Utils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.pelrilin.pelrilin.common.bean.PaySuccessCallBack;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付帮助类
 */

public class WXpayHelp {
    private String order_info;

    private Observer observer;

    private FragmentActivity activity;

    private PaySuccessCallBack callBack;

    /**
     * False while the next onChanged must be ignored; set by pay from whether the bus already
     * holds a value.
     */
    private boolean init;

    public WXpayHelp(FragmentActivity activity, String order_info, PaySuccessCallBack callBack) {
        init = false;
        this.activity = activity;
        this.order_info = order_info;
        this.callBack = callBack;
    }

    public void pay() {
        // A value already held by the bus comes as the first onChanged and is skipped, so it is not
        // taken as a new payment success; with none held, the first onChanged is the real one.
        init = !LiveDataBus.get().with("WXPAY_SUCCESS").isInitialized();
        observer = new Observer() {
            @Override
            public void onChanged(Object o) {
                if (!init) {
                    init = true;
                    return;
                }
                if (callBack != null) {
                    callBack.OnSuccess();
                    // Removing the observer after the first success keeps later payments from
                    // calling this callback again.
                    LiveDataBus.get().with("WXPAY_SUCCESS").removeObserver(observer);
                }
            }
        };
        LiveDataBus.get().with("WXPAY_SUCCESS").observeForever(observer);

        try {
            JSONObject json = new JSONObject(order_info);

            IWXAPI wxapi = WXAPIFactory.createWXAPI(activity, null);
            wxapi.registerApp("YOUR_WX_APP_ID");
            // A JSON carrying retcode sends no request; a missing order key makes getString throw,
            // which is printed and also sends nothing.
            if (!json.has("retcode")) {
                PayReq req = new PayReq();
                req.appId = json.getString("appid");
                req.partnerId = json.getString("partnerid");
                req.prepayId = json.getString("prepayid");
                req.nonceStr = json.getString("noncestr");
                req.timeStamp = json.getString("timestamp");
                req.packageValue = json.getString("package");
                req.sign = json.getString("sign");
                wxapi.sendReq(req);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
