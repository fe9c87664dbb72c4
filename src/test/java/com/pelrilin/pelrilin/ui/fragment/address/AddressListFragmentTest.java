/*
 * Tests the shipping address list and edit screens hosted in a NavHostActivity that TestServer
 * opens. Addresses are seeded and read back through the same server calls the app uses. Helpers
 * open the list (optionally in pick mode), add addresses on the server, read the server's list,
 * and find the list's RecyclerView by walking the view tree. Each test logs in with a different
 * phone number before touching data. list(...) waits for the edit form to close and for the
 * expected row count before any row is read.
 */
package com.pelrilin.pelrilin.ui.fragment.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.pelrilin.pelrilin.MyApp;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.TestServer;
import com.pelrilin.pelrilin.common.bean.ShippingAddress;
import com.pelrilin.pelrilin.common.navigation.NavAttr;
import com.pelrilin.pelrilin.common.navigation.NavHostActivity;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddressListFragmentTest {

    /**
     * With select true the list gets the picking parameter and request code 1001, so a row tap
     * returns that address as the activity's result.
     */
    private static NavHostActivity openList(boolean select) {
        NavAttr.Builder navAttr = new NavAttr.Builder().graphRes(R.navigation.nav_address).navId(R.id.nav_address_list);
        if (select) {
            navAttr.params(AddressListFragment.param(true)).forResult(1001);
        }
        // .get() takes the activity out of the controller. The last test keeps the controller
        // itself so it can drive the lifecycle.
        return TestServer.open(navAttr.build()).get();
    }

    /**
     * isDefault is passed as the string "1" or "0", the way the request takes it. The region codes
     * go with the names so the stored record is complete.
     */
    private static void addOnServer(String name, String phone, String isDefault) throws Exception {
        TestServer.call("user/shippingAddressAdd", "name", name, "phone", phone, "provinceName", "广东省",
                "provinceCode", "440000", "cityName", "广州市", "cityCode", "440100", "areaName", "天河区",
                "areaCode", "440106", "detailAddress", "体育西路1号", "defaultAddress", isDefault);
    }

    private static JSONArray serverList() throws Exception {
        return TestServer.call("user/queryShippingAddressList").getJSONArray("res");
    }

    /** the address list once it shows this many rows (and the edit screen is gone) */
    private static RecyclerView list(Activity activity, int rows) {
        // The form and the list share one activity, so waiting for edit1 to be gone makes sure the
        // list is the screen on show.
        TestServer.waitFor(() -> activity.findViewById(R.id.edit1) == null);
        // The RecyclerView is looked up once, and the wait below then polls that same view.
        RecyclerView recyclerView = findRecycler(activity.getWindow().getDecorView());
        // an empty list shows the empty view instead of the list
        TestServer.waitFor(() -> recyclerView.getAdapter().getItemCount() == rows
                && (rows == 0 ? !recyclerView.isShown() : recyclerView.getChildCount() == rows));
        return recyclerView;
    }

    /**
     * Depth-first search that returns the first RecyclerView in child order, or null if the tree
     * has none. Callers do not check for null.
     */
    private static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findRecycler(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsMyAddressesWithTheDefaultTagOnlyOnTheDefault() throws Exception {
        TestServer.login("13900000001");
        addOnServer("张三", "13900000001", "1");
        addOnServer("李四", "13900000002", "0");

        RecyclerView recyclerView = list(openList(false), 2);
        View first = recyclerView.getChildAt(0);
        View second = recyclerView.getChildAt(1);
        // The non-default address, added second, is row 0, and the default one is row 1. Only row
        // 1 shows the text5 tag.
        assertEquals("李四", text(first, R.id.text1));
        assertEquals("13900000002", text(first, R.id.text2));
        // Province, city, district and detail are joined into one line with single spaces.
        assertEquals("广东省 广州市 天河区 体育西路1号", text(first, R.id.text3));
        assertEquals(View.GONE, first.findViewById(R.id.text5).getVisibility());
        assertEquals("张三", text(second, R.id.text1));
        assertEquals(View.VISIBLE, second.findViewById(R.id.text5).getVisibility());
    }

    @Test
    public void addsAnAddressThroughTheEditScreenAndTheCityPicker() throws Exception {
        TestServer.login("13900000011");
        NavHostActivity activity = openList(false);
        // Starts from an empty list, so the single row later proves the add.
        list(activity, 0);

        activity.findViewById(R.id.toolbar_right).performClick();
        TestServer.waitFor(() -> activity.findViewById(R.id.edit1) != null);
        ((EditText) activity.findViewById(R.id.edit1)).setText("王五");
        ((EditText) activity.findViewById(R.id.edit2)).setText("13900000011");
        // ll1 opens the region picker in a popup window, which is found through the application's
        // shadow and not through the activity.
        activity.findViewById(R.id.ll1).performClick();
        TestServer.waitFor(() -> shadowOf(MyApp.getInstance()).getLatestPopupWindow() != null);
        ViewGroup picker = shadowOf(MyApp.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.jd_list);
        // Picks province, city and district in turn, each time clicking the first row whose text
        // matches. The same name appears twice because both the province level and the city level
        // carry it here. If a name has no row, nothing is clicked and the assertion below fails.
        for (String place : new String[]{"上海市", "上海市", "浦东新区"}) {
            for (int i = 0; i < picker.getChildCount(); i++) {
                if (((TextView) picker.getChildAt(i)).getText().toString().equals(place)) {
                    picker.getChildAt(i).performClick();
                    break;
                }
            }
        }
        assertEquals("上海市 上海市 浦东新区", text(activity.getWindow().getDecorView(), R.id.text1));
        ((EditText) activity.findViewById(R.id.edit3)).setText("花城大道2号");
        SwitchButton switchButton = activity.findViewById(R.id.switch_button);
        // Turning the switch on saves the address as the default, which is checked below by text5
        // being visible.
        switchButton.setChecked(true);
        TestServer.waitFor(switchButton::isChecked);
        assertTrue(activity.findViewById(R.id.submit).isEnabled());
        activity.findViewById(R.id.submit).performClick();

        RecyclerView recyclerView = list(activity, 1);
        View row = recyclerView.getChildAt(0);
        assertEquals("王五", text(row, R.id.text1));
        assertEquals("上海市 上海市 浦东新区 花城大道2号", text(row, R.id.text3));
        assertEquals(View.VISIBLE, row.findViewById(R.id.text5).getVisibility());
        // The district code on the server comes from the picker's choice, since no code is typed
        // anywhere.
        assertEquals("310115", serverList().getJSONObject(0).getString("areaCode"));
    }

    @Test
    public void editsAndDeletesAnAddress() throws Exception {
        TestServer.login("13900000021");
        addOnServer("赵六", "13900000021", "0");
        NavHostActivity activity = openList(false);

        // text4 on a row opens the edit form with that address filled in.
        list(activity, 1).getChildAt(0).findViewById(R.id.text4).performClick();
        TestServer.waitFor(() -> activity.findViewById(R.id.edit1) != null);
        assertEquals("赵六", ((EditText) activity.findViewById(R.id.edit1)).getText().toString());
        ((EditText) activity.findViewById(R.id.edit1)).setText("赵六一");
        activity.findViewById(R.id.submit).performClick();
        // list(...) runs inside the condition, so each poll finds the rows again after the form
        // closes.
        TestServer.waitFor(() -> "赵六一".equals(text(list(activity, 1).getChildAt(0), R.id.text1)));
        assertEquals(1, serverList().size());

        list(activity, 1).getChildAt(0).findViewById(R.id.text4).performClick();
        // The delete control is waited for on the edit form of an existing address before it is
        // clicked.
        TestServer.waitFor(() -> activity.findViewById(R.id.delete) != null);
        activity.findViewById(R.id.delete).performClick();
        list(activity, 0);
        assertEquals(0, serverList().size());
    }

    @Test
    public void pickingAnAddressForAnOrderReturnsIt() throws Exception {
        TestServer.login("13900000031");
        addOnServer("钱七", "13900000031", "1");
        NavHostActivity activity = openList(true);

        // In pick mode a row tap finishes the activity with RESULT_OK and puts the address in the
        // Parcelable extra "address".
        list(activity, 1).getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ShippingAddress address = shadowOf(activity).getResultIntent().getParcelableExtra("address");
        assertEquals("钱七", address.getName());
        assertEquals("体育西路1号", address.getDetailAddress());
    }

    @Test
    public void anAddressWithoutNameIsNotSaved() throws Exception {
        TestServer.login("13900000041");
        NavHostActivity activity = openList(false);
        list(activity, 0);
        activity.findViewById(R.id.toolbar_right).performClick();
        TestServer.waitFor(() -> activity.findViewById(R.id.edit1) != null);
        ((EditText) activity.findViewById(R.id.edit2)).setText("13900000041");
        ((EditText) activity.findViewById(R.id.edit3)).setText("体育西路1号");

        // performClick is still called on the disabled button. The expected outcome is the
        // missing-name toast and an empty server list.
        assertFalse(activity.findViewById(R.id.submit).isEnabled());
        activity.findViewById(R.id.submit).performClick();
        TestServer.waitFor(() -> "请填写收货人".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, serverList().size());
    }

    @Test
    public void anEditScreenOpenedDirectlySavesAndCloses() throws Exception {
        TestServer.login("13900000051");
        addOnServer("孙八", "13900000051", "0");
        // Read back from the server so the address carries the server's id for the update.
        ShippingAddress address = serverList().getObject(0, ShippingAddress.class);
        NavHostActivity activity = TestServer.open(new NavAttr.Builder().graphRes(R.navigation.nav_address)
                .navId(R.id.nav_address_edit).params(AddressEditFragment.param(address)).build()).get();
        ((EditText) activity.findViewById(R.id.edit1)).setText("孙八一");
        activity.findViewById(R.id.submit).performClick();
        // When the form is opened straight to the edit destination, saving finishes the activity
        // instead of going back to a list.
        TestServer.waitFor(activity::isFinishing);
        assertEquals("孙八一", serverList().getJSONObject(0).getString("name"));
    }

    @Test
    public void aListAnswerAfterTheScreenIsGoneIsDropped() throws Exception {
        TestServer.login("13900000061");
        ActivityController<NavHostActivity> controller = TestServer.open(new NavAttr.Builder()
                .graphRes(R.navigation.nav_address).navId(R.id.nav_address_list).build());
        list(controller.get(), 0);
        // Sends a list request and then destroys the screen before its answer is handled. The
        // sleep and the idle let any answer arrive and run its callbacks. The test has no
        // assertion, so it passes as long as nothing throws.
        ViewModelProviders.of(controller.get()).get(AddressController.class).getShippingAddressList();
        controller.pause().stop().destroy();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
