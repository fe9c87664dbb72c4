/*
 * Lists one goods category in a two-column staggered grid, loaded a page at a time. create stores
 * the category in the arguments, and init reads it back, scales the spacing fields and sets up the
 * grid. init then calls autoRefresh, which leads to reqData with a page number. reqData asks for
 * 20 goods of that category and hands the result to refreshData. The adapter sizes each image from
 * the screen width and the same spacing the decoration uses, fills in the prices, and opens the
 * goods detail screen on tap.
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
import com.pelrilin.pelrilin.common.Http.api.GoodsApi;
import com.pelrilin.pelrilin.common.Utils.GlideUtils;
import com.pelrilin.pelrilin.common.Utils.NavigationUtils;
import com.pelrilin.pelrilin.common.Utils.SysUtils;
import com.pelrilin.pelrilin.common.adapter.QuickAdapter;
import com.pelrilin.pelrilin.common.adapter.ViewHolder;
import com.pelrilin.pelrilin.common.basics.BaseRefeshFragment;
import com.pelrilin.pelrilin.common.bean.GoodsListModel;
import com.pelrilin.pelrilin.common.navigation.NavAttr;
import com.pelrilin.pelrilin.ui.fragment.goods.GoodsDetialFragment;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public class HomeShopItemFragment extends BaseRefeshFragment {
    /**
     * Category value from the arguments. It falls back to an empty string when the key is absent
     * and is sent as-is in every page request.
     */
    private String type;
    /**
     * space1 is the margin at each screen edge and space2 the inner margin of each column. They
     * are scaled in place in init, and both the decoration and the image width read the scaled
     * values, so the two must change together.
     */
    private int space1 = 45;
    private int space2 = 12;

    public static HomeShopItemFragment create(String type) {
        HomeShopItemFragment fragment = new HomeShopItemFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Android needs a public no-argument constructor to recreate the fragment. The category
     * therefore travels in the arguments set by create, not in a constructor parameter.
     */
    public HomeShopItemFragment() {

    }

    @Override
    public void init(Bundle savedInstanceState) {
        hideToolbar();
        // Expects the arguments set by create(). A fragment built only with the bare constructor
        // has no arguments to read here.
        type = getArguments().getString("type", "");

        // Converted once, before the decoration and the adapter first read them.
        space1 = SysUtils.getRatioSize(space1);
        space2 = SysUtils.getRatioSize(space2);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
        // With GAP_HANDLING_NONE, the layout manager does not shift items between columns to close
        // gaps, so cards keep their column while scrolling.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        getRecyclerView().setAnimation(null);

        getRecyclerView().setLayoutManager(layoutManager);
        getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                // With two spans the span index is 0 or 1, so every card gets 30 px above it.
                if (layoutParams.getSpanIndex() < 2) {
                    outRect.top = 30;
                }
                // The left column (span 0) gets the wide margin on its outer side and the narrow
                // one inside, and the right column is mirrored. Each screen edge therefore gets
                // space1, and the gap between the columns is 2 × space2.
                if (layoutParams.getSpanIndex() % 2 == 0) {
                    outRect.left = space1;
                    outRect.right = space2;
                } else {
                    outRect.left = space2;
                    outRect.right = space1;
                }
            }
        });
        setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                autoRefresh();
            }
        });
        autoRefresh();
    }

    @Override
    public void reqData(int page) {
        // The page number is sent as a string, and the page size is fixed at 20.
        HttpUtils.getInstance().create(GoodsApi.class).queryGoodsPage(type, "" + page, "20")
                .observe(HomeShopItemFragment.this, data -> {
                    refreshData(data);
                });
    }

    @Override
    public QuickAdapter initAdapter() {
        return new QuickAdapter<GoodsListModel>(R.layout.item_goods_list_layout) {
            @Override
            protected void convert(ViewHolder holder, int position, GoodsListModel model) {
                ImageView imageView = holder.getView(R.id.image1);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                // This is all int arithmetic, so the halving truncates before the float
                // conversion. With a 1080 px screen and unscaled spacing of 45 and 12: (1080 −
                // 114) / 2 = 483 wide, and 483 × 0.56 = 270.48 → 270 high.
                float wth = (QMUIDisplayHelper.getScreenWidth(getActivity()) - (space1 + space2) * 2) / 2;
                params.width = (int) wth;
                params.height = (int) (wth * 0.56f);
                // The height only rounds to 0 when the width is tiny or negative; 300 is then used
                // as a fallback height.
                if (params.height == 0) {
                    params.height = 300;
                }
                imageView.setLayoutParams(params);
                // If the margins exceed the screen width, the width is not positive and no image
                // is requested; the view keeps whatever it last showed.
                if (params.width > 0 && params.height > 0) {
                    GlideUtils.getInstance().LoadContextRoundBitmap(getActivity(), model.getThumUrl(), imageView, params.width, params.height, 7);
                }

                holder.setText(R.id.text1, model.getName());
                holder.setText(R.id.text2, model.getOtherExplain());

                holder.setText(R.id.text3, String.format("￥%s/%s", model.getPrice(), model.getUnit()));

                // Both branches set the visibility of both the VIP row and the sold count. Holders
                // are recycled, so a card bound without a VIP price must undo a previous VIP
                // binding.
                if (!TextUtils.isEmpty(model.getPriceVip())) {
                    holder.setVisible(R.id.ll_vip, true);
                    holder.setVisible(R.id.text5, false);
                    holder.setText(R.id.text4, String.format("￥%s/%s", model.getPriceVip(), model.getUnit()));
                } else {
                    holder.setVisible(R.id.ll_vip, false);
                    holder.setVisible(R.id.text5, true);
                    // %d needs an integral value from getOrderNum(); a String there would make
                    // String.format throw IllegalFormatConversionException.
                    holder.setText(R.id.text5, String.format("已销%d件", model.getOrderNum()));
                }
                // The click listener covers the whole card and captures this binding's model, so
                // rebinding a recycled holder replaces the target id.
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
