/*
 * Checks the hotel home screen: its tabs come from the server's hotel types, each tab's page lists
 * that type's hotels, and a click on a hotel opens the hotel detail with the hotel's id.
 */
package com.pelrilin.pelrilin.ui.fragment.hotelReservation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.TestServer;
import com.pelrilin.pelrilin.common.navigation.NavAttr;
import com.pelrilin.pelrilin.common.navigation.NavHostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeHotelFragmentTest {

    /**
     * Collects the text1 of laid-out rows only, so unbound rows are not included.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.text1)).getText().toString());
        }
        return names;
    }

    @Test
    public void hotelTypesAreTabsEachListingItsHotelsWhichOpenTheGoodsDetail() {
        // Touches the server before opening the screen; this test runs without logging in.
        TestServer.get();
        // as FunctionManage.toHotel opens it, from the venue's 酒店预订
        NavHostActivity activity = TestServer.open(new NavAttr.Builder().graphRes(R.navigation.nav_hotel)
                .navId(R.id.nav_hotel_home).build()).get();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        // The tab count is known only after the server answers, so it is polled.
        TestServer.waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("客房", tabs.getTabAt(0).getText().toString());
        assertEquals("禅修院落", tabs.getTabAt(2).getText().toString());

        ViewPager pager = activity.findViewById(R.id.viewPager);
        tabs.getTabAt(1).select();
        // instantiateItem returns the fragment the pager adapter holds for page 1, the tab just
        // selected.
        HomeHotelItemFragment suites = (HomeHotelItemFragment) pager.getAdapter().instantiateItem(pager, 1);
        RecyclerView list = suites.getRecyclerView();
        // Waits for a row to exist before names(list).get(0), which would fail on an empty list.
        TestServer.waitFor(() -> list.getChildCount() > 0 && names(list).get(0).equals("乾坤主题套房"));
        // The adapter count covers all three hotels, including rows not yet laid out.
        assertEquals(3, suites.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("￥888.00/晚", ((TextView) first.findViewById(R.id.text3)).getText().toString());
        // text3 and text4 hold the two nightly prices of the first row.
        assertEquals("￥798.00/晚", ((TextView) first.findViewById(R.id.text4)).getText().toString());

        first.performClick();
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        NavAttr detail = shadowOf(activity).getNextStartedActivity().getParcelableExtra("NavAttr");
        // The click stays in the hotel graph and opens hotel detail for hotel 204.
        assertEquals(R.navigation.nav_hotel, detail.getGraphRes());
        assertEquals(R.id.nav_hotel_detail, detail.getNavId());
        assertEquals("204", detail.getParams().getString("goods_id"));
    }
}
