package com.pelrilin.pelrilin.common.Utils;

public class LoginHelp {
    public static boolean islogin() {
        return UserCache.getInstance().isLogin();
    }
}
