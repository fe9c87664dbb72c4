/*
 * App-wide settings: a user-cache lock object and the request base URL.
 */
package com.pelrilin.pelrilin;

public class Config {
    /**
     * 用户缓存读写锁
     */
    public static final Object LOCK = new Object();

    /**
     * 接口地址
     */
    public static String BASE_URL = "http://127.0.0.1:8080/";
}
