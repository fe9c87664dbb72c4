/*
 * Checks the collected-shops screen against the test server. The user collects shops 501 and 502
 * through the server's API with collect type 2, then opens the list from the collection navigation
 * graph. The test checks the row order and the screen a row click starts. It then deletes a row
 * and confirms the removal both in the adapter and in the server's own list.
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
import com.pelrilin.pelrilin.common.navigation.NavAttr;
import com.pelrilin.pelrilin.common.navigation.NavHostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollectionShopsFragmentTest {

    /**
     * Reads a row's shop_title text; the cast fails if that id is not a TextView in the row.
     */
    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.shop_title)).getText().toString();
    }

    @Test
    public void listsCollectedShopsOpensTheTeacherAndDeletesOne() throws Exception {
        TestServer.login("13720000201");
        TestServer.call("collect/addCollect", "collectType", "2", "collectId", "501");
        TestServer.call("collect/addCollect", "collectType", "2", "collectId", "502");
        NavHostActivity activity = TestServer.open(new NavAttr.Builder().graphRes(R.navigation.nav_colleciton)
                .navId(R.id.nav_colleciton_shops).build()).get();
        RecyclerView list = ((CollectionShopsFragment) activity.getCurrentFragment()).getRecyclerView();
        // Waits for laid-out children, not just adapter items, because getChildAt below reads
        // views that have been laid out.
        TestServer.waitFor(() -> list.getChildCount() == 2);
        assertEquals("李静书老师", title(list.getChildAt(0)));
        // Kept so that, after the first row is deleted, the test can check that the remaining row
        // is this one.
        String other = title(list.getChildAt(1));

        list.getChildAt(0).performClick();
        // The click starts a new activity, which Robolectric records and does not launch; its
        // NavAttr extra holds the target and its parameters.
        NavAttr teacher = shadowOf(activity).getNextStartedActivity().getParcelableExtra("NavAttr");
        assertEquals(R.id.nav_zhouyi_detail, teacher.getNavId());
        // The first row is shop 502, the later of the two collects; 2002 is the member id the
        // server pairs with it.
        assertEquals("502", teacher.getParams().getString("id"));
        assertEquals("2002", teacher.getParams().getString("memberId"));

        list.getChildAt(0).findViewById(R.id.delete).performClick();
        // Waits on the adapter first and then on the laid-out rows, since the layout follows the
        // data change.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 1);
        TestServer.waitFor(() -> list.getChildCount() == 1);
        assertEquals(other, title(list.getChildAt(0)));
        JSONArray left = TestServer.call("collect/collectList", "collectType", "2", "page", "1", "rows", "20")
                .getJSONObject("res").getJSONArray("data");
        // Only 501 is left on the server, so the delete removed 502, the first row.
        assertEquals(1, left.size());
        assertEquals("501", left.getJSONObject(0).getString("collectId"));
    }
}
