/*
 * Records each activity as it is created in a static list and drops it when destroyed; App and the
 * static over() read that list. onCreate also sets instance, initialises DialogX and stores a
 * first-launch time, so getInstance returns null until the Application has been created.
 */
package com.pelrilin.pelrilin;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.kongzue.dialogx.DialogX;
import com.pelrilin.pelrilin.common.Utils.SharedUtils;
import com.pelrilin.pelrilin.common.Utils.UserCache;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;

/**
 * The application: keeps the stack of open activities, so that logout and exit can close them.
 */
public class MyApp extends Application {

    private static MyApp instance;
    /**
     * Kept in creation order, so the last element is the newest activity; protected so App's
     * loginClearActivity can read it.
     */
    protected static final List<Activity> activities = new ArrayList<>();

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DialogX.init(this);
        // The time is written only while the stored value is still 0, the default used when no
        // value exists, so later launches keep the first one.
        if ((long) SharedUtils.getNoClean().get("OpenAppFirstTime", 0L) == 0L) {
            SharedUtils.getNoClean().put("OpenAppFirstTime", System.currentTimeMillis());
        }
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
    }

    /**
     * 退出登录
     */
    public void logout() {
        UserCache.getInstance().clearUser();
        RongIM.getInstance().logout();
    }

    /**
     * 关闭所有页面，退出应用
     */
    public static void over() {
        // Loops over a copy because finished activities are later removed from activities by
        // onActivityDestroyed.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
