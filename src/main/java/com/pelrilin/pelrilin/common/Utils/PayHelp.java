/*
 * Starts a WeChat payment through WXpayHelp or an Alipay payment through PayTask, calling the
 * callback on success. Any other payType does nothing.
 */
package com.pelrilin.pelrilin.common.Utils;

import androidx.fragment.app.FragmentActivity;

import com.alipay.sdk.app.PayTask;
import com.pelrilin.pelrilin.common.bean.PaySuccessCallBack;

import java.util.Map;

/**
 * 支付：payType 为 "wxpay"（微信）或 "alipay"（支付宝），payParam 为服务端给出的支付参数
 */
public class PayHelp {
    /**
     * 支付宝表示支付成功的 resultStatus
     */
    private static final String ALIPAY_SUCCESS = "9000";

    public static void pay(String payType, FragmentActivity activity, String payParam, PaySuccessCallBack callBack) {
        if ("wxpay".equals(payType)) {
            new WXpayHelp(activity, payParam, callBack).pay();
        } else if ("alipay".equals(payType)) {
            // PayTask waits for the cashier, so it runs off the main thread.
            new Thread(() -> {
                Map<String, String> result = new PayTask(activity).payV2(payParam, true);
                // Only the success status triggers the callback, which is posted to the UI thread.
                // Every other status, such as a failure or cancel, returns silently.
                if (ALIPAY_SUCCESS.equals(result.get("resultStatus")) && callBack != null) {
                    activity.runOnUiThread(callBack::OnSuccess);
                }
            }).start();
        }
    }
}
