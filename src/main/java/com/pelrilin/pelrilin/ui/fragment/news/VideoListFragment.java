package com.pelrilin.pelrilin.ui.fragment.news;

import android.os.Bundle;
import android.view.View;

import cn.jzvd.Jzvd;

import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.NewsApi;
import com.pelrilin.pelrilin.common.adapter.QuickAdapter;
import com.pelrilin.pelrilin.common.adapter.ViewHolder;
import com.pelrilin.pelrilin.common.basics.BaseRefeshFragment;
import com.pelrilin.pelrilin.common.bean.VideoListBean;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VideoListFragment extends BaseRefeshFragment {
    private String type;

    public static Bundle param(String title, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("type", type);
        return bundle;
    }

    private String title;

    @Override
    public void init(Bundle savedInstanceState) {
        title = getArguments().getString("title", "");
        type = getArguments().getString("type", "");
        setTitle(title);
        removeItemDecoration();
        autoRefresh();
    }

    @Override
    public void reqData(int pageIndex) {
        HttpUtils.getInstance().create(NewsApi.class)
                .newsVideoPage(pageIndex + "", "20",type).observe(this, videoListBeanPageModel -> {
                    if (videoListBeanPageModel != null) {
                        refreshData(videoListBeanPageModel.getData());
                    } else {
                        refreshData(null);
                    }
        });
    }

    @Override
    public QuickAdapter initAdapter() {
        return new QuickAdapter<VideoListBean>(R.layout.item_guoxue_home_list_layout) {
            @Override
            protected void convert(ViewHolder holder, int position,VideoListBean item) {
                holder.loadImage(R.id.image1,item.getThumUrl());
                holder.setText(R.id.text1,item.getName());
                holder.setText(R.id.text2,String.format("主讲人：%s",item.getName()));
                try{
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    long time = Long.parseLong(item.getCreateTime());
                    holder.setText(R.id.text3, simpleDateFormat.format(new Date(time)));
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }
                holder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        VideoPlayActivity.start(getActivity(),item.getId());
                    }
                });
            }
        };
    }

    @Override
    public void onPause() {
        super.onPause();
        Jzvd.releaseAllVideos();
    }
}
