/*
 * Robolectric tests of the home tab (HomeMainFragment) inside MainActivity. Each test logs in
 * through TestServer, or clears the cached user, then builds the activity with open() and finds
 * the home fragment among the activity's top-level fragments. startedBy is the core of the tap
 * checks: it drains earlier started intents, runs a tap, waits for a new one and returns it, and
 * navAttr checks that it targets NavHostActivity before reading its NavAttr. Location fixes and
 * weather are fed through static setters on AMapLocationClient and WeatherSearch, which resetMaps
 * clears after every test so one test's stubs never reach the next.
 */
package com.pelrilin.pelrilin.ui.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.weather.LocalDayWeatherForecast;
import com.amap.api.services.weather.LocalWeatherForecast;
import com.amap.api.services.weather.LocalWeatherLive;
import com.amap.api.services.weather.WeatherSearch;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;
import com.pelrilin.pelrilin.MyApp;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.TestServer;
import com.pelrilin.pelrilin.common.Utils.MyCacheUtils;
import com.pelrilin.pelrilin.common.Utils.UserCache;
import com.pelrilin.pelrilin.common.bean.WebAttr;
import com.pelrilin.pelrilin.common.navigation.NavAttr;
import com.pelrilin.pelrilin.common.navigation.NavHostActivity;
import com.pelrilin.pelrilin.common.rong.location.AMapLocationActivity;
import com.pelrilin.pelrilin.ui.activity.MainActivity;
import com.pelrilin.pelrilin.ui.activity.WebViewActivity;
import com.pelrilin.pelrilin.ui.activity.login.LoginActivity;
import com.pelrilin.pelrilin.ui.fragment.Library.BookLibActivity;
import com.pelrilin.pelrilin.ui.fragment.msg.MsgListActivity;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.stx.xhb.xbanner.XBanner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import io.rong.imkit.ConversationActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeMainFragmentTest {

    /**
     * The next location and the weather are static, so without this reset a stub set by one test
     * would still be present in whichever test runs after it.
     */
    @After
    public void resetMaps() {
        AMapLocationClient.setNextLocation(null);
        WeatherSearch.setWeather(null, null);
    }

    /** MainActivity as the app starts it, the agreement accepted before; its home tab is shown */
    private static MainActivity open() {
        // Put before buildActivity so the flag is already in the cache when setup() takes the
        // activity through its lifecycle.
        MyCacheUtils.getNoClean().put("toast_yhxy", "1");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return activity;
    }

    /**
     * Looks only at the activity's own fragments, not child managers, and fails the test instead
     * of returning null.
     */
    private static HomeMainFragment home(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeMainFragment) {
                return (HomeMainFragment) fragment;
            }
        }
        throw new AssertionError("no home tab");
    }

    /**
     * Searches only home's direct child fragments; a type nested deeper would fail with an
     * AssertionError.
     */
    private static <T extends Fragment> T child(HomeMainFragment home, Class<T> type) {
        for (Fragment fragment : home.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Joins the child texts with one space between them and none leading, matching String.join("
     * ", ...). For children "A" and "B" it gives "A B", and for an empty layout it gives "".
     */
    private static String tags(QMUIFloatLayout layout) {
        StringBuilder tags = new StringBuilder();
        for (int i = 0; i < layout.getChildCount(); i++) {
            tags.append(i == 0 ? "" : " ").append(text(layout.getChildAt(i)));
        }
        return tags.toString();
    }

    /**
     * Pre-order search that returns the first TextView whose whole text equals the given string,
     * or null.
     */
    private static View findText(View root, String text) {
        if (root instanceof TextView && text(root).equals(text)) {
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

    /** the activity started next, after dropping any started before the user's tap */
    private static Intent startedBy(Activity activity, Runnable tap) {
        // Draining before the tap guarantees the returned intent is one the tap started.
        // peekNextStartedActivity in the wait does not consume it; the final
        // getNextStartedActivity does.
        ShadowActivity shadow = shadowOf(activity);
        while (shadow.getNextStartedActivity() != null) {
            // started earlier
        }
        tap.run();
        TestServer.waitFor(() -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity();
    }

    private static NavAttr navAttr(Intent intent) {
        // Fails if the intent targets any other activity, so a wrong screen is caught before its
        // extras are read.
        assertEquals(NavHostActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getParcelableExtra("NavAttr");
    }

    /** the banner page shown for this position */
    private static View bannerPage(XBanner banner, int position) {
        // Casts the banner's first child, so this relies on XBanner keeping its ViewPager at index
        // 0.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        // Not smooth-scrolled, so the pager's scroll position moves straight to the page.
        pager.setCurrentItem(position, false);
        // The condition is always true; the call is made only for what waitFor does before its
        // first check, before the pager's children are read.
        TestServer.waitFor(() -> true);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The pager also keeps neighbouring pages as children; the one whose left edge equals
            // the current scroll offset is the page in view.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no banner page " + position);
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // A 20000-pixel exact height lays out many rows at once, so a position near the end still
        // gets a bound holder. A position outside the laid-out range gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void theAlmanacShowsTodaysTextWithItsYiAndJiTags() throws Exception {
        TestServer.login("13710000001");
        HomeMainFragment home = home(open());
        // Waits until the ji layout has tags; the other fields are then read without further
        // waiting.
        TestServer.waitFor(() -> ((QMUIFloatLayout) home.findViewById(R.id.float_layout_ji)).getChildCount() > 0);
        Date today = new Date();
        // The expected strings are built from the same lunar calendar library for the current
        // date, so the test is not tied to a fixed day.
        Lunar lunar = Solar.fromDate(today).getLunar();
        // yyyy年M月d日 has no zero padding, so single-digit months and days appear as one digit.
        assertEquals(new SimpleDateFormat("yyyy年M月d日").format(today) + " (农历)" + lunar.getMonthInChinese() + "月" + lunar.getDayInChinese(),
                text(home.findViewById(R.id.nl_text1)));
        // Only the ending is checked; whatever nl_text2 shows before the weekday is not asserted.
        assertTrue(text(home.findViewById(R.id.nl_text2)).endsWith(new SimpleDateFormat("EEEE", Locale.CHINA).format(today)
                + " " + lunar.getYearInGanZhi() + "年 " + lunar.getMonthInGanZhi() + "月 " + lunar.getDayInGanZhi() + "日"));
        assertEquals(String.join(" ", lunar.getDayYi()), tags(home.findViewById(R.id.float_layout_yi)));
        assertEquals(String.join(" ", lunar.getDayJi()), tags(home.findViewById(R.id.float_layout_ji)));
    }

    @Test
    public void bannersShowTheSeedsAndATapFollowsItsJump() throws Exception {
        TestServer.login("13710000011");
        MainActivity activity = open();
        XBanner banner = home(activity).findViewById(R.id.home_xbanner);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        // Three banner entries are expected, one for each jump case below.
        TestServer.waitFor(() -> pager.getAdapter().getCount() == 3);

        // no jump address: the jump type, "1" the venue
        NavAttr venue = navAttr(startedBy(activity, () -> bannerPage(banner, 0).performClick()));
        assertEquals(R.navigation.nav_bgl, venue.getGraphRes());
        assertEquals(R.id.nav_bgl_home, venue.getNavId());
        // an external address opens the browser
        Intent browser = startedBy(activity, () -> bannerPage(banner, 1).performClick());
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.zhbc.com.cn/", browser.getDataString());
        // any other address the app's web page
        Intent web = startedBy(activity, () -> bannerPage(banner, 2).performClick());
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        WebAttr attr = web.getParcelableExtra("WebAttr");
        assertEquals("冬季养生讲座报名", attr.getTitle());
        assertEquals("http://127.0.0.1/pages/winter-health.html", attr.getUrl());
    }

    @Test
    public void theDistrictAndWeatherShowAndAPickedPlaceIsSentAndShown() throws Exception {
        TestServer.login("13710000021");
        // Granted on the application's shadow so location calls made through the app context see
        // both permissions as held.
        shadowOf(MyApp.getInstance()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        AMapLocation fix = new AMapLocation("gps");
        fix.setCity("杭州市");
        fix.setDistrict("西湖区");
        fix.setLatitude(30.25);
        fix.setLongitude(120.15);
        // The fix and the weather below are consumed when the home tab loads after open().
        AMapLocationClient.setNextLocation(fix);
        LocalWeatherLive live = new LocalWeatherLive();
        live.setCity("杭州市");
        live.setTemperature("12");
        live.setWeather("多云");
        LocalDayWeatherForecast today = new LocalDayWeatherForecast();
        today.setNightTemp("3");
        today.setDayTemp("15");
        LocalWeatherForecast forecast = new LocalWeatherForecast();
        forecast.setCity("杭州市");
        forecast.setWeatherForecast(Collections.singletonList(today));
        WeatherSearch.setWeather(live, forecast);

        MainActivity activity = open();
        HomeMainFragment home = home(activity);
        // The user has no address yet, so the fix's city is expected to be stored on the user;
        // this wait also marks the end of the first load.
        TestServer.waitFor(() -> "杭州市".equals(UserCache.getInstance().getUser().getAddress()));
        assertEquals("西湖区", text(home.findViewById(R.id.address)));
        assertEquals("12℃", text(home.findViewById(R.id.tq_text1)));
        assertEquals("多云", text(home.findViewById(R.id.tq_text2)));
        // The forecast range is the night temperature then the day temperature: "3" and "15" give
        // "3℃-15℃".
        assertEquals("3℃-15℃", text(home.findViewById(R.id.tq_text3)));

        // the district opens the location picker; the chosen place is sent and shown
        Intent picker = startedBy(activity, () -> home.findViewById(R.id.address).performClick());
        assertEquals(AMapLocationActivity.class.getName(), picker.getComponent().getClassName());
        // The result carries the picked place as lng, lat and address extras.
        Intent chosen = new Intent().putExtra("lng", 120.13).putExtra("lat", 30.24).putExtra("address", "杭州市西湖区龙井路1号");
        // Delivers RESULT_OK for the picker intent, so the activity handles it as the reply to
        // that request.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, chosen);
        TestServer.waitFor(() -> "杭州市西湖区龙井路1号".equals(UserCache.getInstance().getUser().getAddress()));
        assertEquals("杭州市西湖区龙井路1号", text(home.findViewById(R.id.address)));
        // Compared with a 1e-9 tolerance since the latitude is a double.
        assertEquals(30.24, UserCache.getInstance().getUser().getLatitude(), 1e-9);

        // now the user has an address: a new fix is shown but not sent
        AMapLocation next = new AMapLocation("gps");
        next.setCity("上海市");
        next.setDistrict("浦东新区");
        AMapLocationClient.setNextLocation(next);
        ((SmartRefreshLayout) home.findViewById(R.id.refreshLayout)).autoRefresh();
        TestServer.waitFor(() -> "浦东新区".equals(text(home.findViewById(R.id.address))));
        // An upload that does not happen cannot be waited for, so simulated time runs for 500 ms
        // before checking that the stored address is unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("杭州市西湖区龙井路1号", UserCache.getInstance().getUser().getAddress());
    }

    @Test
    public void theFunctionRowOpensTheVenueTheTeachersListsAndTheLibrary() throws Exception {
        TestServer.login("13710000031");
        MainActivity activity = open();
        HomeMainFragment home = home(activity);
        NavAttr venue = navAttr(startedBy(activity, () -> home.findViewById(R.id.fun_ll1).performClick()));
        assertEquals(R.navigation.nav_bgl, venue.getGraphRes());
        assertEquals(R.id.nav_bgl_home, venue.getNavId());
        // Each of these entries opens the same teacher list, differing only in the type and title
        // params listed in expected at the same index.
        int[] entries = {R.id.fun_ll2, R.id.fun_ll3, R.id.fun_ll4};
        String[][] expected = {{"10001", "周易命理"}, {"10002", "国学教育"}, {"10003", "中医养生"}};
        for (int i = 0; i < entries.length; i++) {
            // Copied into a local so the lambda captures an effectively final value.
            int entry = entries[i];
            NavAttr teachers = navAttr(startedBy(activity, () -> home.findViewById(entry).performClick()));
            assertEquals(R.navigation.nav_zhouyi, teachers.getGraphRes());
            assertEquals(R.id.nav_zhouyi_home, teachers.getNavId());
            assertEquals(expected[i][0], teachers.getParams().getString("type"));
            assertEquals(expected[i][1], teachers.getParams().getString("title"));
        }
        Intent library = startedBy(activity, () -> home.findViewById(R.id.fun_ll5).performClick());
        assertEquals(BookLibActivity.class.getName(), library.getComponent().getClassName());
    }

    @Test
    public void recommendedTeachersAndGoodsListAndOpen() throws Exception {
        TestServer.login("13710000041");
        MainActivity activity = open();
        HomeMainFragment home = home(activity);
        RecyclerView teachers = child(home, Home_TJ_Teacher_Fragment.class).getRecyclerView();
        RecyclerView goods = child(home, Home_TJ_Goods_Fragment.class).getRecyclerView();
        // Both lists must be full before rows are read: three teachers and six goods.
        TestServer.waitFor(() -> teachers.getAdapter().getItemCount() == 3 && goods.getAdapter().getItemCount() == 6);

        View teacher = row(teachers, 0).itemView;
        assertEquals("张明远老师", text(teacher.findViewById(R.id.text1)));
        assertEquals("￥298.00", text(teacher.findViewById(R.id.text5)));
        assertEquals("326咨询次数", text(teacher.findViewById(R.id.text6)));
        NavAttr detail = navAttr(startedBy(activity, teacher::performClick));
        assertEquals(R.id.nav_zhouyi_detail, detail.getNavId());
        assertEquals("501", detail.getParams().getString("id"));
        assertEquals("2001", detail.getParams().getString("memberId"));

        // "咨询" counts a view of the shop and opens the chat with its member
        int views = viewCount("501");
        Intent chat = startedBy(activity, () -> teacher.findViewById(R.id.text8).performClick());
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        TestServer.waitFor(() -> viewCount("501") == views + 1);

        View card = row(goods, 0).itemView;
        assertEquals("《道德经》注译本（线装）", text(card.findViewById(R.id.text1)));
        assertEquals("￥68.00/本", text(card.findViewById(R.id.text3)));
        assertEquals("￥58.00/本", text(card.findViewById(R.id.text4)));
        NavAttr goodsDetail = navAttr(startedBy(activity, card::performClick));
        assertEquals(R.id.nav_goods_detial, goodsDetail.getNavId());
        assertEquals("101", goodsDetail.getParams().getString("goods_id"));
    }

    /**
     * Reads the first page, of up to 20 rows, of the shop recommendation query and returns the
     * viewCount of the row with this id. An IOException or an id missing from that page fails the
     * test with an AssertionError.
     */
    private static int viewCount(String shopId) {
        try {
            JSONArray shops = TestServer.call("shop/shopRecommendPageQuery", "page", "1", "rows", "20").getJSONObject("res").getJSONArray("data");
            for (int i = 0; i < shops.size(); i++) {
                if (shops.getJSONObject(i).getString("id").equals(shopId)) {
                    return shops.getJSONObject(i).getIntValue("viewCount");
                }
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no shop " + shopId);
    }

    @Test
    public void pullToRefreshReloadsThePageAndBothListsFromPageOne() throws Exception {
        TestServer.login("13710000051");
        shadowOf(MyApp.getInstance()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        HomeMainFragment home = home(open());
        Home_TJ_Teacher_Fragment teachers = child(home, Home_TJ_Teacher_Fragment.class);
        Home_TJ_Goods_Fragment goods = child(home, Home_TJ_Goods_Fragment.class);
        QMUIFloatLayout yi = home.findViewById(R.id.float_layout_yi);
        // Expected tag count comes from the lunar library for today, the same source the screen is
        // checked against.
        int yiTags = Solar.fromDate(new Date()).getLunar().getDayYi().size();
        // All three are waited for so the baseline items below are taken only after the first load
        // has finished.
        TestServer.waitFor(() -> teachers.getAdapter().getItemCount() == 3 && goods.getAdapter().getItemCount() == 6 && yi.getChildCount() == yiTags);
        // No fix is stubbed in this test, and resetMaps cleared any earlier one, so the address
        // reads 北京.
        assertEquals("北京", text(home.findViewById(R.id.address)));
        // The first items are kept for an identity check: a refetch gives new objects, so != shows
        // that the rows were replaced.
        Object teacher = teachers.getAdapter().getItem(0);
        Object card = goods.getAdapter().getItem(0);

        AMapLocation fix = new AMapLocation("gps");
        fix.setCity("杭州市");
        fix.setDistrict("西湖区");
        AMapLocationClient.setNextLocation(fix);
        SmartRefreshLayout refresh = home.findViewById(R.id.refreshLayout);
        refresh.autoRefresh();
        // both lists fetched again, replacing their rows
        TestServer.waitFor(() -> teachers.getAdapter().getItem(0) != teacher && goods.getAdapter().getItem(0) != card);
        assertEquals("西湖区", text(home.findViewById(R.id.address)));
        assertEquals(3, teachers.getAdapter().getItemCount());
        assertEquals(6, goods.getAdapter().getItemCount());
        // The yi tag count must be the same after refresh, so the tags are rebuilt, not appended
        // to the ones already shown.
        assertEquals(yiTags, yi.getChildCount());
        // Lets 2000 ms of simulated time pass so the refresh layout can finish before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void theMessagesIconOpensTheMessageListOnlyWhenLoggedIn() throws Exception {
        TestServer.get();
        // The cached user is cleared, so the first tap happens while logged out.
        UserCache.getInstance().clearUser();
        MainActivity activity = open();
        View icon = home(activity).findViewById(R.id.msg_image);
        // logged out: the login screen instead
        Intent login = startedBy(activity, icon::performClick);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // After the login screen nothing else was started, so the logged-out tap started exactly
        // one activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Logging in alone is enough: the same icon on the same activity now opens the message
        // list.
        TestServer.login("13710000061");
        Intent messages = startedBy(activity, icon::performClick);
        assertEquals(MsgListActivity.class.getName(), messages.getComponent().getClassName());
    }
}
