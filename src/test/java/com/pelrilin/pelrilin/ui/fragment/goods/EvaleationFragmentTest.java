/*
 * Reviews a purchased item end to end. Setup runs entirely through server calls: an address is
 * added, goods 109 are bought with it, and the order is marked paid. The evaluation screen is then
 * opened with the same parameters the order screen would pass. The test submits once with stars
 * but no text, which must be refused with nothing sent. It then submits with text and checks the
 * stored review and the order's review count.
 */
package com.pelrilin.pelrilin.ui.fragment.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.TestServer;
import com.pelrilin.pelrilin.common.navigation.NavAttr;
import com.pelrilin.pelrilin.common.navigation.NavHostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EvaleationFragmentTest {

    /**
     * Reads the first page, at most 20, of the goods' reviews from the server.
     */
    private static JSONArray reviews(String goodsId) throws Exception {
        return TestServer.call("goods/goodsEvalPage", "goodsId", goodsId, "page", "1", "rows", "20")
                .getJSONObject("res").getJSONArray("data");
    }

    @Test
    public void reviewsABoughtItemWithStarsAndTextAndRefusesAnEmptyText() throws Exception {
        TestServer.login("13720000061");
        TestServer.call("user/shippingAddressAdd", "name", "王五", "phone", "13720000061", "provinceName", "广东省",
                "cityName", "广州市", "areaName", "天河区", "detailAddress", "体育西路1号", "defaultAddress", "1");
        // Only one address exists, so index 0 is the one just added.
        String addressId = TestServer.call("user/queryShippingAddressList").getJSONArray("res").getJSONObject(0).getString("id");
        String orderNo = TestServer.call("pay/buyGoods", "payType", "wxpay", "goodsIds", "109", "goodsNums", "1",
                "shipAddressId", addressId).getJSONObject("res").getString("orderNo");
        TestServer.get().markPaid(orderNo);
        JSONObject order = TestServer.call("order/orderDetail", "orderNo", orderNo).getJSONObject("res");
        // Review count before submitting, used to prove the refused submit posted nothing.
        int before = reviews("109").size();

        // as the order's 立即评价 opens it
        NavHostActivity activity = TestServer.open(new NavAttr.Builder().graphRes(R.navigation.nav_goods)
                .navId(R.id.nav_to_evaluation).params(EvaleationFragment.param(orderNo, "109", order.getString("id"))).build()).get();
        // The screen loads the bought goods itself; text2 shows the goods name and text5 the
        // quantity, x1 for one item bought.
        TestServer.waitFor(() -> "芽庄沉香线香（盒装）".equals(GoodsDetialFragmentTest.text(activity.getWindow().getDecorView(), R.id.text2)));
        assertEquals("x1", GoodsDetialFragmentTest.text(activity.getWindow().getDecorView(), R.id.text5));

        ((SeekBar) activity.findViewById(R.id.prpgress)).setProgress(4);
        activity.findViewById(R.id.submit).performClick();
        // With no text, the screen refuses with a toast even though a score is set.
        TestServer.waitFor(() -> "请输入评价内容和评分".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, reviews("109").size());

        ((EditText) activity.findViewById(R.id.edit2)).setText("香味醇正，烟很细。");
        activity.findViewById(R.id.submit).performClick();
        // After success the toast shows and the screen finishes itself.
        TestServer.waitFor(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
        // Index 0 is taken as this review, so the server's list is read newest first.
        JSONObject mine = reviews("109").getJSONObject(0);
        assertEquals("香味醇正，烟很细。", mine.getString("content"));
        assertEquals(4f, mine.getFloatValue("score"), 0f);
        order = TestServer.call("order/orderDetail", "orderNo", orderNo).getJSONObject("res");
        // The order's goods line now counts one review.
        assertEquals(1, order.getJSONArray("goodsPageDTOList").getJSONObject(0).getIntValue("evalCount"));
    }
}
