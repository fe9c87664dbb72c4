package com.pelrilin.pelrilin.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A ListView that does not scroll by itself: it measures to the full height of all its
 * items, so it can sit inside a ScrollView, list row, dialog or drop-down menu.
 */
public class ListView extends android.widget.ListView {

    public ListView(Context context) {
        super(context);
    }

    public ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ask for as much height as the items need (AT_MOST with a huge bound).
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 keeps the size within the bits a MeasureSpec holds for size,
        // since its top two bits carry the mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
