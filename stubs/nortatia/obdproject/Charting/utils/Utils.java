/*
 * Stand-in for the chart library's Utils (MPAndroidChart is not served): dp/px conversion
 * after init(Context).
 */
package nortatia.obdproject.Charting.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public final class Utils {

    private static DisplayMetrics metrics;

    public static void init(Context context) {
        // Only the metrics; MPAndroidChart also reads fling velocities here.
        if (context != null) metrics = context.getResources().getDisplayMetrics();
    }

    public static float convertDpToPixel(float dp) {
        return metrics == null ? dp : dp * metrics.density;
    }

    public static float convertPixelsToDp(float px) {
        return metrics == null ? px : px / metrics.density;
    }
}
