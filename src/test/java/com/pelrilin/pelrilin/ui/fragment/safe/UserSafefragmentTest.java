/*
 * Robolectric tests of binding a withdrawal account from the account-safety screens, once through
 * the list and once through the form opened directly. Both fill the form and then call
 * requestSmsCode. That helper taps the code button and answers the captcha dialog with the captcha
 * the backend recorded for the phone. It then waits for the button to disable and types the
 * recorded SMS code. The saved account is checked through the server's bound-account list.
 */
package com.pelrilin.pelrilin.ui.fragment.safe;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.TestServer;
import com.pelrilin.pelrilin.common.navigation.NavAttr;
import com.pelrilin.pelrilin.common.navigation.NavHostActivity;
import com.pelrilin.pelrilin.ui.fragment.VerificationCodeFragment;
import com.pelrilin.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserSafefragmentTest {

    private static RecyclerView findRecycler(View view) {
        // A depth-first search that returns the first RecyclerView it reaches, or null.
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findRecycler(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static VerificationCodeFragment captchaDialog(FragmentManager manager) {
        // Child fragment managers are searched too, so the captcha dialog is found even when a
        // nested fragment shows it.
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof VerificationCodeFragment) {
                return (VerificationCodeFragment) fragment;
            }
            VerificationCodeFragment found = captchaDialog(fragment.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** the bank card row's status, once the list has loaded */
    private static String bankCardStatus(NavHostActivity activity) {
        RecyclerView recyclerView = findRecycler(activity.getWindow().getDecorView());
        // The row's status text fills in only after loading, so the test waits for one row with a
        // non-empty status.
        TestServer.waitFor(() -> recyclerView.getChildCount() == 1
                && !((TextView) recyclerView.getChildAt(0).findViewById(R.id.text2)).getText().toString().isEmpty());
        View row = recyclerView.getChildAt(0);
        assertEquals("绑定银行卡", ((TextView) row.findViewById(R.id.text1)).getText().toString());
        return ((TextView) row.findViewById(R.id.text2)).getText().toString();
    }

    private static void type(NavHostActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** asks for the SMS code through the captcha dialog and types it in */
    private static void requestSmsCode(NavHostActivity activity, String phone) {
        BackendServer server = TestServer.get();
        TextView getCode = activity.findViewById(R.id.getcode);
        getCode.performClick();
        // A captcha recorded for this phone shows that the button's request reached the server.
        TestServer.waitFor(() -> server.lastCaptcha(phone) != null);
        VerificationCodeFragment captcha = captchaDialog(activity.getSupportFragmentManager());
        ((EditText) captcha.requireView().findViewById(R.id.edit1)).setText(server.lastCaptcha(phone));
        captcha.requireView().findViewById(R.id.submit).performClick();
        // The code button disables once the SMS request is accepted, and only then does the server
        // hold the SMS code.
        TestServer.waitFor(() -> !getCode.isEnabled());
        type(activity, R.id.edit5, server.lastSmsCode(phone));
    }

    @Test
    public void bindsABankCardWithTheCaptchaAndTheSmsCode() throws Exception {
        String phone = "13730000601";
        TestServer.login(phone);
        NavHostActivity activity = TestServer.open(new NavAttr.Builder().graphRes(R.navigation.nav_safe).navId(R.id.nav_safe_bind).build()).get();
        // A new user starts unbound.
        assertEquals("未绑定", bankCardStatus(activity));

        // Tapping the row opens the form, and the form is ready once its SMS code field edit5
        // exists.
        findRecycler(activity.getWindow().getDecorView()).getChildAt(0).performClick();
        TestServer.waitFor(() -> activity.findViewById(R.id.edit5) != null);
        type(activity, R.id.edit1, "张三");
        type(activity, R.id.edit2, "中国银行");
        type(activity, R.id.edit3, "广州天河支行");
        type(activity, R.id.edit4, "6217000012345678");

        requestSmsCode(activity, phone);
        activity.findViewById(R.id.submit).performClick();

        // After a save the form closes, so edit5 disappears and the list shows again.
        TestServer.waitFor(() -> activity.findViewById(R.id.edit5) == null);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已绑定", bankCardStatus(activity));
        // The user has only one account, so entry 0 is the card just saved.
        JSONObject card = TestServer.call("user/queryBindBankCardList").getJSONArray("res").getJSONObject(0);
        assertEquals("BANK", card.getString("accountType"));
        assertEquals("6217000012345678", card.getString("accountNumber"));
        assertEquals("张三", card.getString("accountName"));
        assertEquals("中国银行", card.getString("bankType"));
    }

    @Test
    public void aBindingFormOpenedDirectlySavesAndCloses() throws Exception {
        String phone = "13730000602";
        TestServer.login(phone);
        NavHostActivity activity = TestServer.open(new NavAttr.Builder().graphRes(R.navigation.nav_safe)
                .navId(R.id.nav_safe_bind_edit).params(BindCardFragment.param("1", null)).build()).get();
        type(activity, R.id.edit1, "张三");
        type(activity, R.id.edit2, "zhangsan_wx");
        requestSmsCode(activity, phone);
        activity.findViewById(R.id.submit).performClick();

        // A form opened directly has no list to return to, so saving finishes the activity.
        TestServer.waitFor(activity::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("WECHAT", TestServer.call("user/queryBindBankCardList").getJSONArray("res").getJSONObject(0).getString("accountType"));
    }
}
