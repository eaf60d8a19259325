package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.core2.CarInfoManager;
import app.core2.AppContextHolder;

/**
 * SharedPreferences store for descriptive log metadata supplied by the user
 * about their vehicle, company, and profile.
 *
 * <p><b>Storage key scheme:</b> all keys are prefixed with
 * {@code CarInfoManager.getUserId() + "/"} so each user keeps separate
 * copies of these fields on the device.
 *
 * <p><b>Preference file:</b> {@code "VALRITIX"}.
 *
 * <p>Every setter also passes the same key and value to
 * {@code CrashReporter.setCustomKey}.
 */
public final class LogSettings {

    /**
     * Returns a writable {@link SharedPreferences.Editor}.  The caller must call
     * {@code apply()} or {@code commit()}.
     */
    public static SharedPreferences.Editor getEditor(Context context) {
        // A null context falls back to the main context held by AppContextHolder.
        context = ((context == null) ? AppContextHolder.getMainContext().getApplicationContext() : context);
        return getPreferences(context.getApplicationContext()).edit();
    }

    public static SharedPreferences getPreferences(Context context) {
        context = ((context == null) ? AppContextHolder.getMainContext().getApplicationContext() : context);
        // Every user's keys share this one "VALRITIX" file and are kept apart only by the prefix.
        return context.getApplicationContext().getSharedPreferences("VALRITIX", Context.MODE_PRIVATE);
    }

    /**
     * Stores the user's company department.
     */
    public static void setCompanyDepartment(Context context, String value) {
        // Every setter sends the same prefixed key and value to CrashReporter before storing it.
        FirebaseCrashlytics.getInstance().setCustomKey(prefixWithUserId("logCompanyDepartment"), value);
        // apply() writes to disk asynchronously, but a getter called right after already sees the
        // new value in memory.
        getEditor(context).putString(prefixWithUserId("logCompanyDepartment"), value).apply();
    }

    /**
     * Stores the user's company name.
     */
    public static void setCompanyName(Context context, String value) {
        FirebaseCrashlytics.getInstance().setCustomKey(prefixWithUserId("logCompanyName"), value);
        getEditor(context).putString(prefixWithUserId("logCompanyName"), value).apply();
    }

    /**
     * Stores the user's company number.
     */
    public static void setCompanyNumber(Context context, String value) {
        FirebaseCrashlytics.getInstance().setCustomKey(prefixWithUserId("logCompanyNumber"), value);
        getEditor(context).putString(prefixWithUserId("logCompanyNumber"), value).apply();
    }

    /**
     * Stores the user's position at the company.
     */
    public static void setCompanyPosition(Context context, String value) {
        FirebaseCrashlytics.getInstance().setCustomKey(prefixWithUserId("logCompanyPosition"), value);
        getEditor(context).putString(prefixWithUserId("logCompanyPosition"), value).apply();
    }

    /**
     * Stores the user name.
     */
    public static void setUserName(Context context, String value) {
        FirebaseCrashlytics.getInstance().setCustomKey(prefixWithUserId("logUserName"), value);
        getEditor(context).putString(prefixWithUserId("logUserName"), value).apply();
    }

    /**
     * Stores the engine displacement of the vehicle.
     */
    public static void setVehicleDisplacement(Context context, String value) {
        FirebaseCrashlytics.getInstance().setCustomKey(prefixWithUserId("logVehicleDisplacement"), value);
        getEditor(context).putString(prefixWithUserId("logVehicleDisplacement"), value).apply();
    }

    /**
     * Stores the vehicle name.
     */
    public static void setVehicleName(Context context, String value) {
        FirebaseCrashlytics.getInstance().setCustomKey(prefixWithUserId("logVehicleName"), value);
        getEditor(context).putString(prefixWithUserId("logVehicleName"), value).apply();
    }

    /**
     * Stores the vehicle number.
     */
    public static void setVehicleNumber(Context context, String value) {
        FirebaseCrashlytics.getInstance().setCustomKey(prefixWithUserId("logVehicleNumber"), value);
        getEditor(context).putString(prefixWithUserId("logVehicleNumber"), value).apply();
    }

    /**
     * Stores the vehicle registration date string.
     */
    public static void setVehicleRegDate(Context context, String value) {
        FirebaseCrashlytics.getInstance().setCustomKey(prefixWithUserId("logVehicleRegDate"), value);
        getEditor(context).putString(prefixWithUserId("logVehicleRegDate"), value).apply();
    }

    /**
     * The user id is read on every call. If it changes between a set and a get, the get reads
     * another key and returns "". For example, a user id "42" gives "42/logUserName", and a null
     * id gives "null/logUserName".
     */
    public static String prefixWithUserId(String key) {
        return CarInfoManager.getUserId() + "/" + key;
    }

    /**
     * Returns the company department, defaulting to {@code ""}.
     */
    public static String getCompanyDepartment(Context context) {
        // "" is returned both for a key never set and for one stored under another user's prefix.
        return getPreferences(context).getString(prefixWithUserId("logCompanyDepartment"), "");
    }

    /**
     * Returns the company name, defaulting to {@code ""}.
     */
    public static String getCompanyName(Context context) {
        return getPreferences(context).getString(prefixWithUserId("logCompanyName"), "");
    }

    /**
     * Returns the company number, defaulting to {@code ""}.
     */
    public static String getCompanyNumber(Context context) {
        return getPreferences(context).getString(prefixWithUserId("logCompanyNumber"), "");
    }

    /**
     * Returns the company position, defaulting to {@code ""}.
     */
    public static String getCompanyPosition(Context context) {
        return getPreferences(context).getString(prefixWithUserId("logCompanyPosition"), "");
    }

    /**
     * Returns the user name, defaulting to {@code ""}.
     */
    public static String getUserName(Context context) {
        return getPreferences(context).getString(prefixWithUserId("logUserName"), "");
    }

    /**
     * Returns the vehicle engine displacement, defaulting to {@code ""}.
     */
    public static String getVehicleDisplacement(Context context) {
        return getPreferences(context).getString(prefixWithUserId("logVehicleDisplacement"), "");
    }

    /**
     * Returns the vehicle name, defaulting to {@code ""}.
     */
    public static String getVehicleName(Context context) {
        return getPreferences(context).getString(prefixWithUserId("logVehicleName"), "");
    }

    /**
     * Returns the vehicle number, defaulting to {@code ""}.
     */
    public static String getVehicleNumber(Context context) {
        return getPreferences(context).getString(prefixWithUserId("logVehicleNumber"), "");
    }

    /**
     * Returns the vehicle registration date string, defaulting to {@code ""}.
     */
    public static String getVehicleRegDate(Context context) {
        return getPreferences(context).getString(prefixWithUserId("logVehicleRegDate"), "");
    }
}
