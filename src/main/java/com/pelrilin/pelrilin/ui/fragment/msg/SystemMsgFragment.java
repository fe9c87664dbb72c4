package com.pelrilin.pelrilin.ui.fragment.msg;

import android.os.Bundle;
import android.view.View;

import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.UserApi;
import com.pelrilin.pelrilin.common.Utils.LiveDataBus;
import com.pelrilin.pelrilin.common.Utils.PushHelper;
import com.pelrilin.pelrilin.common.Utils.RoomUtils;
import com.pelrilin.pelrilin.common.Utils.SharedUtils;
import com.pelrilin.pelrilin.common.adapter.QuickAdapter;
import com.pelrilin.pelrilin.common.adapter.ViewHolder;
import com.pelrilin.pelrilin.common.basics.BaseRefeshFragment;
import com.pelrilin.pelrilin.common.bean.NewsReadInfo;
import com.pelrilin.pelrilin.common.bean.SystemMsg;

import java.util.ArrayList;
import java.util.List;

public class SystemMsgFragment extends BaseRefeshFragment<SystemMsg> {

    private List<NewsReadInfo> readInfoList=new ArrayList<>();
    private long openAppFirstTime;
    @Override
    public void init(Bundle savedInstanceState) {
        setTitle("系统消息");
        readInfoList=RoomUtils.getInstance().newsReadInfoDao().getSystemMsg();
        openAppFirstTime= (long) SharedUtils.getNoClean().get("OpenAppFirstTime",0L);
        autoRefresh();
    }

    @Override
    public void reqData(int pageIndex) {
        HttpUtils.getInstance().create(UserApi.class).querySystemMsgList(pageIndex + "",
                "20").observe(this,systemMsgPageModel -> {
                    if(systemMsgPageModel!=null){
                        refreshData(systemMsgPageModel.getData());
                    }else{
                        refreshData(null);
                    }
        });
    }

    @Override
    public QuickAdapter<SystemMsg> initAdapter() {
        return new QuickAdapter<SystemMsg>(R.layout.item_conversation_list) {
            @Override
            protected void convert(ViewHolder holder, int position, SystemMsg item) {
                holder.setText(R.id.text1,item.getTitle());
                holder.setText(R.id.text2,""+item.getLastTime());
                holder.setText(R.id.text3,item.getContent());
                holder.setVisible(R.id.redTag,showRedPoint(item));
                holder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            NewsReadInfo newsReadInfo=new NewsReadInfo("SystemMsg",item.getCreateTime());
                            newsReadInfo.setNewsId(item.getId());
                            RoomUtils.getInstance().newsReadInfoDao().insert(newsReadInfo);
                            readInfoList.add(newsReadInfo);
                            holder.setVisible(R.id.redTag,false);
                            LiveDataBus.get().with("systemMsgRead").postValue(item.getId());
                            item.getData().put("type",item.getType());
                            item.getData().put("content",item.getContent());
                            item.getData().put("title",item.getTitle());
                            PushHelper.getInstance().handle(getActivity(),item.getData());
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });
            }
        };
    }

    private boolean showRedPoint(SystemMsg item) {
        if(item.getCreateTime()<openAppFirstTime){
            return false;
        }
        for (NewsReadInfo readInfo:readInfoList){
            if(item.getId().equals(readInfo.getNewsId())){
                return false;
            }
        }
        return true;
    }
}
