/*
 * All five public methods do the same thing: they post a short toast with the application context
 * to the main looper. So they can be called from any thread, and the toasts show in posting order.
 */
package com.pelrilin.pelrilin.common.Utils.toast;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.pelrilin.pelrilin.MyApp;

/**
 * 提示；可在任意线程调用，文字为 null 时显示空提示
 */
public class ToastUtils {
    /**
     * Bound to the main looper, because a toast has to be shown from a looper thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void error(String text) {
        show(text);
    }

    public static void success(String text) {
        show(text);
    }

    public static void info(String text) {
        show(text);
    }

    public static void warning(String text) {
        show(text);
    }

    public static void toast(String text) {
        show(text);
    }

    private static void show(final String text) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyApp.getInstance(), text == null ? "" : text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
