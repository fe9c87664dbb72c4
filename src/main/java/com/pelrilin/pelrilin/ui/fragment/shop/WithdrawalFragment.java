/*
 * Lists store orders in pages of 20, with three summary figures in a header and a withdraw button
 * in a footer. Each reqData response replaces shopReport, which feeds both the header and the
 * order list. The withdraw button needs shopReport to be non-null. The button then queries bank
 * info with the report's ddje value. Without a bound bank card the user is sent through
 * FunctionManage.tosafe. When isAttain is true the app navigates to the withdrawal info
 * destination; otherwise the service's tip is shown.
 */
package com.pelrilin.pelrilin.ui.fragment.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.GoodsApi;
import com.pelrilin.pelrilin.common.Utils.FunctionManage;
import com.pelrilin.pelrilin.common.Utils.NavigationUtils;
import com.pelrilin.pelrilin.common.Utils.toast.ToastUtils;
import com.pelrilin.pelrilin.common.adapter.QuickAdapter;
import com.pelrilin.pelrilin.common.adapter.ViewHolder;
import com.pelrilin.pelrilin.common.basics.BaseRefeshFragment;
import com.pelrilin.pelrilin.common.bean.OrderModel;
import com.pelrilin.pelrilin.common.bean.ShopReport;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WithdrawalFragment extends BaseRefeshFragment {
    private TextView text1;
    private TextView text2;
    private TextView text3;
    private TextView submit;
    /**
     * Latest report from reqData. It is null until the first load, or when a load returns nothing,
     * and then submit shows a toast instead of querying bank info.
     */
    private ShopReport shopReport;

    @Override
    public void init(Bundle savedInstanceState) {
        setTitle("提现");
        View headView = View.inflate(getActivity(), R.layout.head_withdrawal_layout, null);
        View footView = View.inflate(getActivity(), R.layout.foot_withdrawal_layout, null);
        text1 = headView.findViewById(R.id.text1);
        text2 = headView.findViewById(R.id.text2);
        text3 = headView.findViewById(R.id.text3);
        submit = footView.findViewById(R.id.submit);

        addMiddleView(headView);
        addMiddleView(footView, 3);
        // The header starts at zeros before any data arrives.
        refeshHeadView();

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shopReport == null) {
                    ToastUtils.info("暂时没有可提现的订单");
                    return;
                }
                getBankInfo();
            }
        });

        autoRefresh();
    }

    /**
     * Sends type "1" and the report's ddje value. The dialog is hidden first, so every branch,
     * including null data, leaves it closed.
     */
    private void getBankInfo() {
        showWaitingDialog();
        HttpUtils.getInstance().create(GoodsApi.class)
                .queryBankInfo("1", shopReport.getDdje())
                .observe(this, data -> {
                    dissWaitingDialog();
                    if (data == null) {
                        return;
                    }
                    // Bank binding is checked before isAttain, so a user without a bound card is
                    // redirected whatever the attain flag says.
                    if (!data.isBindBank()) {
                        FunctionManage.tosafe(getActivity());
                        return;
                    }
                    if (data.isAttain()) {
                        NavigationUtils.jump(getFragment(), R.id.nav_shop_withdrawal_info);
                    } else {
                        ToastUtils.info(data.getTip());
                    }
                });
    }

    @Override
    public void reqData(int pageIndex) {
        // Page size is 20 and type is "1", the same key the report screen uses for its first tab.
        HttpUtils.getInstance().create(GoodsApi.class)
                .shopReportOrder(pageIndex + "", 20 + "", "1", "", "")
                .observe(this, data -> {
                    // Every page, not just the first, overwrites shopReport, so the header
                    // reflects the newest response. A null result still refreshes the list,
                    // passing null.
                    shopReport = data;
                    refeshHeadView();
                    if (data != null) {
                        refreshData(data.getOrders());
                    } else {
                        refreshData(null);
                    }
                });
    }

    /**
     * Without a report, all three figures read 0.
     */
    public void refeshHeadView() {
        if (shopReport == null) {
            text1.setText("0");
            text2.setText("0");
            text3.setText("0");
        } else {
            text1.setText(shopReport.getDds() + "");
            text2.setText(shopReport.getDdje());
            text3.setText(shopReport.getDrawal());
        }
    }

    @Override
    public QuickAdapter initAdapter() {
        return new QuickAdapter<OrderModel>(R.layout.store_report_item_layout) {
            @Override
            protected void convert(ViewHolder holder, int position, OrderModel orderModel) {
                holder.setText(R.id.text1, orderModel.getOutTradeNo());
                holder.setText(R.id.text2, orderModel.getMemberName());
                // Goods details come from the first item only; they are cleared when the list is
                // empty.
                if (orderModel.getGoodsPageDTOList() != null && orderModel.getGoodsPageDTOList().size() > 0) {
                    OrderModel.GoodsPageDTOListBean bean = orderModel.getGoodsPageDTOList().get(0);
                    holder.setText(R.id.text3, bean.getName());
                    holder.setText(R.id.text4, bean.getGoodsCount() + "");
                    holder.setText(R.id.text5, "￥" + bean.getRealPrice());
                } else {
                    holder.setText(R.id.text3, "").setText(R.id.text4, "").setText(R.id.text5, "");
                }
                // Money fields are shown as the raw value with a ￥ prefix.
                holder.setText(R.id.text6, "￥" + orderModel.getDiscountMoney());
                holder.setText(R.id.text7, "￥" + orderModel.getActualMoney());
                holder.setText(R.id.text9, "￥" + orderModel.getWithdrawalPrice());
                try {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    // createTime is read as epoch milliseconds; a value that does not parse clears
                    // text8.
                    long createMillis = Long.valueOf(orderModel.getCreateTime());
                    holder.setText(R.id.text8, format.format(new Date(createMillis)));
                } catch (NumberFormatException e) {
                    holder.setText(R.id.text8, "");
                    e.printStackTrace();
                }
            }
        };
    }
}
