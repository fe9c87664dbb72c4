/*
 * Searches goods by keyword on the search screen and checks the rows. For type 1, a unique keyword
 * finds a single mall item whose click opens the goods detail. For type 2, the same screen lists
 * rooms, and a keyword shared by three rooms returns three rows.
 */
package com.pelrilin.pelrilin.ui.fragment.goods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.TestServer;
import com.pelrilin.pelrilin.common.navigation.NavAttr;
import com.pelrilin.pelrilin.common.navigation.NavHostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoodsSearchFragmentTest {

    /** the search screen as FunctionManage.toSearch(activity, type) opens it, after searching the keyword */
    private static RecyclerView search(NavHostActivity[] activity, String type, String keyword, int rows) {
        // Each call opens a fresh activity and overwrites index 0.
        activity[0] = TestServer.open(new NavAttr.Builder().graphRes(R.navigation.nav_goods).navId(R.id.nav_goods_search)
                .params(GoodsSearchFragment.param(type)).build()).get();
        ((EditText) activity[0].findViewById(R.id.edit_search)).setText(keyword);
        activity[0].findViewById(R.id.search).performClick();
        RecyclerView list = ((GoodsSearchFragment) activity[0].getCurrentFragment()).getRecyclerView();
        // A wrong row count never satisfies this wait.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
        return list;
    }

    @Test
    public void searchesTheMallsGoodsOrTheHotelsRoomsByKeyword() throws Exception {
        TestServer.login("13720000071");
        NavHostActivity[] activity = new NavHostActivity[1];
        RecyclerView goods = search(activity, "1", "茶饼", 1);
        assertEquals("勐海普洱熟茶饼", GoodsDetialFragmentTest.text(goods.getChildAt(0), R.id.text1));
        // The price text carries its unit after the slash.
        assertEquals("￥198.00/饼", GoodsDetialFragmentTest.text(goods.getChildAt(0), R.id.text3));
        goods.getChildAt(0).performClick();
        NavAttr detail = shadowOf(activity[0]).getNextStartedActivity().getParcelableExtra("NavAttr");
        assertEquals(R.id.nav_goods_detial, detail.getNavId());
        // The goods id reaches the detail screen under the key goods_id.
        assertEquals("115", detail.getParams().getString("goods_id"));

        // The second search overwrites activity[0]; the first screen is no longer used.
        RecyclerView hotels = search(activity, "2", "套房", 3);
        assertEquals("乾坤主题套房", GoodsDetialFragmentTest.text(hotels.getChildAt(0), R.id.text1));
        // The first room row shows its nightly price.
        assertEquals("￥888.00/晚", GoodsDetialFragmentTest.text(hotels.getChildAt(0), R.id.text3));
    }
}
