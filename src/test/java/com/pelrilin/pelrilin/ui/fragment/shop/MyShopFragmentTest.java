/*
 * Checks My shop against a seeded shop's data. It also checks that the wait indicator goes away
 * when the detail request is cut off or refused. The section helper joins a section row's title
 * with the first text of each of its lines, so one assert covers a whole section. Row 0 of My shop
 * holds the module grid and row 1 the shop header, and the sections follow from row 2.
 */
package com.pelrilin.pelrilin.ui.fragment.shop;

import static com.pelrilin.pelrilin.ui.fragment.shop.Shops.row;
import static com.pelrilin.pelrilin.ui.fragment.shop.Shops.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.TestServer;
import com.pelrilin.pelrilin.common.navigation.NavAttr;
import com.pelrilin.pelrilin.common.navigation.NavHostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyShopFragmentTest {

    /** the texts of the section at this position: its title and the first text of each of its lines */
    private static String section(RecyclerView list, int position, int lineText) {
        View row = row(list, position);
        ListView lines = row.findViewById(R.id.list_view);
        // The title comes first and each line adds a leading |: title T with lines A and B gives
        // T|A|B, and a section with no lines gives just T.
        StringBuilder texts = new StringBuilder(text(row, R.id.text1));
        for (int i = 0; i < lines.getAdapter().getCount(); i++) {
            texts.append("|").append(text(lines.getAdapter().getView(i, null, lines), lineText));
        }
        return texts.toString();
    }

    @Test
    public void myShopShowsTheTeachersShopFromTheServer() throws Exception {
        Shops.ownSeedShop("13760000001", "501");
        NavHostActivity activity = Shops.open(R.id.nav_my_shop);
        RecyclerView list = Shops.waitForScreen(activity, MyShopFragment.class).getRecyclerView();
        // The header fills once the shop's detail arrives, so the wait is on the teacher's name.
        TestServer.waitFor(() -> "张明远老师".equals(text(row(list, 1), R.id.user_name)));

        assertEquals("八字命理,起名择吉", text(row(list, 1), R.id.typeBest));
        // For this shop the grid in row 0 offers three modules.
        assertEquals(3, ((android.widget.GridView) row(list, 0).findViewById(R.id.gridView)).getAdapter().getCount());
        assertEquals("小编点评|分析细致，回复及时", section(list, 2, R.id.text1));
        assertEquals("服务项目编辑|八字详批|宝宝起名", section(list, 3, R.id.text1));
        // A service line's price is its text2, shown with two decimals and /次.
        assertEquals("298.00/次", text(((ListView) row(list, 3).findViewById(R.id.list_view)).getAdapter()
                .getView(0, null, row(list, 3).findViewById(R.id.list_view)), R.id.text2));
        assertEquals("注意事项|请提供准确的出生年月日时（注明公历或农历）及出生地。", section(list, 5, R.id.text1));
        assertEquals("超准案例|一位客户事业迷茫，经八字分析后调整方向转做教育行业，两年后事业稳定上升。"
                + "|为一对新手父母的宝宝起名，名字音律和谐、寓意深远，家人十分满意。", section(list, 6, R.id.text1));
        assertEquals("欢迎语|您好，我是张明远，很高兴为您解答周易问题。", section(list, 7, R.id.text1));
        // Question lines are read by text2, unlike the other sections.
        assertEquals("常见问题|如何预约咨询？|多久能收到回复？", section(list, 8, R.id.text2));
    }

    @Test
    public void theShopsDetailClosedOrRefusedEndsTheWait() throws Exception {
        Shops.ownSeedShop("13760000002", "502");
        // With the server's lock held, the screen is opened, paused, stopped and destroyed before
        // its detail request can be answered.
        synchronized (TestServer.get()) { // the screen is closed while its shop's detail is asked
            TestServer.open(new NavAttr.Builder().graphRes(R.navigation.nav_shop).navId(R.id.nav_my_shop).build())
                    .pause().stop().destroy();
        }
        // Half a second is let pass so the late answer can arrive after the screen has been
        // destroyed.
        long answered = System.currentTimeMillis() + 500;
        TestServer.waitFor(() -> System.currentTimeMillis() > answered);

        // A user without a shop gets the 您还没有开通店铺 toast, and the Please Wait! text must then leave
        // the window.
        TestServer.login("13760000003");
        NavHostActivity activity = Shops.open(R.id.nav_my_shop);
        TestServer.waitFor(() -> "您还没有开通店铺".equals(ShadowToast.getTextOfLatestToast()));
        TestServer.waitFor(() -> Shops.findText(activity.getWindow().getDecorView(), "Please Wait!") == null);
    }
}
