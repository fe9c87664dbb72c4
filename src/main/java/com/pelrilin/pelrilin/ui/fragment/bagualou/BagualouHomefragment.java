/*
 * Builds a venue home page as a two-column staggered list. The first cell is a full-width header
 * holding an image strip, phone, address and action buttons, and the cells after it are
 * recommended goods. getdata starts the venue info request and the goods request one after the
 * other without waiting between them. The info is kept in a field, and the whole adapter is
 * redrawn so the header binds once the info exists. The adapter shifts positions by one: the count
 * is the goods count plus one, and position p above zero shows goods item p-1. All header buttons
 * send their taps to this fragment's onClick.
 */
package com.pelrilin.pelrilin.ui.fragment.bagualou;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.BglApi;
import com.pelrilin.pelrilin.common.Http.api.HomeApi;
import com.pelrilin.pelrilin.common.Utils.FunctionManage;
import com.pelrilin.pelrilin.common.Utils.GlideUtils;
import com.pelrilin.pelrilin.common.Utils.LoginHelp;
import com.pelrilin.pelrilin.common.Utils.NavigationUtils;
import com.pelrilin.pelrilin.common.Utils.SysUtils;
import com.pelrilin.pelrilin.common.adapter.QuickAdapter;
import com.pelrilin.pelrilin.common.adapter.ViewHolder;
import com.pelrilin.pelrilin.common.basics.BaseRefeshFragment;
import com.pelrilin.pelrilin.common.bean.BaGuaLouInfo;
import com.pelrilin.pelrilin.common.bean.LocationModel;
import com.pelrilin.pelrilin.common.bean.RecommendGoods;
import com.pelrilin.pelrilin.common.navigation.NavAttr;
import com.pelrilin.pelrilin.ui.activity.MapPreviewActivity;
import com.pelrilin.pelrilin.ui.activity.PhotoShowActivity;
import com.pelrilin.pelrilin.ui.fragment.goods.GoodsDetialFragment;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.List;

public class BagualouHomefragment extends BaseRefeshFragment implements View.OnClickListener {
    /**
     * This is null until the info request returns a value. The header binding, the image list and
     * the ll1 to ll3 actions all check it first.
     */
    private BaGuaLouInfo baGuaLouInfo;
    @Override
    public void init(Bundle savedInstanceState) {
        setTitle("八卦楼");
        initRecycleView();
        // reqData is empty, so this page gets its data only through getdata and not through paged
        // requests.
        getRefreshView().setEnablePureScrollMode(true);
        getdata();
        setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getdata();
            }
        });
    }

    private void getdata() {

        // A null info result shows the error state, and its retry calls getdata again, which also
        // repeats the goods request.
        showLoading();
        HttpUtils.getInstance().create(BglApi.class).queryBaGuaInfo().observe(this, new Observer<BaGuaLouInfo>() {
            @Override
            public void onChanged(BaGuaLouInfo baGuaLouInfo) {
                if(baGuaLouInfo==null) {
                    showErr();
                }else {
                    BagualouHomefragment.this.baGuaLouInfo = baGuaLouInfo;
                    showContent();
                    // Redrawing the whole adapter makes position 0 bind again, now with the stored
                    // info.
                    getAdapter().notifyDataSetChanged();
                }
            }
        });

        // The goods arrive on their own and trigger their own redraw, so header and goods can
        // appear in either order.
        getRecommendGoods();
    }

    @Override
    public void reqData(int pageindex) {

    }

    @Override
    public QuickAdapter initAdapter() {
        return new QuickAdapter<RecommendGoods>() {
            @Override
            protected void convert(ViewHolder holder, int position) {
                // position 0 is the header, goods start at position 1
                if(position == 0) {
                    // The header has no goods item, so it gets null; getItem(position - 1) would
                    // ask for index -1.
                    convert(holder, position,null);
                }else{
                    convert(holder, position,getItem(position -1));
                }
            }

            @Override
            protected void convert(ViewHolder holder, int position, RecommendGoods item) {

                switch (getItemViewType(position)){
                    case 0:

                        // The header cell is given full span so it stretches across both columns.
                        ViewGroup.LayoutParams lp = holder.getConvertView().getLayoutParams();

                        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
                        }

                        initHeadLayout(holder);

                        break;
                    case 1:
                      initTJLayout(holder,item);
                        break;
                }
            }

            @Override
            public int getItemViewType(int position) {
                // Position 0 is type 0, the header, and every later position is type 1, a goods
                // cell.
                if(position>0) {
                    return 1;
                }
                return position;
            }

            @Override
            protected int getLayoutId(int viewType) {
                switch (viewType){
                    case 0:
                        return R.layout.bagualou_detail_layout;
                    case 1:
                        return R.layout.home_tj_item_layout;
                }
                // getItemViewType only returns 0 or 1, so this fallback is not reached.
                return 0;
            }

            @Override
            public int getItemCount() {
                // One extra slot is added for the header. With 6 goods the count is 7, and
                // positions 1 to 6 show items 0 to 5.
                return super.getItemCount()+1;
            }
        };
    }

    /**
     * Runs each time the header rebinds, and does nothing until the info has loaded.
     */
    private void initHeadLayout(ViewHolder holder) {
        if(baGuaLouInfo == null) {
            return;
        }
        RecyclerView recyclerView = holder.getView(R.id.recyclerView1);
        // RecyclerView adds together the offsets of every decoration, so adding one on each rebind
        // would keep widening the gaps. The count check adds it only once.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);

                    // The first image sits flush left, and each later image is spaced by a
                    // ratio-scaled 30.
                    if(parent.getChildAdapterPosition(view)==0) {
                        outRect.left = 0;
                    }else{
                        outRect.left = SysUtils.getRatioSize(30);
                    }
                }
            });
        }
        // A new image adapter is built from the info's image list on every header bind.
        QuickAdapter<BaGuaLouInfo.ImageInfoDTOSBean> imageAdapter = new QuickAdapter<BaGuaLouInfo.ImageInfoDTOSBean>(R.layout.bgl_image_layout,baGuaLouInfo.getImageInfoDTOS()) {
            @Override
            protected void convert(ViewHolder holder, int position, BaGuaLouInfo.ImageInfoDTOSBean item) {
                GlideUtils.getInstance().loadImage(holder.getView(R.id.image1),item.getImageUrl());

                holder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(getActivity(), PhotoShowActivity.class);
                        // The viewer gets the full list of URLs and the tapped index, so it opens
                        // on that image.
                        intent.putStringArrayListExtra("photo_list",getImageUrlList());
                        intent.putExtra("photo_curent",position);
                        getActivity().startActivity(intent);
                    }
                });
            }
        };
        recyclerView.setAdapter(imageAdapter);

        holder.setText(R.id.text1,baGuaLouInfo.getTelphone());
        holder.setText(R.id.text2,baGuaLouInfo.getAddress());

        // The seven action views and text3 all send their taps to onClick below.
        holder.setOnClickListener(R.id.ll1,this);
        holder.setOnClickListener(R.id.ll2,this);
        holder.setOnClickListener(R.id.ll3,this);
        holder.setOnClickListener(R.id.ll4,this);
        holder.setOnClickListener(R.id.ll5,this);
        holder.setOnClickListener(R.id.ll6,this);
        holder.setOnClickListener(R.id.ll7,this);

        holder.setOnClickListener(R.id.text3,this);
    }

    private ArrayList<String> getImageUrlList(){
        ArrayList<String> imagelist=new ArrayList<>();
        if(baGuaLouInfo!=null) {
            // The URLs are collected in adapter order, so the tapped position matches its index in
            // this list.
            for (int i = 0; i < baGuaLouInfo.getImageInfoDTOS().size(); i++) {
                imagelist.add(baGuaLouInfo.getImageInfoDTOS().get(i).getImageUrl());
            }
        }
        return imagelist;
    }

    private void getRecommendGoods(){
        HttpUtils.getInstance().create(HomeApi.class).recommendGoodsList().observe(this, new Observer<List<RecommendGoods>>() {
            @Override
            public void onChanged(List<RecommendGoods> recommendGoods) {
                // A null result keeps the goods already shown, and a non-null list replaces them
                // completely.
                if(recommendGoods!=null) {
                    getAdapter().clear();
                    getAdapter().addAll(recommendGoods);
                    getAdapter().notifyDataSetChanged();
                }
            }
        });
    }

    private void initTJLayout(ViewHolder holder,RecommendGoods item){
        ImageView imageView=holder.getView(R.id.image1);
        LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) imageView.getLayoutParams();
        // Each of the two columns loses space1 plus space2 to its side offsets, so those are
        // subtracted twice before the width is halved. For example, a 1080 screen with offsets 45
        // and 12 gives (1080 - 114) / 2 = 483 wide and 483 * 0.56 ≈ 270 high.
        float itemWidth=(QMUIDisplayHelper.getScreenWidth(getActivity())-(space1+space2)*2)/2;
        layoutParams.width = (int) itemWidth;
        layoutParams.height = (int) (itemWidth*0.56f);
        // A very small width rounds the height down to 0, so it falls back to 300.
        if(layoutParams.height==0) {
            layoutParams.height = 300;
        }
        imageView.setLayoutParams(layoutParams);
        // The rounded image, with radius 7, is loaded only when both sizes are positive.
        if((layoutParams.width>0)&&(layoutParams.height>0)) {
            GlideUtils.getInstance().LoadContextRoundBitmap(getActivity(), item.getThumUrl(), imageView, layoutParams.width, layoutParams.height, 7);
        }
        holder.setText(R.id.text1,item.getName());
        holder.setText(R.id.text2,item.getOtherExplain());
        holder.setText(R.id.text3,String.format("￥%s/%s",item.getPrice(),item.getUnit()));
        // If a VIP price exists, the VIP row is shown and the sold count is hidden; otherwise the
        // sold count is shown instead.
        if(!TextUtils.isEmpty(item.getPriceVip())) {
            holder.setVisible(R.id.ll_vip,true);
            holder.setVisible(R.id.text5,false);

            holder.setText(R.id.text4,String.format("￥%s/%s",item.getPriceVip(),item.getUnit()));
        }else{
            holder.setVisible(R.id.ll_vip,false);
            holder.setVisible(R.id.text5,true);

            holder.setText(R.id.text5,String.format("已销%d件",item.getOrderNum()));
        }

        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the goods detail screen for this item's id.
                NavigationUtils.toNavigation(getActivity(),new NavAttr.Builder().graphRes(R.navigation.nav_goods).navId(R.id.nav_goods_detial).params(GoodsDetialFragment.param(item.getId())).build());
            }
        });

    }

    /**
     * These start as base sizes, and initRecycleView replaces them with ratio-scaled values.
     * Calling it a second time would scale them again.
     */
    private int space1=45;
    private int space2=12;
    private void initRecycleView(){

        space1 = SysUtils.getRatioSize(space1);
        space2 = SysUtils.getRatioSize(space2);

        // The grid has two vertical columns, and GAP_HANDLING_NONE stops the layout from moving
        // items between columns to fill gaps.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

        getRecyclerView().setAnimation(null);
        getRecyclerView().setLayoutManager(layoutManager);
        getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                StaggeredGridLayoutManager.LayoutParams params= (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                // The header gets no side offsets. A left-column cell, span 0, gets the outer
                // space1 on its left and the inner space2 on its right, and a right-column cell
                // gets the mirror of that.
                if(parent.getChildAdapterPosition(view) ==0){
                    outRect.left=0;
                    outRect.right =0;
                }else {
                    if (params.getSpanIndex()%2== 0) {
                        outRect.left = space1;
                        outRect.right = space2;
                    } else {
                        outRect.left = space2;
                        outRect.right = space1;

                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // ll1 to ll3 need the loaded info and ignore taps before it arrives, while the other
        // actions do not check it.
        switch (v.getId()) {
            case R.id.ll1:
                if(baGuaLouInfo!=null) {
                    // Opens the info page with a fixed title and the venue's mark text.
                    NavigationUtils.jump(this,R.id.nav_bgl_info,BagualouInfofragment.param("八卦楼简介",baGuaLouInfo.getMark()));
                }
                break;
            case R.id.ll2:
                if(baGuaLouInfo!=null) {
                    Intent intent=new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call.
                    intent.setData(Uri.parse("tel:"+baGuaLouInfo.getTelphone()));
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.ll3:
                if(baGuaLouInfo!=null) {
                    Intent intent = new Intent(getActivity(), MapPreviewActivity.class);
                    // Opens the map preview at the venue's latitude and longitude with a fixed
                    // label.
                    LocationModel location = new LocationModel(baGuaLouInfo.getLatitude(), baGuaLouInfo.getLongitude(), "八卦楼");
                    intent.putExtra("location", location);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.ll4:
                FunctionManage.toHotel(getActivity());
                break;
            case R.id.ll5:
                // ll5, ll6 and text3 each open customer service, and only for a logged-in user.
                if(LoginHelp.islogin()) {
                    FunctionManage.toKefu(getActivity());
                }

                break;

            case R.id.ll6:
                if(LoginHelp.islogin()) {
                    FunctionManage.toKefu(getActivity());
                }
                break;

            case R.id.ll7:
                // Opens the activity list screen.
                NavigationUtils.jump(getFragment(),R.id.nav_bgl_actvity);
                break;
            case R.id.text3:
                if(LoginHelp.islogin()) {
                    FunctionManage.toKefu(getActivity());
                }
                break;
        }
    }
}
