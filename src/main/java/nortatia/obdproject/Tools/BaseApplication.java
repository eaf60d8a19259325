package nortatia.obdproject.Tools;

import android.app.Application;

/**
 * The application class named in the manifest. DEBUG turns on DebugLog; the visibility flag
 * tells services whether an activity of the app is on screen.
 */
public class BaseApplication extends Application {
    public static boolean DEBUG = false;
    private static boolean activityVisible;

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void setActivityVisible(boolean visible) {
        activityVisible = visible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }
}
