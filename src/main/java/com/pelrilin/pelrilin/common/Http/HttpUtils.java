/*
 * Builds one Retrofit instance whose OkHttp client adds the cached user's token header to each
 * request, and whose call adapter lets service methods return either LiveData<T> or ApiStatusCall.
 * Both adapters ask the converter for ApiModel<T>, then hand the raw Call to ApiLiveData, which
 * sends it on first observation, or to ApiStatusCall, which sends it when its onActive is called.
 * Callers get service proxies through create() on the lazily built singleton.
 */
package com.pelrilin.pelrilin.common.Http;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.pelrilin.pelrilin.Config;
import com.pelrilin.pelrilin.common.Http.callback.ApiStatusCall;
import com.pelrilin.pelrilin.common.Utils.Singleton;
import com.pelrilin.pelrilin.common.Utils.UserCache;
import com.pelrilin.pelrilin.common.Utils.toast.ToastUtils;
import com.pelrilin.pelrilin.common.bean.ApiModel;
import com.pelrilin.pelrilin.common.bean.User;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 接口调用：地址为 Config.BASE_URL，登录后每个请求带上用户的 token
 */
public class HttpUtils {
    /**
     * Builds the instance on first getInstance, so the base URL is read at that moment.
     */
    private static final Singleton<HttpUtils> SINGLETON = new Singleton<HttpUtils>() {
        @Override
        protected HttpUtils create() {
            return new HttpUtils();
        }
    };

    public static HttpUtils getInstance() {
        return SINGLETON.get();
    }

    private final Retrofit retrofit;

    private HttpUtils() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    // The user is read per request, so a login or logout changes the header
                    // without rebuilding the client; with no user or no token the request goes out
                    // without it.
                    Request.Builder request = chain.request().newBuilder();
                    User user = UserCache.getInstance().getUser();
                    if (user != null && user.getToken() != null) {
                        request.header("token", user.getToken());
                    }
                    return chain.proceed(request.build());
                })
                .build();
        // baseUrl is fixed when the singleton is built; later changes to Config.BASE_URL do not
        // reach this Retrofit.
        retrofit = new Retrofit.Builder()
                .baseUrl(Config.BASE_URL)
                .client(client)
                // Call callbacks on the main thread, as Retrofit does by itself only where it detects Android
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addCallAdapterFactory(new CallAdapterFactory())
                .addConverterFactory(Retrofit2ConverterFactory.create())
                .build();
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    /**
     * LiveData<T> 与 ApiStatusCall 两种返回类型；数据都包在 ApiModel 里
     */
    private static class CallAdapterFactory extends CallAdapter.Factory {
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            // Only the raw type picks the adapter; any other return type falls through to null.
            Class<?> rawType = getRawType(returnType);
            if (rawType == ApiStatusCall.class) {
                return new ApiModelAdapter<Object, ApiStatusCall>(Object.class) {
                    @Override
                    public ApiStatusCall adapt(Call<ApiModel<Object>> call) {
                        return new ApiStatusCall(call);
                    }
                };
            }
            if (rawType == LiveData.class) {
                // The element type comes from the return type's first argument, e.g.
                // LiveData<List<User>> gives List<User>, so the body is decoded as
                // ApiModel<List<User>>.
                return new ApiModelAdapter<Object, LiveData<Object>>(getParameterUpperBound(0, (ParameterizedType) returnType)) {
                    @Override
                    public LiveData<Object> adapt(Call<ApiModel<Object>> call) {
                        return new ApiLiveData<>(call);
                    }
                };
            }
            // Returning null lets Retrofit try its other adapter factories, including its built-in
            // one for plain Call<T>.
            return null;
        }
    }

    private abstract static class ApiModelAdapter<T, R> implements CallAdapter<ApiModel<T>, R> {
        private final Type resType;

        ApiModelAdapter(Type resType) {
            this.resType = resType;
        }

        @Override
        public Type responseType() {
            // Wraps resType in ApiModel, e.g. resType User gives ApiModel<User>, which Retrofit
            // passes to the fastjson converter to decode the body.
            return new ParameterizedType() {
                @Override
                public Type[] getActualTypeArguments() {
                    return new Type[]{resType};
                }

                @Override
                public Type getRawType() {
                    return ApiModel.class;
                }

                @Override
                public Type getOwnerType() {
                    return null;
                }
            };
        }
    }

    /**
     * 第一次被观察时发出请求；code 为 1 时给出 res，否则提示原因并给出 null。
     * Mutable, as callers that keep the list and edit it (SafeController) cast it to MutableLiveData.
     */
    private static class ApiLiveData<T> extends MutableLiveData<T> {
        private final Call<ApiModel<T>> call;
        /**
         * onActive runs each time observers go from none to some; the flag makes only the first
         * such time send the request, since a Retrofit Call can be enqueued once.
         */
        private final AtomicBoolean started = new AtomicBoolean();

        ApiLiveData(Call<ApiModel<T>> call) {
            this.call = call;
        }

        @Override
        protected void onActive() {
            if (!started.compareAndSet(false, true)) {
                return;
            }
            call.enqueue(new Callback<ApiModel<T>>() {
                @Override
                public void onResponse(Call<ApiModel<T>> call, Response<ApiModel<T>> response) {
                    ApiModel<T> body = response.body();
                    // response.body() is null for non-2xx statuses or an empty body; then the HTTP
                    // status message is shown instead of the API message.
                    if (body != null && body.getCode() == 1) {
                        postValue(body.getRes());
                    } else {
                        ToastUtils.error(body == null ? response.message() : body.getMsg());
                        // Every failure path, here and in onFailure, delivers null, so observers
                        // must treat null as a failed request.
                        postValue(null);
                    }
                }

                @Override
                public void onFailure(Call<ApiModel<T>> call, Throwable t) {
                    ToastUtils.error(t.getMessage());
                    postValue(null);
                }
            });
        }
    }
}
