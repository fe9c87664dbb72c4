/*
 * Drives the book library screen under Robolectric against TestServer. Each test runs the app's
 * own launch call from a bare host activity, replays the started intent into a real
 * BookLibActivity, and then fetches the web view's last loaded URL with OkHttp to check the page's
 * HTML. The first test lists the books, opens a free one and refuses one that has not been bought.
 * The second test buys a book through server calls and marks it paid, then opens that book's page
 * directly.
 */
package com.pelrilin.pelrilin.ui.fragment.Library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.pelrilin.pelrilin.Config;
import com.pelrilin.pelrilin.TestServer;
import com.pelrilin.pelrilin.common.Utils.FunctionManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class BookLibActivityTest {

    /** the library as the app starts it, and its web view once a page is loading */
    private static WebView open(Runnable start, Activity from) {
        // The launch call has to run first, because it leaves the intent on the host's shadow.
        // getNextStartedActivity then takes that intent off, so each call to open uses up exactly
        // one launch.
        start.run();
        Intent intent = shadowOf(from).getNextStartedActivity();
        BookLibActivity library = Robolectric.buildActivity(BookLibActivity.class, intent).setup().get();
        WebView web = library.findViewById(com.pelrilin.pelrilin.R.id.webview);
        // Returns only once some URL has been loaded, so callers can read getLastLoadedUrl without
        // a null check.
        TestServer.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        return web;
    }

    /** the page the web view shows */
    private static String page(String url) throws Exception {
        // try-with-resources closes the response even if reading fails. The body is read as one
        // string so callers can search the HTML.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        }
    }

    @Test
    public void theLibraryListsTheBooksAndOpensFreeOnesButNotUnboughtOnes() throws Exception {
        TestServer.login("13750000501");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        WebView web = open(() -> FunctionManage.JumpByType(home, "5"), home);
        assertEquals(Config.BASE_URL + "library/index.html", shadowOf(web).getLastLoadedUrl());
        String books = page(shadowOf(web).getLastLoadedUrl());
        assertTrue(books.contains("《道德经》注译本（线装）") && books.contains("《黄帝内经》精装全本"));

        // a free book opens with its reading pass
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Config.BASE_URL + "library/book.html?goodsId=102");
        // The free book's page is loaded with an auth query parameter added, and that parameter is
        // what this waits for.
        TestServer.waitFor(() -> shadowOf(web).getLastLoadedUrl().contains("auth="));
        assertTrue(page(shadowOf(web).getLastLoadedUrl()).contains("<article>"));

        // one to buy first stays closed
        String before = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Config.BASE_URL + "library/book.html?goodsId=103");
        TestServer.waitFor(() -> "购买本书后才能阅读".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aBoughtBooksPageOpensStraightFromItsAddress() throws Exception {
        TestServer.login("13750000511");
        JSONObject address = TestServer.call("user/shippingAddressAdd", "name", "读者", "phone", "13750000511",
                "provinceName", "浙江省", "cityName", "杭州市", "areaName", "西湖区", "detailAddress", "灵隐路18号",
                "defaultAddress", "1").getJSONObject("res");
        String orderNo = TestServer.call("pay/buyGoods", "payType", "wxpay", "goodsIds", "103", "goodsNums", "1",
                "shipAddressId", address.getString("id")).getJSONObject("res").getString("orderNo");
        // Marks the order paid on the test server, so goodsId 103 counts as bought for this user
        // without any payment app.
        TestServer.get().markPaid(orderNo);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        String book = Config.BASE_URL + "library/book.html?goodsId=103";
        WebView web = open(() -> FunctionManage.toLib(from, book), from);
        // The auth parameter follows an & because the book URL already carries ?goodsId=103.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(book + "&auth="));
        String text = page(shadowOf(web).getLastLoadedUrl());
        // The page text is the assertion message, so a failure shows what actually loaded.
        assertTrue(text, text.contains("《周易》全本全注全译") && text.contains("<article>"));
    }
}
