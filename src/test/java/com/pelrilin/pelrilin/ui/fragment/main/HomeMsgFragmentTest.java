/*
 * Drives the news tab of MainActivity under Robolectric against TestServer. After a login,
 * openNews builds the activity, picks its third bottom tab and returns it, and the tests reach
 * HomeMsgFragment and its child list fragments through find. The first test checks the banner, the
 * category labels, the in-place video player, an article row that starts WebViewActivity and a
 * video row that starts VideoPlayActivity. The second checks that a category's unread badge clears
 * once its page is opened and stays clear on the next visit. JZVD keeps the current player in
 * static fields, so releasePlayers resets them after each test.
 */
package com.pelrilin.pelrilin.ui.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.TestServer;
import com.pelrilin.pelrilin.common.Utils.MyCacheUtils;
import com.pelrilin.pelrilin.common.Utils.RoomUtils;
import com.pelrilin.pelrilin.common.bean.WebAttr;
import com.pelrilin.pelrilin.ui.activity.MainActivity;
import com.pelrilin.pelrilin.ui.activity.WebViewActivity;
import com.pelrilin.pelrilin.ui.fragment.news.BannerVideoListFragment;
import com.pelrilin.pelrilin.ui.fragment.news.ExpertMsgListFragment;
import com.pelrilin.pelrilin.ui.fragment.news.VideoListFragment;
import com.pelrilin.pelrilin.ui.fragment.news.VideoPlayActivity;
import com.stx.xhb.xbanner.XBanner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

@RunWith(RobolectricTestRunner.class)
public class HomeMsgFragmentTest {

    /**
     * CURRENT_JZVD and WIFI_TIP_DIALOG_SHOWED are statics shared by every test in the JVM; the
     * first test starts a player and sets the flag, so both are reset here.
     */
    @After
    public void releasePlayers() {
        Jzvd.releaseAllVideos();
        Jzvd.WIFI_TIP_DIALOG_SHOWED = false;
    }

    /** MainActivity with its 资讯 tab chosen */
    private static MainActivity openNews() {
        // Stored before the activity is built, so the value is already in the no-clean cache while
        // MainActivity runs its setup.
        MyCacheUtils.getNoClean().put("toast_yhxy", "1");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets main-looper work that was posted with a delay of up to 600 ms run before a tab is
        // chosen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(2).select();
        TestServer.waitFor(() -> true);
        return activity;
    }

    /**
     * Walks depth-first over the manager's fragments and, for each one, its child manager, in list
     * order. It returns the first instance of type it meets, or null when none exists at any
     * depth.
     */
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T found = find(fragment.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Waits until the adapter holds more than position items, then measures and lays the list out
     * by hand at 1080 by 4000 px. Without a layout pass RecyclerView binds no view holders, and
     * findViewHolderForAdapterPosition would return null; rows past the 4000 px height still have
     * none.
     */
    private static View row(RecyclerView list, int position) {
        TestServer.waitFor(() -> list.getAdapter().getItemCount() > position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Drains intents queued earlier so that one of them is not taken for the tap's. It then waits
     * with peek, which leaves the intent in the queue, and takes it with get.
     */
    private static Intent startedBy(Activity activity, Runnable tap) {
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // started earlier
        }
        tap.run();
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** the unread badge of a category tab, "" when hidden */
    private static String badge(TabLayout categories, int index) {
        View badge = categories.getTabAt(index).getCustomView().findViewById(R.id.text2);
        return badge.getVisibility() == View.VISIBLE ? ((TextView) badge).getText().toString() : "";
    }

    @Test
    public void theNewsTabShowsItsBannerCategoriesVideoFeedArticlesAndVideoLists() throws Exception {
        TestServer.login("13710000201");
        MainActivity activity = openNews();
        HomeMsgFragment news = find(activity.getSupportFragmentManager(), HomeMsgFragment.class);
        XBanner banner = news.findViewById(R.id.banner);
        // The banner's first child is a ViewPager; waiting for two pages means the banner data has
        // arrived before visibility is checked.
        TestServer.waitFor(() -> ((ViewPager) banner.getChildAt(0)).getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, banner.getVisibility());
        TabLayout categories = news.findViewById(R.id.tabLayout);
        // Each label is compared by position with text1 of that tab's custom view, so a change in
        // order also fails.
        String[] titles = {"资讯", "专家动态", "周易命理", "国学教育", "中医养生"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], text(categories.getTabAt(i).getCustomView(), R.id.text1));
        }

        // the video feed: each row's player is set up with its video and plays in place
        RecyclerView feed = find(news.getChildFragmentManager(), BannerVideoListFragment.class).getRecyclerView();
        // The first feed row's player already holds its source URL before anything is played.
        JzvdStd player = row(feed, 0).findViewById(R.id.jzvdStd);
        assertEquals("http://127.0.0.1/video/news/802.mp4", player.jzDataSource.getCurrentUrl().toString());
        // With the flag set, the JZVD player does not stop for its mobile-network tip, so the
        // click starts it at once and it becomes CURRENT_JZVD.
        Jzvd.WIFI_TIP_DIALOG_SHOWED = true;
        player.startButton.performClick();
        assertSame(player, Jzvd.CURRENT_JZVD);
        // scrolled off screen, it is released
        feed.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // The list is shrunk to 100 px and scrolled 2000 px, so the first row is far outside the
        // viewport and gets detached. The player in that row is then expected to be released,
        // which leaves no current player.
        feed.layout(0, 0, 1080, 100);
        feed.scrollBy(0, 2000);
        TestServer.waitFor(() -> true);
        assertNull(Jzvd.CURRENT_JZVD);

        // an expert article opens in the web page
        ((ViewPager) news.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Page 1 of the category pager is the ExpertMsgListFragment; its first row leads to a
        // WebViewActivity that carries a WebAttr with the row's title and a detail URL.
        RecyclerView articles = find(news.getChildFragmentManager(), ExpertMsgListFragment.class).getRecyclerView();
        View article = row(articles, 0);
        assertEquals("读《周易》从哪一卦开始", text(article, R.id.text1));
        Intent web = startedBy(activity, article::performClick);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        WebAttr attr = web.getParcelableExtra("WebAttr");
        assertEquals("读《周易》从哪一卦开始", attr.getTitle());
        assertEquals("https://api.host.example/news/detail.html?id=804", attr.getUrl());

        // a category lists its videos; a video opens the player screen
        ((ViewPager) news.findViewById(R.id.viewPager)).setCurrentItem(2);
        // Several VideoListFragments can exist side by side and are told apart only by their type
        // argument. This loop keeps the one created with type "10001"; if more than one matches,
        // the last in the list wins.
        VideoListFragment lessons = null;
        for (Fragment fragment : news.getChildFragmentManager().getFragments()) {
            if (fragment instanceof VideoListFragment && "10001".equals(fragment.getArguments().getString("type"))) {
                lessons = (VideoListFragment) fragment;
            }
        }
        View video = row(lessons.getRecyclerView(), 0);
        // row only waited for at least one item; here the category must hold exactly two.
        assertEquals(2, lessons.getRecyclerView().getAdapter().getItemCount());
        assertEquals("八字命理基础", text(video, R.id.text1));
        Intent play = startedBy(activity, video::performClick);
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("602", play.getStringExtra("id"));
    }

    @Test
    public void aCategorysUnreadCountDropsOnceItsNewsIsRead() throws Exception {
        TestServer.login("13710000211");
        HomeMsgFragment news = find(openNews().getSupportFragmentManager(), HomeMsgFragment.class);
        TabLayout categories = news.findViewById(R.id.tabLayout);
        // Waiting for two unread items on categories 1 and 4 shows the counts have loaded.
        // Category 0 is the page shown on opening, so it has no badge.
        TestServer.waitFor(() -> badge(categories, 1).equals("2") && badge(categories, 4).equals("2"));
        // the open category is being read
        assertEquals("", badge(categories, 0));

        ((ViewPager) news.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Opening the expert page stores a read record under type news_expert in the Room
        // database, and that record keeps its badge empty later. Category 2 was not opened, so it
        // still shows two.
        TestServer.waitFor(() -> badge(categories, 1).isEmpty());
        assertNotNull(RoomUtils.getInstance().newsReadInfoDao().getByType("news_expert"));
        assertEquals("2", badge(categories, 2));

        // read stays read the next time the tab is opened
        HomeMsgFragment again = find(openNews().getSupportFragmentManager(), HomeMsgFragment.class);
        // A second MainActivity is built while the Room record from the visit above is still in
        // place.
        TabLayout later = again.findViewById(R.id.tabLayout);
        TestServer.waitFor(() -> badge(later, 2).equals("2") && badge(later, 4).equals("2"));
        // The wait above shows that the counts of categories 2 and 4 have arrived. The pause and
        // the extra waitFor let pending work run, so a badge on category 1 that appeared late
        // would still fail the check.
        Thread.sleep(300);
        TestServer.waitFor(() -> true);
        assertEquals("", badge(later, 1));
    }
}
