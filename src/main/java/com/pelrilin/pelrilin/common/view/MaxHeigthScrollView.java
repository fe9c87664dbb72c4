/*
 * A scroll view with a height cap: onMeasure replaces the height spec with an AT_MOST limit. The
 * limit is the value given to setHeight or, when that is 0, half the display height.
 */
package com.pelrilin.pelrilin.common.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.ScrollView;

/**
 * 自定义scrollview，用于限制最大高度。
 */

public class MaxHeigthScrollView extends ScrollView {
    private int height;
    private Context mContext;

    public MaxHeigthScrollView(Context context) {
        this(context, null);
    }

    public MaxHeigthScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeigthScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }
    public void setHeight(int height){
        this.height = height;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            //获取屏幕尺寸，未设置高度时最大高度为屏幕高度的一半
            Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            // Example: a 1920 px display with height 0 gives AT_MOST 960, and the parent's own
            // height spec is set aside.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height == 0 ? dm.heightPixels / 2 : height, MeasureSpec.AT_MOST);
        }catch(Exception e){
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
