/*
 * Wraps a Retrofit call whose ApiModel body is reduced to success or failure text for an
 * ApiStatusCallBack. onActive enqueues the call, and both Retrofit callbacks re-post to a shared
 * main-looper Handler before calling back. Because a Retrofit Call can be enqueued only once,
 * onActive may be called at most once per instance.
 */
package com.pelrilin.pelrilin.common.Http.callback;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.pelrilin.pelrilin.common.bean.ApiModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 只关心成败的接口：onActive 时发出请求，code 为 1 回调 onSuccess，否则或网络错误回调 onFailure（都在主线程）
 */
public class ApiStatusCall {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Call<ApiModel<Object>> call;

    public ApiStatusCall(Call<ApiModel<Object>> call) {
        this.call = call;
    }

    public void onActive(final ApiStatusCallBack callBack) {
        call.enqueue(new Callback<ApiModel<Object>>() {
            @Override
            public void onResponse(Call<ApiModel<Object>> call, Response<ApiModel<Object>> response) {
                // Posting to the main looper keeps callBack on the main thread whatever executor
                // Retrofit used.
                MAIN.post(() -> deliver(response));
            }

            private void deliver(Response<ApiModel<Object>> response) {
                ApiModel<Object> body = response.body();
                if (body == null) {
                    callBack.onFailure(response.message());
                } else if (body.getCode() == 1) {
                    Object res = body.getRes();
                    // A null or String res passes through unchanged; any other value becomes JSON
                    // text, e.g. a map of id 3 becomes {"id":3}.
                    callBack.onSuccess(res == null || res instanceof String ? (String) res : JSON.toJSONString(res), body.getMsg());
                } else {
                    callBack.onFailure(body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<ApiModel<Object>> call, Throwable t) {
                MAIN.post(() -> callBack.onFailure(t.getMessage()));
            }
        });
    }
}
