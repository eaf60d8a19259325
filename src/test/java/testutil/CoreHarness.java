/*
 * Gives core tests an app context with no activity on screen: AppHarness resets the app, and its
 * context then becomes the main context that app code reads.
 */
package testutil;

import android.content.Context;

import app.core2.AppContextHolder;

/** Helper for the core tests: a fresh start without a screen. */
public final class CoreHarness {

    private CoreHarness() {
    }

    /**
     * AppHarness.fresh() for a test without a screen: returns the app context, set as the main
     * context.
     */
    public static Context fresh() {
        AppHarness.fresh();
        Context context = AppHarness.context();
        AppContextHolder.setMainContext(context);
        return context;
    }
}
