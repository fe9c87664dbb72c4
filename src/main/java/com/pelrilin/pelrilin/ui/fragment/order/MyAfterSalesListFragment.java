/*
 * Lists the user's orders page by page on the after-sales screen and reacts to the actions offered
 * on each row. reqData fetches a page of twenty and hands its items to refreshData. Each row shows
 * the first goods entry, the totals, the shop and the status, and gets its action tags from
 * OrderTagHelp, which is given this fragment. Most action callbacks reload the list through
 * autoRefresh. Changing an address takes two steps: changeAddress remembers the order number and
 * opens the address picker, and onActivityResult sends the chosen address together with that
 * number.
 */
package com.pelrilin.pelrilin.ui.fragment.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.GoodsApi;
import com.pelrilin.pelrilin.common.Http.callback.ApiStatusCallBack;
import com.pelrilin.pelrilin.common.Utils.GlideUtils;
import com.pelrilin.pelrilin.common.Utils.NavigationUtils;
import com.pelrilin.pelrilin.common.Utils.OrderTagHelp;
import com.pelrilin.pelrilin.common.Utils.toast.ToastUtils;
import com.pelrilin.pelrilin.common.adapter.QuickAdapter;
import com.pelrilin.pelrilin.common.adapter.ViewHolder;
import com.pelrilin.pelrilin.common.basics.BaseRefeshFragment;
import com.pelrilin.pelrilin.common.bean.OrderModel;
import com.pelrilin.pelrilin.common.bean.OrderTagFragment;
import com.pelrilin.pelrilin.common.bean.ShippingAddress;
import com.pelrilin.pelrilin.common.navigation.NavAttr;
import com.pelrilin.pelrilin.ui.fragment.address.AddressListFragment;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;

import java.text.MessageFormat;

public class MyAfterSalesListFragment extends BaseRefeshFragment implements OrderTagFragment {

    @Override
    public void init(Bundle savedInstanceState) {
        setTitle("\u552e\u540e");
        autoRefresh();
    }

    @Override
    public void reqData(int pageIndex) {
        // Page size is fixed at 20, and the third argument "1" is the same for every page. A null
        // response still calls refreshData, with null, so every request reaches it exactly once.
        HttpUtils.getInstance().create(GoodsApi.class)
                .myOrderPage(pageIndex + "", "20", "1")
                .observe(MyAfterSalesListFragment.this, data -> {
                    if (data != null) {
                        refreshData(data.getData());
                    } else {
                        refreshData(null);
                    }
                });
    }

    @Override
    public QuickAdapter initAdapter() {
        return new QuickAdapter<OrderModel>(R.layout.item_my_order_layout) {
            @Override
            protected void convert(ViewHolder holder, int position, OrderModel item) {
                // Orders with no goods clear the goods views that a recycled row last showed.
                if (item.getGoodsPageDTOList() != null && item.getGoodsPageDTOList().size() > 0) {
                    OrderModel.GoodsPageDTOListBean goods = item.getGoodsPageDTOList().get(0);
                    GlideUtils.getInstance().loadImage(holder.getView(R.id.image1), goods.getGoodsLogo());
                    holder.setText(R.id.text2, goods.getName());
                    // The count sums every goods entry, while name, image, price and quantity come
                    // from the first entry only. Counts of 1 and 4 show 5 in the totals line.
                    int count = 0;
                    for (OrderModel.GoodsPageDTOListBean entry : item.getGoodsPageDTOList()) {
                        count += entry.getGoodsCount();
                    }
                    holder.setText(R.id.text3, MessageFormat.format("\u5171{0}\u4ef6\u5546\u54c1 \u5408\u8ba1:{1} (\u8fd0\u8d39:{2})", count, item.getActualMoney(), item.getPostageMoney()));
                    holder.setText(R.id.text4, "\uffe5" + goods.getPrice());
                    holder.setText(R.id.text5, "x" + goods.getGoodsCount());
                } else {
                    GlideUtils.getInstance().loadImage(holder.getView(R.id.image1), null);
                    holder.setText(R.id.text2, "").setText(R.id.text3, "").setText(R.id.text4, "").setText(R.id.text5, "");
                }
                holder.setText(R.id.text1, OrderTagHelp.gettextByStatus(item));
                holder.setText(R.id.shop_name, item.getShopName());
                GlideUtils.getInstance().loadImage(holder.getView(R.id.shop_logo),
                        item.getShopLogo());
                // The detail screen is opened with the order's outTradeNo, not its id.
                holder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NavigationUtils.jump(getFragment(), R.id.nav_my_order_detail, MyOrderDetailFragment.param(item.getOutTradeNo()));
                    }
                });
                QMUIFloatLayout qmuiFloatLayout = holder.getView(R.id.float_layout);
                // A new tag helper is built on every bind and is given this fragment and the row's
                // order.
                new OrderTagHelp(qmuiFloatLayout, MyAfterSalesListFragment.this, item).initTags();
            }
        };
    }

    @Override
    public void deleteOrderSuccess() {
        autoRefresh();
    }

    @Override
    public void cancelOrderSuccess() {
        autoRefresh();
    }

    /**
     * Order number set in changeAddress and read when the address result returns. It holds only
     * the latest request and is kept only in this field.
     */
    private String changeAddressOrderNo;

    @Override
    public void changeAddress(String orderNo) {
        changeAddressOrderNo = orderNo;
        // Request code 1001 here must match the check in onActivityResult, or the picked address
        // is never applied.
        NavigationUtils.toNavigation(getActivity(),
                new NavAttr.Builder().graphRes(R.navigation.nav_address).navId(R.id.nav_address_list).params(AddressListFragment.param(true)).forResult(1001).build());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick that carries an "address" extra changes anything; backing out
        // leaves the order as it is.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null) {
            ShippingAddress address = data.getParcelableExtra("address");
            if (address != null) {
                dochangeAddress(address);
            }
        }
    }

    /**
     * Updates the order remembered in changeAddressOrderNo. On success it shows a toast and does
     * not reload the list.
     */
    private void dochangeAddress(ShippingAddress shippingAddress) {
        showWaitingDialog();
        HttpUtils.getInstance().create(GoodsApi.class)
                .updateOrderShipAddr(changeAddressOrderNo, shippingAddress.getId())
                .onActive(new ApiStatusCallBack() {
                    @Override
                    public void onSuccess(String res, String msg) {
                        dissWaitingDialog();
                        ToastUtils.success("\u4fee\u6539\u6210\u529f");
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        dissWaitingDialog();
                        ToastUtils.error(errMsg);
                    }
                });
    }

    @Override
    public void confirmReceiptSuccess() {
        autoRefresh();
    }

    @Override
    public void cancelAfterSalesSuccess() {
        autoRefresh();
    }

    @Override
    public boolean paySuccess() {
        return false;
    }


}
