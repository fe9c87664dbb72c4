/*
 * Searches shops by keyword. The base class passes a page index and the entered text to `reqData`,
 * which sends page, rows and keyword to `shopPageQuery` and passes the result to `refreshData`.
 * Each row uses the same layout and binding as the tab list, except that no member badge is shown.
 */
package com.pelrilin.pelrilin.ui.fragment.zhouyi;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.ShopApi;
import com.pelrilin.pelrilin.common.Utils.GlideUtils;
import com.pelrilin.pelrilin.common.Utils.NavigationUtils;
import com.pelrilin.pelrilin.common.Utils.ShapeUtils;
import com.pelrilin.pelrilin.common.adapter.QuickAdapter;
import com.pelrilin.pelrilin.common.adapter.ViewHolder;
import com.pelrilin.pelrilin.common.basics.BaseSearchRefreshFragment;
import com.pelrilin.pelrilin.common.bean.ShopItem;
import com.pelrilin.pelrilin.common.view.ViewStar;
import com.pelrilin.pelrilin.ui.chat.ChatHelp;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;

import java.util.HashMap;
import java.util.Map;

public class ZhouyiSearchFragment extends BaseSearchRefreshFragment {
    /**
     * Reused across requests. No "type" key is set here.
     */
    private Map<String, String> param = new HashMap<>();

    @Override
    public void initContent(Bundle savedInstanceState) {

    }

    @Override
    public void reqData(int pageIndex, String name) {
        param.put("page", pageIndex + "");
        param.put("rows", "20");
        param.put("keyword", name);
        HttpUtils.getInstance().create(ShopApi.class).shopPageQuery(param)
                .observe(this, pageModel -> {
                    if (pageModel != null) {
                        // A null result passes null on to `refreshData`.
                        refreshData(pageModel.getData());
                    } else {
                        refreshData(null);
                    }
                });
    }

    @Override
    public QuickAdapter<ShopItem> initAdapter() {
        return new QuickAdapter<ShopItem>(R.layout.item_zhouyi_list) {
            @Override
            protected void convert(ViewHolder holder, int position, ShopItem item) {
                GlideUtils.getInstance().loadImage(holder.getView(R.id.head_image), item.getLogoUrl());
                holder.setText(R.id.text1, item.getName());
                holder.setText(R.id.text2, item.getTitleName());
                // The credit score is shown both as text and as the star rating.
                holder.setText(R.id.text3, item.getCreditEval() + "");
                ((ViewStar) holder.getView(R.id.starView)).setRating((float) item.getCreditEval());
                holder.setText(R.id.text4, item.getComment());
                holder.setText(R.id.text5, "￥" + item.getLowPrice());
                holder.setText(R.id.text6, item.getConsultCount() + "咨询次数");
                holder.setText(R.id.text7, item.getEvaluateCount() + "条评价");
                // Records a view of the shop, then opens a private chat with its member.
                holder.setOnClickListener(R.id.text8, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShopViewHelp.shopView(item.getId());
                        ChatHelp.toPrivateChat(getActivity(), item.getMemberId(), item.getName());
                    }
                });
                QMUIFloatLayout float_layout = holder.getView(R.id.float_layout);
                // Row views are recycled, so old tags are cleared before the new ones are added.
                float_layout.removeAllViews();
                if (!TextUtils.isEmpty(item.getTypeBestName())) {
                    // For example, "A,B" gives two tags. `String.split` drops trailing empty
                    // strings, so "A,B," also gives two.
                    String[] labels = item.getTypeBestName().split(",");
                    if (labels != null && labels.length > 0) {
                        for (String label : labels) {
                            TextView textView = (TextView) getFragment().getLayoutInflater().inflate(R.layout.item_tag_layout, null);
                            ShapeUtils.getInstance().reset().setRadius(5).setNormalColor(R.color.F1F1F1).intoView(textView);
                            textView.setText(label);
                            float_layout.addView(textView);
                        }
                    }
                }
                holder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Navigation starts from the parent fragment rather than from this one.
                        NavigationUtils.jump(getParentFragment(), R.id.nav_zhouyi_detail, ZhouyiDetailFragment.param(item.getId(), item.getMemberId()));
                    }
                });
            }
        };
    }
}
