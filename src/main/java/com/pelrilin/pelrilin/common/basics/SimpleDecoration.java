/*
 * Draws a divider drawable after each item of a RecyclerView and reserves space for it.
 * getItemOffsets pads every item by the divider's intrinsic height (vertical) or width (any other
 * orientation). onDraw then paints the divider inside that padding, along the item's bottom or
 * right edge. Drawing respects padding clipping and item translation, so dividers follow animated
 * items.
 */
package com.pelrilin.pelrilin.common.basics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * description: 长列表分隔线
 **/
public class SimpleDecoration extends RecyclerView.ItemDecoration {
    public static final int VERTICAL = LinearLayout.VERTICAL;
    /**
     * Reused for every child's decorated bounds, so no Rect is allocated while drawing.
     */
    private final Rect bounds = new Rect();
    private int orientation=VERTICAL;
    private Drawable divider;

    public SimpleDecoration(Drawable divider,int orientation) {
        this.divider = divider;
        this.orientation = orientation;
    }

    /**
     * Always vertical; the drawable is loaded from the resource id.
     */
    public SimpleDecoration(Context context,int resid){
        this(ContextCompat.getDrawable(context,resid),VERTICAL);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Without a layout manager there are no decorated bounds to read, so nothing is drawn.
        if (parent.getLayoutManager() == null) {
            return;
        }
        if (orientation == VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }

    }

    private void drawVertical(Canvas canvas, RecyclerView parent) {
        canvas.save();
        final int left;
        final int right;
        // With clipToPadding the divider spans only the padded width and the canvas is clipped to
        // the padding box; otherwise it spans the full width.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        // Loops to one less than the number of attached children, so the last attached child gets
        // no divider; with 5 children on screen, 4 dividers are drawn.
        final int childCount = parent.getChildCount() - 1;
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            parent.getLayoutManager().getDecoratedBoundsWithMargins(child, bounds);
            // The divider fills the bottom of the item's decorated area, shifted by its
            // translation; bounds.bottom 300 and a 2px divider give top 298 and bottom 300.
            final int bottom = bounds.bottom + Math.round(child.getTranslationY());
            final int top = bottom - divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
        canvas.restore();
    }

    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        canvas.save();
        final int top;
        final int bottom;
        if (parent.getClipToPadding()) {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            canvas.clipRect(parent.getPaddingLeft(), top,
                    parent.getWidth() - parent.getPaddingRight(), bottom);
        } else {
            top = 0;
            bottom = parent.getHeight();
        }

        // Same rule as the vertical case: the last attached child is skipped.
        final int childCount = parent.getChildCount() - 1;
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            parent.getLayoutManager().getDecoratedBoundsWithMargins(child, bounds);
            // The divider fills the right edge of the decorated area; bounds.right 120 and a
            // 3px-wide divider give left 117 and right 120.
            final int right = bounds.right + Math.round(child.getTranslationX());
            final int left = right - divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
