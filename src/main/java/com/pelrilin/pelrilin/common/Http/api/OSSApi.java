package com.pelrilin.pelrilin.common.Http.api;

import androidx.lifecycle.LiveData;

import com.pelrilin.pelrilin.common.bean.ApiModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit service for upload and playback credentials. bookAuth returns a Call that the caller
 * must execute or enqueue itself. videoAuth's Java parameter name differs from the wire key avtId,
 * and only the Field keys reach the server.
 */
public interface OSSApi {

    /**
     * 获取图片上传凭证
     *
     * @param goodsId
     * @return
     */
    @FormUrlEncoded
    @POST("oss/bookAuth")
    Call<ApiModel<String>> bookAuth(@Field("goodsId") String goodsId);

    /**
     * 获取视频播放凭证
     *
     * @param id
     * @return
     */
    @FormUrlEncoded
    @POST("oss/videoAuth")
    LiveData<String> videoAuth(@Field("avtId") String id);

}
