package com.pelrilin.pelrilin.ui.fragment.order;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.TestServer;
import com.pelrilin.pelrilin.common.navigation.NavAttr;

import java.util.ArrayList;
import java.util.List;

/** What the order tests do around the app: place orders as the app does, and read the screens. */
public final class Orders {
    private Orders() {
    }

    /** the logged-in user's order of one piece of these goods, shipped to a new address; its server record */
    static JSONObject place(String goodsId) throws Exception {
        // every call adds a new default address, so each placed order ships to 张三 at this address
        String addressId = TestServer.call("user/shippingAddressAdd", "name", "张三", "phone", "13740000000",
                "provinceName", "广东省", "cityName", "广州市", "areaName", "天河区", "detailAddress", "体育西路1号",
                "defaultAddress", "1").getJSONObject("res").getString("id");
        // goodsIds may be a comma list, as "101,103", which gives one order with a line per goods
        String orderNo = TestServer.call("pay/buyGoods", "payType", "wxpay", "goodsIds", goodsId, "goodsNums", "1",
                "orderNo", "", "shipAddressId", addressId).getJSONObject("res").getString("orderNo");
        // buyGoods' answer is only used for its orderNo; ids, shopId and createTime come from the
        // full record
        return order(orderNo);
    }

    /** the order as the server holds it now */
    static JSONObject order(String orderNo) throws Exception {
        return TestServer.call("order/orderDetail", "orderNo", orderNo).getJSONObject("res");
    }

    /** the shop ships the order (as a staff user), then the buyer logs in again */
    static void ship(JSONObject order, String staffPhone, String buyerPhone, String expressNo) throws Exception {
        TestServer.login(staffPhone);
        TestServer.get().makeStaff(staffPhone);
        TestServer.call("shopOrder/orderDelivery", "orderId", order.getString("id"), "expressNo", expressNo);
        // the delivery call ran as the staff user, so the buyer logs in again before the test goes
        // on as them
        TestServer.login(buyerPhone);
    }

    static NavAttr.Builder nav(int navId) {
        return new NavAttr.Builder().graphRes(R.navigation.nav_myorder).navId(navId);
    }

    /** the shown text view with exactly this text under root, else null */
    public static TextView findText(View root, String text) {
        // isShown skips hidden views, so a text in a gone layout or a closed dialog is not found
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** the first view of this class under root, else null */
    static <V extends View> V find(View root, Class<V> type) {
        // depth first, root itself before its children
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** the texts of the action buttons in the float layout under root */
    static List<String> tags(View root) {
        List<String> tags = new ArrayList<>();
        // root may be the float layout itself, as findViewById also matches the view it is called
        // on
        ViewGroup layout = root.findViewById(R.id.float_layout);
        for (int i = 0; i < layout.getChildCount(); i++) {
            // each button's label is its text1; the list keeps the layout's child order
            tags.add(((TextView) layout.getChildAt(i).findViewById(R.id.text1)).getText().toString());
        }
        return tags;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** the list's rows once it shows this many (an empty list gives way to the empty view) */
    static RecyclerView rows(RecyclerView list, int count) {
        // the adapter count can match before layout, so the laid-out child count must match too
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == count
                && (count == 0 ? !list.isShown() : list.getChildCount() == count));
        return list;
    }

    /** the open dialog (a DialogFragment) holding a view with this id */
    static View dialogView(FragmentActivity activity, int id) {
        // the dialog shows after the click returns, so it is looked up again once it has appeared
        TestServer.waitFor(() -> findDialogView(activity, id) != null);
        return findDialogView(activity, id);
    }

    private static View findDialogView(FragmentActivity activity, int id) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // only a showing dialog counts, so one dismissed but still in the fragment manager is
            // skipped
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()
                    && ((DialogFragment) fragment).getDialog().findViewById(id) != null) {
                return ((DialogFragment) fragment).getDialog().findViewById(id);
            }
        }
        return null;
    }
}
