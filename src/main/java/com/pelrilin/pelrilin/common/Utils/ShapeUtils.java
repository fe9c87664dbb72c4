package com.pelrilin.pelrilin.common.Utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Builds a rectangle GradientDrawable background and sets it on a view:
 * {@code ShapeUtils.getInstance().reset().setRadius(5).setNormalColor(R.color.F1F1F1).intoView(v)}.
 * Sizes are px; colours are colour resource ids, resolved with the view's context.
 * One shared builder: call reset() first and use it on the main thread only.
 */
public class ShapeUtils {
    /**
     * Resource id 0 is never a valid resource, so it marks "no colour set".
     */
    private static final int NONE = 0;

    /**
     * volatile lets the double-checked creation in getInstance() hand other threads a fully built
     * object.
     */
    private static volatile ShapeUtils instance;

    private int radius;
    private int normalColorRes = NONE;
    private int strokeWidth;
    private int strokeColorRes = NONE;

    private ShapeUtils() {
    }

    public static ShapeUtils getInstance() {
        if (instance == null) {
            synchronized (ShapeUtils.class) {
                if (instance == null) {
                    instance = new ShapeUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Clears every setting left from the previous use.
     */
    public ShapeUtils reset() {
        radius = 0;
        normalColorRes = NONE;
        strokeWidth = 0;
        strokeColorRes = NONE;
        return this;
    }

    /** Corner radius in px. */
    public ShapeUtils setRadius(int radius) {
        this.radius = Math.max(0, radius);
        return this;
    }

    /** Fill colour (colour resource id). */
    public ShapeUtils setNormalColor(int colorRes) {
        this.normalColorRes = colorRes;
        return this;
    }

    /** Border width in px and its colour (colour resource id). */
    public ShapeUtils setStroke(int width, int colorRes) {
        this.strokeWidth = Math.max(0, width);
        this.strokeColorRes = colorRes;
        return this;
    }

    /**
     * Sets the built drawable as the view's background; the view's padding is kept.
     */
    public void intoView(View view) {
        if (view == null) return;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        // With no fill colour set the body is transparent.
        drawable.setColor(normalColorRes != NONE
                ? ContextCompat.getColor(view.getContext(), normalColorRes) : Color.TRANSPARENT);
        // A border is drawn only when both a positive width and a colour were given.
        if (strokeWidth > 0 && strokeColorRes != NONE) {
            drawable.setStroke(strokeWidth, ContextCompat.getColor(view.getContext(), strokeColorRes));
        }
        // setBackground can replace the padding with the drawable's own, so the padding is read
        // first and put back after.
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();
        view.setBackground(drawable);
        view.setPadding(left, top, right, bottom);
    }
}
