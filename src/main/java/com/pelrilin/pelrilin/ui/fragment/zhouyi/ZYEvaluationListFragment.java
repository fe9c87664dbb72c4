/*
 * Shows a pull-to-refresh, paged list of evaluations for one shop. The shop id travels in the
 * arguments bundle built by param. init reads it and starts a refresh, and the base class then
 * calls reqData with the page to load. Each response is handed to refreshData, and the adapter
 * binds every Evaluation into item_pingjia_layout.
 */
package com.pelrilin.pelrilin.ui.fragment.zhouyi;

import android.os.Bundle;
import android.widget.ImageView;

import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.GoodsApi;
import com.pelrilin.pelrilin.common.Utils.GlideUtils;
import com.pelrilin.pelrilin.common.adapter.QuickAdapter;
import com.pelrilin.pelrilin.common.adapter.ViewHolder;
import com.pelrilin.pelrilin.common.basics.BaseRefeshFragment;
import com.pelrilin.pelrilin.common.bean.Evaluation;
import com.pelrilin.pelrilin.common.view.ViewStar;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ZYEvaluationListFragment extends BaseRefeshFragment {
    private String shopId;

    /**
     * The "shopId" key must match the one read back in init.
     */
    public static Bundle param(String shopId) {
        Bundle bundle = new Bundle();
        bundle.putString("shopId", shopId);
        return bundle;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        setTitle("评论");
        shopId = getArguments().getString("shopId");
        autoRefresh();
    }

    @Override
    public void reqData(int nextPage) {
        // Page size is fixed at 20, and both the page number and the size are sent as strings.
        HttpUtils.getInstance().create(GoodsApi.class).zyGoodsEvalPage(shopId,nextPage+"","20").observe(this, pageModel -> {
            if(pageModel != null){
                refreshData(pageModel.getData());
            }else{
                refreshData(null);
            }
        });
    }

    @Override
    public QuickAdapter initAdapter() {
        return new QuickAdapter<Evaluation>(R.layout.item_pingjia_layout) {
            @Override
            protected void convert(ViewHolder holder, int position, Evaluation evaluation) {
                ImageView head_image = holder.getView(R.id.head_image);
                GlideUtils.getInstance().loadImage(head_image,evaluation.getMemberHeadUrl());
                holder.setText(R.id.pj_name,evaluation.getMemberName());
                holder.setText(R.id.pj_text,evaluation.getContent());
                SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                // createTime is parsed as decimal epoch milliseconds and formatted in the device
                // time zone; for example "60000" shows as 1970-01-01 00:01 under UTC.
                long createTime = Long.valueOf(evaluation.getCreateTime());
                holder.setText(R.id.pj_date,sdr.format(new Date(createTime)));
                ViewStar viewStar = holder.getView(R.id.ViewStar);
                viewStar.setRating(evaluation.getScore());
            }
        };
    }
}
