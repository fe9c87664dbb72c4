/*
 * Lists recommended shops as paged cards, each with a logo, name, title, rating, comment, lowest
 * price, counts and tag chips. init fixes the page size in the shared param map and triggers
 * autoRefresh. reqData writes the page into that same map before each request and passes the
 * response's data list to refreshData. After the first response, pull-to-refresh is disabled.
 * Tapping the consult text records a shop view and opens a private chat, and tapping the card
 * opens the shop detail screen.
 */
package com.pelrilin.pelrilin.ui.fragment.main;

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
import com.pelrilin.pelrilin.common.basics.BaseRefeshFragment;
import com.pelrilin.pelrilin.common.bean.ShopItem;
import com.pelrilin.pelrilin.common.navigation.NavAttr;
import com.pelrilin.pelrilin.common.view.ViewStar;
import com.pelrilin.pelrilin.ui.chat.ChatHelp;
import com.pelrilin.pelrilin.ui.fragment.zhouyi.ShopViewHelp;
import com.pelrilin.pelrilin.ui.fragment.zhouyi.ZhouyiDetailFragment;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;

import java.util.HashMap;
import java.util.Map;

public class Home_TJ_Teacher_Fragment extends BaseRefeshFragment<ShopItem> {

    /**
     * Query map shared by every request. "rows" is set once in init, and "page" is overwritten by
     * each reqData call.
     */
    private Map<String, String> param = new HashMap<>();

    @Override
    public void init(Bundle savedInstanceState) {
        hideToolbar();
        getRefreshView().setEnableOverScrollDrag(false);
        param.put("rows", "20");
        // Opaque ARGB background (alpha FF) behind the cards.
        getRecyclerView().setBackgroundColor(0xFFF3F0E9);
        autoRefresh();
    }

    @Override
    public void reqData(int page) {
        param.put("page", "" + page);
        HttpUtils.getInstance().create(ShopApi.class)
                .shopRecommendPageQuery(param)
                .observe(this, model -> {
                    // A null response still calls refreshData, with null, so every response
                    // reaches the base class.
                    if (model != null) {
                        refreshData(model.getData());
                    } else {
                        refreshData(null);
                    }
                    // Runs after every response, including a null one, so pull-to-refresh is off
                    // from the first load onward.
                    getRefreshView().setEnableRefresh(false);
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
                // The same credit value drives both the numeric text and the star rating, cast to
                // float for the rating.
                holder.setText(R.id.text3, "" + item.getCreditEval());

                ViewStar viewStar = holder.getView(R.id.starView);
                viewStar.setRating((float) item.getCreditEval());
                holder.setText(R.id.text4, item.getComment());
                holder.setText(R.id.text5, "￥" + item.getLowPrice());
                holder.setText(R.id.text6, item.getConsultCount() + "咨询次数");
                holder.setText(R.id.text7, item.getEvaluateCount() + "条评价");

                // The shop view is recorded before the chat screen opens, using the shop id for
                // the first call and the member id for the second.
                holder.setOnClickListener(R.id.text8, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ShopViewHelp.shopView(item.getId());
                        ChatHelp.toPrivateChat(getActivity(), item.getMemberId(), item.getName());
                    }
                });
                QMUIFloatLayout floatLayout = holder.getView(R.id.float_layout);
                // Holders are recycled, so the old chips are cleared first; without this, tags
                // from earlier cards would pile up.
                floatLayout.removeAllViews();
                if (!TextUtils.isEmpty(item.getTypeBestName())) {
                    // Each comma-separated part becomes one chip, so "a,b" gives two chips.
                    // String.split drops trailing empty parts, but an empty middle part still
                    // becomes an empty chip.
                    String[] tags = item.getTypeBestName().split(",");
                    if (tags != null && tags.length > 0) {
                        for (String tag : tags) {
                            // Inflating with a null parent drops the XML root's layout_
                            // attributes, so the chip takes the float layout's default layout
                            // params when added.
                            TextView textView = (TextView) getFragment().getLayoutInflater().inflate(R.layout.item_tag_layout, null);
                            ShapeUtils.getInstance().reset()
                                    .setRadius(5)
                                    .setNormalColor(R.color.F1F1F1)
                                    .intoView(textView);
                            textView.setText(tag);
                            floatLayout.addView(textView);
                        }
                    }
                }

                // The whole card opens the shop detail screen, passing both the shop id and the
                // member id of this binding's item.
                holder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NavigationUtils.toNavigation(getActivity(), new NavAttr.Builder()
                                .graphRes(R.navigation.nav_zhouyi)
                                .navId(R.id.nav_zhouyi_detail)
                                .params(ZhouyiDetailFragment.param(item.getId(), item.getMemberId()))
                                .build());
                    }
                });
            }
        };
    }
}
