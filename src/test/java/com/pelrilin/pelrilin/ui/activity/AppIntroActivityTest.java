package com.pelrilin.pelrilin.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.pelrilin.pelrilin.TestServer;
import com.pelrilin.pelrilin.common.Utils.SharedUtils;
import com.pelrilin.pelrilin.common.Utils.UserCache;
import com.pelrilin.pelrilin.ui.activity.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppIntroActivityTest {

    /**
     * Walks the intro to 完成 and returns the class it starts next. A launch that finishes at once,
     * because the intro was already seen, skips the clicks.
     */
    private static String launch() {
        Activity intro = Robolectric.buildActivity(AppIntroActivity.class).setup().get();
        if (!intro.isFinishing()) {
            // Looked up by tag before paging, because the done button stays hidden until the last
            // page.
            View done = intro.getWindow().getDecorView().findViewWithTag("appintro_done");
            intro.getWindow().getDecorView().findViewWithTag("appintro_next").performClick();
            // Paging is animated, so the button turns visible only after the looper runs.
            TestServer.waitFor(() -> done.getVisibility() == View.VISIBLE);
            done.performClick();
        }
        assertTrue(intro.isFinishing());
        return shadowOf(intro).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theIntroShowsOnceThenOpensLoginOrHome() throws Exception {
        UserCache.getInstance().clearUser();
        // One looper pass lets clearUser finish before the intro chooses between login and home.
        TestServer.waitFor(() -> true);
        Activity intro = Robolectric.buildActivity(AppIntroActivity.class).setup().get();
        assertEquals(View.VISIBLE, intro.getWindow().getDecorView().findViewWithTag("appintro_pager").getVisibility());
        assertEquals(LoginActivity.class.getName(), launch());
        // Finishing the intro stores AppIntroShow in the no-clean store, and that flag is what
        // makes later launches skip it.
        assertEquals(true, SharedUtils.getNoClean().get("AppIntroShow", false));

        // a second launch skips the intro and goes the same way
        Activity second = Robolectric.buildActivity(AppIntroActivity.class).setup().get();
        assertTrue(second.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());

        TestServer.login("13900000301");
        // Once logged in, the same intro leads to MainActivity instead.
        assertEquals(MainActivity.class.getName(), launch());

        // 跳过 goes on as 完成 does
        SharedUtils.getNoClean().put("AppIntroShow", false);
        // With the flag reset, the intro shows again.
        Activity skipped = Robolectric.buildActivity(AppIntroActivity.class).setup().get();
        skipped.getWindow().getDecorView().findViewWithTag("appintro_skip").performClick();
        assertTrue(skipped.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(skipped).getNextStartedActivity().getComponent().getClassName());
        assertEquals(true, SharedUtils.getNoClean().get("AppIntroShow", false));
    }
}
