/*
 * Exercises a teacher's detail page from end to end. It checks the header, the rating summary and
 * the services, including how choosing a second service changes the footer. It then checks the
 * text, case and review sections, collecting and un-collecting the shop, ordering the chosen
 * service, and opening the chat. openTeacher and section are also used by the review list test.
 * The page fills its sections list asynchronously, so both helpers wait for content before
 * returning.
 */
package com.pelrilin.pelrilin.ui.fragment.zhouyi;

import static com.pelrilin.pelrilin.ui.fragment.zhouyi.ZhouyiHomeFragmentTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.TestServer;
import com.pelrilin.pelrilin.common.bean.ConfirmOrderModel;
import com.pelrilin.pelrilin.common.navigation.NavAttr;
import com.pelrilin.pelrilin.common.navigation.NavHostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.rong.imkit.ConversationActivity;

@RunWith(RobolectricTestRunner.class)
public class ZhouyiDetailFragmentTest {

    /** a teacher's page, as the recommended teachers and the collected shops open it */
    static NavHostActivity openTeacher(String shopId, String memberId) {
        // The page is opened through a NavAttr on the zhouyi graph, with params from
        // ZhouyiDetailFragment.param. The helper returns once the sections list has at least one
        // child.
        NavHostActivity activity = TestServer.open(new NavAttr.Builder().graphRes(R.navigation.nav_zhouyi)
                .navId(R.id.nav_zhouyi_detail).params(ZhouyiDetailFragment.param(shopId, memberId)).build()).get();
        RecyclerView sections = activity.findViewById(R.id.recycler_view);
        TestServer.waitFor(() -> sections.getChildCount() > 0);
        return activity;
    }

    /** a section of the page, scrolled into view */
    static View section(RecyclerView sections, int position) {
        // Scrolling first lets RecyclerView bind a holder for a position that is off screen. Until
        // then, findViewHolderForAdapterPosition gives null, hence the wait.
        sections.scrollToPosition(position);
        TestServer.waitFor(() -> sections.findViewHolderForAdapterPosition(position) != null);
        return sections.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads the logged-in user's collect list for collectType "2". Each entry's collectId holds
     * the shop id.
     */
    private static JSONArray collectedShops() throws Exception {
        return TestServer.call("collect/collectList", "collectType", "2").getJSONObject("res").getJSONArray("data");
    }

    @Test
    public void aTeacherShowsServicesCasesAndReviewsIsCollectedConsultedAndOrderedFrom() throws Exception {
        // A user logs in so that collecting and the collect list read below belong to that user.
        TestServer.login("13750000101");
        NavHostActivity activity = openTeacher("501", "2001");
        RecyclerView sections = activity.findViewById(R.id.recycler_view);
        assertEquals("张明远老师", text(activity.findViewById(R.id.toolbar), R.id.toolbar_title));
        assertNotNull(findText(section(sections, 0), "易学研究会理事 · 从业18年"));
        assertNotNull(findText(section(sections, 1), "总体评分4.8"));

        // the services: the first is chosen, tapping another makes it the footer's
        ListView services = section(sections, 2).findViewById(R.id.listView);
        // There are two services, and the first starts out chosen, so the footer shows its price
        // before any tap.
        assertEquals(2, services.getCount());
        View footer = activity.findViewById(R.id.footer);
        assertEquals("￥298.00", text(footer, R.id.text1));
        // Tapping the second row checks its checkbox, and the footer then takes that service's
        // name and price.
        services.getChildAt(1).performClick();
        TestServer.waitFor(() -> ((CheckBox) services.getChildAt(1).findViewById(R.id.checkbox)).isChecked());
        assertEquals("宝宝起名", text(footer, R.id.text2));
        assertEquals("￥398.00", text(footer, R.id.text1));

        // the teacher's text, a case and the newest reviews
        assertNotNull(findText(section(sections, 3), "张明远，易学研究会理事，师承传统子平八字，从业十八年，擅长八字命理分析与起名择吉，讲解通俗易懂。"));
        assertNotNull(findText(section(sections, 4), "一位客户事业迷茫，经八字分析后调整方向转做教育行业，两年后事业稳定上升。"));
        // The page's reviews section lists three reviews, while the full list opened from it holds
        // four.
        assertEquals(3, ((ListView) section(sections, 5).findViewById(R.id.listView)).getCount());

        // collect, then un-collect
        activity.findViewById(R.id.toolbar_right).performClick();
        // The first tap switches toolbar_right to 已收藏 and the server lists this shop once. The
        // second tap switches it back to 收藏 and empties the list.
        TestServer.waitFor(() -> "已收藏".equals(text(activity.findViewById(R.id.toolbar), R.id.toolbar_right)));
        assertEquals("501", collectedShops().getJSONObject(0).getString("collectId"));
        activity.findViewById(R.id.toolbar_right).performClick();
        TestServer.waitFor(() -> "收藏".equals(text(activity.findViewById(R.id.toolbar), R.id.toolbar_right)));
        assertEquals(0, collectedShops().size());

        // ordering the chosen service goes to confirm order
        activity.findViewById(R.id.ll2).performClick();
        // Ordering starts a new NavHostActivity at confirm order. Its params carry a
        // ConfirmOrderModel with the chosen service as the first goods and its price as the order
        // price, without the ￥ used on screen.
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        NavAttr confirm = shadowOf(activity).getNextStartedActivity().getParcelableExtra("NavAttr");
        assertEquals(R.id.nav_goods_confirm_order, confirm.getNavId());
        ConfirmOrderModel order = confirm.getParams().getParcelable("confirmOrderModel");
        assertEquals("宝宝起名", order.getOrderGoodsDTOS().get(0).getName());
        assertEquals("398.00", order.getOrderPrice());

        // consulting counts a view and opens the chat with the teacher's welcome questions
        int views = TestServer.call("shop/shopDetails", "id", "501").getJSONObject("res").getIntValue("viewCount");
        // The view count is read before consulting so that the last check can expect exactly one
        // more.
        activity.findViewById(R.id.ll1).performClick();
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chatIntent = shadowOf(activity).getNextStartedActivity();
        // The shadow only records the started intent, so the chat activity is built from it. The
        // teacher's welcome questions and the teacher's name as title must appear in its window.
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, chatIntent).setup().get();
        TestServer.waitFor(() -> findText(chat.getWindow().getDecorView(), "如何预约咨询？") != null);
        assertNotNull(findText(chat.getWindow().getDecorView(), "多久能收到回复？"));
        assertEquals("张明远老师", ((TextView) chat.getWindow().getDecorView().findViewWithTag("rc_title")).getText().toString());
        // Consulting must have raised the shop's viewCount on the server by exactly one.
        assertEquals(views + 1, TestServer.call("shop/shopDetails", "id", "501").getJSONObject("res").getIntValue("viewCount"));
    }
}
