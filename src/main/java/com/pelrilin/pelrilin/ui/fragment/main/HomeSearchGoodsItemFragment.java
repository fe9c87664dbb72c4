/*
 * Shows goods search results in a two-column staggered grid. searchByKeyWord stores the keyword
 * and, once the content view exists, resets the page index and asks for page 1; init does the same
 * for a keyword stored before the view was built. reqData asks GoodsApi.search for 20 rows with
 * type "1" and passes the list, or null, to refreshData. Each answer is checked against the
 * current keyWord, so a late answer for an older keyword is ignored. The scaled space1 and space2
 * are shared by the grid decoration and by the image size worked out in the adapter.
 */
package com.pelrilin.pelrilin.ui.fragment.main;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.pelrilin.pelrilin.common.bean.RecommendGoods;
import com.pelrilin.pelrilin.common.navigation.NavAttr;
import com.pelrilin.pelrilin.ui.fragment.goods.GoodsDetialFragment;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

/**
 * "商品" page of the home search: goods matching the keyword in a two-column grid, 20 a page.
 */
public class HomeSearchGoodsItemFragment extends BaseRefeshFragment<RecommendGoods> implements HomeSearch {
    /** the search type the mall's own goods search sends */
    private static final String GOODS_TYPE = "1";

    /**
     * Never null; "" means no keyword, which skips the request and picks the prompt text in
     * emptyView.
     */
    private String keyWord = "";
    /**
     * Design sizes that init scales through SysUtils.getRatioSize; the decoration and convert read
     * the scaled values when they run.
     */
    private int space1 = 45;
    private int space2 = 12;

    @Override
    public void init(Bundle savedInstanceState) {
        hideToolbar();
        // Scaling happens before initRecyclerView and before any row is bound, so the offsets and
        // image widths use screen-scaled sizes.
        space1 = SysUtils.getRatioSize(space1);
        space2 = SysUtils.getRatioSize(space2);
        initRecyclerView();
        // A keyword given before the page was built is searched now.
        if (!TextUtils.isEmpty(keyWord)) {
            search();
        } else {
            refreshData(null);
        }
    }

    private void initRecyclerView() {
        // Two vertical spans; GAP_HANDLING_NONE turns off gap re-balancing, so items are not moved
        // between columns after layout.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        removeItemDecoration();
        getRecyclerView().setLayoutManager(layoutManager);
        getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                // Only adapter positions 0 and 1 get a top offset of 2*space2. Every item gets
                // 2*space2 at the bottom, so rows are 2*space2 apart, for example 24 when space2
                // is 12.
                outRect.top = parent.getChildAdapterPosition(view) < 2 ? space2 * 2 : 0;
                outRect.bottom = space2 * 2;
                // Wide outer margin, narrow gap between the columns.
                if (params.getSpanIndex() % 2 == 0) {
                    // An even span index is the left column: 45 outside and 12 toward the middle,
                    // so with unscaled values the columns are 24 apart and each screen edge has
                    // 45.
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
    public void searchByKeyWord(String keyWord) {
        // Null is stored as "", so the TextUtils checks and the equals comparison in the callback
        // never see null.
        this.keyWord = keyWord == null ? "" : keyWord;
        // Before the view exists, only the keyword is stored, and init starts the search once the
        // page is built.
        if (getContentView() != null) {
            search();
        }
    }

    private void search() {
        // A new keyword starts over from the first page instead of continuing from the last page
        // loaded.
        resetPageIndex();
        reqData(1);
    }

    @Override
    public void reqData(int page) {
        // The keyword at request time is kept for the callback. For example, if "tea" is sent and
        // "teapot" typed before it answers, the "tea" answer fails the equals check.
        final String requested = keyWord;
        if (TextUtils.isEmpty(requested)) {
            // An empty keyword sends no request; refreshData gets null and emptyView shows the
            // prompt.
            refreshData(null);
            return;
        }
        // The arguments are page number, page size "20", keyword and GOODS_TYPE, all passed as
        // strings.
        HttpUtils.getInstance().create(GoodsApi.class).search("" + page, "20", requested, GOODS_TYPE)
                .observe(this, model -> {
                    // An answer for an older keyword is dropped.
                    if (!requested.equals(keyWord)) {
                        return;
                    }
                    // A null model is passed on as null data, the same as an empty keyword.
                    refreshData(model == null ? null : model.getData());
                });
    }

    /**
     * The cast expects the empty view to be a TextView; the text asks for a keyword or says
     * nothing matched.
     */
    @Override
    public void emptyView(View emptyView) {
        ((TextView) emptyView).setText(TextUtils.isEmpty(keyWord) ? "输入关键字搜索商品" : "没有找到相关商品");
    }

    @Override
    public QuickAdapter<RecommendGoods> initAdapter() {
        return new QuickAdapter<RecommendGoods>(R.layout.home_tj_item_layout) {
            @Override
            protected void convert(ViewHolder holder, int position, RecommendGoods item) {
                ImageView imageView = holder.getView(R.id.image1);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                // Half the screen less the margins, in a 0.56 frame.
                int width = (QMUIDisplayHelper.getScreenWidth(getActivity()) - (space1 + space2) * 2) / 2;
                // Worked example: screen 1080, space1 45 and space2 12 give (1080 - 114) / 2 = 483
                // wide and (int)(483 * 0.56) = 270 high.
                params.width = width;
                // When the margins are wider than the screen, the width is not positive and the
                // height falls back to 300.
                params.height = width > 0 ? (int) (width * 0.56f) : 300;
                imageView.setLayoutParams(params);
                // The image loads only when both sizes are positive; otherwise the view is resized
                // but no image is loaded.
                if (params.width > 0 && params.height > 0) {
                    GlideUtils.getInstance().LoadContextRoundBitmap(getActivity(), item.getThumUrl(), imageView, params.width, params.height, 7);
                }
                holder.setText(R.id.text1, item.getName());
                holder.setText(R.id.text2, item.getOtherExplain());
                holder.setText(R.id.text3, String.format("￥%s/%s", item.getPrice(), item.getUnit()));
                // A VIP price replaces the sold count.
                if (!TextUtils.isEmpty(item.getPriceVip())) {
                    // Shows the VIP price row and hides the sold count.
                    holder.setVisible(R.id.ll_vip, true);
                    holder.setVisible(R.id.text5, false);
                    holder.setText(R.id.text4, String.format("￥%s/%s", item.getPriceVip(), item.getUnit()));
                } else {
                    holder.setVisible(R.id.ll_vip, false);
                    holder.setVisible(R.id.text5, true);
                    holder.setText(R.id.text5, String.format("已销%d件", item.getOrderNum()));
                }
                // Tapping the whole item opens goods detail in nav_goods with this item's id.
                holder.setOnClickListener(v -> NavigationUtils.toNavigation(getActivity(), new NavAttr.Builder()
                        .graphRes(R.navigation.nav_goods)
                        .navId(R.id.nav_goods_detial)
                        .params(GoodsDetialFragment.param(item.getId()))
                        .build()));
            }
        };
    }
}
