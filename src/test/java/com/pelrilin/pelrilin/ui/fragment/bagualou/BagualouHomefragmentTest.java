/*
 * Checks the venue home screen through the intents its taps start: the contact text, photo viewer,
 * dialer, map preview with its navigation menu, hotel list and recommended goods detail. findText
 * and openVenue are package-visible so the activities test can reuse them. started peeks at the
 * next intent and then takes it, so each check uses up exactly the intent its own tap produced, in
 * order.
 */
package com.pelrilin.pelrilin.ui.fragment.bagualou;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.TestServer;
import com.pelrilin.pelrilin.common.navigation.NavAttr;
import com.pelrilin.pelrilin.common.navigation.NavHostActivity;
import com.pelrilin.pelrilin.ui.activity.MapPreviewActivity;
import com.pelrilin.pelrilin.ui.activity.PhotoShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BagualouHomefragmentTest {

    static View findText(View root, String text) {
        // Only shown views match, so a hidden view with the same text is skipped. The search is
        // depth-first and returns the first match.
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

    /** the venue page as FunctionManage.toBagualou opens it, once its photos have come */
    static NavHostActivity openVenue() {
        // Called before the screen opens; its return value is discarded.
        TestServer.get();
        NavHostActivity activity = TestServer.open(new NavAttr.Builder().graphRes(R.navigation.nav_bgl)
                .navId(R.id.nav_bgl_home).build()).get();
        // Returns only after the photo list has laid out a row, so callers can click photos right
        // away.
        TestServer.waitFor(() -> activity.findViewById(R.id.recyclerView1) != null
                && ((RecyclerView) activity.findViewById(R.id.recyclerView1)).getChildCount() > 0);
        return activity;
    }

    private static Intent started(Activity activity) {
        // Peeking while waiting leaves the intent queued. getNextStartedActivity then removes it,
        // so the next tap's intent comes next.
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** opens the map's navigation menu and taps one of its items */
    private static void navigateWith(MapPreviewActivity map, String text) {
        map.findViewById(R.id.toolbar_right).performClick();
        TestServer.waitFor(() -> findText(map.getWindow().getDecorView(), text) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the menu slides in first
        View item = findText(map.getWindow().getDecorView(), text);
        // Climbs from the matched text to the row that is a direct child of the ListView. The
        // row's left and top then give touch coordinates in the ListView's own space.
        while (!(item.getParent() instanceof ListView)) {
            item = (View) item.getParent();
        }
        ListView menu = (ListView) item.getParent();
        // a tap: the menu takes only a touch that doesn't drag it
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        menu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the same point 50 ms apart, with no move in between, so the ListView
        // takes them as a tap on the row's centre.
        menu.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void theVenueShowsPhotosPhoneMapHotelsAndRecommendedGoods() {
        NavHostActivity activity = openVenue();
        assertEquals("0571-87061888", ((TextView) activity.findViewById(R.id.text1)).getText().toString());
        assertEquals("浙江省杭州市西湖区灵隐路18号八卦楼文化园", ((TextView) activity.findViewById(R.id.text2)).getText().toString());

        // a photo opens the photo viewer at that photo
        RecyclerView photos = activity.findViewById(R.id.recyclerView1);
        assertEquals(3, photos.getAdapter().getItemCount());
        // The second photo is tapped, so the viewer should open at index 1 with all three URLs.
        photos.getChildAt(1).performClick();
        Intent photo = started(activity);
        assertEquals(PhotoShowActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(Arrays.asList("http://127.0.0.1/img/venue/1.jpg", "http://127.0.0.1/img/venue/2.jpg",
                "http://127.0.0.1/img/venue/3.jpg"), photo.getStringArrayListExtra("photo_list"));
        assertEquals(1, photo.getIntExtra("photo_curent", -1));

        // the phone goes to the dialer
        activity.findViewById(R.id.ll2).performClick();
        Intent dial = started(activity);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0571-87061888", dial.getData().toString());

        // the map shows the venue; navigation goes to the maps
        activity.findViewById(R.id.ll3).performClick();
        // The started intent is replayed into a real MapPreviewActivity so its map and menu can be
        // used.
        MapPreviewActivity map = Robolectric.buildActivity(MapPreviewActivity.class, started(activity)).setup().get();
        assertEquals("八卦楼", ((TextView) map.findViewById(R.id.toolbar_title)).getText().toString());
        Marker marker = ((MapView) map.findViewById(R.id.amap)).getMap().getMapScreenMarkers().get(0);
        // Coordinates are doubles, so they are compared within 1e-6 degrees.
        assertEquals(30.2425, marker.getPosition().latitude, 1e-6);
        assertEquals(120.1012, marker.getPosition().longitude, 1e-6);
        navigateWith(map, "内部导航");
        TestServer.waitFor(() -> "应用内导航不可用：八卦楼".equals(ShadowToast.getTextOfLatestToast()));
        // with no map app and no app store, the menu only says so
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        navigateWith(map, "高德地图");
        TestServer.waitFor(() -> "您尚未安装高德地图".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // its hotels
        activity.findViewById(R.id.ll4).performClick();
        NavAttr hotels = started(activity).getParcelableExtra("NavAttr");
        assertEquals(R.navigation.nav_hotel, hotels.getGraphRes());
        assertEquals(R.id.nav_hotel_home, hotels.getNavId());

        // the recommended goods below, each opening its detail
        RecyclerView page = ((BagualouHomefragment) activity.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getPrimaryNavigationFragment()).getRecyclerView();
        // Waits for all seven items. Scrolling to position 1 makes sure its view holder is bound
        // before it is read.
        TestServer.waitFor(() -> page.getAdapter().getItemCount() == 7);
        page.scrollToPosition(1);
        TestServer.waitFor(() -> page.findViewHolderForAdapterPosition(1) != null);
        View goods = page.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("《道德经》注译本（线装）", ((TextView) goods.findViewById(R.id.text1)).getText().toString());
        goods.performClick();
        NavAttr detail = started(activity).getParcelableExtra("NavAttr");
        assertEquals(R.id.nav_goods_detial, detail.getNavId());
        // The goods id is carried as a string param.
        assertEquals("101", detail.getParams().getString("goods_id"));
    }
}
