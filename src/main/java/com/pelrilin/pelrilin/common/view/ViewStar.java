package com.pelrilin.pelrilin.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.pelrilin.pelrilin.common.R;

/**
 * A read-only rating bar of 5 stars drawn in code. Fractional ratings fill the last star
 * partly (e.g. 3.5 = three full stars and half of the fourth).
 */
public class ViewStar extends View {
    private static final int STAR_COUNT = 5;

    private final Paint onPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint offPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();

    private float rating;
    // Size of one star in px; 0 = not set by code, so the view's exact height decides it.
    private int starSize;
    private final int defaultStarSize;
    private final int spacing;
    // Star size actually used for drawing, worked out in onMeasure.
    private int drawSize;

    public ViewStar(Context context) {
        this(context, null);
    }

    public ViewStar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewStar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // The default star is 14dp with a 3dp gap. At density 2 that is 28 px and 6 px, so five
        // stars want 5*28 + 4*6 = 164 px plus padding.
        defaultStarSize = Math.round(14 * density);
        spacing = Math.round(3 * density);
        onPaint.setStyle(Paint.Style.FILL);
        onPaint.setColor(ContextCompat.getColor(context, R.color.view_star_on));
        offPaint.setStyle(Paint.Style.FILL);
        offPaint.setColor(ContextCompat.getColor(context, R.color.view_star_off));
    }

    /**
     * Sets the rating, clamped to 0..5.
     */
    public void setRating(float rating) {
        // Math.min and Math.max return NaN for NaN, so NaN is mapped to 0 before clamping.
        if (Float.isNaN(rating)) rating = 0;
        float clamped = Math.max(0, Math.min(STAR_COUNT, rating));
        // Redraw only when the clamped value really changes.
        if (clamped != this.rating) {
            this.rating = clamped;
            invalidate();
        }
    }

    public float getRating() {
        return rating;
    }

    /**
     * Sets the size of one star in px.
     */
    public void setStarSize(int size) {
        starSize = Math.max(0, size);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = starSize;
        if (size <= 0) {
            // No size from code: fit an exact height, else use the default size.
            size = defaultStarSize;
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
                // An exact height sets the size. For example, 40 px with 4 px padding top and
                // bottom gives 32 px stars; too much padding gives a negative size that drawSize
                // later clamps to 0.
                size = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
            }
        }
        int wantedW = getPaddingLeft() + getPaddingRight() + size * STAR_COUNT + spacing * (STAR_COUNT - 1);
        int wantedH = getPaddingTop() + getPaddingBottom() + size;
        int w = resolveSize(wantedW, widthMeasureSpec);
        int h = resolveSize(wantedH, heightMeasureSpec);
        // Shrink the stars if the space given is smaller than wanted.
        int fitW = (w - getPaddingLeft() - getPaddingRight() - spacing * (STAR_COUNT - 1)) / STAR_COUNT;
        int fitH = h - getPaddingTop() - getPaddingBottom();
        // drawSize is never larger than the wanted size and never negative. A result of 0 makes
        // onDraw draw nothing.
        drawSize = Math.max(0, Math.min(size, Math.min(fitW, fitH)));
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawSize <= 0) return;
        // When the view is taller than drawSize, the stars are centred vertically.
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - drawSize) / 2f;
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (drawSize + spacing);
            buildStar(left, top, drawSize);
            // The off-colour star is always drawn first, so any filled part covers it.
            canvas.drawPath(starPath, offPaint);
            // A rating of 3.5 gives a fill of 1 for i = 0..2, 0.5 for i = 3 and 0 for i = 4.
            float fill = Math.max(0, Math.min(1, rating - i));
            if (fill >= 1) {
                canvas.drawPath(starPath, onPaint);
            } else if (fill > 0) {
                // Partly filled star: clip the filled star to the fraction of its width.
                canvas.save();
                canvas.clipRect(left, top, left + drawSize * fill, top + drawSize);
                canvas.drawPath(starPath, onPaint);
                canvas.restore();
            }
        }
    }

    /**
     * Puts a five-pointed star fitting a size x size square at (left, top) into starPath.
     */
    private void buildStar(float left, float top, float size) {
        starPath.reset();
        float cx = left + size / 2f;
        float outer = size / 2f;
        float inner = outer * 0.4f;
        // Centre shifted down a little so the star looks centred in its square.
        float cy = top + size / 2f + outer * 0.1f;
        // Ten points alternate between the outer and inner radius, 36 degrees apart, starting at
        // -90 degrees (straight up).
        for (int k = 0; k < 10; k++) {
            double angle = Math.toRadians(-90 + k * 36);
            float r = (k % 2 == 0) ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (k == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }
}
