/*
 * Tests the teacher search reached from the Zhouyi home screen. It opens the home destination of
 * the Zhouyi graph through TestServer and taps search. It enters a keyword, checks that a single
 * result row appears with its subtitle, and then opens that teacher's page. Each step waits on a
 * condition, because the screen change and the results come after the click rather than during it.
 */
package com.pelrilin.pelrilin.ui.fragment.zhouyi;

import static com.pelrilin.pelrilin.ui.fragment.zhouyi.ZhouyiHomeFragmentTest.names;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.TestServer;
import com.pelrilin.pelrilin.common.navigation.NavAttr;
import com.pelrilin.pelrilin.common.navigation.NavHostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ZhouyiSearchFragmentTest {

    /** the screen the navigation graph shows now */
    static Fragment current(NavHostActivity activity) {
        // Takes the first fragment of the activity to be the navigation host and returns its
        // primary navigation fragment, which is the destination on screen; with no fragments,
        // get(0) throws.
        return activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @Test
    public void searchesTeachersByKeywordAndOpensOne() {
        TestServer.get();
        NavHostActivity activity = TestServer.open(new NavAttr.Builder().graphRes(R.navigation.nav_zhouyi)
                .navId(R.id.nav_zhouyi_home).params(ZhouyiHomeFragment.param("10001", "周易命理")).build()).get();
        activity.findViewById(R.id.search).performClick();
        // Both checks are needed: the cast below needs the search fragment, and findViewById needs
        // its view to be created.
        TestServer.waitFor(() -> current(activity) instanceof ZhouyiSearchFragment && current(activity).getView() != null);
        ZhouyiSearchFragment search = (ZhouyiSearchFragment) current(activity);

        // the search covers every category: 风水 finds the feng shui teacher
        ((EditText) search.getView().findViewById(R.id.edit_search)).setText("风水");
        search.getView().findViewById(R.id.search).performClick();
        RecyclerView list = search.getRecyclerView();
        // Matches the list exactly, so an extra or missing row keeps the wait from succeeding.
        TestServer.waitFor(() -> names(list).equals(Arrays.asList("王守一老师")));
        assertEquals("风水师 · 从业20年", ((TextView) list.getChildAt(0).findViewById(R.id.text2)).getText().toString());

        list.getChildAt(0).performClick();
        // The detail page counts as open only once its footer exists and the toolbar title shows
        // the tapped teacher's name.
        TestServer.waitFor(() -> activity.findViewById(R.id.footer) != null
                && "王守一老师".equals(((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString()));
    }
}
