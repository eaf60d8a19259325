/*
 * Hands the starting activity to the shared context holder and then to the display helper, so both
 * are set up by one call.
 */
package startup;

import android.app.Activity;

import app.core2.AppContextHolder;
import display.DisplayUtil;

/**
 * Sets up the shared helpers at app start (first line of MainActivity.onCreate)
 */
public final class StartupInitializer {
    public static void init(Activity activity) {
        AppContextHolder.setMainContext(activity);
        DisplayUtil.init(activity);
    }
}
