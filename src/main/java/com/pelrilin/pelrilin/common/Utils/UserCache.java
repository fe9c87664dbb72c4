/*
 * Keeps the logged-in user in a LiveData that observers watch, backed by the Room user table:
 * saveUser writes both, getUser serves the LiveData value and falls back to the database,
 * clearUser empties both. Writes from the main thread use setValue and take effect at once, others
 * use postValue, which the main thread applies later. isLogin builds on getUser and logs out when
 * the stored session has expired.
 */
package com.pelrilin.pelrilin.common.Utils;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.pelrilin.pelrilin.Config;
import com.pelrilin.pelrilin.MyApp;
import com.pelrilin.pelrilin.common.Utils.toast.ToastUtils;
import com.pelrilin.pelrilin.common.bean.User;

/**
 * 获取用户信息
 */

public class UserCache {
    private static final Singleton<UserCache> SINGLETON = new Singleton<UserCache>() {
        @Override
        protected UserCache create() {
            return new UserCache();
        }
    };

    public static UserCache getInstance() {
        return SINGLETON.get();
    }

    private User user = null;
    private MutableLiveData<User> userLiveData;

    private UserCache() {
        if (userLiveData == null) {
            userLiveData = new MutableLiveData<>();
        }
    }

    public MutableLiveData<User> getUserLiveData() {
        return userLiveData;
    }

    public void saveUser(final User user) {
        // Holding Config.LOCK keeps this save and getUser's database load from interleaving.
        synchronized (Config.LOCK) {
            if (isMainThread()) {
                userLiveData.setValue(user);
            } else {
                userLiveData.postValue(user);
            }
            doSaveUser(user);
        }
    }

    public void clearUser() {
        // Runs on the calling thread; on the main thread the cached user is cleared at once, as
        // saveUser sets it.
        RoomUtils.getInstance().userDao().del();
        if (isMainThread()) {
            userLiveData.setValue(null);
        } else {
            userLiveData.postValue(null);
        }
    }

    private void doSaveUser(final User user) {
        RoomUtils.getInstance().userDao().insert(user);
    }

    /**
     * 获取用户信息
     */

    public User getUser() {
        // From a background thread a posted value may not be applied yet, so getValue can still be
        // null and the database is queried again.
        if (userLiveData.getValue() != null) {
            return userLiveData.getValue();
        }
        synchronized (Config.LOCK) {
            user = RoomUtils.getInstance().userDao().query();
            if (isMainThread()) {
                userLiveData.setValue(user);
            } else {
                userLiveData.postValue(user);
            }
            return user;
        }

    }

    /**
     * 是否登录
     */

    public boolean isLogin() {
        if (getUser() != null) {
            // An expireTime of 0 means the session never expires; otherwise loginTime plus
            // expireTime, in milliseconds, is compared with now, e.g. login 1,000,000 with expire
            // 3,600,000 stays valid up to 4,600,000.
            if (getUser().getExpireTime() == 0) {
                return true;
            }
            if ((getUser().getExpireTime() + getUser().getLoginTime() >= System.currentTimeMillis())) {
                return true;
            }
            ToastUtils.warning("登录验证已过期，请重新登录");
            MyApp.getInstance().logout();
        }
        return false;
    }

    /**
     * 是否在主线程
     */

    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

}
