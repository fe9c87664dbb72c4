/*
 * Shows a paged list of reviews for one goods item. The caller builds the arguments with param,
 * init reads the id back and starts a refresh, and the base refresh fragment then calls reqData
 * with a page index. Each returned page goes to refreshData, and the adapter binds each review
 * into a row with avatar, name, text, date and star rating. A null response is passed on to
 * refreshData as null rather than dropped.
 */
package com.pelrilin.pelrilin.ui.fragment.goods;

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

public class GoodsEvaluationListFragment extends BaseRefeshFragment {
    /**
     * Builds the argument bundle this fragment expects; the "goodsId" key must match the one read
     * in init.
     */
    public static Bundle param(String goodsId) {
        Bundle bundle = new Bundle();
        bundle.putString("goodsId", goodsId);
        return bundle;
    }

    private String goodsId;

    @Override
    public void init(Bundle savedInstanceState) {
        setTitle("评论");
        // Read before autoRefresh because reqData sends goodsId with every page request.
        goodsId = getArguments().getString("goodsId");
        autoRefresh();
    }

    @Override
    public void reqData(int pageIndex) {
        // The page index is sent as a string with a fixed page size of 20, and the result is
        // observed against this fragment.
        HttpUtils.getInstance().create(GoodsApi.class).goodsEvalPage(goodsId, pageIndex + "", "20").observe(this, pageModel -> {
            if (pageModel != null) {
                refreshData(pageModel.getData());
            } else {
                refreshData(null);
            }
        });
    }

    @Override
    public QuickAdapter initAdapter() {
        return new QuickAdapter<Evaluation>(R.layout.item_pingjia_layout) {
            @Override
            protected void convert(ViewHolder holder, int position, Evaluation item) {
                ImageView imageView = holder.getView(R.id.head_image);
                GlideUtils.getInstance().loadImage(imageView, item.getMemberHeadUrl());
                holder.setText(R.id.pj_name, item.getMemberName());
                holder.setText(R.id.pj_text, item.getContent());
                // Formats in the device's default time zone as year-month-day hour:minute.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                // createTime is treated as milliseconds since the epoch.
                long timestamp = Long.valueOf(item.getCreateTime());
                holder.setText(R.id.pj_date, sdf.format(new Date(timestamp)));
                ViewStar star = holder.getView(R.id.ViewStar);
                star.setRating(item.getScore());
            }
        };
    }
}
