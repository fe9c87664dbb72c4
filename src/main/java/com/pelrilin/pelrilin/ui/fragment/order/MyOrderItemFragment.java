/*
 * Shows one page of the order list, filtered by a status code from "1" to "4". init turns the code
 * into the express and order status filters that every page request sends, with 20 rows per page.
 * The list reloads whenever anything posts to the "OrderItemRefesh" bus channel. The delete,
 * cancel, receipt and after-sales callbacks all post there, so every observing list reloads after
 * an action, not only the one where it happened. Changing an address is split in two steps:
 * changeAddress stores the order number and opens the picker, and onActivityResult later sends the
 * update with that stored number.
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
import com.pelrilin.pelrilin.common.Utils.LiveDataBus;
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
import com.timmy.tdialog.TDialog;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyOrderItemFragment extends BaseRefeshFragment implements OrderTagFragment {

    public static MyOrderItemFragment create(String type) {
        MyOrderItemFragment fragment = new MyOrderItemFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    private TDialog tDialog;

    /**
     * Codes are matched as strings, so any other value leaves both filters empty, the same as "1".
     */
    private String type;//1=全部，2=待付款，3=待发货，4=待收货


    /**
     * Empty strings are sent as they are, and they are the filter for "1"; the values "0" and "1"
     * are set in init.
     */
    private String expressStatus = "";
    private String orderStatus = "";

    @Override
    public void init(Bundle savedInstanceState) {
        hideToolbar();
        type = getArguments().getString("type", "");
        // The mapping is: "2" gives order "0"; "3" gives express "0" and order "1"; "4" gives
        // express "1" and order "1". "2" matches neither later branch, so its express filter stays
        // empty.
        if ("2".equals(type)) {
            orderStatus = "0";
        }
        if ("3".equals(type)) {
            expressStatus = "0";
            orderStatus = "1";
        } else if ("4".equals(type)) {
            expressStatus = "1";
            orderStatus = "1";
        }

        // The observer is bound to this fragment's lifecycle, so a hidden or destroyed page does
        // not keep reacting to posts.
        LiveDataBus.get().with("OrderItemRefesh").observe(this, o -> {
            autoRefresh();
        });

        autoRefresh();
    }

    @Override
    public void reqData(int pageIndex) {
        HttpUtils.getInstance().create(GoodsApi.class)
                .myOrderPage(pageIndex + "", "20", expressStatus, orderStatus).observe(this, data -> {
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
                // With a null or empty goods list, the image, name, count, price and quantity
                // views are not set by this bind.
                if (item.getGoodsPageDTOList() != null && item.getGoodsPageDTOList().size() > 0) {
                    OrderModel.GoodsPageDTOListBean bean = item.getGoodsPageDTOList().get(0);
                    GlideUtils.getInstance().loadImage(holder.getView(R.id.image1), bean.getGoodsLogo());
                    holder.setText(R.id.text2, bean.getName());
                    // The total sums the quantities of all goods lines, so lines of 2 and 3 show
                    // "共5件商品". The image, name, price and quantity show only the first line.
                    int totalCount = 0;
                    for (OrderModel.GoodsPageDTOListBean entry : item.getGoodsPageDTOList()) {
                        totalCount += entry.getGoodsCount();
                    }
                    holder.setText(R.id.text3, MessageFormat.format("共{0}件商品 合计:{1} (运费:{2})", totalCount, item.getActualMoney(), item.getPostageMoney()));
                    holder.setText(R.id.text4, "￥" + bean.getPrice());
                    holder.setText(R.id.text5, "x" + bean.getGoodsCount());
                }

                holder.setText(R.id.text1, OrderTagHelp.gettextByStatus(item));

                // createTime is expected to be epoch milliseconds as text; a non-numeric value
                // leaves the time view empty.
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // A null createTime also throws NumberFormatException from Long.valueOf and
                    // clears the view.
                    long createMillis = Long.valueOf(item.getCreateTime());
                    holder.setText(R.id.text_time, sdf.format(new Date(createMillis)));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    holder.setText(R.id.text_time, "");
                }
                holder.setText(R.id.shop_name, item.getShopName());

                GlideUtils.getInstance().loadImage(holder.getView(R.id.shop_logo), item.getShopLogo());

                holder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detail page is opened by the order's outTradeNo.
                        NavigationUtils.jump(getFragment(), R.id.nav_my_order_detail, MyOrderDetailFragment.param(item.getOutTradeNo()));
                    }
                });

                QMUIFloatLayout floatLayout = holder.getView(R.id.float_layout);
                // OrderTagHelp builds the action buttons for this order and reports results back
                // through the OrderTagFragment methods below.
                new OrderTagHelp(floatLayout, MyOrderItemFragment.this, item).initTags();
            }
        };
    }

    @Override
    public void deleteOrderSuccess() {
        // The null value only triggers the observers, which call autoRefresh.
        LiveDataBus.get().with("OrderItemRefesh").postValue(null);
    }

    @Override
    public void cancelOrderSuccess() {
        LiveDataBus.get().with("OrderItemRefesh").postValue(null);
    }


    private String changeAddressOrderNo;

    @Override
    public void changeAddress(String orderNo) {
        // The number is kept in a field because the picked address arrives later in
        // onActivityResult. A second call before that result replaces the first number.
        this.changeAddressOrderNo = orderNo;
        NavigationUtils.toNavigation(getActivity(), new NavAttr.Builder()
                .graphRes(R.navigation.nav_address)
                .navId(R.id.nav_address_list)
                .params(AddressListFragment.param(true))
                .forResult(1001)
                .build());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 matches the forResult code used in changeAddress; other results, cancels and empty
        // intents are ignored.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null) {
            ShippingAddress address = data.getParcelableExtra("address");
            if (address != null) {
                dochangeAddress(address);
            }
        }
    }


    private void dochangeAddress(ShippingAddress address) {
        showWaitingDialog();
        // The update pairs the stored order number with the chosen address id. On success only a
        // toast is shown, and the list is not reloaded.
        HttpUtils.getInstance().create(GoodsApi.class)
                .updateOrderShipAddr(changeAddressOrderNo, address.getId()).onActive(new ApiStatusCallBack<String>() {
            @Override
            public void onSuccess(String res, String msg) {
                dissWaitingDialog();
                ToastUtils.success("修改成功");
            }

            @Override
            public void onFailure(String errMsg) {
                dissWaitingDialog();
                ToastUtils.error(errMsg);
            }
        });
    }

    @Override
    public boolean paySuccess() {
        return false;
    }

    @Override
    public void confirmReceiptSuccess() {
        LiveDataBus.get().with("OrderItemRefesh").postValue(null);
    }

    @Override
    public void cancelAfterSalesSuccess() {
        LiveDataBus.get().with("OrderItemRefesh").postValue(null);
    }


}
