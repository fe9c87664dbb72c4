/*
 * Robolectric tests of the 我的 tab (HomeMineFragment), run on a screen the config qualifier sets to
 * 360dp by 2000dp. openMine builds a fresh MainActivity, selects tab 3, returns the tab's view and
 * hands the activity back through a one-element array. Module grid cells and their badges are
 * found by their visible label text. Tests seed server state through TestServer.call and
 * MineEndpoints, then reopen the tab so it loads that state. Each tap is followed by reading the
 * intent it started, since opened consumes one intent per call.
 */
package com.pelrilin.pelrilin.ui.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.pelrilin.pelrilin.MyApp;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.TestServer;
import com.pelrilin.pelrilin.common.Utils.MyCacheUtils;
import com.pelrilin.pelrilin.common.Utils.UserCache;
import com.pelrilin.pelrilin.common.navigation.NavAttr;
import com.pelrilin.pelrilin.ui.activity.MainActivity;
import com.pelrilin.pelrilin.ui.activity.login.LoginActivity;
import com.pelrilin.pelrilin.ui.fragment.msg.MsgListActivity;
import com.pelrilin.server.BackendServer;
import com.pelrilin.server.MineEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class HomeMineFragmentTest {

    /** MainActivity on its 我的 tab; gives the tab's view */
    private static View openMine(MainActivity[] activityOut) {
        MyCacheUtils.getNoClean().put("toast_yhxy", "1");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(3).select();
        TestServer.waitFor(() -> true);
        activityOut[0] = activity;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeMineFragment) {
                // requireView throws if the fragment has no view yet.
                return fragment.requireView();
            }
        }
        throw new AssertionError("no 我的 tab");
    }

    private static View findText(View root, String text) {
        // The isShown check skips labels inside hidden sections, so text that is present but not
        // visible counts as absent; the 代理中心 checks rely on this.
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

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** the module grid cell of this name */
    private static View cell(View mine, String name) {
        // The cell is taken to be the label's direct parent; a name with no shown label makes
        // findText return null and this throw a NullPointerException.
        return (View) findText(mine, name).getParent();
    }

    /** the badge of a module grid cell */
    private static TextView badge(View mine, String name) {
        return cell(mine, name).findViewById(R.id.text2);
    }

    /** the screen the last tap opened: its graph and destination */
    private static NavAttr opened(MainActivity activity) {
        // Consumes the next started intent; if it carries no NavAttr extra the result is null and
        // the callers fail on it.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next.getParcelableExtra("NavAttr");
    }

    /**
     * One tap and one read per call, so the intent checked is always the one this tap started.
     */
    private static void assertOpens(MainActivity activity, View view, int graph, int destination) {
        view.performClick();
        NavAttr navAttr = opened(activity);
        assertEquals(graph, navAttr.getGraphRes());
        assertEquals(destination, navAttr.getNavId());
    }

    @Test
    public void showsTheProfileCountersAndBadgesAndAsksToLogInWhenLoggedOut() throws Exception {
        TestServer.get();
        UserCache.getInstance().clearUser();
        // Logged out before the tab opens, so the tab shows the 未登录 state.
        TestServer.waitFor(() -> true);
        MainActivity[] activity = new MainActivity[1];
        View mine = openMine(activity);
        assertEquals("未登录", text(mine, R.id.name));
        mine.findViewById(R.id.head_image).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(MyApp.getInstance()).getNextStartedActivity().getComponent().getClassName());

        String phone = "13730000001";
        TestServer.login(phone);
        BackendServer server = TestServer.get();
        // Seeds two type-1 collects, one type-2 collect, one purchase and one review for the
        // logged-in user.
        TestServer.call("collect/addCollect", "collectType", "1", "collectId", "101");
        TestServer.call("collect/addCollect", "collectType", "1", "collectId", "102");
        TestServer.call("collect/addCollect", "collectType", "2", "collectId", "502");
        TestServer.call("pay/buyGoods", "goodsIds", "301", "goodsNums", "1", "payType", "wxpay");
        MineEndpoints.of(server).addReview(phone, "101", "线装很有质感", 5);
        // a VIP, as after paying for the membership
        JSONObject vip = TestServer.call("pay/buyVip", "payType", "wxpay");
        // Marking the membership order paid makes the user a VIP, as the comment above says.
        server.markPaid(vip.getJSONObject("res").getString("orderNo"));

        // A new activity is opened so the tab loads the seeded data.
        mine = openMine(activity);
        // A second variable because mine is reassigned, and the lambda needs an effectively final
        // one.
        View view = mine;
        // Waits for the first counter to reach the two type-1 collects; the rest are then read
        // directly.
        TestServer.waitFor(() -> text(view, R.id.text1).equals("2"));
        String name = UserCache.getInstance().getUser().getMemberName();
        assertEquals(name, text(mine, R.id.name));
        assertEquals("店主：" + name, text(mine, R.id.shop_name));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.isVip).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.buy_vip).getVisibility());
        assertEquals("1", text(mine, R.id.text2));
        assertEquals("1", text(mine, R.id.text3));
        assertEquals("1", text(mine, R.id.text4));
        // The single unpaid purchase appears as the 待付款 badge count, while the 待发货/服务 badge is
        // hidden.
        assertEquals(View.VISIBLE, badge(mine, "待付款").getVisibility());
        assertEquals("1", badge(mine, "待付款").getText().toString());
        assertEquals(View.GONE, badge(mine, "待发货/服务").getVisibility());
    }

    @Test
    public void theShortcutsAndTheModuleGridOpenTheirScreensForTheUsersRole() throws Exception {
        String phone = "13730000011";
        TestServer.login(phone);
        MainActivity[] activity = new MainActivity[1];
        View mine = openMine(activity);
        assertNotNull(findText(mine, "我的订单"));
        assertNotNull(findText(mine, "个人中心"));
        // A plain user sees the order and personal sections but no agent section.
        assertNull(findText(mine, "代理中心"));

        assertOpens(activity[0], mine.findViewById(R.id.ll1), R.navigation.nav_colleciton, R.id.nav_colleciton_goods);
        assertOpens(activity[0], mine.findViewById(R.id.ll2), R.navigation.nav_colleciton, R.id.nav_colleciton_shops);
        mine.findViewById(R.id.ll3).performClick();
        NavAttr orders = opened(activity[0]);
        assertEquals(R.id.nav_my_order_home, orders.getNavId());
        // The ll3 shortcut opens the order list with type -1, while the grid cells pass their own
        // status types, 1 and 3 below.
        assertEquals(-1, orders.getParams().getInt("type"));
        assertOpens(activity[0], mine.findViewById(R.id.ll4), R.navigation.nav_mine, R.id.nav_evaluation_List);
        assertOpens(activity[0], mine.findViewById(R.id.head_image), R.navigation.nav_mine, R.id.nav_mine_setting);
        mine.findViewById(R.id.msg_image).performClick();
        assertEquals(MsgListActivity.class.getName(),
                shadowOf(activity[0]).getNextStartedActivity().getComponent().getClassName());

        // the grid: orders by status, then the personal centre
        cell(mine, "待付款").performClick();
        assertEquals(1, opened(activity[0]).getParams().getInt("type"));
        cell(mine, "待收货/确认").performClick();
        assertEquals(3, opened(activity[0]).getParams().getInt("type"));
        assertOpens(activity[0], cell(mine, "优惠券"), R.navigation.nav_mine, R.id.nav_coupon_List);
        assertOpens(activity[0], cell(mine, "绑定"), R.navigation.nav_safe, R.id.nav_safe_bind);
        assertOpens(activity[0], cell(mine, "反馈"), R.navigation.nav_mine, R.id.nav_feedback);
        assertOpens(activity[0], cell(mine, "收货地址"), R.navigation.nav_address, R.id.nav_address_list);

        // an agent gets the agent centre: members and promotion
        MineEndpoints.of(TestServer.get()).makeAgent(phone);
        mine = openMine(activity);
        View view = mine;
        TestServer.waitFor(() -> findText(view, "代理中心") != null);
        assertOpens(activity[0], cell(mine, "成员"), R.navigation.nav_mine, R.id.nav_spread_peoplelist);
        assertOpens(activity[0], cell(mine, "推广"), R.navigation.nav_mine, R.id.nav_extension);
    }

    @Test
    public void buyingVipOpensThePaySheetAndPlacesAnUnpaidMembershipOrder() throws Exception {
        String phone = "13730000021";
        TestServer.login(phone);
        MainActivity[] activity = new MainActivity[1];
        View mine = openMine(activity);
        mine.findViewById(R.id.buy_vip).performClick();
        // The pay sheet is found by its "TDialog" tag once the dialog fragment has been added.
        TestServer.waitFor(() -> activity[0].getSupportFragmentManager().findFragmentByTag("TDialog") != null);
        View sheet = ((DialogFragment) activity[0].getSupportFragmentManager().findFragmentByTag("TDialog")).requireView();
        assertEquals("八卦楼年度会员", text(sheet, R.id.text1));
        assertEquals("￥198.00", text(sheet, R.id.text4));
        sheet.findViewById(R.id.pay).performClick();

        MineEndpoints mineStore = MineEndpoints.of(TestServer.get());
        // Paying only places the order; the wait ends once the server has any membership order for
        // this phone.
        TestServer.waitFor(() -> !mineStore.vipOrders(phone).isEmpty());
        List<JSONObject> orders = mineStore.vipOrders(phone);
        assertEquals(1, orders.size());
        // The order is still unpaid (status 0), and user info still reports level 0, so the buy
        // button stays visible.
        assertEquals(0, orders.get(0).getIntValue("status"));
        assertEquals("198.00", orders.get(0).getString("actualMoney"));
        assertEquals(0, TestServer.call("user/getUserInfo").getJSONObject("res").getIntValue("level"));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.buy_vip).getVisibility());
    }
}
