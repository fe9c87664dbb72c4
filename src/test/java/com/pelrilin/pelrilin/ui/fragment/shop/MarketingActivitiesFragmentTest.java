/*
 * Checks the coupon screen of a seeded shop through the app's own views, and compares each result
 * with both the shown list and the server's coupon list. The test opens My shop and taps the first
 * module of the grid in its first row. It then adds coupons through add, which fills the two
 * inputs and taps the add button. Refused input is checked by the latest toast, the accepted
 * coupon by its list row and the server's fields, and deletion by an empty list and an empty
 * server array.
 */
package com.pelrilin.pelrilin.ui.fragment.shop;

import static com.pelrilin.pelrilin.ui.fragment.shop.Shops.row;
import static com.pelrilin.pelrilin.ui.fragment.shop.Shops.text;
import static com.pelrilin.pelrilin.ui.fragment.shop.Shops.waitForScreen;
import static com.pelrilin.pelrilin.ui.fragment.shop.Shops.waitForText;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.TestServer;
import com.pelrilin.pelrilin.common.navigation.NavHostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MarketingActivitiesFragmentTest {

    /**
     * Reads the coupons from the server's query, so the asserts check what was stored and not only
     * what the list shows.
     */
    private static JSONArray serverCoupons() throws Exception {
        return TestServer.call("coupon/queryCouponList").getJSONArray("res");
    }

    private static void add(NavHostActivity activity, String fullReduce, String price) {
        ((EditText) activity.findViewById(R.id.edit1)).setText(fullReduce);
        ((EditText) activity.findViewById(R.id.edit2)).setText(price);
        activity.findViewById(R.id.add).performClick();
    }

    @Test
    public void couponsAreAddedAndDeleted() throws Exception {
        Shops.ownSeedShop("13760000301", "506");
        NavHostActivity activity = Shops.open(R.id.nav_my_shop);
        GridView modules = row(waitForScreen(activity, MyShopFragment.class).getRecyclerView(), 0).findViewById(R.id.gridView);
        modules.performItemClick(modules.getChildAt(0), 0, 0);
        waitForScreen(activity, MarketingActivitiesFragment.class);
        ListView list = activity.findViewById(R.id.list_view);

        // An empty price is refused, and the toast text is the only sign of it.
        add(activity, "100", "");
        TestServer.waitFor(() -> "内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        // A price of 60 against a threshold of 50 is refused, because the price must stay below
        // the threshold.
        add(activity, "50", "60");
        TestServer.waitFor(() -> "优惠金额须小于满减金额".equals(ShadowToast.getTextOfLatestToast()));
        // 100 and 20 pass. The list then has one row, shown as 满100减20, and the server holds one
        // coupon with both values as strings.
        add(activity, "100", "20");
        TestServer.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("满100减20", text(list.getAdapter().getView(0, null, list), R.id.text2));
        assertEquals("100", serverCoupons().getJSONObject(0).getString("fullReduce"));
        assertEquals("20", serverCoupons().getJSONObject(0).getString("price"));

        // Deletion goes through a confirmation dialog; the list empties and the server holds no
        // coupon only after its 确定 is tapped.
        list.getAdapter().getView(0, null, list).findViewById(R.id.text3).performClick();
        waitForText(activity, "确定").performClick();
        TestServer.waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, serverCoupons().size());
    }
}
