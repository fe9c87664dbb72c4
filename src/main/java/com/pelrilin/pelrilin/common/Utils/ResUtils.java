package com.pelrilin.pelrilin.common.Utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Resource helpers.
 */
public class ResUtils {

    private ResUtils() {
    }

    /**
     * Loads a drawable, including vector drawables (through AppCompat), with its intrinsic
     * bounds set; null if the id can't be loaded.
     */
    public static Drawable getVectorDrawable(Context context, int resId) {
        if (context == null) return null;
        try {
            Drawable drawable = AppCompatResources.getDrawable(context, resId);
            if (drawable != null) {
                // Bounds are set so callers such as setCompoundDrawables, which don't size the
                // drawable, draw it at its intrinsic size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
            return drawable;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
