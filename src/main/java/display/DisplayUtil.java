/*
 * Converts between dp and pixels using the density of the metrics that init stores in the static
 * mMetrics, shared by every caller; until init runs both conversions return their input unchanged.
 */
package display;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * dp to pixel conversion. init keeps the screen metrics; before it values are returned unchanged.
 */
public final class DisplayUtil {

    public static DisplayMetrics mMetrics;

    public static void init(Context context) {
        if (context != null) {
            // A null context keeps whatever metrics were stored before.
            mMetrics = context.getResources().getDisplayMetrics();
        }
    }

    /**
     * For example, 10 dp on a density of 3.0 gives 30 px.
     */
    public static float convertDpToPixel(float dp) {
        if (mMetrics == null) {
            return dp;
        }
        return dp * mMetrics.density;
    }

    /**
     * The inverse of convertDpToPixel: 30 px at density 3.0 gives 10 dp.
     */
    public static float convertPixelsToDp(float px) {
        if (mMetrics == null) {
            return px;
        }
        return px / mMetrics.density;
    }
}
