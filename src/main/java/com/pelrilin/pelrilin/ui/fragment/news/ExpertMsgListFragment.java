package com.pelrilin.pelrilin.ui.fragment.news;

import android.os.Bundle;
import android.view.View;

import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.NewsApi;
import com.pelrilin.pelrilin.common.Utils.FunctionManage;
import com.pelrilin.pelrilin.common.Utils.GlideUtils;
import com.pelrilin.pelrilin.common.adapter.QuickAdapter;
import com.pelrilin.pelrilin.common.adapter.ViewHolder;
import com.pelrilin.pelrilin.common.basics.BaseRefeshFragment;
import com.pelrilin.pelrilin.common.bean.NewsBean;

import java.text.MessageFormat;

public class ExpertMsgListFragment extends BaseRefeshFragment {
    @Override
    public void init(Bundle savedInstanceState) {
        setTitle("专家动态");
        autoRefresh();
    }

    @Override
    public void reqData(int pageIndex) {
        HttpUtils.getInstance().create(NewsApi.class).expertNewsPage(pageIndex+"",
                "20").observe(this,newsBeanPageModel->{
                    if(newsBeanPageModel!=null){
                        refreshData(newsBeanPageModel.getData());
                    }else{
                        refreshData(null);
                    }
        });
    }

    @Override
    public QuickAdapter<NewsBean> initAdapter() {
        return new QuickAdapter<NewsBean>(R.layout.home_msg_item_layout) {
            @Override
            protected void convert(ViewHolder holder, int position, NewsBean item) {
                initViewType1(holder, item);
            }
        };
    }

    private void initViewType1(ViewHolder holder, NewsBean item) {


        GlideUtils.getInstance().loadImage(holder.getView(R.id.image1), item.getCover());
        holder.setText(R.id.text1, item.getTitle());
        holder.setText(R.id.text2, MessageFormat.format("{0} {1}访问 {2}小时前", item.getPublishName(),
                item.getVisitNum(),
                item.getLastTime()));
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String detailUrl = item.getDetailUrl();
                FunctionManage.toWeb(getActivity(),item.getTitle(),"https://api.host.example/"+detailUrl);
            }
        });
    }

}
