/*
 * Checks the shop owner's income report. A paid order of a seed shop's service must appear under
 * the withdrawable tab with its amount, and the header totals must match the server's own report.
 * A date range with no orders must then empty both the list and the header count. Helpers pick a
 * tab by its type argument, set the wheel date picker through its tagged views, and query
 * report/shopReportOrder directly so that screen values can be compared with server values.
 */
package com.pelrilin.pelrilin.ui.fragment.shop;

import static com.pelrilin.pelrilin.ui.fragment.shop.Shops.text;
import static com.pelrilin.pelrilin.ui.fragment.shop.Shops.waitForScreen;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.NumberPicker;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.TestServer;
import com.pelrilin.pelrilin.common.navigation.NavHostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StoreReportfragmentTest {

    /** the report tab of this type ("1" withdrawable ... "0" all) */
    private static StoreReportItemfragment tab(StoreReportfragment report, String type) {
        // Each tab is a child fragment carrying a "type" argument. The first match is returned,
        // and a missing type fails the test with an AssertionError instead of returning null.
        for (Fragment fragment : report.getChildFragmentManager().getFragments()) {
            if (type.equals(fragment.getArguments().getString("type"))) {
                return (StoreReportItemfragment) fragment;
            }
        }
        throw new AssertionError("no tab " + type);
    }

    /** a date typed into the date picker the field opens */
    private static void pickDate(NavHostActivity activity, int field, int year, int month, int day) {
        // Tapping the field opens the picker as the latest dialog. Its wheels are found by tag,
        // set directly and confirmed with the submit view. The month is given as shown, 1 for
        // January, which the "2020-01-01" check below confirms.
        activity.findViewById(field).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((NumberPicker) picker.findViewWithTag("pickerview_year")).setValue(year);
        ((NumberPicker) picker.findViewWithTag("pickerview_month")).setValue(month);
        ((NumberPicker) picker.findViewWithTag("pickerview_day")).setValue(day);
        picker.findViewWithTag("pickerview_submit").performClick();
    }

    /**
     * This fetches page 1 with 20 rows. Passing empty start and end strings, as the first call
     * below does, sends no dates.
     */
    private static JSONObject serverReport(String type, String start, String end) throws Exception {
        return TestServer.call("report/shopReportOrder", "page", "1", "rows", "20", "type", type,
                "startTime", start, "endTime", end).getJSONObject("res");
    }

    @Test
    public void theIncomeOfPaidOrdersIsReportedByTypeAndDates() throws Exception {
        String owner = "13760000501";
        // The order of goods 305 is expected to count as income of seed shop 503. The owner logs
        // in again afterwards because paidOrder leaves the buyer logged in.
        Shops.ownSeedShop(owner, "503");
        JSONObject order = Shops.paidOrder("13760000502", "305");
        String outTradeNo = order.getString("outTradeNo");
        TestServer.login(owner);
        NavHostActivity activity = Shops.open(R.id.nav_shop_storereport);
        StoreReportfragment report = waitForScreen(activity, StoreReportfragment.class);

        // The lambdas below capture this same list view, so rows are rechecked in it after each
        // filter change.
        RecyclerView withdrawable = tab(report, "1").getRecyclerView();
        TestServer.waitFor(() -> Shops.rowOf(withdrawable, outTradeNo) != null);
        View row = Shops.rowOf(withdrawable, outTradeNo);
        // The row shows the label 订单收益 and the full paid amount, with no percentage taken as on
        // the spread report.
        assertEquals("订单收益", text(row, R.id.t_text9));
        assertEquals("￥" + order.getString("actualMoney"), text(row, R.id.text9));
        // Header totals are compared with the server's type "1" report instead of fixed numbers:
        // dds against text1, ddje against text2 and drawal against text3.
        JSONObject totals = serverReport("1", "", "");
        assertEquals(totals.getString("dds"), text(activity.findViewById(android.R.id.content), R.id.text1));
        assertEquals(totals.getString("ddje"), text(activity.findViewById(android.R.id.content), R.id.text2));
        assertEquals(totals.getString("drawal"), text(activity.findViewById(android.R.id.content), R.id.text3));

        // the last seven days hold the order; January 2020 holds nothing
        activity.findViewById(R.id.toolbar_right).performClick();
        // The first preset of the toolbar filter is submitted, and the fresh order must still be
        // in the list.
        activity.findViewById(R.id.radiobutton1).performClick();
        activity.findViewById(R.id.submit).performClick();
        TestServer.waitFor(() -> Shops.rowOf(withdrawable, outTradeNo) != null);
        // Both fields get a custom range in January 2020, and the start field shows the chosen
        // date as yyyy-MM-dd.
        pickDate(activity, R.id.startTime, 2020, 1, 1);
        pickDate(activity, R.id.endTime, 2020, 1, 31);
        assertEquals("2020-01-01", text(activity.findViewById(android.R.id.content), R.id.startTime));
        activity.findViewById(R.id.submit).performClick();
        // Both the list and the header count must reach zero, and the server's report for the same
        // range must also give a dds of "0".
        TestServer.waitFor(() -> withdrawable.getAdapter().getItemCount() == 0
                && "0".equals(text(activity.findViewById(android.R.id.content), R.id.text1)));
        assertEquals("0", serverReport("1", "2020-01-01", "2020-01-31").getString("dds"));
    }
}
