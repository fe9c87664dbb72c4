/*
 * Robolectric test that follows a shipped order from the buyer's order detail into the logistics
 * screen and checks the parcel timeline. It seeds the test server with a paid, shipped order and
 * four express steps, added oldest first. It then opens the detail, waits for it to load and taps
 * its only button. From the intent that tap recorded, it builds the activity that shows
 * LogisticsInfoFragment. The timeline is expected newest first, with each raw step name turned
 * into a display state.
 */
package com.pelrilin.pelrilin.ui.fragment.order;

import static com.pelrilin.pelrilin.ui.fragment.order.Orders.rows;
import static com.pelrilin.pelrilin.ui.fragment.order.Orders.tags;
import static com.pelrilin.pelrilin.ui.fragment.order.Orders.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.TestServer;
import com.pelrilin.pelrilin.common.navigation.NavHostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * A tall screen lets all four rows be laid out together, which rows() needs because it counts
 * attached children as well as adapter items.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class LogisticsInfoFragmentTest {

    @Test
    public void theParcelsStepsShowNewestFirstWithTheirStates() throws Exception {
        TestServer.login("13740000061");
        JSONObject order = Orders.place("106");
        String orderNo = order.getString("outTradeNo");
        // Payment is marked straight on the server, so the order can be shipped without a payment
        // flow; ship then logs the buyer back in.
        TestServer.get().markPaid(orderNo);
        Orders.ship(order, "13740000062", "13740000061", "SF600700800");
        TestServer.get().addExpressStep(orderNo, "揽收", "广州天河营业点已揽收");
        TestServer.get().addExpressStep(orderNo, "在途", "快件已到达广州转运中心");
        TestServer.get().addExpressStep(orderNo, "派件", "快递员正在派件");
        TestServer.get().addExpressStep(orderNo, "签收", "已签收，签收人：本人");

        NavHostActivity detail = TestServer.open(Orders.nav(R.id.nav_my_order_detail).params(MyOrderDetailFragment.param(orderNo)).build()).get();
        // The detail loads asynchronously, so the test waits for the state label before it reads
        // the button bar.
        TestServer.waitFor(() -> "已签收".equals(text(detail.getWindow().getDecorView(), R.id.state_lable)));
        assertEquals(Arrays.asList("查看物流"), tags(detail.findViewById(R.id.float_layout)));
        Orders.findText(detail.findViewById(R.id.float_layout), "查看物流").performClick();
        // Under Robolectric the click only records an intent, and building a NavHostActivity from
        // it is what shows the logistics fragment.
        NavHostActivity activity = Robolectric.buildActivity(NavHostActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();

        RecyclerView list = rows(((LogisticsInfoFragment) activity.getCurrentFragment()).getRecyclerView(), 4);
        View screen = activity.getWindow().getDecorView();
        assertNotNull(Orders.findText(screen, "顺丰速运"));
        assertNotNull(Orders.findText(screen, "SF600700800"));
        // Every step was added during this run, so each row is expected to carry today's date.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Expected rows, newest first: the step added last (签收) comes first as 已签收, and the first
        // one added (揽收) comes last as 已揽件.
        String[][] steps = {{"已签收", "已签收，签收人：本人"}, {"派送中", "快递员正在派件"}, {"运输中", "快件已到达广州转运中心"},
                {"已揽件", "广州天河营业点已揽收"}};
        for (int i = 0; i < steps.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(steps[i][0], text(row, R.id.text3));
            assertEquals(steps[i][1], text(row, R.id.text4));
            assertEquals(today, text(row, R.id.text1));
            // an icon for signed, the first in transit and picked up; the plain dot for the rest
            assertEquals(i != 1, row.findViewById(R.id.point2).getVisibility() == View.VISIBLE);
        }
        // The newest row hides line1 and the oldest hides line2, so no connector runs past either
        // end of the timeline.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.line1).getVisibility());
        assertEquals(View.GONE, list.getChildAt(3).findViewById(R.id.line2).getVisibility());
    }
}
