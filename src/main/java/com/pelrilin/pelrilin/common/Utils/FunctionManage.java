/*
 * Routes the app's menu and link actions to screens. JumpByType maps a string code to one of the
 * to* methods. Most of those build a NavAttr from a navigation graph resource, a destination id
 * and, where needed, an argument bundle from the target fragment's static param factory, then hand
 * it to NavigationUtils.toNavigation. A few skip the graphs: they start an Activity with an Intent
 * or call the feedback SDK. toRegistShop waits on a network query before choosing where to go,
 * toMsgList only acts for a logged-in user, and the class keeps no fields of its own.
 */
package com.pelrilin.pelrilin.common.Utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.quavenia.ui.view.JXInitActivity;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.ShopApi;
import com.pelrilin.pelrilin.common.bean.AppShareParam;
import com.pelrilin.pelrilin.common.bean.WebAttr;
import com.pelrilin.pelrilin.common.navigation.NavAttr;
import com.pelrilin.pelrilin.ui.activity.WebViewActivity;
import com.pelrilin.pelrilin.ui.fragment.Library.BookLibActivity;
import com.pelrilin.pelrilin.ui.fragment.goods.GoodsDetialFragment;
import com.pelrilin.pelrilin.ui.fragment.goods.GoodsEvaluationListFragment;
import com.pelrilin.pelrilin.ui.fragment.goods.GoodsSearchFragment;
import com.pelrilin.pelrilin.ui.fragment.main.HomeShopFragment;
import com.pelrilin.pelrilin.ui.fragment.msg.MsgListActivity;
import com.pelrilin.pelrilin.ui.fragment.order.AfterSalesFragment;
import com.pelrilin.pelrilin.ui.fragment.order.LogisticsInfoFragment;
import com.pelrilin.pelrilin.ui.fragment.order.MyOrderDetailFragment;
import com.pelrilin.pelrilin.ui.fragment.order.MyOrderFragment;
import com.pelrilin.pelrilin.ui.fragment.shop.RegistShopFragment;
import com.pelrilin.pelrilin.ui.fragment.zhouyi.ZhouyiDetailFragment;
import com.pelrilin.pelrilin.ui.fragment.zhouyi.ZhouyiHomeFragment;

/**
 * Static helpers only; each one uses the Activity it is given as the context that launches the
 * next screen.
 */
public class FunctionManage {
    /**
     * Matches jump_type as an exact string, so "01" or " 1" never match "1". A code with no case,
     * such as "6" or "35", does nothing, and a null code throws NullPointerException because a
     * String switch calls hashCode first. Codes "2" and "4" both lead to toZhouYi.
     */
    public static void JumpByType(Activity activity, String jump_type) {
        switch (jump_type) {
            case "1"://八卦楼
                toBagualou(activity);
                break;
            case "2"://周易命理
                toZhouYi(activity);
                break;
            case "3"://国学教育
                toGuoxue(activity);
                break;
            case "4"://周易命理
                toZhouYi(activity);
                break;
            case "5"://书库
                toLib(activity);
                break;
            case "11"://酒店
                toHotel(activity);
                break;
            case "12"://商城
                toHomeShop(activity);
                break;
            // Codes 13 to 16 open the same order list and pass 0, 1, 2 and 3 as the type argument.
            // Code 36 passes -1 through the one-argument overload.
            case "13"://待付款
                toMyOrder(activity, 0);
                break;
            case "14"://待发货
                toMyOrder(activity, 1);
                break;
            case "15"://待收货
                toMyOrder(activity, 2);
                break;
            case "16"://待评价
                toMyOrder(activity, 3);
                break;
            case "17"://售后
                toAfterSalesList(activity);
                break;
            case "18"://我的店铺
                toMyShop(activity);
                break;
            case "19"://店铺订单
                toShopOrder(activity);
                break;
            case "20"://消息列表
                toMsgList(activity);
                break;
            case "21"://店铺报表
                toStorereport(activity);
                break;
            case "22"://推广人列表
                toPreadPeoplelist(activity);
                break;
            case "23"://推广
                toExtension(activity);
                break;
            case "24"://推广流水
                toSpreadReport(activity);
                break;
            case "25"://推广提现
                toSpreadWithdrawal(activity);
                break;
            case "26"://优惠券列表
                toCouponist(activity);
                break;
            case "27"://客服中心
                toKefu(activity);
                break;
            case "28"://收货地址
                toAddressList(activity);
                break;
            case "29"://申请店铺
                toRegistShop(activity);
                break;
            case "30"://账号安全
                tosafe(activity);
                break;
            // The activity argument is not used for this code, because the feedback SDK call opens
            // its own screen.
            case "31"://意见反馈（阿里云）
                Alifeedback();
                break;
            case "32"://意见反馈
                toFeedback(activity);
                break;
            case "33"://清空缓存
                toclear(activity);
                break;
            case "34"://商品收藏
                toGoodsCollection(activity);
                break;
            case "36"://我的订单
                toMyOrder(activity);
                break;
            case "37"://商品评价
                evaluationList(activity);
                break;
        }
    }


    private static void toStorereport(Activity activity) {
        NavigationUtils.toNavigation(activity, new NavAttr.Builder()
                .graphRes(R.navigation.nav_shop)
                .navId(R.id.nav_shop_storereport)
                .build());
    }

    public static void toHotel(Activity activity) {
        NavigationUtils.toNavigation(activity, new NavAttr.Builder()
                .graphRes(R.navigation.nav_hotel)
                .navId(R.id.nav_hotel_home)
                .build());
    }

    private static void toSpreadReport(Activity activity) {
        NavigationUtils.toNavigation(activity, new NavAttr.Builder()
                .graphRes(R.navigation.nav_shop)
                .navId(R.id.nav_shop_spread_storereport)
                .build());

    }

    private static void toWithdrawal(Activity activity) {
        NavigationUtils.toNavigation(activity, new NavAttr.Builder()
                .graphRes(R.navigation.nav_shop)
                .navId(R.id.nav_shop_withdrawal)
                .build());

    }

    private static void toSpreadWithdrawal(Activity activity) {
        NavigationUtils.toNavigation(activity, new NavAttr.Builder()
                .graphRes(R.navigation.nav_shop)
                .navId(R.id.nav_spread_withdrawal)
                .build());
    }

    public static void toShopOrder(Activity activity) {
        NavigationUtils.toNavigation(activity, new NavAttr.Builder()
                .graphRes(R.navigation.nav_shop)
                .navId(R.id.nav_shop_order)
                .build());
    }

    /**
     * Clears nothing itself; it only navigates to the nav_clear_cache destination, where any
     * clearing happens.
     */
    private static void toclear(Activity activity) {
        NavigationUtils.toNavigation(activity, new NavAttr.Builder()
                .graphRes(R.navigation.nav_mine)
                .navId(R.id.nav_clear_cache)
                .build());
    }

    /**
     * The order id reaches the logistics screen only through the bundle built by
     * LogisticsInfoFragment.param. Every destination here that takes arguments follows this
     * pattern.
     */
    public static void towuliu(Activity activity, String orderId) {
        NavigationUtils.toNavigation(activity, new NavAttr.Builder()
                .graphRes(R.navigation.nav_myorder)
                .navId(R.id.nav_my_order_Logistics_Info)
                .params(LogisticsInfoFragment.param(orderId))
                .build());
    }

    private static void toCouponist(Activity activity) {

        NavigationUtils.toNavigation(activity, new NavAttr.Builder()
                .graphRes(R.navigation.nav_mine)
                .navId(R.id.nav_coupon_List)
                .build());
    }

    public static void toGoodsCollection(Activity activity) {

        NavigationUtils.toNavigation(activity, new NavAttr.Builder()
                .graphRes(R.navigation.nav_colleciton)
                .navId(R.id.nav_colleciton_goods)
                .build());

    }

    /**
     * goods_id is not checked here; a null or empty id goes to GoodsDetialFragment.param
     * unchanged.
     */
    public static void toGoodsDetail(Activity activity, String goods_id) {

        NavigationUtils.toNavigation(activity, new NavAttr.Builder()
                .graphRes(R.navigation.nav_goods)
                .navId(R.id.nav_goods_detial)
                .params(GoodsDetialFragment.param(goods_id))
                .build());

    }

    public static void toShopsCollection(Activity activity) {

        NavigationUtils.toNavigation(activity, new NavAttr.Builder()
                .graphRes(R.navigation.nav_colleciton)
                .navId(R.id.nav_colleciton_shops)
                .build());
    }


    /**
     * Passes an empty book_url, so the library opens without a specific book.
     * BookLibActivity.start launches an Activity, not a graph destination.
     */
    public static void toLib(Activity activity) {
        BookLibActivity.start(activity,"");
    }

    public static void toLib(Activity activity,String book_url) {
        BookLibActivity.start(activity,book_url);
    }

    /**
     * Shorthand used by code 36. It passes -1, while the status codes pass 0 to 3; what -1 selects
     * is decided by MyOrderFragment.param and its fragment.
     */
    public static void toMyOrder(Activity activity) {
        toMyOrder(activity, -1);
    }

    public static void toMyOrder(Activity activity, int type) {

        NavigationUtils.toNavigation(activity, new NavAttr.Builder()
                .graphRes(R.navigation.nav_myorder)
                .navId(R.id.nav_my_order_home)
                .params(MyOrderFragment.param(type))
                .build());
    }

    public static void evaluationList(Activity activity) {

        NavigationUtils.toNavigation(activity, new NavAttr.Builder()
                .graphRes(R.navigation.nav_mine)
                .navId(R.id.nav_evaluation_List)
                .build());
    }

    public static void toOrderDetail(Activity activity, String orderNO) {

        NavigationUtils.toNavigation(activity, new NavAttr.Builder()
                .graphRes(R.navigation.nav_myorder)
                .navId(R.id.nav_my_order_detail)
                .params(MyOrderDetailFragment.param(orderNO))
                .build());
    }

    /**
     * Opens the same destination as toOrderDetail, but pay_type and pay_param go into the bundle
     * along with the order number.
     */
    public static void toOrderDetailAndPay(Activity activity, String orderNO, String pay_type, String pay_param) {
        NavigationUtils.toNavigation(activity, new NavAttr.Builder()
                .graphRes(R.navigation.nav_myorder)
                .navId(R.id.nav_my_order_detail)
                .params(MyOrderDetailFragment.param(orderNO, pay_type, pay_param))
                .build());

    }

    public static void toAddressList(Activity activity) {
        NavigationUtils.toNavigation(activity, new NavAttr.Builder()
                .graphRes(R.navigation.nav_address)
                .navId(R.id.nav_address_list)
                .build());
    }

    public static void toMyShop(Activity activity) {
        NavigationUtils.toNavigation(activity, new NavAttr.Builder()
                .graphRes(R.navigation.nav_shop)
                .navId(R.id.nav_my_shop).build());
    }

    /**
     * toZhouYi, toGuoxue and toZhongyi all open nav_zhouyi_home. They differ only in the code and
     * title passed to ZhouyiHomeFragment.param, so one fragment serves all three sections.
     */
    public static void toZhouYi(Activity activity) {

        NavigationUtils.toNavigation(activity, new NavAttr.Builder()
                .graphRes(R.navigation.nav_zhouyi)
                .navId(R.id.nav_zhouyi_home)
                .params(ZhouyiHomeFragment.param("10001", "周易命理"))
                .build());

    }

    public static void toGuoxue(Activity activity) {

        NavigationUtils.toNavigation(activity, new NavAttr.Builder()
                .graphRes(R.navigation.nav_zhouyi)
                .navId(R.id.nav_zhouyi_home)
                .params(ZhouyiHomeFragment.param("10002", "国学教育"))
                .build());

    }

    /**
     * Opens the detail destination of the same graph. shopId and shopMemberId are both needed by
     * ZhouyiDetailFragment.param.
     */
    public static void toZhouYiDeatil(Activity activity, String shopId, String shopMemberId) {

        NavigationUtils.toNavigation(activity, new NavAttr.Builder()
                .graphRes(R.navigation.nav_zhouyi)
                .navId(R.id.nav_zhouyi_detail)
                .params(ZhouyiDetailFragment.param(shopId, shopMemberId))
                .build());

    }


    public static void toZhongyi(Activity activity) {

        NavigationUtils.toNavigation(activity, new NavAttr.Builder()
                .graphRes(R.navigation.nav_zhouyi)
                .navId(R.id.nav_zhouyi_home)
                .params(ZhouyiHomeFragment.param("10003", "中医养生"))
                .build());
    }

    public static void toBagualou(Activity activity) {
        NavigationUtils.toNavigation(activity, new NavAttr.Builder()
                .graphRes(R.navigation.nav_bgl)
                .navId(R.id.nav_bgl_home)
                .build());
    }

    public static void tosafe(Activity activity) {
        NavigationUtils.toNavigation(activity, new NavAttr.Builder()
                .graphRes(R.navigation.nav_safe)
                .navId(R.id.nav_safe_bind)
                .build());
    }

    /**
     * Without a type this opens nav_home_goods_search, which is a different destination from the
     * one the typed overload below opens (nav_goods_search).
     */
    public static void toSearch(Activity activity) {

        NavigationUtils.toNavigation(activity, new NavAttr.Builder()
                .graphRes(R.navigation.nav_goods)
                .navId(R.id.nav_home_goods_search)
                .build());
    }

    public static void toSearch(Activity activity, String type) {

        NavigationUtils.toNavigation(activity, new NavAttr.Builder()
                .graphRes(R.navigation.nav_goods)
                .navId(R.id.nav_goods_search)
                .params(GoodsSearchFragment.param(type))
                .build());
    }

    public static void toAfterSalesList(Activity activity) {

        NavigationUtils.toNavigation(activity, new NavAttr.Builder()
                .graphRes(R.navigation.nav_myorder)
                .navId(R.id.nav_my_order_after_sales_list)
                .build());
    }

    /**
     * Takes both the order number and the goods id, which AfterSalesFragment.param packs together,
     * rather than the order alone.
     */
    public static void toAfterSales(Activity activity, String orderNo, String goodsId) {
        NavigationUtils.toNavigation(activity, new NavAttr.Builder()
                .graphRes(R.navigation.nav_myorder)
                .navId(R.id.nav_my_order_after_sales)
                .params(AfterSalesFragment.param(orderNo, goodsId))
                .build());
    }

    public static void toGoodsEvaluation(Activity activity, String goodsId) {
        NavigationUtils.toNavigation(activity, new NavAttr.Builder()
                .graphRes(R.navigation.nav_goods)
                .navId(R.id.nav_goods_evaluation)
                .params(GoodsEvaluationListFragment.param(goodsId))
                .build());
    }

    /**
     * Shows a waiting dialog, queries the shop application info and branches on the result.
     * activity must also be a LifecycleOwner, or the cast throws ClassCastException; the observer
     * is bound to that owner's lifecycle.
     */
    public static void toRegistShop(Activity activity) {
        WaitDialogUtils.showWaitingDialog();
        HttpUtils.getInstance().create(ShopApi.class)
                .queryShopApplyInfo()
                .observe(((LifecycleOwner) activity), info -> {
                    // The dialog is dismissed before info is checked, so it also closes on a null
                    // result. In that case nothing else happens and the user stays on the current
                    // screen.
                    WaitDialogUtils.dissWaitingDialog();
                    if (info != null) {
                        // Only a user with a bound bank card reaches the registration form, and
                        // the fetched info is handed on through RegistShopFragment.param.
                        if (info.isBindBank()) {
                            NavigationUtils.toNavigation(activity, new NavAttr.Builder()
                                    .graphRes(R.navigation.nav_shop)
                                    .navId(R.id.nav_regist_shop)
                                    .params(RegistShopFragment.param(info))
                                    .build());
                        } else {
                            // Otherwise a prompt is shown. Its OK button goes to the
                            // account-security bind screen through tosafe; its cancel button has
                            // no listener attached.
                            MessageDialog.build()
                                    .setTitle("重要提示")
                                    .setMessage("申请店铺前必须先绑定银行卡")
                                    .setOkButton("去绑定")
                                    .setOkButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
                                        @Override
                                        public boolean onClick(MessageDialog baseDialog, View v) {
                                            tosafe(activity);
                                            return false;
                                        }
                                    })
                                    .setCancelButton("取消")
                                    .show();

                        }
                    }
                });
    }

    public static void toMsgList(Activity activity) {
        toMsgList(activity, true);
    }

    /**
     * Starts MsgListActivity only when LoginHelp.islogin() is true; otherwise the call does
     * nothing and shows no prompt. showPush travels in the extra keyed "showPush", and the
     * one-argument overload sets it to true.
     */
    public static void toMsgList(Activity activity, boolean showPush) {
        if (LoginHelp.islogin()) {

            Intent intent = new Intent(activity, MsgListActivity.class);
            intent.putExtra("showPush", showPush);
            activity.startActivity(intent);
        }
    }

    /**
     * Wraps title and url in a WebAttr for WebViewActivity; neither value is checked here.
     */
    public static void toWeb(Activity activity, String title, String url) {
        WebViewActivity.start(activity, new WebAttr(title, url));
    }

    /**
     * Starts the imported customer-service activity directly, outside the navigation graphs.
     */
    public static void toKefu(Activity activity) {
        activity.startActivity(new Intent(activity, JXInitActivity.class));
    }

    public static void toFeedback(Activity activity) {
        NavigationUtils.toNavigation(activity, new NavAttr.Builder()
                .graphRes(R.navigation.nav_mine)
                .navId(R.id.nav_feedback)
                .build());
    }

    public static void toExtension(Activity activity) {
        NavigationUtils.toNavigation(activity, new NavAttr.Builder()
                .graphRes(R.navigation.nav_mine)
                .navId(R.id.nav_extension)
                .build());
    }

    /**
     * HomeShopFragment.param() takes no input, so the destination gets whatever bundle that
     * factory builds by default.
     */
    public static void toHomeShop(Activity activity) {

        NavigationUtils.toNavigation(activity, new NavAttr.Builder()
                .graphRes(R.navigation.nav_shop)
                .navId(R.id.nav_home_shop)
                .params(HomeShopFragment.param())
                .build());
    }

    /**
     * Shares a fixed title, text and download link through ShareHelper; only the Activity used to
     * show the share UI depends on the caller.
     */
    public static void toShare(Activity activity) {

        AppShareParam param = new AppShareParam();
        param.setTitle("国学，中医，周易，一网打尽");
        param.setText("有温度的互联网国学交流平台");
        param.setTitleUrl("http://app.example:8082/spread/index.html#/pages/index/downLoad");
        ShareHelper.share(activity, param);
    }

    public static void toPreadPeoplelist(Activity activity) {
        NavigationUtils.toNavigation(activity, new NavAttr.Builder()
                .graphRes(R.navigation.nav_mine)
                .navId(R.id.nav_spread_peoplelist)
                .build());
    }

    /**
     * Takes no Activity, because FeedbackAPI.openFeedbackActivity starts its own screen.
     */
    public static void Alifeedback() {
        FeedbackAPI.openFeedbackActivity();
    }
}
