/*
 * Robolectric tests of the buyer's order detail in several states: awaiting receipt, unpaid,
 * changing the address, and a completed order with two goods lines. Each test logs a buyer in,
 * places orders with Orders.place and moves them on the test server with markPaid, ship,
 * addExpressStep or confirmDelivery. It then opens the detail through the nav builder and reads
 * the header, goods, money and order-number rows and the action buttons in float_layout. Server
 * state is checked through Orders.order, and follow-on screens are checked through the intents
 * Robolectric records instead of being run.
 */
package com.pelrilin.pelrilin.ui.fragment.order;

import static com.pelrilin.pelrilin.ui.fragment.order.Orders.rows;
import static com.pelrilin.pelrilin.ui.fragment.order.Orders.tags;
import static com.pelrilin.pelrilin.ui.fragment.order.Orders.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.TestServer;
import com.pelrilin.pelrilin.common.Utils.LiveDataBus;
import com.pelrilin.pelrilin.common.navigation.NavAttr;
import com.pelrilin.pelrilin.common.navigation.NavHostActivity;
import com.pelrilin.pelrilin.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class MyOrderDetailFragmentTest {

    /** the order detail as FunctionManage.toOrderDetail opens it, once it shows the order */
    private static NavHostActivity open(String orderNo) {
        NavHostActivity activity = TestServer.open(Orders.nav(R.id.nav_my_order_detail).params(MyOrderDetailFragment.param(orderNo)).build()).get();
        // Four rows are the header, one goods line, the money block and the order number, so an
        // order with more goods lines cannot use this helper.
        rows(activity.findViewById(R.id.recyclerView), 4);
        return activity;
    }

    private static String state(Activity activity) {
        // state_lable holds the order's status text, and the tests poll it to learn when a reload
        // has finished.
        return text(activity.getWindow().getDecorView(), R.id.state_lable);
    }

    @Test
    public void showsTheGoodsAddressMoneyAndTimesThenConfirmingReceiptCompletesItAndEvaluateOpensTheReview() throws Exception {
        TestServer.login("13740000011");
        JSONObject order = Orders.place("101");
        String orderNo = order.getString("outTradeNo");
        TestServer.get().markPaid(orderNo);
        Orders.ship(order, "13740000012", "13740000011", "SF300400500");
        // A single express step is enough for the header to show its text as the latest logistics
        // line.
        TestServer.get().addExpressStep(orderNo, "揽收", "顺丰速运 广州天河营业点已揽收");

        NavHostActivity activity = open(orderNo);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals("待收货", state(activity));
        View header = list.getChildAt(0);
        assertEquals("顺丰速运 广州天河营业点已揽收", text(header, R.id.text4));
        assertEquals("张三", text(header, R.id.text1));
        assertEquals("广东省 广州市 天河区 体育西路1号", text(header, R.id.text3));
        View goods = list.getChildAt(1);
        assertEquals("《道德经》注译本（线装）", text(goods, R.id.text2));
        assertEquals("￥68.00", text(goods, R.id.text4));
        assertEquals("x1", text(goods, R.id.text5));
        View money = list.getChildAt(2);
        assertEquals("￥68.00", text(money, R.id.text1));
        // No discount applies, so the discount line shows both thresholds and the amount as zero.
        assertEquals("满0.00减0.00 -￥0.00", text(money, R.id.text4));
        assertEquals("￥68.00", text(money, R.id.text6));
        // The expected time is the server's createTime in milliseconds, formatted with the default
        // time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(order.getLongValue("createTime"))), text(money, R.id.time1));
        // The second time row stays hidden until receipt is confirmed and becomes visible after
        // it.
        assertEquals(View.GONE, money.findViewById(R.id.time_ll2).getVisibility());
        assertEquals(orderNo, text(list.getChildAt(3), R.id.text2));
        assertEquals(Arrays.asList("确认收货", "查看物流"), tags(activity.findViewById(R.id.float_layout)));

        Orders.findText(activity.findViewById(R.id.float_layout), "确认收货").performClick();
        // Confirming receipt is asynchronous, and the label changing to 已完成 shows that the detail
        // has reloaded.
        TestServer.waitFor(() -> "已完成".equals(state(activity)));
        assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
        // The server record must match the label, with status 2 once receipt is confirmed.
        assertEquals(2, Orders.order(orderNo).getIntValue("status"));
        assertEquals(View.VISIBLE, rows(list, 4).getChildAt(2).findViewById(R.id.time_ll2).getVisibility());
        assertEquals(Arrays.asList("申请售后", "立即评价", "删除订单"), tags(activity.findViewById(R.id.float_layout)));

        Orders.findText(activity.findViewById(R.id.float_layout), "立即评价").performClick();
        // The review screen is not run; its route and three params are read from the NavAttr extra
        // of the recorded intent.
        NavAttr review = shadowOf(activity).getNextStartedActivity().getParcelableExtra("NavAttr");
        assertEquals(R.id.nav_to_evaluation, review.getNavId());
        Bundle params = review.getParams();
        assertEquals(orderNo, params.getString("orderNo"));
        // goodsId is the only goods placed in this order, 101.
        assertEquals("101", params.getString("goodsId"));
        assertEquals(order.getString("id"), params.getString("orderId"));
    }

    @Test
    public void payingAPendingOrderLeavesItUnpaidUntilWeChatReportsSuccess() throws Exception {
        TestServer.login("13740000021");
        String orderNo = Orders.place("102").getString("outTradeNo");
        NavHostActivity activity = open(orderNo);
        assertEquals("待支付", state(activity));
        assertEquals(Arrays.asList("立即支付", "取消订单", "修改地址"), tags(activity.findViewById(R.id.float_layout)));

        Orders.findText(activity.findViewById(R.id.float_layout), "立即支付").performClick();
        // The pay dialog shows the order amount, 48.00 for goods 102.
        assertEquals("48.00", text(Orders.dialogView(activity, R.id.pay).getRootView(), R.id.text1));
        Orders.dialogView(activity, R.id.pay).performClick();
        // the app now waits for WeChat's answer
        TestServer.waitFor(() -> LiveDataBus.get().with("WXPAY_SUCCESS").hasObservers());
        // Tapping pay alone must not change the order: status stays 0 and the label stays 待支付.
        assertEquals(0, Orders.order(orderNo).getIntValue("status"));
        assertEquals("待支付", state(activity));

        // The server is marked paid before the response is delivered, so the reload triggered by
        // the success event finds the order paid.
        TestServer.get().markPaid(orderNo);
        PayResp resp = new PayResp();
        resp.errCode = 0;
        // errCode 0 is the SDK's success code, delivered to WXPayEntryActivity.onResp the way
        // WeChat would return to the app.
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(resp);
        TestServer.waitFor(() -> "待发货".equals(state(activity)));
        assertEquals(Arrays.asList("提醒发货"), tags(activity.findViewById(R.id.float_layout)));
    }

    @Test
    public void theAddressOfAnUnpaidOrderIsChangedWithTheAddressPicker() throws Exception {
        TestServer.login("13740000031");
        String orderNo = Orders.place("103").getString("outTradeNo");
        // The picker will list two addresses, and tapping the first is expected to pick this new,
        // non-default one.
        TestServer.call("user/shippingAddressAdd", "name", "李四", "phone", "13740000032", "provinceName", "北京市",
                "cityName", "北京市", "areaName", "朝阳区", "detailAddress", "建国路8号", "defaultAddress", "0");
        NavHostActivity activity = open(orderNo);

        Orders.findText(activity.findViewById(R.id.float_layout), "修改地址").performClick();
        // The picker is started for a result, so its answer has to be handed back through
        // receiveResult.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        NavHostActivity picker = Robolectric.buildActivity(NavHostActivity.class, pick).setup().get();
        rows(Orders.find(picker.getWindow().getDecorView(), RecyclerView.class), 2).getChildAt(0).performClick();
        // Choosing a row finishes the picker with that address as its result.
        assertTrue(picker.isFinishing());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The address change reaches the server asynchronously, and the toast shows that it has
        // finished.
        TestServer.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject address = Orders.order(orderNo).getJSONObject("shipAddrDTO");
        assertEquals("李四", address.getString("name"));
        assertEquals("建国路8号", address.getString("detailAddress"));
    }

    @Test
    public void evaluatingOneGoodsLineOfAManyGoodsOrderOpensTheReviewOfThatLine() throws Exception {
        TestServer.login("13740000091");
        // Two goods ids separated by a comma give two goods lines, so the detail has five rows
        // instead of four.
        JSONObject order = Orders.place("101,103");
        String orderNo = order.getString("outTradeNo");
        TestServer.get().markPaid(orderNo);
        Orders.ship(order, "13740000092", "13740000091", "SF500600700");
        // Receipt is confirmed through the API, so the detail opens already completed and shows
        // review buttons on each line.
        TestServer.call("order/confirmDelivery", "orderId", order.getString("id"));

        NavHostActivity activity = TestServer.open(Orders.nav(R.id.nav_my_order_detail).params(MyOrderDetailFragment.param(orderNo)).build()).get();
        // Row 2 is the second goods line, after the header and the first line.
        View second = rows(activity.findViewById(R.id.recyclerView), 5).getChildAt(2);
        assertEquals("《周易》全本全注全译", text(second, R.id.text2));
        assertEquals(Arrays.asList("立即评价", "申请售后"), tags(second));
        Orders.findText(second, "立即评价").performClick();
        Bundle params = ((NavAttr) shadowOf(activity).getNextStartedActivity().getParcelableExtra("NavAttr")).getParams();
        assertEquals(orderNo, params.getString("orderNo"));
        // goodsId comes from the tapped line (103), not from the order's first goods.
        assertEquals("103", params.getString("goodsId"));
        assertEquals(order.getString("id"), params.getString("orderId"));
    }
}
