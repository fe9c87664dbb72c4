/*
 * Runs a full buy-now flow across four screens. The flow goes from goods detail through order
 * confirmation, the address picker and payment to the order detail screen. Robolectric only
 * records started intents, so each next screen is built by hand from the recorded intent, and the
 * address pick result is handed back by hand. Between steps, the test reads the server's copy of
 * the order to check the count, address and price the screen submitted. Payment is faked by
 * marking the order paid on the server and then calling WXPayEntryActivity.onResp with a success
 * response.
 */
package com.pelrilin.pelrilin.ui.fragment.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.TestServer;
import com.pelrilin.pelrilin.common.navigation.NavAttr;
import com.pelrilin.pelrilin.common.navigation.NavHostActivity;
import com.pelrilin.pelrilin.ui.fragment.address.AddressListFragment;
import com.pelrilin.pelrilin.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ConfirmOrderFragmentTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** the screen a started activity opens */
    private static NavHostActivity follow(Intent intent) {
        return Robolectric.buildActivity(NavHostActivity.class, intent).setup().get();
    }

    /**
     * The detail address is the name followed by 家, so two calls with different names give two
     * distinct addresses; isDefault is "1" or "0".
     */
    private static void addAddress(String name, String isDefault) throws Exception {
        TestServer.call("user/shippingAddressAdd", "name", name, "phone", "13720000041", "provinceName", "广东省",
                "cityName", "广州市", "areaName", "天河区", "detailAddress", name + "家", "defaultAddress", isDefault);
    }

    @Test
    public void buyNowPricesTheOrderTakesThePickedAddressAndOpensItUnpaidUntilWeChatSaysPaid() throws Exception {
        TestServer.login("13720000041");
        // 张三 is the default address, so the confirm screen preselects it; 李四 is added as the
        // second choice.
        addAddress("张三", "1");
        addAddress("李四", "0");
        NavHostActivity goods = GoodsDetialFragmentTest.openDetail("106");
        GoodsDetialFragmentTest.detailRow(goods, "黄铜八卦罗盘（六寸）");
        goods.findViewById(R.id.buy).performClick();
        TestServer.waitFor(() -> shadowOf(goods).peekNextStartedActivity() != null);
        Intent toConfirm = shadowOf(goods).getNextStartedActivity();
        // Buy leads to the confirm-order destination of the navigation graph, carried in the
        // NavAttr extra.
        assertEquals(R.id.nav_goods_confirm_order, ((NavAttr) toConfirm.getParcelableExtra("NavAttr")).getNavId());

        NavHostActivity confirm = follow(toConfirm);
        RecyclerView list = ((ConfirmOrderFragment) confirm.getCurrentFragment()).getRecyclerView();
        // The bottom bar is the submit button's parent; its text1 holds the item count and its
        // text2 the price.
        View bar = (View) confirm.findViewById(R.id.submit).getParent();
        // Three rows are expected: the address row at index 0 and the goods row at index 1.
        TestServer.waitFor(() -> list.getChildCount() == 3);
        assertEquals("张三", text(list.getChildAt(0), R.id.text1));
        assertEquals("黄铜八卦罗盘（六寸）", text(list.getChildAt(1), R.id.text1));
        assertEquals("共计:1件", text(bar, R.id.text1));
        String price = text(bar, R.id.text2);

        // one more: the server prices two
        list.getChildAt(1).findViewById(R.id.button2).performClick();
        // The count changes only after the server answers, so the test waits before comparing
        // prices.
        TestServer.waitFor(() -> text(bar, R.id.text1).equals("共计:2件"));
        assertNotEquals(price, text(bar, R.id.text2));
        String total = text(bar, R.id.text2);

        // pick the other address from the address list
        list.getChildAt(0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(confirm).getNextStartedActivityForResult();
        // The address row is opened for a result with request code 1001.
        assertEquals(1001, pick.requestCode);
        Intent toAddresses = pick.intent;
        NavHostActivity addresses = follow(toAddresses);
        RecyclerView rows = ((AddressListFragment) addresses.getCurrentFragment()).getRecyclerView();
        TestServer.waitFor(() -> rows.getChildCount() == 2);
        // Row 0 is the address the test then expects on the confirm screen, 李四.
        rows.getChildAt(0).performClick();
        // Robolectric does not route results between activities built by hand, so the picker's
        // result code and intent are passed to the confirm screen directly.
        shadowOf(confirm).receiveResult(toAddresses, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        TestServer.waitFor(() -> "李四".equals(text(list.getChildAt(0), R.id.text1)));

        // Submit shows the payment dialog; the dialog's pay button creates the order and moves to
        // its detail screen.
        confirm.findViewById(R.id.submit).performClick();
        TestServer.waitFor(() -> GoodsDetialFragmentTest.dialog(confirm) != null);
        GoodsDetialFragmentTest.dialog(confirm).getDialog().findViewById(R.id.pay).performClick();
        TestServer.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        // The confirm screen finishes itself once it starts the order detail screen.
        assertTrue(confirm.isFinishing());
        Intent toOrder = shadowOf(confirm).getNextStartedActivity();
        NavAttr navAttr = toOrder.getParcelableExtra("NavAttr");
        assertEquals(R.id.nav_my_order_detail, navAttr.getNavId());
        String orderNo = navAttr.getParams().getString("orderNo");
        JSONObject order = TestServer.call("order/orderDetail", "orderNo", orderNo).getJSONObject("res");
        // Status 0 is unpaid, since no payment has been reported yet.
        assertEquals(0, order.getIntValue("status"));
        assertEquals("李四", order.getJSONObject("shipAddrDTO").getString("name"));
        assertEquals(2, order.getJSONArray("goodsPageDTOList").getJSONObject(0).getIntValue("goodsCount"));
        // The server's actualMoney, prefixed with ￥, must equal the total the bar showed for two
        // items.
        assertEquals(total, "￥" + order.getString("actualMoney"));

        NavHostActivity detail = follow(toOrder);
        TextView state = detail.findViewById(R.id.state_lable);
        // 待支付 is the unpaid label the detail screen shows for status 0.
        TestServer.waitFor(() -> "待支付".equals(state.getText().toString()));
        // WeChat tells the app of the payment; the server had its notice first
        TestServer.get().markPaid(orderNo);
        PayResp resp = new PayResp();
        // errCode 0 is the WeChat SDK's success code.
        resp.errCode = 0;
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(resp);
        // The already open detail screen must move to 待发货 once the app learns of the payment.
        TestServer.waitFor(() -> "待发货".equals(state.getText().toString()));
    }
}
