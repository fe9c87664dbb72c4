/*
 * Follows the more link on a goods detail row to the full review list. The test builds that screen
 * from the recorded intent and checks that both reviews of goods 113 appear newest first, with
 * their names, text and star ratings.
 */
package com.pelrilin.pelrilin.ui.fragment.goods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.TestServer;
import com.pelrilin.pelrilin.common.navigation.NavHostActivity;
import com.pelrilin.pelrilin.common.view.ViewStar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoodsEvaluationListFragmentTest {

    @Test
    public void moreOnTheGoodsPageListsAllItsReviewsNewestFirst() throws Exception {
        TestServer.login("13720000051");
        // openDetail and detailRow come from GoodsDetialFragmentTest; the title count 2 must match
        // the rows the list shows below.
        NavHostActivity goods = GoodsDetialFragmentTest.openDetail("113");
        View row = GoodsDetialFragmentTest.detailRow(goods, "武夷山大红袍");
        assertEquals("商品评价(2)", GoodsDetialFragmentTest.text(row, R.id.pingjia_title));
        row.findViewById(R.id.more).performClick();
        // The click only records the intent, so the list screen is built from it next.
        Intent toReviews = shadowOf(goods).getNextStartedActivity();

        NavHostActivity activity = Robolectric.buildActivity(NavHostActivity.class, toReviews).setup().get();
        RecyclerView list = ((GoodsEvaluationListFragment) activity.getCurrentFragment()).getRecyclerView();
        // Waits for both rows to be laid out, since the checks read child views.
        TestServer.waitFor(() -> list.getChildCount() == 2);
        View newest = list.getChildAt(0);
        assertEquals("褚**", GoodsDetialFragmentTest.text(newest, R.id.pj_name));
        assertEquals("火功略重，放一段时间更好喝。", GoodsDetialFragmentTest.text(newest, R.id.pj_text));
        // The ViewStar rating is compared exactly, with a zero delta, against the stored score.
        assertEquals(4f, ((ViewStar) newest.findViewById(R.id.ViewStar)).getRating(), 0f);
        assertEquals("冯**", GoodsDetialFragmentTest.text(list.getChildAt(1), R.id.pj_name));
        // The older review's name and score are read from row 1.
        assertEquals(5f, ((ViewStar) list.getChildAt(1).findViewById(R.id.ViewStar)).getRating(), 0f);
    }
}
