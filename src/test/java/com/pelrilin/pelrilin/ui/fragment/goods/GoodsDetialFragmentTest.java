/*
 * Tests the goods detail screen and provides helpers that other tests in this package reuse. These
 * include opening a detail screen, waiting for its row, reading a text view and finding a shown
 * dialog. The first test walks the row's prices, review preview, photos, collect toggle, share
 * chooser and customer-service button. The second buys membership from the detail page and checks
 * that the order stays unpaid and the vip button stays visible until a paid notice arrives. After
 * that notice the button hides and the server reports the user as vip.
 */
package com.pelrilin.pelrilin.ui.fragment.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.TestServer;
import com.pelrilin.pelrilin.common.Utils.UserCache;
import com.pelrilin.pelrilin.common.navigation.NavAttr;
import com.pelrilin.pelrilin.common.navigation.NavHostActivity;
import com.pelrilin.pelrilin.ui.activity.PhotoShowActivity;
import com.pelrilin.pelrilin.wxapi.WXPayEntryActivity;
import com.pelrilin.server.GoodsEndpoints;
import com.quavenia.ui.view.JXInitActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetialFragmentTest {

    /**
     * Holding the server's monitor while opening and idling keeps the network answer from arriving
     * before the first layout. Callers must therefore still wait, for example with detailRow,
     * before reading server data on screen.
     */
    static NavHostActivity openDetail(String goodsId) {
        // as on a phone, the screen's first frame comes before the network's answer: the server
        // answers only after the detail row is laid out
        synchronized (TestServer.get()) {
            NavHostActivity activity = TestServer.open(new NavAttr.Builder().graphRes(R.navigation.nav_goods)
                    .navId(R.id.nav_goods_detial).params(GoodsDetialFragment.param(goodsId)).build()).get();
            // Runs the main looper for 100 ms of simulated time so the first frame is laid out
            // while the lock is still held.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return activity;
        }
    }

    /** the detail row once it shows the goods' name */
    static View detailRow(NavHostActivity activity, String name) {
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerView);
        TestServer.waitFor(() -> recyclerView.getChildCount() == 1
                && name.equals(text(recyclerView.getChildAt(0), R.id.title_text)));
        return recyclerView.getChildAt(0);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Scans only the first 20 collected goods (type 1), so a goods id further down would read as
     * not collected.
     */
    private static boolean collected(String goodsId) throws Exception {
        JSONArray list = TestServer.call("collect/collectList", "collectType", "1", "page", "1", "rows", "20")
                .getJSONObject("res").getJSONArray("data");
        for (int i = 0; i < list.size(); i++) {
            if (goodsId.equals(list.getJSONObject(i).getString("collectId"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The mipmap resource id the collect icon's drawable was made from, used to tell the filled
     * and empty icons apart.
     */
    private static int collectIcon(NavHostActivity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.collect)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsPhotosPricesReviewsAndCollectsSharesAndOpensCustomerService() throws Exception {
        TestServer.login("13720000011");
        NavHostActivity activity = openDetail("101");
        View row = detailRow(activity, "《道德经》注译本（线装）");
        // vip_price shows the member price, and price carries its own label for the ordinary
        // price.
        assertEquals("￥58.00", text(row, R.id.vip_price));
        assertEquals("普通会员价格：￥68.00", text(row, R.id.price));
        // The count in the title is the goods' total review count.
        assertEquals("商品评价(2)", text(row, R.id.pingjia_title));
        // the newest review is previewed
        assertEquals("陈**", text(row, R.id.pj_name));
        assertEquals("书不错，就是快递慢了一天。", text(row, R.id.pj_text));
        assertEquals("李静书老师", text(row, R.id.shop_title));

        ViewPager photos = row.findViewById(R.id.viewpage);
        // 1/2 means the first of two photos is showing.
        assertEquals("1/2", text(row, R.id.pic_count));
        photos.getChildAt(0).performClick();
        Intent photo = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoShowActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(2, photo.getStringArrayListExtra("photo_list").size());
        // The photo viewer receives every photo URL in order, not just the one tapped.
        assertEquals("http://127.0.0.1/img/goods/101_1.jpg", photo.getStringArrayListExtra("photo_list").get(0));

        assertEquals(R.mipmap.icon_goods_soucang, collectIcon(activity));
        activity.findViewById(R.id.bot_ll2).performClick();
        // The icon changes only after the server confirms, so each toggle waits for the icon and
        // then checks the server's list.
        TestServer.waitFor(() -> collectIcon(activity) == R.mipmap.icon_goods_souchang1);
        assertTrue(collected("101"));
        activity.findViewById(R.id.bot_ll2).performClick();
        TestServer.waitFor(() -> collectIcon(activity) == R.mipmap.icon_goods_soucang);
        assertFalse(collected("101"));

        activity.findViewById(R.id.share_button).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        // Share wraps its intent in a chooser, so the real intent is the chooser's EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("国学，中医，周易，一网打尽", sent.getStringExtra(Intent.EXTRA_SUBJECT));

        activity.findViewById(R.id.bot_ll1).performClick();
        // bot_ll1 starts JXInitActivity directly, without a NavAttr.
        assertEquals(JXInitActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buyingVipFromTheGoodsPageLeavesAnUnpaidOrderUntilWeChatSaysPaid() throws Exception {
        TestServer.login("13720000031");
        NavHostActivity activity = openDetail("105");
        detailRow(activity, "小叶紫檀108颗佛珠手串");
        // The vip button shows while the user is not a member.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vip_buy).getVisibility());

        activity.findViewById(R.id.vip_buy).performClick();
        TestServer.waitFor(() -> dialog(activity) != null);
        View sheet = dialog(activity).getDialog().getWindow().getDecorView();
        assertEquals("八卦楼年度会员", text(sheet, R.id.text1));
        assertEquals("￥198.00", text(sheet, R.id.text4));
        sheet.findViewById(R.id.pay).performClick();
        // The order is read from the server; no screen shows it here.
        TestServer.waitFor(() -> newestOrder() != null);
        JSONObject order = newestOrder();
        assertTrue(order.getBooleanValue("vip"));
        assertEquals(0, order.getIntValue("status"));
        // The order holds the same 198.00 the sheet showed, without the ￥ sign.
        assertEquals("198.00", order.getString("actualMoney"));
        // Creating the order alone does not hide the button.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vip_buy).getVisibility());

        // WeChat tells the app of the payment; the server had its notice first
        TestServer.get().markPaid(order.getString("outTradeNo"));
        PayResp resp = new PayResp();
        resp.errCode = 0;
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(resp);
        TestServer.waitFor(() -> activity.findViewById(R.id.vip_buy).getVisibility() == View.GONE);
        // isVip 1 confirms the server now counts the user as a member.
        assertEquals(1, TestServer.call("user/queryBuyVipInfo").getJSONObject("res").getIntValue("isVip"));
    }

    /**
     * Returns the first DialogFragment whose dialog exists and is showing, or null, so callers can
     * poll until one appears.
     */
    static DialogFragment dialog(NavHostActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

    /** the logged-in user's newest order, as the server holds it */
    private static JSONObject newestOrder() {
        return GoodsEndpoints.newestOrder(TestServer.get(), UserCache.getInstance().getUser().getId());
    }
}
