/*
 * Tests the collected-goods screen. Goods are collected through the server API, the list opens in
 * a NavHostActivity, and the toolbar's right button switches between a remove mode and a checkout
 * mode that share one submit button. The first test removes a ticked row, then checks out a ticked
 * row with a raised quantity. The second test ticks a row, refreshes, and follows the submit count
 * through two taps.
 */
package com.pelrilin.pelrilin.ui.fragment.collection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.TestServer;
import com.pelrilin.pelrilin.common.bean.ConfirmOrderModel;
import com.pelrilin.pelrilin.common.navigation.NavAttr;
import com.pelrilin.pelrilin.common.navigation.NavHostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollectionGoodsFragmentTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static JSONArray collected() throws Exception {
        // Reads the first page, up to 20 rows, of collectType 1; no test collects more than three
        // goods.
        return TestServer.call("collect/collectList", "collectType", "1", "page", "1", "rows", "20")
                .getJSONObject("res").getJSONArray("data");
    }

    @Test
    public void listsCollectedGoodsRemovesTheTickedAndChecksOutTheTicked() throws Exception {
        TestServer.login("13720000101");
        // The list shows these in reverse order of adding: 113 at row 0, then 105, then 101.
        for (String id : new String[]{"101", "105", "113"}) {
            TestServer.call("collect/addCollect", "collectType", "1", "collectId", id);
        }
        NavHostActivity activity = TestServer.open(new NavAttr.Builder().graphRes(R.navigation.nav_colleciton)
                .navId(R.id.nav_colleciton_goods).build()).get();
        RecyclerView list = ((CollectionGoodsFragment) activity.getCurrentFragment()).getRecyclerView();
        TestServer.waitFor(() -> list.getChildCount() == 3);
        assertEquals("武夷山大红袍", text(list.getChildAt(0), R.id.text1));
        assertEquals("小叶紫檀108颗佛珠手串", text(list.getChildAt(1), R.id.text1));

        // manage mode: tick the beads and remove them
        activity.findViewById(R.id.toolbar_right).performClick();
        TextView submit = activity.findViewById(R.id.submit);
        assertEquals("移除", submit.getText().toString());
        list.getChildAt(1).findViewById(R.id.check_box).performClick();
        submit.performClick();
        // Waits on both the adapter count and the laid-out rows, so the row read below is the
        // updated one.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        assertEquals(2, collected().size());
        assertEquals("《道德经》注译本（线装）", text(list.getChildAt(1), R.id.text1));

        // back to checkout: two of the tea, ticked, go to confirm order
        activity.findViewById(R.id.toolbar_right).performClick();
        View tea = list.getChildAt(0);
        tea.findViewById(R.id.button2).performClick();
        tea.findViewById(R.id.check_box).performClick();
        assertEquals("结算(2)", submit.getText().toString());
        submit.performClick();
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        NavAttr navAttr = shadowOf(activity).getNextStartedActivity().getParcelableExtra("NavAttr");
        assertEquals(R.id.nav_goods_confirm_order, navAttr.getNavId());
        // The order model holds one entry per ticked row, carrying its goods id and the chosen
        // count.
        ConfirmOrderModel order = navAttr.getParams().getParcelable("confirmOrderModel");
        assertEquals(1, order.getOrderGoodsDTOS().size());
        assertEquals("113", order.getOrderGoodsDTOS().get(0).getId());
        assertEquals(2, order.getOrderGoodsDTOS().get(0).getCount());
    }

    @Test
    public void aRowTickedBeforeARefreshIsUntickedAfterIt() throws Exception {
        TestServer.login("13720000102");
        TestServer.call("collect/addCollect", "collectType", "1", "collectId", "101");
        NavHostActivity activity = TestServer.open(new NavAttr.Builder().graphRes(R.navigation.nav_colleciton)
                .navId(R.id.nav_colleciton_goods).build()).get();
        CollectionGoodsFragment fragment = (CollectionGoodsFragment) activity.getCurrentFragment();
        RecyclerView list = fragment.getRecyclerView();
        TestServer.waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.check_box).performClick();
        TextView submit = activity.findViewById(R.id.submit);
        assertEquals("结算(1)", submit.getText().toString());

        // autoRefresh reloads the list. The wait covers both the refresh ending and the row being
        // laid out again.
        fragment.getRefreshView().autoRefresh();
        TestServer.waitFor(() -> !fragment.getRefreshView().isRefreshing() && list.getChildCount() == 1);
        // After the refresh, one tap lowers the count from 1 to 0 and a second tap raises it back
        // to 1.
        list.getChildAt(0).findViewById(R.id.check_box).performClick();
        assertEquals("结算(0)", submit.getText().toString());
        list.getChildAt(0).findViewById(R.id.check_box).performClick();
        assertEquals("结算(1)", submit.getText().toString());
    }
}
