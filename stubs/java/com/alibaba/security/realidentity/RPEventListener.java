/*
 * Stand-in for the Aliyun real-person verification SDK (com.alibaba.security.realidentity), which no
 * registry here serves: the callback RPVerify.start() reports its outcome to.
 */
package com.alibaba.security.realidentity;

public abstract class RPEventListener {
    /** Called once on the main thread; code is a number in text form. */
    public abstract void onFinish(RPResult result, String code, String msg);
}
