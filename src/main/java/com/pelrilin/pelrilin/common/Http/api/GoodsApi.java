/*
 * Declares the Retrofit endpoints for orders, after-sales refunds, evaluations, goods and hotel
 * details, search, payment channels, revenue reports and withdrawals. Queries return LiveData of a
 * bean, a list or a PageModel. Actions whose outcome is only success or failure return
 * ApiStatusCall, so the Retrofit instance needs call adapters for both return kinds. Every id,
 * page number, count and amount travels as a string form field. A refund application is sent as a
 * MultipartBody that the caller builds in full, including its parts and boundary. Methods without
 * arguments leave out @FormUrlEncoded, since Retrofit refuses a form-encoded method with no
 * @Field.
 */
package com.pelrilin.pelrilin.common.Http.api;

import androidx.lifecycle.LiveData;

import com.pelrilin.pelrilin.common.Http.callback.ApiStatusCall;
import com.pelrilin.pelrilin.common.bean.AfterSalesModel;
import com.pelrilin.pelrilin.common.bean.BankInfo;
import com.pelrilin.pelrilin.common.bean.BookModel;
import com.pelrilin.pelrilin.common.bean.CancelOrderReason;
import com.pelrilin.pelrilin.common.bean.ConfirmOrderModel;
import com.pelrilin.pelrilin.common.bean.Coupon;
import com.pelrilin.pelrilin.common.bean.EvaleationModel;
import com.pelrilin.pelrilin.common.bean.Evaluation;
import com.pelrilin.pelrilin.common.bean.Expres;
import com.pelrilin.pelrilin.common.bean.GoodsDetail;
import com.pelrilin.pelrilin.common.bean.GoodsListModel;
import com.pelrilin.pelrilin.common.bean.OrderModel;
import com.pelrilin.pelrilin.common.bean.PageModel;
import com.pelrilin.pelrilin.common.bean.PayModel;
import com.pelrilin.pelrilin.common.bean.RecommendGoods;
import com.pelrilin.pelrilin.common.bean.ShopReport;
import com.pelrilin.pelrilin.common.bean.WithdrawalInfo;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface GoodsApi {

    /**
     * 我的订单列表
     *
     * @return
     */
    @FormUrlEncoded
    @POST("order/myOrderPage")
    LiveData<PageModel<OrderModel>> myOrderPage(@Field("page") String page,
                                                  @Field("rows") String rows,
                                                  @Field("expressStatus") String expressStatus,
                                                  @Field("orderStatus") String orderStatus);

    /**
     * 订单取消原因
     *
     * @return
     */
    @POST("order/cancelOrderReason")
    LiveData<List<CancelOrderReason>> cancelOrderReason();

    /**
     * 取消订单
     *
     * @return
     */
    @FormUrlEncoded
    @POST("order/cancelOrder")
    ApiStatusCall cancelOrder(@Field("orderNo") String orderNo,
                     @Field("cancelType") String cancelType);

    /**
     * 提醒发货
     *
     * @return
     */
    @FormUrlEncoded
    @POST("order/orderRemind")
    ApiStatusCall orderRemind(@Field("orderId") String orderId);

    /**
     * 订单确认收货
     *
     * @return
     */
    @FormUrlEncoded
    @POST("order/confirmDelivery")
    ApiStatusCall confirmDelivery(@Field("orderId") String orderId);

    /**
     * 删除订单
     *
     * @return
     */
    @FormUrlEncoded
    @POST("order/delOrder")
    ApiStatusCall delOrder(@Field("orderNo") String orderNo);

    /**
     * 代理销售商品列表
     *
     * @return
     */
    @FormUrlEncoded
    @POST("shopOrder/shopOrderPage")
    LiveData<PageModel<OrderModel>> shopOrderPage(@Field("page") String page,
                                                    @Field("rows") String rows,
                                                    @Field("expressStatus") String expressStatus);

    /**
     * 物流查询
     *
     * @return
     */
    @FormUrlEncoded
    @POST("order/expressList")
    LiveData<List<Expres>> expressList(@Field("orderId") String orderId);

    /**
     * 订单详情
     *
     * @return
     */
    @FormUrlEncoded
    @POST("order/orderDetail")
    LiveData<OrderModel> orderDetail(@Field("orderNo") String orderNo);

    /**
     * 发货
     *
     * @return
     */
    @FormUrlEncoded
    @POST("shopOrder/orderDelivery")
    ApiStatusCall orderDelivery(@Field("orderId") String orderId, @Field("expressNo") String expressNo);

    /**
     * 员工查看销售商品记录列表
     *
     * @return
     */
    @FormUrlEncoded
    @POST("staff/shopOrderPage")
    LiveData<PageModel<OrderModel>> staffshopOrderPage(@Field("page") String page, @Field("rows") String rows);

    /**
     * 修改订单地址
     *
     * @return
     */
    @FormUrlEncoded
    @POST("order/updateOrderShipAddr")
    ApiStatusCall updateOrderShipAddr(@Field("orderNo") String orderNo, @Field("shipAddressId") String shipAddressId);

    /**
     * 确认单
     *
     * @return
     */
    @FormUrlEncoded
    @POST("pay/confirmOrder")
    LiveData<ConfirmOrderModel> confirmOrder(@Field("goodsIds") String goodsIds, @Field("goodsNums") String goodsNums);

    /**
     * 购买商品
     *
     * @return
     */
    @FormUrlEncoded
    @POST("pay/buyGoods")
    LiveData<PayModel> buyGoods(@Field("payType") String payType, @Field("goodsIds") String goodsIds, @Field("goodsNums") String goodsNums, @Field("orderNo") String orderNo, @Field("shipAddressId") String shipAddressId);

    /**
     * 我的优惠券列表
     *
     * @return
     */
    @FormUrlEncoded
    @POST("user/myCouponsPage")
    LiveData<List<Coupon>> myCouponsPage(@Field("page") String page, @Field("rows") String rows);

    /**
     * 申请退款订单
     *
     * @return
     */
    @POST("order/applyRefundOrder")
    ApiStatusCall applyRefundOrder(@Body MultipartBody requestBody);


    /**
     * 申请售后信息
     *
     * @return
     */
    @FormUrlEncoded
    @POST("order/applyAfterSalesInfo")
    LiveData<AfterSalesModel> applyAfterSalesInfo(@Field("orderNo") String orderNo, @Field("goodsId") String goodsId);

    /**
     * 我的订单列表退款售后
     *
     * @return
     */
    @FormUrlEncoded
    @POST("order/myOrderPage")
    LiveData<PageModel<OrderModel>> myOrderPage(@Field("page") String page,
                                                @Field("rows") String rows,
                                                @Field("refundStatus") String refundStatus);

    /**
     * 售后列表
     *
     * @return
     */
    @FormUrlEncoded
    @POST("order/myRefundOrderPage")
    LiveData<PageModel<OrderModel>> myRefundOrderPage(@Field("page") String page,
                                                @Field("rows") String rows);

    /**
     * 撤销售后申请
     *
     * @return
     */
    @FormUrlEncoded
    @POST("order/cancelRefundOrder")
    ApiStatusCall cancelRefundOrder(@Field("orderId") String orderId);

    /**
     * 订单评价
     *
     * @return
     */
    @FormUrlEncoded
    @POST("order/goodsEval")
    ApiStatusCall goodsEval(@Field("orderId") String orderId, @Field("goodsId") String goodsId, @Field("content") String content, @Field("star") String star);

    /**
     * 评价详情
     *
     * @return
     */
    @FormUrlEncoded
    @POST("order/evalInfo")
    LiveData<EvaleationModel> evalInfo(@Field("orderNo") String orderNo, @Field("goodsId") String goodsId);

    /**
     * 支付渠道
     *
     * @return
     */
    @FormUrlEncoded
    @POST("bank/queryBankInfo")
    LiveData<BankInfo> queryBankInfo(@Field("type") String type, @Field("price") String price);

    /**
     * 商品/酒店列表
     *
     * @return
     */
    @FormUrlEncoded
    @POST("goods/queryGoodsPage")
    LiveData<List<GoodsListModel>> queryGoodsPage(@Field("type") String type, @Field("page") String page, @Field("rows") String rows);

    /**
     * 商品详情
     *
     * @return
     */
    @FormUrlEncoded
    @POST("goods/queryGoodsDeatil")
    LiveData<GoodsDetail> queryGoodsDeatil(@Field("goodsId") String goodsId);

    /**
     * 酒店详情
     *
     * @return
     */
    @FormUrlEncoded
    @POST("goods/queryGoodsDeatil")
    LiveData<GoodsDetail> queryHotelDeatil(@Field("goodsId") String goodsId);

    /**
     * 查询商品评价列表
     *
     * @return
     */
    @FormUrlEncoded
    @POST("goods/goodsEvalPage")
    LiveData<PageModel<Evaluation>> goodsEvalPage(@Field("goodsId") String goodsId, @Field("page") String page, @Field("rows") String rows);

    /**
     * 预订列表
     *
     * @return
     */
    @FormUrlEncoded
    @POST("hotel/queryBookPage")
    LiveData<List<BookModel>> queryBookPage(@Field("page") String page, @Field("rows") String rows);

    /**
     * 我的评价列表
     *
     * @return
     */
    @FormUrlEncoded
    @POST("goods/zyGoodsEvalPage")
    LiveData<PageModel<Evaluation>> zyGoodsEvalPage(@Field("shopId") String shopId, @Field("page") String page, @Field("rows") String rows);

    /**
     * 搜索
     *
     * @return
     */
    @FormUrlEncoded
    @POST("search/search")
    LiveData<PageModel<RecommendGoods>> search(@Field("page") String page,
                                               @Field("rows") String rows,
                                               @Field("keyword") String keyword,
                                               @Field("type") String type);

    /**
     * 推广流水
     *
     * @return
     */
    @FormUrlEncoded
    @POST("spread/spreadReport")
    LiveData<ShopReport> spreadReport(@Field("page") String page,
                                  @Field("rows") String rows,
                                  @Field("type") String type,
                                  @Field("startTime") String startTime,
                                  @Field("endTime") String endTime);

    /**
     * 进账流水
     *
     * @return
     */
    @FormUrlEncoded
    @POST("report/shopReportOrder")
    LiveData<ShopReport> shopReportOrder(@Field("page") String page,
                                  @Field("rows") String rows,
                                  @Field("type") String type,
                                  @Field("startTime") String startTime,
                                  @Field("endTime") String endTime);

    /**
     * 获取提现信息
     *
     * @return
     */
    @POST("report/withdrawalInfo")
    LiveData<WithdrawalInfo> withdrawalInfo();


    /**
     * 提现
     *
     * @return
     */
    @FormUrlEncoded
    @POST("report/withdrawal")
    ApiStatusCall withdrawal(@Field("code") String code);

    /**
     * 获取推广提现信息
     *
     * @return
     */
    @POST("spread/spreadWithdrawalInfo")
    LiveData<WithdrawalInfo> spreadWithdrawalInfo();


    /**
     * 推广提现
     *
     * @return
     */
    @FormUrlEncoded
    @POST("spread/withdrawal")
    ApiStatusCall spreadwithdrawal(@Field("code") String code);

    /**
     * 立即预定
     *
     * @return
     */
    @POST("ad/bookAd")
    LiveData<String> bookAd();
}
