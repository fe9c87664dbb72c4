package com.pelrilin.pelrilin;

import android.app.Activity;

import java.util.ArrayList;

public class App extends MyApp {

    public static App getInstance() {
        return (App) MyApp.getInstance();
    }

    /**
     * 登录成功后关闭登录页之前打开的页面；最上面的登录页自己关闭
     */
    public static void loginClearActivity() {
        ArrayList<Activity> list = new ArrayList<>(activities);
        for (int i = 0; i < list.size() - 1; i++) {
            list.get(i).finish();
        }
    }
}
