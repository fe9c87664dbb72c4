/*
 * Saves users into UserCache, checks that the token is read back after the in-memory value is
 * cleared, and checks how loginTime and expireTime decide isLogin.
 */
package com.pelrilin.pelrilin.common.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelrilin.pelrilin.common.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserCacheTest {

    private static User user(long loginTime, long expireTime) {
        User user = new User();
        user.setId("7");
        user.setMemberName("张三");
        user.setToken("token-7");
        user.setLoginTime(loginTime);
        user.setExpireTime(expireTime);
        return user;
    }

    @Test
    public void savedUserIsReadBackFromRoomAndStaysLoggedInUntilExpired() {
        UserCache cache = UserCache.getInstance();
        // Starts from no user, and idles the looper so any main-thread work the clear queued runs
        // before the first save.
        cache.clearUser();
        shadowOf(Looper.getMainLooper()).idle();
        cache.saveUser(user(System.currentTimeMillis(), 60_000));
        // a fresh cache (as after a restart) reads the user from Room
        cache.getUserLiveData().setValue(null);
        assertEquals("token-7", cache.getUser().getToken());
        assertTrue(cache.isLogin());

        cache.saveUser(user(1000, 0));
        assertTrue("expireTime 0 never expires", cache.isLogin());

        // Logged in two minutes ago with a one-minute lifetime: 120000 ms elapsed exceeds 60000,
        // so isLogin is false, and the asserts below show the expiry also toasts, removes the Room
        // row and empties the cache.
        cache.saveUser(user(System.currentTimeMillis() - 120_000, 60_000));
        assertFalse(cache.isLogin());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("登录验证已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(RoomUtils.getInstance().userDao().query());
        assertNull(cache.getUser());
        assertFalse(LoginHelp.islogin());
    }
}
