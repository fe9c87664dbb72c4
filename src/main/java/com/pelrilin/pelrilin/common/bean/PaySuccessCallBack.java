/*
 * Callback interface with one method, so it can be supplied as a lambda.
 */
package com.pelrilin.pelrilin.common.bean;

/**
 * 支付成功回调
 */
public interface PaySuccessCallBack {
    void OnSuccess();
}
