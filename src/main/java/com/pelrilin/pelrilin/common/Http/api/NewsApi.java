/*
 * Declares Retrofit endpoints for news content: main banners, the news main page, the paged
 * banner, institution and expert news lists, video pages and video detail. Paged calls send page
 * and rows as strings, and newsVideoPage adds a type field. Every method returns LiveData, so the
 * Retrofit instance needs a call adapter that produces it.
 */
package com.pelrilin.pelrilin.common.Http.api;

import androidx.lifecycle.LiveData;

import com.pelrilin.pelrilin.common.bean.NewsBean;
import com.pelrilin.pelrilin.common.bean.NewsNoReadCount;
import com.pelrilin.pelrilin.common.bean.NewsVideoDetail;
import com.pelrilin.pelrilin.common.bean.PageModel;
import com.pelrilin.pelrilin.common.bean.VideoListBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface NewsApi {

    /**
     * 首页banner
     *
     * @return
     */
    @POST("news/newsMainBanner")
    LiveData<PageModel<NewsBean>> newsMainBanner();

    /**
     * 首页资讯banner
     *
     * @return
     */
    @POST("news/newsMainPage")
    LiveData<NewsNoReadCount> newsMainPage();

    /**
     * 资讯首页banner列表
     *
     * @return
     */
    @FormUrlEncoded
    @POST("news/newsMainBannerPage")
    LiveData<PageModel<NewsBean>> newsMainBannerPage(@Field("page") String page,
                                                     @Field("rows") String rows);


    /**
     * 机构新闻列表
     *
     * @return
     */
    @FormUrlEncoded
    @POST("news/newsPage")
    LiveData<PageModel<NewsBean>> newsPage(@Field("page") String page,
                                         @Field("rows") String rows);


    /**
     * 专家资讯
     *
     * @return
     */
    @FormUrlEncoded
    @POST("news/expertNewsPage")
    LiveData<PageModel<NewsBean>> expertNewsPage(@Field("page") String page,
                                         @Field("rows") String rows);

    /**
     * 视频
     *
     * @return
     */
    @FormUrlEncoded
    @POST("news/newsVideoPage")
    LiveData<PageModel<VideoListBean>> newsVideoPage(@Field("page") String page,
                                                     @Field("rows") String rows,
                                                     @Field("type") String type);

    /**
     * 视频详情
     *
     * @return
     */
    @FormUrlEncoded
    @POST("news/newsVideoDetail")
    LiveData<NewsVideoDetail> newsVideoDetail(@Field("id") String id);

}
