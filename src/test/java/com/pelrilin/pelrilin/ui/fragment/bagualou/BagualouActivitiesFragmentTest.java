/*
 * Opens the venue page with BagualouHomefragmentTest's shared helper, taps through to the
 * activities list, and checks the row count, newest-first order and row text. It also checks that
 * a row tap starts WebViewActivity with that row's title and page URL. current(...) reads the
 * destination shown inside the host's first fragment.
 */
package com.pelrilin.pelrilin.ui.fragment.bagualou;

import static com.pelrilin.pelrilin.ui.fragment.bagualou.BagualouHomefragmentTest.findText;
import static com.pelrilin.pelrilin.ui.fragment.bagualou.BagualouHomefragmentTest.openVenue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.TestServer;
import com.pelrilin.pelrilin.common.bean.WebAttr;
import com.pelrilin.pelrilin.common.navigation.NavHostActivity;
import com.pelrilin.pelrilin.ui.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BagualouActivitiesFragmentTest {

    @Test
    public void theVenuesActivitiesListNewestFirstAndOpenInTheWebView() {
        NavHostActivity activity = openVenue();
        activity.findViewById(R.id.ll7).performClick();
        // Waits both for the switch to the activities destination and for rows to be laid out,
        // because getChildCount counts only attached row views.
        TestServer.waitFor(() -> current(activity) instanceof BagualouActivitiesFragment
                && ((BagualouActivitiesFragment) current(activity)).getRecyclerView().getChildCount() > 0);
        BagualouActivitiesFragment activities = (BagualouActivitiesFragment) current(activity);
        assertEquals(4, activities.getAdapter().getItemCount());
        assertNotNull(findText(activities.getView(), "活动咨询，联系客服"));

        RecyclerView list = activities.getRecyclerView();
        View newest = list.getChildAt(0);
        assertEquals("冬至祭祖与包饺子民俗体验", ((TextView) newest.findViewById(R.id.text1)).getText().toString());
        String line = ((TextView) newest.findViewById(R.id.text2)).getText().toString();
        // The relative time depends on the clock, so it is matched by pattern: a number, then a
        // minute, hour, day, month or year unit, then the word for ago.
        assertTrue(line, line.matches("八卦楼  1048访问  \\d+(分钟|小时|天|个月|年)前"));

        newest.performClick();
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        WebAttr page = web.getParcelableExtra("WebAttr");
        assertEquals("冬至祭祖与包饺子民俗体验", page.getTitle());
        assertEquals("https://api.shop.example/bagua/activity.html?id=851", page.getUrl());
    }

    private static Fragment current(NavHostActivity activity) {
        // The activity's first fragment is the navigation host, and its primary navigation
        // fragment is the current destination. get(0) throws if no fragment is attached yet.
        return activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getPrimaryNavigationFragment();
    }
}
