/*
 * Shows the hotels of one type as a paged two-column staggered grid, used as a tab of the hotel
 * home screen. create stores the type in the arguments. init reads it back, scales the spacing,
 * sets up the grid and its spacing decoration, and starts a refresh. reqData then asks for each
 * page of that type and hands the result straight to refreshData, including a null result. Cards
 * size their image from the same scaled spacing the decoration uses, show the price and either a
 * VIP price or a sold count, and open the hotel detail screen on click.
 */
package com.pelrilin.pelrilin.ui.fragment.hotelReservation;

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
import com.pelrilin.pelrilin.common.Http.api.BglApi;
import com.pelrilin.pelrilin.common.Utils.GlideUtils;
import com.pelrilin.pelrilin.common.Utils.NavigationUtils;
import com.pelrilin.pelrilin.common.Utils.SysUtils;
import com.pelrilin.pelrilin.common.adapter.QuickAdapter;
import com.pelrilin.pelrilin.common.adapter.ViewHolder;
import com.pelrilin.pelrilin.common.basics.BaseRefeshFragment;
import com.pelrilin.pelrilin.common.bean.HotelListModel;
import com.pelrilin.pelrilin.common.navigation.NavAttr;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public class HomeHotelItemFragment extends BaseRefeshFragment<HotelListModel> {
    /**
     * Outer margin of each column, in design units until init replaces it with the scaled size.
     */
    private int space1 = 45;
    /**
     * Inner margin of each column; adjacent cards are separated by twice this value.
     */
    private int space2 = 12;
    private String type;

    /**
     * The type goes into the arguments, so it is still available when the system re-creates the
     * fragment.
     */
    public static HomeHotelItemFragment create(String type) {
        HomeHotelItemFragment fragment = new HomeHotelItemFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        hideToolbar();
        // The default applies when the key is missing or maps to null, so reqData never sends a
        // null type.
        type = getArguments().getString("type", "");
        // The fields are scaled in place, which relies on init running once per instance.
        space1 = SysUtils.getRatioSize(space1);
        space2 = SysUtils.getRatioSize(space2);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Without gap handling, items are not moved between columns after layout.
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        getRecyclerView().setAnimation(null);
        getRecyclerView().setLayoutManager(staggeredGridLayoutManager);
        //若不需要间距，删掉此处即可
        getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                // With two spans the span index here is 0 or 1, so every card gets the 30-pixel
                // top offset, which acts as the vertical gap between rows.
                if (params.getSpanIndex() < 2) {
                    // A raw pixel value, unlike the side spacing, which goes through getRatioSize.
                    outRect.top = 30;
                }
                // An even span index is the left column and an odd one the right, so the outer
                // edges get space1 and the inner edges get space2.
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
        // Retry re-runs the same refresh that init starts with.
        setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoRefresh();
            }
        });
        autoRefresh();
    }


    @Override
    public void reqData(int pageIndex) {
        // The response is passed on unchanged with a fixed page size of 20, so refreshData must
        // accept a null list.
        HttpUtils.getInstance().create(BglApi.class).queryHotelPage(type, pageIndex + "", "20").observe(this, list -> refreshData(list));
    }

    @Override
    public QuickAdapter initAdapter() {
        return new QuickAdapter<HotelListModel>(R.layout.item_hodel_list_layout) {
            @Override
            protected void convert(ViewHolder holder, int position, HotelListModel item) {
                ImageView imageView = holder.getView(R.id.image1);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                // The integer subtraction and halving happen before the float conversion. For
                // example, with a 1080-pixel screen and margins left at 45 and 12, (1080 - 114) /
                // 2 = 483.
                float width = (QMUIDisplayHelper.getScreenWidth(getActivity()) - (space1 + space2) * 2) / 2;
                layoutParams.width = (int) width;
                // The height is 0.56 of the width; for 483 that is 270.48, truncated to 270.
                layoutParams.height = (int) (width * 0.56f);
                // Falls back to 300 when the width is too small to give a non-zero height.
                if (layoutParams.height == 0) {
                    layoutParams.height = 300;
                }
                imageView.setLayoutParams(layoutParams);
                // The load is skipped when the width is zero or negative, which happens when the
                // margins take up the whole screen.
                if (layoutParams.width > 0 && layoutParams.height > 0) {
                    GlideUtils.getInstance().LoadContextRoundBitmap(getActivity(), item.getThumUrl(), imageView, layoutParams.width, layoutParams.height, 7);
                }
                holder.setText(R.id.text1, item.getName());
                holder.setText(R.id.text2, item.getOtherExplain());
                holder.setText(R.id.text3, String.format("￥%s/%s", item.getPrice(), item.getUnit()));

                // Both branches set both visibilities, because recycled rows may still show the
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
                // A new listener is built on every bind and captures the item currently bound to
                // this row.
                holder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the hotel detail screen with the hotel item's id.
                        NavigationUtils.toNavigation(getActivity(), new NavAttr.Builder()
                                .graphRes(R.navigation.nav_hotel)
                                .navId(R.id.nav_hotel_detail)
                                .params(HotelDetailFragment.param(item.getId()))
                                .build());
                    }
                });
            }
        };
    }
}
