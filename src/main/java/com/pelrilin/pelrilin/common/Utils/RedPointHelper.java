/*
 * Keeps one shared unread flag and a list of registered badge TextViews. The views are held
 * through weak references, so views from closed pages can be collected. addRedPoint registers a
 * view and applies the flag; showRedPoints stores a new flag and applies it to each view still
 * alive.
 */
package com.pelrilin.pelrilin.common.Utils;

import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 未读消息红点：登记的红点一起显示或隐藏
 */
public class RedPointHelper {
    private static final Singleton<RedPointHelper> SINGLETON = new Singleton<RedPointHelper>() {
        @Override
        protected RedPointHelper create() {
            return new RedPointHelper();
        }
    };

    public static RedPointHelper getInstance() {
        return SINGLETON.get();
    }

    private final List<WeakReference<TextView>> redPoints = new ArrayList<>();
    private boolean show;

    /**
     * 登记红点，并显示当前状态；同一个红点只登记一次
     */
    public void addRedPoint(TextView redPoint) {
        // Comparing the referents stops the same view from being registered twice. Cleared
        // references are not removed here; showRedPoints removes them.
        for (WeakReference<TextView> reference : redPoints) {
            if (reference.get() == redPoint) {
                redPoint.setVisibility(show ? View.VISIBLE : View.GONE);
                return;
            }
        }
        redPoints.add(new WeakReference<>(redPoint));
        redPoint.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showRedPoints(boolean show) {
        this.show = show;
        Iterator<WeakReference<TextView>> iterator = redPoints.iterator();
        while (iterator.hasNext()) {
            TextView redPoint = iterator.next().get();
            if (redPoint == null) {
                // Removing through the iterator allows pruning during the loop without a
                // ConcurrentModificationException.
                iterator.remove();
            } else {
                redPoint.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
    }
}
