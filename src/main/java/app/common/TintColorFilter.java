package app.common;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import androidx.annotation.ColorInt;

/**
 * SRC_ATOP paints the colour only where the image already has coverage, so its shape and
 * transparency stay as they are.
 */
public final class TintColorFilter extends PorterDuffColorFilter {

    /**
     * Create a color filter that tints with the specified color using SRC_ATOP.
     *
     * @param color ARGB source color
     */
    public TintColorFilter(@ColorInt int color) {
        super(color, PorterDuff.Mode.SRC_ATOP);
    }
}
