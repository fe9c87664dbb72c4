/*
 * Declares Retrofit endpoints for login and SMS codes, profile changes, shipping addresses,
 * favorites, VIP purchase, bank cards, identity verification, promotion links, evaluations,
 * feedback, system messages, call counting and chat user info. Login, user info, code sending, the
 * address list, the push setting and the call counts return Call<ApiModel<…>>, so the caller runs
 * the request and reads the envelope itself. Other queries return LiveData, and simple actions
 * return ApiStatusCall. Adding, editing and deleting an address take a @FieldMap, so the caller
 * owns the keys, and a null key or value makes Retrofit throw.
 */
package com.pelrilin.pelrilin.common.Http.api;

import androidx.lifecycle.LiveData;

import com.alibaba.fastjson.JSONObject;
import com.pelrilin.pelrilin.common.Http.callback.ApiStatusCall;
import com.pelrilin.pelrilin.common.bean.ApiModel;
import com.pelrilin.pelrilin.common.bean.BindCardInfo;
import com.pelrilin.pelrilin.common.bean.CallInfo;
import com.pelrilin.pelrilin.common.bean.CollectionBean;
import com.pelrilin.pelrilin.common.bean.LinkBean;
import com.pelrilin.pelrilin.common.bean.MyEvaluation;
import com.pelrilin.pelrilin.common.bean.PageModel;
import com.pelrilin.pelrilin.common.bean.PayModel;
import com.pelrilin.pelrilin.common.bean.RongUserInfo;
import com.pelrilin.pelrilin.common.bean.ShippingAddress;
import com.pelrilin.pelrilin.common.bean.SpreadBean;
import com.pelrilin.pelrilin.common.bean.SystemMsg;
import com.pelrilin.pelrilin.common.bean.User;
import com.pelrilin.pelrilin.common.bean.UserStatistics;
import com.pelrilin.pelrilin.common.bean.VipGoodsInfo;
import com.pelrilin.pelrilin.rong.imkit.model.AutoWelcome;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UserApi {

    /**
     * 向手机发送验证码
     *
     * @return
     */
    @FormUrlEncoded
    @POST("user/loginSendSMSCode")
    Call<ApiModel<String>> loginSendSMSCode(@Field("phone") String phone, @Field("verifyCode") String verifyCode);

    /**
     * 使用手机验证码登陆
     *
     * @return
     */
    @FormUrlEncoded
    @POST("user/smsCodeLogin")
    Call<ApiModel<User>> smsCodeLogin(@Field("phone") String phone, @Field("smsCode") String smsCode);

    /**
     * 获取登陆的验证码
     * @return
     */
    @FormUrlEncoded
    @POST("user/getLoginCode")
    Call<ApiModel<String>> getLoginCode(@Field("username") String username);

    /**
     * 用户使用账号密码登陆
     * @return
     */
    @FormUrlEncoded
    @POST("user/loginByUsernameAndPwd")
    Call<ApiModel<User>> loginByUsernameAndPwd(@Field("username") String username, @Field("password") String password);


    /**
     * 获取用户信息
     *
     * @return
     */
    @POST("user/getUserInfo")
    Call<ApiModel<User>> getUserInfo();


    /**
     * 修改用户头像
     *
     * @param requestBody
     * @return
     */
    @POST("user/uploadPhoto")
    LiveData<User> uploadPhoto(@Body MultipartBody requestBody);

    /**
     * 修改用户名
     *
     * @param code
     * @param username
     * @return
     */
    @FormUrlEncoded
    @POST("user/updateUsername")
    LiveData<User> updateUsername(@Field("code") String code, @Field("username") String username);

    /**
     * 向手机发送验证码
     *
     * @return
     */
    @POST("user/updateUserSendCode")
    Call<ApiModel<String>> updateUserSendCode();

    /**
     * 修改密码
     *
     * @param code
     * @param newPwd
     * @return
     */
    @FormUrlEncoded
    @POST("user/updatePassword")
    LiveData<User> updatePassword(@Field("code") String code, @Field("newPwd") String newPwd);

    /**
     * 修改手机
     *
     * @param phone
     * @param code
     * @param newPhone
     * @param newCode
     * @return
     */
    @FormUrlEncoded
    @POST("user/updatePhone")
    LiveData<User> updatePhone(@Field("phone") String phone, @Field("code") String code, @Field("newPhone") String newPhone, @Field("newCode") String newCode);

    /**
     * 更新用户当前的位置
     *
     * @param address
     * @param latitude
     * @param longitude
     * @return
     */
    @FormUrlEncoded
    @POST("user/updateLocation")
    LiveData<User> updateLocation(@Field("address") String address, @Field("latitude") String latitude, @Field("longitude") String longitude);


    /**
     * 忘记密码
     *
     * @param phone
     * @param code
     * @param newPwd
     * @return
     */
    @FormUrlEncoded
    @POST("user/forgotPassword")
    LiveData<User> forgotPassword(@Field("phone") String phone, @Field("code") String code, @Field("newPwd") String newPwd);

    /**
     * 收货地址列表
     *
     * @return
     */
    @POST(" user/queryShippingAddressList")
    Call<ApiModel<List<ShippingAddress>>> queryShippingAddressList();

    /**
     * 添加收货地址
     *
     * @return
     */
    @FormUrlEncoded
    @POST("user/shippingAddressAdd")
    LiveData<ShippingAddress> shippingAddressAdd(@FieldMap Map<String, String> map);

    /**
     * 编辑收货地址
     *
     * @return
     */
    @FormUrlEncoded
    @POST("user/shippingAddressEdit")
    LiveData<ShippingAddress> shippingAddressEdit(@FieldMap Map<String, String> map);

    /**
     * 删除收货地址
     *
     * @return
     */
    @FormUrlEncoded
    @POST("user/shippingAddressDel")
    ApiStatusCall shippingAddressDel(@FieldMap Map<String, String> map);

    /**
     * 我的收藏列表
     *
     * @return
     */
    @FormUrlEncoded
    @POST("collect/collectList")
    LiveData<PageModel<CollectionBean>> collectList(@Field("collectType") String collectType, @Field("page") String page, @Field("rows") String rows);

    /**
     * 添加收藏
     *
     * @return
     */
    @FormUrlEncoded
    @POST("collect/addCollect")
    ApiStatusCall addCollect(@Field("collectId") String collectId, @Field("collectType") String collectType);

    /**
     * 取消收藏
     *
     * @return
     */
    @FormUrlEncoded
    @POST("collect/cancelCollect")
    ApiStatusCall cancelCollect(@Field("collectId") String collectId, @Field("collectType") String collectType);

    /**
     * 获取会员购买信息
     *
     * @return
     */
    @POST("user/queryBuyVipInfo")
    LiveData<VipGoodsInfo> queryBuyVipInfo();

    /**
     * 购买会员
     *
     * @return
     */
    @FormUrlEncoded
    @POST("pay/buyVip")
    LiveData<PayModel> buyVip(@Field("payType") String payType);

    /**
     * 我的统计
     *
     * @return
     */
    @POST("user/myStatistics")
    LiveData<UserStatistics> myStatistics();

    /**
     * 绑定银行卡
     *
     * @return
     */
    @FormUrlEncoded
    @POST("user/bindBankCard")
    LiveData<BindCardInfo> bindBankCard(@Field("accountType") String accountType,
                                        @Field("accountNumber") String accountNumber,
                                        @Field("accountName") String accountName,
                                        @Field("bankAddress") String bankAddress,
                                        @Field("bankType") String bankType,
                                        @Field("smsCode") String smsCode);

    /**
     * 银行卡列表
     *
     * @return
     */
    @POST("user/queryBindBankCardList")
    LiveData<List<BindCardInfo>> queryBindBankCardList();

    /**
     * 提现验证码
     *
     * @param phone
     * @param optType
     * @return
     */
    @FormUrlEncoded
    @POST("report/withdrawalSendSMSCode")
    Call<ApiModel<String>> withdrawalSendSMSCode(@Field("phone") String phone, @Field("verifyCode") String optType);

    /**
     * 判断是否推送
     *
     * @param status
     * @return
     */
    @FormUrlEncoded
    @POST("user/acceptPush")
    Call<ApiModel<String>> acceptPush(@Field("status") String status);

    /**
     * 实名认证凭证
     *
     * @return
     */
    @POST("user/describeVerifyToken")
    LiveData<JSONObject> describeVerifyToken();

    /**
     * 实名认证结果
     *
     * @param bizId
     * @return
     */
    @FormUrlEncoded
    @POST("user/describeVerifyResult")
    LiveData<JSONObject> describeVerifyResult(@Field("bizId") String bizId);

    /**
     * 用户拓展推广视频链接
     *
     * @return
     */
    @POST("spread/genLikn")
    LiveData<LinkBean> addLikn();

    /**
     * 推广链接列表
     *
     * @return
     */
    @POST("spread/linkList")
    LiveData<List<LinkBean>> linkList();

    /**
     * 删除推广连接
     *
     * @return
     */
    @FormUrlEncoded
    @POST("spread/delLink")
    LiveData<LinkBean> delLink(@Field("id") String id);

    /**
     * 获取推广用户列表
     *
     * @return
     */
    @FormUrlEncoded
    @POST("spread/spreadPeopleList")
    LiveData<SpreadBean> spreadPeopleList(@Field("page") String page, @Field("rows") String rows);

    /**
     * 评价列表
     *
     * @return
     */
    @FormUrlEncoded
    @POST("user/myEvalPage")
    LiveData<PageModel<MyEvaluation>> myEvalPage(@Field("page") String page, @Field("rows") String rows);

    /**
     * 意见反馈
     *
     * @return
     */
    @FormUrlEncoded
    @POST("app/feedback")
    ApiStatusCall feedback(@Field("content") String content);




    /**
     * 后台返回自定义消息
     *
     * @return
     */
    @FormUrlEncoded
    @POST("shop/queryWelcomeList")
    LiveData<AutoWelcome> queryWelcomeList(@Field("memberId") String memberId);

    /**
     * 消息列表
     *
     * @return
     */
    @FormUrlEncoded
    @POST("message/querySystemMsgList")
    LiveData<PageModel<SystemMsg>> querySystemMsgList(@Field("page") String page,
                                                      @Field("rows") String rows);

    /**
     * 拨打电话次数
     *
     * @param shopMemberId
     * @return
     */
    @FormUrlEncoded
    @POST("call/call")
    Call<ApiModel<CallInfo>> addCallCount(@Field("shopMemberId") String shopMemberId);

    /**
     * 拨打电话次数查询
     *
     * @param shopMemberId
     * @return
     */
    @FormUrlEncoded
    @POST("call/queryCallCount")
    Call<ApiModel<CallInfo>> queryCallCount(@Field("shopMemberId") String shopMemberId);

    /**
     * 用户头像和昵称
     *
     * @return
     */
    @FormUrlEncoded
    @POST("user/queryChatUserAndLogo")
    LiveData<RongUserInfo> queryChatUserAndLogo(@Field("id") String id);

}
