/*
 * Opens the coupon list of the mine graph for a logged-in user and checks its three rows, with the
 * coupon that ends soonest first. findRecycler, list and text are package-level helpers that
 * ExtensionFragmentTest also uses.
 */
package com.pelrilin.pelrilin.ui.fragment.mine;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.TestServer;
import com.pelrilin.pelrilin.common.navigation.NavAttr;
import com.pelrilin.pelrilin.common.navigation.NavHostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class CouponListFragmentTest {

    /**
     * Walks the view tree depth-first in pre-order and returns the first RecyclerView it meets, or
     * null when there is none, so a screen with two lists yields the one that comes first.
     */
    static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findRecycler(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** the list of the screen once it shows this many rows */
    static RecyclerView list(NavHostActivity activity, int rows) {
        RecyclerView recyclerView = findRecycler(activity.getWindow().getDecorView());
        // Both counts must equal rows: the adapter count shows the data is in, and the child count
        // shows the rows are laid out, so getChildAt can be used by index.
        TestServer.waitFor(() -> recyclerView.getAdapter().getItemCount() == rows && recyclerView.getChildCount() == rows);
        return recyclerView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsMyCouponsSoonestToEndFirst() throws Exception {
        TestServer.login("13730000201");
        NavHostActivity activity = TestServer.open(new NavAttr.Builder().graphRes(R.navigation.nav_mine).navId(R.id.nav_coupon_List).build()).get();
        View first = list(activity, 3).getChildAt(0);
        assertEquals("满减优惠券", text(first, R.id.text1));
        assertEquals("￥30", text(first, R.id.text2));
        assertEquals("(满200元可用)", text(first, R.id.text3));
        // The expected date comes from a fixed epoch time in milliseconds, formatted with the same
        // pattern in the JVM's default time zone, so the check holds in any zone if the screen
        // also formats in the default zone.
        assertEquals("有效期至：" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1814371140000L)), text(first, R.id.text4));
        // list is called again only to reach the same RecyclerView; its third row is the coupon
        // that ends last.
        assertEquals("会员专享券", text(list(activity, 3).getChildAt(2), R.id.text1));
    }
}
