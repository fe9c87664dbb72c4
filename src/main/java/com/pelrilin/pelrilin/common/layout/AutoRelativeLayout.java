package com.pelrilin.pelrilin.common.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import me.jessyan.autosize.AutoSizeCompat;

/**
 * RelativeLayout that re-applies the AutoSize density before its children's layout params are
 * read, so their dimensions use the adapted density (like NFRelativeLayout, but without the
 * fits-system-windows handling).
 */
public class AutoRelativeLayout extends RelativeLayout {

    public AutoRelativeLayout(Context context) {
        this(context, null);
    }

    public AutoRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The four-argument RelativeLayout constructor needs API 21 or later.
     */
    public AutoRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public RelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        try {
            // The inflater asks this parent for each XML child's params, so the density is set
            // again once per child.
            AutoSizeCompat.autoConvertDensityOfGlobal(getResources());
        } catch (Exception e) {
            // Fall back to the current density.
            e.printStackTrace();
        }
        // The super call resolves the child's dimension attributes with the density just set.
        // Calling it first would use the old density.
        return super.generateLayoutParams(attrs);
    }
}
