package com.pelrilin.pelrilin.ui.fragment.news;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.NewsApi;
import com.pelrilin.pelrilin.common.Utils.AutoPlayUtils;
import com.pelrilin.pelrilin.common.Utils.GlideUtils;
import com.pelrilin.pelrilin.common.adapter.QuickAdapter;
import com.pelrilin.pelrilin.common.adapter.ViewHolder;
import com.pelrilin.pelrilin.common.basics.BaseFragment;
import com.pelrilin.pelrilin.common.basics.BaseRefeshFragment;
import com.pelrilin.pelrilin.common.bean.NewsBean;

public class BannerVideoListFragment extends BaseRefeshFragment<NewsBean> {


    @Override
    public void init(Bundle savedInstanceState) {
        getToolbar().setPaddingTop(false);
        getToolbar().setNavigationOnClickListener(view -> {requireActivity().finish();});
        setTitle("资讯");
        setBackClickListener(new BaseFragment.OnBackClickListener() {
            @Override
            public void onBackClick() {
                Jzvd.backPress();
                getActivity().finish();
            }
        });

        getRecyclerView().addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {

            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                Jzvd jzvd = view.findViewById(R.id.jzvdStd);
                if (jzvd != null && Jzvd.CURRENT_JZVD != null && jzvd.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
                    if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != Jzvd.SCREEN_FULLSCREEN) {
                        Jzvd.releaseAllVideos();
                    }
                }
            }
        });
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(dy!=0){
                      AutoPlayUtils.onScrollReleaseAllVideos(((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition(),

                              ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition(),.2f);
                }

            }
        });
        autoRefresh();

    }

    @Override
    public void reqData(int pageIndex) {
        HttpUtils.getInstance().create(NewsApi.class).newsMainBannerPage(pageIndex+"","20")
                .observe(this,newsBeanPageModel->{
                    if(newsBeanPageModel==null){
                        refreshData(null);
                    }else{
                        refreshData(newsBeanPageModel.getData());
                    }
                });
    }

    @Override
    public QuickAdapter initAdapter() {
        return new QuickAdapter<NewsBean>(R.layout.banner_video_item_layout) {

            @Override
            protected void convert(ViewHolder holder, int position, NewsBean item) {
                JzvdStd jzvdStd = holder.getView(R.id.jzvdStd);
                jzvdStd.setUp(item.getNewsVideo(), item.getTitle(), Jzvd.SCREEN_NORMAL);
                jzvdStd.posterImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GlideUtils.getInstance().loadImage(jzvdStd.posterImageView,item.getCover());
            }
        };
    }
}
