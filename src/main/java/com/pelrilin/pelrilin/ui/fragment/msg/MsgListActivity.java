package com.pelrilin.pelrilin.ui.fragment.msg;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.UserApi;
import com.pelrilin.pelrilin.common.Utils.LiveDataBus;
import com.pelrilin.pelrilin.common.Utils.NavigationUtils;
import com.pelrilin.pelrilin.common.Utils.RongHelper;
import com.pelrilin.pelrilin.common.Utils.RoomUtils;
import com.pelrilin.pelrilin.common.basics.BaseAppActivity;
import com.pelrilin.pelrilin.common.bean.NewsReadInfo;
import com.pelrilin.pelrilin.common.bean.SystemMsg;
import com.pelrilin.pelrilin.common.navigation.NavAttr;
import com.pelrilin.pelrilin.common.view.BackToolbar;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

public class MsgListActivity extends BaseAppActivity {

    private BackToolbar toolbar;
    private TextView textView2;
    private TextView textView3;
    private View rl1;
    private ImageView image1;
    private TextView redTag;
    private boolean showPush=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPush=getIntent().getBooleanExtra("showPush",true);
        RongHelper.getInstance().initToken();
        setContentView(R.layout.activity_conversation_list);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        toolbar.setTitle("消息");

        ConversationListFragment fragment = new ConversationListFragment();
        // 只有系统会话聚合显示，其余会话非聚合显示
        Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "true")
                .build();
        fragment.setUri(uri);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.container, fragment);
        ft.commit();

        getSystemMsgList();
        rl1 = findViewById(R.id.rl1);
        textView2 = findViewById(R.id.text2);
        textView3 = findViewById(R.id.text3);
        image1 = findViewById(R.id.image1);
        redTag = findViewById(R.id.redTag);
        rl1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtils.toNavigation(getActivity(), new NavAttr.Builder()
                        .graphRes(R.navigation.nav_mine)
                        .navId(R.id.nav_systemMsg)
                        .build());
                redTag.setVisibility(View.GONE);
            }
        });

        LiveDataBus.get().with("systemMsgRead").observe(this,o -> {
            try {
                String msgId=(String) o;
                if(systemMsg!=null){
                    if(systemMsg.getId().equals(msgId)){
                        redTag.setVisibility(View.GONE);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        });
    }

    private SystemMsg systemMsg;

    private void getSystemMsgList() {
        HttpUtils.getInstance().create(UserApi.class).querySystemMsgList("1",
                "1").observe(this,systemMsgPageModel -> {
                    if(systemMsgPageModel!=null&&systemMsgPageModel.getData()!=null
                            &&systemMsgPageModel.getData().size()>0){
                        try {

                                rl1.setVisibility(View.VISIBLE);
                                systemMsg=systemMsgPageModel.getData().get(0);
                                textView2.setText(""+systemMsg.getLastTime());
                                textView3.setText(systemMsg.getTitle());
                                NewsReadInfo systemMsgByLastTime
                                        = RoomUtils.getInstance().newsReadInfoDao().getSystemMsgByLastTime();
                                if(systemMsgByLastTime==null||systemMsgByLastTime.getLostTime()<systemMsg.getCreateTime()){
                                    redTag.setVisibility(View.VISIBLE);

                                }

                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

        });
    }
}
