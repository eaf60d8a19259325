/*
 * Application subclass whose only state is a static debug switch, off until other code sets it.
 */
package nortatia.obdproject.Tools;

import android.app.Application;

/**
 * The application class named in the manifest. DEBUG turns on DebugLog.
 */
public class BaseApplication extends Application {
    public static boolean DEBUG = false;
}
