/*
 * Stand-in for the Aliyun real-person verification SDK (com.alibaba.security.realidentity), which no
 * registry here serves. The real face check cannot run here, so start() reports AUDIT_NOT with code
 * -40 (SDK unavailable) unless a test chose the next outcome with setNextResult().
 */
package com.alibaba.security.realidentity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class RPVerify {
    /** code reported for AUDIT_NOT: the SDK could not run */
    public static final String CODE_UNAVAILABLE = "-40";

    private static RPResult nextResult;
    private static String nextCode;
    private static String nextMsg;

    private RPVerify() {
    }

    /**
     * Makes the next start() (only that one) report this result, with a default code: "1" for
     * AUDIT_PASS, "2" for AUDIT_FAIL, "-40" for AUDIT_NOT.
     */
    public static void setNextResult(RPResult result) {
        setNextResult(result, defaultCode(result), null);
    }

    /** Like setNextResult(RPResult) but with the code and message given. */
    public static synchronized void setNextResult(RPResult result, String code, String msg) {
        nextResult = result;
        nextCode = code;
        nextMsg = msg;
    }

    /** Starts a verification for token; the listener hears the outcome later on the main thread. */
    public static void start(Context context, String token, final RPEventListener listener) {
        final RPResult result;
        final String code;
        final String msg;
        synchronized (RPVerify.class) {
            if (nextResult != null) {
                result = nextResult;
                code = nextCode == null ? defaultCode(nextResult) : nextCode;
                msg = nextMsg == null ? defaultMsg(nextResult) : nextMsg;
            } else {
                result = RPResult.AUDIT_NOT;
                code = CODE_UNAVAILABLE;
                msg = defaultMsg(RPResult.AUDIT_NOT);
            }
            nextResult = null;
            nextCode = null;
            nextMsg = null;
        }
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish(result, code, msg);
            }
        });
    }

    private static String defaultCode(RPResult result) {
        if (result == RPResult.AUDIT_PASS) {
            return "1";
        }
        if (result == RPResult.AUDIT_FAIL) {
            return "2";
        }
        return CODE_UNAVAILABLE;
    }

    private static String defaultMsg(RPResult result) {
        if (result == RPResult.AUDIT_PASS) {
            return "认证通过";
        }
        if (result == RPResult.AUDIT_FAIL) {
            return "认证不通过";
        }
        return "实人认证服务在此环境不可用";
    }
}
