/*
 * Robolectric test of the staff screen that lists a shop's orders waiting to ship. The buyer pays
 * two orders and leaves a third unpaid. A staff account is attached to the first order's shop, and
 * only that order is expected in the list. The test then checks that the ship dialog rejects an
 * empty number, fills the number by scanning with CaptureActivity.setNextScan, submits, and checks
 * both the row and the server record. Finally, back opens a menu whose exit row finishes the
 * activity.
 */
package com.pelrilin.pelrilin.ui.fragment.order;

import static com.pelrilin.pelrilin.ui.fragment.order.Orders.rows;
import static com.pelrilin.pelrilin.ui.fragment.order.Orders.tags;
import static com.pelrilin.pelrilin.ui.fragment.order.Orders.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.pelrilin.pelrilin.MyApp;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.TestServer;
import com.pelrilin.pelrilin.common.navigation.NavHostActivity;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class StaffShopOrderFragmentTest {

    @Test
    public void staffShipTheirShopsOrderWithAScannedNumberAndBackOffersLogoutOrExit() throws Exception {
        TestServer.login("13740000081");
        JSONObject order = Orders.place("101");
        TestServer.get().markPaid(order.getString("outTradeNo"));
        TestServer.get().markPaid(Orders.place("102").getString("outTradeNo"));
        // This order stays unpaid and must not appear among orders waiting to ship.
        Orders.place("103");
        // the staff member's account, made staff of the order's shop; then their login
        TestServer.login("13740000082");
        // The account is made staff after its first login, and the second login opens a session
        // for an account that is already staff.
        TestServer.get().makeStaff("13740000082", order.getString("shopId"));
        TestServer.login("13740000082");

        // where the login sends staff
        ActivityController<NavHostActivity> screen = TestServer.open(Orders.nav(R.id.nav_my_order_staff_shoporder).build());
        NavHostActivity activity = screen.get();
        assertNotNull(Orders.findText(activity.getWindow().getDecorView(), "待发货订单管理"));
        RecyclerView list = ((StaffShopOrderFragment) activity.getCurrentFragment()).getRecyclerView();
        // Exactly one row is expected, the paid order of the staff member's shop.
        View row = rows(list, 1).getChildAt(0);
        assertEquals("《道德经》注译本（线装）", text(row, R.id.text2));
        assertEquals("待发货", text(row, R.id.text1));
        assertEquals(Arrays.asList("联系买家", "发货"), tags(row));

        Orders.findText(row, "发货").performClick();
        // The ship dialog is open once its number field edit1 exists.
        TestServer.waitFor(() -> activity.findViewById(R.id.edit1) != null);
        // The dialog shows the id of the order being shipped.
        assertEquals(order.getString("id"), text(activity.getWindow().getDecorView(), R.id.text6));
        activity.findViewById(R.id.submit).performClick();
        // Submitting with an empty number is refused with a toast.
        TestServer.waitFor(() -> "请输入快递单号".equals(ShadowToast.getTextOfLatestToast()));

        // Camera and storage permissions are granted first, so the scan button goes straight to
        // the capture screen.
        shadowOf(MyApp.getInstance()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // This number is queued as the next scan result for the capture screen to return.
        CaptureActivity.setNextScan("SF900800700");
        activity.findViewById(R.id.image2).performClick();
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        // The ship screen is paused while capture runs and resumed after the result, which is the
        // lifecycle it goes through when covered.
        screen.pause();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        shadowOf(activity).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        screen.resume();
        TestServer.waitFor(() -> "SF900800700".equals(((EditText) activity.findViewById(R.id.edit1)).getText().toString()));
        activity.findViewById(R.id.submit).performClick();

        // The dialog closes on success, so edit1 disappears.
        TestServer.waitFor(() -> activity.findViewById(R.id.edit1) == null);
        assertEquals("发货完成", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("联系买家", "已发货"), tags(rows(list, 1).getChildAt(0)));
        JSONObject shipped = Orders.order(order.getString("outTradeNo"));
        // After shipping, expressStatus is 1 and the courier name is the one the server gives for
        // this number.
        assertEquals(1, shipped.getIntValue("expressStatus"));
        assertEquals("顺丰速运", shipped.getJSONObject("expressDTO").getString("expressName"));
        assertEquals("SF900800700", shipped.getJSONObject("expressDTO").getString("expressNo"));

        // Back on this staff screen does not leave; it opens a menu with log out and exit.
        activity.getOnBackPressedDispatcher().onBackPressed();
        TestServer.waitFor(() -> Orders.findText(activity.getWindow().getDecorView(), "退出应用") != null);
        assertNotNull(Orders.findText(activity.getWindow().getDecorView(), "注销登录"));
        // the menu takes taps once it has slid in
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View exit = (View) Orders.findText(activity.getWindow().getDecorView(), "退出应用").getParent();
        ListView menu = (ListView) exit.getParent();
        // a finger touches the menu, then the row is tapped
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, exit.getX() + 1, exit.getY() + 1, 0));
        menu.performItemClick(exit, menu.getPositionForView(exit), 0);
        // Choosing exit finishes the activity.
        TestServer.waitFor(activity::isFinishing);
    }
}
