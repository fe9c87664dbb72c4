package com.pelrilin.pelrilin.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * A single-line TextView whose text scrolls endlessly (marquee) without needing focus: it
 * always reports itself as focused, so the marquee keeps running while other views take focus.
 */
public class MarqueeTextView extends AppCompatTextView {

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public MarqueeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A limit of -1 repeats the marquee forever.
        setMarqueeRepeatLimit(-1);
        setHorizontallyScrolling(true);
        // Being selected lets the marquee start before any focus arrives, and isFocused below
        // keeps it running.
        setSelected(true);
    }

    @Override
    public boolean isFocused() {
        // The marquee only runs on a focused or selected view.
        return true;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Ignore focus loss so the marquee doesn't stop.
        if (focused) {
            // Only gaining focus is passed on. A loss is dropped, so the view never leaves the
            // focused state the marquee needs.
            super.onFocusChanged(true, direction, previouslyFocusedRect);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Same: keep scrolling when a dialog takes the window focus.
        if (hasWindowFocus) {
            super.onWindowFocusChanged(true);
        }
    }
}
