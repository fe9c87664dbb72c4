/*
 * Checks the mall tab of MainActivity against TestServer. Goods are seeded through GoodsEndpoints,
 * and the tab's HomeShopFragment is found among the activity's fragments. Each goods type gets a
 * tab whose HomeShopItemFragment lists that type's goods. The test reads labels and prices from
 * the first book row and pulls the tea list past its end to load the next page. It then follows a
 * tap on a row and a tap on search to the NavAttr carried by each started intent.
 */
package com.pelrilin.pelrilin.ui.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.TestServer;
import com.pelrilin.pelrilin.common.Utils.MyCacheUtils;
import com.pelrilin.pelrilin.common.navigation.NavAttr;
import com.pelrilin.pelrilin.ui.activity.MainActivity;
import com.pelrilin.server.GoodsEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeShopFragmentTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theMallHasATabPerGoodsTypeAndPagesEachTypesGoodsTwentyAtATime() throws Exception {
        // 20 more teas make the 茶叶 tab two pages long
        for (int i = 1; i <= 20; i++) {
            GoodsEndpoints.addGoods(TestServer.get(), "14", String.format("翻页样品%02d", i), "9.90");
        }
        // Asking for 100 rows on page 1 returns every tea at once, the 20 seeded ones included, so
        // teas is the count the list must reach. With twenty goods per page, the first page shows
        // 20 and the pull below brings the rest.
        int teas = TestServer.call("goods/queryGoodsPage", "type", "14", "page", "1", "rows", "100").getJSONArray("res").size();
        TestServer.login("13720000001");
        MyCacheUtils.getNoClean().put("toast_yhxy", "1");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // The mall tab is chosen before this wait, so its fragment is in the manager by the time
        // the loop looks.
        TestServer.waitFor(() -> true);
        HomeShopFragment mall = null;
        // Should the manager hold more than one HomeShopFragment, the last one is kept.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeShopFragment) {
                mall = (HomeShopFragment) fragment;
            }
        }
        TabLayout types = mall.getView().findViewById(R.id.tabLayout);
        // The tabs appear only after the goods types arrive, so their count is awaited before any
        // label is read.
        TestServer.waitFor(() -> types.getTabCount() == 4);
        String[] labels = {"书籍", "文玩", "香薰", "茶叶"};
        for (int i = 0; i < 4; i++) {
            assertEquals(labels[i], types.getTabAt(i).getText().toString());
        }

        List<Fragment> tabs = mall.getChildFragmentManager().getFragments();
        HomeShopItemFragment books = (HomeShopItemFragment) tabs.get(0);
        // The child count is awaited too, because getChildAt(0) returns null until rows are laid
        // out.
        TestServer.waitFor(() -> books.getAdapter().getItemCount() == 4 && books.getRecyclerView().getChildCount() > 0);
        View first = books.getRecyclerView().getChildAt(0);
        assertEquals("《道德经》注译本（线装）", text(first, R.id.text1));
        assertEquals("￥68.00/本", text(first, R.id.text3));
        assertEquals("￥58.00/本", text(first, R.id.text4));

        HomeShopItemFragment tea = (HomeShopItemFragment) tabs.get(3);
        TestServer.waitFor(() -> tea.getAdapter().getItemCount() == 20);
        // pulling past the end of the list loads the next page
        tea.getRefreshView().onNestedScroll(tea.getRecyclerView(), 0, 0, 0, 50, 0, new int[2]);
        // The refresh view reads a nested scroll that leaves 50 px downward unconsumed as that
        // pull; the count then grows from the first page's 20 to teas.
        TestServer.waitFor(() -> tea.getAdapter().getItemCount() == teas);

        // The started intent is taken right after each click with no wait, so the row and the
        // search button start their screens at once.
        first.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        NavAttr navAttr = detail.getParcelableExtra("NavAttr");
        assertEquals(R.id.nav_goods_detial, navAttr.getNavId());
        assertEquals("101", navAttr.getParams().getString("goods_id"));

        mall.getView().findViewById(R.id.search).performClick();
        navAttr = shadowOf(activity).getNextStartedActivity().getParcelableExtra("NavAttr");
        assertEquals(R.id.nav_goods_search, navAttr.getNavId());
        assertEquals("1", navAttr.getParams().getString("type"));
    }
}
