/*
 * Shows one tab of a store report, with the tab's type fixed through creat and an optional date
 * range. reqData pages through shopReportOrder with that type and range, twenty orders at a time.
 * Every response, including null, is stored and passed up to the parent StoreReportfragment
 * through updateHeadData, so the parent's header follows this tab. A "StoreReportRefesh" bus
 * message replaces the date range and reloads from the start. The adapter renders each order row
 * with its first goods entry, revenue and formatted time.
 */
package com.pelrilin.pelrilin.ui.fragment.shop;

import android.os.Bundle;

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

public class StoreReportItemfragment extends BaseRefeshFragment {

    /**
     * startTime and endTime are sent as empty strings until a bus message sets them.
     */
    private String type, startTime = "", endTime = "";
    private ShopReport shopReport;

    /**
     * The type is stored in the arguments so that init can read it back from getArguments.
     */
    public static StoreReportItemfragment creat(String type) {
        StoreReportItemfragment fragment = new StoreReportItemfragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        hideToolbar();
        // A missing type falls back to "", which is then sent to the server unchanged.
        type = getArguments().getString("type", "");
        autoRefresh();

        LiveDataBus.get()
                .with("StoreReportRefesh")
                .observe(this, map -> {
                    try {
                        // Missing keys store null; if map is not a Map, the cast throws before
                        // either field changes and the old range is kept, but the reload below
                        // still runs.
                        startTime=(String)((Map)map).get("startTime");
                        endTime=(String)((Map)map).get("endTime");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    autoRefresh();
                });
    }

    @Override
    public void reqData(int index) {
        HttpUtils.getInstance().create(GoodsApi.class)
                .shopReportOrder(index + "", "20", type, startTime, endTime)
                .observe(this, data -> {
                    // Unlike the withdrawal list, a null response overwrites the report, so the
                    // parent header is cleared along with the list.
                    shopReport = data;
                    refeshHeadView();
                    if (data != null) {
                        refreshData(data.getOrders());
                    } else {
                        refreshData(null);
                    }
                });
    }

    public void refeshHeadView() {
        ((StoreReportfragment) getParentFragment()).updateHeadData(type, shopReport);
    }

    @Override
    public QuickAdapter initAdapter() {
        return new QuickAdapter<OrderModel>(R.layout.store_report_item_layout) {
            @Override
            protected void convert(ViewHolder holder, int position, OrderModel item) {
                holder.setText(R.id.text1, item.getOutTradeNo());
                holder.setText(R.id.text2, item.getMemberName());
                if (item.getGoodsPageDTOList() != null && item.getGoodsPageDTOList().size() > 0) {
                    OrderModel.GoodsPageDTOListBean dtoListBean = item.getGoodsPageDTOList().get(0);
                    holder.setText(R.id.text3, dtoListBean.getName());
                    holder.setText(R.id.text4, dtoListBean.getGoodsCount() + "");
                    holder.setText(R.id.text5, "￥" + dtoListBean.getRealPrice());
                } else {
                    holder.setText(R.id.text3, "").setText(R.id.text4, "").setText(R.id.text5, "");
                }
                holder.setText(R.id.text6, "￥" + item.getDiscountMoney());
                holder.setText(R.id.text7, "￥" + item.getActualMoney());
                // This tab labels column 9 as order revenue and fills it with withdrawalPrice
                // instead of the rebate.
                holder.setText(R.id.t_text9, "订单收益");
                holder.setText(R.id.text9, "￥" + item.getWithdrawalPrice());
                //时间
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    // createTime is parsed as epoch milliseconds; a bad value logs and clears
                    // text8.
                    long createMillis = Long.valueOf(item.getCreateTime());
                    holder.setText(R.id.text8, sdf.format(new Date(createMillis)));//毫秒

                } catch (NumberFormatException e) {
                    holder.setText(R.id.text8, "");
                    e.printStackTrace();
                }

            }
        };
    }

}
