/*
 * Declares Retrofit endpoints for the version check, file download, daily almanac info, home goods
 * types, banners and recommended goods. The first three return plain Call objects, which the
 * caller must execute or enqueue itself; getDayInfo keeps the ApiModel envelope for the caller to
 * read. The other three return LiveData, which needs a matching call adapter on the Retrofit
 * instance.
 */
package com.pelrilin.pelrilin.common.Http.api;

import androidx.lifecycle.LiveData;

import com.pelrilin.pelrilin.common.bean.ApiModel;
import com.pelrilin.pelrilin.common.bean.DayNLInfo;
import com.pelrilin.pelrilin.common.bean.GoodsTypeModel;
import com.pelrilin.pelrilin.common.bean.HomeBannerBean;
import com.pelrilin.pelrilin.common.bean.RecommendGoods;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface HomeApi {

    /**
     * 更新
     *
     * @return
     */
    @FormUrlEncoded
    @POST("app/getLastVersion")
    Call<String> getLastVersion(@Field("type")String type);

    /**
     * 下载
     * @param fileUrl
     * @return
     */
    @Streaming
    @GET
    Call<ResponseBody> getfile(@Url String fileUrl);

    /**
     * 获取黄历信息
     *
     * @return
     */
    @POST("app/getDayInfo")
    Call<ApiModel<DayNLInfo>> getDayInfo();


    /**
     * 获取首页商品类型
     *
     * @return
     */
    @POST("goods/queryGoodsTypeList")
    LiveData<List<GoodsTypeModel>> queryGoodsTypeList();

    /**
     * banner
     *
     * @return
     */
    @POST("banner/queryBannerList")
    LiveData<List<HomeBannerBean>> queryBannerList();

    /**
     * 查询推荐商品
     *
     * @return
     */
    @POST("goods/recommendGoodsList")
    LiveData<List<RecommendGoods>> recommendGoodsList();



}
