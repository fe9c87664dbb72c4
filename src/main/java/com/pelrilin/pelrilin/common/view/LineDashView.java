/*
 * Draws one straight line, dashed or solid, along the top edge or the left edge of the view. The
 * constructor reads the dash, gap, orientation and color attributes into a single Paint. onMeasure
 * records the spec sizes and sets the stroke thickness, and onDraw builds the path from those
 * sizes and strokes it.
 */
package com.pelrilin.pelrilin.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.pelrilin.pelrilin.common.R;

/**
 * 虚线view
 */

public class LineDashView extends View {
    private Paint mPaint;
    private Path mPath;
    private int width;
    private int height;

    /** 虚线方向，0：水平，1 : 竖直*/
    private float orientation;


    public LineDashView(Context context) {
        this(context, null);
    }

    public LineDashView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineDashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.LineDashView, defStyleAttr, 0);
        float dashGap = a.getDimension(R.styleable.LineDashView_dashGap,0f);
        float dashWidth = a.getDimension(R.styleable.LineDashView_dashWidth,0f);
        // onDraw adds a segment only for 0 or 1, so any other value adds nothing to the path
        // before it is stroked.
        int orientation = a.getInt(R.styleable.LineDashView_line_orientation, 0);
        ColorStateList lineColor = a.getColorStateList(
                R.styleable.LineDashView_color);
        a.recycle();
        // Without a color attribute the line is opaque black.
        if (lineColor == null) {
            lineColor = ColorStateList.valueOf(0xFF000000);
        }
        // The color is resolved once, for the drawable state at construction time.
        final int color = lineColor.getColorForState(getDrawableState(), 0);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        // With dashWidth 4 and dashGap 2 the stroke alternates 4 px drawn and 2 px blank. A
        // dashWidth of 0 or less gives a solid line.
        mPaint.setPathEffect(dashWidth > 0 ? new DashPathEffect(new float[]{dashWidth, dashGap}, 0)
                        : null);
        mPath = new Path();
        this.orientation = orientation;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // These are the parent's spec sizes, not the size super.onMeasure settles on, and onDraw
        // uses them as the line length.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        // Stroke thickness follows the spec width in both orientations.
        mPaint.setStrokeWidth(width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (orientation == 0) {
            mPath.moveTo(0, 0);
            mPath.lineTo(width, 0);
        } else if (orientation == 1){
            mPath.moveTo(0,0);
            mPath.lineTo(0, height);
        }
        canvas.drawPath(mPath,mPaint);
    }
}
