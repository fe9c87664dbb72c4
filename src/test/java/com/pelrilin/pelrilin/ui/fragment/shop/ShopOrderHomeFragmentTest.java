/*
 * Follows a paid order from the shop owner's order screen to the chat with its buyer. The owner's
 * shop is seeded and a second user places and pays an order. The owner then logs in, and the chat
 * client's token is set up before the screen opens. orderRow takes the child tab whose type
 * argument matches and waits until its list shows the order. Serving the order opens the chat,
 * sets the auto-welcome target to the buyer, marks the order on the server and sends two messages,
 * and the order then shows on the other tab.
 */
package com.pelrilin.pelrilin.ui.fragment.shop;

import static com.pelrilin.pelrilin.ui.fragment.shop.Shops.text;
import static com.pelrilin.pelrilin.ui.fragment.shop.Shops.waitForScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.TestServer;
import com.pelrilin.pelrilin.common.Utils.RongHelper;
import com.pelrilin.pelrilin.common.navigation.NavHostActivity;
import com.pelrilin.pelrilin.rong.imkit.AutoWelcomeHelper;
import com.pelrilin.pelrilin.rong.imkit.msg.OrderInfolMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import io.rong.imkit.ConversationActivity;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

@RunWith(RobolectricTestRunner.class)
public class ShopOrderHomeFragmentTest {

    /** the tab's list (type "0" to serve, "1" served) once it shows the order; the order's row */
    private static View orderRow(ShopOrderHomeFragment home, String type, String outTradeNo) {
        ShopOrderItemFragment tab = null;
        // Every child fragment is scanned, and the last one whose type argument matches is taken.
        for (Fragment fragment : home.getChildFragmentManager().getFragments()) {
            if (type.equals(fragment.getArguments().getString("type"))) {
                tab = (ShopOrderItemFragment) fragment;
            }
        }
        RecyclerView list = tab.getRecyclerView();
        // Rows are looked up by the order's outTradeNo, and the wait covers the list filling after
        // its load.
        TestServer.waitFor(() -> Shops.rowOf(list, outTradeNo) != null);
        return Shops.rowOf(list, outTradeNo);
    }

    @Test
    public void aPaidOrderIsServedAndTheBuyerToldThroughTheChat() throws Exception {
        String owner = "13760000401";
        Shops.ownSeedShop(owner, "504");
        JSONObject order = Shops.paidOrder("13760000402", "307");
        String buyerId = order.getString("memberId");
        TestServer.login(owner);
        RongHelper.getInstance().initToken();
        NavHostActivity activity = Shops.open(R.id.nav_shop_order);
        ShopOrderHomeFragment home = waitForScreen(activity, ShopOrderHomeFragment.class);

        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Pager item 1 is selected before the lookup of the type 0 tab, the one listing orders to
        // serve.
        View row = orderRow(home, "0", order.getString("outTradeNo"));
        assertEquals("书法入门指导", text(row, R.id.text3));
        // The amount is shown as ￥ followed by the server's actualMoney as is.
        assertEquals("￥" + order.getString("actualMoney"), text(row, R.id.text7));
        assertEquals("立即服务", text(row, R.id.text9));
        row.findViewById(R.id.text9).performClick();

        // Tapping 立即服务 starts the conversation activity, taken here as the next started intent.
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chatScreen = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chatScreen.getComponent().getClassName());
        // the buyer has no shop, so no welcome, and no refusal
        TestServer.waitFor(() -> buyerId.equals(AutoWelcomeHelper.getTargetId()));
        assertFalse(ShadowToast.showedToast("店铺不存在"));
        // The server records the serve as expressStatus 1 on the order.
        assertEquals(1, TestServer.call("order/orderDetail", "orderNo", order.getString("outTradeNo"))
                .getJSONObject("res").getIntValue("expressStatus"));
        // The buyer's chat history holds the text notice first and then the order card with the
        // same outTradeNo.
        List<Message> messages = TestServer.chatHistory(buyerId);
        assertTrue(messages.get(0).getContent() instanceof TextMessage);
        assertEquals("我已经开始服务，请您咨询!", ((TextMessage) messages.get(0).getContent()).getContent());
        assertEquals(order.getString("outTradeNo"),
                ((OrderInfolMsg) messages.get(1).getContent()).getOrderModel().getOutTradeNo());

        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(0);
        // On the type 1 tab, shown at pager item 0, the same order now offers 继续服务.
        assertEquals("继续服务", text(orderRow(home, "1", order.getString("outTradeNo")), R.id.text9));
    }
}
