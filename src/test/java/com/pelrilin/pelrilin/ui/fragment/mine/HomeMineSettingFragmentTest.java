/*
 * Robolectric tests for the settings destination of the nav_mine graph, run against TestServer.
 * Each test logs a phone number in, opens settings, and taps a row. It then drives the screen that
 * row starts and checks the result in three places: the settings views, UserCache, and the
 * server's own answers. openRow turns the Intent that a click records into a live activity.
 * ownCode reads the SMS code back from the server's record of sent messages. The last test also
 * covers the expired-login path that AppIntroActivity takes on start.
 */
package com.pelrilin.pelrilin.ui.fragment.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrilin.pelrilin.MyApp;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.TestServer;
import com.pelrilin.pelrilin.common.Utils.RongHelper;
import com.pelrilin.pelrilin.common.Utils.SharedUtils;
import com.pelrilin.pelrilin.common.Utils.UserCache;
import com.pelrilin.pelrilin.common.bean.User;
import com.pelrilin.pelrilin.common.navigation.NavAttr;
import com.pelrilin.pelrilin.common.navigation.NavHostActivity;
import com.pelrilin.pelrilin.ui.activity.AppIntroActivity;
import com.pelrilin.pelrilin.ui.activity.login.LoginActivity;
import com.pelrilin.pelrilin.ui.activity.login.LoginActivityTest;
import com.pelrilin.pelrilin.ui.activity.login.ResetPhoneActivity;
import com.pelrilin.pelrilin.ui.activity.login.ResetPwdActivity;
import com.pelrilin.pelrilin.ui.activity.login.ResetUserNameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import io.rong.imkit.RongIM;

@RunWith(RobolectricTestRunner.class)
public class HomeMineSettingFragmentTest {

    /**
     * Every test calls TestServer.login before this, so the settings screen opens with a cached
     * user to show.
     */
    private static NavHostActivity openSettings() {
        return TestServer.open(new NavAttr.Builder().graphRes(R.navigation.nav_mine).navId(R.id.nav_mine_setting).build()).get();
    }

    /** taps a settings row and opens the screen it starts */
    private static <A extends Activity> A openRow(NavHostActivity settings, int row, Class<A> screen) {
        // The click only records an Intent in Robolectric's shadow and starts nothing.
        // buildActivity(...).setup() then takes the screen through create, start and resume, so
        // the caller gets a live screen. The class-name assertion fails early if the row leads
        // somewhere else.
        settings.findViewById(row).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** "获取验证码" of the account's own phone: no captcha, the code goes to the phone */
    private static String ownCode(Activity activity, String phone) {
        // Waiting until the button is disabled after the tap orders the steps: the server is asked
        // for the code only after the tap has taken effect. The code returned is whatever the
        // server last recorded for that phone.
        TextView getCode = activity.findViewById(R.id.getcode);
        getCode.performClick();
        TestServer.waitFor(() -> !getCode.isEnabled());
        return TestServer.get().lastSmsCode(phone);
    }

    @Test
    public void theUserNameAndThePasswordChangeWithAnSmsCode() throws Exception {
        String phone = "13700000101";
        TestServer.login(phone);
        NavHostActivity settings = openSettings();

        // The ll2 row leads to the rename screen, whose text1 shows the account's current phone.
        ResetUserNameActivity rename = openRow(settings, R.id.ll2, ResetUserNameActivity.class);
        assertEquals(phone, ((TextView) rename.findViewById(R.id.text1)).getText().toString());
        type(rename, R.id.edit1, "新名字");
        type(rename, R.id.edit2, ownCode(rename, phone));
        rename.findViewById(R.id.submit).performClick();
        // The settings screen shows the new name without being reopened, and the cached user still
        // holds a token after the rename.
        TestServer.waitFor(rename::isFinishing);
        assertEquals("新名字", ((TextView) settings.findViewById(R.id.user_name)).getText().toString());
        assertNotNull(UserCache.getInstance().getUser().getToken());

        // On this screen the code goes into edit1 and the new password into edit2, the reverse of
        // the rename screen's field order.
        ResetPwdActivity password = openRow(settings, R.id.ll8, ResetPwdActivity.class);
        type(password, R.id.edit1, ownCode(password, phone));
        type(password, R.id.edit2, "pw12345");
        password.findViewById(R.id.submit).performClick();
        TestServer.waitFor(password::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // This login goes straight to the server, so it proves that both the new password and the
        // new name were stored there; code 1 is the success value this test expects.
        JSONObject login = TestServer.call("user/loginByUsernameAndPwd", "username", phone, "password", "pw12345");
        assertEquals(1, login.getIntValue("code"));
        assertEquals("新名字", login.getJSONObject("res").getString("memberName"));
    }

    @Test
    public void theBoundPhoneChangesWithCodesForTheOldAndTheNewPhone() throws Exception {
        String phone = "13700000111";
        String newPhone = "13700000112";
        // The user returned here is kept so its id can be compared with the account found later
        // under the new phone.
        User before = TestServer.login(phone);
        NavHostActivity settings = openSettings();

        ResetPhoneActivity reset = openRow(settings, R.id.ll3, ResetPhoneActivity.class);
        assertEquals(phone, ((TextView) reset.findViewById(R.id.text1)).getText().toString());
        // Each phone has its own code button: getcode1 sends to the old phone and getcode2 to the
        // new one. The LoginActivityTest helper reads each code back for its number.
        type(reset, R.id.edit1, LoginActivityTest.smsCode(reset, reset.findViewById(R.id.getcode1), phone));
        type(reset, R.id.edit2, newPhone);
        type(reset, R.id.edit3, LoginActivityTest.smsCode(reset, reset.findViewById(R.id.getcode2), newPhone));
        reset.findViewById(R.id.submit).performClick();
        TestServer.waitFor(reset::isFinishing);

        // The change shows both in the cached user and on the settings screen that is still open.
        assertEquals(newPhone, UserCache.getInstance().getUser().getMemberMobilePhone());
        assertEquals(newPhone, ((TextView) settings.findViewById(R.id.telphone)).getText().toString());
        // the server knows the account by its new phone only
        assertEquals(before.getId(), TestServer.login(newPhone).getId());
        assertEquals("该手机号未注册，请使用验证码登录",
                TestServer.call("user/loginByUsernameAndPwd", "username", phone, "password", "x").getString("msg"));
    }

    @Test
    public void loggingOutInTheSettingsOrByAnExpiredLoginClearsTheUserAndIm() throws Exception {
        // Covers two ways to log out: the settings logout row, and a stored login whose time has
        // expired.
        TestServer.login("13700000121");
        // the home screen connects IM
        RongHelper.getInstance().initToken();
        // initToken connects IM asynchronously, so the test polls until IM reports a current user
        // before it logs out.
        TestServer.waitFor(() -> RongIM.getInstance().getCurrentUserId() != null);
        openSettings().findViewById(R.id.logout).performClick();
        // The wait's condition is always true, so TestServer.waitFor gets one pass before the
        // assertions read the state that the logout changed.
        TestServer.waitFor(() -> true);
        assertNull(UserCache.getInstance().getUser());
        assertNull(RongIM.getInstance().getCurrentUserId());
        // The login screen is recorded on the application's shadow, not the settings activity's,
        // so it is looked up through MyApp.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(MyApp.getInstance()).getNextStartedActivity().getComponent().getClassName());

        User user = TestServer.login("13700000122");
        RongHelper.getInstance().initToken();
        TestServer.waitFor(() -> RongIM.getInstance().getCurrentUserId() != null);
        // This puts loginTime one second past the expiry window. For example, with now at
        // 10,000,000 ms and expireTime at 3,600,000, loginTime becomes 6,399,000, so loginTime
        // plus expireTime equals 9,999,000, which is before now.
        user.setLoginTime(System.currentTimeMillis() - user.getExpireTime() - 1000);
        UserCache.getInstance().saveUser(user);
        // the app's next start finds the login expired
        SharedUtils.getNoClean().put("AppIntroShow", true);
        Robolectric.buildActivity(AppIntroActivity.class).setup();
        TestServer.waitFor(() -> true);
        assertEquals("登录验证已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(UserCache.getInstance().getUser());
        assertNull(RongIM.getInstance().getCurrentUserId());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(MyApp.getInstance()).getNextStartedActivity().getComponent().getClassName());
    }
}
