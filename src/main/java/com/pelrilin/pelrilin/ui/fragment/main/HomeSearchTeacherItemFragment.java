/*
 * Shows teachers (shops) that match the search keyword, using the same keyword flow as the goods
 * page. A keyword saved before the view exists is searched in init. A new keyword resets the page
 * index and loads page 1. Answers for an older keyword are dropped. reqData sends page, rows and
 * keyword as a map to ShopApi.shopPageQuery. Each row shows the shop's details and comma-separated
 * tags. Its "咨询" button records a shop view and then opens a private chat. Tapping the row opens
 * the zhouyi detail with the shop and member ids.
 */
package com.pelrilin.pelrilin.ui.fragment.main;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.ShopApi;
import com.pelrilin.pelrilin.common.Utils.GlideUtils;
import com.pelrilin.pelrilin.common.Utils.NavigationUtils;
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

/**
 * "老师" page of the home search: teachers (shops) matching the keyword, 20 a page.
 */
public class HomeSearchTeacherItemFragment extends BaseRefeshFragment<ShopItem> implements HomeSearch {
    /**
     * Never null; "" means no keyword, so no request is sent and the prompt text is shown.
     */
    private String keyWord = "";

    @Override
    public void init(Bundle savedInstanceState) {
        hideToolbar();
        // A keyword given before the page was built is searched now.
        if (!TextUtils.isEmpty(keyWord)) {
            search();
        } else {
            refreshData(null);
        }
    }

    @Override
    public void searchByKeyWord(String keyWord) {
        // Null becomes "", so the TextUtils checks and the equals check in the callback never see
        // null.
        this.keyWord = keyWord == null ? "" : keyWord;
        // Before the view exists, only the keyword is stored, and init runs the search later.
        if (getContentView() != null) {
            search();
        }
    }

    private void search() {
        // Each new keyword starts again at page 1 rather than continuing from earlier pages.
        resetPageIndex();
        reqData(1);
    }

    @Override
    public void reqData(int page) {
        // The keyword at request time is kept so the callback can compare it with the current
        // keyWord.
        final String requested = keyWord;
        if (TextUtils.isEmpty(requested)) {
            // An empty keyword sends no request; refreshData gets null and emptyView shows the
            // prompt.
            refreshData(null);
            return;
        }
        // Query parameters: the page number, a page size of "20", and the keyword, all as strings.
        Map<String, String> param = new HashMap<>();
        param.put("page", "" + page);
        param.put("rows", "20");
        param.put("keyword", requested);
        HttpUtils.getInstance().create(ShopApi.class).shopPageQuery(param)
                .observe(this, model -> {
                    // An answer for an older keyword is dropped.
                    if (!requested.equals(keyWord)) {
                        return;
                    }
                    // A null model counts as no data, the same as an empty keyword.
                    refreshData(model == null ? null : model.getData());
                });
    }

    /**
     * The cast expects a TextView; the text asks for a keyword, or says no teacher matched.
     */
    @Override
    public void emptyView(View emptyView) {
        ((TextView) emptyView).setText(TextUtils.isEmpty(keyWord) ? "输入关键字搜索老师" : "没有找到相关老师");
    }

    @Override
    public QuickAdapter<ShopItem> initAdapter() {
        return new QuickAdapter<ShopItem>(R.layout.item_zhouyi_list) {
            @Override
            protected void convert(ViewHolder holder, int position, ShopItem item) {
                GlideUtils.getInstance().loadImage(holder.getView(R.id.head_image), item.getLogoUrl());
                holder.setText(R.id.text1, item.getName());
                holder.setText(R.id.text2, item.getTitleName());
                // creditEval is shown both as text and, cast to float, as the star rating.
                holder.setText(R.id.text3, "" + item.getCreditEval());
                ((ViewStar) holder.getView(R.id.starView)).setRating((float) item.getCreditEval());
                holder.setText(R.id.text4, item.getComment());
                holder.setText(R.id.text5, "￥" + item.getLowPrice());
                holder.setText(R.id.text6, item.getConsultCount() + "咨询次数");
                holder.setText(R.id.text7, item.getEvaluateCount() + "条评价");
                // "咨询": count a view of the shop, then chat with its member.
                holder.setOnClickListener(R.id.text8, v -> {
                    // The shop view is recorded before the chat with the shop's member is opened.
                    ShopViewHelp.shopView(item.getId());
                    ChatHelp.toPrivateChat(getActivity(), item.getMemberId(), item.getName());
                });
                QMUIFloatLayout floatLayout = holder.getView(R.id.float_layout);
                // Holders are reused, so the tags of the previous item are removed before this
                // item's tags are added.
                floatLayout.removeAllViews();
                if (!TextUtils.isEmpty(item.getTypeBestName())) {
                    // Example: "a,b" gives two tags. "a,,b" gives an empty middle tag. A trailing
                    // comma adds nothing, because split drops trailing empty strings.
                    for (String tag : item.getTypeBestName().split(",")) {
                        TextView textView = (TextView) getLayoutInflater().inflate(R.layout.item_tag_layout, floatLayout, false);
                        // Each tag gets its own light-grey drawable with a corner radius of 5
                        // pixels.
                        GradientDrawable background = new GradientDrawable();
                        background.setCornerRadius(5);
                        background.setColor(0xFFF1F1F1);
                        textView.setBackground(background);
                        textView.setText(tag);
                        floatLayout.addView(textView);
                    }
                }
                // Tapping the whole row opens the zhouyi detail with the shop id and member id.
                holder.setOnClickListener(v -> NavigationUtils.toNavigation(getActivity(), new NavAttr.Builder()
                        .graphRes(R.navigation.nav_zhouyi)
                        .navId(R.id.nav_zhouyi_detail)
                        .params(ZhouyiDetailFragment.param(item.getId(), item.getMemberId()))
                        .build()));
            }
        };
    }
}
