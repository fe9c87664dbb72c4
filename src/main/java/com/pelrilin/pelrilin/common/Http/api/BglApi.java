/*
 * Declares Retrofit POST endpoints for the baGua activity page and info and for the hotel list and
 * hotel types. The paged calls send page, rows and type as form fields. The two calls that take no
 * parameters omit @FormUrlEncoded, because Retrofit rejects a form-encoded method that has no
 * @Field. Every method returns LiveData, so the Retrofit instance that creates this interface
 * needs a call adapter that produces LiveData.
 */
package com.pelrilin.pelrilin.common.Http.api;

import androidx.lifecycle.LiveData;

import com.pelrilin.pelrilin.common.bean.BaGuaLouInfo;
import com.pelrilin.pelrilin.common.bean.BagualouActivity;
import com.pelrilin.pelrilin.common.bean.HotelListModel;
import com.pelrilin.pelrilin.common.bean.HotelTypeModel;
import com.pelrilin.pelrilin.common.bean.PageModel;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Each path is relative and resolves against the Retrofit base URL. Page and rows go out exactly
 * as the strings passed in, and a null argument leaves that field out of the form body.
 */
public interface BglApi {

    /**
     * 八卦楼活动记录
     */
    @FormUrlEncoded
    @POST("bagua/baGuaActivityPage")
    LiveData<PageModel<BagualouActivity>> baGuaActivityPage(@Field("page") String page,
                                                            @Field("rows") String rows);

    /**
     * 酒店-八卦楼信息
     */
    @POST("bagua/queryBaGuaInfo")
    LiveData<BaGuaLouInfo> queryBaGuaInfo();

    /**
     * 酒店列表
     */
    @FormUrlEncoded
    @POST("hotel/queryHotelPage")
    LiveData<List<HotelListModel>> queryHotelPage(@Field("type") String type,
                                   @Field("page") String page,
                                   @Field("rows") String rows);

    /**
     * 酒店类型
     */
    @POST("hotel/queryHotelTypeList")
    LiveData<List<HotelTypeModel>> queryHotelTypeList();
}
