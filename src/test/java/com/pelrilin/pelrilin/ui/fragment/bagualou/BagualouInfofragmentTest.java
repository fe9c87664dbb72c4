/*
 * Opens the venue intro destination the way the app does: a NavAttr goes to
 * NavigationUtils.toNavigation from a plain activity, and the started intent is replayed into a
 * NavHostActivity. Checks that the title and text params reach the toolbar and the body, and that
 * pressing back on this first destination finishes the activity.
 */
package com.pelrilin.pelrilin.ui.fragment.bagualou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Utils.NavigationUtils;
import com.pelrilin.pelrilin.common.navigation.NavAttr;
import com.pelrilin.pelrilin.common.navigation.NavHostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BagualouInfofragmentTest {

    @Test
    public void venueIntroShowsTitleAndTextAndBackFromFirstScreenFinishes() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationUtils.toNavigation(from, new NavAttr.Builder()
                .graphRes(R.navigation.nav_bgl)
                .navId(R.id.nav_bgl_info)
                .params(BagualouInfofragment.param("八卦楼简介", "八卦楼始建于明代。"))
                .build());
        NavHostActivity activity = Robolectric.buildActivity(NavHostActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // Idles the main looper so posted navigation work runs before the views are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("八卦楼简介", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("八卦楼始建于明代。", ((TextView) activity.findViewById(R.id.text1)).getText().toString());

        // The start destination has nothing to pop, so back finishes the activity.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
