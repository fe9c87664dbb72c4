/*
 * Toolbar variant whose body is a search box and a navigation image inflated from a layout, with
 * setters that attach click listeners. The base constructor calls the overridden resolveAttribute,
 * which reads the base attributes, inflates the layout into this view and stores the child views,
 * so the setters act on those children. Top padding can be widened by the status-bar height
 * through this class's own flag, and measurement uses it as well.
 */
package com.pelrilin.pelrilin.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.pelrilin.pelrilin.MyApp;
import com.pelrilin.pelrilin.common.R;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class SearchToolbar extends Toolbar {
    /**
     * Separate from the base class's private flag of the same name; it is set only by
     * setPaddingTop here, not from XML attributes.
     */
    private boolean isPaddingTop;
    private ImageView mNavButtonView;
    private View searchview;
    private TextView mRightTextView;

    public SearchToolbar(Context context) {
        super(context);
    }

    public SearchToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPaddingTop(boolean paddingTop) {
        this.isPaddingTop = paddingTop;
    }

    /**
     * Runs during the base constructor, before this class's constructor body, so the view fields
     * must stay without initializers or those would reset them to null afterwards.
     */
    public void resolveAttribute(Context context, AttributeSet attrs, int defStyle) {
        super.resolveAttribute(context, attrs, defStyle);
        // Inflating with this as root attaches the layout and returns this view, so the lookups
        // search the toolbar's own children.
        View ctv = View.inflate(context, R.layout.search_toolbar_layout, this);
        mNavButtonView = ctv.findViewById(R.id.toolbar_image1);
        searchview = ctv.findViewById(R.id.search);
        setBackgroundResource(R.color.colorPrimary);
    }

    @Override
    public int getPaddingTop() {
        if (isPaddingTop) {
            // super.getPaddingTop() is the base version, which adds its own status-bar height when
            // the base flag came from the paddingTop attribute; the two flags add independently.
            return super.getPaddingTop() + QMUIStatusBarHelper.getStatusbarHeight(MyApp.getInstance());
        }
        return super.getPaddingTop();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * 设置搜索框 点击事件
     */
    public void setSearchviewClickListen(OnClickListener clickListen) {
        if (this.searchview != null)
            this.searchview.setOnClickListener(clickListen);
    }

    /**
     * 设置右侧文字
     */
    public void setRightText(CharSequence rightText) {
        if (!TextUtils.isEmpty(rightText) && this.mRightTextView != null) {
            this.mRightTextView.setText(rightText);
        }
    }

    /**
     * 设置右侧文字 点击事件
     */
    public void setRightTextClickListen(OnClickListener clickListen) {
        if (this.mRightTextView != null) {
            this.mRightTextView.setOnClickListener(clickListen);
        }
    }

    /**
     * 设置toolsbar返回点击事件
     */
    public void setNavigationOnClickListener(@Nullable OnClickListener listener) {
        // Puts the listener on the inflated image rather than the base toolbar's navigation
        // button.
        this.mNavButtonView.setOnClickListener(listener);
    }

    /**
     * 设置toolsbar返回键icon
     */
    public void setNavigationIcon(@DrawableRes int resId) {
        // Resolves the resource through AppCompatResources so vector drawables load on older API
        // levels, then hands it to the base drawable overload.
        this.setNavigationIcon(AppCompatResources.getDrawable(getContext(), resId));
    }

    /**
     * 隐藏toolsbar返回键
     */
    public void deleteNavIcon() {
        this.mNavButtonView.setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isPaddingTop) {
            // The padding is added to the packed measure spec, raising its size part while keeping
            // its mode.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec + getPaddingTop());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private int getViewWidth(View... views) {
        int width = 0;
        Set<Integer> intset = new HashSet<>();
        for (View view : views) {
            if (view != null) {
                intset.add(view.getWidth());
            }
        }
        // Returns 0 when every view is null; equal widths collapse in the set, which does not
        // change the maximum.
        if (intset.size() > 0) {
            width = Collections.max(intset);
        }
        return width;
    }
}
