/*
 * Runs one end-to-end test of the spread commission flow against the test server. A recruiter gets
 * a link code, and a second phone signs up with it and pays for a service. The recruiter then
 * finds the commission on the spread report screen and withdraws it. Server calls set up the data
 * and check results, while the shop helpers open screens, wait for rows and drive the SMS-code
 * dialog. Calls act for whoever logged in last, so the recruiter logs in again after the buyer's
 * order.
 */
package com.pelrilin.pelrilin.ui.fragment.shop;

import static com.pelrilin.pelrilin.ui.fragment.shop.Shops.text;
import static com.pelrilin.pelrilin.ui.fragment.shop.Shops.waitForScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.TestServer;
import com.pelrilin.pelrilin.common.navigation.NavHostActivity;
import com.pelrilin.server.MineEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class SpreadReportfragmentTest {

    @Test
    public void theCommissionOnARecruitsOrderIsReportedAndWithdrawn() throws Exception {
        String recruiter = "13760000601";
        TestServer.login(recruiter);
        // The code from spread/genLikn is used to sign up the second phone, which makes that
        // phone's later paid order one of the recruiter's recruit orders.
        String code = TestServer.call("spread/genLikn").getJSONObject("res").getString("code");
        MineEndpoints.of(TestServer.get()).signUpByLink(code, "13760000602");
        JSONObject order = Shops.paidOrder("13760000602", "310");
        String outTradeNo = order.getString("outTradeNo");
        // The expected commission is ten percent of the paid amount, rounded half-up to two
        // places. For example, an actualMoney of 99.95 gives 9.995, which becomes "10.00".
        String commission = new BigDecimal(order.getString("actualMoney")).multiply(new BigDecimal("0.1"))
                .setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        // paidOrder leaves the buyer logged in, so the recruiter logs in again here. The card is
        // bound first because, as the shop withdrawal test shows, submitting without a card leads
        // to the binding screen instead.
        TestServer.login(recruiter);
        Shops.bindBankCard(recruiter);

        NavHostActivity activity = Shops.open(R.id.nav_shop_spread_storereport);
        SpreadReportfragment report = waitForScreen(activity, SpreadReportfragment.class);
        // The report holds one child fragment per tab, told apart by its "type" argument. The tab
        // of type "1" supplies the withdrawable list.
        RecyclerView withdrawable = null;
        for (Fragment fragment : report.getChildFragmentManager().getFragments()) {
            if ("1".equals(fragment.getArguments().getString("type"))) {
                withdrawable = ((SpreadReportItemfragment) fragment).getRecyclerView();
            }
        }
        // This copy is effectively final so the lambdas below can capture it, since withdrawable
        // is reassigned inside the loop.
        RecyclerView list = withdrawable;
        // rowOf only reads attached children, so this waits until the data has loaded and the
        // order's row is laid out.
        TestServer.waitFor(() -> Shops.rowOf(list, outTradeNo) != null);
        View row = Shops.rowOf(list, outTradeNo);
        assertEquals("订单佣金", text(row, R.id.t_text9));
        assertEquals("￥" + commission, text(row, R.id.text9));
        // The header counts one entry in text1 and shows the commission total in text3.
        assertEquals("1", text(activity.findViewById(android.R.id.content), R.id.text1));
        assertEquals(commission, text(activity.findViewById(android.R.id.content), R.id.text3));

        // withdrawing the commission
        NavHostActivity withdrawal = Shops.open(R.id.nav_spread_withdrawal);
        // The withdrawal screen is opened in a second activity. Waiting for the order's row makes
        // sure the list has loaded before submit is tapped.
        SpreadWithdrawalFragment orders = waitForScreen(withdrawal, SpreadWithdrawalFragment.class);
        TestServer.waitFor(() -> Shops.rowOf(orders.getRecyclerView(), outTradeNo) != null);
        withdrawal.findViewById(R.id.submit).performClick();
        waitForScreen(withdrawal, SpreadWithdrawalDetailFragment.class);
        // The detail screen must show the whole commission as the amount before the SMS code is
        // requested.
        TestServer.waitFor(() -> commission.equals(text(withdrawal.findViewById(android.R.id.content), R.id.text1)));
        ((EditText) withdrawal.findViewById(R.id.edit1)).setText(Shops.smsCodeByDialog(withdrawal, recruiter));
        withdrawal.findViewById(R.id.submit).performClick();
        TestServer.waitFor(() -> "提现申请已提交，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
        // The order must now appear in the type "2" spread report, and the withdrawable amount
        // must have dropped to 0.00.
        JSONObject review = TestServer.call("spread/spreadReport", "page", "1", "rows", "20", "type", "2",
                "startTime", "", "endTime", "").getJSONObject("res");
        assertTrue(review.getJSONArray("orders").toJSONString().contains(outTradeNo));
        assertEquals("0.00", TestServer.call("spread/spreadWithdrawalInfo").getJSONObject("res").getString("withdrawalPrice"));
    }
}
