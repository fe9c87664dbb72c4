/*
 * Shows a fixed list of recommended goods in the same two-column grid as the shop category pages.
 * Pull refresh and load more are both turned off, so the whole list comes from one request. init
 * sets up the grid and calls getRecommendGoods. getRecommendGoods shows the loading state, fetches
 * the list, shows the content and passes the list to refreshData. The retry button and reqData
 * both go through that same method. Card binding matches HomeShopItemFragment but reads
 * RecommendGoods into a different row layout.
 */
package com.pelrilin.pelrilin.ui.fragment.main;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.HomeApi;
import com.pelrilin.pelrilin.common.Utils.GlideUtils;
import com.pelrilin.pelrilin.common.Utils.NavigationUtils;
import com.pelrilin.pelrilin.common.adapter.QuickAdapter;
import com.pelrilin.pelrilin.common.adapter.ViewHolder;
import com.pelrilin.pelrilin.common.basics.BaseRefeshFragment;
import com.pelrilin.pelrilin.common.bean.RecommendGoods;
import com.pelrilin.pelrilin.common.navigation.NavAttr;
import com.pelrilin.pelrilin.ui.fragment.goods.GoodsDetialFragment;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public class Home_TJ_Goods_Fragment extends BaseRefeshFragment {

    /**
     * Unlike the category pages, these margins are never scaled, so they stay raw pixel values on
     * every screen density.
     */
    private int space1 = 45;
    private int space2 = 12;

    @Override
    public void init(Bundle savedInstanceState) {
        hideToolbar();
        initRecycleView();
        // With refresh and load more off, the base class never asks for more pages; the single
        // request below is the only load.
        getRefreshView().setEnableRefresh(false);
        getRefreshView().setEnableLoadMore(false);
        getRefreshView().setEnableOverScrollBounce(false);
        setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getRecommendGoods();
            }
        });
        getRecommendGoods();
    }

    private void getRecommendGoods() {
        showLoading();
        HttpUtils.getInstance().create(HomeApi.class).recommendGoodsList()
                .observe(this, list -> {
                    // Content is shown for any response, and refreshData receives whatever list
                    // arrived.
                    showContent();
                    refreshData(list);
                });
    }

    @Override
    public void reqData(int page) {
        // The page number is ignored; each call refetches the full recommended list.
        getRecommendGoods();
    }

    private void initRecycleView() {
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        getRecyclerView().setAnimation(null);
        // Runs before addItemDecoration, so the decoration added below is applied after whatever
        // this call clears.
        removeItemDecoration();
        getRecyclerView().setLayoutManager(layoutManager);
        getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                // With two spans every card takes the first branch and gets 30 px on top. The else
                // branch explicitly resets the top to 0 for any other index.
                if (layoutParams.getSpanIndex() < 2) {
                    outRect.top = 30;
                } else {
                    outRect.top = 0;
                }
                // The columns are mirrored: the outer sides get space1 and the inner sides space2.
                // With the raw 45 and 12, that is 45 px at each screen edge and 24 px between the
                // columns.
                if (layoutParams.getSpanIndex() % 2 == 0) {
                    outRect.left = space1;
                    outRect.right = space2;
                } else {
                    outRect.left = space2;
                    outRect.right = space1;
                }
            }
        });
    }

    @Override
    public QuickAdapter initAdapter() {
        return new QuickAdapter<RecommendGoods>(R.layout.home_tj_item_layout) {
            @Override
            protected void convert(ViewHolder holder, int position, RecommendGoods model) {
                ImageView imageView = holder.getView(R.id.image1);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                // The same truncating int arithmetic as the category grid. A 1081 px screen gives
                // (1081 − 114) / 2 = 483 (not 483.5), so the image is 483 × 270.
                float wth = (QMUIDisplayHelper.getScreenWidth(getActivity()) - (space1 + space2) * 2) / 2;
                params.width = (int) wth;
                params.height = (int) (wth * 0.56f);
                // A height of 0 only happens with a near-zero width; 300 is used as the fallback
                // height.
                if (params.height == 0) {
                    params.height = 300;
                }
                imageView.setLayoutParams(params);
                // The image load is skipped when the margins leave no positive width, so a
                // recycled view keeps its previous image.
                if (params.width > 0 && params.height > 0) {
                    GlideUtils.getInstance().LoadContextRoundBitmap(getActivity(), model.getThumUrl(), imageView, params.width, params.height, 7);
                }

                holder.setText(R.id.text1, model.getName());
                holder.setText(R.id.text2, model.getOtherExplain());

                holder.setText(R.id.text3, String.format("￥%s/%s", model.getPrice(), model.getUnit()));

                // A VIP price shows the VIP row and hides the sold count; otherwise the reverse.
                // Both visibilities are set every time because holders are reused.
                if (!TextUtils.isEmpty(model.getPriceVip())) {
                    holder.setVisible(R.id.ll_vip, true);
                    holder.setVisible(R.id.text5, false);
                    holder.setText(R.id.text4, String.format("￥%s/%s", model.getPriceVip(), model.getUnit()));
                } else {
                    holder.setVisible(R.id.ll_vip, false);
                    holder.setVisible(R.id.text5, true);
                    // %d requires getOrderNum() to return an integral type, or String.format
                    // throws at bind time.
                    holder.setText(R.id.text5, String.format("已销%d件", model.getOrderNum()));
                }
                // Each card opens the goods detail screen for the id of the model bound to it at
                // this moment.
                holder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NavigationUtils.toNavigation(getActivity(), new NavAttr.Builder()
                                .graphRes(R.navigation.nav_goods)
                                .navId(R.id.nav_goods_detial)
                                .params(GoodsDetialFragment.param(model.getId()))
                                .build());
                    }
                });
            }
        };
    }
}
