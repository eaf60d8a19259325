/*
 * Keeps the app's settings in one private SharedPreferences file named "Setting" and exposes them
 * as static getters and setters: language and currency, per-fuel prices, chart legends,
 * fuel-efficiency corrections, main-menu order, OBD adapter options, ad flags and profile values.
 * Every read goes through getInstance. Most writes first mirror the value into a CrashLogger
 * custom key and then store it with getEditor and apply(). Many keys end in the car session id,
 * the user serial or the car VIN, so those must be set before the calls to reach the right entry.
 * Fuel-price lookups send the car's fuel-type name through a switch to one per-fuel getter. The
 * main-menu order is built from FeatureType values and extended once per stored flag.
 */
package nortatia.obdproject.DataManager.SharedPref;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.StatFs;
import android.text.TextUtils;

import carinfo.CarInfoFragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yandex.mobile.ads.impl.A1_2;

import common.AppContext;
import common.AppFlags;
import common.CustomPidManager;
import common.UserRepository;

import crash.CrashLogger;

import valdarix.ValdaRix;

import dataset.MainDataItem;

import feature.FeatureType;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import language.LanguageManager;

import log.Logger;

import nortatia.obdproject.MOBD_Data.Extended_DB.Parameter.Parameter;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;
import nortatia.obdproject.Splash.SplashActivity;

import replay.ReplayDataType;

import session.CarSession;

import unit.UnitUtils;

import util.AppUtils;

import vehicle.DownloadVehicle;

import voltage.VoltageManager;

public class SettingShared {

    /**
     * Default returned by getATTimeout when the current car session id has no stored timeout.
     */
    public static final String defaultATTimeout = "ATST32";
    /**
     * Each permission kind carries a string key equal to its constant name. The key is a separate
     * literal, so renaming a constant leaves getKey's result unchanged.
     */
    public enum PermissionType {
        Monitoring("Monitoring"),
        LocPerm("LocPerm"),
        BtPerm("BtPerm"),
        Notification("Notification"),
        Battery("Battery"),
        Overlay("Overlay"),
        MainMoveMode("MainMoveMode"),
        MOBDData("MOBDData")
        ;

        private final String key;

        PermissionType(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }
    /**
     * Every accessor opens the store here. A null context is replaced by the application context
     * of AppContext's main context, and the application context is taken in every case, so callers
     * passing an Activity, a Service or null all reach the same "Setting" file.
     */
    public static SharedPreferences getInstance(Context context) {
        if (context == null) {
            context = AppContext.getMainContext().getApplicationContext();
        }
        return context.getApplicationContext().getSharedPreferences("Setting", Context.MODE_PRIVATE);
    }
    /**
     * Returns a new editor on each call. The setters below chain one put with apply(), which
     * updates the in-memory values at once and writes to disk in the background, so a getter
     * called right after a setter already sees the new value.
     */
    public static SharedPreferences.Editor getEditor(Context context) {
        if (context == null) {
            context = AppContext.getMainContext().getApplicationContext();
        }
        return getInstance(context.getApplicationContext()).edit();
    }
    /**
     * Appends "element," for each entry and then cuts the last character. Example:
     * ["12","CUSTOM/3"] builds "12,CUSTOM/3," and returns "12,CUSTOM/3". An empty list returns
     * null, not "". A null list throws inside the try, is logged, and also returns null, so
     * callers must read null as "no entries".
     */
    public static String joinWithComma(ArrayList<String> list) {
        try {
            if (!list.isEmpty()) {
                String value = "";
                for (String element : list) {
                    value = value + element + ",";
                }
                return value.length() != 0 ? value.substring(0, value.length() - 1) : value;
            }
        }
        catch (Exception e){
            Logger.e(e.toString());
        }
        return null;
    }
    /**
     * When the static MainActivity.language is still null, it is seeded with the device locale's
     * language, and that value becomes the default for the stored "Language" key. Once the field
     * is set, it supplies the default no matter what the locale is later.
     */
    public static String getLanguage(Context context){
        if(MainActivity.language == null){
            MainActivity.language = Locale.getDefault().getLanguage();
        }
        return getInstance(context).getString("Language", MainActivity.language);
    }
    public static void setLanguage(Context context, String val) { A1_2.o(context, "Language", val, "Language", val); }
    /**
     * Counters are per-key ints defaulting to 0. A null context returns 0 without reading the
     * store.
     */
    public static int getCount(Context p_context, String p_key){
        return p_context != null ? getInstance(p_context).getInt(p_key, 0) : 0;
    }
    /**
     * Reads, adds one and writes back: a stored 4 becomes 5, which is set as a crash key and
     * saved. With a null context getCount returns 0, so the write, made through getEditor's
     * fallback context, stores 1.
     */
    public static void addCount(Context p_context, String p_key){
        int la_count = getCount(p_context, p_key) + 1;

        CrashLogger.setCustomKey(p_key, la_count);
        getEditor(p_context).putInt(p_key, la_count).apply();
    }
    /**
     * Returns checkInfocarObd's result unchanged.
     */
    public static boolean isObdInfocar(){
        return checkInfocarObd();
    }
    /**
     * True when the stored OBD adapter name contains "infocar" in any letter case, or when
     * AppUtils.isBilling() is true. Any exception while reading the name, for example from a
     * missing main context, is swallowed and gives false.
     */
    public static boolean checkInfocarObd(){
        boolean _return = false;
        try {
            String lsBtName = new SharedInfocar().getOBDName(AppContext.getMainContext());
            if ((lsBtName != null && lsBtName.toLowerCase().contains("infocar")) || AppUtils.isBilling())
                _return = true;
        }
        catch (Exception e){ }

        return _return;
    }
    /**
     * With a cached language, the result is true for Korean together with one currency symbol, or
     * for a second currency symbol in any language; both symbols are compared with
     * UnitUtils.getCurrencyUnit. With no cached language, the stored language is read and cached,
     * and only the language is checked, so currency plays no part on that call. Exceptions give
     * false.
     */
    public static boolean isKoreanUnit(Context context){
        try {
            if (MainActivity.language != null){
                return (MainActivity.language.equals("ko") && UnitUtils.getCurrencyUnit(context).equals("₩")) || UnitUtils.getCurrencyUnit(context).equals("원");
            }
            else {
                MainActivity.language = getLanguage(context);
                return MainActivity.language.equals("ko");
            }
        }
        catch (Exception e){ }
        return false;
    }
    /**
     * Compares the cached MainActivity.language with LanguageManager's Korean code. If the field
     * is null, the stored language is read and cached first. A null context is passed straight to
     * getLanguage, where getInstance replaces it. Exceptions give false.
     */
    public static boolean isKorean(Context context){
        try {
            if (MainActivity.language != null){
                return MainActivity.language.equals(LanguageManager.Language.korean.languageCode);
            }
            else {
                MainActivity.language = getLanguage(context);
                return MainActivity.language.equals(LanguageManager.Language.korean.languageCode);
            }
        }
        catch (Exception e){ }
        return false;
    }
    /**
     * Works like isKorean with the Japanese code, except that a null context is swapped for the
     * main context here before getLanguage is called.
     */
    public static boolean isJapanese(Context context){
        try {
            if (MainActivity.language != null){
                return MainActivity.language.equals(LanguageManager.Language.japanese.languageCode);
            }
            else {
                if(context == null){
                    context = AppContext.getMainContext();
                }
                MainActivity.language = getLanguage(context);
                return MainActivity.language.equals(LanguageManager.Language.japanese.languageCode);
            }
        }
        catch (Exception e){}
        return false;
    }
    /**
     * Currency is stored as a code string. When nothing is stored, Korean users default to "2" and
     * all others to "0". isWon tests for "2" and isCustomCurrency for "1".
     */
    public static String getCurrency(Context context){
        return getInstance(context).getString("Currency", isKorean(context) ? "2" : "0");
    }
    public static void setCurrency(Context context, String value){ A1_2.o(context, "Currency", value, "Currency", value); }
    public static boolean isWon(Context context){ return getCurrency(context).equals("2"); }
    public static boolean isCustomCurrency(Context context){ return getCurrency(context).equals("1"); }
    public static String  getInputCurrency(Context context) { return getInstance(context).getString("InputCurrency", ""); }
    public static void setInputCurrency(Context context, String val) { A1_2.o(context, "InputCurrency", val, "InputCurrency", val); }
    /**
     * Like getCurrency, the default depends on isKorean: "0" for Korean users and "2" otherwise.
     */
    public static String  getGasMileage(Context context) { return getInstance(context).getString("GasMileage", isKorean(context) ?"0" : "2"); }
    public static void setGasMileage(Context context, String val) { A1_2.o(context, "GasMileage", val, "GasMileage", val); }
    /**
     * Shared price string with no setter in this class. When it holds a value, each per-fuel
     * getter below uses it only as the default for its own key, so a stored per-fuel price still
     * wins over it.
     */
    public static String getOilPrice(Context context) { return getInstance(context).getString("OilPrice", null); }
    /**
     * Resolves a gasoline price in this order. A stored "Gasoline" value wins. Otherwise the
     * default is OilPrice when present; else a fixed figure when the context is null and the main
     * context is not Korean; else AppFlags.GasolineCost. The other per-fuel getters repeat this
     * structure with their own key, figures and AppFlags constant.
     */
    public static String getGasoline(Context context){
        try {
            if (getOilPrice(context) != null) {
                return getInstance(context).getString("Gasoline", getOilPrice(context));
            }
            // The fixed figure is chosen by comparing the locale's display language with "ko".
            // This branch is reached only with a null context.
            if (context == null && !isKorean(AppContext.getMainContext())) {
                if (Locale.getDefault().getDisplayLanguage().equals("ko"))
                    return getInstance(AppContext.getMainContext()).getString("Gasoline", "1776");
                else
                    return getInstance(AppContext.getMainContext()).getString("Gasoline", "1.34");
            } else {
                // Reached with a non-null context, or with a null context when isKorean holds.
                // getInstance maps a null context to the main context, so the read still works.
                return getInstance(context).getString("Gasoline", AppFlags.GasolineCost);
            }
        }
        catch (Exception e){
            // On any exception the whole lookup is repeated once against the main context. Because
            // the context is replaced, the null-context branch below runs only when AppContext
            // itself yields null.
            try {
                context = AppContext.getMainContext();
                if (getOilPrice(context) != null) {
                    return getInstance(context).getString("Gasoline", getOilPrice(context));
                }
                if (context == null && !isKorean(AppContext.getMainContext())) {
                    if (Locale.getDefault().getDisplayLanguage().equals("ko"))
                        return getInstance(AppContext.getMainContext()).getString("Gasoline", "1776");
                    else
                        return getInstance(AppContext.getMainContext()).getString("Gasoline", "1.34");
                } else {
                    return getInstance(context).getString("Gasoline", AppFlags.GasolineCost);
                }
            }
            catch (Exception ex){
                CrashLogger.recordException(ex);
                // Storing "0" makes the failure last: later reads find "0" under "Gasoline" and no
                // longer consult OilPrice or the fixed defaults until a new price is set.
                setGasoline(context, "0");
                return "0";
            }
        }
    }
    public static void setGasoline(Context context, String val) { A1_2.o(context, "Gasoline", val, "Gasoline", val); }
    /**
     * Same order as getGasoline under the key "Electric": stored value, then OilPrice, then the
     * fixed "225" or "0.17" for a null context outside Korean, then AppFlags.ElectricCost. A
     * second failure stores and returns "0".
     */
    public static String getElectric(Context context) {
        try {
            if (getOilPrice(context) != null) {
                return getInstance(context).getString("Electric", getOilPrice(context));
            }
            if (context == null && !isKorean(AppContext.getMainContext())) {
                if (Locale.getDefault().getDisplayLanguage().equals("ko"))
                    return getInstance(AppContext.getMainContext()).getString("Electric", "225");
                else
                    return getInstance(AppContext.getMainContext()).getString("Electric", "0.17");
            } else {
                return getInstance(context).getString("Electric", AppFlags.ElectricCost);
            }
        }
        catch (Exception e){
            try{
                // Retry against the main context; if it throws again, "0" is stored under
                // "Electric" and returned.
                context = AppContext.getMainContext();
                if (getOilPrice(context) != null) {
                    return getInstance(context).getString("Electric", getOilPrice(context));
                }
                if (context == null && !isKorean(AppContext.getMainContext())) {
                    if (Locale.getDefault().getDisplayLanguage().equals("ko"))
                        return getInstance(AppContext.getMainContext()).getString("Electric", "225");
                    else
                        return getInstance(AppContext.getMainContext()).getString("Electric", "0.17");
                } else {
                    return getInstance(context).getString("Electric", AppFlags.ElectricCost);
                }
            }
            catch (Exception ex) {
                CrashLogger.recordException(ex);
                setElectric(context, "0");
                return "0";
            }
        }
    }
    public static void setElectric(Context context, String val) { A1_2.o(context, "Electric", val, "Electric", val); }
    /**
     * Same resolution under "Methanol", with fixed figures "909" or "0.75" and
     * AppFlags.MethanolCost as the last default. A double failure stores "0" under "Methanol".
     */
    public static String getMethanol(Context context) {
        try {
            if (getOilPrice(context) != null) {
                return getInstance(context).getString("Methanol", getOilPrice(context));
            }
            if (context == null && !isKorean(AppContext.getMainContext())) {
                if (Locale.getDefault().getDisplayLanguage().equals("ko"))
                    return getInstance(AppContext.getMainContext()).getString("Methanol", "909");
                else
                    return getInstance(AppContext.getMainContext()).getString("Methanol", "0.75");
            } else {
                return getInstance(context).getString("Methanol", AppFlags.MethanolCost);
            }
        }
        catch (Exception e){
            try {
                context = AppContext.getMainContext();
                if (getOilPrice(context) != null) {
                    return getInstance(context).getString("Methanol", getOilPrice(context));
                }
                if (context == null && !isKorean(AppContext.getMainContext())) {
                    if (Locale.getDefault().getDisplayLanguage().equals("ko"))
                        return getInstance(AppContext.getMainContext()).getString("Methanol", "909");
                    else
                        return getInstance(AppContext.getMainContext()).getString("Methanol", "0.75");
                } else {
                    return getInstance(context).getString("Methanol", AppFlags.MethanolCost);
                }
            }
            catch (Exception ex){
                CrashLogger.recordException(ex);
                setMethanol(context, "0");
                return "0";
            }
        }
    }
    public static void setMethanol(Context context, String val) { A1_2.o(context, "Methanol", val, "Methanol", val); }
    /**
     * Same resolution under "Ethanol", with fixed figures "1098" or "0.83" and
     * AppFlags.EthanolCost as the last default. A double failure stores "0".
     */
    public static String getEthanol(Context context) {
        try {
            if (getOilPrice(context) != null) {
                return getInstance(context).getString("Ethanol", getOilPrice(context));
            }
            if (context == null && !isKorean(AppContext.getMainContext())) {
                if (Locale.getDefault().getDisplayLanguage().equals("ko"))
                    return getInstance(AppContext.getMainContext()).getString("Ethanol", "1098");
                else
                    return getInstance(AppContext.getMainContext()).getString("Ethanol", "0.83");
            } else {
                return getInstance(context).getString("Ethanol", AppFlags.EthanolCost);
            }
        }
        catch (Exception e) {
            try{
                context = AppContext.getMainContext();
                if (getOilPrice(context) != null) {
                    return getInstance(context).getString("Ethanol", getOilPrice(context));
                }
                if (context == null && !isKorean(AppContext.getMainContext())) {
                    if (Locale.getDefault().getDisplayLanguage().equals("ko"))
                        return getInstance(AppContext.getMainContext()).getString("Ethanol", "1098");
                    else
                        return getInstance(AppContext.getMainContext()).getString("Ethanol", "0.83");
                } else {
                    return getInstance(context).getString("Ethanol", AppFlags.EthanolCost);
                }
            }
            catch (Exception ex){
                CrashLogger.recordException(ex);
                setEthanol(context, "0");
                return "0";
            }
        }
    }
    public static void setEthanol(Context context, String val) { A1_2.o(context, "Ethanol", val, "Ethanol", val); }
    /**
     * Same resolution under "Methane", with fixed figures "1083" or "0.89" and
     * AppFlags.MethaneCost. A double failure stores "0" under "Methane".
     */
    public static String getMethane(Context context) {
        try {
            if (getOilPrice(context) != null) {
                return getInstance(context).getString("Methane", getOilPrice(context));
            }
            if (context == null && !isKorean(AppContext.getMainContext())) {
                if (Locale.getDefault().getDisplayLanguage().equals("ko"))
                    return getInstance(AppContext.getMainContext()).getString("Methane", "1083");
                else
                    return getInstance(AppContext.getMainContext()).getString("Methane", "0.89");
            } else {
                return getInstance(context).getString("Methane", AppFlags.MethaneCost);
            }
        }
        catch (Exception e){
            try{
                context = AppContext.getMainContext();
                if (getOilPrice(context) != null) {
                    return getInstance(context).getString("Methane", getOilPrice(context));
                }
                if (context == null && !isKorean(AppContext.getMainContext())) {
                    if (Locale.getDefault().getDisplayLanguage().equals("ko"))
                        return getInstance(AppContext.getMainContext()).getString("Methane", "1083");
                    else
                        return getInstance(AppContext.getMainContext()).getString("Methane", "0.89");
                }
                else {
                    return getInstance(context).getString("Methane", AppFlags.MethaneCost);
                }
            }
            catch (Exception ex){
                CrashLogger.recordException(ex);
                setMethane(context, "0");
                return "0";
            }

        }
    }
    public static void setMethane(Context context, String val) { A1_2.o(context, "Methane", val, "Methane", val); }
    /**
     * Same resolution under "Hydrogen", with fixed figures "9000" or "14.5" and
     * AppFlags.HydrogenCost. A double failure stores "0".
     */
    public static String getHydrogen(Context context) {
        try {
            if (getOilPrice(context) != null) {
                return getInstance(context).getString("Hydrogen", getOilPrice(context));
            }
            if (context == null && !isKorean(AppContext.getMainContext())) {
                if (Locale.getDefault().getDisplayLanguage().equals("ko"))
                    return getInstance(AppContext.getMainContext()).getString("Hydrogen", "9000");
                else
                    return getInstance(AppContext.getMainContext()).getString("Hydrogen", "14.5");
            } else {
                return getInstance(context).getString("Hydrogen", AppFlags.HydrogenCost);
            }
        }
        catch (Exception e){
            try{
                context = AppContext.getMainContext();
                if (getOilPrice(context) != null) {
                    return getInstance(context).getString("Hydrogen", getOilPrice(context));
                }
                if (context == null && !isKorean(AppContext.getMainContext())) {
                    if (Locale.getDefault().getDisplayLanguage().equals("ko"))
                        return getInstance(AppContext.getMainContext()).getString("Hydrogen", "9000");
                    else
                        return getInstance(AppContext.getMainContext()).getString("Hydrogen", "14.5");
                }
                else {
                    return getInstance(context).getString("Hydrogen", AppFlags.HydrogenCost);
                }
            }
            catch (Exception ex){
                CrashLogger.recordException(ex);
                setHydrogen(context, "0");
                return "0";
            }

        }
    }
    public static void setHydrogen(Context context, String val) { A1_2.o(context, "Hydrogen", val, "Hydrogen", val); }
    /**
     * Same resolution under "Diesel", with fixed figures "1676" or "1.27" and AppFlags.DieselCost.
     * A double failure stores "0" under "Diesel".
     */
    public static String getDiesel(Context context) {
        try {
            if (getOilPrice(context) != null) {
                return getInstance(context).getString("Diesel", getOilPrice(context));
            }
            if (context == null && !isKorean(AppContext.getMainContext())) {
                if (Locale.getDefault().getDisplayLanguage().equals("ko"))
                    return getInstance(AppContext.getMainContext()).getString("Diesel", "1676");
                else
                    return getInstance(AppContext.getMainContext()).getString("Diesel", "1.27");
            } else {
                return getInstance(context).getString("Diesel", AppFlags.DieselCost);
            }
        }
        catch (Exception e){
            try{
                context = AppContext.getMainContext();
                if (getOilPrice(context) != null) {
                    return getInstance(context).getString("Diesel", getOilPrice(context));
                }
                if (context == null && !isKorean(AppContext.getMainContext())) {
                    if (Locale.getDefault().getDisplayLanguage().equals("ko"))
                        return getInstance(AppContext.getMainContext()).getString("Diesel", "1676");
                    else
                        return getInstance(AppContext.getMainContext()).getString("Diesel", "1.27");
                }
                else {
                    return getInstance(context).getString("Diesel", AppFlags.DieselCost);
                }
            }
            catch (Exception ex){
                CrashLogger.recordException(ex);
                setDiesel(context, "0");
                return "0";
            }

        }
    }
    public static void setDiesel(Context context, String val) { A1_2.o(context, "Diesel", val, "Diesel", val); }
    /**
     * Same resolution under "Lpg", with fixed figures "895" or "0.68" and AppFlags.LPGCost. A
     * double failure stores "0".
     */
    public static String getLpg(Context context) {
        try {
            if (getOilPrice(context) != null) {
                return getInstance(context).getString("Lpg", getOilPrice(context));
            }
            if (context == null && !isKorean(AppContext.getMainContext())) {
                if (Locale.getDefault().getDisplayLanguage().equals("ko"))
                    return getInstance(AppContext.getMainContext()).getString("Lpg", "895");
                else
                    return getInstance(AppContext.getMainContext()).getString("Lpg", "0.68");
            } else {
                return getInstance(context).getString("Lpg", AppFlags.LPGCost);
            }
        }
        catch (Exception e){
            try{
                context = AppContext.getMainContext();
                if (getOilPrice(context) != null) {
                    return getInstance(context).getString("Lpg", getOilPrice(context));
                }
                if (context == null && !isKorean(AppContext.getMainContext())) {
                    if (Locale.getDefault().getDisplayLanguage().equals("ko"))
                        return getInstance(AppContext.getMainContext()).getString("Lpg", "895");
                    else
                        return getInstance(AppContext.getMainContext()).getString("Lpg", "0.68");
                }
                else {
                    return getInstance(context).getString("Lpg", AppFlags.LPGCost);
                }
            }
            catch (Exception ex) {
                CrashLogger.recordException(ex);
                setLpg(context, "0");
                return "0";
            }
        }
    }
    public static void setLpg(Context context, String val) { A1_2.o(context, "Lpg", val, "Lpg", val); }
    /**
     * Same resolution under "PremiumGasoline", with fixed figures "2250" or "1.2" and
     * AppFlags.PremiumGasolineCost. A double failure stores "0".
     */
    public static String getPremiumGasoline(Context context) {
        try {
            if (getOilPrice(context) != null) {
                return getInstance(context).getString("PremiumGasoline", getOilPrice(context));
            }
            if (context == null && !isKorean(AppContext.getMainContext())) {
                if (Locale.getDefault().getDisplayLanguage().equals("ko"))
                    return getInstance(AppContext.getMainContext()).getString("PremiumGasoline", "2250");
                else
                    return getInstance(AppContext.getMainContext()).getString("PremiumGasoline", "1.2");
            } else {
                return getInstance(context).getString("PremiumGasoline", AppFlags.PremiumGasolineCost);
            }
        }
        catch (Exception e){
            try {
                context = AppContext.getMainContext();
                if (getOilPrice(context) != null) {
                    return getInstance(context).getString("PremiumGasoline", getOilPrice(context));
                }
                if (context == null && !isKorean(AppContext.getMainContext())) {
                    if (Locale.getDefault().getDisplayLanguage().equals("ko"))
                        return getInstance(AppContext.getMainContext()).getString("PremiumGasoline", "2250");
                    else
                        return getInstance(AppContext.getMainContext()).getString("PremiumGasoline", "1.2");
                } else {
                    return getInstance(context).getString("PremiumGasoline", AppFlags.PremiumGasolineCost);
                }
            }
            catch (Exception ex){
                CrashLogger.recordException(ex);
                setPremiumGasoline(context, "0");
                return "0";
            }
        }
    }
    public static void setPremiumGasoline(Context context, String val) { A1_2.o(context, "PremiumGasoline", val, "PremiumGasoline", val); }
    /**
     * Returns the current car's fuel price by letting the fuel-type name from UserRepository pick
     * one per-fuel getter. A failure while reading the fuel type is logged and treated as null.
     * Null is replaced by a fixed name that matches none of the cases, so it ends in the default
     * branch and returns the gasoline price.
     */
    public static String getFuelPrice(Context context){
        String fuelType = null;
        try {
            fuelType = UserRepository.getCarFuelType();
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        if (fuelType == null) {
            fuelType = "\ud718\ubc1c\uc720";
        }

        // A String switch matches with equals, so letter case and accents count: a name differing
        // from a listed one only in case matches nothing. Each case group lists the names of one
        // fuel. Any unlisted name, gasoline names among them, falls to getGasoline. The same
        // groups appear in getFuelPrice(Context, String) and initSaveFuelType, so a new name must
        // be added in all three.
        switch (fuelType){
            case "\u0627\u0644\u0645\u064a\u062b\u0627\u0646":
            case "\u092e\u0940\u0925\u0947\u0928":
            case "Metana":
            case "Metano":
            case "Methan":
            case "Methane":
            case "\u0e21\u0e35\u0e40\u0e17\u0e19":
            case "\u7532\u70f7":
            case "\uba54\ud0c4":
            case "\u0645\u062a\u0627":
            case "\u30e1\u30bf\u30f3":
            case "Metan":
            case "M\u00eatan":
            case "\u041c\u0435\u0442\u0430\u043d":
            case "\u043c\u0435\u0442\u0430\u043d":
                return getMethane(context);
            case "\u0921\u0940\u091c\u093c\u0932":
            case "\u0e14\u0e35\u0e40\u0e0b\u0e25":
            case "\u0627\u0644\u062f\u064a\u0632\u0644":
            case "D\u1ea7u":
            case "\u67f4\u6cb9":
            case "\u7164\u6cb9":
            case "\u8efd\u6cb9":
            case "\u8f7b\u6cb9":
            case "\uacbd\uc720":
            case "\u062f\u06cc\u0632\u0644":
            case "Dizel":
            case "\u0414\u0438\u0437\u0435\u043b\u044c":
            case "Gasolio":
            case "Diesel":
            case "Di\u00e9sel":
                return getDiesel(context);
            case "\u092c\u093f\u091c\u0932\u0940":
            case "\u00c9lectrique":
            case "El\u00e9ctrico":
            case "\u0415\u043b\u0435\u043a\u0442\u0440\u0438\u0447\u043d\u0438\u0439":
            case "\u0e44\u0e1f\u0e1f\u0e49\u0e32":
            case "Elektryczny":
            case "El\u00e9trico":
            case "\u7535\u7684":
            case "\u96fb\u7684":
            case "\uc804\uae30":
            case "\u0110i\u1ec7n":
            case "\u96fb\u6c17\u306e":
            case "Electric":
            case "\u0628\u0631\u0642\u06cc":
            case "Elektrik":
            case "Elektrisch":
            case "\u0643\u0647\u0631\u0628\u0627\u0626\u064a":
            case "Listrik":
            case "Elettrico":
                return getElectric(context);
            case "\u0627\u0644\u063a\u0627\u0632 \u0627\u0644\u0628\u062a\u0631\u0648\u0644\u064a \u0627\u0644\u0645\u0633\u0627\u0644":
            case "GPL":
            case "LPG":
            case "\u6db2\u5316\u77f3\u6cb9\u6c14":
            case "\u6db2\u5316\u77f3\u6cb9\u6c23":
            case "\u06af\u0627\u0632 \u0645\u0627\u06cc\u0639":
            case "\u0930\u0938\u094b\u0908 \u0917\u0948\u0938":
                return getLpg(context);
            // Premium gasoline and hydrogen each have exactly two accepted names; any other
            // spelling of them resolves to the gasoline price.
            case "Premium gasoline":
            case "\uace0\uae09 \ud718\ubc1c\uc720":
                return getPremiumGasoline(context);
            case "Metanol":
            case "\u0e40\u0e21\u0e17\u0e32\u0e19\u0e2d\u0e25":
            case "\u30e1\u30bf\u30ce\u30fc\u30eb":
            case "\u0627\u0644\u0645\u064a\u062b\u0627\u0646\u0648\u0644":
            case "\u041c\u0435\u0442\u0430\u043d\u043e\u043b":
            case "Metanolo":
            case "Methanol":
            case "\u7532\u9187":
            case "\uba54\ud0c4\uc62c":
            case "\u0645\u062a\u0627\u0646\u0648\u0644":
            case "M\u00e9thanol":
            case "\u092e\u0947\u0925\u0928\u0949\u0932":
            case "metanol":
            case "\u043c\u0435\u0442\u0430\u043d\u043e\u043b":
                return getMethanol(context);
            case "etanolo":
            case "etanol":
            case "\u30a8\u30bf\u30ce\u30fc\u30eb":
            case "\u0e40\u0e2d\u0e17\u0e32\u0e19\u0e2d\u0e25":
            case "\u0627\u062a\u0627\u0646\u0648\u0644":
            case "\u0907\u0925\u0947\u0928\u0949\u0932":
            case "\u4e59\u9187":
            case "\uc5d0\ud0c4\uc62c":
            case "Ethanol":
            case "\u042d\u0442\u0438\u043b\u043e\u0432\u044b\u0439 \u0441\u043f\u0438\u0440\u0442":
            case "\u0627\u0644\u0625\u064a\u062b\u0627\u0646\u0648\u0644":
            case "\u00c4thanol":
            case "\u00c9thanol":
            case "\u0435\u0442\u0430\u043d\u043e\u043b":
            case "Etanol":
                return getEthanol(context);
            case "Hydrogen":
            case "\uc218\uc18c":
                return getHydrogen(context);
            default:
                return getGasoline(context);
        }
    }
    /**
     * Same mapping as getFuelPrice(Context), but for a fuel name the caller passes in. Null gets
     * the same fixed fallback name and therefore the gasoline price.
     */
    public static String getFuelPrice(Context context, String lsFuelText){
        if (lsFuelText == null)
            lsFuelText = "\ud718\ubc1c\uc720";
        switch (lsFuelText){
            case "\u0627\u0644\u0645\u064a\u062b\u0627\u0646":
            case "\u092e\u0940\u0925\u0947\u0928":
            case "Metana":
            case "Metano":
            case "Methan":
            case "Methane":
            case "\u0e21\u0e35\u0e40\u0e17\u0e19":
            case "\u7532\u70f7":
            case "\uba54\ud0c4":
            case "\u0645\u062a\u0627":
            case "\u30e1\u30bf\u30f3":
            case "Metan":
            case "M\u00eatan":
            case "\u041c\u0435\u0442\u0430\u043d":
            case "\u043c\u0435\u0442\u0430\u043d":
                return getMethane(context);
            case "\u0921\u0940\u091c\u093c\u0932":
            case "\u0e14\u0e35\u0e40\u0e0b\u0e25":
            case "\u0627\u0644\u062f\u064a\u0632\u0644":
            case "D\u1ea7u":
            case "\u67f4\u6cb9":
            case "\u7164\u6cb9":
            case "\u8efd\u6cb9":
            case "\u8f7b\u6cb9":
            case "\uacbd\uc720":
            case "\u062f\u06cc\u0632\u0644":
            case "Dizel":
            case "\u0414\u0438\u0437\u0435\u043b\u044c":
            case "Gasolio":
            case "Diesel":
            case "Di\u00e9sel":
                return getDiesel(context);
            case "\u092c\u093f\u091c\u0932\u0940":
            case "\u00c9lectrique":
            case "El\u00e9ctrico":
            case "\u0415\u043b\u0435\u043a\u0442\u0440\u0438\u0447\u043d\u0438\u0439":
            case "\u0e44\u0e1f\u0e1f\u0e49\u0e32":
            case "Elektryczny":
            case "El\u00e9trico":
            case "\u7535\u7684":
            case "\u96fb\u7684":
            case "\uc804\uae30":
            case "\u0110i\u1ec7n":
            case "\u96fb\u6c17\u306e":
            case "Electric":
            case "\u0628\u0631\u0642\u06cc":
            case "Elektrik":
            case "Elektrisch":
            case "\u0643\u0647\u0631\u0628\u0627\u0626\u064a":
            case "Listrik":
            case "Elettrico":
                return getElectric(context);
            case "\u0627\u0644\u063a\u0627\u0632 \u0627\u0644\u0628\u062a\u0631\u0648\u0644\u064a \u0627\u0644\u0645\u0633\u0627\u0644":
            case "GPL":
            case "LPG":
            case "\u6db2\u5316\u77f3\u6cb9\u6c14":
            case "\u6db2\u5316\u77f3\u6cb9\u6c23":
            case "\u06af\u0627\u0632 \u0645\u0627\u06cc\u0639":
            case "\u0930\u0938\u094b\u0908 \u0917\u0948\u0938":
                return getLpg(context);
            case "Premium gasoline":
            case "\uace0\uae09 \ud718\ubc1c\uc720":
                return getPremiumGasoline(context);
            case "Metanol":
            case "\u0e40\u0e21\u0e17\u0e32\u0e19\u0e2d\u0e25":
            case "\u30e1\u30bf\u30ce\u30fc\u30eb":
            case "\u0627\u0644\u0645\u064a\u062b\u0627\u0646\u0648\u0644":
            case "\u041c\u0435\u0442\u0430\u043d\u043e\u043b":
            case "Metanolo":
            case "Methanol":
            case "\u7532\u9187":
            case "\uba54\ud0c4\uc62c":
            case "\u0645\u062a\u0627\u0646\u0648\u0644":
            case "M\u00e9thanol":
            case "\u092e\u0947\u0925\u0928\u0949\u0932":
            case "metanol":
            case "\u043c\u0435\u0442\u0430\u043d\u043e\u043b":
                return getMethanol(context);
            case "etanolo":
            case "etanol":
            case "\u30a8\u30bf\u30ce\u30fc\u30eb":
            case "\u0e40\u0e2d\u0e17\u0e32\u0e19\u0e2d\u0e25":
            case "\u0627\u062a\u0627\u0646\u0648\u0644":
            case "\u0907\u0925\u0947\u0928\u0949\u0932":
            case "\u4e59\u9187":
            case "\uc5d0\ud0c4\uc62c":
            case "Ethanol":
            case "\u042d\u0442\u0438\u043b\u043e\u0432\u044b\u0439 \u0441\u043f\u0438\u0440\u0442":
            case "\u0627\u0644\u0625\u064a\u062b\u0627\u0646\u0648\u0644":
            case "\u00c4thanol":
            case "\u00c9thanol":
            case "\u0435\u0442\u0430\u043d\u043e\u043b":
            case "Etanol":
                return getEthanol(context);
            case "Hydrogen":
            case "\uc218\uc18c":
                return getHydrogen(context);
            default:
                return getGasoline(context);
        }
    }
    /**
     * Writes back whatever price the matching getter resolves. A default taken from OilPrice, a
     * fixed figure or AppFlags thereby becomes a stored value for that fuel, and later changes to
     * those defaults no longer affect it. Unlike getFuelPrice, this is an instance method and does
     * not catch exceptions from UserRepository.getCarFuelType.
     */
    public void initSaveFuelType(Context context) {
        String fuelType = UserRepository.getCarFuelType();
        if (fuelType == null) {
            fuelType = "\ud718\ubc1c\uc720";
        }
        // Each fuel has the same names here as in getFuelPrice, in another order. The gasoline
        // names are listed explicitly but share the default branch, so they behave exactly like an
        // unknown name.
        switch (fuelType) {
            case "\uacbd\uc720":
            case "Diesel":
            case "Di\u00e9sel":
            case "\u0921\u0940\u091c\u093c\u0932":
            case "Gasolio":
            case "\u8efd\u6cb9":
            case "\u0414\u0438\u0437\u0435\u043b\u044c":
            case "\u7164\u6cb9":
            case "\u8f7b\u6cb9":
            case "\u0627\u0644\u062f\u064a\u0632\u0644":
            case "\u67f4\u6cb9":
            case "\u062f\u06cc\u0632\u0644":
            case "\u0e14\u0e35\u0e40\u0e0b\u0e25":
            case "Dizel":
            case "D\u1ea7u":
                setDiesel(context, getDiesel(context));
                break;
            case "LPG":
            case "GPL":
            case "\u0930\u0938\u094b\u0908 \u0917\u0948\u0938":
            case "\u0627\u0644\u063a\u0627\u0632 \u0627\u0644\u0628\u062a\u0631\u0648\u0644\u064a \u0627\u0644\u0645\u0633\u0627\u0644":
            case "\u6db2\u5316\u77f3\u6cb9\u6c14":
            case "\u6db2\u5316\u77f3\u6cb9\u6c23":
            case "\u06af\u0627\u0632 \u0645\u0627\u06cc\u0639":
                setLpg(context, getLpg(context));
                break;
            case "Ethanol":
            case "\u0627\u0644\u0625\u064a\u062b\u0627\u0646\u0648\u0644":
            case "\u4e59\u9187":
            case "\u00c9thanol":
            case "\u00c4thanol":
            case "\u0907\u0925\u0947\u0928\u0949\u0932":
            case "etanolo":
            case "\u30a8\u30bf\u30ce\u30fc\u30eb":
            case "\uc5d0\ud0c4\uc62c":
            case "\u0627\u062a\u0627\u0646\u0648\u0644":
            case "\u042d\u0442\u0438\u043b\u043e\u0432\u044b\u0439 \u0441\u043f\u0438\u0440\u0442":
            case "Etanol":
            case "\u0e40\u0e2d\u0e17\u0e32\u0e19\u0e2d\u0e25":
            case "etanol":
            case "\u0435\u0442\u0430\u043d\u043e\u043b":
                setEthanol(context, getEthanol(context));
                break;
            case "Methanol":
            case "\u0627\u0644\u0645\u064a\u062b\u0627\u0646\u0648\u0644":
            case "\u7532\u9187":
            case "M\u00e9thanol":
            case "\u092e\u0947\u0925\u0928\u0949\u0932":
            case "Metanol":
            case "Metanolo":
            case "\u30e1\u30bf\u30ce\u30fc\u30eb":
            case "\uba54\ud0c4\uc62c":
            case "\u0645\u062a\u0627\u0646\u0648\u0644":
            case "\u041c\u0435\u0442\u0430\u043d\u043e\u043b":
            case "metanol":
            case "\u0e40\u0e21\u0e17\u0e32\u0e19\u0e2d\u0e25":
            case "\u043c\u0435\u0442\u0430\u043d\u043e\u043b":
                setMethanol(context, getMethanol(context));
                break;
            case "\u0627\u0644\u0645\u064a\u062b\u0627\u0646":
            case "\u7532\u70f7":
            case "Methane":
            case "Methan":
            case "\u092e\u0940\u0925\u0947\u0928":
            case "Metana":
            case "Metano":
            case "\u30e1\u30bf\u30f3":
            case "\uba54\ud0c4":
            case "\u0645\u062a\u0627":
            case "Metan":
            case "\u041c\u0435\u0442\u0430\u043d":
            case "\u0e21\u0e35\u0e40\u0e17\u0e19":
            case "\u043c\u0435\u0442\u0430\u043d":
            case "M\u00eatan":
                setMethane(context, getMethane(context));
                break;
            case "Electric":
            case "\u0643\u0647\u0631\u0628\u0627\u0626\u064a":
            case "\u7535\u7684":
            case "\u96fb\u7684":
            case "\u00c9lectrique":
            case "Elektrisch":
            case "\u092c\u093f\u091c\u0932\u0940":
            case "Listrik":
            case "Elettrico":
            case "\u96fb\u6c17\u306e":
            case "\uc804\uae30":
            case "\u0628\u0631\u0642\u06cc":
            case "Elektryczny":
            case "El\u00e9trico":
            case "El\u00e9ctrico":
            case "\u0e44\u0e1f\u0e1f\u0e49\u0e32":
            case "Elektrik":
            case "\u0415\u043b\u0435\u043a\u0442\u0440\u0438\u0447\u043d\u0438\u0439":
            case "\u0110i\u1ec7n":
                setElectric(context, getElectric(context));
                break;
            case "Premium gasoline":
            case "\uace0\uae09 \ud718\ubc1c\uc720":
                setPremiumGasoline(context, getPremiumGasoline(context));
                break;
            case "Hydrogen":
            case "\uc218\uc18c":
                setHydrogen(context, getHydrogen(context));
                break;
            case "\ud718\ubc1c\uc720":
            case "Gasoline":
            case "Benzin":
            case "Gasolina":
            case "Essence":
            case "\u092a\u0947\u091f\u094d\u0930\u094b\u0932":
            case "Benzina":
            case "\u30ac\u30bd\u30ea\u30f3":
            case "Benzyna":
            case "\u0411\u0435\u043d\u0437\u0438\u043d":
            case "\u6c7d\u6cb9":
            case "\u0627\u0644\u0628\u0646\u0632\u064a\u0646":
            case "Bahan":
            case "bakar":
            case "\u06af\u0627\u0632\u0648\u0626\u06cc\u0644":
            case "gasolina":
            case "\u0e19\u0e49\u0e33\u0e21\u0e31\u0e19\u0e40\u0e1a\u0e19\u0e0b\u0e34\u0e19":
            case "X\u0103ng":
            default:
                setGasoline(context, getGasoline(context));
                break;
        }
    }
    /**
     * Per-car counter keyed by the session's car id. A null context returns 0 without reading. The
     * setter mirrors the value into a crash key of the same name.
     */
    public static int getDataFrameCheck(Context context){ return context != null ? getInstance(context).getInt("DataFrameCheck" + CarSession.getCarSID(), 0) : 0; }
    public static void setDataFrameCheck(Context context, int val) {
        CrashLogger.setCustomKey("DataFrameCheck" + CarSession.getCarSID(), val);
        getEditor(context).putInt("DataFrameCheck" + CarSession.getCarSID(), val).apply();
    }
    /**
     * Per-car value that defaults to 1, not 0, both when unset and when the context is null.
     */
    public static int getErrorNum(Context context){ return context != null ? getInstance(context).getInt("DataErrorNum" + CarSession.getCarSID(), 1) : 1; }
    public static void setErrorNum(Context context, int val) {
        CrashLogger.setCustomKey("DataErrorNum" + CarSession.getCarSID(), val);
        getEditor(context).putInt("DataErrorNum" + CarSession.getCarSID(), val).apply();
    }
    /**
     * HUD colours are stored as hex strings, defaulting to "#000000" for the background and
     * "#30fefe" for the text.
     */
    public static String getHudBackGroundColor(Context context) { return getInstance(context).getString("HudBackGroundColor", "#000000"); }
    public static void setHudBackGroundColor(Context context, String val) { A1_2.o(context, "HudBackGroundColor", val, "HudBackGroundColor", val); }
    public static String getHudTextColor(Context context) { return getInstance(context).getString("HudTextColor", "#30fefe"); }
    public static void setHudTextColor(Context context, String val){ A1_2.o(context, "HudTextColor", val, "HudTextColor", val); }
    /**
     * The default legend is the ordinals of Speed, Rpm, Aps, Tps and CoolantTemp joined by commas.
     * Reordering the ReplayDataType constants therefore changes this default and the meaning of
     * stored ordinals. A null context reads through the main context, and any failure returns the
     * default.
     */
    public static String getReplayLegend(Context context) {
        String _default = ReplayDataType.Speed.ordinal()+","+ ReplayDataType.Rpm.ordinal()+","+ ReplayDataType.Aps.ordinal()+","+ ReplayDataType.Tps.ordinal()+","+ ReplayDataType.CoolantTemp.ordinal();
        try {
            return context != null ? getInstance(context).getString("ReplayLegend", _default) : getInstance(AppContext.getMainContext()).getString("ReplayLegend", _default);
        }
        catch (Exception e){
            Logger.e(e.toString());
        }
        return _default;
    }
    public static void setReplayLegend(Context context, String val) { A1_2.o(context, "ReplayLegend", val, "ReplayLegend", val); }
    /**
     * Reads the same "ReplayLegend" key as getReplayLegend but parses it as a JSON array, so Gson
     * yields numbers as Double. With nothing stored it returns CarInfoFragment.defaultLegends
     * itself, so a caller that changes the result changes that shared list. Malformed JSON throws,
     * because nothing here catches it.
     */
    public static ArrayList<Object> getBizReplayLegend(Context context) {
        ArrayList<Object> _default = CarInfoFragment.defaultLegends;
        String value = getInstance(context).getString("ReplayLegend", null);
        if(value == null){
            return _default;
        }
        return new Gson().fromJson(value, new TypeToken<ArrayList<Object>>(){}.getType());
    }
    /**
     * Serializes the list with Gson and stores it under "ReplayLegend", replacing any comma string
     * there. getReplayLegend then returns this JSON text unparsed.
     */
    public static void setBizReplayLegend(Context context, ArrayList<Object> value) {
        String json = new Gson().toJson(value);
        CrashLogger.setCustomKey("ReplayLegend", json);
        getEditor(context).putString("ReplayLegend", json).apply();
    }
    /**
     * Builds ",id1,id2,..." with a leading comma from each Parameter's _id and passes it to a_2.f
     * only when non-empty, so an empty array stores "". The value is stored per car VIN, while the
     * crash key uses the prefix "SupportedLegend" instead of "SupportedSTDLegend".
     */
    public static void setSupportedSTDLegend(Context context, ArrayList<Parameter> valArray) {
        String value_string = "";
        for(Parameter pid:valArray){
            value_string = value_string+","+pid._id;
        }

        if (value_string.length() != 0)
            value_string = androidx.compose.ui.graphics.vector.a_2.f(1, 0, value_string);

        CrashLogger.setCustomKey("SupportedLegend" + UserRepository.getCarVIN() , value_string);
        getEditor(context).putString("SupportedSTDLegend" + UserRepository.getCarVIN() , value_string).apply();
    }
    /**
     * Default when nothing is stored for this VIN: every number from 0 to 647 inclusive, giving
     * 648 comma-separated entries with no trailing comma. Exceptions are logged and give null, so
     * callers must handle null.
     */
    public static String getSupportedSTDLegend(Context context) {
        try {
            String value = "";
            for (int i = 0; i <= 647; i++) {
                value += i + ",";
            }

            if (value.length() != 0)
                value = value.substring(0, value.length() - 1);

            return getInstance(context).getString("SupportedSTDLegend" + UserRepository.getCarVIN() , value);
        }
        catch (Exception e){
            Logger.e(e.toString());
        }

        return null;
    }
    /**
     * Per-car flag stored under "CommOpen" plus the car session id. The getter returns false for a
     * null context.
     */
    public static void setCommOpen(Context context, boolean value) {
        CrashLogger.setCustomKey("CommOpen" + CarSession.getCarSID(), value);
        getEditor(context).putBoolean("CommOpen" + CarSession.getCarSID(), value).apply();
    }
    public static boolean getCommOpen(Context context) {
        return context != null && getInstance(context).getBoolean("CommOpen" + CarSession.getCarSID(), false);
    }
    /**
     * The key is "ComplexCompareLegend/" plus the type; for example, type 3 reads
     * "ComplexCompareLegend/3". A stored "NONE" is returned as "", an empty legend. Any other
     * value, including the default "15,97" when unset, is returned as stored.
     */
    public static String getComplexCompareSTDLegend(Context context, int type) {
        String key = "ComplexCompareLegend";
        String value = getInstance(context).getString(key+"/"+type, "15,97");
        if (value != null && value.equals("NONE"))
            return "";

        return getInstance(context).getString(key+"/"+type, "15,97");
    }
    public static void setComplexCompareSTDLegend(Context context, String value, int type) {
        String key = "ComplexCompareLegend";
        CrashLogger.setCustomKey(key + "/" + type, value);
        getEditor(context).putString(key + "/" + type, value).apply();
    }
    /**
     * Returns null when no legend is stored for the type, whereas the setter stores a full default
     * list instead of null.
     */
    public static String getMonitoringSTDLegend(Context context, int type) {
        String key = "MonitoringSTD";
        return getInstance(context).getString(key+"/"+type, null);
    }
    /**
     * Returns null when unset. The setter stores whatever it receives, and putString with null
     * removes the key.
     */
    public static String getMonitoringValdaRixLegend(Context context, int type) {
        String key = "MonitoringValdaRix";
        return getInstance(context).getString(key+"/"+type, null);
    }
    /**
     * A null value is replaced by the list of every index from 0 to 647. The crash key is the bare
     * "MonitoringSTD" without the type suffix, so it shows only the last value written for any
     * type.
     */
    public static void setMonitoringSTDLegend(Context context, String value ,int type) {
        String _STD = "";
        for (int i = 0; i <= 647; i++) {
            _STD = _STD+i+",";
        }
        if (_STD.length() != 0)
            _STD = androidx.compose.ui.graphics.vector.a_2.f(1, 0, _STD);

        if (value == null)
            value = _STD;

        String key = "MonitoringSTD";
        CrashLogger.setCustomKey(key, value);
        getEditor(context).putString(key+"/"+type, value).apply();
    }
    /**
     * Unlike the preference key, the crash key has no type suffix, as in setMonitoringSTDLegend.
     */
    public static void setMonitoringValdaRixLegend(Context context, String value ,int type) {
        String key = "MonitoringValdaRix";
        CrashLogger.setCustomKey(key, value);
        getEditor(context).putString(key+"/"+type, value).apply();
    }
    /**
     * type is ignored: all types share the single key ComplexValdaRix, in this setter and in its
     * getter alike.
     */
    public static void setComplexCompareValdaRixLegend(Context context, String value ,int type) {
        String key = "ComplexValdaRix";
        A1_2.o(context, key, value, key, value);
    }
    public static String getComplexCompareValdaRixLegend(Context context, int type) {
        String key = "ComplexValdaRix";
        return getInstance(context).getString(key, null);
    }
    // Removes a hidden custom PID from the monitoring, multiple and complex legends.
    public static void hiddenCustomLegend(Context context, ValdaRix valdaRix, int type) {
        try {
            if (context == null) {
                context = AppContext.getMainContext();
            }
            if (valdaRix != null) {
                ArrayList<ValdaRix> hiddenArray = new CustomPidManager().getValdaRixHiddenArrayList(context);
                // Nothing changes unless the hidden list is non-empty. The given valdaRix is not
                // looked up in that list; only its id is removed from the legends.
                if (hiddenArray != null && !hiddenArray.isEmpty()) {
                    // The monitoring and complex legends are read with the user serial as their
                    // type. Reading the multiple legend can also run its legacy migration as a
                    // side effect.
                    String monitoringValue = getMonitoringValdaRixLegend(context, UserRepository.getUserSN());
                    ArrayList<String> monitoringArray = new ArrayList<>();
                    if (monitoringValue != null) {
                        monitoringArray = new ArrayList<>(Arrays.asList(monitoringValue.split(",")));
                    }
                    String complexValue = getComplexCompareValdaRixLegend(context, UserRepository.getUserSN());
                    ArrayList<String> complexArray = new ArrayList<>();
                    if (complexValue != null) {
                        complexArray = new ArrayList<>(Arrays.asList(complexValue.split(",")));
                    }
                    // The multiple legend is read under the caller's type but written back below
                    // under the user serial, so the two keys coincide only when type equals the
                    // user serial.
                    ArrayList<String> multipleArray = getMultipleSTDLegendWithCustom(context, type);
                    // All three legends are rewritten as soon as any one of them holds entries,
                    // including those that were empty.
                    if (!monitoringArray.isEmpty() || !complexArray.isEmpty()
                            || multipleArray != null && !multipleArray.isEmpty()) {
                        // The monitoring and complex legends hold bare ids such as "12", while the
                        // multiple legend holds the "CUSTOM/" form such as "CUSTOM/12".
                        // ArrayList.remove(Object) drops only the first equal entry, so a
                        // duplicated id leaves one copy behind.
                        String pidId = String.valueOf(valdaRix._id);
                        String valdaRixId = "CUSTOM/" + valdaRix._id;
                        try {
                            if (!monitoringArray.isEmpty()) {
                                monitoringArray.remove(pidId);
                            }
                            if (multipleArray != null && !multipleArray.isEmpty()) {
                                multipleArray.remove(valdaRixId);
                            }
                            if (!complexArray.isEmpty()) {
                                complexArray.remove(pidId);
                            }
                        }
                        catch (Exception e){
                            Logger.e(e.toString());
                        }
                        // A list emptied by the removal becomes null through joinWithComma.
                        // setMonitoringValdaRixLegend and setMultipleSTDLegendWithCustom then
                        // remove their keys rather than store an empty string.
                        setMonitoringValdaRixLegend(context, joinWithComma(monitoringArray), UserRepository.getUserSN());
                        setMultipleSTDLegendWithCustom(context, multipleArray, UserRepository.getUserSN());
                        setComplexCompareValdaRixLegend(context, joinWithComma(complexArray), UserRepository.getUserSN());
                    }
                }
            }
        }
        catch (Exception e){
            // A failure while loading or saving is logged; writes already applied before it stay
            // in place.
            Logger.e(e.toString());
        }
    }
    /**
     * Stores the list as a JSON array, for example ["15","97"]; a null or empty list stores null.
     * The crash key omits the type suffix. Exceptions are logged, not thrown.
     */
    public static void setMultipleSTDLegendWithCustom(Context context, ArrayList<String> list, int type){
        try {
            String key = "MultipleSTDLegendWithCustom";
            String value = null;
            if (list != null && !list.isEmpty()){
                value = new Gson().toJson(list);
            }

            CrashLogger.setCustomKey("MultipleSTDLegendWithCustom", value);
            getEditor(context).putString(key+"/"+type, value).apply();
        }
        catch (Exception e){
            Logger.e(e.toString());
        }
    }
    /**
     * Returns the JSON list stored for the type, or null when nothing usable is stored. When the
     * JSON key is empty or missing, a legacy comma-separated value under "MultipleCompareLegend/"
     * plus the type is converted instead.
     */
    public static ArrayList<String> getMultipleSTDLegendWithCustom(Context context, int type){
        try {
            String key = "MultipleSTDLegendWithCustom";
            String value = getInstance(context).getString(key+"/"+type, null);
            if (value == null || value.equals("")) {
                // Migrates the legacy comma separated legend into the JSON based one.
                String legacyKey = "MultipleCompareLegend";
                String legacyValue = getInstance(context).getString(legacyKey+"/"+type, null);
                // The flag is kept per type. While it is unset, a missing legacy value becomes
                // "15,97" and the flag is set, so this seeding happens at most once per type; a
                // legend the user clears later is not reseeded.
                if (!getInstance(context).getBoolean("MultipleInitDataFlag/"+type, false)) {
                    if (legacyValue == null)
                        legacyValue = "15,97";

                    CrashLogger.setCustomKey("MultipleInitDataFlag", Boolean.TRUE);
                    getEditor(context).putBoolean("MultipleInitDataFlag/"+type, true).apply();
                }

                // legacyValue is non-null either from storage or from the seeding. After the flag
                // is set and the legacy key is removed, it stays null and nothing more is written.
                if (legacyValue != null) {
                    ArrayList<String> valueArray = new ArrayList<>();
                    Collections.addAll(valueArray, legacyValue.split(","));
                    setMultipleSTDLegendWithCustom(context, valueArray, type);
                    // Writing null through putString deletes the legacy key, so the conversion
                    // runs only while a legacy value exists.
                    CrashLogger.setCustomKey(legacyKey + "/" + type, null);
                    getEditor(context).putString(legacyKey + "/" + type, null).apply();
                }
            }

            // Only the value read at the top is parsed. A JSON array that parses to an empty list
            // is reported as null, the same as no legend.
            if (value != null && !value.equals("")){
                ArrayList<String> _array = new Gson().fromJson(value, new TypeToken<ArrayList<String>>(){}.getType());
                if (_array != null && !_array.isEmpty()) {
                    return _array;
                }
            }
        }
        catch (Exception e){
            Logger.e(e.toString());
        }
        return null;
    }
    /**
     * Correction factor kept per user serial. getSimpleFuelCorrection returns 1 when unset and on
     * any exception, and reads through the main context for a null context.
     */
    public static void setSimpleFuelCorrection(Context context, float value){
        String key = "SimpleFuelCorrection" + UserRepository.getUserSN();
        CrashLogger.setCustomKey(key, value);
        getEditor(context).putFloat(key, value).apply();
    }
    public static float getSimpleFuelCorrection(Context context){
        try {
            String key = "SimpleFuelCorrection" + UserRepository.getUserSN();
            if (context != null)
                return getInstance(context).getFloat(key, 1);
            else
                return getInstance(AppContext.getMainContext()).getFloat(key, 1);
        }
        catch (Exception e){ }
        return 1;
    }
    /**
     * Per-user factor that getFuelCorrection uses in any non-zero mode. It defaults to 1, and
     * exceptions also give 1.
     */
    public static void setOilingCorrection(Context context, float value){
        String key = "OilingCorrection" + UserRepository.getUserSN();

        CrashLogger.setCustomKey(key, value);
        getEditor(context).putFloat(key, value).apply();
    }
    public static float getOilingCorrection(Context context){
        try {
            String key = "OilingCorrection" + UserRepository.getUserSN();
            if (context != null)
                return getInstance(context).getFloat(key, 1);
            else
                return getInstance(AppContext.getMainContext()).getFloat(key, 1);
        }
        catch (Exception e){ }
        return 1;
    }
    /**
     * The first, second and amount correction values are plain per-user strings. Each getter
     * returns null when unset or when reading fails, and reads through the main context for a null
     * context.
     */
    public static void setFuelCorrectionFirstValue(Context context, String value){
        String key = "FuelCorrectionFirstValue" + UserRepository.getUserSN();

        CrashLogger.setCustomKey(key, value);
        getEditor(context).putString(key, value).apply();
    }
    public static String getFuelCorrectionFirstValue(Context context){
        try {
            String key = "FuelCorrectionFirstValue" + UserRepository.getUserSN();
            if (context != null)
                return getInstance(context).getString(key, null);
            else
                return getInstance(AppContext.getMainContext()).getString(key, null);
        }
        catch (Exception e){ }
        return null;
    }
    public static void setFuelCorrectionSecondValue(Context context, String value){
        String key = "FuelCorrectionSecondValue" + UserRepository.getUserSN();

        CrashLogger.setCustomKey(key, value);
        getEditor(context).putString(key, value).apply();
    }
    public static String getFuelCorrectionSecondValue(Context context){
        try {
            String key = "FuelCorrectionSecondValue" + UserRepository.getUserSN();
            if (context != null)
                return getInstance(context).getString(key, null);
            else
                return getInstance(AppContext.getMainContext()).getString(key, null);
        }
        catch (Exception e){ }
        return null;
    }
    public static void setFuelCorrectionAmount(Context context, String value){
        String key = "FuelCorrectionAmount" + UserRepository.getUserSN();

        CrashLogger.setCustomKey(key, value);
        getEditor(context).putString(key, value).apply();
    }
    public static String getFuelCorrectionAmount(Context context){
        try {
            String key = "FuelCorrectionAmount" + UserRepository.getUserSN();
            if (context != null)
                return getInstance(context).getString(key, null);
            else
                return getInstance(AppContext.getMainContext()).getString(key, null);
        }
        catch (Exception e){ }
        return null;
    }
    /**
     * Per-user history string, null when unset or on failure.
     */
    public static void setOilingCorrectionHistory(Context context, String value){
        String key = "OilingCorrectionHistory" + UserRepository.getUserSN();

        CrashLogger.setCustomKey(key, value);
        getEditor(context).putString(key, value).apply();
    }
    public static String getOilingCorrectionHistory(Context context){
        try {
            String key = "OilingCorrectionHistory" + UserRepository.getUserSN();
            if (context != null)
                return getInstance(context).getString(key, null);
            else
                return getInstance(AppContext.getMainContext()).getString(key, null);
        }
        catch (Exception e){ }
        return null;
    }
    /**
     * Stores the per-user int and then calls VoltageManager.setVoltageMeasureMethod. Because
     * apply() updates the in-memory preferences at once, a read of this key made during that call
     * already sees the new value.
     */
    public static void setBatteryVoltage(Context context, int value){
        String key = "BatteryVoltage" + UserRepository.getUserSN();

        CrashLogger.setCustomKey(key, value);
        getEditor(context).putInt(key, value).apply();
        new VoltageManager().setVoltageMeasureMethod(context);
    }
    /**
     * Defaults to 0 when unset, and also on any exception.
     */
    public static int getBatteryVoltage(Context context){
        try {
            String key = "BatteryVoltage" + UserRepository.getUserSN();
            if (context != null)
                return getInstance(context).getInt(key, 0);
            else
                return getInstance(AppContext.getMainContext()).getInt(key, 0);
        }
        catch (Exception e){ }
        return 0;
    }
    /**
     * Per-user switch read by getFuelCorrection. It is false when unset or on failure.
     */
    public static void setFuelEffciency(Context context, boolean value){
        String key = "FuelEffciency" + UserRepository.getUserSN();

        CrashLogger.setCustomKey(key, value);
        getEditor(context).putBoolean(key, value).apply();
    }
    public static boolean getFuelEffciency(Context context){
        try {
            String key = "FuelEffciency" + UserRepository.getUserSN();
            if (context != null)
                return getInstance(context).getBoolean(key, false);
            else
                return getInstance(AppContext.getMainContext()).getBoolean(key, false);
        }
        catch (Exception e){ }
        return false;
    }
    /**
     * Per-user mode. getFuelCorrection treats 0 as the simple correction and any other value as
     * the oiling correction.
     */
    public static void setFuelEffciencyMode(Context context, int value){
        String key = "FuelEffciencyMode" + UserRepository.getUserSN();

        CrashLogger.setCustomKey(key, value);
        getEditor(context).putInt(key, value).apply();
    }
    public static int getFuelEffciencyMode(Context context){
        try {
            String key = "FuelEffciencyMode" + UserRepository.getUserSN();
            if (context != null)
                return getInstance(context).getInt(key, 0);
            else
                return getInstance(AppContext.getMainContext()).getInt(key, 0);
        }
        catch (Exception e){ }
        return 0;
    }
    /**
     * Per-user int defaulting to 0; nothing else in this class reads it.
     */
    public static void setFuelEffciencyFormula(Context context, int value){
        String key = "FuelEffciencyFormula" + UserRepository.getUserSN();

        CrashLogger.setCustomKey(key, value);
        getEditor(context).putInt(key, value).apply();
    }
    public static int getFuelEffciencyFormula(Context context){
        try {
            String key = "FuelEffciencyFormula" + UserRepository.getUserSN();
            if (context != null)
                return getInstance(context).getInt(key, 0);
            else
                return getInstance(AppContext.getMainContext()).getInt(key, 0);
        }
        catch (Exception e){ }
        return 0;
    }
    /**
     * Returns 1 when the efficiency switch is off. When it is on, mode 0 returns the simple factor
     * as stored, and any other mode returns the oiling factor raised to at least 0.1: 0.04 becomes
     * 0.1, while 1.2 stays 1.2. The simple factor has no lower bound here.
     */
    public static float getFuelCorrection(Context context){
        if (getFuelEffciency(context)){
            if (getFuelEffciencyMode(context) == 0) {
                float result = SettingShared.getSimpleFuelCorrection(context);
                return result;
            }
            else {
                float result = SettingShared.getOilingCorrection(context);
                return Math.max(result, 0.1f);
            }
        }
        return 1f;
    }

    /**
     * Temp, Torque, Press and Time are strings defaulting to "0". getTorque and getPress read
     * through the main context for a null context and return "0" on failure. getTime returns "0"
     * for a null context without reading.
     */
    public static void setTemp(Context context, String value){ A1_2.o(context, "Temp", value, "Temp", value); }
    public static String getTemp(Context context){ return getInstance(context).getString("Temp", "0"); }
    public static void setTorque(Context context, String value){ A1_2.o(context, "Torque", value, "Torque", value); }
    public static String getTorque(Context context){
        try {
            return context != null ? getInstance(context).getString("Torque", "0") : getInstance(AppContext.getMainContext()).getString("Torque", "0");
        }
        catch (Exception e){
            Logger.e(e.toString());
        }
        return "0";
    }
    public static void setPress(Context context, String value){ A1_2.o(context, "Press", value, "Press", value); }
    public static String getPress(Context context){
        try {
            return context != null ? getInstance(context).getString("Press", "0") : getInstance(AppContext.getMainContext()).getString("Press", "0");
        }
        catch (Exception e){
            Logger.e(e.toString());
        }
        return "0";
    }
    public static void setTime(Context context, String value){ A1_2.o(context, "Time", value, "Time", value); }
    public static String getTime(Context context){ return context != null ? getInstance(context).getString("Time", "0") : "0"; }
    public static void setTheme(Context context, String value){ A1_2.o(context, "Theme", value, "Theme", value); }
    /**
     * Defaults to "Light", and also returns "Light" for a null context.
     */
    public static String getTheme(Context context){ return context != null ? getInstance(context).getString("Theme", "Light") : "Light"; }

    /**
     * Float defaulting to 50. The key keeps the spelling "Brightnees", so changing it would orphan
     * values already stored.
     */
    public static void setBrightnees(Context context, float value){
        CrashLogger.setCustomKey("Brightnees" , value);
        getEditor(context).putFloat("Brightnees", value).apply();
    }
    public static float getBrightnees(Context context) { return getInstance(context).getFloat("Brightnees", 50); }
    /**
     * The crash key records Boolean.TRUE instead of the chosen theme. The preference stores the
     * value itself, read back with "GAUGE 1" as the default.
     */
    public static void setHudGaugeTheme(Context context, String value){
        CrashLogger.setCustomKey("HudSelectTheme" , Boolean.TRUE);
        getEditor(context).putString("HudSelectTheme", value).apply();
    }
    public static String getHudGaugeTheme(Context context) { return context != null ? getInstance(context).getString("HudSelectTheme", "GAUGE 1") : "GAUGE 1"; }
    /**
     * One-way flag kept in the main context's preferences: the setter can only turn it on.
     */
    public static boolean getMOBD_ViewMainMenu(){ return getInstance(AppContext.getMainContext()).getBoolean("MOBD_ViewMainMenu", false); }
    public static void setMOBD_ViewMainMenu(){
        CrashLogger.setCustomKey("MOBD_ViewMainMenu", Boolean.TRUE);
        getEditor(AppContext.getMainContext()).putBoolean("MOBD_ViewMainMenu", true).apply();
    }
    public static boolean getMonitoringClick(){ return getInstance(AppContext.getMainContext()).getBoolean("MonitoringClick", false); }
    /**
     * Sets the flag and then updates the static MainActivity.iv_popupMenu. Since the flag has just
     * been applied as true, the image is always R.mipmap.monitor_drawer2. The static view must
     * already exist, otherwise this throws after the flag has been saved.
     */
    public static void setMonitoringClick()
    {
        CrashLogger.setCustomKey("MonitoringClick", Boolean.TRUE);
        getEditor(AppContext.getMainContext()).putBoolean("MonitoringClick", true).apply();
        MainActivity.iv_popupMenu.setImageResource((getMonitoringClick() == true)? R.mipmap.monitor_drawer2 : R.mipmap.monitor_drawer1);
    }

    /**
     * Returns false for a null context. The setter logs exceptions instead of throwing them.
     */
    public static boolean getCoachClick(Context context){ return context != null && getInstance(context).getBoolean("CoachClick", false); }
    public static void setCoachClick(Context context, boolean value){
        try {
            CrashLogger.setCustomKey("CoachClick", value);
            getEditor(context).putBoolean("CoachClick", value).apply();
        }
        catch (Exception e){
            Logger.e(e.toString());
        }
    }

    /**
     * On the first call, while FirstMainMenuSequence is still true, the full FeatureType list
     * without hidden menus is saved as the sequence and the flag is cleared. Later calls rebuild
     * the same list only as a default. The stored "MainSequence_v1" value takes precedence, and in
     * Japan MOBD_MAIN is dropped from the returned string but not from storage. Any exception
     * returns the rebuilt list.
     */
    public static String getMainSequence(Context context) {
        String fFEATURESequence = "";
        if (getFirstMainMenuSetting(context)){
            fFEATURESequence = TextUtils.join(",", FeatureType.getValues());
            fFEATURESequence = withoutHiddenMenus(fFEATURESequence);
            setMainSequence(context, fFEATURESequence);
            setFirstMainMenuSetting(context, false);
        }
        else {
            fFEATURESequence = TextUtils.join(",", FeatureType.getValues());
            fFEATURESequence = withoutHiddenMenus(fFEATURESequence);
        }

        String key = "MainSequence_v1";
        try {
            String value = context != null ? getInstance(context).getString(key, fFEATURESequence) : getInstance(AppContext.getMainContext()).getString(key, fFEATURESequence);
            // Splitting a stored empty string gives [""], so an empty sequence is still empty
            // after the join.
            ArrayList<String> valueArray = new ArrayList<>(Arrays.asList(value.split(",")));

            if (SplashActivity.isJapan()){
                valueArray.remove("MOBD_MAIN");
            }

            value = TextUtils.join(",", valueArray);
            return value;
        }
        catch (Exception e){ }
        return fFEATURESequence;
    }
    /**
     * Removes every "EXPENDABLE" entry and, in Japan, every "MOBD_MAIN" entry, then rejoins with
     * commas and no trailing comma. Example: "A,EXPENDABLE,B" becomes "A,B".
     */
    public static String withoutHiddenMenus(String pString){
        ArrayList<String> _array = new ArrayList<>(Arrays.asList(pString.split(",")));

        // Iterating from the end means remove(i) shifts only entries already checked, so no entry
        // is skipped.
        for (int i = _array.size() - 1; i >= 0 ; i--) {
            if (_array.get(i).equals("EXPENDABLE")){
                _array.remove(i);
            }
            else if (SplashActivity.isJapan() && _array.get(i).equals("MOBD_MAIN")) {
                _array.remove(i);
            }
        }

        // A separator is appended only between elements, so an empty list yields "".
        StringBuilder sb = new StringBuilder();
        Iterator<String> iterator = _array.iterator();

        if (iterator.hasNext()) {
            for (;;) {
                String obj = iterator.next();
                sb.append(obj);
                if (!iterator.hasNext()) {
                    break;
                }
                sb.append(",");
            }
        }

        return sb.toString();
    }
    public static void setMainSequence(Context context, String value) { A1_2.o(context, "MainSequence", value, "MainSequence_v1", value); }
    /**
     * p_key is a one-shot flag that is true until used. On the first call, p_value is inserted
     * before the DISABLE entry if it is absent: "A,DISABLE,B" with "FAQ" becomes
     * "A,FAQ,DISABLE,B". The flag is cleared whether or not anything was inserted. If DISABLE is
     * not in the sequence, replace finds nothing and the menu is never added.
     */
    public static void addNewMenu(Context context, String p_key, String p_value){
        if (getInstance(context).getBoolean(p_key, true)) {
            boolean hasExternalMenu = false;
            // getMainSequence runs twice in this method; on the very first run its first call also
            // writes the sequence.
            String[] array = getMainSequence(context).split(",");
            for (String element : array) {
                if (element.equals(p_value)) {
                    hasExternalMenu = true;
                    break;
                }
            }

            if (!hasExternalMenu) {
                String newSequence = getMainSequence(context);
                newSequence = newSequence.replace(FeatureType.DISABLE.name(), p_value + "," + FeatureType.DISABLE.name());
                setMainSequence(context, newSequence);
            }

            getEditor(context).putBoolean(p_key, false).apply();
        }
    }
    /**
     * Stores the current sequence once, guarded by FirstMainSequence, then offers three menus
     * through addNewMenu, each once per flag. Outside Japan MOBD_MAIN is offered the same way. The
     * return value is the sequence read at the start, or the rebuilt one in Japan; it never
     * includes menus that addNewMenu inserts.
     */
    public static String setFirstMainSequence(Context context){
        String fFEATURESequence = getMainSequence(context);
        if (getInstance(context).getBoolean("FirstMainSequence", true)) {
            setMainSequence(context, fFEATURESequence);
            getEditor(context).putBoolean("FirstMainSequence", false).apply();
        }

        addNewMenu(context, "ValriTixMainSequence", FeatureType.DRV_LOG.name());
        addNewMenu(context, "FAQMainSequence", FeatureType.FAQ.name());
        addNewMenu(context, "UserGuide", FeatureType.USER_GUIDE.name());

        if(!SplashActivity.isJapan()) {
            addNewMenu(context, "MOBD_MainFragment", FeatureType.MOBD_MAIN.name());
        }
        else {
            // Entries equal to MOBD_MAIN become empty strings instead of being removed, so
            // "A,MOBD_MAIN,B" is rebuilt as "A,,B". Resetting the MOBD_MainFragment flag to true
            // means a later call made outside Japan inserts MOBD_MAIN again.
            String[] array = fFEATURESequence.split(",");
            for (int i = 0; i < array.length; i++) {
                if (array[i].equals("MOBD_MAIN"))
                    array[i] = "";
            }

            getEditor(context).putBoolean("MOBD_MainFragment", true).apply();
            StringBuilder sb = new StringBuilder();

            if (array.length > 0) {
                sb.append(array[0]);

                for (int i = 1; i < array.length; i++) {
                    sb.append(",");
                    sb.append(array[i]);
                }
            }

            fFEATURESequence = sb.toString();
            setMainSequence(context, fFEATURESequence);
        }
        return fFEATURESequence;
    }
    public static void setFirstMainMenuSetting(Context context, boolean isFirst){
        CrashLogger.setCustomKey("FirstMainMenuSequence", isFirst);
        getEditor(context).putBoolean("FirstMainMenuSequence", isFirst).apply();
    }
    /**
     * True until setFirstMainMenuSetting(false) is called. A null context returns false, so
     * getMainSequence does not reseed in that case.
     */
    public static boolean getFirstMainMenuSetting(Context context){
        if (context != null) {
            return getInstance(context).getBoolean("FirstMainMenuSequence", true);
        }
        return false;
    }

    /**
     * CarDot stays true until setFirstDotSetting turns it off. A null context returns false.
     */
    public static boolean getFirstDotSetting(Context context){
        if (context != null) {
            return getInstance(context).getBoolean("CarDot", true);
        }
        return false;
    }
    public static void setFirstDotSetting(Context context){
        CrashLogger.setCustomKey("CarDot", Boolean.FALSE);
        getEditor(context).putBoolean("CarDot", false).apply();
    }
    /**
     * AT-command settings are kept per car session id. The timeout defaults to defaultATTimeout
     * and the protocol to "ATSP0".
     */
    public static String getATTimeout(Context context) { return getInstance(context).getString("ATCommandTimeout"+CarSession.getCarSID(), defaultATTimeout); }
    public static void setATTimeout(Context context, String value) {
        CrashLogger.setCustomKey("ATCommandTimeout"+CarSession.getCarSID(), value);
        getEditor(context).putString("ATCommandTimeout"+CarSession.getCarSID(), value).apply();
    }
    public static String getATProtocol(Context context) { return getInstance(context).getString("ATCommandProtocol"+CarSession.getCarSID(), "ATSP0"); }
    public static void setATProtocol(Context context, String value) {
        CrashLogger.setCustomKey("ATCommandProtocol"+CarSession.getCarSID(), value);
        getEditor(context).putString("ATCommandProtocol"+CarSession.getCarSID(), value).apply();
    }

    /**
     * Per-car flag defaulting to false, also for a null context.
     */
    public static boolean getAdaptiveTiming(Context context) { return context != null ? getInstance(context).getBoolean("AdaptiveTiming"+CarSession.getCarSID(), false) : false; }
    public static void setAdaptiveTiming(Context context, boolean value) {
        CrashLogger.setCustomKey("AdaptiveTiming"+CarSession.getCarSID(), value);
        getEditor(context).putBoolean("AdaptiveTiming"+CarSession.getCarSID(), value).apply();
    }
    /**
     * Per-key flag: key "Battery" reads "NeverAskAgainBattery". A null context reads through the
     * main context, and any exception gives false.
     */
    public static boolean getNerverAskAgain(Context context, String key) {
        try {
            return context != null ? getInstance(context).getBoolean("NeverAskAgain"+key, false) : getInstance(AppContext.getMainContext()).getBoolean("NeverAskAgain" + key, false);
        }
        catch (Exception e) {
            return false;
        }
    }
    public static void setNeverAskAgain(Context context, String key, boolean value) {
        CrashLogger.setCustomKey("NeverAskAgain"+key, value);
        getEditor(context).putBoolean("NeverAskAgain" + key, value).apply();
    }
    /**
     * Kept per user serial, while the multi-frame and response-filter flags below are kept per car
     * session id. All three return false for a null context.
     */
    public static boolean getFastSupportedPidScan(Context context) {
        return context != null ? getInstance(context).getBoolean("FastSupportedPidScan"+UserRepository.getUserSN(), false) : false;
    }
    public static void setFastSupportedPidScan(Context context, boolean value) {
        CrashLogger.setCustomKey("FastSupportedPidScan"+UserRepository.getUserSN(), value);
        getEditor(context).putBoolean("FastSupportedPidScan"+UserRepository.getUserSN(), value).apply();
    }
    public static boolean getMultiFrameSafeMode(Context context) {
        return context != null ? getInstance(context).getBoolean("MultiFrameSafeMode"+CarSession.getCarSID(), false) : false;
    }
    public static void setMultiFrameSafeMode(Context context, boolean value) {
        CrashLogger.setCustomKey("MultiFrameSafeMode"+CarSession.getCarSID(), value);
        getEditor(context).putBoolean("MultiFrameSafeMode"+CarSession.getCarSID(), value).apply();
    }
    public static boolean getResponseFilterOptimized(Context context) {
        return context != null ? getInstance(context).getBoolean("ResponseFilterOptimized"+CarSession.getCarSID(), false) : false;
    }
    public static void setResponseFilterOptimized(Context context, boolean value) {
        CrashLogger.setCustomKey("ResponseFilterOptimized"+CarSession.getCarSID(), value);
        getEditor(context).putBoolean("ResponseFilterOptimized"+CarSession.getCarSID(), value).apply();
    }
    /**
     * Shared across cars and users. A null context returns 0.
     */
    public static int getConnectionTime(Context context) {
        return context != null ?  getInstance(context).getInt("connected_time", 0) : 0;
    }
    public static void setConnectionTime(Context context,int value) {
        CrashLogger.setCustomKey("connected_time", value);
        getEditor(context).putInt("connected_time", value).apply();
    }
    /**
     * True until setMobdPlusFirst turns it off, and also true for a null context.
     */
    public static boolean getMobdPlusFirst(Context context) {
        return context != null ? getInstance(context).getBoolean("mobdPlus", true) :  true;
    }
    public static void setMobdPlusFirst(Context context) {
        CrashLogger.setCustomKey("mobdPlus", Boolean.FALSE);
        getEditor(context).putBoolean("mobdPlus", false).apply();
    }
    /**
     * Returns a boxed Boolean defaulting to true. A null context is handled only by getInstance's
     * fallback.
     */
    public static Boolean getAutoFinish(Context context) { return getInstance(context).getBoolean("AutoFinish", true); }
    public static void setAutoFinish(Context context, boolean value) {
        CrashLogger.setCustomKey("AutoFinish", value);
        getEditor(context).putBoolean("AutoFinish", value).apply();
    }
    /**
     * AutoStart is a string defaulting to "2"; LimitSpeed is an int defaulting to 120.
     */
    public static void setAutoStart(Context context, String value) { A1_2.o(context, "AutoStart", value, "AutoStart", value); }
    public static String getAutoStart(Context context) { return getInstance(context).getString("AutoStart", "2"); }
    public static void setLimitSpeed(Context context, int value){
        CrashLogger.setCustomKey("LimitSpeed", value);
        getEditor(context).putInt("LimitSpeed", value).apply();
    }
    public static int getLimitSpeed(Context context){
        return getInstance(context).getInt("LimitSpeed", 120);
    }
    public static void setHomePage(Context context, String value) { A1_2.o(context, "HomePage", value, "HomePage", value); }
    /**
     * In Japan a stored "9" is reported as "0", the default. The stored value itself is left
     * unchanged.
     */
    public static String getHomePage(Context context) {
        if(SplashActivity.isJapan() && getInstance(context).getString("HomePage", "0").equals("9")) {
            return "0";
        }
        return getInstance(context).getString("HomePage", "0");
    }
    /**
     * Opening-ad and reward-ad flags both default to false, and both return false for a null
     * context.
     */
    public static void setOpeningAdSetting(Context context, boolean value){
        CrashLogger.setCustomKey("AppOpeningAd", value);
        getEditor(context).putBoolean("AppOpeningAd", value).apply();
    }
    public static boolean getOpeningAdSetting(Context context) {
        if (context != null) {
            return getInstance(context).getBoolean("AppOpeningAd", false);
        }

        return false;
    }

    public static void setRewardAdShowSetting(Context context, boolean value){
        CrashLogger.setCustomKey("RewardAdShow", value);
        getEditor(context).putBoolean("RewardAdShow", value).apply();
    }
    public static boolean getRewardAdShowSetting(Context context) {
        if (context != null) {
            return getInstance(context).getBoolean("RewardAdShow", false);
        }

        return false;
    }

    public static void setPromotionDialogSetting(Context context, boolean value){
        CrashLogger.setCustomKey("PromotionDialog", value);
        getEditor(context).putBoolean("PromotionDialog", value).apply();
    }
    /**
     * Defaults to true when unset, but returns false for a null context, unlike the getters here
     * whose null-context result equals their default.
     */
    public static boolean getPromotionDialogSetting(Context context) {
        if (context != null) {
            return getInstance(context).getBoolean("PromotionDialog", true);
        }

        return false;
    }
    /**
     * Stores an index, not a distance. getGpsAccuracyInt and getGpsAccuracy map it to a value, and
     * a null context reads as index 2.
     */
    public static void setGpsAccuracySetting(Context context, int value){
        CrashLogger.setCustomKey("GpsAccuracy", value);
        getEditor(context).putInt("GpsAccuracy", value).apply();
    }
    public static int getGpsAccuracySetting(Context context){
        if (context != null) {
            return getInstance(context).getInt("GpsAccuracy", 2);
        }
        return 2;
    }
    /**
     * Maps index 0 to 6 onto 50, 100, 150, 200, 300, 400 and 500. The default label shares case 2,
     * so an unset index or one out of range, such as 9, gives 150.
     */
    public static int getGpsAccuracyInt(Context context){
        switch (SettingShared.getGpsAccuracySetting(context)) {
            case 0:
                return 50;
            case 1:
                return 100;
            case 2:
            default:
                return 150;
            case 3:
                return 200;
            case 4:
                return 300;
            case 5:
                return 400;
            case 6:
                return 500;
        }
    }
    /**
     * Uses the same table as getGpsAccuracyInt. With isMeterDistance set, the value goes through
     * UnitUtils.getMeterDistance and is rounded to an int. A null context skips the stored index
     * and starts from 150.
     */
    public static int getGpsAccuracy(Context context, boolean isMeterDistance){
        int value = 0;
        if (context != null) {
            switch (SettingShared.getGpsAccuracySetting(context)) {
                case 0:
                    value = 50;
                    break;
                case 1:
                    value = 100;
                    break;
                case 2:
                default:
                    value = 150;
                    break;
                case 3:
                    value = 200;
                    break;
                case 4:
                    value = 300;
                    break;
                case 5:
                    value = 400;
                    break;
                case 6:
                    value = 500;
                    break;
            }

            if (isMeterDistance){
                value = (int)Math.round(UnitUtils.getMeterDistance(context, value));
            }
        }
        else{
            value = 150;

            if (isMeterDistance){
                value = (int)Math.round(UnitUtils.getMeterDistance(context, value));
            }
        }
        return value;
    }
    /**
     * Duplicates are dropped through a HashSet, whose iteration order is unspecified, so the saved
     * order can differ from the given one. With more than ten distinct colours, only the first
     * element in that order is dropped, so 12 distinct colours save 11. Each colour is followed by
     * a comma, as in "#fff,#000,".
     */
    public static void setColorSample(Context context, ArrayList<String> colorArray){
        HashSet<String> set = new HashSet<>(colorArray);
        colorArray = new ArrayList<>(set);

        if (colorArray.size() > 10) {
            colorArray.remove(0);
        }

        StringBuilder tempColor = new StringBuilder();
        for (int i = 0; i < colorArray.size(); i++) {
            tempColor.append(colorArray.get(i));
            tempColor.append(",");
        }

        CrashLogger.setCustomKey("ColorSample", tempColor.toString());
        getEditor(context).putString("ColorSample", tempColor.toString()).apply();
    }
    /**
     * String.split drops the trailing empty entry left by the final comma, so "#fff,#000," reads
     * back as two colours. A stored "" reads back as one empty string. Unset or a null context
     * gives an empty list.
     */
    public static ArrayList<String> getColorSample(Context context){
        if (context != null) {
            ArrayList<String> colorArray = new ArrayList<>();
            String tempColor = getInstance(context).getString("ColorSample", null);
            if (tempColor != null) {
                String[] colors = tempColor.split(",");
                Collections.addAll(colorArray, colors);
            }

            return colorArray;
        }

        return new ArrayList<>();
    }
    /**
     * Long defaulting to 0, also for a null context.
     */
    public static long getFeedbackTime(Context context){
        return context != null ? getInstance(context).getLong("feedback_time", 0) : 0;
    }
    public static void setFeedbackTime(Context context, long value) {
        CrashLogger.setCustomKey("feedback_time", value);
        getEditor(context).putLong("feedback_time", value).apply();
    }
    /**
     * Defaults to true. A null context is handled only by getInstance's fallback.
     */
    public static boolean getFloatingBtn(Context context){
        return getInstance(context).getBoolean("FloatingBtn", true);
    }
    public static void setFloatingBtn(Context context, boolean value){
        CrashLogger.setCustomKey("FloatingBtn", value);
        getEditor(context).putBoolean("FloatingBtn", value).apply();
    }
    /**
     * Parses a JSON map from Integer to DownloadVehicle. When nothing is stored, Gson returns
     * null; parse errors are logged. Both cases give null rather than an empty map.
     */
    public static Map<Integer, DownloadVehicle> getValdaRixDownloadVehicle(Context context) {
        try {
            String value = getInstance(context).getString("ValdaRixDownloadVehicle", null);
            Type type = new TypeToken<Map<Integer, DownloadVehicle>>(){}.getType();
            Map<Integer, DownloadVehicle> map = new Gson().fromJson(value, type);
            if (map != null){
                return map;
            }
        }
        catch (Exception e){
            Logger.e(e.toString());
        }
        return null;
    }
    /**
     * Stored under "OBDConnectedType". Exceptions are logged, and the getter returns false for a
     * null context.
     */
    public static void setOBDConnectedTypeIsWifi(Context p_context, boolean value){
        try {
            CrashLogger.setCustomKey("OBDConnectedType", value);
            getEditor(p_context).putBoolean("OBDConnectedType", value).apply();
        }
        catch (Exception e){
            Logger.e(e.toString());
        }
    }
    public static boolean getOBDConnectedTypeIsWifi(Context p_context){
        return p_context != null && getInstance(p_context).getBoolean("OBDConnectedType", false);
    }
    /**
     * Always uses the main context. The setter can only turn the flag on.
     */
    public static boolean getHasProfileBeenSet() {
        return getInstance(AppContext.getMainContext())
                .getBoolean("hasProfileBeenSet", false);
    }
    public static void setHasProfileBeenSet() {
        CrashLogger.setCustomKey("hasProfileBeenSet", Boolean.TRUE);
        getEditor(AppContext.getMainContext())
                .putBoolean("hasProfileBeenSet", true)
                .apply();
    }
    public static void setMainDataSet(Context context, String p_value){
        String key = "MainDataSet";
        A1_2.o(context, key, p_value, key, p_value);
    }
    /**
     * The default is every MainDataItem constant's string form, joined by commas in declaration
     * order with no trailing comma. A new constant therefore appears in the default for users who
     * have nothing stored.
     */
    public static String getMainDataSet(Context context){
        String _default = "";
        for (int i = 0; i < MainDataItem.values().length; i++) {
            _default = _default + MainDataItem.values()[i];
            if (i!=MainDataItem.values().length-1){
                _default = _default + ",";
            }
        }
        try {
            return context != null ? getInstance(context).getString("MainDataSet", _default) : getInstance(AppContext.getMainContext()).getString("MainDataSet", _default);
        }
        catch (Exception e){ }
        return _default;
    }
    /**
     * Unlike most setters, this uses commit(), which writes synchronously and returns whether the
     * write succeeded. On failure it logs the free bytes in the files directory and the size,
     * existence and read/write access of the prefs file. The crash key is set before the write,
     * even if the write fails. Exceptions are logged, not thrown.
     */
    public static void setProfileID(Context context, int value) {
        CrashLogger.setCustomKey("ProfileID", value);

        try {
            AppUtils.saveLog("setProfileID : " + value);
            if (!getEditor(context).putInt("ProfileID", value).commit()) {
                AppUtils.saveLog("Failed to setProfileID : " + value);
                AppUtils.saveLog("Available storage : " + new StatFs(context.getFilesDir().getAbsolutePath()).getAvailableBytes() + " bytes");

                // The path is the app's data directory plus shared_prefs/Setting.xml, the file
                // Android uses for the "Setting" preferences opened in getInstance.
                File prefsFile = new File(context.getApplicationInfo().dataDir + "/shared_prefs/Setting.xml");
                if (prefsFile.exists()) {
                    AppUtils.saveLog("Prefs file (Setting.xml) size : " + prefsFile.length() + " bytes");
                } else {
                    AppUtils.saveLog("Prefs file (Setting.xml) does not exist!");
                }

                if (!prefsFile.canRead()) {
                    AppUtils.saveLog("Prefs file is not readable!");
                }

                if (!prefsFile.canWrite()) {
                    AppUtils.saveLog("Prefs file is not writable!");
                }
            }
        } catch (Exception e) {
            AppUtils.saveLog("Exception to setProfileID : " + e.getMessage());
        }
    }
    /**
     * Returns -1 when unset or when reading fails. Every read is logged with the value it returns.
     */
    public static int getProfileID(Context context) {
        int value = -1;

        try {
            value = context != null ? getInstance(context).getInt("ProfileID", -1) : getInstance(AppContext.getMainContext()).getInt("ProfileID", -1);
        } catch (Exception e) {
            AppUtils.saveLog("Exception to getProfileID : " + e.getMessage());
        }

        AppUtils.saveLog("getProfileID : " + value);
        return value;
    }
    /**
     * Same commit-and-diagnose pattern as setProfileID, for the "ProfileManufacturer" string.
     */
    public static void setProfileManufacturerCode(Context context, String value) {
        CrashLogger.setCustomKey("ProfileManufacturer", value);

        try {
            AppUtils.saveLog("setProfileManufacturer : " + value);
            if (!getEditor(context).putString("ProfileManufacturer", value).commit()) {
                AppUtils.saveLog("Failed to setProfileManufacturer : " + value);
                AppUtils.saveLog("Available storage : " + new StatFs(context.getFilesDir().getAbsolutePath()).getAvailableBytes() + " bytes");

                File prefsFile = new File(context.getApplicationInfo().dataDir + "/shared_prefs/Setting.xml");
                if (prefsFile.exists()) {
                    AppUtils.saveLog("Prefs file (Setting.xml) size : " + prefsFile.length() + " bytes");
                } else {
                    AppUtils.saveLog("Prefs file (Setting.xml) does not exist!");
                }

                if (!prefsFile.canRead()) {
                    AppUtils.saveLog("Prefs file is not readable!");
                }

                if (!prefsFile.canWrite()) {
                    AppUtils.saveLog("Prefs file is not writable!");
                }
            }
        } catch (Exception e) {
            AppUtils.saveLog("Exception to setProfileManufacturer : " + e.getMessage());
        }
    }

    /**
     * Returns null when unset or when reading fails. Every read is logged with its value.
     */
    public static String getProfileManufacturerCode(Context context) {
        String value = null;

        try {
            value = context != null ? getInstance(context).getString("ProfileManufacturer", null) : getInstance(AppContext.getMainContext()).getString("ProfileManufacturer", null);
        } catch (Exception e) {
            AppUtils.saveLog("Exception to getProfileManufacturer : " + e.getMessage());
        }

        AppUtils.saveLog("getProfileManufacturer : " + value);
        return value;
    }
}
