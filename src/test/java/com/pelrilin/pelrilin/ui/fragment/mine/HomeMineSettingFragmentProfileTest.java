/*
 * Tests the avatar, push, share, version and VIP entries of the settings screen against
 * TestServer. Each test logs in, opens the screen with openSettings, and checks both the screen
 * and the server's user record from serverUser. The avatar test hands a picture back as if from
 * the picture selector and follows it to the URL that serves it. The push test toggles a switch
 * and waits for the server field to follow. The VIP test places an order, marks it paid on the
 * server and expects the entry to refuse a second purchase.
 */
package com.pelrilin.pelrilin.ui.fragment.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSONObject;
import com.pelrilin.pelrilin.MyApp;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.TestServer;
import com.pelrilin.pelrilin.common.Utils.UserCache;
import com.pelrilin.pelrilin.common.Utils.pictureselector.PictureBean;
import com.pelrilin.pelrilin.common.Utils.pictureselector.PictureSelectActivity;
import com.pelrilin.pelrilin.common.navigation.NavAttr;
import com.pelrilin.pelrilin.common.navigation.NavHostActivity;
import com.pelrilin.server.MineEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** The settings' avatar, push, share, version and VIP entries (the account's name, password and phone: HomeMineSettingFragmentTest) */
@RunWith(RobolectricTestRunner.class)
public class HomeMineSettingFragmentProfileTest {

    private static NavHostActivity openSettings() {
        return TestServer.open(new NavAttr.Builder().graphRes(R.navigation.nav_mine).navId(R.id.nav_mine_setting).build()).get();
    }

    /**
     * The logged-in user as the server holds it, which may differ from what UserCache keeps.
     */
    private static JSONObject serverUser() throws Exception {
        return TestServer.call("user/getUserInfo").getJSONObject("res");
    }

    @Test
    public void aPickedPictureIsUploadedAndBecomesTheAvatar() throws Exception {
        TestServer.login("13730000101");
        NavHostActivity settings = openSettings();
        settings.findViewById(R.id.ll1).performClick();
        // ll1 starts the picture selector for a result; the started intent is kept so that the
        // result can be answered to it.
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(PictureSelectActivity.class.getName(), pick.getComponent().getClassName());

        // the picture selector hands back a copy of the picture in the cache dir
        File picture = new File(MyApp.getInstance().getCacheDir(), "picked.png");
        // A black 64 by 64 PNG written with desktop ImageIO; only its bytes matter.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("picture_result", new PictureBean(picture.getAbsolutePath())));
        // The save toast marks the end of the upload and the profile update.
        TestServer.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

        // The URL saved on the server must also be in UserCache, and the bytes served there must
        // equal the file exactly, so the picture was stored unchanged.
        String url = serverUser().getString("httpMemberHeadUrl");
        assertEquals(url, UserCache.getInstance().getUser().getHttpMemberHeadUrl());
        try (InputStream served = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), readAll(served));
        }
        ImageView head = settings.findViewById(R.id.head_image);
        // The head image is loaded asynchronously, so the bitmap is awaited.
        TestServer.waitFor(() -> head.getDrawable() instanceof BitmapDrawable);
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns -1 at the end.
     */
    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void pushTurnsOnAndOffAndShareAndVersionShow() throws Exception {
        TestServer.login("13730000111");
        // Set in the shadow package info before the screen opens, so the screen reads this version
        // name.
        shadowOf(MyApp.getInstance().getPackageManager())
                .getInternalMutablePackageInfo(MyApp.getInstance().getPackageName()).versionName = "2.3.1";
        NavHostActivity settings = openSettings();
        assertEquals("2.3.1", ((TextView) settings.findViewById(R.id.version)).getText().toString());

        CheckBox push = settings.findViewById(R.id.check_box);
        assertFalse(push.isChecked());
        // Each tap on ll5 flips the check box at once, while the server's acceptPush changes to
        // "1" or "0" afterwards, so the field is awaited.
        settings.findViewById(R.id.ll5).performClick();
        assertTrue(push.isChecked());
        TestServer.waitFor(() -> "1".equals(userField("acceptPush")));
        settings.findViewById(R.id.ll5).performClick();
        assertFalse(push.isChecked());
        TestServer.waitFor(() -> "0".equals(userField("acceptPush")));

        // Sharing goes through a chooser, and the share intent itself is carried in its
        // EXTRA_INTENT.
        settings.findViewById(R.id.ll7).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("国学，中医，周易，一网打尽", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/spread/index.html#/pages/index/downLoad"));
    }

    /**
     * Rethrows any failure of serverUser as an AssertionError, which is unchecked, so callers need
     * no throws clause.
     */
    private static String userField(String name) {
        try {
            return serverUser().getString(name);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void buyingVipFromTheSettingsPlacesAnUnpaidOrderAndAVipIsToldSo() throws Exception {
        String phone = "13730000121";
        TestServer.login(phone);
        NavHostActivity settings = openSettings();
        settings.findViewById(R.id.ll4).performClick();
        // The buy sheet is a DialogFragment added under the tag TDialog; it is awaited before its
        // views are read.
        TestServer.waitFor(() -> settings.getSupportFragmentManager().findFragmentByTag("TDialog") != null);
        DialogFragment sheet = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("TDialog");
        assertEquals("￥198.00", ((TextView) sheet.requireView().findViewById(R.id.text2)).getText().toString());
        sheet.requireView().findViewById(R.id.pay_alipay).performClick();
        sheet.requireView().findViewById(R.id.pay_wx).performClick();
        sheet.requireView().findViewById(R.id.pay).performClick();

        MineEndpoints mine = MineEndpoints.of(TestServer.get());
        // The order exists but is unpaid: its status is 0 and the user is still at level 0.
        TestServer.waitFor(() -> !mine.vipOrders(phone).isEmpty());
        JSONObject order = mine.vipOrders(phone).get(0);
        assertEquals(0, order.getIntValue("status"));
        assertEquals(0, serverUser().getIntValue("level"));

        // once paid, the membership is not sold again
        TestServer.get().markPaid(order.getString("outTradeNo"));
        settings.findViewById(R.id.ll4).performClick();
        TestServer.waitFor(() -> "您已经是VIP用户".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, mine.vipOrders(phone).size());
    }
}
