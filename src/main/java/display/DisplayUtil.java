package display;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * dp 와 pixel 변환 도우미. init 으로 화면 정보를 받아 두고, 그 전에는 값을 그대로 돌려준다.
 */
public final class DisplayUtil {

    public static DisplayMetrics mMetrics;

    public static void init(Context context) {
        if (context != null) {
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

    public static float convertPixelsToDp(float px) {
        if (mMetrics == null) {
            return px;
        }
        return px / mMetrics.density;
    }
}
