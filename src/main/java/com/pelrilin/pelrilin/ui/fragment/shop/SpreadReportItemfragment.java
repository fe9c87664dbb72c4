/*
 * Shows one tab of the report screen: a paged list of orders for a single type and date range,
 * plus the totals that the parent fragment shows in its header. init reads the type, loads the
 * first page and listens on "SpreadReportRefesh" for a map holding startTime and endTime; each
 * post stores the new range and reloads. reqData fetches 20 orders per page and stores the
 * returned ShopReport. It hands the report to the parent through updateHeadData before the order
 * list goes to refreshData, so this fragment must be hosted as a child of SpreadReportfragment.
 */
package com.pelrilin.pelrilin.ui.fragment.shop;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.GoodsApi;
import com.pelrilin.pelrilin.common.Utils.LiveDataBus;
import com.pelrilin.pelrilin.common.adapter.QuickAdapter;
import com.pelrilin.pelrilin.common.adapter.ViewHolder;
import com.pelrilin.pelrilin.common.basics.BaseRefeshFragment;
import com.pelrilin.pelrilin.common.bean.OrderModel;
import com.pelrilin.pelrilin.common.bean.ShopReport;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class SpreadReportItemfragment extends BaseRefeshFragment {

    private String type;
    /**
     * The date range is sent with every request. Both bounds start empty, so loads before any
     * filter post send empty strings.
     */
    private String startTime = "";
    private String endTime = "";
    /**
     * The last response, kept so it can be handed to the parent header; it is null after a null
     * response.
     */
    private ShopReport shopReport;

    /**
     * Stores the type in the arguments for init to read back; the parent creates one instance per
     * tab.
     */
    public static SpreadReportItemfragment creat(String type) {
        SpreadReportItemfragment spreadReportItemfragment = new SpreadReportItemfragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        spreadReportItemfragment.setArguments(bundle);

        return spreadReportItemfragment;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        hideToolbar();
        type = getArguments().getString("type", "");

        autoRefresh();

        LiveDataBus.get().with("SpreadReportRefesh")
                .observe(SpreadReportItemfragment.this, new Observer<Object>() {
                    @Override
                    public void onChanged(@Nullable Object map) {
                        try {
                            startTime = (String) ((Map) map).get("startTime");
                            endTime = (String) ((Map) map).get("endTime");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        autoRefresh();
                    }
                });
    }

    @Override
    public void reqData(int pageIndex) {
        HttpUtils.getInstance().create(GoodsApi.class)
                .spreadReport(pageIndex + "", 20 + "", type, startTime, endTime)
                .observe(SpreadReportItemfragment.this, new Observer<ShopReport>() {
                    @Override
                    public void onChanged(ShopReport shopReport) {
                        // Assigned even when null, so the parent's header falls back to zeros for
                        // this type.
                        SpreadReportItemfragment.this.shopReport = shopReport;
                        refeshHeadView();

                        if (shopReport != null) {
                            refreshData(shopReport.getOrders());
                        } else {
                            refreshData(null);
                        }
                    }
                });
    }

    /**
     * Casts the parent, so this fragment works only as a child of SpreadReportfragment; the parent
     * shows the data only when this type belongs to the selected tab.
     */
    private void refeshHeadView() {
        ((SpreadReportfragment) getParentFragment()).updateHeadData(type, shopReport);
    }

    @Override
    public QuickAdapter initAdapter() {
        return new QuickAdapter<OrderModel>(R.layout.store_report_item_layout) {
            @Override
            protected void convert(ViewHolder helper, int position, OrderModel item) {
                helper.setText(R.id.text1, item.getOutTradeNo());
                helper.setText(R.id.text2, item.getMemberName());
                if (item.getGoodsPageDTOList() != null && item.getGoodsPageDTOList().size() > 0) {
                    OrderModel.GoodsPageDTOListBean goodsPageDTOListBean = item.getGoodsPageDTOList().get(0);
                    helper.setText(R.id.text3, goodsPageDTOListBean.getName());
                    helper.setText(R.id.text4, goodsPageDTOListBean.getGoodsCount() + "");
                    helper.setText(R.id.text5, "￥" + goodsPageDTOListBean.getRealPrice());
                }
                helper.setText(R.id.text6, "￥" + item.getDiscountMoney());
                helper.setText(R.id.text7, "￥" + item.getActualMoney());
                helper.setText(R.id.t_text9, "订单佣金");
                // The order's commission fills the third amount slot of the shared row layout.
                helper.setText(R.id.text9, "￥" + item.getRebate());
                try {
                    // Uses minute precision, unlike the order list's seconds; a non-numeric
                    // createTime is only logged.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    helper.setText(R.id.text8,
                            simpleDateFormat.format(new Date(Long.valueOf(item.getCreateTime())))
                    );
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
