/*
 * Sets up the RongCloud IM kit once per process, when the first getInstance call runs the
 * constructor. It registers four custom message types with their views, unregisters every
 * extension module currently registered, adds MyExtensionModule, and installs a user info
 * provider. The provider answers from the local RongUserInfo table and otherwise asks the server,
 * then stores the answer and refreshes Rong's cache. initToken separately connects with the
 * logged-in user's imToken.
 */
package com.pelrilin.pelrilin.common.Utils;

import android.net.Uri;
import android.text.TextUtils;

import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.UserApi;
import com.pelrilin.pelrilin.common.Utils.toast.ToastUtils;
import com.pelrilin.pelrilin.common.bean.RongUserInfo;
import com.pelrilin.pelrilin.common.bean.User;
import com.pelrilin.pelrilin.common.rong.MyExtensionModule;
import com.pelrilin.pelrilin.rong.imkit.msg.AutoWelcomeProblemMsg;
import com.pelrilin.pelrilin.rong.imkit.msg.OrderAlertlMsg;
import com.pelrilin.pelrilin.rong.imkit.msg.OrderInfolMsg;
import com.pelrilin.pelrilin.rong.imkit.msg.ProblemAnswerMsg;
import com.pelrilin.pelrilin.rong.imkit.view.AutoWelcomeProblemView;
import com.pelrilin.pelrilin.rong.imkit.view.OrderAlertView;
import com.pelrilin.pelrilin.rong.imkit.view.OrderInfoView;
import com.pelrilin.pelrilin.rong.imkit.view.ProblemAnswerView;
import com.pelrilin.pelrilin.ui.chat.ChatHelp;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

/**
 * 融云：注册自定义消息、加号面板与聊天对象的昵称头像，用登录用户的 imToken 连接
 */
public class RongHelper {
    private static final Singleton<RongHelper> SINGLETON = new Singleton<RongHelper>() {
        @Override
        protected RongHelper create() {
            return new RongHelper();
        }
    };

    public static RongHelper getInstance() {
        return SINGLETON.get();
    }

    private RongHelper() {
        RongIM.registerMessageType(AutoWelcomeProblemMsg.class);
        RongIM.registerMessageType(ProblemAnswerMsg.class);
        RongIM.registerMessageType(OrderInfolMsg.class);
        RongIM.registerMessageType(OrderAlertlMsg.class);
        RongIM.registerMessageTemplate(new AutoWelcomeProblemView());
        RongIM.registerMessageTemplate(new ProblemAnswerView());
        RongIM.registerMessageTemplate(new OrderInfoView());
        RongIM.registerMessageTemplate(new OrderAlertView());
        RongExtensionManager manager = RongExtensionManager.getInstance();
        // The list is copied before unregistering, so the loop does not walk the collection it is
        // changing.
        for (IExtensionModule module : new ArrayList<>(manager.getExtensionModules())) {
            manager.unregisterExtensionModule(module);
        }
        manager.registerExtensionModule(new MyExtensionModule());
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String userId) {
                // The local table comes first, so a user already fetched once needs no server
                // call.
                RongUserInfo info = RoomUtils.getInstance().rongUserDao().queryById(userId);
                if (info != null) {
                    return userInfo(info);
                }
                // 本地没有时向服务器查询，查到后交给融云
                ChatHelp.once(HttpUtils.getInstance().create(UserApi.class).queryChatUserAndLogo(userId), userInfo -> {
                    if (userInfo != null) {
                        // Inserting the result makes later lookups for this userId hit the local
                        // table.
                        RoomUtils.getInstance().rongUserDao().insert(userInfo);
                        RongIM.getInstance().refreshUserInfoCache(userInfo(userInfo));
                    }
                });
                return null;
            }
        }, true);
    }

    private static UserInfo userInfo(RongUserInfo info) {
        String head = info.getMemberHeadUrl();
        // An empty head URL gives a null Uri, so no Uri is built from an empty string.
        return new UserInfo(info.getAccount_id(), info.getMemberName(), TextUtils.isEmpty(head) ? null : Uri.parse(head));
    }

    /**
     * 已登录时用 imToken 连接
     */
    public void initToken() {
        User user = UserCache.getInstance().getUser();
        // With no user or no imToken, nothing connects and no message is shown.
        if (user == null || TextUtils.isEmpty(user.getImToken())) {
            return;
        }
        // Success needs no action; a failed connection only shows an error toast.
        RongIM.connect(user.getImToken(), new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                ToastUtils.error("消息服务连接失败");
            }
        });
    }
}
