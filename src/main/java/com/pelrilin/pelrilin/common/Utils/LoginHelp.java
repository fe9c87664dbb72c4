package com.pelrilin.pelrilin.common.Utils;

import android.content.Intent;

import com.pelrilin.pelrilin.MyApp;
import com.pelrilin.pelrilin.ui.activity.login.LoginActivity;

/**
 * Guard for actions that need a user: when nobody is logged in it opens the login screen (an expired
 * login is logged out by UserCache.isLogin, which opens it already).
 */
public class LoginHelp {
    public static boolean islogin() {
        // Read before isLogin, because isLogin can log out an expired user. Reading it afterwards
        // would open the login screen a second time.
        boolean hadUser = UserCache.getInstance().getUser() != null;
        if (UserCache.getInstance().isLogin()) {
            return true;
        }
        if (!hadUser) {
            MyApp.getInstance().startActivity(new Intent(MyApp.getInstance(), LoginActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        return false;
    }
}
