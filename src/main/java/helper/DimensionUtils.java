package helper;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * dp / sp 값을 현재 화면 밀도의 pixel 로 바꾼다.
 */
public final class DimensionUtils {
    public static float dp2px(Resources resources, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    public static float sp2px(Resources resources, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.getDisplayMetrics());
    }
}
