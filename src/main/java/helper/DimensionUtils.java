/*
 * Converts dp and sp sizes into pixels using the display metrics of the given resources. Results
 * are unrounded floats, and sp values also follow the user's font scale.
 */
package helper;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Turns dp / sp values into pixels of the current screen density.
 */
public final class DimensionUtils {
    public static float dp2px(Resources resources, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    public static float sp2px(Resources resources, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.getDisplayMetrics());
    }
}
