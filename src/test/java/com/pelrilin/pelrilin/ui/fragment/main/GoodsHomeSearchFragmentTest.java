/*
 * Robolectric test of the search screen reached from the home tab's search button. It logs in
 * through TestServer, starts MainActivity, taps search, and follows the NavAttr in the started
 * intent into a NavHostActivity. From there it locates the GoodsHomeSearchFragment with the
 * recursive find helper. It checks that an empty keyword gives a toast, and that a keyword fills
 * first the teacher tab's list and then, after paging over, the goods tab's list.
 */
package com.pelrilin.pelrilin.ui.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.TestServer;
import com.pelrilin.pelrilin.common.Utils.MyCacheUtils;
import com.pelrilin.pelrilin.common.navigation.NavAttr;
import com.pelrilin.pelrilin.common.navigation.NavHostActivity;
import com.pelrilin.pelrilin.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GoodsHomeSearchFragmentTest {

    /**
     * Searches depth-first: each fragment of the manager is checked, then its child manager is
     * searched before moving on to the next sibling. It returns null when nothing at any depth
     * matches, so a caller that dereferences the result fails with a NullPointerException rather
     * than an assertion.
     */
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T found = find(fragment.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String firstName(RecyclerView list) {
        // 0x40000000 is MeasureSpec.EXACTLY's mode bit, so this measures the list at exactly 1080
        // by 4000 pixels. Without this measure and layout pass the RecyclerView has no laid-out
        // children and findViewHolderForAdapterPosition(0) gives null.
        list.measure(1080 | 0x40000000, 4000 | 0x40000000);
        list.layout(0, 0, 1080, 4000);
        // Assumes row 0 is laid out and its item layout holds a TextView with id text1.
        return ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text1)).getText().toString();
    }

    @Test
    public void aKeywordListsMatchingTeachersAndGoodsAndAnEmptyOneIsRefused() throws Exception {
        TestServer.login("13710000101");
        // Stores the same cache flag that HomeMainFragmentTest.open() stores before building
        // MainActivity.
        MyCacheUtils.getNoClean().put("toast_yhxy", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs main-looper tasks for 600 ms of simulated time so work posted during startup has
        // run before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Drains intents started during startup, so the next read after the click returns the one
        // the search button started.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // started earlier
        }
        main.findViewById(R.id.search).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NavHostActivity.class.getName(), intent.getComponent().getClassName());
        NavAttr navAttr = intent.getParcelableExtra("NavAttr");
        NavHostActivity activity = TestServer.open(navAttr).get();

        // Found through find, which also walks child managers, so the fragment is located however
        // deeply the host nests it.
        GoodsHomeSearchFragment<?> search = find(activity.getSupportFragmentManager(), GoodsHomeSearchFragment.class);
        TabLayout tabs = search.findViewById(R.id.tabLayout);
        assertEquals("老师", tabs.getTabAt(0).getText().toString());
        assertEquals("商品", tabs.getTabAt(1).getText().toString());

        EditText edit = search.findViewById(R.id.edit1);
        // An empty keyword with the IME search action must be refused with a toast; waitFor polls
        // until one has been shown.
        edit.setText("");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestServer.waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());

        edit.setText("易");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView teachers = find(search.getChildFragmentManager(), HomeSearchTeacherItemFragment.class).getRecyclerView();
        // The item count is polled until the search reply fills the list, and then it must be
        // exactly one.
        TestServer.waitFor(() -> teachers.getAdapter().getItemCount() > 0);
        assertEquals(1, teachers.getAdapter().getItemCount());
        assertEquals("张明远老师", firstName(teachers));

        // the other tab searches the same keyword
        ((ViewPager) search.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Looked up only after the pager switch, from the search fragment's child manager.
        RecyclerView goods = find(search.getChildFragmentManager(), HomeSearchGoodsItemFragment.class).getRecyclerView();
        TestServer.waitFor(() -> goods.getAdapter().getItemCount() > 0);
        assertEquals(1, goods.getAdapter().getItemCount());
        assertEquals("《周易》全本全注全译", firstName(goods));
        // The tab follows the pager change without any tab being clicked.
        assertTrue(tabs.getTabAt(1).isSelected());
    }
}
