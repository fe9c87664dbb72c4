/*
 * Shows a paged list of shops inside a tab page. Its own request map is seeded in `init` with rows
 * "20" and the type. `refesh` merges a caller's keys into that map and starts a refresh in the
 * base class, which calls `reqData` with a page index. `reqData` adds "page", queries
 * `shopPageQuery` and passes the rows to `refreshData`. Each row binds the shop's fields and tags,
 * a chat button, and a tap that opens the shop's detail screen.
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
import com.pelrilin.pelrilin.common.basics.BaseRefeshFragment;
import com.pelrilin.pelrilin.common.bean.ShopItem;
import com.pelrilin.pelrilin.common.view.ViewStar;
import com.pelrilin.pelrilin.ui.chat.ChatHelp;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;

import java.util.HashMap;
import java.util.Map;

public class ZhouyiRefeshFragment extends BaseRefeshFragment<ShopItem> {


    /**
     * Lives as long as the fragment. Merged keys are never removed, so a key once sent stays until
     * it is overwritten.
     */
    private Map<String, String> param = new HashMap<>();
    private String type;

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
                // The badge shows only when the type equals "10001". Calling `equals` on the
                // literal also handles a null type.
                holder.setVisible(R.id.viptjr, "10001".equals(item.getType()));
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
                        // Navigation starts from the parent fragment, which is the tab page
                        // hosting this list.
                        NavigationUtils.jump(getParentFragment(), R.id.nav_zhouyi_detail, ZhouyiDetailFragment.param(item.getId(), item.getMemberId()));
                    }
                });
            }
        };
    }

    public static ZhouyiRefeshFragment create(String type) {
        ZhouyiRefeshFragment zhouyiRefeshFragment = new ZhouyiRefeshFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        zhouyiRefeshFragment.setArguments(bundle);
        return zhouyiRefeshFragment;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // Seeds rows and type. Keys merged later by `refesh` override these, including "type" if a
        // caller sends it.
        hideToolbar();
        type = getArguments().getString("type", "");
        param.put("rows", "20");
        param.put("type", type);
        getRecyclerView().setBackgroundColor(0xFFF3F0E9);
    }

    public void refesh(Map<String, String> param) {
        // `putAll` replaces keys that already exist. For example, `orderBy` "1" followed by "3"
        // leaves "3".
        this.param.putAll(param);
        autoRefresh();
    }

    public void initdata(Map<String, String> param) {
        // When the list already has rows, the given map is ignored entirely and nothing is
        // requested.
        if (getAdapter().getData() == null || getAdapter().getData().size() == 0) {
            refesh(param);
        }
    }

    @Override
    public void reqData(int pageIndex) {
        // The page index comes from the base class. A null result passes null on to `refreshData`.
        param.put("page", pageIndex + "");
        HttpUtils.getInstance().create(ShopApi.class).shopPageQuery(param)
                .observe(this, pageModel -> {
                    if (pageModel != null) {
                        refreshData(pageModel.getData());
                    } else {
                        refreshData(null);
                    }
                });

    }
}
