/*
 * Lists the user's coupons page by page: each request asks for one page of twenty, the result goes
 * to the base class through refreshData, and each row shows the coupon's name, price, spending
 * threshold and expiry.
 */
package com.pelrilin.pelrilin.ui.fragment.mine;

import android.os.Bundle;

import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.GoodsApi;
import com.pelrilin.pelrilin.common.adapter.QuickAdapter;
import com.pelrilin.pelrilin.common.adapter.ViewHolder;
import com.pelrilin.pelrilin.common.basics.BaseRefeshFragment;
import com.pelrilin.pelrilin.common.bean.Coupon;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CouponListFragment extends BaseRefeshFragment<Coupon> {

    @Override
    public void init(Bundle savedInstanceState) {
        setTitle("优惠券");
        autoRefresh();
    }

    @Override
    public void reqData(int pageIndex) {
        // Both page index and page size travel as strings, and the response arrives through
        // observe tied to this fragment.
        HttpUtils.getInstance().create(GoodsApi.class).myCouponsPage(pageIndex + "", 20 + "").observe(this, data -> refreshData(data));
    }

    @Override
    public QuickAdapter initAdapter() {
        return new QuickAdapter<Coupon>(R.layout.item_coupon_layout) {
            @Override
            protected void convert(ViewHolder holder, int position, Coupon item) {
                holder.setText(R.id.text1, item.getName());
                holder.setText(R.id.text2, MessageFormat.format("￥{0}", item.getPrice()));
                holder.setText(R.id.text3, MessageFormat.format("(满{0}元可用)", item.getFullReduce()));
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                // The end time is taken as milliseconds since the epoch and shown in the device's
                // time zone; a value that is not a whole number makes parseLong throw while the
                // row is bound.
                long time = Long.parseLong(item.getEndTime());
                holder.setText(R.id.text4, MessageFormat.format("有效期至：{0}", format.format(new Date(time))));
            }
        };
    }
}
