/*
 * Tests the zhouyi category home screen. For one category it checks the type tabs, each tab's
 * teacher list, the sort menu, and the filter drawer's sex, price and speciality filters. A second
 * test recreates the activity and checks that no fragments are duplicated. Each tab is a
 * ZhouyiHomeItemFragment taken from the pager's adapter, and its list lives in a
 * ZhouyiRefeshFragment child. waitForList polls until that list shows exactly the expected names
 * in order. findText is also used by the detail test.
 */
package com.pelrilin.pelrilin.ui.fragment.zhouyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.TestServer;
import com.pelrilin.pelrilin.common.navigation.NavAttr;
import com.pelrilin.pelrilin.common.navigation.NavFragment;
import com.pelrilin.pelrilin.common.navigation.NavHostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZhouyiHomeFragmentTest {

    /**
     * Searches depth-first for a shown TextView whose text equals the string and returns the first
     * match in child order. Hidden views are skipped, so a closed menu or drawer does not count.
     */
    static View findText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** the teachers' names the list shows, top to bottom */
    static List<String> names(RecyclerView list) {
        // Only attached children are read, so the result is the rows laid out on screen, not the
        // adapter's full data.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.text1)).getText().toString());
        }
        return names;
    }

    private static ZhouyiHomeItemFragment tab(ViewPager pager, int index) {
        // With the androidx fragment pager adapters, instantiateItem gives back the fragment
        // already added at that index, so this reaches the live tab.
        return (ZhouyiHomeItemFragment) pager.getAdapter().instantiateItem(pager, index);
    }

    /**
     * Returns null until the tab has added its list child, which waitForList treats as not ready
     * yet.
     */
    private static RecyclerView listOf(ZhouyiHomeItemFragment tab) {
        for (Fragment child : tab.getChildFragmentManager().getFragments()) {
            if (child instanceof ZhouyiRefeshFragment) {
                return ((ZhouyiRefeshFragment) child).getRecyclerView();
            }
        }
        return null;
    }

    private static void waitForList(ZhouyiHomeItemFragment tab, String... names) {
        // The names are compared in order, so the wait also checks sorting, and a list with extra
        // or missing teachers keeps the wait going.
        TestServer.waitFor(() -> listOf(tab) != null && names(listOf(tab)).equals(Arrays.asList(names)));
    }

    @Test
    public void aCategoryShowsItsTypesAsTabsAndTheFiltersNarrowTheList() {
        // No user logs in. The screen takes its params from ZhouyiHomeFragment.param.
        TestServer.get();
        // 中医养生 from the home page, as FunctionManage.toZhongyi opens it
        NavHostActivity activity = TestServer.open(new NavAttr.Builder().graphRes(R.navigation.nav_zhouyi)
                .navId(R.id.nav_zhouyi_home).params(ZhouyiHomeFragment.param("10003", "中医养生")).build()).get();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        // Five tabs are expected: 全部 first, then one per type.
        TestServer.waitFor(() -> tabs.getTabCount() == 5);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        assertEquals(Arrays.asList("全部", "中医调理", "针灸推拿", "食疗养生", "经络艾灸"), titles);

        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Tab 0 is 全部, which lists both teachers in default order.
        ZhouyiHomeItemFragment all = tab(pager, 0);
        waitForList(all, "孙济仁老师", "刘素心老师");
        RecyclerView list = listOf(all);
        // The first row shows the price in text5 and the review count in text7.
        View first = list.getChildAt(0);
        assertEquals("￥128.00", ((TextView) first.findViewById(R.id.text5)).getText().toString());
        assertEquals("5条评价", ((TextView) first.findViewById(R.id.text7)).getText().toString());

        // a type's tab lists only its teachers
        tabs.getTabAt(1).select();
        // Selecting tab 1 has the pager create that tab, which lists only the teacher of that
        // type.
        waitForList(tab(pager, 1), "孙济仁老师");

        // sorted by price, cheapest first
        tabs.getTabAt(0).select();
        // The sort menu opens from its 默认排序 label, and the wait holds until its options are shown.
        findText(all.getView(), "默认排序").performClick();
        TestServer.waitFor(() -> findText(all.getView(), "价格升序") != null);
        View row = findText(all.getView(), "价格升序");
        // The option's text view may sit inside a row layout, so the loop climbs parents until it
        // reaches the ListView's direct child. performItemClick needs that row and its position.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView sort = (ListView) row.getParent();
        sort.performItemClick(row, sort.getPositionForView(row), 0);
        // Price ascending reverses the default order, so the cheaper teacher comes first.
        waitForList(all, "刘素心老师", "孙济仁老师");

        // the filter drawer: women only, then a price range, then reset
        all.getView().findViewById(R.id.filter_view).performClick();
        // The drawer belongs to the tab's own view, and on the 全部 tab it offers four specialities.
        DrawerLayout drawer = all.getView().findViewById(R.id.drawerLayout);
        // the 全部 tab's drawer offers the category's specialities
        ViewGroup specialities = drawer.findViewById(R.id.scly).findViewById(R.id.float_layout);
        TestServer.waitFor(() -> specialities.getChildCount() == 4);
        ((RadioButton) drawer.findViewById(R.id.radiobutton3)).setChecked(true);
        // submit1 applies the drawer's choices, leaving one teacher.
        drawer.findViewById(R.id.submit1).performClick();
        waitForList(all, "刘素心老师");

        all.getView().findViewById(R.id.filter_view).performClick();
        // Reset must bring the sex choice back to radiobutton1. The 100 to 200 range then keeps
        // only the teacher whose ￥128.00 was shown earlier.
        drawer.findViewById(R.id.reset).performClick();
        assertTrue(((RadioButton) drawer.findViewById(R.id.radiobutton1)).isChecked());
        ((EditText) drawer.findViewById(R.id.edit1)).setText("100");
        ((EditText) drawer.findViewById(R.id.edit2)).setText("200");
        drawer.findViewById(R.id.submit1).performClick();
        waitForList(all, "孙济仁老师");

        // a chosen speciality narrows it too; reset clears sex and price again
        all.getView().findViewById(R.id.filter_view).performClick();
        drawer.findViewById(R.id.reset).performClick();
        // Reset also empties the price fields, so only the speciality narrows the next list.
        assertEquals("", ((EditText) drawer.findViewById(R.id.edit1)).getText().toString());
        // Child 1 of the speciality layout is the 针灸推拿 option, and tapping it chooses that
        // speciality.
        specialities.getChildAt(1).performClick();
        assertEquals("针灸推拿", ((TextView) specialities.getChildAt(1)).getText().toString());
        drawer.findViewById(R.id.submit1).performClick();
        waitForList(all, "刘素心老师");
    }

    /**
     * Counts the fragments that are instances of the given class, which is used below to spot
     * duplicates after recreation.
     */
    private static long count(List<Fragment> fragments, Class<?> type) {
        return fragments.stream().filter(type::isInstance).count();
    }

    @Test
    public void aRecreatedScreenKeepsOneNavigationHostAndOneListPerTab() {
        TestServer.get();
        ActivityController<NavHostActivity> controller = TestServer.open(new NavAttr.Builder().graphRes(R.navigation.nav_zhouyi)
                .navId(R.id.nav_zhouyi_home).params(ZhouyiHomeFragment.param("10003", "中医养生")).build());
        TestServer.waitFor(() -> ((TabLayout) controller.get().findViewById(R.id.tabLayout)).getTabCount() == 5);
        waitForList(tab(controller.get().findViewById(R.id.viewPager), 0), "孙济仁老师", "刘素心老师");

        // recreate destroys and rebuilds the activity, and the fragments are restored from saved
        // state. There must still be one NavFragment in the activity and one list fragment in the
        // first tab.
        controller.recreate();
        NavHostActivity activity = controller.get();
        TestServer.waitFor(() -> ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabCount() == 5);
        assertEquals(1, count(activity.getSupportFragmentManager().getFragments(), NavFragment.class));
        ZhouyiHomeItemFragment all = tab(activity.findViewById(R.id.viewPager), 0);
        // The wait lets the restored tab create its view and children before they are counted.
        TestServer.waitFor(() -> all.getView() != null);
        assertEquals(1, count(all.getChildFragmentManager().getFragments(), ZhouyiRefeshFragment.class));
    }
}
