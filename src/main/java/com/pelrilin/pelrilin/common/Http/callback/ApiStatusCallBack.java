/*
 * Receiver for ApiStatusCall results; ApiStatusCall calls one of the two methods per request, on
 * the main thread.
 */
package com.pelrilin.pelrilin.common.Http.callback;

/**
 * 只关心成败的接口回调：成功时 res 为返回数据的文本，msg 为提示
 */
public abstract class ApiStatusCallBack<T> {
    public abstract void onSuccess(String res, String msg);

    public abstract void onFailure(String errMsg);
}
