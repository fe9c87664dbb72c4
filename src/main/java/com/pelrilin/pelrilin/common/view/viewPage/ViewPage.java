/*
 * Wraps the support ViewPager so that paging by touch can be turned off at runtime. Any
 * IllegalArgumentException thrown by the superclass during touch handling is caught, logged and
 * reported as an unhandled event rather than ending the app. Both touch hooks follow the same
 * rule.
 */
package com.pelrilin.pelrilin.common.view.viewPage;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ViewPage extends ViewPager {

    private boolean isCanScroll = true;
    private boolean smoothScroll = true;

    public ViewPage(Context context) {
        super(context);
    }

    public ViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }

    /**
     * When false, both touch hooks return false without calling the superclass, so swipes neither
     * get intercepted from child views nor move pages.
     */
    public void setScanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            // The && short-circuits, so the superclass never sees the event while scrolling is
            // disabled.
            return isCanScroll && super.onInterceptTouchEvent(event);
        }catch (IllegalArgumentException ex){
            Log.e("ImageOriginPager-error","IllegalArgumentException 错误被捕捉了！");
            ex.printStackTrace();
            // Returning false tells the framework the event was not consumed, so it behaves like a
            // disabled pager for that event.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return isCanScroll && super.onTouchEvent(event);
        }catch (IllegalArgumentException ex){
            Log.e("ImageOriginPager-error","IllegalArgumentException 错误被捕捉了！");
            ex.printStackTrace();
            return false;
        }
    }
}
