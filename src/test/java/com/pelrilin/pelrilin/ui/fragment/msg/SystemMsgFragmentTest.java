/*
 * Sends two system messages to the logged-in account and opens the systemMsg destination. The test
 * checks that both show a red dot, then taps each one. The first tap must post a String to the
 * systemMsgRead LiveDataBus channel and start a NavHostActivity aimed at the my-order home.
 * Reopening the list in a fresh activity must then show both dots hidden. openList, find and row
 * locate the list and its rows by walking views.
 */
package com.pelrilin.pelrilin.ui.fragment.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrilin.pelrilin.MyApp;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.TestServer;
import com.pelrilin.pelrilin.common.Utils.LiveDataBus;
import com.pelrilin.pelrilin.common.navigation.NavAttr;
import com.pelrilin.pelrilin.common.navigation.NavHostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemMsgFragmentTest {

    /**
     * The wait needs at least three entries both in the adapter and among the laid-out children.
     * row only searches laid-out children.
     */
    private static RecyclerView openList() {
        NavHostActivity activity = TestServer.open(new NavAttr.Builder().graphRes(R.navigation.nav_mine)
                .navId(R.id.nav_systemMsg).build()).get();
        RecyclerView list = find(activity.getWindow().getDecorView());
        TestServer.waitFor(() -> list.getAdapter().getItemCount() >= 3 && list.getChildCount() >= 3);
        return list;
    }

    /**
     * A depth-first walk in child order that returns the first RecyclerView it meets, or null when
     * the tree has none.
     */
    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Matches on the exact text1 title. When no row matches it throws AssertionError, so the test
     * fails with the missing title rather than with a null pointer.
     */
    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.text1)).getText().toString().equals(title)) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void tappingAMessageMarksItReadAndOpensWhatItPointsAt() throws Exception {
        TestServer.login("13900000501");
        TestServer.get().sendSystemMessage("订单已发货", "您的订单已发货", "16");
        // Keeps the two sends at least 5 ms apart.
        Thread.sleep(5);
        TestServer.get().sendSystemMessage("活动通知", "新人礼包已到账", "0");
        RecyclerView list = openList();
        assertEquals(View.VISIBLE, row(list, "订单已发货").findViewById(R.id.redTag).getVisibility());
        assertEquals(View.VISIBLE, row(list, "活动通知").findViewById(R.id.redTag).getVisibility());

        row(list, "订单已发货").performClick();
        // The wait's condition is always true, so TestServer.waitFor gets one pass before the
        // LiveDataBus value and the started activity are read.
        TestServer.waitFor(() -> true);
        assertTrue(LiveDataBus.get().with("systemMsgRead").getValue() instanceof String);
        Intent opened = shadowOf(MyApp.getInstance()).getNextStartedActivity();
        assertEquals(NavHostActivity.class.getName(), opened.getComponent().getClassName());
        // The started NavHostActivity carries its NavAttr as a parcelable extra named "NavAttr",
        // and that extra must target nav_my_order_home.
        assertEquals(R.id.nav_my_order_home, ((NavAttr) opened.getParcelableExtra("NavAttr")).getNavId());
        // For this second message only the read state is checked later; no started activity is
        // asserted.
        row(list, "活动通知").performClick();

        // both reads are remembered: reopened, neither shows its red dot
        RecyclerView again = openList();
        assertEquals(View.GONE, row(again, "订单已发货").findViewById(R.id.redTag).getVisibility());
        assertEquals(View.GONE, row(again, "活动通知").findViewById(R.id.redTag).getVisibility());
    }
}
