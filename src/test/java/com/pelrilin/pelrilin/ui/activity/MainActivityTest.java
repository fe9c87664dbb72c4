/*
 * Drives MainActivity under Robolectric after a real login against TestServer. It covers the four
 * tabs and their colours, the agreement dialog that is shown until accepted, the notification
 * prompt, a forced IM logout and the double-back exit. Each test logs in with its own phone
 * number. Tests about other screens store "1" under toast_yhxy first, so that the delayed dialog
 * they meet is not the agreement.
 */
package com.pelrilin.pelrilin.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.pelrilin.pelrilin.MyApp;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.TestServer;
import com.pelrilin.pelrilin.common.Utils.MyCacheUtils;
import com.pelrilin.pelrilin.common.view.viewPage.ViewPage;
import com.pelrilin.pelrilin.ui.activity.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import io.rong.imlib.RongIMClient;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Idles 600 ms of main-looper time, past the half-second delay, so the delayed dialog is
     * already showing when the test looks for it.
     */
    private static MainActivity open() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the agreement or the notification prompt comes half a second after the start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return activity;
    }

    /**
     * Identifies the agreement by its content: the DialogFragment whose dialog holds a webview.
     * Gives null when no such dialog is up, which the accepted case uses to show it is not asked
     * again.
     */
    private static DialogFragment agreement(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().findViewById(R.id.webview) != null) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first TextView with exactly this text that isShown, so a view
     * hidden by itself or by an ancestor does not match.
     */
    private static View findText(View root, String text) {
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

    @Test
    public void fourTabsShowTheirPagesAndMarkTheChosenOne() throws Exception {
        TestServer.login("13900000401");
        MainActivity activity = open();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(4, tabs.getTabCount());
        String[] names = {"首页", "商城", "资讯", "我的"};
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.text1)).getText().toString());
        }
        tabs.getTabAt(3).select();
        // waitFor(() -> true) runs exactly one 20 ms main-looper frame, enough for the tab
        // selection to reach the pager.
        TestServer.waitFor(() -> true);
        assertEquals(3, ((ViewPage) activity.findViewById(R.id.view_pager)).getCurrentItem());
        TextView mine = tabs.getTabAt(3).getCustomView().findViewById(R.id.text1);
        TextView home = tabs.getTabAt(0).getCustomView().findViewById(R.id.text1);
        // Colours are compared as whole ARGB ints, alpha FF included, so the chosen tab and an
        // unchosen tab must match these exact values.
        assertEquals(0xFFA33737, mine.getCurrentTextColor());
        assertEquals(0xFF8A8080, home.getCurrentTextColor());
    }

    @Test
    public void theAgreementIsAskedUntilAcceptedAndDecliningEndsTheApp() throws Exception {
        TestServer.login("13900000411");
        MainActivity declined = open();
        DialogFragment dialog = agreement(declined);
        assertNotNull(dialog);
        // A click on text2 declines, and declining shows up as the activity finishing.
        dialog.getDialog().findViewById(R.id.text2).performClick();
        assertTrue(declined.isFinishing());

        MainActivity accepted = open();
        agreement(accepted).getDialog().findViewById(R.id.text1).performClick();
        TestServer.waitFor(() -> true);
        // Accepting stores "1" under toast_yhxy in the no-clean cache, and a third start then
        // shows no agreement dialog.
        assertEquals("1", MyCacheUtils.getNoClean().getAsString("toast_yhxy"));
        assertNull(agreement(open()));
    }

    @Test
    public void theNotificationPromptShowsWhenNotificationsAreOff() throws Exception {
        TestServer.login("13900000421");
        MyCacheUtils.getNoClean().put("toast_yhxy", "1");
        NotificationManager notifications = (NotificationManager) MyApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications reported off and the agreement already accepted, the prompt appears
        // and is found by its button text.
        shadowOf(notifications).setNotificationsEnabled(false);
        MainActivity activity = open();
        assertNotNull(findText(activity.getWindow().getDecorView(), "去开启"));
    }

    @Test
    public void beingKickedOfflineAsksToLogInAgainAndLogsOut() throws Exception {
        TestServer.login("13900000431");
        MyCacheUtils.getNoClean().put("toast_yhxy", "1");
        MainActivity activity = open();
        // Simulates the IM server kicking this client off; the dialog arrives later, so the test
        // waits until its button text appears.
        RongIMClient.getInstance().kickOffline();
        TestServer.waitFor(() -> findText(activity.getWindow().getDecorView(), "重新登录") != null);
        findText(activity.getWindow().getDecorView(), "重新登录").performClick();
        TestServer.waitFor(() -> true);
        assertNull(com.pelrilin.pelrilin.common.Utils.UserCache.getInstance().getUser());
        // The login screen's start is read from the application's shadow, not from the activity's.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(MyApp.getInstance()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backTwiceWithinTwoSecondsExitsOnceOnlyHints() throws Exception {
        TestServer.login("13900000441");
        MyCacheUtils.getNoClean().put("toast_yhxy", "1");
        MainActivity activity = open();
        // The first back press only toasts the hint. The second press, sent without advancing the
        // clock, falls inside the two-second window and finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestServer.waitFor(() -> true);
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
