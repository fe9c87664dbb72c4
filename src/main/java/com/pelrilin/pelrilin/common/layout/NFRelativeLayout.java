/*
 * Lays out children in a RelativeLayout that fits system windows while ignoring the status-bar
 * inset at the top, and refreshes AutoSize's global density each time a child's layout params are
 * inflated.
 */
package com.pelrilin.pelrilin.common.layout;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import me.jessyan.autosize.AutoSizeCompat;

/**
 * 重写Autosize相对布局
 */
public class NFRelativeLayout extends RelativeLayout {

    /**
     * Each shorter constructor passes null attributes and zero style values down the chain, so
     * every path ends at the constructor that turns on window fitting.
     */
    public NFRelativeLayout(Context context) {
        this(context,null);
    }
    public NFRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public NFRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr,0);
    }

    public NFRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setFitsSystemWindows(true);
    }

    /**
     * fitSystemWindows 此方法会在视图刚要被应用之前调用。
     * 它允许应用程序确定视图的内容是否在其他窗口装饰的占位之内，但它不能真正改变视图。
     *
     * 可重写此方法以自行处理系统窗口，系统窗口是状态栏背后的区域
     *
     * 这里忽略顶部的系统窗口占位
     */
    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Setting top to zero before the superclass applies the insets keeps left, right and
        // bottom padding but none at the top.
        insets.top = 0;
        return super.fitSystemWindows(insets);
    }

    /**
     * 重写Autosize相对布局
     */
    @Override
    public RelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        try {
            // Called for each child during inflation, ahead of parsing its dimension attributes;
            // any exception is only printed and the superclass params are returned regardless.
            AutoSizeCompat.autoConvertDensityOfGlobal(getResources());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.generateLayoutParams(attrs);
    }
}
