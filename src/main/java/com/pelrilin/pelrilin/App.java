/*
 * Adds login navigation: logout reopens the login screen in a cleared task, and loginClearActivity
 * finishes every tracked activity but the newest.
 */
package com.pelrilin.pelrilin;

import android.app.Activity;
import android.content.Intent;

import com.pelrilin.pelrilin.ui.activity.login.LoginActivity;

import java.util.ArrayList;

public class App extends MyApp {

    public static App getInstance() {
        return (App) MyApp.getInstance();
    }

    /**
     * 退出登录后关闭所有页面，打开登录页
     */
    @Override
    public void logout() {
        super.logout();
        startActivity(new Intent(this, LoginActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /**
     * 登录成功后关闭登录页之前打开的页面；最上面的登录页自己关闭
     */
    public static void loginClearActivity() {
        ArrayList<Activity> list = new ArrayList<>(activities);
        // Iterates a copy and skips the newest entry, e.g. [Main, Detail, Login] finishes Main and
        // Detail; one or zero entries finish nothing.
        for (int i = 0; i < list.size() - 1; i++) {
            list.get(i).finish();
        }
    }
}
