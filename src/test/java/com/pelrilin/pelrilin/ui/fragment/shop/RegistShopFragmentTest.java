/*
 * Walks a teacher's shop application through the settings entry, the form's checks one by one, the
 * location picker, the SMS code, the certificate upload and the real-person check. It then reads
 * the stored application from the server. openForm takes the intent that the settings entry starts
 * and builds that activity itself. submit clears earlier toasts before tapping and returns the
 * newest toast, so each call reads only its own result. The second test makes a refused
 * application through server calls, then checks that the form reopens prefilled and can be sent
 * again.
 */
package com.pelrilin.pelrilin.ui.fragment.shop;

import static com.pelrilin.pelrilin.ui.fragment.shop.Shops.text;
import static com.pelrilin.pelrilin.ui.fragment.shop.Shops.waitForScreen;
import static com.pelrilin.pelrilin.ui.fragment.shop.Shops.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;


import com.alibaba.fastjson.JSONObject;
import com.alibaba.security.realidentity.RPResult;
import com.alibaba.security.realidentity.RPVerify;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.pelrilin.pelrilin.MyApp;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.TestServer;
import com.pelrilin.pelrilin.common.navigation.NavAttr;
import com.pelrilin.pelrilin.common.navigation.NavHostActivity;
import com.pelrilin.pelrilin.common.rong.location.AMapLocationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistShopFragmentTest {

    private static NavHostActivity openSettings() {
        return TestServer.open(new NavAttr.Builder().graphRes(R.navigation.nav_mine).navId(R.id.nav_mine_setting).build()).get();
    }

    /** "老师入驻" of the settings: the application form it opens */
    private static NavHostActivity openForm(NavHostActivity settings) {
        settings.findViewById(R.id.ll6).performClick();
        // The settings entry starts the form as a new activity; the intent is peeked until
        // present, then taken.
        TestServer.waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent form = shadowOf(settings).getNextStartedActivity();
        // setup brings the built activity up to resumed, so the form's views exist before the
        // screen is awaited.
        NavHostActivity activity = Robolectric.buildActivity(NavHostActivity.class, form).setup().get();
        waitForScreen(activity, RegistShopFragment.class);
        return activity;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** submits the form and gives the toast it shows */
    private static String submit(Activity activity) {
        // Without the reset, a toast from an earlier submit would end the wait at once and be
        // returned again.
        ShadowToast.reset();
        activity.findViewById(R.id.submit).performClick();
        TestServer.waitFor(() -> ShadowToast.shownToastCount() > 0);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aNewApplicantAppliesAfterTheRealPersonCheckAndIsApproved() throws Exception {
        String phone = "13760000201";
        TestServer.login(phone);
        NavHostActivity settings = openSettings();
        // Before a bank card is bound, the entry shows a notice and no form.
        settings.findViewById(R.id.ll6).performClick();
        waitForText(settings, "申请店铺前必须先绑定银行卡");
        Shops.bindBankCard(phone);
        NavHostActivity form = openForm(settings);

        // missing fields are refused one by one
        assertEquals("请先阅读并同意相关协议", submit(form));
        ((CheckBox) form.findViewById(R.id.cb_xy)).setChecked(true);
        // Each submit reports only the first missing item, in this order: agreement, type, name,
        // place, code, then the real-person check.
        assertEquals("请选择店铺类型", submit(form));
        form.findViewById(R.id.ll1).performClick();
        ((View) waitForText(form, "国学教育").getParent()).performClick();
        assertEquals("国学教育", text(form.findViewById(android.R.id.content), R.id.shop_type));
        assertEquals("请输入店铺名称", submit(form));
        type(form, R.id.shop_name, "博文书院");
        type(form, R.id.user_name, "赵老师");
        ((RadioGroup) form.findViewById(R.id.gender_radio_group)).check(R.id.man);
        // Once the name, keeper and gender are set, the next refusal is for the place.
        assertEquals("请选择位置", submit(form));

        // the place, from the location picker
        shadowOf(MyApp.getInstance()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // Location permissions are granted, and the location client is given the next place to
        // report, so the picker fills its address.
        AMapLocation here = new AMapLocation("gps");
        here.setLatitude(39.91);
        here.setLongitude(116.40);
        here.setAddress("北京市东城区东长安街1号");
        AMapLocationClient.setNextLocation(here);
        form.findViewById(R.id.ll5).performClick();
        // The form starts the picker for a result. The test builds the picker from that intent and
        // hands its result back to the form itself.
        Intent started = shadowOf(form).getNextStartedActivityForResult().intent;
        AMapLocationActivity picker = Robolectric.buildActivity(AMapLocationActivity.class, started).setup().get();
        // The address input filling in marks that the picker received the place.
        TestServer.waitFor(() -> ((EditText) picker.findViewById(R.id.location_address)).getText().length() > 0);
        picker.findViewById(R.id.location_confirm).performClick();
        shadowOf(form).receiveResult(started, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("北京市东城区东长安街1号", text(form.findViewById(android.R.id.content), R.id.address));

        type(form, R.id.areas_expertise, "少儿国学启蒙");
        type(form, R.id.work_time, "10");
        assertEquals("请输入验证码", submit(form));
        type(form, R.id.edit5, Shops.smsCodeByDialog(form, phone));
        form.findViewById(R.id.zzzs).performClick();
        Shops.pickPicture(form, Shops.picture("certificate"));

        // the real-person check: not passed until the test says so
        assertTrue(submit(form).startsWith("未完成认证"));
        // With AUDIT_PASS from the check but no server verdict, the submit is refused and no
        // application is stored.
        RPVerify.setNextResult(RPResult.AUDIT_PASS);
        assertEquals("认证失败，请重新提交认证", submit(form));
        assertNull(Shops.server().application(phone));
        // Only after the server's verdict and another pass does the submit succeed, and the form
        // then finishes.
        Shops.server().realPersonVerdict(phone, true);
        RPVerify.setNextResult(RPResult.AUDIT_PASS);
        assertEquals("提交审核成功", submit(form));
        TestServer.waitFor(form::isFinishing);

        JSONObject application = Shops.server().application(phone);
        assertEquals(1, application.getIntValue("status"));
        assertEquals("博文书院", application.getString("name"));
        // The type picked as 国学教育 is stored as the value the test expects, and the man button is
        // stored as keeperSex 1.
        assertEquals("10002", application.getString("type"));
        assertEquals(1, application.getIntValue("keeperSex"));
        assertEquals("39.91", application.getString("latitude"));
        // The uploaded certificate's stored URL carries the qualificationImageFile- file prefix.
        assertTrue(application.getString("teacherImage").contains("/files/qualificationImageFile-"));

        // the operators approve: the user has a shop
        Shops.server().approve(phone);
        // After approval, the user info reports an open shop and the shop detail carries the
        // applied name.
        assertEquals("1", TestServer.call("user/getUserInfo").getJSONObject("res").getString("openShop"));
        assertEquals("博文书院", TestServer.call("shop/myShopDetails").getJSONObject("res").getString("name"));
    }

    @Test
    public void aRefusedApplicationIsChangedAndSentAgain() throws Exception {
        String phone = "13760000211";
        TestServer.login(phone);
        Shops.bindBankCard(phone);
        // The form is skipped here: the bank card, verdict, verify token and result, and the
        // application itself are made by server calls, then refused with a reason.
        Shops.server().realPersonVerdict(phone, true);
        // The bizId returned by the token request is passed to the result call.
        String bizId = TestServer.call("user/describeVerifyToken").getJSONObject("res").getString("bizId");
        TestServer.call("user/describeVerifyResult", "bizId", bizId);
        TestServer.call("shop/applyJoinShopv2", "type", "10002", "name", "国学小院", "keeperName", "钱老师",
                "keeperSex", "2", "latitude", "31.2", "longitude", "121.5", "detailAddress", "上海市黄浦区",
                "goodAtDesc", "经典诵读", "workYears", "5", "smsCode", Shops.smsCode(phone));
        Shops.server().refuse(phone, "资质证书不清晰，请重新上传");

        NavHostActivity form = openForm(openSettings());
        // The reopened form shows the refusal reason and the earlier values, and the keeperSex of
        // 2 checks the women button.
        assertEquals("资质证书不清晰，请重新上传", text(form.findViewById(android.R.id.content), R.id.tips));
        assertEquals("国学小院", ((EditText) form.findViewById(R.id.shop_name)).getText().toString());
        assertEquals(R.id.women, ((RadioGroup) form.findViewById(R.id.gender_radio_group)).getCheckedRadioButtonId());
        type(form, R.id.shop_name, "诵读小院");
        ((CheckBox) form.findViewById(R.id.cb_xy)).setChecked(true);
        type(form, R.id.edit5, Shops.smsCodeByDialog(form, phone));
        form.findViewById(R.id.zzzs).performClick();
        Shops.pickPicture(form, Shops.picture("certificate2"));
        // Sending again reports 修改成功, and the server's application then has the new name at status
        // 1.
        assertEquals("修改成功", submit(form));

        JSONObject application = Shops.server().application(phone);
        assertEquals(1, application.getIntValue("status"));
        assertEquals("诵读小院", application.getString("name"));
        assertTrue(application.getString("teacherImage").contains("/files/"));
    }
}
