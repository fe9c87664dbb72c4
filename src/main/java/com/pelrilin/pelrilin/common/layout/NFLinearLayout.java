/*
 * Lays out children in a LinearLayout that fits system windows but drops the top inset, and
 * reapplies AutoSize's global density before each child's layout params are parsed from XML.
 */
package com.pelrilin.pelrilin.common.layout;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import me.jessyan.autosize.AutoSizeCompat;

/**
 * 重写Autosize线性布局，
 */
public class NFLinearLayout extends LinearLayout {
    /**
     * Every shorter constructor forwards null attributes and zero styles to the four-argument one,
     * so window fitting is enabled on each creation path.
     */
    public NFLinearLayout(Context context) {
        this(context, null);
    }
    public NFLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }
    public NFLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context,attrs,defStyleAttr,0);
    }
    public NFLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
        // The Rect is changed in place before delegating, so the superclass pads only left, right
        // and bottom, letting content sit under the status bar.
        insets.top = 0;
        return super.fitSystemWindows(insets);
    }

    /**
     * 重写Autosize线性布局
     */
    @Override
    public LinearLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        try {
            // Runs once per inflated child, before its size and margins are read, so those
            // dimensions use the adapted density; a failure is printed and default params are
            // still returned.
            AutoSizeCompat.autoConvertDensityOfGlobal(getResources());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.generateLayoutParams(attrs);
    }
}
