/*
 * Stand-in for AMap's AmapNaviPage (com.amap.api.navi, from com.amap.api:navi-3dmap), whose route and
 * navigation pages need native code and AMap's servers: it opens nothing and says so in a toast.
 */
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.amap.api.maps.model.Poi;

public class AmapNaviPage {
    private static final AmapNaviPage INSTANCE = new AmapNaviPage();

    private AmapNaviPage() {
    }

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    /** Shows "应用内导航不可用" with the destination's name; the callback is never called. */
    public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
        if (context == null) {
            return;
        }
        Poi end = params == null ? null : params.getEnd();
        final String text = end != null && end.getName() != null
                ? "应用内导航不可用：" + end.getName()
                : "应用内导航不可用";
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
