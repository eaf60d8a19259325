/*
 * Keeps the app's settings and small saved state in Android SharedPreferences. Most values go to
 * the "InfoCar" file through one cached static SharedPreferences and one shared static Editor.
 * Parking, alarm, search-history and overlay data each use their own files. Most setters on the
 * shared file also copy the value into CrashLogger custom keys, and any exception is usually
 * logged and swallowed. Lists are saved either as comma-joined strings or as Gson JSON and are
 * rebuilt when read. The class also deletes a per-user folder tree under the app's files
 * directory.
 */
package nortatia.obdproject.DataManager.SharedPref;

import common.CarSyncGroup;
import common.CrashLogger;

import overlay.OverlayItem;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import text.StringFormatter;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import logging.Logger;

import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;

import app.AppContext;
import app.UserRepository;

public class SharedInfocar {
    /**
     * Cached for the whole process and shared by every instance, including the throwaway instances
     * made inside ConnectType and overlayItemList. Once it is set, the context passed to
     * getInstance no longer matters.
     */
    public static SharedPreferences preferences;
    /**
     * One editor is reused by every write that goes through getEditor. Each put followed by apply
     * on it commits together with any other pending puts on that same editor.
     */
    public static SharedPreferences.Editor editor;

    /**
     * Built on getInstance, so it gets the same null-context fallback. The first call fixes the
     * editor for the life of the process.
     */
    public static SharedPreferences.Editor getEditor(Context context) {
        if (editor == null) {
            editor = getInstance(context).edit();
        }
        return editor;
    }

    public static SharedPreferences getInstance(Context context) {
        if (preferences == null) {
            // A null context is replaced by the main application context, but only on the first
            // call. After that the cached instance is returned unchanged.
            Context target = (context == null)?AppContext.getMainContext().getApplicationContext():context;
            // Private "InfoCar" file, which is the same file setGaugeDesignRenewal and
            // isGaugeDesignRenewal open directly. Values written either way are visible to both.
            preferences = target.getApplicationContext().getSharedPreferences("InfoCar", Context.MODE_PRIVATE);
        }

        return preferences;
    }

    /**
     * One-way flag that only ever writes false. isFirstPermission reports true until this has run
     * once.
     */
    public void setFirstPermission(Context context) {
        getEditor(context).putBoolean("isFirstPermission", false).apply();
    }

    public boolean isFirstPermission(Context context) {
        return getInstance(context).getBoolean("isFirstPermission", true);
    }


    /**
     * One-way flag that only ever writes true. getCheckID defaults to false.
     */
    public void setCheckID(Context context) {
        CrashLogger.setCustomKey("CheckID", Boolean.TRUE);
        getEditor(context).putBoolean("CheckID", true).apply();
    }

    public boolean getCheckID(Context context) {
        return getInstance(context).getBoolean("CheckID", false);
    }

    /**
     * The key is namespaced with a slash, so key "sync" is stored as "UserRecovery/sync".
     * getUserRecovery must build the key the same way, and it defaults to false.
     */
    public void setUserRecovery(Context context, String key, boolean status) {
        CrashLogger.setCustomKey("UserRecovery"+"/"+key, status);
        getEditor(context).putBoolean("UserRecovery"+"/"+key, status).apply();
    }

    public boolean getUserRecovery(Context context, String key) {
        return getInstance(context).getBoolean("UserRecovery"+"/"+key, false);
    }

    public void setCarEditCheck(Context context, boolean isAuto) {
        // A failed write is only logged, so the caller cannot tell whether the value was saved.
        try {
            CrashLogger.setCustomKey("CarEditCheck", isAuto);
            getEditor(context).putBoolean("CarEditCheck", isAuto).apply();
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    public boolean getCarEditCheck(Context context) {
        // A null context returns false without reading the file, even when the cached preferences
        // already exist.
        if (context != null) {
            return getInstance(context).getBoolean("CarEditCheck", false);
        } else {
            return false;
        }
    }

    public void setMelvoVexNotifyCheck(Context context, boolean check) {
        try {
            CrashLogger.setCustomKey("MelvoVexNotify", check);
            getEditor(context).putBoolean("MelvoVexNotify", check).apply();
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    public boolean getMelvoVexNotifyCheck(Context context) {
        if (context != null) {
            return getInstance(context).getBoolean("MelvoVexNotify", false);
        } else {
            return false;
        }
    }

    //스크롤 위치 저장
    public void setScrollPosition(Context context, int dex) {
        // Same pattern as the other int setters below: store under a fixed key, mirror to the
        // crash log, and swallow errors. The matching getter returns 0 when the key is unset or
        // the context is null.
        try {
            CrashLogger.setCustomKey("ScrollPosition", dex);
            getEditor(context).putInt("ScrollPosition", dex).apply();
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    public int getScrollPosition(Context context) {
        if (context != null) {
            return getInstance(context).getInt("ScrollPosition", 0);
        } else {
            return 0;
        }
    }

    public void setMelvoVexScrollPosition(Context context, int dex) {
        try {
            CrashLogger.setCustomKey("MelvoVexScrollPosition", dex);
            getEditor(context).putInt("MelvoVexScrollPosition", dex).apply();
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    public int getMelvoVexScrollPosition(Context context) {
        if (context != null) {
            return getInstance(context).getInt("MelvoVexScrollPosition", 0);
        } else {
            return 0;
        }
    }

    public void setExpendableScrollPosition(Context context, int dex) {
        try {
            CrashLogger.setCustomKey("ExpendableScrollPosition", dex);
            getEditor(context).putInt("ExpendableScrollPosition", dex).apply();
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    public int getExpendableScrollPosition(Context context) {
        if (context != null) {
            return getInstance(context).getInt("ExpendableScrollPosition", 0);
        } else {
            return 0;
        }
    }

    /**
     * Stores a plain count under "scheduleSize_". getScheduleSize reports 0 both when nothing is
     * stored and when no context is given.
     */
    public void setScheduleSize(Context context, int size) {
        try {
            CrashLogger.setCustomKey("scheduleSize_", size);
            getEditor(context).putInt("scheduleSize_", size).apply();
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    public int getScheduleSize(Context context) {
        if (context != null) {
            return getInstance(context).getInt("scheduleSize_", 0);
        } else {
            return 0;
        }
    }




    /**
     * The Reset and AutoStop pairs below are one-way flags. Their setters only ever write true and
     * their getters default to false, and nothing in this class sets them back.
     */
    public boolean getResetKey(Context context) {
        return getInstance(context).getBoolean("ResetKey_V4", false);
    }

    public void setResetKey(Context context) {
        CrashLogger.setCustomKey("ResetKey_V4", Boolean.TRUE);
        getEditor(context).putBoolean("ResetKey_V4", true).apply();
    }

    public boolean getResetSrcKey(Context context) {
        return getInstance(context).getBoolean("ResetSrcKey_V4", false);
    }

    public void setResetSrcKey(Context context) {
        CrashLogger.setCustomKey("ResetSrcKey_V4", Boolean.TRUE);
        getEditor(context).putBoolean("ResetSrcKey_V4", true).apply();
    }

    public boolean getResetPasswd(Context context) {
        return getInstance(context).getBoolean("ResetPasswd", false);
    }

    public void setResetPasswd(Context context) {
        CrashLogger.setCustomKey("ResetPasswd", Boolean.TRUE);
        getEditor(context).putBoolean("ResetPasswd", true).apply();
    }

    public boolean getAutoStopCheck(Context context) {
        return getInstance(context).getBoolean("AutoStop", false);
    }

    public void setAutoStopCheck(Context context) {
        CrashLogger.setCustomKey("AutoStop", Boolean.TRUE);
        getEditor(context).putBoolean("AutoStop", true).apply();
    }

    /**
     * The matching getter returns the literal "MAC" when nothing is stored and null when the
     * context is null, so callers must handle both cases.
     */
    public void setOBDMacAddress(Context context, String mac) {
        try {
            CrashLogger.setCustomKey("OBDMacAddress", mac);
            getEditor(context).putString("OBDMacAddress", mac).apply();
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    public String getOBDMacAddress(Context context) {
        if(context != null) {
            return getInstance(context).getString("OBDMacAddress", "MAC");
        }
        else{
            return null;
        }
    }

    /**
     * Kept under a separate key from OBDMacAddress, so the two addresses can differ.
     */
    public void setOBDLastMacAddress(Context context, String mac) {
        CrashLogger.setCustomKey("OBDLastMacAddress", mac);
        getEditor(context).putString("OBDLastMacAddress", mac).apply();
    }

    public String getOBDLastMacAddress(Context context) {
        if(context != null) {
            return getInstance(context).getString("OBDLastMacAddress", "MAC");
        }
        else{
            return null;
        }
    }

    public void setOBDName(Context context, String name) {
        CrashLogger.setCustomKey("OBDName", name);
        getEditor(context).putString("OBDName", name).apply();
    }

    /**
     * Defaults to "NONE" when unset, or null when the context is null.
     */
    public String getOBDName(Context context) {
        if(context != null) {
            return getInstance(context).getString("OBDName", "NONE");
        }
        else{
            return null;
        }
    }

    /**
     * Records the installed versionName. If the context is null or the package lookup fails, it
     * stores "" instead. A null versionName is passed to String.valueOf(Object) and is therefore
     * stored as the text "null".
     */
    public void setDBCheck(Context context) {
        try {
            String appVersion = "";

            if (context != null) {
                try {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    appVersion = packageInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    Logger.e(e.toString());
                }
            }

            CrashLogger.setCustomKey("StrDBVersionCheck", String.valueOf(appVersion));
            getEditor(context).putString("StrDBVersionCheck", String.valueOf(appVersion)).apply();
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    /**
     * Returns true only when the stored version equals the currently installed versionName. After
     * an app update it returns false until setDBCheck runs again. With no stored value,
     * equals(null) gives false, and a null versionName makes equals throw, which the catch turns
     * into false.
     */
    public boolean getDBCheck(Context context) {
        try {
            String appVersion = "";

            if (context != null) {
                try {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    appVersion = packageInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    Logger.e(e.toString());
                }
            }

            if (appVersion.equals(getInstance(context).getString("StrDBVersionCheck", null))) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Logger.e(e.toString());
            return false;
        }
    }

    public String getSavedParkingLocationText(Context context, int lotPosition, int lotID) {
        // Each lot has its own file and each position its own key. For lotID 3 and position 2, the
        // file is "Parking3" and the key is "iv_dialogEditText2". The context must not be null
        // here.
        SharedPreferences prefs= context.getSharedPreferences("Parking"+lotID,Context.MODE_PRIVATE);
        return prefs.getString("iv_dialogEditText"+lotPosition,""); //2번째 매개변수는 초기 값
    }

    public void setSavedParkingLocationText(Context context, int lotPosition, int lotID, String str) {
        SharedPreferences prefs= context.getSharedPreferences("Parking"+lotID,Context.MODE_PRIVATE);
        // str must be non-null, because equals is called on it.
        if(str.equals("")) prefs.edit().putString("iv_dialogEditText"+lotPosition, "").apply();
        else prefs.edit().putString("iv_dialogEditText"+lotPosition, str).apply();
    }

    public String getSavedParkingLocationImagePath(Context context, int lotPosition, int lotID) {
        SharedPreferences prefs= context.getSharedPreferences("Parking"+lotID,Context.MODE_PRIVATE);
        return prefs.getString("ParkingImagePath"+lotPosition,""); //2번째 매개변수는 초기 값
    }

    public void setSavedParkingLocationImagePath(Context context, int lotPosition, int lotID, String path) {
        SharedPreferences prefs= context.getSharedPreferences("Parking"+lotID,Context.MODE_PRIVATE);
        prefs.edit().putString("ParkingImagePath"+lotPosition, path).apply();
    }

    public void setParkingGps(Context context, int position, int lotID, double latitude, double longitude) {
        SharedPreferences prefs= context.getSharedPreferences("Parking"+lotID,Context.MODE_PRIVATE);
        // Coordinates are stored as decimal strings in two separate apply calls, one for latitude
        // and one for longitude.
        prefs.edit().putString("ParkingGpsLatitude" + position, String.valueOf(latitude)).apply();
        prefs.edit().putString("ParkingGpsLongitude" + position, String.valueOf(longitude)).apply();
    }

    public String getParkingGps(Context context, int position, int lotID) {
        SharedPreferences prefs= context.getSharedPreferences("Parking"+lotID,Context.MODE_PRIVATE);
        String gpsLatitude = prefs.getString("ParkingGpsLatitude" + position,"null");
        String gpsLongitude = prefs.getString("ParkingGpsLongitude" + position,"null");
        // Joins the two values with "@@@". For 37.5 and 127.0 this returns "37.5@@@127.0", and an
        // unset position returns "null@@@null", so callers split on "@@@" and must check for the
        // text "null".
        return gpsLatitude + "@@@" + gpsLongitude;
    }

    public void setParkingAlarmTime(Context context, String month, String day, String time) {
        SharedPreferences sharedPref = context.getSharedPreferences("parkingAlarm", Context.MODE_PRIVATE);
        // Saved as one formatted string. For month "5", day "12" and time "08:30", it stores "5
        // 12:08:30".
        sharedPref.edit().putString("parkingAlarmTime", month+" "+day+":"+time).apply();
    }

    public String getparkingAlarmTime(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("parkingAlarm", Context.MODE_PRIVATE);
        // The default is a fixed Korean message saying no alarm is booked, so this always returns
        // text that can be shown as-is.
        return sharedPref.getString("parkingAlarmTime", "예약된 알람이 없습니다.");
    }

    public void setParkingAlarmState(Context context, boolean state) {
        SharedPreferences sharedPref = context.getSharedPreferences("parkingAlarm", Context.MODE_PRIVATE);
        sharedPref.edit().putBoolean("parkingAlarmState", state).apply();
    }

    public boolean getparkingAlarmState(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("parkingAlarm", Context.MODE_PRIVATE);
        return sharedPref.getBoolean("parkingAlarmState", false);
    }

    public void setParkingAlarm_boolean(Context context, boolean state) {
        SharedPreferences sharedPref = context.getSharedPreferences("parkingAlarm", Context.MODE_PRIVATE);
        // Stored in the "parkingAlarm" file under its own key, separate from parkingAlarmState.
        sharedPref.edit().putBoolean("parkingAlarm_boolean",state).apply();
    }

    public boolean getFirstOverlaySetting(Context context, String key) {
        if (context != null) {
            // The key comes from the caller and lives in the shared "InfoCar" file. An unset key
            // reads as true, but a null context returns false.
            return getInstance(context).getBoolean(key, true);
        } else {
            return false;
        }
    }

    public void setFirstOverlaySetting(Context context, boolean send, String key) {
        CrashLogger.setCustomKey(key, send);
        getEditor(context).putBoolean(key, send).apply();
    }

    public void setNeedBadgeSetting(Context context, String key) {
        // Only ever writes false, so getNeedBadgeSetting turns from its default of true to false
        // for that key.
        CrashLogger.setCustomKey(key, Boolean.FALSE);
        getEditor(context).putBoolean(key, false).apply();
    }

    public boolean getNeedBadgeSetting(Context context, String key) {
        if (context != null) {
            return getInstance(context).getBoolean(key, true);
        } else {
            return false;
        }
    }

    public void setOverlaySize(Context context, boolean size) {
        CrashLogger.setCustomKey("overlaySize", size);
        getEditor(context).putBoolean("overlaySize", size).apply();
    }

    public boolean getOverlaySize(Context context) {
        if (context != null) {
            // Both an unset key and a null context give true.
            return getInstance(context).getBoolean("overlaySize", true);
        } else {
            return true;
        }
    }


    public void addSearchHistory(Context context,String searchTerm) {
        // The history is kept as one comma-joined string in its own file. Adding "a" and then "b"
        // stores "a,b". Duplicates are kept, and a term that itself contains a comma comes back as
        // several entries when read.
        SharedPreferences prefs = context.getSharedPreferences("searchHistory", Context.MODE_PRIVATE); // "searchHistory"라는 이름의 SharedPreferences 파일을 사용합니다.
        String historyString = prefs.getString("history", "");

        if (!historyString.isEmpty()) {
            // 기존 history 가 비어 있지 않은 경우
            historyString += "," + searchTerm;
        } else {
            // 기존 history 가 비어 있는 경우
            historyString = searchTerm;
        }

        // 새로운 history를 저장합니다.
        prefs.edit().putString("history", historyString).apply();
    }

    // search history 를 가져오는 메서드
    public List<String> getSearchHistory(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("searchHistory", Context.MODE_PRIVATE);
        String historyString = prefs.getString("history", "");
        // Always returns a new, changeable ArrayList, which is empty when no history is stored.
        List<String> historyList = new ArrayList<>();

        if (!historyString.isEmpty()) {
            // history 문자열을 콤마(",")로 분리하여 리스트로 변환합니다.
            String[] historyArray = historyString.split(",");
            historyList = new ArrayList<>(Arrays.asList(historyArray));
        }
        return historyList;
    }

    //검색어 삭제 코드
    public void deleteSearchHistory(Context context, String searchTerm) {
        SharedPreferences prefs = context.getSharedPreferences("searchHistory", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // List.remove(Object) drops only the first matching entry. The rest is joined with commas
        // again and written back.
        List<String> historyList = getSearchHistory(context);

        // 특정 문자열을 리스트에서 제거
        historyList.remove(searchTerm);

        // 변경된 리스트를 SharedPreferences에 저장
        editor.putString("history", TextUtils.join(",", historyList));
        editor.apply();
    }

    //파일 삭제 시 폴더안에 내용 전부 삭제
    public void deleteMOBD(String path) {
        // listFiles is null for a missing path. The loop only runs after exists() passes.
        File MOBDFolder = new File(path);
        File[] MOBDFolders = MOBDFolder.listFiles();

        if (MOBDFolder.exists()) {
            for (final File file : MOBDFolders) {
                if (file.isDirectory()) {
                    // Recurses depth-first, so each subfolder is emptied before the delete below
                    // runs on it, because File.delete only removes empty directories. The results
                    // of delete are ignored.
                    deleteMOBD(file.getAbsolutePath());
                } else {
                    file.delete();
                }
            }
            MOBDFolder.delete();
        }
    }

    public void setCarKeyMOBD(Context context, String data) {
        try {
            // Unlike most setters here, this value is not mirrored to CrashLogger.
            getEditor(context).putString("carKeyMOBD", data).apply();
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    public void setConnectType(Context context, int type) {
        try {
            if (context != null) {
                CrashLogger.setCustomKey("BluetoothType", type);
                getEditor(context).putInt("BluetoothType", type).apply();
            } else {
                CrashLogger.setCustomKey("BluetoothType", type);
                // Passes the main context explicitly when none is given, instead of relying on the
                // fallback in getInstance.
                getEditor(AppContext.getMainContext()).putInt("BluetoothType", type).apply();
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    public ConnectType getConnectType(Context context) {
        // An unset value reads as BluetoothLe (2). Stored 3 maps to Wifi, and any code other than
        // 1, 2 or 3, such as 7, maps to Bluetooth.
        return  switch (getInstance(context).getInt("BluetoothType", ConnectType.BluetoothLe.getConnectTypeToInt())) {
            case 1 -> ConnectType.Bluetooth;
            case 2 -> ConnectType.BluetoothLe;
            case 3 -> ConnectType.Wifi;
            default -> ConnectType.Bluetooth;
        };
    }

    /**
     * The int codes here must stay in step with the case labels in getConnectType and with what
     * setConnectType callers pass.
     */
    public enum ConnectType {
         Bluetooth(1),
         BluetoothLe(2),
         Wifi(3);

         int connectType;

         ConnectType(int connectType) {
            this.connectType = connectType;
        }
        public static boolean isBt(Context context) {
             // True for both classic Bluetooth and BLE. It reads the preference twice through two
             // new instances, which share the same static cache.
             return new SharedInfocar().getConnectType(context).equals(Bluetooth) || new SharedInfocar().getConnectType(context).equals(BluetoothLe);
        }

        public static boolean isWifi(Context context) {
            return new SharedInfocar().getConnectType(context).equals(Wifi);
        }

        public int getConnectTypeToInt() {
            return connectType;
        }
    }

    public void setWifiIP(Context context, String ip) {
        try {
            CrashLogger.setCustomKey("wifiIP", ip);
            getEditor(context).putString("wifiIP", ip).apply();
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    public String getWifiIP(Context context) {
        try {
            // The default comes from a string resource. A null context makes context.getString
            // throw, and the catch returns null.
            return getInstance(context).getString("wifiIP", context.getString(R.string.wifi_default_ip));
        } catch (Exception e) {
            Logger.e(e.toString());
            return null;
        }
    }

    public void setWifiPort(Context context, String port) {
        try {
            CrashLogger.setCustomKey("wifiPort", port);
            getEditor(context).putString("wifiPort", port).apply();
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    public String getWifiPort(Context context) {
        try {
            return getInstance(context).getString("wifiPort", context.getString(R.string.wifi_default_port));
        } catch (Exception e) {
            Logger.e(e.toString());
            return null;
        }
    }

    public void loginUser(Context context, String userId) {
        // "empty" is used as the logged-out marker. getLoginUser turns it into null, so a real
        // user id equal to "empty" would read as logged out.
        CrashLogger.setCustomKey("LoginUserId", userId);
        getEditor(context).putString("LoginUserId", userId).apply();
    }

    public void logoutUser(Context context) {
        CrashLogger.setCustomKey("LoginUserId", "empty");
        getEditor(context).putString("LoginUserId", "empty").apply();
    }

    public String getLoginUser(Context context) {
        String userId = getInstance(context).getString("LoginUserId", "empty");
        if (!userId.equals("empty")) {
            return userId;
        } else {
            return null;
        }
    }

    public void setSkipTime(Context context, String tag) {
        // Stores the current epoch time in milliseconds under the caller's tag. getSkipTime
        // returns 0 when the tag is unset or the context is null, which callers can treat as
        // "never skipped".
        long now = System.currentTimeMillis();
        CrashLogger.setCustomKey(tag, now);
        getEditor(context).putLong(tag, now).apply();
    }

    public long getSkipTime(Context context, String tag) {
        if (context != null) {
            return getInstance(context).getLong(tag, 0);
        } else {
            return 0;
        }
    }

    public void setIsFuelTypeUpdate(Context context) {
        try {
            SharedPreferences.Editor editor = getEditor(context);
            // One-way flag that is only set to true, with false as the default.
            editor.putBoolean("isFuelTypeUpdate", true).apply();
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    public boolean getIsFuelTypeUpdate(Context context) {
        try {
            return getInstance(context).getBoolean("isFuelTypeUpdate", false);
        } catch (Exception e) {
            Logger.e(e.toString());
            return false;
        }
    }

    public void setGaugeDesignRenewal(Context context) {
        try {
            // Opens "InfoCar" directly with its own editor instead of the shared one. It needs a
            // non-null context, and a null one is only logged.
            SharedPreferences prefs = context.getSharedPreferences(
                    "InfoCar", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("gaugeDesignRenewal", true);
            editor.apply();
        } catch (Exception e) {
            Logger.e(e.toString());
        }

    }
    public boolean isGaugeDesignRenewal(Context context) {
        try{
            SharedPreferences preferences = context.getSharedPreferences(
                    "InfoCar", Context.MODE_PRIVATE);

            return preferences.getBoolean("gaugeDesignRenewal", false);
        }catch(Exception e){
            Logger.e(e.toString());
            return false;
        }

    }
    public void clearOverlaySelectList() {
        // Removes only the saved selection key from the "overlay" file.
        SharedPreferences prefs = AppContext.getMainContext().getSharedPreferences("overlay", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("selectOverlayItem_");
        editor.apply();
    }

    public void setOverlaySelectList(List<OverlayItem> itemList) {
        SharedPreferences prefs = AppContext.getMainContext().getSharedPreferences("overlay", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        // The list is saved as Gson JSON. The static MainActivity.checkOverlayDataCount is also
        // set to its size. The old and new overlay methods both write this same counter, so the
        // most recent call wins.
        String jsonString = gson.toJson(itemList);
        editor.putString("selectOverlayItem_", jsonString);
        editor.apply();
        MainActivity.checkOverlayDataCount = itemList.size();
    }

    /**
     * Returns an empty list when nothing is stored or parsing fails, and updates the shared count
     * either way.
     */
    public List<OverlayItem> getOverlaySelectList() {
        List<OverlayItem> selectList = new ArrayList<>();
        try {
            // SharedPreferences에서 데이터를 가져옵니다.
            SharedPreferences prefs = AppContext.getMainContext().getSharedPreferences("overlay", Context.MODE_PRIVATE);
            String jsonString = prefs.getString("selectOverlayItem_", "");

            // 데이터가 비어 있지 않다면 JSON을 List<OverlayItem>으로 변환
            if (!jsonString.isEmpty()) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<OverlayItem>>() {}.getType();
                selectList = gson.fromJson(jsonString, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        MainActivity.checkOverlayDataCount = selectList.size();

        return selectList;
    }


    /**
     * Same layout as setOverlaySelectList but in the "new_overlay" file, so the two selections are
     * stored separately.
     */
    public void setNewOverlaySelectList(List<OverlayItem> itemList) {
        SharedPreferences prefs = AppContext.getMainContext().getSharedPreferences("new_overlay", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String jsonString = gson.toJson(itemList);
        editor.putString("new_selectOverlayItem_", jsonString);
        editor.apply();
        MainActivity.checkOverlayDataCount = itemList.size();
    }

    public List<OverlayItem> getNewOverlaySelectList() {
        List<OverlayItem> selectList = new ArrayList<>();
        try {
            // SharedPreferences에서 데이터를 가져옵니다.
            SharedPreferences prefs = AppContext.getMainContext().getSharedPreferences("new_overlay", Context.MODE_PRIVATE);
            String jsonString = prefs.getString("new_selectOverlayItem_", "");

            // 데이터가 비어 있지 않다면 JSON을 List<OverlayItem>으로 변환
            if (!jsonString.isEmpty()) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<OverlayItem>>() {}.getType();
                selectList = gson.fromJson(jsonString, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        MainActivity.checkOverlayDataCount = selectList.size();

        return selectList;
    }

    public List<OverlayItem> overlayItemList() {
        // Reads the "new_overlay" selection, not the older "overlay" one. The new instance shares
        // the same static state.
        SharedInfocar sharedInfocar = new SharedInfocar();
        return sharedInfocar.getNewOverlaySelectList();
    }

    public void setDiagnosisStep(Context context, String json) {
        SharedPreferences.Editor editor = getEditor(context);

        // The JSON is stored as given and getDiagnosisStep returns it unparsed, or null if absent.
        editor.putString("DiagnosisStep", json).apply();
    }

    public String getDiagnosisStep(Context context) {
        SharedPreferences preferences = getInstance(context);

        return preferences.getString("DiagnosisStep",null);
    }

    public void initMOBD(Context context, String type) {
        SharedPreferences.Editor editor = getEditor(context);
        // In SharedPreferences, putting a null string removes the key. For type "A" this removes
        // "MOBD_A_List" and then deletes the current user's folder under the files directory.
        editor.putString("MOBD_" + type + "_List", null).apply();
        // 폴더 삭제
        deleteMOBD(context.getFilesDir().getAbsolutePath() + "/" + UserRepository.getUserId());
    }

    public void setChangeSpeedCount(Context context, int speedSize, int selectedSpeed ,int fuelSpeed) {
        SharedPreferences.Editor editor = getEditor(context);
        // Each combination gets its own key. For speedSize 5 and selectedSpeed 2, the key is
        // "changeSpeedCount_5_2", and the getter returns 0 when it is unset.
        editor.putInt("changeSpeedCount_" + speedSize + "_" + selectedSpeed, fuelSpeed).apply();
    }

    public int getChangeSpeedCount(Context context, int speedSize, int selectedSpeed ) {
        int fuelSpeed = getInstance(context).getInt("changeSpeedCount_" + speedSize + "_" + selectedSpeed, 0);
        return fuelSpeed;
    }

    /**
     * An inner class, so it needs an enclosing SharedInfocar instance. Its checks return this, so
     * they can be chained, and changed records whether any check rewrote makerId.
     */
    public class MakerIdFixer {
        public String makerId;
        public boolean changed;

        public MakerIdFixer(String makerId) {
            this.makerId = makerId;
            this.changed = false;
        }

        /**
         * Tries i from min to max and stops at the first i where makerId contains wrongBrand plus
         * i as two digits. It then replaces the whole id, not just the matching part, with
         * rightBrand plus (i + substringAdder) as two digits.
         */
        public MakerIdFixer checkWrongMakerID(String wrongBrand, int min, int max, String rightBrand, int substringAdder) {
            int i = min;

            while(true) {
                if (i > max) {
                    return this;
                }

                if (this.makerId != null && this.makerId.contains(wrongBrand + StringFormatter.format("%02d", i))) {
                    this.makerId = rightBrand + StringFormatter.format("%02d", i+substringAdder);
                    this.changed = true;
                    break;
                }

                ++i;
            }

            return this;
        }
    }

    public void modifyWrongMakerID() {
        Context context = AppContext.getMainContext();
        int userSN = UserRepository.getUserSN();
        String makerID = getDetailDiagnosisVehicleMakerID(context, userSN);

        // For "chy03", i=3 matches and the id becomes "chv02". For "hod05", i=5 matches and the id
        // becomes "hda02". A null or non-matching id is left as it is.
        MakerIdFixer fixer = new MakerIdFixer(makerID)
                .checkWrongMakerID("chy", 1, 6, "chv", -1)
                .checkWrongMakerID("hod", 3, 9, "hda", -3);

        // Writes only when a check actually rewrote the id, using the main context and the current
        // user's SN.
        if (fixer.changed) {
            setDetailDiagnosisVehicleID(context, userSN, fixer.makerId);
        }

    }

    public void setDetailDiagnosisVehicleID(Context context, int userSn, String makerId) {
        SharedPreferences.Editor editor = getEditor(context);

        // Stored per user under "DetailDiagnosis_" plus the SN. For SN 12 the key is
        // "DetailDiagnosis_12".
        editor.putString("DetailDiagnosis"+"_"+userSn, makerId).apply();
    }

    public String getDetailDiagnosisVehicleMakerID(Context context, int userSn) {
        SharedPreferences preferences = getInstance(context);

        return preferences.getString("DetailDiagnosis"+"_"+userSn, null);
    }

    public void setCustomDrvPurposeHotfix(Context context) {
        // One-way flag that is only set to true, with false as the default.
        getEditor(context).putBoolean("customDrvPurposeHotfix", true).apply();
    }

    public boolean isCustomDrvPurposeHotfix(Context context) {
        return getInstance(context).getBoolean("customDrvPurposeHotfix", false);
    }

    /**
     * Loads the current user's list of sync groups, adds newVin to the group whose origin VIN
     * matches, or starts a new group, and then saves the whole list back as JSON. The key is the
     * user id itself, inside the "InfoCar" file.
     */
    public void setSyncCars(Context context, String originVin, String newVin) {
        try {
            Context mainContext = context != null ? context : AppContext.getMainContext();

            if (mainContext != null) {
                SharedPreferences.Editor editor = getEditor(context);

                ArrayList<CarSyncGroup> zenmeVioGroupList;
                Gson gson = new Gson();

                if (getSyncCars(mainContext) != null) {
                    zenmeVioGroupList = gson.fromJson(getSyncCars(mainContext), new TypeToken<ArrayList<CarSyncGroup>>() {}.getType());

                    boolean isGroupExist = false;

                    for (CarSyncGroup zenmeVioGroup : zenmeVioGroupList) {
                        // Each stored group must have a non-null origin VIN. Otherwise equals
                        // throws, the catch logs it, and nothing is saved.
                        if (zenmeVioGroup.getOriginVin().equals(originVin)) {
                            zenmeVioGroup.addNewVins(newVin);
                            isGroupExist = true;
                            break;
                        }
                    }

                    if (!isGroupExist) {
                        ArrayList<String> newVinList = new ArrayList<>();
                        newVinList.add(newVin);

                        zenmeVioGroupList.add(new CarSyncGroup(originVin, newVinList));
                    }
                } else {
                    ArrayList<String> newVinList = new ArrayList<>();
                    newVinList.add(newVin);

                    CarSyncGroup zenmeVioGroup = new CarSyncGroup(originVin, newVinList);
                    zenmeVioGroupList = new ArrayList<>();
                    zenmeVioGroupList.add(zenmeVioGroup);
                }

                CrashLogger.setCustomKey("SyncCars " + UserRepository.getUserId(), gson.toJson(zenmeVioGroupList));

                editor.putString(UserRepository.getUserId(), gson.toJson(zenmeVioGroupList)).apply();
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    /**
     * Replaces the user's whole stored list with the given one instead of merging into it.
     */
    public void setSyncCars(Context context, ArrayList<CarSyncGroup> zenmeVioGroupList) {
        try {
            Context mainContext = context != null ? context : AppContext.getMainContext();

            if (mainContext != null) {
                SharedPreferences.Editor editor = getEditor(context);

                Gson gson = new Gson();

                CrashLogger.setCustomKey("SyncCars " + UserRepository.getUserId(), gson.toJson(zenmeVioGroupList));

                editor.putString(UserRepository.getUserId(), gson.toJson(zenmeVioGroupList)).apply();
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    public String getSyncCars(Context context) {
        SharedPreferences preferences = getInstance(context);

        // Returns the raw JSON for the current user id, or null when this user has no groups.
        return preferences.getString(UserRepository.getUserId(),null);
    }

    /**
     * The map is turned into JSON and stored under the caller's tag. gsonToString returns that
     * JSON unparsed, so callers must decode it themselves.
     */
    public void stringToGsonSave(Context context, String tag, Map<String, ArrayList<Object>> input) {
        try {
            // Map 데이터를 JSON으로 변환
            Gson gson = new Gson();
            String savedDataJson = gson.toJson(input);

            SharedPreferences.Editor editor = getEditor(context);
            editor.putString(tag, savedDataJson).apply();
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    public String gsonToString(Context context, String tag) {
        try {
            SharedPreferences preferences = getInstance(context);

            return preferences.getString(tag,null);
        }catch (Exception e) {
            Logger.e(e.toString());
            return null;
        }
    }

}
