/*
 * AppCompat toolbar with content insets removed and an optional top padding of the status-bar
 * height, turned on by the paddingTop attribute or by setPaddingTop. The one- and two-argument
 * constructors reach the three-argument one, which reads attributes through resolveAttribute.
 * getPaddingTop and onMeasure both consult the flag, so the extra space is both laid out and
 * measured.
 */
package com.pelrilin.pelrilin.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.pelrilin.pelrilin.common.R;

import me.jessyan.autosize.utils.ScreenUtils;

public class Toolbar extends androidx.appcompat.widget.Toolbar {

    private boolean isPaddingTop = false;

    public Toolbar(Context context) {
        this(context, null);
    }

    public Toolbar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.toolbarStyle);
    }

    public Toolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        resolveAttribute(context, attrs, defStyleAttr);
    }

    /**
     * 获取定义属性
     */
    public void resolveAttribute(Context context, AttributeSet attrs, int defStyle) {
        // Values come from the XML attributes first, then the default style attribute; the array
        // is recycled as soon as the flag is read.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Toolbar, defStyle, 0);
        isPaddingTop = array.getBoolean(R.styleable.Toolbar_paddingTop, false);
        array.recycle();
        // Zeroing the insets lets custom children start at the bar's edges, even beside a
        // navigation icon or actions.
        setContentInsetsRelative(0, 0);
        setContentInsetStartWithNavigation(0);
        setContentInsetEndWithActions(0);
    }

    public void setPaddingTop(boolean paddingTop) {
        isPaddingTop = paddingTop;
    }

    @Override
    public int getPaddingTop() {
        if (isPaddingTop) {
            return super.getPaddingTop() + ScreenUtils.getStatusBarHeight();
        }
        return super.getPaddingTop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isPaddingTop) {
            // Adding pixels to the packed spec enlarges its size part with the mode unchanged, so
            // the bar is measured taller by the whole top padding, status-bar height included.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec + this.getPaddingTop());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
