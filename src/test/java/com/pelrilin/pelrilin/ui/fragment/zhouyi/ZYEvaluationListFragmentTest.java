/*
 * Opens a teacher's page from seed data, follows the reviews section's more link, and checks the
 * full review list. The list must have four entries ordered newest first, and the first row must
 * show the expected name, text and formatted time. The page and section helpers come from the
 * detail test, and the screen lookup from the search test.
 */
package com.pelrilin.pelrilin.ui.fragment.zhouyi;

import static com.pelrilin.pelrilin.ui.fragment.zhouyi.ZhouyiDetailFragmentTest.openTeacher;
import static com.pelrilin.pelrilin.ui.fragment.zhouyi.ZhouyiDetailFragmentTest.section;
import static com.pelrilin.pelrilin.ui.fragment.zhouyi.ZhouyiSearchFragmentTest.current;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;


import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.TestServer;
import com.pelrilin.pelrilin.common.bean.Evaluation;
import com.pelrilin.pelrilin.common.navigation.NavHostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZYEvaluationListFragmentTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aTeachersReviewsListAllOfThemNewestFirst() {
        // No user logs in, so the reviews are read without a logged-in user. The server is only
        // obtained here.
        TestServer.get();
        NavHostActivity activity = openTeacher("501", "2001");
        // Section 5 is the reviews section. The wait holds until the list screen shows and its
        // adapter has all four reviews, one more than the three the page itself lists.
        section(activity.findViewById(R.id.recycler_view), 5).findViewById(R.id.more).performClick();
        TestServer.waitFor(() -> current(activity) instanceof ZYEvaluationListFragment
                && ((ZYEvaluationListFragment) current(activity)).getAdapter().getItemCount() == 4);
        ZYEvaluationListFragment reviews = (ZYEvaluationListFragment) current(activity);
        assertEquals("评论", ((TextView) reviews.getView().findViewById(R.id.toolbar_title)).getText().toString());
        List<String> names = new ArrayList<>();
        // Names are read from the adapter's data instead of the rows on screen, so reviews not yet
        // laid out are included.
        for (Object review : reviews.getAdapter().getData()) {
            names.add(((Evaluation) review).getMemberName());
        }
        assertEquals(Arrays.asList("孙**", "杨**", "韩**", "赵**"), names);
        View newest = reviews.getRecyclerView().getChildAt(0);
        assertEquals("孙**", text(newest, R.id.pj_name));
        assertEquals("珠子圆润，比图片颜色稍深一点。", text(newest, R.id.pj_text));
        // The expected time is built from fixed epoch milliseconds with the same pattern in the
        // default time zone, instead of being a fixed string.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1763436960000L)), text(newest, R.id.pj_date));
    }
}
