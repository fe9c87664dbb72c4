/*
 * Walks a shop owner through withdrawing income. After a paid order, the withdrawal screen is
 * reached from the second module of the my-shop grid. A first submit without a bank card starts
 * the card-binding screen. After the card is bound, the detail screen shows the amounts the server
 * reports and accepts the request with an SMS code. Finally, the order must appear in the server's
 * type "2" report.
 */
package com.pelrilin.pelrilin.ui.fragment.shop;

import static com.pelrilin.pelrilin.ui.fragment.shop.Shops.row;
import static com.pelrilin.pelrilin.ui.fragment.shop.Shops.text;
import static com.pelrilin.pelrilin.ui.fragment.shop.Shops.waitForScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.GridView;


import com.alibaba.fastjson.JSONObject;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.TestServer;
import com.pelrilin.pelrilin.common.navigation.NavAttr;
import com.pelrilin.pelrilin.common.navigation.NavHostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WithdrawalFragmentTest {

    @Test
    public void theIncomeIsWithdrawnToTheBankCardWithTheSmsCode() throws Exception {
        String owner = "13760000511";
        Shops.ownSeedShop(owner, "502");
        JSONObject order = Shops.paidOrder("13760000512", "303");
        TestServer.login(owner);
        NavHostActivity activity = Shops.open(R.id.nav_my_shop);
        // The module grid sits in the first row of the my-shop list, and clicking item 1 opens the
        // withdrawal screen, so moving that module would break this step.
        GridView modules = row(waitForScreen(activity, MyShopFragment.class).getRecyclerView(), 0).findViewById(R.id.gridView);
        modules.performItemClick(modules.getChildAt(1), 1, 1);
        WithdrawalFragment withdrawal = waitForScreen(activity, WithdrawalFragment.class);
        // Waiting for the order's row makes sure the list has loaded before submit is tapped.
        TestServer.waitFor(() -> Shops.rowOf(withdrawal.getRecyclerView(), order.getString("outTradeNo")) != null);

        // no bank card yet: the card is to be bound first
        activity.findViewById(R.id.submit).performClick();
        // With no card bound, submit starts a new NavHostActivity whose NavAttr extra must point
        // at nav_safe_bind. The card is then bound on the server, and the same screen is used
        // again.
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        NavAttr safe = shadowOf(activity).getNextStartedActivity().getParcelableExtra("NavAttr");
        assertEquals(R.id.nav_safe_bind, safe.getNavId());
        Shops.bindBankCard(owner);

        activity.findViewById(R.id.submit).performClick();
        waitForScreen(activity, WithdrawalDetailFragment.class);
        // The expected amounts come from report/withdrawalInfo, so the test does not depend on how
        // the fee is computed. The wait covers the screen's own load of these values.
        JSONObject info = TestServer.call("report/withdrawalInfo").getJSONObject("res");
        TestServer.waitFor(() -> info.getString("withdrawalPrice").equals(text(activity.findViewById(android.R.id.content), R.id.text1)));
        assertEquals(info.getString("poundage"), text(activity.findViewById(android.R.id.content), R.id.text2));
        assertEquals(info.getString("realPrice"), text(activity.findViewById(android.R.id.content), R.id.text3));

        ((EditText) activity.findViewById(R.id.edit1)).setText(Shops.smsCodeByDialog(activity, owner));
        activity.findViewById(R.id.submit).performClick();
        TestServer.waitFor(() -> "提现申请已提交，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
        // After the success toast, the app goes back to the withdrawal list.
        waitForScreen(activity, WithdrawalFragment.class);
        // rows is set to 100 so the order is found within one page of the type "2" report.
        JSONObject review = TestServer.call("report/shopReportOrder", "page", "1", "rows", "100", "type", "2",
                "startTime", "", "endTime", "").getJSONObject("res");
        assertTrue(review.getJSONArray("orders").toJSONString().contains(order.getString("outTradeNo")));
    }
}
