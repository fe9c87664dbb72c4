/*
 * Robolectric tests of the buyer's tabbed order list: which orders each status tab shows, the
 * buttons for each state, cancelling then deleting, and reminding a shop to ship. Tests set up
 * orders on the test server, open the list with MyOrderFragment.param choosing the starting tab,
 * and reach a tab's list through tab(). tab() selects the tab and then finds the child
 * MyOrderItemFragment whose type argument matches it, so that fragment must exist once the tab is
 * selected.
 */
package com.pelrilin.pelrilin.ui.fragment.order;

import static com.pelrilin.pelrilin.ui.fragment.order.Orders.rows;
import static com.pelrilin.pelrilin.ui.fragment.order.Orders.tags;
import static com.pelrilin.pelrilin.ui.fragment.order.Orders.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.TestServer;
import com.pelrilin.pelrilin.common.Utils.RongHelper;
import com.pelrilin.pelrilin.common.bean.User;
import com.pelrilin.pelrilin.common.navigation.NavHostActivity;
import com.pelrilin.pelrilin.common.view.ListView;
import com.pelrilin.pelrilin.rong.imkit.model.OrderInfoModel;
import com.pelrilin.pelrilin.rong.imkit.msg.OrderInfolMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import io.rong.imkit.ConversationActivity;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class MyOrderFragmentTest {

    /** the list of the tab with this code (1 全部, 2 待付款, 3 待发货, 4 待收货), once it is chosen */
    private static RecyclerView tab(NavHostActivity activity, int index) {
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(index).select();
        // Tab fragments are matched by their type argument, one above the tab index; for example,
        // index 1 looks for type "2".
        for (Fragment fragment : activity.getCurrentFragment().getChildFragmentManager().getFragments()) {
            if (String.valueOf(index + 1).equals(fragment.getArguments().getString("type"))) {
                return ((MyOrderItemFragment) fragment).getRecyclerView();
            }
        }
        // If no child fragment matches, the test fails here with a message instead of with a null.
        throw new AssertionError("no tab " + index);
    }

    @Test
    public void eachTabListsTheOrdersOfItsStatusWithTheButtonsOfTheirState() throws Exception {
        TestServer.login("13740000001");
        // Three orders are left unpaid, paid, and paid then shipped, so each of the first three
        // status tabs gets one.
        Orders.place("101");
        JSONObject toShip = Orders.place("102");
        TestServer.get().markPaid(toShip.getString("outTradeNo"));
        JSONObject shipped = Orders.place("103");
        TestServer.get().markPaid(shipped.getString("outTradeNo"));
        Orders.ship(shipped, "13740000002", "13740000001", "SF100200300");

        NavHostActivity activity = TestServer.open(Orders.nav(R.id.nav_my_order_home).params(MyOrderFragment.param(-1)).build()).get();
        assertNotNull(Orders.findText(activity.getWindow().getDecorView(), "我的订单"));
        // The first tab lists all three newest first, so the shipped order, placed last, heads the
        // list.
        RecyclerView all = rows(tab(activity, 0), 3);
        View newest = all.getChildAt(0);
        assertEquals("待收货", text(newest, R.id.text1));
        assertEquals("《周易》全本全注全译", text(newest, R.id.text2));
        // The summary line gives the piece count, the total and the shipping fee for the single
        // goods of that order.
        assertEquals("共1件商品 合计:98.00 (运费:0.00)", text(newest, R.id.text3));
        assertEquals("李静书老师", text(newest, R.id.shop_name));
        assertEquals("待发货", text(all.getChildAt(1), R.id.text1));
        assertEquals("待付款", text(all.getChildAt(2), R.id.text1));

        // Each status tab then holds exactly one order, and its buttons depend on that order's
        // state.
        View row = rows(tab(activity, 1), 1).getChildAt(0);
        assertEquals("《道德经》注译本（线装）", text(row, R.id.text2));
        assertEquals(Arrays.asList("立即支付", "取消订单", "修改地址"), tags(row));
        row = rows(tab(activity, 2), 1).getChildAt(0);
        assertEquals("《论语》大字注音诵读本", text(row, R.id.text2));
        assertEquals(Arrays.asList("提醒发货"), tags(row));
        row = rows(tab(activity, 3), 1).getChildAt(0);
        assertEquals(Arrays.asList("确认收货", "查看物流"), tags(row));
    }

    private static NavHostActivity openTab(int index) {
        return TestServer.open(Orders.nav(R.id.nav_my_order_home).params(MyOrderFragment.param(index)).build()).get();
    }

    @Test
    public void aPendingOrderIsCancelledWithAReasonThenDeleted() throws Exception {
        TestServer.login("13740000041");
        String orderNo = Orders.place("104").getString("outTradeNo");
        // openTab(1) starts on the unpaid tab, and tab() still selects it again to reach its list.
        NavHostActivity activity = openTab(1);
        View row = rows(tab(activity, 1), 1).getChildAt(0);

        Orders.findText(row, "取消订单").performClick();
        ListView reasons = (ListView) Orders.dialogView(activity, R.id.listView);
        assertEquals(5, reasons.getAdapter().getCount());
        ((View) Orders.findText(reasons, "重复下单").getParent()).performClick();
        Orders.dialogView(activity, R.id.submit).performClick();
        // Waiting for the unpaid tab to become empty shows that the cancel reached the server and
        // the list reloaded.
        rows(tab(activity, 1), 0);
        assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
        JSONObject cancelled = Orders.order(orderNo);
        assertEquals(-1, cancelled.getIntValue("status"));
        // The chosen reason is stored as cancelType "4" and the order's status as -1.
        assertEquals("4", cancelled.getString("cancelType"));

        // The cancelled order now appears only under the first tab, as 交易关闭, with delete as its
        // only action.
        row = rows(tab(activity, 0), 1).getChildAt(0);
        assertEquals("交易关闭", text(row, R.id.text1));
        assertEquals(Arrays.asList("删除订单"), tags(row));
        Orders.findText(row, "删除订单").performClick();
        rows(tab(activity, 0), 0);
        // After deletion, the server's own order list for this user is empty.
        assertEquals(0, TestServer.call("order/myOrderPage").getJSONObject("res").getJSONArray("data").size());
    }

    @Test
    public void remindingToShipAsksTheSellerOrSendsTheTeacherTheOrderOnceInHalfAnHour() throws Exception {
        User user = TestServer.login("13740000051");
        JSONObject goods = Orders.place("105");
        TestServer.get().markPaid(goods.getString("outTradeNo"));
        // Goods 302 is a service; its row offers 提醒服务 instead of 提醒发货.
        JSONObject service = Orders.place("302");
        TestServer.get().markPaid(service.getString("outTradeNo"));
        // the home screen connects IM
        RongHelper.getInstance().initToken();
        // The service reminder sends chat messages, so the test waits until the IM user is this
        // buyer.
        TestServer.waitFor(() -> user.getId().equals(RongIM.getInstance().getCurrentUserId()));
        NavHostActivity activity = openTab(2);
        // Both paid orders sit in the to-ship tab; the service, placed later, is row 0.
        RecyclerView list = rows(tab(activity, 2), 2);

        Orders.findText(list.getChildAt(1), "提醒发货").performClick();
        TestServer.waitFor(() -> "已提醒卖家尽快发货".equals(ShadowToast.getTextOfLatestToast()));
        // Reminding the seller is recorded on the server as one more in remindCount.
        assertEquals(1, Orders.order(goods.getString("outTradeNo")).getIntValue("remindCount"));

        // The service reminder is tapped twice, and each tap opens the conversation.
        for (int i = 0; i < 2; i++) {
            Orders.findText(list.getChildAt(0), "提醒服务").performClick();
            TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            assertEquals(ConversationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        List<Message> sent = TestServer.chatHistory(service.getString("shopMemberId"));
        // Only two messages exist after two taps, so the second tap within half an hour sends
        // nothing new.
        assertEquals(2, sent.size());
        // History order: the text message comes first and the order card second.
        OrderInfoModel card = ((OrderInfolMsg) sent.get(1).getContent()).getOrderModel();
        assertEquals(service.getString("outTradeNo"), card.getOutTradeNo());
        assertEquals("宝宝起名", card.getName());
        assertEquals("老师您好！我已付款，请您尽快发货哟！", ((TextMessage) sent.get(0).getContent()).getContent());
    }

}
