/*
 * A single test seeds two reviews for the logged-in phone through MineEndpoints, first on goods
 * 101 and then on goods 201. It opens the evaluation list destination of the nav_mine graph and
 * checks both rows, newest first: names, shop names, review text and exact star ratings. The image
 * URLs are then read from the server's user/myEvalPage response rather than from the views. The
 * list and text helpers come from CouponListFragmentTest.
 */
package com.pelrilin.pelrilin.ui.fragment.mine;

import static com.pelrilin.pelrilin.ui.fragment.mine.CouponListFragmentTest.list;
import static com.pelrilin.pelrilin.ui.fragment.mine.CouponListFragmentTest.text;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.TestServer;
import com.pelrilin.pelrilin.common.navigation.NavAttr;
import com.pelrilin.pelrilin.common.navigation.NavHostActivity;
import com.pelrilin.pelrilin.common.view.ViewStar;
import com.pelrilin.server.MineEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyEvaluationListFragmentTest {

    @Test
    public void listsTheReviewsIWroteNewestFirstWithStarsAndPictures() throws Exception {
        String phone = "13730000701";
        TestServer.login(phone);
        MineEndpoints mine = MineEndpoints.of(TestServer.get());
        // The review on 101 is added first, so it must appear second; the test depends on this
        // order.
        mine.addReview(phone, "101", "印刷清晰，值得收藏", 5);
        mine.addReview(phone, "201", "房间安静，早餐不错", 4);

        NavHostActivity activity = TestServer.open(new NavAttr.Builder().graphRes(R.navigation.nav_mine).navId(R.id.nav_evaluation_List).build()).get();
        RecyclerView recyclerView = list(activity, 2);
        View hotel = recyclerView.getChildAt(0);
        assertEquals("静心大床房", text(hotel, R.id.pj_name));
        assertEquals("八卦楼文化酒店", text(hotel, R.id.shop_name));
        assertEquals("房间安静，早餐不错", text(hotel, R.id.pj_text));
        // A delta of 0 makes this an exact comparison with the rating given to addReview.
        assertEquals(4f, ((ViewStar) hotel.findViewById(R.id.ViewStar)).getRating(), 0f);
        View book = recyclerView.getChildAt(1);
        assertEquals("《道德经》注译本（线装）", text(book, R.id.pj_name));
        assertEquals("李静书老师", text(book, R.id.shop_name));
        assertEquals(5f, ((ViewStar) book.findViewById(R.id.ViewStar)).getRating(), 0f);

        // Index 1 of the server page matches the second row, the review on 101, so the logo URLs
        // checked below belong to that goods item and its shop.
        JSONObject shown = TestServer.call("user/myEvalPage", "page", "1", "rows", "20").getJSONObject("res").getJSONArray("data").getJSONObject(1);
        assertEquals("http://127.0.0.1/img/goods/101.jpg", shown.getString("goodsLogo"));
        assertEquals("http://127.0.0.1/img/shop/502.png", shown.getString("shopLogo"));
    }
}
