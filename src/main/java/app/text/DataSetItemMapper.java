/*
 * Static helpers of two kinds: thin wrappers that join strings, start builders, run raw SQL, set
 * text or colour on views from resources and attach touch listeners; and a lookup table between
 * twenty numeric data ids and their setting names. settingNameForId, settingNameOrNull and
 * settingIdForName each spell out the same id-to-name pairs, so adding or renumbering an entry
 * needs the same change in all three, and rangeArray asks for 20 values to match. The two name
 * lookups differ only in how they treat an unknown id: one throws, the other returns text.
 */
package app.text;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.MessageCodes;
import app.monitor.DataConverter;
import app.prefs.AppSettings;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import gauge.DashboardGauge;
import gauge.HorizontalBarGauge;
import gauge.VerticalBarGauge;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Objects;
import app.touch.ButtonTouchListener2;

public final class DataSetItemMapper {

    /**
     * Resolves resId through the gauge's context and sets the resulting string on textView.
     */
    public static void setTextFromResourceFragment(VerticalBarGauge gauge, int resId, TextView textView) {
        textView.setText(gauge.getContext().getResources().getString(resId));
    }

    /**
     * Sets the crash-report key first, then writes the preference with apply, which updates the
     * in-memory preferences at once and saves to disk in the background.
     */
    public static void setCustomKeyAndPref(String crashKey, String crashValue, Context context, String prefKey, String prefValue) {
        FirebaseCrashlytics.getInstance().setCustomKey(crashKey, crashValue);
        AppSettings.getEditor(context).putString(prefKey, prefValue).apply();
    }

    /**
     * Creates a new DataConverter on each call and returns its tempDataCheck result for value.
     */
    public static boolean isTempDataValid(float value) {
        return new DataConverter().tempDataCheck(value);
    }

    /**
     * The comparison is case-sensitive, and str is the receiver of equals, so a null str throws
     * NullPointerException rather than returning false.
     */
    public static boolean resourceEquals(Context context, int resId, String str) {
        return str.equals(context.getResources().getString(resId));
    }

    /**
     * The int is written into the SQL text as decimal digits, for example "id = ", 5 and " LIMIT
     * 1" become "id = 5 LIMIT 1"; only args bind to ? placeholders.
     */
    public static Cursor rawQueryWithIndex(String str1, int value, String str2, SQLiteDatabase db, String[] args) {
        return db.rawQuery(str1 + value + str2, args);
    }

    public static String concatChar(String str, char ch) {
        return str + ch;
    }

    public static String concatInt(String str, int value) {
        return str + value;
    }

    public static String concatIntBetween(String str1, int value, String str2) {
        return str1 + value + str2;
    }

    /**
     * Concatenation runs left to right as strings, so ("a", 1, "b", 2) gives "a1b2" and the ints
     * are never added together.
     */
    public static String concatMixedInts(String str1, int i1, String str2, int i2) {
        return str1 + i1 + str2 + i2;
    }

    public static String concatLong(String str, long value) {
        return str + value;
    }

    public static String concatStrings(String str1, String str2) {
        return str1 + str2;
    }

    /**
     * Delegates to concatStrings, so both return the same result.
     */
    public static String concat(String str1, String str2) {
        return concatStrings(str1, str2);
    }

    public static String concatFourStrings(String str1, String str2, String str3, String str4) {
        return str1 + str2 + str3 + str4;
    }

    /**
     * StringBuffer is the synchronized counterpart of StringBuilder; otherwise this matches
     * newStringBuilder.
     */
    public static StringBuffer newStringBuffer(String str) {
        return new StringBuffer().append(str);
    }

    public static StringBuilder newStringBuilder(String str) {
        return new StringBuilder().append(str);
    }

    public static StringBuilder buildMixedStringBuilder(String str1, int i1, String str2, int i2, String str3) {
        return new StringBuilder().append(str1).append(i1).append(str2).append(i2).append(str3);
    }

    public static StringBuilder newStringBuilderPair(String str1, String str2) {
        return new StringBuilder().append(str1).append(str2);
    }

    /**
     * Delegates to newStringBuilderPair.
     */
    public static StringBuilder concatToBuilder(String str1, String str2) {
        return newStringBuilderPair(str1, str2);
    }

    /**
     * The stored value is an ArrayList; the LinkedHashMap keeps keys in first-insertion order, and
     * replacing the list under an existing key keeps that key in its old position.
     */
    public static ArrayList putNewLinkedList(LinkedHashMap map, Object key) {
        ArrayList list = new ArrayList();
        map.put(key, list);
        return list;
    }

    /**
     * getColor with a theme resolves colours that refer to theme attributes against that theme,
     * and the result is a packed ARGB int.
     */
    public static void setTextColorFromResource(Context context, int resId, Resources.Theme theme, TextView textView) {
        textView.setTextColor(context.getResources().getColor(resId, theme));
    }

    public static void setTextColor(Context context, int resId, Resources.Theme theme, TextView textView) {
        setTextColorFromResource(context, resId, theme, textView);
    }

    /**
     * Each call installs a new ButtonTouchListener2, replacing any earlier touch listener on the
     * layout.
     */
    public static void setTouchListenerLayout(RelativeLayout layout) {
        layout.setOnTouchListener(new ButtonTouchListener2());
    }

    public static void setTouchListenerView(TextView textView) {
        textView.setOnTouchListener(new ButtonTouchListener2());
    }

    public static void setTextFromStringHost(DashboardGauge gauge, int resId, TextView textView) {
        textView.setText(gauge.getContext().getString(resId));
    }

    public static void setTextFromResourceHost(HorizontalBarGauge gauge, int resId, TextView textView) {
        textView.setText(gauge.getContext().getResources().getString(resId));
    }

    /**
     * Maps ids 1 to 20 to their setting names; any other id, including 0 and negatives, reaches
     * throw null, which throws NullPointerException. Example: 14 returns "AvgCoolantTemp", and
     * settingIdForName on that name gives 14 back.
     */
    public static String settingNameForId(int i) {
        if (i == 1) {
            return "AvgDrivingDistance";
        }
        if (i == 2) {
            return "AvgDrivingTime";
        }
        if (i == 3) {
            return "LastDiagnosisState";
        }
        if (i == 4) {
            return "DISABLE";
        }
        if (i == 5) {
            return "AvgEventCount";
        }
        if (i == 6) {
            return "TotalDrivingTime";
        }
        if (i == 7) {
            return "AvgFuelCutTime";
        }
        if (i == 8) {
            return "AvgIdlingTime";
        }
        if (i == 9) {
            return "AvgFuelEconomy";
        }
        if (i == 10) {
            return "AvgFuelUse";
        }
        if (i == 11) {
            return "AvgSafeScore";
        }
        if (i == 12) {
            return "AvgEcoScore";
        }
        if (i == 13) {
            return "AvgBatteryVoltage";
        }
        if (i == 14) {
            return "AvgCoolantTemp";
        }
        if (i == 15) {
            return "AvgEngineOilTemp";
        }
        if (i == 16) {
            return "AvgDpfTemp";
        }
        if (i == 17) {
            return "AvgAmbientTemp";
        }
        if (i == 18) {
            return "AvgIntakeAirTemp";
        }
        if (i == 19) {
            return "AvgEGT1";
        }
        if (i == 20) {
            return "AvgEGT2";
        }
        throw null;
    }

    /**
     * Uses the same pairs as settingNameForId, but an unknown id such as 21 returns the
     * four-letter string "null", not a null reference, so a null check on the result does not
     * detect an unknown id.
     */
    public static String settingNameOrNull(int i) {
        switch (i) {
            case 1:  return "AvgDrivingDistance";
            case 2:  return "AvgDrivingTime";
            case 3:  return "LastDiagnosisState";
            case 4:  return "DISABLE";
            case 5:  return "AvgEventCount";
            case 6:  return "TotalDrivingTime";
            case 7:  return "AvgFuelCutTime";
            case 8:  return "AvgIdlingTime";
            case 9:  return "AvgFuelEconomy";
            case 10: return "AvgFuelUse";
            case 11: return "AvgSafeScore";
            case 12: return "AvgEcoScore";
            case 13: return "AvgBatteryVoltage";
            case 14: return "AvgCoolantTemp";
            case 15: return "AvgEngineOilTemp";
            case 16: return "AvgDpfTemp";
            case 17: return "AvgAmbientTemp";
            case 18: return "AvgIntakeAirTemp";
            case 19: return "AvgEGT1";
            case 20: return "AvgEGT2";
            default: return "null";
        }
    }

    /**
     * The inverse of settingNameForId: it compares case-sensitively in table order and returns the
     * first match. A null name throws NullPointerException with the message "Name is null", and an
     * unmatched name throws IllegalArgumentException whose message ends with that name. Example:
     * "AvgEGT2" returns 20, while "avgegt2" throws.
     */
    public static int settingIdForName(String str) {
        Objects.requireNonNull(str, "Name is null");
        if (str.equals("AvgDrivingDistance")) {
            return 1;
        }
        if (str.equals("AvgDrivingTime")) {
            return 2;
        }
        if (str.equals("LastDiagnosisState")) {
            return 3;
        }
        if (str.equals("DISABLE")) {
            return 4;
        }
        if (str.equals("AvgEventCount")) {
            return 5;
        }
        if (str.equals("TotalDrivingTime")) {
            return 6;
        }
        if (str.equals("AvgFuelCutTime")) {
            return 7;
        }
        if (str.equals("AvgIdlingTime")) {
            return 8;
        }
        if (str.equals("AvgFuelEconomy")) {
            return 9;
        }
        if (str.equals("AvgFuelUse")) {
            return 10;
        }
        if (str.equals("AvgSafeScore")) {
            return 11;
        }
        if (str.equals("AvgEcoScore")) {
            return 12;
        }
        if (str.equals("AvgBatteryVoltage")) {
            return 13;
        }
        if (str.equals("AvgCoolantTemp")) {
            return 14;
        }
        if (str.equals("AvgEngineOilTemp")) {
            return 15;
        }
        if (str.equals("AvgDpfTemp")) {
            return 16;
        }
        if (str.equals("AvgAmbientTemp")) {
            return 17;
        }
        if (str.equals("AvgIntakeAirTemp")) {
            return 18;
        }
        if (str.equals("AvgEGT1")) {
            return 19;
        }
        if (str.equals("AvgEGT2")) {
            return 20;
        }
        throw new IllegalArgumentException("No enum constant nortatia.obdproject.Setting.EditMain.MainDataSet.MainDataSetItems.".concat(str));
    }

    /**
     * Asks MessageCodes.values for 20 entries, the same count as the ids the lookups above handle.
     */
    public static int[] rangeArray() {
        return MessageCodes.values(20);
    }

    /**
     * The data ids 1 to 20, the same as rangeArray.
     */
    public static int[] allIds() {
        return rangeArray();
    }

    /**
     * Multiplies before dividing, and int division truncates toward zero, so (7, 3, 2, 1) gives 21
     * / 2 + 1 = 11. A large value * multiplier can overflow before the division, and a divisor of
     * 0 throws ArithmeticException.
     */
    public static int scaleAndOffset(int value, int multiplier, int divisor, int offset) {
        return (value * multiplier) / divisor + offset;
    }
}
