/*
 * Toolbar that inflates its own layout with a back image, a centred title and a right-hand text,
 * and keeps the three views in fields. The views are found in resolveAttribute, and every later
 * method works through those fields. setTitle and setNavigationOnClickListener are overridden to
 * act on these views instead of calling the base class.
 */
package com.pelrilin.pelrilin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pelrilin.pelrilin.common.R;

/**
 * 带返回键、居中标题和右侧文字的标题栏
 */
public class BackToolbar extends Toolbar {
    private ImageView mNavButtonView;
    private TextView mTitleView;
    private TextView mRightTextView;

    public BackToolbar(Context context) {
        super(context);
    }

    public BackToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BackToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs from the Toolbar constructor, before this class's fields would be initialised; they have
     * no initializers, so the views found here are kept.
     */
    @Override
    public void resolveAttribute(Context context, AttributeSet attrs, int defStyle) {
        super.resolveAttribute(context, attrs, defStyle);
        View.inflate(context, R.layout.back_toolbar_layout, this);
        mNavButtonView = findViewById(R.id.toolbar_image1);
        mTitleView = findViewById(R.id.toolbar_title);
        mRightTextView = findViewById(R.id.toolbar_right);
        setBackgroundResource(R.color.colorPrimary);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Guards the case where the title view has not been found yet; the title is then dropped.
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    @Override
    public void setNavigationOnClickListener(OnClickListener listener) {
        mNavButtonView.setOnClickListener(listener);
    }

    public void setRightText(CharSequence rightText) {
        mRightTextView.setText(rightText);
        // The right text is only ever made visible here, so a toolbar that never gets right text
        // keeps the visibility its layout gives it.
        mRightTextView.setVisibility(VISIBLE);
    }

    /**
     * The listener goes on the right text view, not on the toolbar itself.
     */
    public void setRightTextClickListen(OnClickListener listener) {
        mRightTextView.setOnClickListener(listener);
    }
}
