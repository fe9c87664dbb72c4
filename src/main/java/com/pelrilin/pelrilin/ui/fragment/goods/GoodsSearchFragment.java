/*
 * Searches goods by keyword and shows the results as a paged two-column staggered grid. The search
 * base fragment calls reqData with a page index and keyword, and the request also carries the type
 * taken from the arguments; each page then goes to refreshData. initContent scales the two spacing
 * values to the screen first, and both the item decoration and initTJLayout read those scaled
 * values, so column gaps and image widths agree. Each card opens the goods detail screen for its
 * own id when clicked.
 */
package com.pelrilin.pelrilin.ui.fragment.goods;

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
import com.pelrilin.pelrilin.common.basics.BaseSearchRefreshFragment;
import com.pelrilin.pelrilin.common.bean.RecommendGoods;
import com.pelrilin.pelrilin.common.navigation.NavAttr;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public class GoodsSearchFragment extends BaseSearchRefreshFragment {
    /**
     * Outer margin of each column, in design units until initContent replaces it with the scaled
     * size.
     */
    private int space1 = 45;
    /**
     * Inner margin of each column, so two cards side by side are separated by twice this value.
     */
    private int space2 = 12;
    private String type;

    public static Bundle param(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        return bundle;
    }

    @Override
    public void reqData(int pageIndex, String keyWord) {
        HttpUtils.getInstance().create(GoodsApi.class).search(pageIndex + "", "20", keyWord, type).observe(this, pageModel -> {
            if (pageModel != null) {
                refreshData(pageModel.getData());
            } else {
                refreshData(null);
            }
        });
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        // The fields are scaled in place, so this relies on initContent running once per instance.
        space1 = SysUtils.getRatioSize(space1);
        space2 = SysUtils.getRatioSize(space2);
        // The type comes from param and is sent with every search request.
        this.type = getArguments().getString("type");
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With no gap handling, items are not shifted between columns after they are laid out.
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        getRecyclerView().setAnimation(null);
        getRecyclerView().setLayoutManager(staggeredGridLayoutManager);
        //若不需要间距，删掉此处即可
        getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                // An even span index is the left column and an odd one the right, so each outer
                // edge gets space1 and each inner edge gets space2.
                if (params.getSpanIndex() % 2 == 0) {
                    //左列
                    outRect.left = space1;
                    outRect.right = space2;
                } else {
                    //右列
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
            protected void convert(ViewHolder holder, int position, RecommendGoods item) {
                initTJLayout(holder, item);
            }
        };
    }

    private void initTJLayout(ViewHolder holder, RecommendGoods item) {
        ImageView imageView = holder.getView(R.id.image1);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        // The subtraction and halving are integer math before the float conversion. For example,
        // with a 1080-pixel screen and margins left at 45 and 12, (1080 - 114) / 2 = 483.
        float width = (QMUIDisplayHelper.getScreenWidth(getActivity()) - (space1 + space2) * 2) / 2;
        layoutParams.width = (int) width;
        // The height is 0.56 of the width; for a width of 483 that gives 270.48, truncated to 270.
        layoutParams.height = (int) (width * 0.56f);
        // Falls back to 300 when the width is too small to give a non-zero height.
        if (layoutParams.height == 0) {
            layoutParams.height = 300;
        }
        imageView.setLayoutParams(layoutParams);
        // The image is only loaded when both sizes are positive, since the width goes to zero or
        // below when the margins take up the whole screen.
        if (layoutParams.width > 0 && layoutParams.height > 0) {
            GlideUtils.getInstance().LoadContextRoundBitmap(getActivity(), item.getThumUrl(), imageView, layoutParams.width, layoutParams.height, 7);
        }
        holder.setText(R.id.text1, item.getName());
        holder.setText(R.id.text2, item.getOtherExplain());
        holder.setText(R.id.text3, String.format("￥%s/%s", item.getPrice(), item.getUnit()));

        // Both branches set both visibilities, because rows are recycled and may still hold the
        // previous item's state.
        if (!TextUtils.isEmpty(item.getPriceVip())) {
            holder.setVisible(R.id.ll_vip, true);
            holder.setVisible(R.id.text5, false);
            holder.setText(R.id.text4, String.format("￥%s/%s", item.getPriceVip(), item.getUnit()));
        } else {
            holder.setVisible(R.id.ll_vip, false);
            holder.setVisible(R.id.text5, true);
            // The %d conversion needs getOrderNum to return an integer type, otherwise
            // String.format throws.
            holder.setText(R.id.text5, String.format("已销%d件", item.getOrderNum()));
        }
        // Navigates to the goods detail destination in the goods graph, with this item's id as
        // arguments.
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtils.toNavigation(getActivity(), new NavAttr.Builder()
                        .graphRes(R.navigation.nav_goods)
                        .navId(R.id.nav_goods_detial)
                        .params(GoodsDetialFragment.param(item.getId()))
                        .build());
            }
        });
    }
}
