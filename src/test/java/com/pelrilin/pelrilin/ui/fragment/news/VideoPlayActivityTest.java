/*
 * Tests for VideoPlayActivity on course 601, which has three lessons. open builds the activity
 * from an Intent with an "id" extra, waits until the lesson list holds three items, and lays the
 * list out so that rows by position can be fetched. For a plain user the first test checks the
 * free lesson, then follows a paid lesson through the VIP panel and its sheet until an unpaid VIP
 * order exists. The second test makes the user VIP first, then checks that the third lesson plays
 * and the panel is hidden. The @After method releases players between tests.
 */
package com.pelrilin.pelrilin.ui.fragment.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.pelrilin.pelrilin.MyApp;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.TestServer;
import com.pelrilin.server.MineEndpoints;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    @After
    public void releasePlayers() {
        // Jzvd tracks the playing player statically in CURRENT_JZVD, so releasing every player
        // keeps one test's player from showing up in the next test's assertSame.
        Jzvd.releaseAllVideos();
    }

    /** the course screen as VideoPlayActivity.start opens it, its lessons loaded */
    private static VideoPlayActivity open(String id) {
        // The screen is built from an Intent carrying the course id under "id".
        Intent intent = new Intent(MyApp.getInstance(), VideoPlayActivity.class).putExtra("id", id);
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        RecyclerView lessons = activity.findViewById(R.id.recyclerView);
        TestServer.waitFor(() -> lessons.getAdapter().getItemCount() == 3);
        // Without an explicit measure and layout the RecyclerView may bind no rows. In that case
        // findViewHolderForAdapterPosition returns null and lesson would throw. The 1080 by 2000
        // px size is big enough for all three rows.
        lessons.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        lessons.layout(0, 0, 1080, 2000);
        return activity;
    }

    private static View lesson(VideoPlayActivity activity, int position) {
        // Throws NullPointerException if the row at this position has not been laid out.
        return ((RecyclerView) activity.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aFreeLessonPlaysAndAPaidOneOffersVipWhoseBuyLeavesAnUnpaidOrder() throws Exception {
        String phone = "13710000301";
        TestServer.login(phone);
        VideoPlayActivity activity = open("601");
        JzvdStd player = activity.findViewById(R.id.jzvdStd);
        // For a plain user the screen opens on the first lesson: ll1 is shown, text1 carries its
        // title, and the player's URL is 601_1.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll1).getVisibility());
        assertEquals("第一讲 什么是周易", ((TextView) activity.findViewById(R.id.text1)).getText().toString());
        assertEquals("http://127.0.0.1/video/601_1.mp4", player.jzDataSource.getCurrentUrl().toString());
        // text2 shows on lesson 0's row and image1 on lesson 1's row; these are the markers this
        // test relies on to tell the free lesson from a paid one.
        assertEquals(View.VISIBLE, lesson(activity, 0).findViewById(R.id.text2).getVisibility());
        assertEquals(View.VISIBLE, lesson(activity, 1).findViewById(R.id.image1).getVisibility());
        activity.findViewById(R.id.ll1).performClick();
        // Tapping ll1 makes this player the one Jzvd considers current.
        assertSame(player, Jzvd.CURRENT_JZVD);

        // a paid lesson shows the VIP panel; buying goes to the pay stand-in, which leaves it unpaid
        lesson(activity, 1).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll2).getVisibility());
        activity.findViewById(R.id.ll2).performClick();
        // The purchase sheet is a DialogFragment added under the tag "TDialog", and it may appear
        // asynchronously.
        TestServer.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("TDialog") != null);
        View sheet = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("TDialog")).requireView();
        assertEquals("八卦楼年度会员", ((TextView) sheet.findViewById(R.id.text1)).getText().toString());
        sheet.findViewById(R.id.pay).performClick();
        MineEndpoints store = MineEndpoints.of(TestServer.get());
        // The order is created on the server in response to the pay tap, so the test polls
        // vipOrders until it is no longer empty.
        TestServer.waitFor(() -> !store.vipOrders(phone).isEmpty());
        List<JSONObject> orders = store.vipOrders(phone);
        // Status 0 on the order, isVip 0 from the server, and ll2 still visible together show that
        // the user has not become VIP.
        assertEquals(0, orders.get(0).getIntValue("status"));
        assertEquals(0, TestServer.call("user/queryBuyVipInfo").getJSONObject("res").getIntValue("isVip"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll2).getVisibility());
    }

    @Test
    public void aVipPlaysEveryLesson() throws Exception {
        TestServer.login("13710000311");
        // The VIP order is paid before the screen opens, so the screen loads already knowing the
        // user is VIP.
        TestServer.get().markPaid(TestServer.call("pay/buyVip", "payType", "wxpay").getJSONObject("res").getString("orderNo"));
        VideoPlayActivity activity = open("601");
        lesson(activity, 2).performClick();
        JzvdStd player = activity.findViewById(R.id.jzvdStd);
        // Lesson 2 is the third, and paid, lesson; the player switches to the 601_3 URL and
        // becomes current.
        assertEquals("http://127.0.0.1/video/601_3.mp4", player.jzDataSource.getCurrentUrl().toString());
        assertSame(player, Jzvd.CURRENT_JZVD);
        assertEquals(View.GONE, activity.findViewById(R.id.ll2).getVisibility());
    }
}
