/*
 * Shows the user's evaluations as a paged, refreshable list. init sets the title and starts the
 * first load, reqData fetches one page of 20 and hands its list to refreshData, and the adapter
 * fills one row per evaluation. A null reply is passed on to refreshData as null.
 */
package com.pelrilin.pelrilin.ui.fragment.mine;

import android.os.Bundle;

import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.UserApi;
import com.pelrilin.pelrilin.common.adapter.QuickAdapter;
import com.pelrilin.pelrilin.common.adapter.ViewHolder;
import com.pelrilin.pelrilin.common.basics.BaseRefeshFragment;
import com.pelrilin.pelrilin.common.bean.MyEvaluation;
import com.pelrilin.pelrilin.common.view.ViewStar;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyEvaluationListFragment extends BaseRefeshFragment {

    @Override
    public void init(Bundle savedInstanceState) {
        setTitle("我的评价");
        autoRefresh();
    }

    @Override
    public void reqData(int pageIndex) {
        // The page index and the fixed page size of 20 are both sent as strings.
        HttpUtils.getInstance().create(UserApi.class).myEvalPage(pageIndex+"","20").observe(this,data -> {
            if (data != null){
                refreshData(data.getData());
            }else {
                refreshData(null);
            }
        });
    }

    @Override
    public QuickAdapter initAdapter() {
        return new QuickAdapter<MyEvaluation>(R.layout.item_my_pingjia_layout) {

            @Override
            protected void convert(ViewHolder holder, int position, MyEvaluation item) {
                holder.loadImage(R.id.head_image,item.getGoodsLogo());
                holder.loadImage(R.id.shop_logo,item.getShopLogo());
                holder.setText(R.id.shop_name,item.getShopName());
                holder.setText(R.id.pj_name,item.getGoodName());
                holder.setText(R.id.pj_text,item.getContent());
                // The creation time is treated as milliseconds since the epoch and shown in the
                // device's default time zone as year-month-day hour:minute, e.g. "2024-03-05
                // 14:07".
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                long time = Long.valueOf(item.getCreateTime());

                holder.setText(R.id.pj_date,sdf.format(new Date(time)));
                ViewStar viewStar = holder.getView(R.id.ViewStar);
                viewStar.setRating(item.getScore());
            }
        };
    }
}
