package com.pelrilin.pelrilin.ui.fragment.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.pelrilin.pelrilin.MyApp;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.TestServer;
import com.pelrilin.pelrilin.common.Utils.pictureselector.PictureSelectActivity;
import com.pelrilin.pelrilin.common.bean.User;
import com.pelrilin.pelrilin.common.navigation.NavAttr;
import com.pelrilin.pelrilin.common.navigation.NavHostActivity;
import com.pelrilin.server.ShopEndpoints;

import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

/** What the shop tests do around the app: owners, bank cards, paid orders, and reading the screens. */
final class Shops {
    /**
     * Static helpers only; never instantiated.
     */
    private Shops() {
    }

    /**
     * Built anew on each call, over the one shared test server.
     */
    static ShopEndpoints server() {
        return ShopEndpoints.of(TestServer.get());
    }

    /** a new user of this phone who is the teacher of a seed shop; logged in */
    static User ownSeedShop(String phone, String shopId) throws Exception {
        // Logging in first makes the user exist before makeShopOwner. The second login gives the
        // User as read after the change.
        TestServer.login(phone);
        server().makeShopOwner(phone, shopId);
        return TestServer.login(phone);
    }

    /** binds a bank card for the logged-in user of this phone, with the SMS code of the phone */
    static void bindBankCard(String phone) throws Exception {
        // This must run before bindBankCard so that lastSmsCode holds the code. It reads the
        // latest code, so any code sent in between would be used instead.
        TestServer.call("user/updateUserSendCode");
        TestServer.call("user/bindBankCard", "accountType", "BANK", "accountNumber", "6222020200112233445",
                "accountName", "张三", "bankAddress", "北京市海淀区支行", "bankType", "中国工商银行",
                "smsCode", TestServer.get().lastSmsCode(phone));
    }

    /** an SMS code sent to the logged-in user's phone, as the image-code dialog and loginSendSMSCode do */
    static String smsCode(String phone) throws Exception {
        // getLoginCode produces the captcha that loginSendSMSCode checks, so the order of these
        // calls matters.
        TestServer.call("user/getLoginCode", "username", phone);
        TestServer.call("user/loginSendSMSCode", "phone", phone, "verifyCode", TestServer.get().lastCaptcha(phone));
        return TestServer.get().lastSmsCode(phone);
    }

    /**
     * A new user of this phone with an approved shop of type 10002 (国学教育): the real-person check passed,
     * the application sent and approved. Logged in.
     */
    static User openNewShop(String phone, String name) throws Exception {
        TestServer.login(phone);
        // The verdict is set before the verify token and result are asked for, so that the check
        // passes.
        server().realPersonVerdict(phone, true);
        String bizId = TestServer.call("user/describeVerifyToken").getJSONObject("res").getString("bizId");
        TestServer.call("user/describeVerifyResult", "bizId", bizId);
        TestServer.call("shop/applyJoinShopv2", "type", "10002", "name", name, "keeperName", "陈老师", "keeperSex", "2",
                "latitude", "39.9", "longitude", "116.4", "detailAddress", "北京市东城区", "goodAtDesc", "少儿国学",
                "workYears", "8", "smsCode", smsCode(phone));
        // Approval only works once the application exists. The login after it returns the user
        // with the shop.
        server().approve(phone);
        return TestServer.login(phone);
    }

    /** a buyer's order of one of these goods (a service, no address), paid; its record. The buyer stays logged in. */
    static JSONObject paidOrder(String buyerPhone, String goodsId) throws Exception {
        // The order is bought under the current login, so the caller must log the owner in again
        // afterwards.
        TestServer.login(buyerPhone);
        String orderNo = TestServer.call("pay/buyGoods", "payType", "wxpay", "goodsIds", goodsId, "goodsNums", "1")
                .getJSONObject("res").getString("orderNo");
        // Marks the order paid on the server without a real payment. The detail is read after, so
        // the record is the paid one.
        TestServer.get().markPaid(orderNo);
        return TestServer.call("order/orderDetail", "orderNo", orderNo).getJSONObject("res");
    }

    static NavHostActivity open(int navId) {
        return TestServer.open(new NavAttr.Builder().graphRes(R.navigation.nav_shop).navId(navId).build()).get();
    }

    /** the screen now shown in the activity's navigation host */
    static Fragment current(NavHostActivity activity) {
        // The first fragment of the activity is taken as the navigation host. The primary
        // navigation fragment can be null, and then the host's first child is used.
        Fragment host = activity.getSupportFragmentManager().getFragments().get(0);
        Fragment shown = host.getChildFragmentManager().getPrimaryNavigationFragment();
        return shown != null ? shown : host.getChildFragmentManager().getFragments().get(0);
    }

    /** waits until the navigation host shows a screen of this class */
    static <F extends Fragment> F waitForScreen(NavHostActivity activity, Class<F> screen) {
        // Waits for the view too, so callers can find views on the screen at once.
        TestServer.waitFor(() -> screen.isInstance(current(activity)) && current(activity).getView() != null);
        return screen.cast(current(activity));
    }

    /** the shown text view with exactly this text under root, else null */
    static TextView findText(View root, String text) {
        // An exact, case-sensitive match. isShown also rules out views with a hidden ancestor. The
        // search is depth first and the first hit wins.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static TextView waitForText(Activity activity, String text) {
        // Only the activity's own window is searched. A dialog has its own window, so its texts
        // are not found here.
        TestServer.waitFor(() -> findText(activity.getWindow().getDecorView(), text) != null);
        return findText(activity.getWindow().getDecorView(), text);
    }

    /**
     * Throws NullPointerException if root has no view with this id, and ClassCastException if that
     * view is not a TextView.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** the row of the list at this position, scrolled into view */
    static View row(RecyclerView list, int position) {
        // A RecyclerView has holders only for positions it has laid out, so scroll there first.
        list.scrollToPosition(position);
        TestServer.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** the row the list shows for this order (its outTradeNo in text1), else null */
    static View rowOf(RecyclerView list, String outTradeNo) {
        // Only the attached children are checked, so a row scrolled out of view is not found. Each
        // child needs a TextView text1.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (outTradeNo.equals(text(list.getChildAt(i), R.id.text1))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Picks a picture through the app's picture selector started by the host: "从相册选择", then the album
     * gives back this file; the selector's result goes back to the host.
     */
    static void pickPicture(Activity host, File picture) throws Exception {
        // The host must already have started the selector for a result. This call takes that start
        // off the queue.
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        PictureSelectActivity selector = Robolectric.buildActivity(PictureSelectActivity.class, started).setup().get();
        androidx.appcompat.app.AlertDialog chooser = (androidx.appcompat.app.AlertDialog)
                org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Item 1, the chooser's second entry.
        chooser.getListView().performItemClick(chooser.getListView().getChildAt(1), 1, 1);
        Intent album = shadowOf(selector).getNextStartedActivityForResult().intent;
        shadowOf(selector).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Waiting for the finish ensures the result code and intent are set before they are passed
        // back.
        TestServer.waitFor(selector::isFinishing);
        shadowOf(host).receiveResult(started, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        TestServer.waitFor(() -> true);
    }

    /** a dialog fragment with this tag, shown by the activity or by any of its screens, else null */
    static DialogFragment dialog(FragmentManager manager, String tag) {
        // Searches depth first through each fragment's child manager. The first tag match wins,
        // and the cast fails if it is not a DialogFragment.
        for (Fragment fragment : manager.getFragments()) {
            if (tag.equals(fragment.getTag())) {
                return (DialogFragment) fragment;
            }
            DialogFragment found = dialog(fragment.getChildFragmentManager(), tag);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** "获取验证码": the image code typed into its dialog; gives the SMS code sent to the phone */
    static String smsCodeByDialog(FragmentActivity activity, String phone) {
        activity.findViewById(R.id.getcode).performClick();
        // Waits for both the captcha and the dialog, since the code is typed into the dialog.
        TestServer.waitFor(() -> TestServer.get().lastCaptcha(phone) != null
                && dialog(activity.getSupportFragmentManager(), "VerificationCodeFragment") != null);
        DialogFragment codeDialog = dialog(activity.getSupportFragmentManager(), "VerificationCodeFragment");
        ((EditText) codeDialog.getDialog().findViewById(R.id.edit1)).setText(TestServer.get().lastCaptcha(phone));
        codeDialog.getDialog().findViewById(R.id.submit).performClick();
        // The SMS code is only sent after the dialog is submitted.
        TestServer.waitFor(() -> TestServer.get().lastSmsCode(phone) != null);
        return TestServer.get().lastSmsCode(phone);
    }

    /** a small picture file */
    static File picture(String name) throws Exception {
        // The same name reuses the same cache file and overwrites it.
        File file = new File(MyApp.getInstance().getCacheDir(), name + ".png");
        Files.write(file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3, 4});
        return file;
    }
}
