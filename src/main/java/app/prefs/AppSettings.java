/*
 * Stores and reads the app's settings in the private SharedPreferences file "Setting" through
 * static getter and setter pairs, with getInstance and getEditor resolving a null context to the
 * main context's application context. Many setters also copy the value to a Crashlytics custom key
 * before an asynchronous apply, and getters supply defaults, some computed at call time from the
 * device language, a stored oil price or the supported-parameter list. Several keys carry the user
 * serial, car VIN or a car number as a suffix, so each vehicle keeps its own values. Legend lists
 * are comma-separated id strings or Gson JSON arrays; getMultipleSTDLegendWithCustom moves an
 * older comma-separated key into JSON on first read, and hiddenCustomLegend removes a hidden item
 * from three legend lists. Connection checks combine the device name, billing and trial state, and
 * isObdInfocarForMonitoring caches its answer until initIsObdInfocarForMonitoring clears it.
 */
package app.prefs;

import app.text.DataSetItemMapper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.config.BillingManager;
import app.config.TrialManager;
import app.common.MessageCodes;
import app.core2.AppConstants;
import app.core2.AppContextHolder;
import app.core2.CarInfoManager;
import app.solnetia.ValdaRixManager;
import app.valdarix.ValdaRix;
import app.solnetia.ValdaRixVehicle;
import app.mivalin.UnitConverter;
import app.obd.PidScheduler;
import app.setup.ResolutionCache;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import parameter.Parameter;
import ui.editmain.MainMenuItemType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.Splash.SplashActivity;

/**
 * Every member except initSaveFuelType is static, so callers use the class without creating an
 * instance; the only mutable state kept here is obdInfocarCache, and everything else is read from
 * or written to the SharedPreferences returned by getInstance.
 */
public final class AppSettings
{
    /**
     * Null means "not yet computed". isObdInfocarForMonitoring fills it on first use and
     * initIsObdInfocarForMonitoring resets it, so a change in connection or billing shows up only
     * after a reset.
     */
    public static Boolean obdInfocarCache = null;

    public static void setMelvovexLegend(Context context, String legend)
    {
        DataSetItemMapper.setCustomKeyAndPref("MelvovexLegend", legend, context, "MelvovexLegend", legend);
    }

    /**
     * Returns the fixed default "1234567" both when the key is missing and when reading it throws,
     * so callers never receive null from this getter.
     */
    public static String getMelvovexLegend(final Context context)
    {
        try {
            return getInstance(context).getString("MelvovexLegend", "1234567");
        }
        catch (final Exception ex) {
            return "1234567";
        }
    }

    public static void setComplexCompareValdaRixLegend(Context context, String legend, int carnum)
    {
        DataSetItemMapper.setCustomKeyAndPref("ComplexValdaRix", legend, context, "ComplexValdaRix", legend);
    }

    /**
     * Returns null when nothing is stored; hiddenCustomLegend checks for that before splitting the
     * value on commas.
     */
    public static String getComplexCompareValdaRixLegend(final Context context, int carnum) {
        return getInstance(context).getString("ComplexValdaRix", null);
    }

    /**
     * The value goes under "MonitoringValdaRix/" plus the car number, so car 3 writes
     * "MonitoringValdaRix/3" and each car keeps a separate list.
     */
    public static void setMonitoringValdaRixLegend(Context context, String legend, int carnum)
    {
        FirebaseCrashlytics.getInstance().setCustomKey("MonitoringValdaRix", legend);
        getEditor(context).putString("MonitoringValdaRix/" + carnum, legend).apply();
    }

    public static String getMonitoringValdaRixLegend(final Context context, int carnum) {
        return getInstance(context).getString("MonitoringValdaRix/" + carnum, null);
    }

    /**
     * A null legend is replaced with the full default range before saving, so this setter never
     * stores null.
     */
    public static void setMonitoringSTDLegend(Context context, String legend, int carnum) {
        String defaultResult = "";
        // Builds "0,1,2,...,647," with one entry for each of the 648 ids from 0 to 647; the next
        // step removes the trailing comma.
        for (int i = 0; i <= 647; i++) {
            defaultResult += String.valueOf(i) + ",";
        }

        // Removes only the last character. The length check guards substring against an empty
        // string, which cannot occur here because the loop always appends.
        defaultResult = (defaultResult.length() == 0) ? defaultResult : defaultResult.substring(0, defaultResult.length() - 1);

        if (legend == null)
            legend = defaultResult;
        FirebaseCrashlytics.getInstance().setCustomKey("MonitoringSTD", legend);
        getEditor(context).putString(String.valueOf("MonitoringSTD/" + carnum), legend).apply();
    }

    /**
     * Returns null when nothing is stored for this car; the full-range default exists only in the
     * setter, so it applies only after a null legend has been saved.
     */
    public static String getMonitoringSTDLegend(final Context context, int carnum) {
        return getInstance(context).getString(String.valueOf("MonitoringSTD/" + carnum), null);
    }

    /**
     * A null or empty list leaves json null, and putString with a null value removes the key in
     * SharedPreferences, so the next read takes the legacy-migration path in the getter.
     */
    public static void setMultipleSTDLegendWithCustom(Context context, ArrayList<String> downloadedDetail, int carnum) {
        try {
            String json = null;
            if (downloadedDetail != null && !downloadedDetail.isEmpty())
                json = new Gson().toJson(downloadedDetail);
            // The Crashlytics key is the same for every car, while the preference key carries the
            // car number.
            FirebaseCrashlytics.getInstance().setCustomKey("MultipleSTDLegendWithCustom", json);
            getEditor(context).putString("MultipleSTDLegendWithCustom/" + carnum, json).apply();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the stored JSON list for this car. When none exists it migrates the older
     * comma-separated "MultipleCompareLegend/<carnum>" value into JSON, seeding "15,97" the first
     * time a car has no value at all. It returns null when nothing can be produced or parsing
     * fails.
     */
    public static ArrayList<String> getMultipleSTDLegendWithCustom(final Context context, int carnum) {
        try {
            String json = getInstance(context).getString("MultipleSTDLegendWithCustom/" + carnum, null);
            // An empty string is treated the same as a missing key.
            if (json == null || json.equals("")) {
                String data = getInstance(context).getString("MultipleCompareLegend/" + carnum, null);
                // The "MultipleInitDataFlag" flag makes the "15,97" seed a one-time step for each
                // car; once the flag is set, a missing legacy value leaves data null and the
                // method returns null.
                if (!getInstance(context).getBoolean("MultipleInitDataFlag/" + carnum, false)) {
                    data = (data == null) ? "15,97" : data;
                    FirebaseCrashlytics.getInstance().setCustomKey("MultipleInitDataFlag", true);
                    getEditor(context)
                            .putBoolean("MultipleInitDataFlag/" + carnum, true)
                            .apply();
                }

                // Example: legacy "3,11" becomes the list ["3","11"], which is saved as JSON,
                // after which the legacy key is removed.
                if (data != null) {
                    ArrayList<String> recordStr = new ArrayList<>();
                    Collections.addAll(recordStr, data.split(","));
                    // Saving through the setter before clearing the legacy key means the next call
                    // finds JSON and skips this branch entirely.
                    setMultipleSTDLegendWithCustom(context, recordStr, carnum);
                    FirebaseCrashlytics.getInstance().setCustomKey("MultipleCompareLegend/" + carnum, null);
                    // Writing null removes the legacy key, so the migration cannot run twice with
                    // old data.
                    getEditor(context)
                            .putString("MultipleCompareLegend/" + carnum, null)
                            .apply();
                    // Re-serialises the list locally so the parsing step below returns it without
                    // a second read from preferences.
                    json = new Gson().toJson(recordStr);
                }
            }
            if (json != null && !json.equals("")) {
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // an ArrayList of String rather than a raw list.
                ArrayList<String> downloadDetail = new Gson().fromJson(json, (new TypeToken<ArrayList<String>>() {}).getType());
                // An empty parsed list falls through to the null result, so callers see null for
                // both "missing" and "empty".
                if (downloadDetail != null && !downloadDetail.isEmpty())
                    return downloadDetail;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Removes one item's id from three legend lists so it no longer appears: the monitoring and
     * complex-compare lists as "<id>", and the custom multiple list as "CUSTOM/<id>". Nothing
     * changes unless the hidden list from ValdaRixManager has entries, and any exception is
     * printed and swallowed.
     */
    public static void hiddenCustomLegend(Context context, ValdaRix valdaRix, int carnum) {
        try {
            // A null context is replaced with the main context before any preference access.
            if (context == null)
                context = AppContextHolder.getMainContext();

            if (valdaRix != null) {
                ValdaRixManager manager = new ValdaRixManager();
                ArrayList<ValdaRix> hiddenArr = manager.getValdaRixHiddenArrayList(context);
                if (hiddenArr != null && !hiddenArr.isEmpty()) {
                    // The monitoring and complex-compare lists are read for the current user
                    // serial, not for the carnum argument.
                    String data = AppSettings.getMonitoringValdaRixLegend(context, CarInfoManager.getUserSN());
                    ArrayList<String> complexCompareLegendList = new ArrayList<>();
                    ArrayList<String> monitoringLegendList = new ArrayList<>();
                    if (data != null)
                        monitoringLegendList = new ArrayList<String>(Arrays.asList(data.split(",")));
                    String dataComplexCompare = AppSettings.getComplexCompareValdaRixLegend(context, CarInfoManager.getUserSN());
                    if (dataComplexCompare != null)
                        complexCompareLegendList = new ArrayList<>(Arrays.asList(dataComplexCompare.split(",")));

                    // This read uses carnum and can trigger the legacy migration in
                    // getMultipleSTDLegendWithCustom as a side effect.
                    ArrayList<String> multipleLegendList = getMultipleSTDLegendWithCustom(context, carnum);
                    // The lists are rewritten only if at least one of them has entries, so three
                    // empty lists cause no writes.
                    if (!monitoringLegendList.isEmpty() || !complexCompareLegendList.isEmpty() || (multipleLegendList != null && !multipleLegendList.isEmpty())) {
                        String valdaRixID = String.valueOf(valdaRix._id);
                        String valdaRixIDWithCustom = "CUSTOM/" + String.valueOf(valdaRix._id);
                        try {
                            // ArrayList.remove(Object) removes only the first matching entry, so a
                            // duplicated id would leave one copy behind.
                            if (!monitoringLegendList.isEmpty())
                                monitoringLegendList.remove(valdaRixID);
                            if (multipleLegendList != null && !multipleLegendList.isEmpty())
                                multipleLegendList.remove(valdaRixIDWithCustom);
                            if (!complexCompareLegendList.isEmpty())
                                complexCompareLegendList.remove(valdaRixID);
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // joinWithComma returns null for an emptied list, so removing the last id
                        // stores null rather than an empty string.
                        setMonitoringValdaRixLegend(context, joinWithComma(monitoringLegendList), CarInfoManager.getUserSN());
                        // An emptied list stores a null JSON string, which removes the key; the
                        // next read then falls back to the legacy migration path.
                        setMultipleSTDLegendWithCustom(context, multipleLegendList, CarInfoManager.getUserSN());
                        setComplexCompareValdaRixLegend(context, joinWithComma(complexCompareLegendList), CarInfoManager.getUserSN());
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the id-to-vehicle map saved as JSON. Gson returns null for a missing string, and any
     * parse failure is printed; both cases return null.
     */
    public static Map<Integer, ValdaRixVehicle> getValdaRixDownloadVehicle(final Context context)
    {
        try {
            String json = getInstance(context).getString("ValdaRixDownloadVehicle", null);
            Type type = new TypeToken<Map<Integer, ValdaRixVehicle>>() {
            }.getType();
            Map<Integer, ValdaRixVehicle> downloadDetail = new Gson().fromJson(json, type);
            if (downloadDetail != null)
                return downloadDetail;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Replaces the entire stored map, so callers must pass the full map and not just new entries.
     */
    public static void setValdaRixDownloadVehicle(Context context, Map<Integer, ValdaRixVehicle> downloadArr) {
        try {
            String json = new Gson().toJson(downloadArr);
            getEditor(context).putString("ValdaRixDownloadVehicle", json).apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Parses the whole stored map on every call. Returns false when the key is missing, the map is
     * empty or parsing fails; otherwise the int argument is autoboxed and looked up among the
     * Integer keys.
     */
    public static boolean isContainValdaRixDownloadVehicle(final Context context, int valdaRix) {
        try {
            String json = getInstance(context).getString("ValdaRixDownloadVehicle", null);
            Type type = new TypeToken<Map<Integer, ValdaRixVehicle>>() {}.getType();
            Map<Integer, ValdaRixVehicle> downloadArr = new Gson().fromJson(json, type);
            if (downloadArr != null && !downloadArr.isEmpty())
                return downloadArr.containsKey(valdaRix);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Joins the parameters' _id values with commas under a key suffixed with the car VIN; for
     * example ids 15 and 97 give "15,97". A null list throws from the for-each loop, which is not
     * caught here.
     */
    public static void setSupportedSTDLegend(Context context, ArrayList<Parameter> list)
    {
        String result = "";
        for (Parameter parameter : list)
            result += String.valueOf(parameter._id) + ",";

        // An empty list leaves result empty, so the substring step is skipped and an empty string
        // is stored.
        result = (result.length() == 0) ? result : result.substring(0, result.length() - 1);
        FirebaseCrashlytics.getInstance().setCustomKey(DataSetItemMapper.newStringBuilder("SupportedLegend").append(CarInfoManager.getCarVIN()).toString(), result);
        getEditor(context).putString(DataSetItemMapper.newStringBuilder("SupportedSTDLegend").append(CarInfoManager.getCarVIN()).toString(), result).apply();
    }

    /**
     * Returns this VIN's supported list, or the full "0,...,647" range when none has been saved;
     * if anything throws, the exception is printed and null is returned.
     */
    public static String getSupportedSTDLegend(final Context context)
    {
        try {
            String defaultResult = "";
            for (int i = 0; i <= 647; i++) {
                defaultResult += String.valueOf(i) + ",";
            }

            defaultResult = (defaultResult.length() == 0) ? defaultResult : defaultResult.substring(0, defaultResult.length() - 1);

            // The lookup key is "SupportedSTDLegend" plus the VIN, which must match the key the
            // setter builds.
            return getInstance(context).getString("SupportedSTDLegend" + CarInfoManager.getCarVIN(), defaultResult);
        }
        catch (final Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static void setMonitoringLegend(Context context, String legend)
    {
        DataSetItemMapper.setCustomKeyAndPref("Monitoring", legend, context, "MonitoringLegend", legend);
    }

    /**
     * The default is the VIN's supported list, so a user who never chose a monitoring legend sees
     * every supported parameter. That default, including its 648-entry loop, is built on every
     * call even when a value is stored.
     */
    public static String getMonitoringLegend(final Context context)
    {
        return getInstance(context).getString("MonitoringLegend", getSupportedSTDLegend(context));
    }

    public static void setReplayLegend(Context context, String legend)
    {
        DataSetItemMapper.setCustomKeyAndPref("ReplayLegend", legend, context, "ReplayLegend", legend);
    }

    /**
     * Defaults to the names of message codes 1, 2, 3, 4 and 13 joined by commas. A null context
     * falls back to the main context, and any exception returns that default.
     */
    public static String getReplayLegend(final Context context)
    {
        final String defaultValue = MessageCodes.nameOf(1) + "," +
                MessageCodes.nameOf(2) + "," +
                MessageCodes.nameOf(3) + "," +
                MessageCodes.nameOf(4) + "," +
                MessageCodes.nameOf(13);
        try {
            return (context != null) ? getInstance(context).getString("ReplayLegend", defaultValue) : getInstance(AppContextHolder.getMainContext()).getString("ReplayLegend", defaultValue);
        }
        catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static void setComplexCompareSTDLegend(Context context, String legend, int carnum)
    {
        FirebaseCrashlytics.getInstance().setCustomKey("ComplexCompareLegend/" + carnum, legend);
        getEditor(context).putString("ComplexCompareLegend/" + carnum, legend).apply();
    }

    /**
     * Reads the per-car compare list, defaulting to "15,97,3,11". A stored "NONE" is a marker for
     * a deliberately empty list and returns "" instead.
     */
    public static String getComplexCompareSTDLegend(final Context context, int carnum)
    {
        final String defaultValue = "15,97,3,11";
        String STDLegend;
        // The preference is read a second time in the else branch; both reads use the same key and
        // default, so they give the same value.
        if ((STDLegend = getInstance(context).getString("ComplexCompareLegend/" + carnum, defaultValue)) != null
                && STDLegend.equals("NONE"))
            return "";
        else
            return getInstance(context).getString("ComplexCompareLegend/" + carnum, defaultValue);
    }

    public static void setMainSequence(Context context, String movement)
    {
        DataSetItemMapper.setCustomKeyAndPref("MainSequence", movement, context, "MainSequence_v1", movement);
    }

    /**
     * The default lists every MainMenuItemType value in declaration order, using each value's
     * string form and joining them with commas.
     */
    public static String getMainSequence(final Context context)
    {
        final String defaultValue = TextUtils.join(",", MainMenuItemType.values());

        try {
            // A null context uses the main context; any exception falls back to the enum-order
            // default.
            return (context != null) ? getInstance(context).getString("MainSequence_v1", defaultValue) : getInstance(AppContextHolder.getMainContext()).getString("MainSequence_v1", defaultValue);
        }
        catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * On the first run it stores the current sequence, which is the default if nothing was saved,
     * under "MainSequence_v1" and clears the "FirstMainSequence" flag. It then gives addNewMenu a
     * chance to insert the DRV_LOG and FAQ entries once each. Returns the sequence read before any
     * of these writes.
     */
    public static String setFirstMainSequence(Context context)
    {
        String beforeReset = getMainSequence(context);

        boolean isFirst = getInstance(context).getBoolean("FirstMainSequence", true);
        if (isFirst) {
            AppSettings.setMainSequence(context, beforeReset);
            AppSettings.getEditor(context).putBoolean("FirstMainSequence", false).apply();
        }
        // Each call has its own one-time flag key, so a menu added in a later release is inserted
        // for existing users without repeating earlier insertions.
        addNewMenu(context, "ValriTixMainSequence", MainMenuItemType.DRV_LOG.name());
        addNewMenu(context, "FAQMainSequence", MainMenuItemType.FAQ.name());

        // The returned value does not include entries added by the addNewMenu calls above.
        return beforeReset;
    }

    /**
     * Runs at most once for each prefKey. If flag is not already in the main sequence, it is
     * inserted directly before the DISABLE entry, so it lands at the end of the enabled part. The
     * flag is cleared whether or not an insertion happened.
     */
    public static void addNewMenu(Context context, String prefKey, String flag) {
        boolean isFirst = getInstance(context).getBoolean(prefKey, true);
        if (isFirst) {
            String[] arr = getMainSequence(context).split(",");
            boolean isAlreadyContain = false;
            for (String menuName : arr) {
               // An exact comparison of whole entries, so a name that only contains flag as part
               // of a longer name does not count as present.
               if (menuName.equals(flag)) {
                    isAlreadyContain = true;
                    break;
               }
            }
            if (!isAlreadyContain) {
                String mainSequence = getMainSequence(context);
                // Example: "A,B,DISABLE,C" with flag FAQ becomes "A,B,FAQ,DISABLE,C".
                // String.replace changes every occurrence, and if DISABLE is absent the sequence
                // is saved unchanged.
                setMainSequence(context, mainSequence.replace(MainMenuItemType.DISABLE.name(), flag + "," + MainMenuItemType.DISABLE.name()));
            }
            // Clearing the flag even when nothing was inserted keeps a menu the user has already
            // placed from being added again.
            AppSettings.getEditor(context).putBoolean(prefKey, false).apply();
        }
    }

    public static void setMainDataSet(Context context, String legend)
    {
        DataSetItemMapper.setCustomKeyAndPref("MainDataSet", legend, context, "MainDataSet", legend);
    }

    /**
     * The default order is built from DataSetItemMapper.rangeArray, with each id mapped through
     * settingNameOrNull and the results joined by commas. It is used when nothing is stored or the
     * read throws.
     */
    public static String getMainDataSet(final Context context)
    {
        // 메인 화면 데이터 순서 제어
        int[] mainDatas = DataSetItemMapper.rangeArray();

        String defaultMainOrder = "";
        // The comma is added after every item except the last, so no trailing comma has to be
        // removed.
        for (int i = 0; i < mainDatas.length; i++) {
            defaultMainOrder += DataSetItemMapper.settingNameOrNull(mainDatas[i]);
            if (i != (mainDatas.length - 1))
                defaultMainOrder += ",";
        }

        try {
            return (context != null) ? getInstance(context).getString("MainDataSet", defaultMainOrder) : getInstance(AppContextHolder.getMainContext()).getString("MainDataSet", defaultMainOrder);
        }
        catch (final Exception ex) {
            return defaultMainOrder;
        }
    }

    /**
     * The key is "NeverAskAgain" combined with the caller's key, so each prompt has its own flag.
     * The result is false when nothing is stored or the read throws.
     */
    public static boolean getNerverAskAgain(final Context context, String key)
    {
        try {
            return (context != null) ? getInstance(context).getBoolean(DataSetItemMapper.concatStrings("NeverAskAgain", key), false) : getInstance(AppContextHolder.getMainContext()).getBoolean(DataSetItemMapper.concatStrings("NeverAskAgain", key), false);
        }
        catch (final Exception e) {
            return false;
        }
    }

    public static void setNeverAskAgain(Context context, String key, final boolean askAgain)
    {
        FirebaseCrashlytics.getInstance().setCustomKey(DataSetItemMapper.concatStrings("NeverAskAgain", key), askAgain);
        getEditor(context).putBoolean(DataSetItemMapper.concatStrings("NeverAskAgain", key), askAgain).apply();
    }

    /**
     * Defaults to true for a user who has not been through the step, but returns false if the read
     * throws.
     */
    public static boolean getIsOilingCorrectionFirstStep(final Context context)
    {
        try {
            // The getter and the setter both build the key as "IsOilingCorrectionFirstStep" plus
            // the user serial, so each user has a separate flag.
            return (context != null) ? getInstance(context).getBoolean(DataSetItemMapper.newStringBuilder("IsOilingCorrectionFirstStep").append(CarInfoManager.getUserSN()).toString(), true) : getInstance(AppContextHolder.getMainContext()).getBoolean(DataSetItemMapper.newStringBuilder("IsOilingCorrectionFirstStep").append(CarInfoManager.getUserSN()).toString(), true);
        }
        catch (final Exception ex) {
            return false;
        }
    }

    public static void setIsOilingCorrectionFirstStep(Context context, final boolean isFirst)
    {
        FirebaseCrashlytics.getInstance().setCustomKey(DataSetItemMapper.newStringBuilder("IsOilingCorrectionFirstStep").append(CarInfoManager.getUserSN()).toString(), isFirst);
        getEditor(context).putBoolean(DataSetItemMapper.newStringBuilder("IsOilingCorrectionFirstStep").append(CarInfoManager.getUserSN()).toString(), isFirst).apply();
    }

    /**
     * Per-user integer that is 0 when nothing is stored, when CarInfoManager or the read throws,
     * or when the stored value is 0.
     */
    public static int getBatteryVoltage(final Context context)
    {
        try {
            return (context != null) ? getInstance(context).getInt("BatteryVoltage" + CarInfoManager.getUserSN(), 0) : getInstance(AppContextHolder.getMainContext()).getInt("BatteryVoltage" + CarInfoManager.getUserSN(), 0);
        }
        catch (final Exception ex) {
            return 0;
        }
    }

    /**
     * After the value is saved, the PID schedule is checked. apply updates the in-memory
     * preferences at once, so the check sees the new voltage even though the disk write has not
     * finished.
     */
    public static void setBatteryVoltage(Context context, final int batteryVoltage)
    {
        FirebaseCrashlytics.getInstance().setCustomKey(DataSetItemMapper.newStringBuilder("BatteryVoltage").append(CarInfoManager.getUserSN()).toString(), batteryVoltage);
        getEditor(context).putInt(DataSetItemMapper.newStringBuilder("BatteryVoltage").append(CarInfoManager.getUserSN()).toString(), batteryVoltage).apply();
        (new PidScheduler()).checkPidScheduleData(context);
    }

    public static void setSimpleFuelCorrection(Context context, final float correction)
    {
        FirebaseCrashlytics.getInstance().setCustomKey(DataSetItemMapper.newStringBuilder("SimpleFuelCorrection").append(CarInfoManager.getUserSN()).toString(), correction);
        getEditor(context).putFloat(DataSetItemMapper.newStringBuilder("SimpleFuelCorrection").append(CarInfoManager.getUserSN()).toString(), correction).apply();
    }

    /**
     * Per-user correction factor. It defaults to 1.0 when nothing is stored or the read fails,
     * which is the same value getFuelCorrection returns when correction is switched off.
     */
    public static float getSimpleFuelCorrection(final Context context)
    {
        try {
            return (context != null) ? getInstance(context).getFloat("SimpleFuelCorrection" + CarInfoManager.getUserSN(), 1.0F) : getInstance(AppContextHolder.getMainContext()).getFloat("SimpleFuelCorrection" + CarInfoManager.getUserSN(), 1.0F);
        }
        catch (final Exception ex) {
            return 1.0F;
        }
    }

    public static void setOilingCorrection(Context context, final float correction)
    {
        FirebaseCrashlytics.getInstance().setCustomKey(DataSetItemMapper.newStringBuilder("OilingCorrection").append(CarInfoManager.getUserSN()).toString(), correction);
        getEditor(context).putFloat(DataSetItemMapper.newStringBuilder("OilingCorrection").append(CarInfoManager.getUserSN()).toString(), correction).apply();
    }

    /**
     * Same scheme as getSimpleFuelCorrection but under the "OilingCorrection" key;
     * getFuelCorrection chooses this factor when the efficiency mode is not 0.
     */
    public static float getOilingCorrection(final Context context)
    {
        try {
            return (context != null) ? getInstance(context).getFloat("OilingCorrection" + CarInfoManager.getUserSN(), 1.0F) : getInstance(AppContextHolder.getMainContext()).getFloat("OilingCorrection" + CarInfoManager.getUserSN(), 1.0F);
        }
        catch (final Exception ex) {
            return 1.0F;
        }
    }

    public static void setOilingCorrectionHistory(Context context, String history)
    {
        FirebaseCrashlytics.getInstance().setCustomKey(DataSetItemMapper.newStringBuilder("OilingCorrectionHistory").append(CarInfoManager.getUserSN()).toString(), history);
        getEditor(context).putString(DataSetItemMapper.newStringBuilder("OilingCorrectionHistory").append(CarInfoManager.getUserSN()).toString(), history).apply();
    }

    /**
     * Returns the per-user history string, or null when none is stored or the read throws.
     */
    public static String getOilingCorrectionHistory(final Context context)
    {
        try {
            return (context != null) ? getInstance(context).getString("OilingCorrectionHistory" + CarInfoManager.getUserSN(), null) : getInstance(AppContextHolder.getMainContext()).getString("OilingCorrectionHistory" + CarInfoManager.getUserSN(), null);
        }
        catch (final Exception ex) {
            return null;
        }
    }

    public static void setFrameRate(Context context, String phoneName)
    {
        DataSetItemMapper.setCustomKeyAndPref("FrameRate", phoneName, context, "FrameRate", phoneName);
    }

    public static String getFrameRate(final Context context)
    {
        // Defaults to "1" when no frame rate has been stored.
        return getInstance(context).getString("FrameRate", "1");
    }

    public static boolean getRecordingVoice(final Context context)
    {
        return getInstance(context).getBoolean("RecordingVoice", false);
    }

    public static void setRecordingVoice(Context context, boolean phoneNum)
    {
        FirebaseCrashlytics.getInstance().setCustomKey("RecordingVoice", phoneNum);
        getEditor(context).putBoolean("RecordingVoice", phoneNum).apply();
    }

    /**
     * True only when the stored or default currency code is "2"; isCustomCurrency checks for "1"
     * in the same way.
     */
    public static boolean isWon(final Context context)
    {
        return getCurrency(context).equals("2");
    }

    public static boolean isCustomCurrency(final Context context)
    {
        return getCurrency(context).equals("1");
    }

    public static void setCurrency(Context context, String currency)
    {
        DataSetItemMapper.setCustomKeyAndPref("Currency", currency, context, "Currency", currency);
    }

    /**
     * The default depends on language: "2" when isKorean is true, otherwise "0". With no stored
     * value, a Korean-language user is therefore treated as isWon.
     */
    public static String getCurrency(final Context context)
    {
        return getInstance(context).getString("Currency", (isKorean(context)) ? "2": "0");
    }

    /**
     * Returns null when no oil price is stored; when one exists, each fuel getter uses it as the
     * default in place of its built-in price.
     */
    public static String getOilPrice(final Context context)
    {
        return getInstance(context).getString("OilPrice", null);
    }

    public static void setGasoline(Context context, String gasoline)
    {
        DataSetItemMapper.setCustomKeyAndPref("Gasoline", gasoline, context, "Gasoline", gasoline);
    }

    /**
     * Falls back in this order: stored gasoline price, then the stored oil price, then
     * AppConstants.GasolineCost. If reading throws, the same lookup is retried with the main
     * context. If that also throws, the exception is sent to Crashlytics, "0" is saved as the
     * price and "0" is returned.
     */
    public static String getGasoline(Context context)
    {
        try {
            if (getOilPrice(context) == null) {
                // With a non-null context the condition is true, so the AppConstants default is
                // chosen; the locale-based defaults are reached only when context is null and
                // isKorean is false.
                return (context != null || isKorean(context)) ?
                        getInstance(context).getString("Gasoline", AppConstants.GasolineCost) :
                        ((Locale.getDefault().getDisplayLanguage().equals("ko")) ? getInstance(context).getString("Gasoline", "1938") : getInstance(context).getString("Gasoline", "1.6"));
            } else {
                return getInstance(context).getString("Gasoline", getOilPrice(context));
            }
        } catch (final Exception ex) {
            try {
                // The retry replaces the caller's context with the main context, so the second
                // attempt reads the same "Setting" file through that context.
                context = AppContextHolder.getMainContext();
                if (getOilPrice(context) == null) {
                    return (context != null || isKorean(context)) ?
                            getInstance(context).getString("Gasoline", AppConstants.GasolineCost) : (Locale.getDefault().getDisplayLanguage().equals("ko") ? getInstance(context).getString("Gasoline", "1938") : getInstance(context).getString("Gasoline", "1.6"));
                } else {
                    return getInstance(context).getString("Gasoline", getOilPrice(context));
                }
            } catch (final Exception exx) {
                FirebaseCrashlytics.getInstance().recordException(exx);
                // Saving "0" means later reads return the stored "0" instead of recomputing a
                // default.
                setGasoline(context, "0");
            }
            return "0";
        }
    }

    public static void setDiesel(Context context, String diesel)
    {
        DataSetItemMapper.setCustomKeyAndPref("Diesel", diesel, context, "Diesel", diesel);
    }

    /**
     * Same fallback chain as getGasoline with diesel keys and defaults: stored value, then oil
     * price, then AppConstants.DieselCost, then a retry with the main context, and finally "0",
     * which is also saved.
     */
    public static String getDiesel(Context context)
    {
        try {
            if (getOilPrice(context) == null) {
                return (context != null || isKorean(context)) ? getInstance(context).getString("Diesel", AppConstants.DieselCost) :
                        (Locale.getDefault().getDisplayLanguage().equals("ko") ? getInstance(context).getString("Diesel", "1818") : getInstance(context).getString("Diesel", "1.5"));
            } else {
                return getInstance(context).getString("Diesel", getOilPrice(context));
            }
        } catch (final Exception ex) {
            try {
                context = AppContextHolder.getMainContext();
                if (getOilPrice(context) == null) {
                    return (context != null || isKorean(context)) ? getInstance(context).getString("Diesel", AppConstants.DieselCost) :
                            (Locale.getDefault().getDisplayLanguage().equals("ko") ? getInstance(context).getString("Diesel", "1818") : getInstance(context).getString("Diesel", "1.5"));
                } else {
                    return getInstance(context).getString("Diesel", getOilPrice(context));
                }
            } catch (final Exception exx) {
                FirebaseCrashlytics.getInstance().recordException(exx);
                setDiesel(context, "0");
            }
            return "0";
        }
    }

    public static void setEthanol(Context context, String ethanol)
    {
        DataSetItemMapper.setCustomKeyAndPref("Ethanol", ethanol, context, "Ethanol", ethanol);
    }

    /**
     * Same fallback chain as getGasoline, using the "Ethanol" key and AppConstants.EthanolCost.
     */
    public static String getEthanol(Context context)
    {
        try {
            if (getOilPrice(context) == null) {
                return (context != null || isKorean(context)) ? getInstance(context).getString("Ethanol", AppConstants.EthanolCost) : (Locale.getDefault().getDisplayLanguage().equals("ko") ? getInstance(context).getString("Ethanol", "1275") : getInstance(context).getString("Ethanol", "1.05"));
            } else {
                return getInstance(context).getString("Ethanol", getOilPrice(context));
            }
        } catch (final Exception ex) {
            try {
                context = AppContextHolder.getMainContext();
                if (getOilPrice(context) == null) {
                    return (context != null || isKorean(context)) ? getInstance(context).getString("Ethanol", AppConstants.EthanolCost) : (Locale.getDefault().getDisplayLanguage().equals("ko") ? getInstance(context).getString("Ethanol", "1275") : getInstance(context).getString("Ethanol", "1.05"));
                } else {
                    return getInstance(context).getString("Ethanol", getOilPrice(context));
                }
            } catch (final Exception exx) {
                FirebaseCrashlytics.getInstance().recordException(exx);
                setEthanol(context, "0");
            }
            return "0";
        }
    }

    public static void setMethanol(Context context, String methanol)
    {
        DataSetItemMapper.setCustomKeyAndPref("Methanol", methanol, context, "Methanol", methanol);
    }

    /**
     * Same fallback chain as getGasoline, using the "Methanol" key and AppConstants.MethanolCost.
     */
    public static String getMethanol(Context context)
    {
        try {
            if (getOilPrice(context) == null) {
                return (context != null || isKorean(context)) ? getInstance(context).getString("Methanol", AppConstants.MethanolCost) : (Locale.getDefault().getDisplayLanguage().equals("ko") ? getInstance(context).getString("Methanol", "909") : getInstance(context).getString("Methanol", "0.75"));
            } else {
                return getInstance(context).getString("Methanol", getOilPrice(context));
            }
        } catch (final Exception ex) {
            try {
                context = AppContextHolder.getMainContext();
                if (getOilPrice(context) == null) {
                    return (context != null || isKorean(context)) ? getInstance(context).getString("Methanol", AppConstants.MethanolCost) : (Locale.getDefault().getDisplayLanguage().equals("ko") ? getInstance(context).getString("Methanol", "909") : getInstance(context).getString("Methanol", "0.75"));
                } else {
                    return getInstance(context).getString("Methanol", getOilPrice(context));
                }
            } catch (final Exception exx) {
                FirebaseCrashlytics.getInstance().recordException(exx);
                setMethanol(context, "0");
            }
            return "0";
        }
    }

    public static void setMethane(Context context, String methane)
    {
        DataSetItemMapper.setCustomKeyAndPref("Methane", methane, context, "Methane", methane);
    }

    /**
     * Same fallback chain as getGasoline, using the "Methane" key and AppConstants.MethaneCost.
     */
    public static String getMethane(Context context)
    {
        try {
            if (getOilPrice(context) == null) {
                return (context != null || isKorean(context)) ? getInstance(context).getString("Methane", AppConstants.MethaneCost) : (Locale.getDefault().getDisplayLanguage().equals("ko") ? getInstance(context).getString("Methane", "1083") : getInstance(context).getString("Methane", "0.89"));
            } else {
                return getInstance(context).getString("Methane", getOilPrice(context));
            }
        } catch (final Exception ex) {
            try {
                context = AppContextHolder.getMainContext();
                if (getOilPrice(context) == null) {
                    return (context != null || isKorean(context)) ? getInstance(context).getString("Methane", AppConstants.MethaneCost) : (Locale.getDefault().getDisplayLanguage().equals("ko") ? getInstance(context).getString("Methane", "1083") : getInstance(context).getString("Methane", "0.89"));
                } else {
                    return getInstance(context).getString("Methane", getOilPrice(context));
                }
            } catch (final Exception exx) {
                FirebaseCrashlytics.getInstance().recordException(exx);
                setMethane(context, "0");
            }
            return "0";
        }
    }

    public static void setLpg(Context context, String lpg)
    {
        DataSetItemMapper.setCustomKeyAndPref("Lpg", lpg, context, "Lpg", lpg);
    }

    /**
     * Same fallback chain as getGasoline, using the "Lpg" key and AppConstants.LPGCost.
     */
    public static String getLpg(Context context)
    {
        try {
            if (getOilPrice(context) == null) {
                return (context != null || isKorean(context)) ? getInstance(context).getString("Lpg", AppConstants.LPGCost) :
                        (Locale.getDefault().getDisplayLanguage().equals("ko") ? getInstance(context).getString("Lpg", "1083") : getInstance(context).getString("Lpg", "0.89"));
            } else {
                return getInstance(context).getString("Lpg", getOilPrice(context));
            }
        } catch (final Exception ex) {
            try {
                context = AppContextHolder.getMainContext();
                if (getOilPrice(context) == null) {
                    return (context != null || isKorean(context)) ? getInstance(context).getString("Lpg", AppConstants.LPGCost) :
                            (Locale.getDefault().getDisplayLanguage().equals("ko") ? getInstance(context).getString("Lpg", "1083") : getInstance(context).getString("Lpg", "0.89"));
                } else {
                    return getInstance(context).getString("Lpg", getOilPrice(context));
                }
            } catch (final Exception exx) {
                FirebaseCrashlytics.getInstance().recordException(exx);
                setLpg(context, "0");
            }
            return "0";
        }
    }

    /**
     * Chooses the price getter from the car's fuel type name, which can arrive in any of several
     * languages, so every spelling listed maps to one fuel.
     */
    public static String getFuelPrice(final Context context)
    {
        String fuelType = CarInfoManager.getCarFuelType();
        // A missing fuel type is treated as gasoline.
        fuelType = (fuelType == null) ? "휘발유" : fuelType;
        switch (fuelType) {
            case "휘발유":
            case "Gasoline":
            case "Benzin":
            case "Gasolina":
            case "Essence":
            case "पेट्रोल":
            case "Benzina":
            case "ガソリン":
            case "Benzyna":
            case "Бензин":
            case "汽油":
            // The default label sits in the gasoline group, so any unlisted fuel name also returns
            // the gasoline price.
            default:
                return getGasoline(context);
            case "경유":
            case "Diesel":
            case "Diésel":
            case "डीज़ल":
            case "Gasolio":
            case "軽油":
            case "Дизель":
            case "煤油":
            case "轻油":
                return getDiesel(context);
            case "Ethanol":
                return getEthanol(context);
            case "Methanol":
                return getMethanol(context);
            case "Methane":
                return getMethane(context);
            case "LPG":
            case "GPL":
            case "रसोई गैस":
                return getLpg(context);
        }
    }

    public static void setHomePage(Context context, String phoneName)
    {
        DataSetItemMapper.setCustomKeyAndPref("HomePage", phoneName, context, "HomePage", phoneName);
    }

    /**
     * Defaults to "0" when no home page has been stored.
     */
    public static String getHomePage(final Context context)
    {
        return getInstance(context).getString("HomePage", "0");
    }

    public static void setAutoStart(Context context, String phoneName)
    {
        DataSetItemMapper.setCustomKeyAndPref("AutoStart", phoneName, context, "AutoStart", phoneName);
    }

    public static String getAutoStart(final Context context)
    {
        // Defaults to "2" when nothing is stored.
        return getInstance(context).getString("AutoStart", "2");
    }

    public static void setAutoFinish(Context context, boolean finish)
    {
        FirebaseCrashlytics.getInstance().setCustomKey("AutoFinish", finish);
        getEditor(context).putBoolean("AutoFinish", finish).apply();
    }

    /**
     * Returns a boxed Boolean, defaulting to true when the key has never been written.
     */
    public static Boolean getAutoFinish(final Context context)
    {
        return getInstance(context).getBoolean("AutoFinish", true);
    }

    public static void setTheme(Context context, String theme)
    {
        DataSetItemMapper.setCustomKeyAndPref("Theme", theme, context, "Theme", theme);
    }

    /**
     * A null context returns "Light" without touching preferences; "Light" is also the stored
     * default.
     */
    public static String getTheme(final Context context)
    {
        if (context != null) {
            return getInstance(context).getString("Theme", "Light");
        } else {
            return "Light";
        }
    }


    /**
     * Only ever writes true; getFirstThemeSetting reports false until this has been called once.
     */
    public static void setFirstThemeSetting(Context context) {
        FirebaseCrashlytics.getInstance().setCustomKey("ThemeSetting", true);
        getEditor(context).putBoolean("ThemeSetting", true).apply();
    }

    public static boolean getFirstThemeSetting(final Context context) {
        if (context != null) {
            return getInstance(context).getBoolean("ThemeSetting", false);
        } else {
            return false;
        }
    }


    /**
     * The chosen theme string goes to preferences, while the Crashlytics key only records true.
     */
    public static void setHudGaugeTheme(Context context, String theme)
    {
        FirebaseCrashlytics.getInstance().setCustomKey("HudSelectTheme", true);
        getEditor(context).putString("HudSelectTheme", theme).apply();
    }

    /**
     * Defaults to "GAUGE 1", both when nothing is stored and when context is null.
     */
    public static String getHudGaugeTheme(final Context context) {
        if (context != null) {
            return getInstance(context).getString("HudSelectTheme", "GAUGE 1");
        } else {
            return "GAUGE 1";
        }
    }

    public static void setHudTextColor(Context context, String carpaly)
    {
        DataSetItemMapper.setCustomKeyAndPref("HudTextColor", carpaly, context, "HudTextColor", carpaly);
    }

    public static String getHudTextColor(final Context context)
    {
        // Defaults to the hex colour "#30fefe" when nothing is stored.
        return getInstance(context).getString("HudTextColor", "#30fefe");
    }

    public static void setHudBackGroundColor(Context context, String carpaly)
    {
        DataSetItemMapper.setCustomKeyAndPref("HudBackGroundColor", carpaly, context, "HudBackGroundColor", carpaly);
    }

    public static String getHudBackGroundColor(final Context context)
    {
        // Defaults to "#000000" when nothing is stored.
        return getInstance(context).getString("HudBackGroundColor", "#000000");
    }

    public static void setBrightnees(Context context, final float brightnees)
    {
        FirebaseCrashlytics.getInstance().setCustomKey("Brightnees", brightnees);
        getEditor(context).putFloat("Brightnees", brightnees).apply();
    }

    public static float getBrightnees(final Context context)
    {
        // Defaults to 50.0 when no brightness has been stored.
        return getInstance(context).getFloat("Brightnees", 50.0F);
    }

    public static void setLanguage(Context context, String language)
    {
        DataSetItemMapper.setCustomKeyAndPref("Language", language, context, "Language", language);
    }

    /**
     * Before reading the stored language, it caches the device language in MainActivity.language
     * when that field is still null, and uses that cached value as the default.
     */
    public static String getLanguage(final Context context)
    {
        if (MainActivity.language == null)
            MainActivity.language = Locale.getDefault().getLanguage();
        return getInstance(context).getString("Language", MainActivity.language);
    }

    /**
     * Uses MainActivity.language when it is already set. Otherwise it reads the stored language,
     * which may differ from the device language, caches that and compares it with "ko". Any
     * exception counts as not Korean.
     */
    public static boolean isKorean(final Context context)
    {
        try {
            if (MainActivity.language != null)
                return MainActivity.language.equals("ko");
            else {
                // getLanguage first sets the field to the device language; this assignment then
                // replaces it with the stored language.
                MainActivity.language = getLanguage(context);
                return MainActivity.language.equals("ko");
            }
        }
        catch (final Exception ex) {
            return false;
        }
    }

    public static void setGasMileage(Context context, String gasMileage)
    {
        DataSetItemMapper.setCustomKeyAndPref("GasMileage", gasMileage, context, "GasMileage", gasMileage);
    }

    public static String getGasMileage(final Context context)
    {
        // Defaults to "0" for Korean-language users and "2" for everyone else.
        return getInstance(context).getString("GasMileage", (isKorean(context)) ? "0" : "2");
    }

    public static boolean isObdInfocar()
    {
        // Equivalent to passing false, so an active trial counts even when no device is connected.
        return isObdInfocar(false);
    }

    /**
     * When ConnectType is 4, the answer is billing state for Korea and a connection check
     * elsewhere. In every other case, a recognised device or billing returns true, and so does an
     * active trial unless connected is true. Exceptions return false.
     */
    public static boolean isObdInfocar(boolean connected)
    {
        try {
            if (AppConstants.ConnectType == 4) {
                if (SplashActivity.isKorea())
                    return BillingManager.isBilling();
                else
                    return isObdInfocarConnected();
            }
            else if (isObdInfocarConnected() ||
                    (TrialManager.isActivateTrial(AppContextHolder.getMainContext()) && !connected)) {
                return true;
            }
        }
        catch (final Exception ex) {}
        return false;
    }

    /**
     * Computes isObdInfocar once and reuses the result, so repeated calls during monitoring do not
     * repeat the device and billing checks.
     */
    public static boolean isObdInfocarForMonitoring()
    {
        if (obdInfocarCache == null)
            obdInfocarCache = isObdInfocar();
        return obdInfocarCache;
    }

    /**
     * Clears the cache so the next isObdInfocarForMonitoring call computes the result again.
     */
    public static void initIsObdInfocarForMonitoring()
    {
        obdInfocarCache = null;
    }

    /**
     * Takes the OBD serial from CarInfoManager, or the last stored MAC address when it is null.
     * Only a serial that does not contain "MAC" leads to a check of the stored device name for
     * "infocar" in any letter case. Exceptions return false.
     */
    public static boolean isObdInfocarConnected()
    {
        try {
            // CarInfoManager.getObdSN is called twice, once for the null check and once for the
            // value.
            String obdSN = (CarInfoManager.getObdSN() == null) ? new CarPrefs().getOBDLastMacAddress(AppContextHolder.getMainContext()) : CarInfoManager.getObdSN();
            boolean isInfocarDevice = false;
            if (obdSN != null && !obdSN.contains("MAC")) {
                String obdName = new CarPrefs().getOBDName(AppContextHolder.getMainContext());
                if (obdName != null)
                    isInfocarDevice = obdName.toLowerCase().contains("infocar");
            }
            // an active billing also counts
            return isInfocarDevice || BillingManager.isBilling();
        }
        catch (Exception ex) {
        }
        return false;
    }

    public static void setPress(Context context, String press)
    {
        DataSetItemMapper.setCustomKeyAndPref("Press", press, context, "Press", press);
    }

    public static String getPress(final Context context)
    {
        try {
            return (context != null) ? getInstance(context).getString("Press", "0") : getInstance(AppContextHolder.getMainContext()).getString("Press", "0");
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return "0";
        }
    }

    public static void setTemp(Context context, String temp)
    {
        DataSetItemMapper.setCustomKeyAndPref("Temp", temp, context, "Temp", temp);
    }

    public static String getTemp(final Context context)
    {
        return getInstance(context).getString("Temp", "0");
    }

    public static void setTime(Context context, String time)
    {
        DataSetItemMapper.setCustomKeyAndPref("Time", time, context, "Time", time);
    }

    public static String getTime(final Context context)
    {
        if (context != null) {
            return getInstance(context).getString("Time", "0");
        } else {
            return "0";
        }
    }

    public static void setTorque(Context context, String carpres)
    {
        DataSetItemMapper.setCustomKeyAndPref("Torque", carpres, context, "Torque", carpres);
    }

    public static String getTorque(final Context context)
    {
        try {
            return (context != null) ? getInstance(context).getString("Torque", "0") : getInstance(AppContextHolder.getMainContext()).getString("Torque", "0");
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return "0";
        }
    }

    public static String getResolution(final Context context)
    {
        return getInstance(context).getString("Resolution", ResolutionCache.resolution_width[0] + "x" + ResolutionCache.resolution_height[0]);
    }

    public static void setResolution(final Context context, String resolution)
    {
        DataSetItemMapper.setCustomKeyAndPref("Resolution", resolution, context, "Resolution", resolution);
    }

    public static void setColorSample(Context context, ArrayList<String> color)
    {
        // Passing the list through a HashSet removes duplicates but loses the original order.
        HashSet<String> hashSet = new HashSet<String>(color);
        ArrayList<String> removeDuplicateColor = new ArrayList<String>(hashSet);

        // Only one entry is dropped: 11 distinct colours become 10. Which entry goes depends on
        // the HashSet's iteration order.
        if (removeDuplicateColor.size() > 10)
            removeDuplicateColor.remove(0);
        // Every colour is followed by a comma, so ["#fff","#000"] is stored as "#fff,#000,".
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < removeDuplicateColor.size(); i++) {
            builder.append(removeDuplicateColor.get(i));
            builder.append(",");
        }
        final String pickSample = builder.toString();
        FirebaseCrashlytics.getInstance().setCustomKey("ColorSample", pickSample);
        getEditor(context).putString("ColorSample", pickSample).apply();
    }

    public static ArrayList<String> getColorSample(final Context context)
    {
        ArrayList<String> result = new ArrayList<>();
        // A null context is treated as if nothing is stored, giving an empty list.
        String resultSample = (context != null) ? getInstance(context).getString("ColorSample", null) : null;
        if (resultSample != null) {
            // String.split discards trailing empty strings, so "#fff,#000," yields two entries; a
            // stored empty string yields one empty entry.
            Collections.addAll(result, resultSample.split(","));
        }
        return result;
    }

    public static void setFuelEffciency(Context context, boolean fuelEffciency)
    {
        FirebaseCrashlytics.getInstance().setCustomKey(DataSetItemMapper.newStringBuilder("FuelEffciency").append(CarInfoManager.getUserSN()).toString(), fuelEffciency);
        getEditor(context).putBoolean(DataSetItemMapper.newStringBuilder("FuelEffciency").append(CarInfoManager.getUserSN()).toString(), fuelEffciency).apply();
    }

    /**
     * Per-user switch for fuel correction, false when nothing is stored or the read throws;
     * getFuelCorrection checks it first.
     */
    public static boolean getFuelEffciency(final Context context)
    {
        try {
            return (context != null) ? getInstance(context).getBoolean("FuelEffciency" + CarInfoManager.getUserSN(), false) : getInstance(AppContextHolder.getMainContext()).getBoolean("FuelEffciency" + CarInfoManager.getUserSN(), false);
        }
        catch (Exception ex) {
            return false;
        }
    }

    /**
     * Per-user mode, 0 by default: 0 selects the simple correction factor and any other value
     * selects the oiling correction.
     */
    public static int getFuelEffciencyMode(final Context context)
    {
        try {
            return (context != null) ? getInstance(context).getInt("FuelEffciencyMode" + CarInfoManager.getUserSN(), 0) : getInstance(AppContextHolder.getMainContext()).getInt("FuelEffciencyMode" + CarInfoManager.getUserSN(), 0);
        }
        catch (Exception ex) {
            return 0;
        }
    }

    public static void setFuelEffciencyMode(Context context, final int mode)
    {
        FirebaseCrashlytics.getInstance().setCustomKey(DataSetItemMapper.newStringBuilder("FuelEffciencyMode").append(CarInfoManager.getUserSN()).toString(), mode);
        getEditor(context).putInt(DataSetItemMapper.newStringBuilder("FuelEffciencyMode").append(CarInfoManager.getUserSN()).toString(), mode).apply();
    }

    /**
     * Per-user formula number, 0 when nothing is stored or the read throws.
     */
    public static int getFuelEffciencyFormula(final Context context)
    {
        try {
            return (context != null) ? getInstance(context).getInt("FuelEffciencyFormula" + CarInfoManager.getUserSN(), 0) : getInstance(AppContextHolder.getMainContext()).getInt("FuelEffciencyFormula" + CarInfoManager.getUserSN(), 0);
        }
        catch (Exception ex) {
            return 0;
        }
    }

    public static void setFuelEffciencyFormula(Context context, final int formula)
    {
        FirebaseCrashlytics.getInstance().setCustomKey(DataSetItemMapper.newStringBuilder("FuelEffciencyFormula").append(CarInfoManager.getUserSN()).toString(), formula);
        getEditor(context).putInt(DataSetItemMapper.newStringBuilder("FuelEffciencyFormula").append(CarInfoManager.getUserSN()).toString(), formula).apply();
    }

    /**
     * Returns 1.0 when correction is switched off. When it is on, mode 0 returns the simple factor
     * and any other mode returns the oiling factor.
     */
    public static float getFuelCorrection(final Context context)
    {
        if (getFuelEffciency(context)) {
            int effciencyMode = getFuelEffciencyMode(context);
            if (effciencyMode == 0)
                return getSimpleFuelCorrection(context);
            else
                return getOilingCorrection(context);
        }
        else
            return 1.0F;
    }

    /**
     * Joins the items with commas, so ["3","11"] becomes "3,11". An empty list returns null, and
     * so does a null list, because its NullPointerException is caught.
     */
    public static String joinWithComma(ArrayList<String> arr)
    {
        try {
            if (!arr.isEmpty()) {
                String result = "";
                for (String str : arr)
                    result += str + ",";
                result = (result.length() == 0) ? result : result.substring(0, result.length() - 1);
                return result;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static void setLimitSpeed(Context context, int num)
    {
        FirebaseCrashlytics.getInstance().setCustomKey("LimitSpeed", num);
        getEditor(context).putInt("LimitSpeed", num).apply();
    }

    public static int getLimitSpeed(final Context context)
    {
        // Defaults to 120 when no limit has been stored.
        return getInstance(context).getInt("LimitSpeed", 120);
    }

    public static void setFloatingBtn(Context context, boolean floating)
    {
        FirebaseCrashlytics.getInstance().setCustomKey("FloatingBtn", floating);
        getEditor(context).putBoolean("FloatingBtn", floating).apply();
    }

    public static boolean getFloatingBtn(final Context context)
    {
        return getInstance(context).getBoolean("FloatingBtn", false);
    }

    public static void setErrorNum(Context context, int num)
    {
        FirebaseCrashlytics.getInstance().setCustomKey(DataSetItemMapper.newStringBuilder("DataErrorNum").append(CarInfoManager.getUserSN()).toString(), num);
        getEditor(context).putInt(DataSetItemMapper.newStringBuilder("DataErrorNum").append(CarInfoManager.getUserSN()).toString(), num).apply();
    }

    /**
     * Defaults to 1 for a null context or a missing per-user key.
     */
    public static int getErrorNum(final Context context)
    {
        if (context != null) {
            return getInstance(context).getInt(DataSetItemMapper.newStringBuilder("DataErrorNum").append(CarInfoManager.getUserSN()).toString(), 1);
        } else {
            return 1;
        }
    }

    public static void setDataFrameCheck(Context context, int num)
    {
        FirebaseCrashlytics.getInstance().setCustomKey(DataSetItemMapper.newStringBuilder("DataFrameCheck").append(CarInfoManager.getUserSN()).toString(), num);
        getEditor(context).putInt(DataSetItemMapper.newStringBuilder("DataFrameCheck").append(CarInfoManager.getUserSN()).toString(), num).apply();
    }

    /**
     * Defaults to 0 for a null context or a missing per-user key.
     */
    public static int getDataFrameCheck(final Context context)
    {
        if (context != null) {
            return getInstance(context).getInt(DataSetItemMapper.newStringBuilder("DataFrameCheck").append(CarInfoManager.getUserSN()).toString(), 0);
        } else {
            return 0;
        }
    }

    public static void setGpsAccuracySetting(Context context, int setting)
    {
        FirebaseCrashlytics.getInstance().setCustomKey(DataSetItemMapper.newStringBuilder("GpsAccuracy").append(CarInfoManager.getUserSN()).toString(), setting);
        getEditor(context).putInt(DataSetItemMapper.newStringBuilder("GpsAccuracy").append(CarInfoManager.getUserSN()).toString(), setting).apply();
    }

    /**
     * Defaults to 2 for a null context or a missing value; in getGpsAccuracy, setting 2 gives 150
     * metres.
     */
    public static int getGpsAccuracySetting(final Context context)
    {
        if (context != null) {
            return getInstance(context).getInt(DataSetItemMapper.newStringBuilder("GpsAccuracy").append(CarInfoManager.getUserSN()).toString(), 2);
        } else {
            return 2;
        }
    }

    // accuracy in meters, or converted to the user's distance unit when inUserUnit is set
    public static int getGpsAccuracy(final Context context, boolean inUserUnit)
    {
        // Setting 2 and any value not listed in the switch below keep this 150.
        int accuracy = 150;
        if (context != null) {
            // Maps the setting to metres: 0→50, 1→100, 3→200, 4→300, 5→400, 6→500.
            switch (getGpsAccuracySetting(context)) {
                case 0:
                    accuracy = 50;
                    break;
                case 1:
                    accuracy = 100;
                    break;
                case 3:
                    accuracy = 200;
                    break;
                case 4:
                    accuracy = 300;
                    break;
                case 5:
                    accuracy = 400;
                    break;
                case 6:
                    accuracy = 500;
                    break;
                default:
                    break;
            }
            // The metre value is converted to the user's distance unit by UnitConverter and
            // rounded to the nearest whole number.
            if (inUserUnit)
                return Math.round(UnitConverter.getMeterDistance(context, accuracy));
            return accuracy;
        }
        // A null context skips the stored setting and uses 150 metres, converted the same way when
        // requested.
        if (inUserUnit)
            return Math.round(UnitConverter.getMeterDistance(context, 150));
        return 150;
    }

    public static void setATDataNum(Context context, int num)
    {
        FirebaseCrashlytics.getInstance().setCustomKey(DataSetItemMapper.newStringBuilder("ATCommandDataNum").append(CarInfoManager.getUserSN()).toString(), num);
        getEditor(context).putInt(DataSetItemMapper.newStringBuilder("ATCommandDataNum").append(CarInfoManager.getUserSN()).toString(), num).apply();
    }

    /**
     * Defaults to 1 for a null context or a missing per-user key.
     */
    public static int getATDataNum(final Context context)
    {
        if (context != null) {
            return getInstance(context).getInt(DataSetItemMapper.newStringBuilder("ATCommandDataNum").append(CarInfoManager.getUserSN()).toString(), 1);
        } else {
            return 1;
        }
    }

    public static void setATProtocol(Context context, String protocol)
    {
        FirebaseCrashlytics.getInstance().setCustomKey(DataSetItemMapper.newStringBuilder("ATCommandProtocol").append(CarInfoManager.getUserSN()).toString(), protocol);
        getEditor(context).putString(DataSetItemMapper.newStringBuilder("ATCommandProtocol").append(CarInfoManager.getUserSN()).toString(), protocol).apply();
    }

    public static String getATProtocol(final Context context)
    {
        // Defaults to the command string "ATSP0" when nothing is stored for this user.
        return getInstance(context).getString(DataSetItemMapper.newStringBuilder("ATCommandProtocol").append(CarInfoManager.getUserSN()).toString(), "ATSP0");
    }

    public static void setATTimeout(Context context, String timeout)
    {
        FirebaseCrashlytics.getInstance().setCustomKey(DataSetItemMapper.newStringBuilder("ATCommandTimeout").append(CarInfoManager.getUserSN()).toString(), timeout);
        getEditor(context).putString(DataSetItemMapper.newStringBuilder("ATCommandTimeout").append(CarInfoManager.getUserSN()).toString(), timeout).apply();
    }

    public static String getATTimeout(final Context context)
    {
        // Defaults to the command string "ATST64" when nothing is stored for this user.
        return getInstance(context).getString(DataSetItemMapper.newStringBuilder("ATCommandTimeout").append(CarInfoManager.getUserSN()).toString(), "ATST64");
    }

    public static void setInputCurrency(Context context, String currency)
    {
        DataSetItemMapper.setCustomKeyAndPref("InputCurrency", currency, context, "InputCurrency", currency);
    }

    public static String getInputCurrency(final Context context)
    {
        return getInstance(context).getString("InputCurrency", "");
    }

    public static void setFlipMode(Context context, boolean carpres)
    {
        FirebaseCrashlytics.getInstance().setCustomKey("FlipMode", carpres);
        getEditor(context).putBoolean("FlipMode", carpres).apply();
    }

    public static boolean getFlipMode(final Context context)
    {
        return getInstance(context).getBoolean("FlipMode", false);
    }

    public static String getRecordingLocation(Context context){
        return "0";
    }

    public static void setRecordingLocation(Context context, final String faceTr) {
    }

    /**
     * Saves the effective price for the car's fuel type, so a default worked out by the getter
     * becomes a stored value that later reads return directly. It uses the same name groups as
     * getFuelPrice, with unknown or null types treated as gasoline.
     */
    public void initSaveFuelType(Context context) {
        String fuelType = CarInfoManager.getCarFuelType();
        fuelType = (fuelType == null) ? "휘발유" : fuelType;
        switch (fuelType) {
            // Putting default first in the gasoline group makes any unlisted fuel name save the
            // gasoline price.
            default:
            case "휘발유":
            case "Gasoline":
            case "Benzin":
            case "Gasolina":
            case "Essence":
            case "पेट्रोल":
            case "Benzina":
            case "ガソリン":
            case "Benzyna":
            case "Бензин":
            case "汽油":
                setGasoline(context, getGasoline(context));
                return;
            case "경유":
            case "Diesel":
            case "Diésel":
            case "डीज़ल":
            case "Gasolio":
            case "軽油":
            case "Дизель":
            case "煤油":
            case "轻油":
                setDiesel(context, getDiesel(context));
                return;
            case "Ethanol":
                setEthanol(context, getEthanol(context));
                return;
            case "Methanol":
                setMethanol(context, getMethanol(context));
                return;
            case "Methane":
                setMethane(context, getMethane(context));
                return;
            case "LPG":
            case "GPL":
            case "रसोई गैस":
                setLpg(context, getLpg(context));
                return;
        }
    }

    /**
     * Resolves to the application context, or to the main context's application context when
     * context is null, so editors always write to the same "Setting" file as getInstance reads.
     */
    public static SharedPreferences.Editor getEditor(Context context) {
        return getInstance((context == null) ? AppContextHolder.getMainContext().getApplicationContext() : context.getApplicationContext()).edit();
    }

    /**
     * Every getter here reads from the private "Setting" file through the application context. A
     * null context falls back to the main context, which must already be available.
     */
    public static SharedPreferences getInstance(Context context) {
        return (context == null ? AppContextHolder.getMainContext().getApplicationContext() : context.getApplicationContext())
                .getSharedPreferences("Setting", Context.MODE_PRIVATE);
    }

    /**
     * Each constant holds its key string in the public key field, which getKey also returns; the
     * string matches the constant's name.
     */
    public enum PrefKey {
        Monitoring("Monitoring"),
        LocPerm("LocPerm"),
        BtPerm("BtPerm"),
        MainMoveMode("MainMoveMode");

        public String getKey() {
            return key;
        }

        public final String key;
        PrefKey(String key) { this.key = key; }

    }

}
