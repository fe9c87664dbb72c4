/*
 * Opens a one-to-one RongIM chat after resolving its title. The two-argument entry looks the
 * target up in the local Room table and asks the server only on a miss, storing the answer for
 * next time. The three-argument entry requires login and refreshes the IM token through
 * RongHelper. It then starts a one-shot fetch of the target's welcome list and opens the chat
 * without waiting for that fetch.
 */
package com.pelrilin.pelrilin.ui.chat;

import android.app.Activity;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.UserApi;
import com.pelrilin.pelrilin.common.Utils.LoginHelp;
import com.pelrilin.pelrilin.common.Utils.RongHelper;
import com.pelrilin.pelrilin.common.Utils.RoomUtils;
import com.pelrilin.pelrilin.common.Utils.UserCache;
import com.pelrilin.pelrilin.common.bean.RongUserInfo;
import com.pelrilin.pelrilin.rong.imkit.AutoWelcomeHelper;

import io.rong.imkit.RongIM;

/**
 * 打开与某用户的单聊；对方为店铺时先取店铺的欢迎语与常见问题
 */
public class ChatHelp {

    /**
     * 标题为对方的昵称：先用本地缓存，没有时向服务器查询
     */
    public static void toPrivateChat(Activity activity, String targetId) {
        RongUserInfo info = RoomUtils.getInstance().rongUserDao().queryById(targetId);
        if (info != null) {
            toPrivateChat(activity, targetId, info.getMemberName());
            return;
        }
        // When the lookup fails, the target id itself becomes the title, so the chat still opens.
        once(HttpUtils.getInstance().create(UserApi.class).queryChatUserAndLogo(targetId), userInfo -> {
            if (userInfo != null) {
                RoomUtils.getInstance().rongUserDao().insert(userInfo);
            }
            toPrivateChat(activity, targetId, userInfo == null ? targetId : userInfo.getMemberName());
        });
    }

    public static void toPrivateChat(Activity activity, String targetId, String title) {
        if (!LoginHelp.islogin()) {
            return;
        }
        RongHelper.getInstance().initToken();
        // The welcome list arrives after startPrivateChat has already run. A null answer simply
        // skips the welcome.
        once(HttpUtils.getInstance().create(UserApi.class).queryWelcomeList(targetId), autoWelcome -> {
            if (autoWelcome != null) {
                AutoWelcomeHelper.setCache(activity, autoWelcome, targetId, UserCache.getInstance().getUser().getId());
                AutoWelcomeHelper.welcome();
            }
        });
        RongIM.getInstance().startPrivateChat(activity, targetId, title);
    }

    /**
     * 接口结果只取一次
     */
    public static <T> void once(LiveData<T> liveData, Observer<T> observer) {
        // observeForever has no lifecycle owner, so the observer removes itself on the first value
        // it receives. A LiveData that never emits keeps the observer registered.
        liveData.observeForever(new Observer<T>() {
            @Override
            public void onChanged(T value) {
                liveData.removeObserver(this);
                observer.onChanged(value);
            }
        });
    }
}
