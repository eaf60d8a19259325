/*
 * Holds the app Context and offers a static lookup of the local_testing_dir string in the app's
 * manifest metadata.
 */
package app.oblanex;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;

import androidx.annotation.Nullable;

public final class LocalTestingConfig {

    public final Context context;

    /**
     * Returns null when the package cannot be found or the app has no metadata bundle. Otherwise
     * it returns getString's result, which is also null when the key is absent.
     */
    @Nullable
    public static String readLocalTestingDir(Context context) {
        BaseBundle metaData;
        try {
            // Without GET_META_DATA, metaData would not be filled.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = applicationInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        if (metaData == null) {
            return null;
        }
        return metaData.getString("local_testing_dir");
    }

    public LocalTestingConfig(Context context) {
        this.context = context;
    }

}
