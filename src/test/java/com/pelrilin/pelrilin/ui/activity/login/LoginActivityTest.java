/*
 * Runs LoginActivity and ForgetPwdActivity against TestServer. It covers password login after a
 * logout from settings, SMS login with an image captcha, the agreement check and its links,
 * rejected inputs, and a password reset. smsCode serves any screen with a get-code button: it taps
 * the button, answers the captcha dialog with the captcha the server recorded for the phone, and
 * returns the SMS code the server then issued. Each test uses its own phone number, so the
 * server's per-phone records do not mix.
 */
package com.pelrilin.pelrilin.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.pelrilin.pelrilin.MyApp;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.TestServer;
import com.pelrilin.pelrilin.common.Utils.SharedUtils;
import com.pelrilin.pelrilin.common.Utils.UserCache;
import com.pelrilin.pelrilin.common.bean.WebAttr;
import com.pelrilin.pelrilin.common.navigation.NavAttr;
import com.pelrilin.pelrilin.common.navigation.NavHostActivity;
import com.pelrilin.pelrilin.ui.activity.MainActivity;
import com.pelrilin.pelrilin.ui.activity.WebViewActivity;
import com.pelrilin.pelrilin.ui.fragment.VerificationCodeFragment;
import com.pelrilin.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Starts the server first, so Config.BASE_URL points at it before the activity makes any
     * request.
     */
    private static LoginActivity open() {
        TestServer.get();
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** nobody logged in, as after a logout */
    private static void noUser() {
        // One looper frame after the clear lets the empty user state settle before a screen is
        // built.
        UserCache.getInstance().clearUser();
        TestServer.waitFor(() -> true);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** taps a "获取验证码" button, answers the image captcha and gives the SMS code the server sent */
    public static String smsCode(FragmentActivity activity, TextView getCode, String phone) {
        // After the tap, the test waits until the server has a captcha for this phone, which shows
        // the request reached it.
        BackendServer server = TestServer.get();
        getCode.performClick();
        TestServer.waitFor(() -> server.lastCaptcha(phone) != null);
        VerificationCodeFragment dialog = (VerificationCodeFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("VerificationCodeFragment");
        ((EditText) dialog.requireView().findViewById(R.id.edit1)).setText(server.lastCaptcha(phone));
        dialog.requireView().findViewById(R.id.submit).performClick();
        // A successful send disables the button and shows a countdown ending in "s"; both are
        // checked before the SMS code is read.
        TestServer.waitFor(() -> !getCode.isEnabled());
        assertTrue(getCode.getText().toString().endsWith("s"));
        return server.lastSmsCode(phone);
    }

    /** submits the form with the agreement ticked and waits for the answer */
    private static void submit(LoginActivity login) {
        ((CheckBox) login.findViewById(R.id.cb_xy)).setChecked(true);
        // Ticking cb_xy must enable submit. The wait ends on a finished screen or on any toast, so
        // callers reset the toast count first.
        assertTrue(login.findViewById(R.id.submit).isEnabled());
        login.findViewById(R.id.submit).performClick();
        TestServer.waitFor(() -> login.isFinishing() || ShadowToast.shownToastCount() > 0);
    }

    /**
     * A full SMS login on a new login screen; returns the intent of the screen the login opened.
     */
    private static Intent smsLogin(String phone) {
        LoginActivity login = open();
        type(login, R.id.edit1, phone);
        type(login, R.id.edit3, smsCode(login, login.findViewById(R.id.getcode), phone));
        // Drops the toasts from the code request, so submit's wait ends only on the login's own
        // answer.
        ShadowToast.reset();
        submit(login);
        assertTrue(login.isFinishing());
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void aPasswordLoginKeepsTheUserOpensHomeClosesTheScreensBeforeAndRemembersThePhone() throws Exception {
        String phone = "13700000001";
        TestServer.login(phone);
        // Gives the phone a password through the account endpoints, as the logged-in user: first
        // the update code is sent, then it is posted together with the new password.
        TestServer.call("user/updateUserSendCode");
        TestServer.call("user/updatePassword", "code", TestServer.get().lastSmsCode(phone), "newPwd", "secret1");
        // the user logs out on the settings screen, which opens the login screen
        NavHostActivity settings = TestServer.open(new NavAttr.Builder().graphRes(R.navigation.nav_mine)
                .navId(R.id.nav_mine_setting).build()).get();
        // The login screen is built from the intent the logout started, after the live user value
        // is seen empty.
        settings.findViewById(R.id.logout).performClick();
        TestServer.waitFor(() -> UserCache.getInstance().getUserLiveData().getValue() == null);
        Intent next = shadowOf(MyApp.getInstance()).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();

        // text1 switches to the password form: ll2 shows, ll3 goes away and the forget link
        // appears.
        login.findViewById(R.id.text1).performClick();
        TestServer.waitFor(() -> login.findViewById(R.id.ll2).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, login.findViewById(R.id.ll3).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.forget).getVisibility());
        type(login, R.id.edit1, phone);
        type(login, R.id.edit2, "secret1");
        ShadowToast.reset();
        submit(login);

        assertTrue(login.isFinishing());
        assertEquals(phone, UserCache.getInstance().getUser().getMemberMobilePhone());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // A successful login also finishes the settings screen opened before it.
        assertTrue(settings.isFinishing());
        // The phone is kept under loginPhone and filled into edit1 when a new login screen opens.
        assertEquals(phone, SharedUtils.get().get("loginPhone", ""));
        assertEquals(phone, ((EditText) open().findViewById(R.id.edit1)).getText().toString());
    }

    @Test
    public void anSmsLoginAsksTheCaptchaThenTheCodeAndStaffLandOnTheStaffOrders() throws Exception {
        String phone = "13700000011";
        noUser();
        assertEquals(MainActivity.class.getName(), smsLogin(phone).getComponent().getClassName());
        assertEquals(phone, UserCache.getInstance().getUser().getMemberMobilePhone());
        assertEquals(0, UserCache.getInstance().getUser().getIsStaff());

        // After makeStaff, the same phone lands on NavHostActivity at the staff shop-order
        // destination of nav_myorder, not on MainActivity.
        TestServer.get().makeStaff(phone);
        Intent staff = smsLogin(phone);
        assertEquals(NavHostActivity.class.getName(), staff.getComponent().getClassName());
        NavAttr navAttr = staff.getParcelableExtra("NavAttr");
        assertEquals(R.navigation.nav_myorder, navAttr.getGraphRes());
        assertEquals(R.id.nav_my_order_staff_shoporder, navAttr.getNavId());
        assertEquals(1, UserCache.getInstance().getUser().getIsStaff());
    }

    @Test
    public void loginWaitsForTheAgreementWhoseLinksOpenTheirPages() throws Exception {
        String phone = "13700000021";
        noUser();
        LoginActivity login = open();
        type(login, R.id.edit1, phone);
        type(login, R.id.edit3, smsCode(login, login.findViewById(R.id.getcode), phone));
        // Submitting without ticking cb_xy only toasts; nobody is logged in and the screen stays
        // open.
        login.findViewById(R.id.submit).performClick();
        TestServer.waitFor(() -> true);
        assertEquals("请先阅读并同意相关协议", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(UserCache.getInstance().getUser());

        // a tap on a link's words opens that link's page
        TextView agreement = login.findViewById(R.id.yhxy);
        Spanned text = (Spanned) agreement.getText();
        for (String title : new String[]{"隐私权政策", "用户服务协议", "推广合伙人协议"}) {
            // Taps each link in the middle of its title: start index plus half the length. For a
            // 5-character title starting at 10 that is 10 + 2 = 12, and exactly one ClickableSpan
            // must cover it.
            int middle = text.toString().indexOf(title) + title.length() / 2;
            ClickableSpan[] links = text.getSpans(middle, middle, ClickableSpan.class);
            assertEquals(title, 1, links.length);
            links[0].onClick(agreement);
            Intent page = shadowOf(login).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(title, ((WebAttr) page.getParcelableExtra("WebAttr")).getTitle());
        }

        // The same form, now with the box ticked, logs the phone in.
        submit(login);
        assertTrue(login.isFinishing());
        assertEquals(phone, UserCache.getInstance().getUser().getMemberMobilePhone());
    }

    @Test
    public void anEmptyPhoneAWrongCodeOrAPhoneWithoutPasswordLogNobodyIn() throws Exception {
        String phone = "13700000031";
        noUser();
        LoginActivity login = open();
        type(login, R.id.edit1, "");
        // With an empty phone the tap only toasts, and no captcha dialog is added.
        login.findViewById(R.id.getcode).performClick();
        TestServer.waitFor(() -> true);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertNull(login.getSupportFragmentManager().findFragmentByTag("VerificationCodeFragment"));
        type(login, R.id.edit3, "123456");
        assertFalse(login.findViewById(R.id.submit).isEnabled());

        type(login, R.id.edit1, phone);
        String code = smsCode(login, login.findViewById(R.id.getcode), phone);
        // Picks a code that surely differs from the real one: 111111 if the server sent 000000,
        // otherwise 000000.
        type(login, R.id.edit3, code.equals("000000") ? "111111" : "000000");
        ShadowToast.reset();
        submit(login);
        assertEquals("短信验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(UserCache.getInstance().getUser());

        // the user exists now, but has set no password
        TestServer.login(phone);
        noUser();
        login.findViewById(R.id.text1).performClick();
        TestServer.waitFor(() -> login.findViewById(R.id.ll2).getVisibility() == View.VISIBLE);
        type(login, R.id.edit2, "anything");
        ShadowToast.reset();
        submit(login);
        assertEquals("尚未设置密码，请使用验证码登录", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(UserCache.getInstance().getUser());
    }

    @Test
    public void aForgottenPasswordIsResetWithAnSmsCodeAndThenLogsIn() throws Exception {
        String phone = "13700000041";
        TestServer.login(phone);
        noUser();
        LoginActivity login = open();
        login.findViewById(R.id.text1).performClick();
        TestServer.waitFor(() -> login.findViewById(R.id.forget).getVisibility() == View.VISIBLE);
        // The forget screen is built from the captured intent and uses the same smsCode helper on
        // its own get-code button.
        login.findViewById(R.id.forget).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgetPwdActivity.class.getName(), next.getComponent().getClassName());

        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class, next).setup().get();
        type(forget, R.id.edit1, phone);
        type(forget, R.id.edit2, smsCode(forget, forget.findViewById(R.id.getcode), phone));
        type(forget, R.id.edit3, "newpass9");
        forget.findViewById(R.id.submit).performClick();
        TestServer.waitFor(forget::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Resetting the password logs nobody in.
        assertNull(UserCache.getInstance().getUser());

        // The first login screen is still open in password mode, and it now logs in with the new
        // password.
        type(login, R.id.edit1, phone);
        type(login, R.id.edit2, "newpass9");
        ShadowToast.reset();
        submit(login);
        assertTrue(login.isFinishing());
        assertEquals(phone, UserCache.getInstance().getUser().getMemberMobilePhone());
        assertNotNull(UserCache.getInstance().getUser().getToken());
    }
}
