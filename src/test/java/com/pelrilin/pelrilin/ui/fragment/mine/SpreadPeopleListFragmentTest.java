/*
 * One test builds a two-level recruit tree on the server: 401 recruits 402 and 403 through one
 * link code, and 402 recruits 404 and buys the membership. The test then logs back in as 401 and
 * opens the spread people list destination of the nav_mine graph. It checks the header count, each
 * row's label with that person's own recruit count, 402's registration time, and the amount each
 * paid. The list and text helpers come from CouponListFragmentTest.
 */
package com.pelrilin.pelrilin.ui.fragment.mine;

import static com.pelrilin.pelrilin.ui.fragment.mine.CouponListFragmentTest.list;
import static com.pelrilin.pelrilin.ui.fragment.mine.CouponListFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.TestServer;
import com.pelrilin.pelrilin.common.navigation.NavAttr;
import com.pelrilin.pelrilin.common.navigation.NavHostActivity;
import com.pelrilin.server.BackendServer;
import com.pelrilin.server.MineEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** spreadPeopleListFragment: the people who signed up through my promotion links */
@RunWith(RobolectricTestRunner.class)
public class SpreadPeopleListFragmentTest {

    /**
     * Asks the server for a new link code for whoever is logged in at the time, so the caller must
     * log in as the intended recruiter first.
     */
    private static String newLinkCode() throws Exception {
        return TestServer.call("spread/genLikn").getJSONObject("res").getString("code");
    }

    @Test
    public void listsThePeopleIRecruitedWithTheirRecruitsAndWhatTheyPaid() throws Exception {
        BackendServer server = TestServer.get();
        MineEndpoints mine = MineEndpoints.of(server);
        TestServer.login("13730000401");
        // Both sign-ups use one code, so 402 and 403 both become recruits of 401, 403 after 402.
        String code = newLinkCode();
        mine.signUpByLink(code, "13730000402");
        mine.signUpByLink(code, "13730000403");
        // the first recruit recruits one more and buys the membership
        TestServer.login("13730000402");
        // The registration time is read while 402 is logged in, because user/getUserInfo answers
        // for the current login.
        String regTime = TestServer.call("user/getUserInfo").getJSONObject("res").getString("regTime");
        mine.signUpByLink(newLinkCode(), "13730000404");
        // The VIP order is created through pay/buyVip and marked paid on the server, so the app is
        // not involved in the payment.
        server.markPaid(TestServer.call("pay/buyVip", "payType", "wxpay").getJSONObject("res").getString("orderNo"));

        // The test switches back to 401 before opening the list, because the list is built for
        // whoever is logged in.
        TestServer.login("13730000401");
        NavHostActivity activity = TestServer.open(new NavAttr.Builder().graphRes(R.navigation.nav_mine).navId(R.id.nav_spread_peoplelist).build()).get();
        RecyclerView recyclerView = list(activity, 2);
        // The header counts only 401's direct recruits, so 404, who was recruited by 402, is not
        // counted and the header reads 2.
        assertEquals("2", ((TextView) activity.findViewById(R.id.text1)).getText().toString());
        View newest = recyclerView.getChildAt(0);
        // 403 signed up last and is listed first. With no recruits of its own it shows "-" in
        // place of a count, and with nothing paid it shows ￥0.00.
        assertEquals("用户0403(已发展:-人)", text(newest, R.id.text1));
        assertEquals("￥0.00", text(newest, R.id.text4));
        View first = recyclerView.getChildAt(1);
        assertEquals("用户0402(已发展:1人)", text(first, R.id.text1));
        // Checks the yyyy-MM-dd HH:mm:ss shape first, so the row label below is compared against a
        // well-formed time.
        assertTrue(regTime.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        assertEquals("注册时间：" + regTime, text(first, R.id.text2));
        assertEquals("￥198.00", text(first, R.id.text4));
    }
}
