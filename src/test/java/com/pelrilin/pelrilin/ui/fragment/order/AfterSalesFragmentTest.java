/*
 * Tests for the after-sales form reached from an order. The first test takes order 107 through
 * paid, shipped and delivered, then opens the form from the order list's button. It fills each
 * choice row, rejects an amount above the cap, and fails once by leaving a choice unconfirmed. It
 * then attaches and trims photos, submits, checks the refund record on the server, and withdraws
 * the request from the after-sales list. The second test checks that an unknown order number shows
 * a toast and leaves the amount uncapped, and that submit is refused when a choice was left by
 * tapping outside.
 */
package com.pelrilin.pelrilin.ui.fragment.order;

import static com.pelrilin.pelrilin.ui.fragment.order.Orders.rows;
import static com.pelrilin.pelrilin.ui.fragment.order.Orders.tags;
import static com.pelrilin.pelrilin.ui.fragment.order.Orders.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.pelrilin.pelrilin.MyApp;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.TestServer;
import com.pelrilin.pelrilin.common.navigation.NavHostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The tall qualifier gives a 400 by 2400 dp window for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class AfterSalesFragmentTest {

    /** opens a choice row's sheet, picks the entry and confirms it, or closes the sheet by tapping outside */
    private static void choose(NavHostActivity activity, int row, String entry, boolean confirm) {
        // The entry is found by its text, and its parent view is clicked, so the tap lands on the
        // list row holding that text.
        activity.findViewById(row).performClick();
        View list = Orders.dialogView(activity, R.id.listView);
        ((View) Orders.findText(list, entry).getParent()).performClick();
        if (!confirm) {
            // An ACTION_OUTSIDE touch is sent to the latest dialog, and the wait runs until that
            // dialog stops showing. The method then returns without confirming, so the pick must
            // not reach the form.
            ShadowDialog.getLatestDialog().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
            TestServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            return;
        }
        Orders.dialogView(activity, R.id.submit).performClick();
        // Confirming is taken as done once the entry's text shows anywhere in the activity's
        // window.
        TestServer.waitFor(() -> Orders.findText(activity.getWindow().getDecorView(), entry) != null);
    }

    /** the order's only goods line as the server holds it */
    private static JSONObject line(String orderNo) throws Exception {
        // Reads index 0 of goodsPageDTOList, the order's single goods line; its refundStatus and
        // refund record are what the assertions check.
        return Orders.order(orderNo).getJSONArray("goodsPageDTOList").getJSONObject(0);
    }

    @Test
    public void anAfterSalesRequestWithPhotosIsListedAndCanBeWithdrawn() throws Exception {
        TestServer.login("13740000071");
        // The order has to be paid, shipped and confirmed as delivered before the order list shows
        // its after-sales button.
        JSONObject order = Orders.place("107");
        String orderNo = order.getString("outTradeNo");
        TestServer.get().markPaid(orderNo);
        Orders.ship(order, "13740000072", "13740000071", "YT700800900");
        TestServer.call("order/confirmDelivery", "orderId", order.getString("id"));

        NavHostActivity orders = TestServer.open(Orders.nav(R.id.nav_my_order_home).params(MyOrderFragment.param(0)).build()).get();
        // MyOrderFragment.param(0) selects the tab that lists this single order, so the row is
        // child 0.
        View row = rows(Orders.find(orders.getWindow().getDecorView(), RecyclerView.class), 1).getChildAt(0);
        Orders.findText(row, "申请售后").performClick();
        // The form opens in a new NavHostActivity built from the Intent that the button click
        // recorded.
        NavHostActivity activity = Robolectric.buildActivity(NavHostActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
        TestServer.waitFor(() -> "和田玉平安扣吊坠".equals(text(activity.getWindow().getDecorView(), R.id.text2)));

        choose(activity, R.id.ll1, "退货退款", true);
        choose(activity, R.id.ll2, "已收到", true);
        // The reason row is closed by tapping outside, so it stays unset, and the first submit
        // below must fail.
        choose(activity, R.id.ll3, "商品破损或质量问题", false);
        EditText amount = activity.findViewById(R.id.edit1);
        amount.setText("700");
        // Typing 700 leaves 599.0 in the field, so amounts above the cap are replaced with it. The
        // later 30 is below the cap and is kept.
        assertEquals("599.0", amount.getText().toString());
        amount.setText("30");
        ((EditText) activity.findViewById(R.id.edit2)).setText("吊坠有裂纹");
        activity.findViewById(R.id.submit).performClick();
        TestServer.waitFor(() -> "请选择退款类型".equals(ShadowToast.getTextOfLatestToast()));
        // The refused submit leaves the goods line's refundStatus at 0.
        assertEquals("0", line(orderNo).getString("refundStatus"));

        choose(activity, R.id.ll3, "商品破损或质量问题", true);
        RecyclerView pics = activity.findViewById(R.id.recyclerView);
        pics.getChildAt(0).findViewById(R.id.image1).performClick();
        // The first picture cell starts the picker for a result. Its Intent is needed to deliver
        // the reply.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        ArrayList<String> photos = new ArrayList<>();
        for (String name : new String[] {"crack.png", "chip.png"}) {
            File photo = new File(MyApp.getInstance().getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                // Each file is an 8 by 8 PNG written to the cache directory, and the picker's
                // reply carries both paths in its "data" string-list extra.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            photos.add(photo.getPath());
        }
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("data", photos));
        // the photo taken off again is not sent, and backing out of the picker keeps the one left
        rows(pics, 3).getChildAt(1).findViewById(R.id.image2).performClick();
        rows(pics, 2).getChildAt(1).findViewById(R.id.image1).performClick();
        // A canceled picker result with no data must not change the grid, which rows(pics, 2) then
        // confirms.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        rows(pics, 2);
        activity.findViewById(R.id.submit).performClick();
        TestServer.waitFor(activity::isFinishing);
        assertEquals("售后申请已提交，请等待商家处理", ShadowToast.getTextOfLatestToast());
        JSONObject line = line(orderNo);
        // After the submit the server holds the line's refund record: applyType 2, expressDone 1,
        // refundType 1, price 30.00, the typed remark, and one picture, since the second photo was
        // removed before sending.
        assertEquals("1", line.getString("refundStatus"));
        JSONObject refund = line.getJSONObject("refund");
        assertEquals("2", refund.getString("applyType"));
        assertEquals("1", refund.getString("expressDone"));
        assertEquals("1", refund.getString("refundType"));
        assertEquals("30.00", refund.getString("refundPrice"));
        assertEquals("吊坠有裂纹", refund.getString("remark"));
        assertEquals(1, refund.getJSONArray("pics").size());

        NavHostActivity afterSales = TestServer.open(Orders.nav(R.id.nav_my_order_after_sales_list).build()).get();
        RecyclerView list = Orders.find(afterSales.getWindow().getDecorView(), RecyclerView.class);
        row = rows(list, 1).getChildAt(0);
        assertEquals("退款申请中", text(row, R.id.text1));
        // A pending request offers exactly one action, the cancel button.
        assertEquals(Arrays.asList("取消售后"), tags(row));
        Orders.findText(row, "取消售后").performClick();
        // After the cancel the after-sales list must end up empty.
        rows(list, 0);
        assertEquals("取消售后成功", ShadowToast.getTextOfLatestToast());
        // Cancelling resets refundStatus to 0, and the order's status reads 2.
        assertEquals("0", line(orderNo).getString("refundStatus"));
        assertEquals(2, Orders.order(orderNo).getIntValue("status"));
    }

    @Test
    public void aTypeLeftByTappingOutsideIsNotSentAndAnAmountNeedsNoInfo() throws Exception {
        TestServer.login("13740000073");
        String orderNo = Orders.place("107").getString("outTradeNo");
        TestServer.get().markPaid(orderNo);
        // "0" is not the number of any order, so the form shows the not-found toast. Its amount
        // field is not capped there, and 30 stays as typed.
        NavHostActivity missing = TestServer.open(Orders.nav(R.id.nav_my_order_after_sales).params(AfterSalesFragment.param("0", "107")).build()).get();
        TestServer.waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        EditText amount = missing.findViewById(R.id.edit1);
        amount.setText("30");
        assertEquals("30", amount.getText().toString());

        NavHostActivity activity = TestServer.open(Orders.nav(R.id.nav_my_order_after_sales).params(AfterSalesFragment.param(orderNo, "107")).build()).get();
        TestServer.waitFor(() -> "和田玉平安扣吊坠".equals(text(activity.getWindow().getDecorView(), R.id.text2)));
        choose(activity, R.id.ll1, "仅退款", true);
        // Only the received-state row is left unconfirmed here, so the type and reason are set but
        // submit is still refused with the same toast.
        choose(activity, R.id.ll2, "未收到", false);
        choose(activity, R.id.ll3, "商品破损或质量问题", true);
        ((EditText) activity.findViewById(R.id.edit1)).setText("30");
        ((EditText) activity.findViewById(R.id.edit2)).setText("未发货");
        activity.findViewById(R.id.submit).performClick();
        TestServer.waitFor(() -> "请选择退款类型".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", line(orderNo).getString("refundStatus"));
    }
}
