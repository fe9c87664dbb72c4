/*
 * Declares Retrofit endpoints for shop listing and detail, shop types, merchant applications, shop
 * edits, poster upload, view counting and coupons. The two list queries take a @FieldMap, so
 * callers choose every filter and paging key; Retrofit throws IllegalArgumentException if that map
 * holds a null key or value. Applications, poster uploads and shop edits send a caller-built
 * MultipartBody as the raw request body, and that body's own content type, boundary included,
 * becomes the request's. Actions that report only success or failure return ApiStatusCall, and
 * queries return LiveData.
 */
package com.pelrilin.pelrilin.common.Http.api;

import androidx.lifecycle.LiveData;

import com.pelrilin.pelrilin.common.Http.callback.ApiStatusCall;
import com.pelrilin.pelrilin.common.bean.Coupon;
import com.pelrilin.pelrilin.common.bean.PageModel;
import com.pelrilin.pelrilin.common.bean.ShopApplyInfo;
import com.pelrilin.pelrilin.common.bean.ShopDetail;
import com.pelrilin.pelrilin.common.bean.ShopItem;
import com.pelrilin.pelrilin.common.bean.ShopType;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ShopApi {

    /**
     * 店铺列表
     *
     * @return
     */
    @FormUrlEncoded
    @POST("shop/shopPageQuery")
    LiveData<PageModel<ShopItem>> shopPageQuery(@FieldMap Map<String, String> map);

    /**
     * 专家商家列表和名人商家列表(新）
     *
     * @return
     */
    @FormUrlEncoded
    @POST("shop/shopRecommendPageQuery")
    LiveData<PageModel<ShopItem>> shopRecommendPageQuery(@FieldMap Map<String, String> map);

    /**
     * 查询店铺类型
     *
     * @return
     */
    @FormUrlEncoded
    @POST("shop/queryShopType")
    LiveData<List<ShopType>> queryShopType(@Field("type") String type);

    /**
     * 查询申请店铺信息
     *
     * @return
     */
    @POST("shop/queryShopApplyInfo")
    LiveData<ShopApplyInfo> queryShopApplyInfo();

    /**
     * 申请加盟商家
     *
     * @return
     */
    @POST("shop/applyJoinShopv2")
    ApiStatusCall applyJoinShop(@Body MultipartBody requestBody);

    /**
     * 申请加盟商家并完善信息
     *
     * @return
     */
    @POST("shop/applyJoinShopUpdateV2")
    ApiStatusCall applyJoinShopUpdate(@Body MultipartBody requestBody);

    /**
     * 店铺详情
     *
     * @return
     */
    @FormUrlEncoded
    @POST("shop/shopDetails")
    LiveData<ShopDetail> shopDetails(@Field("id") String id);

    /**
     * 店铺浏览量+1
     *
     * @param shopId
     * @return
     */
    @FormUrlEncoded
    @POST("shop/shopView")
    ApiStatusCall shopView(@Field("shopId") String shopId);


    /**
     * 我的店铺详情
     *
     * @return
     */
    @POST("shop/myShopDetails")
    LiveData<ShopDetail> myShopDetails();

    /**
     * 上传推广海报
     *
     * @param requestBody
     * @return
     */
    @POST("shop/uploadPoster")
    LiveData<ShopDetail> uploadPoster(@Body MultipartBody requestBody);

    /**
     * 修改店铺
     *
     * @param requestBody
     * @return
     */
    @POST("shop/shopDataPerfect")
    LiveData<ShopDetail> shopDataPerfect(@Body MultipartBody requestBody);


    /**
     * 保存优惠券
     *
     * @return
     */
    @FormUrlEncoded
    @POST("coupon/addCoupon")
    LiveData<Coupon> addCoupon(@Field("fullReduce") String fullReduce, @Field("price") String price);


    /**
     * 删除优惠券
     *
     * @return
     */
    @FormUrlEncoded
    @POST("coupon/delCoupon")
    ApiStatusCall delCoupon(@Field("id") String id);

    /**
     * 优惠券列表
     *
     * @return
     */
    @POST("coupon/queryCouponList")
    LiveData<List<Coupon>> queryCouponList();
}
