/*
 * Walks the hotel detail screen for hotel 201: title and prices, the photo pager, collect and
 * un-collect, sharing, and booking. The started helper waits for and takes each intent the screen
 * records, and the next screen is built by hand from it. Booking goes through the confirm screen
 * and its payment dialog. WeChat is never answered, so the server's order must stay unpaid.
 */
package com.pelrilin.pelrilin.ui.fragment.hotelReservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.TestServer;
import com.pelrilin.pelrilin.common.navigation.NavAttr;
import com.pelrilin.pelrilin.common.navigation.NavHostActivity;
import com.pelrilin.pelrilin.ui.activity.PhotoShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HotelDetailFragmentTest {

    /**
     * findViewById searches the whole subtree, so passing the RecyclerView finds the text in its
     * only row.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Waits until an intent is recorded, then removes it, so each call returns the next new
     * intent.
     */
    private static Intent started(Activity activity) {
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * First DialogFragment with a showing dialog, or null while none is shown yet.
     */
    private static DialogFragment dialog(NavHostActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

    /**
     * Counts every collected type 1 item the server returns, with no paging arguments; the user
     * starts with none.
     */
    private static int collectedRooms() throws Exception {
        return TestServer.call("collect/collectList", "collectType", "1").getJSONObject("res").getJSONArray("data").size();
    }

    @Test
    public void aHotelShowsItsPhotosAndPriceIsCollectedSharedAndBookedUnpaid() throws Exception {
        TestServer.login("13750000301");
        NavHostActivity activity = TestServer.open(new NavAttr.Builder().graphRes(R.navigation.nav_hotel)
                .navId(R.id.nav_hotel_detail).params(HotelDetailFragment.param("201")).build()).get();
        RecyclerView detail = activity.findViewById(R.id.recyclerView);
        // Exactly one detail row is expected; the title confirms the server's data is bound.
        TestServer.waitFor(() -> detail.getChildCount() == 1 && "静心大床房".equals(text(detail, R.id.title_text)));
        assertEquals("￥348.00", text(detail, R.id.vip_price));
        // The ordinary price carries its own label, while vip_price shows the member price alone.
        assertEquals("普通会员价格：￥388.00", text(detail, R.id.price));
        assertEquals("八卦楼文化酒店", text(detail, R.id.shop_title));

        // the photos, 1/2, each opening the photo viewer
        ViewPager photos = activity.findViewById(R.id.viewpage);
        assertEquals(2, photos.getAdapter().getCount());
        // pic_count lives outside the pager, so it is read from the decor view.
        assertEquals("1/2", text(activity.getWindow().getDecorView(), R.id.pic_count));
        photos.getChildAt(0).performClick();
        Intent photo = started(activity);
        assertEquals(PhotoShowActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(2, photo.getStringArrayListExtra("photo_list").size());

        // collect and un-collect: the icon follows the server
        ImageView collect = activity.findViewById(R.id.collect);
        activity.findViewById(R.id.bot_ll2).performClick();
        // The icon is compared by the mipmap it was made from; it changes only after the server
        // answers.
        TestServer.waitFor(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.mipmap.icon_goods_souchang1);
        assertEquals(1, collectedRooms());
        activity.findViewById(R.id.bot_ll2).performClick();
        TestServer.waitFor(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.mipmap.icon_goods_soucang);
        assertEquals(0, collectedRooms());

        // share
        activity.findViewById(R.id.share_button).performClick();
        Intent share = started(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("静心大床房", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text is the title followed by the ordinary price, 388.00, not the member
        // price.
        assertEquals("静心大床房 ￥388.00", share.getStringExtra(Intent.EXTRA_TEXT));

        // book: confirm the order and pay with WeChat, which answers nothing here; the order stays unpaid
        activity.findViewById(R.id.buy).performClick();
        NavHostActivity confirm = Robolectric.buildActivity(NavHostActivity.class, started(activity)).setup().get();
        TestServer.waitFor(() -> confirm.findViewById(R.id.submit) != null);
        // With nothing changed, the confirm bar's total equals one night at the ordinary price.
        assertEquals("￥388.00", text((View) confirm.findViewById(R.id.submit).getParent(), R.id.text2));
        confirm.findViewById(R.id.submit).performClick();
        TestServer.waitFor(() -> dialog(confirm) != null);
        dialog(confirm).getDialog().findViewById(R.id.pay).performClick();
        // Paying starts the order detail screen, whose NavAttr carries the new order number.
        NavAttr toOrder = started(confirm).getParcelableExtra("NavAttr");
        JSONObject order = TestServer.call("order/orderDetail", "orderNo", toOrder.getParams().getString("orderNo")).getJSONObject("res");
        // Status 0 is unpaid, and the order's goods line is hotel 201.
        assertEquals(0, order.getIntValue("status"));
        assertEquals("201", order.getJSONArray("goodsPageDTOList").getJSONObject(0).getString("goodsId"));
        assertTrue(confirm.isFinishing());
    }
}
