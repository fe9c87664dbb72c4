/*
 * Stand-in for AndroidAutoSize (me.jessyan.autosize), which no registry here serves: only the member
 * the app calls. It adapts the density so that the screen is DESIGN_WIDTH_IN_DP wide.
 */
package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class AutoSizeCompat {
    /** the design width, in dp, that the layouts are drawn for */
    public static final int DESIGN_WIDTH_IN_DP = 360;

    private AutoSizeCompat() {
    }

    public static void autoConvertDensityOfGlobal(Resources resources) {
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The design width is fixed here; the library reads it from AutoSizeConfig.
        float density = (float) metrics.widthPixels / DESIGN_WIDTH_IN_DP;
        metrics.scaledDensity = density * (system.scaledDensity / system.density);
        metrics.density = density;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }
}
