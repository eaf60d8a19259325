/*
 * Caches the app's own versionCode, read from PackageManager the first time it is needed.
 */
package app.oblanex;

import android.content.Context;
import android.content.pm.PackageManager;

import core.Logger;

public final class PackageStateCache {

    public static final Logger LOGGER = new Logger("PackageStateCache");

    public final Context context;

    /**
     * -1 means not read yet. It stays -1 if the lookup fails, so each later call retries.
     */
    public int versionCode = -1;

    public PackageStateCache(Context context) {
        this.context = context;
    }

    /**
     * synchronized so that concurrent first calls do only one lookup. For example, a first call
     * stores 42 and later calls return 42 directly, while a failed lookup logs an error and
     * returns -1.
     */
    public final synchronized int getVersionCode() {
        int i = this.versionCode;
        if (i == -1) {
            try {
                String packageName = this.context.getPackageName();
                this.versionCode = this.context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                LOGGER.logError("The current version of the app could not be retrieved");
            }
            i = this.versionCode;
        }
        int i2 = i;
        return i2;
    }
}
