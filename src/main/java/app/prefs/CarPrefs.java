/*
 * Persists the app's car, user, connection and parking settings in Android SharedPreferences. Most
 * settings go to the "InfoCar" file through one static SharedPreferences and one cached Editor,
 * which every CarPrefs instance shares. Parking data is kept in files named "Parking" plus a slot
 * number, and alarm data in "parkingAlarm"; each of these is opened fresh on every call. Many
 * setters also copy the value into a Crashlytics custom key before writing it. Keys come from
 * small private builder methods, some of which mix in a car, ECU or user number or the current
 * user id from CarInfoManager. Car lists and settings maps are stored as Gson JSON strings.
 */
package app.prefs;

import app.text.CommonUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.ecu.UserDataSetting;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import app.config.VinRecord;

import app.core2.CarInfoManager;
import app.core2.AppContextHolder;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public final class CarPrefs {
    /**
     * Created once by getInstance and reused after that, so any Context passed on a later call is
     * ignored.
     */
    public static SharedPreferences sharedPrefs = null;
    /**
     * Cached by getEditor and reused for every write to "InfoCar". Each apply() on it writes
     * whatever edits are pending on this shared editor.
     */
    public static SharedPreferences.Editor editor = null;

    /**
     * These are the values used for the stored connect type. getConnectType returns BluetoothType
     * (1) when nothing has been saved.
     */
    public final int BluetoothType = 1;
    public final int BluetoothLeType = 2;
    public final int WifiType = 3;

    /**
     * Builds the editor from the cached "InfoCar" preferences on the first call and returns the
     * same editor on every call after that.
     */
    @SuppressLint("CommitPrefEdits")
    public static SharedPreferences.Editor getEditor(Context context) {
        if (editor == null)
            editor = getInstance(context).edit();
        return editor;
    }

    /**
     * A null context falls back to AppContextHolder's main context. The application context is
     * used so the static field does not hold on to the caller's context.
     */
    public static SharedPreferences getInstance(Context context) {
        if (sharedPrefs == null) {
            if (context == null)
                context = AppContextHolder.getMainContext();
            context = context.getApplicationContext();
            sharedPrefs = context.getSharedPreferences("InfoCar", Context.MODE_PRIVATE);
        }
        return sharedPrefs;
    }

    /**
     * Builds a per car and per ECU key: carSn 5 and ecuSn 2 give "changeSpeedCount_5_2".
     */
    private String stringGetChangeSpeed(int carSn, int ecuSn)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("changeSpeedCount");
        sb.append("_");
        sb.append(carSn);
        sb.append("_");
        sb.append(ecuSn);
        return sb.toString();
    }

    private String stringParkingAlarm_boolean()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("parkingAlarm_boolean");
        return sb.toString();
    }

    /**
     * Callers pass the parking sn here, so sn 3 gives "ParkingImagePath3". The slot number selY
     * only chooses the "Parking"+selY file.
     */
    private String stringGetParkingWritedImagePath(int selY)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("ParkingImagePath");
        sb.append(selY);
        return sb.toString();
    }

    /**
     * As with the image path key, callers pass sn: sn 3 gives "iv_dialogEditText3".
     */
    private String stringGetParkingWritedText(int selY)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("iv_dialogEditText");
        sb.append(selY);
        return sb.toString();
    }

    /**
     * The key depends only on sn (sn 2 gives "ParkingGpsLatitude2"). selY is accepted but does not
     * change the key, because callers already use it to pick the file.
     */
    private String stringGetParkingGpsLatitude(int sn, int selY)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("ParkingGpsLatitude");
        sb.append(sn);
        return sb.toString();
    }

    private String stringGetParkingGpsLongitude(int sn, int selY) {
        return "ParkingGpsLongitude" + sn;
    }

    private String stringGetParkingSelectImage()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("parking_selectImage");
        return sb.toString();
    }

    /**
     * Only "camera", "album", "cancel" and "null" are written. Any other string leaves the stored
     * choice unchanged, and a null s throws a NullPointerException from equals.
     */
    public void SetselectParkingimage(Context context, int selY, String s)
    {
        SharedPreferences carpref = context.getSharedPreferences("Parking"+selY, Context.MODE_PRIVATE);
        if (s.equals("camera"))
        {
            carpref.edit().putString(stringGetParkingSelectImage(), "camera").apply();
        }

        else if( s.equals("album"))
        {
            carpref.edit().putString(stringGetParkingSelectImage(), "album").apply();
        }

        else if(s.equals("cancel"))
        {
            carpref.edit().putString(stringGetParkingSelectImage(), "cancel").apply();
        }

        else if(s.equals("null"))
        {
            carpref.edit().putString(stringGetParkingSelectImage(), "null").apply();
        }

    }

    /**
     * Returns the literal string "null", not a null reference, when no choice has been stored for
     * this slot.
     */
    public String getSelectParkingimage(Context context, int selY)
    {
        SharedPreferences carpref = context.getSharedPreferences("Parking"+selY, Context.MODE_PRIVATE);
        return carpref.getString(stringGetParkingSelectImage(), "null");

    }

    public String getSavedParkingLocationText(Context context, int sn, int selY)
    {
        SharedPreferences carpref = context.getSharedPreferences("Parking"+selY, Context.MODE_PRIVATE);
        return carpref.getString(stringGetParkingWritedText(sn), "");
    }

    public String getSavedParkingLocationImagePath(Context context, int sn, int selY)
    {
        SharedPreferences carpref = context.getSharedPreferences("Parking"+selY, Context.MODE_PRIVATE);
        return carpref.getString(stringGetParkingWritedImagePath(sn), "");
    }

    public void setSavedParkingLocationImagePath(Context context, int sn,int selY, String path)
    {
        SharedPreferences carpref = context.getSharedPreferences("Parking"+selY, Context.MODE_PRIVATE);
        carpref.edit().putString(stringGetParkingWritedImagePath(sn), path).apply();
    }

    /**
     * An empty string is stored as an empty string, and other text is stored unchanged. A null
     * argument throws a NullPointerException from equals before anything is written.
     */
    public void setSavedParkingLocationText(Context context, int sn,int selY, String getIv_dialogEditText)
    {
        SharedPreferences carpref = context.getSharedPreferences("Parking"+selY, Context.MODE_PRIVATE);
        if (getIv_dialogEditText.equals("")){
            carpref.edit().putString(stringGetParkingWritedText(sn), "").apply();
        }
        else{
            carpref.edit().putString(stringGetParkingWritedText(sn), getIv_dialogEditText).apply();
        }
    }

    /**
     * When a coordinate has not been saved, it defaults to the string "null". Both values are
     * passed to CommonUtils.concatThreeStrings with "@@@" between them.
     */
    public String getParkingGps(Context context, int sn, int selY)
    {
        SharedPreferences carpref = context.getSharedPreferences("Parking"+selY, Context.MODE_PRIVATE);
        String latitude = carpref.getString(stringGetParkingGpsLatitude(sn, selY), "null");
        String longitude = carpref.getString(stringGetParkingGpsLongitude(sn, selY), "null");
        return CommonUtils.concatThreeStrings(latitude, "@@@", longitude);
    }

    /**
     * Coordinates are stored as strings from String.valueOf, so 37.5 becomes "37.5". They are
     * saved with two separate apply() calls.
     */
    public void setParkingGps(Context context, int sn,int selY, double latitude, double longitude)
    {
        SharedPreferences carpref = context.getSharedPreferences("Parking"+selY, Context.MODE_PRIVATE);
        carpref.edit().putString(stringGetParkingGpsLatitude(sn, selY), String.valueOf(latitude)).apply();
        carpref.edit().putString(stringGetParkingGpsLongitude(sn, selY), String.valueOf(longitude)).apply();
    }

    public void setFirstPermission(Context context) {
        getEditor(context).putBoolean("isFirstPermission", false).apply();
    }

    /**
     * Returns true until setFirstPermission has written false.
     */
    public boolean isFirstPermission(Context context) {
        return getInstance(context).getBoolean("isFirstPermission", true);
    }

    public void setReupload(Context context) {
        getEditor(context).putBoolean("isReupload", true).apply();
    }

    public boolean isReupload(Context context) {
        return getInstance(context).getBoolean("isReupload", false);
    }

    /**
     * The value is first set as a Crashlytics custom key and then saved. Any exception is printed
     * and swallowed, so the caller is not told whether the save failed.
     */
    public void setWifiIP(Context context, String ip) {
        try {
            FirebaseCrashlytics.getInstance().setCustomKey("wifiIP", ip);
            getEditor(context).putString("wifiIP", ip).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getWifiIP(Context context){
        try {
            return getInstance(context).getString("wifiIP", "192.168.0.10");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setWifiPort(Context context, String port) {
        try {
            FirebaseCrashlytics.getInstance().setCustomKey("wifiPort", port);
            getEditor(context).putString("wifiPort", port).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When nothing has been saved, returns "35000". If reading fails, returns null.
     */
    public String getWifiPort(Context context){
        try {
            return getInstance(context).getString("wifiPort", "35000");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * When no alarm time has been saved, returns a fixed placeholder message instead of a time.
     */
    public String getparkingAlarmTime(Context context){
            SharedPreferences carpref = context.getSharedPreferences("parkingAlarm", Context.MODE_PRIVATE);
            return carpref.getString("parkingAlarmTime", "예약된 알람이 없습니다.");
    }

    /**
     * Stores a display string built as ampm, a space, then hour:minute. For example, "PM", "3",
     * "05" gives "PM 3:05".
     */
    public void setParkingAlarmTime(Context context, String ampm, String hour, String minute) {
        SharedPreferences carpref = context.getSharedPreferences("parkingAlarm", Context.MODE_PRIVATE);
        carpref.edit().putString("parkingAlarmTime", ampm + " " + hour + ":" + minute).apply();
    }

    public void setParkingAlarmState(Context context, boolean state) {
        SharedPreferences carpref = context.getSharedPreferences("parkingAlarm", Context.MODE_PRIVATE);
        carpref.edit().putBoolean("parkingAlarmState", state).apply();
    }

    public boolean getparkingAlarmState(Context context){
            SharedPreferences carpref = context.getSharedPreferences("parkingAlarm", Context.MODE_PRIVATE);
            return carpref.getBoolean("parkingAlarmState", false);
    }

    public void setParkingAlarm_boolean(Context context, boolean done) {
        SharedPreferences carpref = context.getSharedPreferences("parkingAlarm", Context.MODE_PRIVATE);
        carpref.edit().putBoolean(stringParkingAlarm_boolean(), done).apply();
    }

    /**
     * This key is used only for Crashlytics: "SyncCars " plus the user id. The car list itself is
     * stored under the bare user id.
     */
    private String stringSyncCars()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("SyncCars");
        sb.append(" ");
        sb.append(CarInfoManager.getUserId());
        return sb.toString();
    }

    /**
     * Each car name gets its own flag: carName "X" gives "UserRecovery/X".
     */
    private String stringUserRecovery(String carName)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("UserRecovery");
        sb.append("/");
        sb.append(carName);
        return sb.toString();
    }

    private String stringUserLoginUser()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("LoginUserId");
        return sb.toString();
    }

    private String stringUserCheckID()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("CheckID");
        return sb.toString();
    }

    private String stringUserAutoStop()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("AutoStop");
        return sb.toString();
    }

    private String stringUserBluetoothType()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("BluetoothType");
        return sb.toString();
    }

    private String stringCarOBDName()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("OBDName");
        return sb.toString();
    }

    private String stringCarOBDMacAddress()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("OBDMacAddress");
        return sb.toString();
    }

    private String stringCarOBDLastMacAddress()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("OBDLastMacAddress");
        return sb.toString();
    }

    /**
     * One maker id is kept per user: userSn 7 gives "DetailDiagnosis_7".
     */
    private String stringUserDetailDiagnosisVehicleMakerID(int userSn)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("DetailDiagnosis");
        sb.append("_");
        sb.append(userSn);
        return sb.toString();
    }

    public void setIsFuelTypeUpdate(Context context){
        try {
            getEditor(context).putBoolean("isFuelTypeUpdate", true).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean getIsFuelTypeUpdate(Context context){
        try {
            return getInstance(context).getBoolean("isFuelTypeUpdate", false);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private String stringUserDiagnosisStep()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("DiagnosisStep");
        return sb.toString();
    }

    private String stringDbVersionCheck()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("StrDBVersionCheck");
        return sb.toString();
    }

    /**
     * Deletes depth first. Files are deleted directly, subdirectories go through a recursive call,
     * and then the directory itself is removed.
     */
    public void deleteMOBD(String dir){
        File file = new File(dir);
        File[] files = file.listFiles();
        // listFiles returns null for a path that does not exist. This check keeps the loop from
        // running in that case.
        if (file.exists()){
            for(File tempFile : files){
                if(tempFile.isDirectory()){
                    deleteMOBD(tempFile.getAbsolutePath());
                } else{
                    tempFile.delete();
                }
            }
            // Removed last because File.delete fails on a directory that still has entries.
            file.delete();
        }
    }

    public void setDiagnosisStep(Context context, String step){
        getEditor(context).putString(stringUserDiagnosisStep(), step).apply();
    }

    /**
     * Returns null when no step has been saved.
     */
    public String getDiagnosisStep(Context context){
        return getInstance(context).getString(stringUserDiagnosisStep(), null);
    }

    @SuppressLint("CommitPrefEdits")
    public void loginUser(Context context, String newUserId) {
        FirebaseCrashlytics.getInstance().setCustomKey(stringUserLoginUser(), newUserId);
        getEditor(context).putString(stringUserLoginUser(), newUserId).apply();
    }

    /**
     * Writes the sentinel "empty" instead of removing the key. getLoginUser treats that sentinel
     * as "no user".
     */
    @SuppressLint("CommitPrefEdits")
    public void logoutUser(Context context) {
        FirebaseCrashlytics.getInstance().setCustomKey(stringUserLoginUser(), "empty");
        getEditor(context).putString(stringUserLoginUser(), "empty").apply();
    }

    /**
     * Maps both a missing key and the "empty" sentinel to null. This means a user id that is
     * literally "empty" also reads back as null.
     */
    public String getLoginUser(Context context) {

        String loginUser = getInstance(context).getString(stringUserLoginUser(), "empty");

        if (!loginUser.equals("empty")) {
            return loginUser;
        } else {
            return null;
        }
    }

    /**
     * Within this class this flag is only ever set to true; nothing here writes false to it.
     */
    @SuppressLint("CommitPrefEdits")
    public void setAutoStopCheck(Context context) {
        FirebaseCrashlytics.getInstance().setCustomKey(stringUserAutoStop(), true);
        getEditor(context).putBoolean(stringUserAutoStop(), true).apply();
    }

    public boolean getAutoStopCheck(Context context) {
        return getInstance(context).getBoolean(stringUserAutoStop(), false);
    }

    /**
     * Like the auto-stop flag, this key is only ever set to true within this class.
     */
    @SuppressLint("CommitPrefEdits")
    public void setCheckID(Context context) {
        FirebaseCrashlytics.getInstance().setCustomKey(stringUserCheckID(), true);
        getEditor(context).putBoolean(stringUserCheckID(), true).apply();
    }

    public boolean getCheckID(Context context) {
        return getInstance(context).getBoolean(stringUserCheckID(), false);
    }

    /**
     * A null context is replaced with AppContextHolder's main context before the editor is
     * fetched. Exceptions are printed and swallowed.
     */
    @SuppressLint("CommitPrefEdits")
    public void setConnectType(Context context, int connectType) {
        try {
            if(context!=null){
                FirebaseCrashlytics.getInstance().setCustomKey(stringUserBluetoothType(), connectType);
                getEditor(context).putInt(stringUserBluetoothType(), connectType).apply();
            }else{
                FirebaseCrashlytics.getInstance().setCustomKey(stringUserBluetoothType(), connectType);
                getEditor(AppContextHolder.getMainContext()).putInt(stringUserBluetoothType(), connectType).apply();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getConnectType(Context context) {
        return getInstance(context).getInt(stringUserBluetoothType(), BluetoothType);
    }

    public void setOBDName(Context context, String OBDName) {
        FirebaseCrashlytics.getInstance().setCustomKey(stringCarOBDName(), OBDName);
        getEditor(context).putString(stringCarOBDName(), OBDName).apply();
    }

    /**
     * A null context returns null without touching preferences. Otherwise the method returns
     * "NONE" when no name has been saved.
     */
    public String getOBDName(Context context) {
        String OBDName;
        if (context != null) {
            OBDName = getInstance(context).getString(stringCarOBDName(), "NONE");
        } else {
            OBDName = null;
        }
        return OBDName;
    }

    public void setOBDMacAddress(Context context, String carOBDMacAddress) {
        try {
            FirebaseCrashlytics.getInstance().setCustomKey(stringCarOBDMacAddress(), carOBDMacAddress);
            getEditor(context).putString(stringCarOBDMacAddress(), carOBDMacAddress).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null context returns null. Otherwise the method returns "MAC" when nothing has been saved.
     */
    public String getOBDMacAddress(Context context) {
        String carOBDMacAddress;
        if (context != null) {
            carOBDMacAddress = getInstance(context).getString(stringCarOBDMacAddress(), "MAC");
        } else {
            carOBDMacAddress = null;
        }
        return carOBDMacAddress;
    }

    /**
     * Stored under its own key, separate from the current OBD MAC address.
     */
    public void setOBDLastMacAddress(Context context, String macAddress) {
        FirebaseCrashlytics.getInstance().setCustomKey(stringCarOBDLastMacAddress(), macAddress);
        getEditor(context).putString(stringCarOBDLastMacAddress(), macAddress).apply();
    }

    public String getOBDLastMacAddress(Context context) {
        if (context != null){
            return getInstance(context).getString(stringCarOBDLastMacAddress(), "MAC");
        }else {
            return null;
        }
    }

    /**
     * Returns null when no maker id has been saved for this user number.
     */
    public String getDetailDiagnosisVehicleMakerID(Context context, int userSn){
        return getInstance(context).getString(stringUserDetailDiagnosisVehicleMakerID(userSn), null);
    }

    public void setDetailDiagnosisVehicleID(Context context, int userSn, String makerID){
        getEditor(context).putString(stringUserDetailDiagnosisVehicleMakerID(userSn), makerID).apply();
    }

    /**
     * Rewrites the current user's maker id when it matches a known pattern. "chy03" is found at
     * i=3 and becomes "chv02". "hod05" is found at i=5 and becomes "hda02". The whole id is
     * replaced, not just the matched part. A null or non-matching id leaves the stored value
     * untouched.
     */
    public void modifyWrongMakerID(){
        Context context = AppContextHolder.getMainContext();
        int userSn = CarInfoManager.getUserSN();
        String oldID = getDetailDiagnosisVehicleMakerID(context, userSn);
        // The two checks run in order on the same fixer, so the "hod" check sees the result of the
        // "chy" check.
        MakerIdFixer fixer = new MakerIdFixer(oldID)
                .checkWrongMakerID("chy", 1, 6, "chv", -1)
                .checkWrongMakerID("hod", 3, 9, "hda", -3);

        if(fixer.changed){
            setDetailDiagnosisVehicleID(context, userSn, fixer.makerId);
        }
    }

    /**
     * Opens the "InfoCar" file directly from the given context instead of using the cached editor.
     * A null context throws, and the exception is printed and swallowed.
     */
    @SuppressLint("CommitPrefEdits")
    public void setGaugeDesignRenewal(Context context) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("InfoCar", Context.MODE_PRIVATE).edit();;
            editor.putBoolean("gaugeDesignRenewal", true);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns false both when the flag is unset and when reading throws.
     */
    public boolean isGaugeDesignRenewal(Context context) {
        try{
            return context.getSharedPreferences("InfoCar", Context.MODE_PRIVATE).getBoolean("gaugeDesignRenewal",false);
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Saves the installed app's versionName as the check value. The saved value is an empty string
     * when the context is null or the package lookup fails.
     */
    public void setDBCheck(Context context) {
        try {
            PackageInfo packageInfo;
            String dbVersion = "";
            if(context!=null){
                try {
                    packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    dbVersion = packageInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            FirebaseCrashlytics.getInstance().setCustomKey(stringDbVersionCheck(), String.valueOf(dbVersion));
            getEditor(context).putString(stringDbVersionCheck(), String.valueOf(dbVersion)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the installed versionName the same way setDBCheck does and compares it with the saved
     * one.
     */
    public boolean getDBCheck(Context context) {
        try {
            PackageInfo packageInfo;
            String dbVersion = "";
            if(context!=null){
                try {
                    packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
                    dbVersion = packageInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            String savedVersion = getInstance(context).getString(stringDbVersionCheck(), null);
            // False when nothing has been saved (savedVersion is null) or when the installed
            // versionName differs from the saved value. Any exception also gives false.
            return dbVersion.equals(savedVersion);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The count is kept per car and ECU pair; see stringGetChangeSpeed for the key.
     * getChangeSpeedCount returns 0 when nothing has been saved.
     */
    public void setChangeSpeedCount(Context context, int carSn, int ecuSn, int changeCount) {
        getEditor(context).putInt(stringGetChangeSpeed(carSn, ecuSn), changeCount).apply();
    }

    public int getChangeSpeedCount(Context context, int carSn, int ecuSn) {
        return getInstance(context).getInt(stringGetChangeSpeed(carSn, ecuSn), 0);
    }

    public void setCarKeyMOBD(Context context, String MOBDId) {
        try {
            getEditor(context).putString("carKeyMOBD", MOBDId).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the "ResetKey_V4" flag. Within this class it is only ever set to true.
     */
    @SuppressLint("CommitPrefEdits")
    public void setResetKey(Context context) {
        FirebaseCrashlytics.getInstance().setCustomKey(stringReSetKey(), true);
        getEditor(context).putBoolean(stringReSetKey(), true).apply();
    }

    public boolean getResetKey(Context context) { return getInstance(context).getBoolean(stringReSetKey(), false); }

    /**
     * Sets the "ResetSrcKey_V4" flag. Within this class it is only ever set to true.
     */
    @SuppressLint("CommitPrefEdits")
    public void setResetSrcKey(Context context) {
        FirebaseCrashlytics.getInstance().setCustomKey(stringReSetSrcKey(), true);
        getEditor(context).putBoolean(stringReSetSrcKey(), true).apply();
    }

    public boolean getResetSrcKey(Context context) { return getInstance(context).getBoolean(stringReSetSrcKey(), false); }

    /**
     * Sets the "ResetPasswd" flag. Within this class it is only ever set to true.
     */
    @SuppressLint("CommitPrefEdits")
    public void setResetPasswd(Context context) {
        FirebaseCrashlytics.getInstance().setCustomKey(stringRePasswd(), true);
        getEditor(context).putBoolean(stringRePasswd(), true).apply();
    }

    public boolean getResetPasswd(Context context) { return getInstance(context).getBoolean(stringRePasswd(), false); }

    private String stringReSetKey() {
        return "ResetKey" + "_" + "V4";
    }

    private String stringReSetSrcKey() {
        return "ResetSrcKey" + "_" + "V4";
    }

    private String stringRePasswd() {
        return "ResetPasswd";
    }

    /**
     * Replaces the stored list with the JSON of cars, keyed by the current user id. If no context
     * can be found, even after the main-context fallback, nothing is stored.
     */
    @SuppressLint("CommitPrefEdits")
    public void setSyncCars(Context context, ArrayList<VinRecord> cars) {
        try {
            if(context == null) context = AppContextHolder.getMainContext();
            if(context != null) {
                Gson by = new Gson();
                FirebaseCrashlytics.getInstance().setCustomKey(stringSyncCars(), by.toJson(cars));
                getEditor(context).putString(CarInfoManager.getUserId(), by.toJson(cars)).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the stored list, changes it and writes it back. An existing record whose origin VIN
     * equals originVin gets vin added through addNewVins; otherwise a new record with just vin is
     * appended. Example: stored [A:[a1]] with (A, a2) updates A, while (B, b1) appends B:[b1].
     */
    @SuppressLint("CommitPrefEdits")
    public void setSyncCars(Context context, String originVin, String vin) {
        try {
            if(context == null) context = AppContextHolder.getMainContext();
            if(context != null) {
                Gson by = new Gson();
                ArrayList<VinRecord> carlist;
                // The stored JSON is parsed with CarListType so Gson builds VinRecord objects and
                // not generic maps.
                if (getSyncCars(context) != null) {
                    carlist = by.fromJson(getSyncCars(context), new CarListType().getType());
                    boolean isAdd = true;
                    for (VinRecord getCar : carlist) {
                        if(getCar.getOriginVin().equals(originVin)){
                            getCar.addNewVins(vin);
                            isAdd = false;
                            break;
                        }
                    }
                    if(isAdd) {
                        ArrayList<String> vins = new ArrayList<>();
                        vins.add(vin);
                        carlist.add(new VinRecord(originVin, vins));
                    }
                }
                else {
                    ArrayList<String> vins = new ArrayList<>();
                    vins.add(vin);
                    VinRecord original = new VinRecord(originVin, vins);
                    carlist = new ArrayList<>();
                    carlist.add(original);
                }
                FirebaseCrashlytics.getInstance().setCustomKey(stringSyncCars(), by.toJson(carlist));
                getEditor(context).putString(CarInfoManager.getUserId(), by.toJson(carlist)).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The key is the current user id itself, so each logged-in user has a separate list. Returns
     * null when nothing has been saved.
     */
    public String getSyncCars(Context context) {
        return getInstance(context).getString(CarInfoManager.getUserId(), null);
    }

    @SuppressLint("CommitPrefEdits")
    public void setUserRecovery(Context context, String carName, boolean recovery) {
        FirebaseCrashlytics.getInstance().setCustomKey(stringUserRecovery(carName), recovery);
        getEditor(context).putBoolean(stringUserRecovery(carName), recovery).apply();
    }

    public boolean getUserRecovery(Context context, String carName) {
        return getInstance(context).getBoolean(stringUserRecovery(carName), false);
    }

    /**
     * Serializes the map to JSON and stores it under the caller-chosen key. gsonToString reads the
     * raw string back, and the caller has to parse it.
     */
    @SuppressLint("CommitPrefEdits")
    public void stringToGsonSave(Context context, String string, Map<String, ArrayList<UserDataSetting>> value) {
        try {
            Gson by = new Gson();
            String jsonString = by.toJson(value);

            getEditor(context).putString(string, jsonString).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored JSON text or null. No parsing happens here.
     */
    public String gsonToString(Context context, String string) {
        try {
            String gson = getInstance(context).getString(string, null);

            return gson;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Clears the list key for carName (carName "X" gives "MOBD_X_List") and then deletes the
     * current user's folder under the app files directory.
     */
    public void initMOBD(Context context, String carName) {
        String mobdFileName = "MOBD" + "_" + carName + "_List";
        // Passing null to putString removes the key, as SharedPreferences.Editor documents.
        getEditor(context).putString(mobdFileName, null).apply();
        deleteMOBD(context.getFilesDir().getAbsolutePath() + "/" + CarInfoManager.getUserId());
    }

    /**
     * This is a non-static inner class, so creating one needs a CarPrefs instance. makerId is
     * changed in place so that chained checks work on the latest value.
     */
    public final class MakerIdFixer {
        public String makerId;
        public boolean changed;
        public MakerIdFixer(String makerId) {
            this.makerId = makerId;
            this.changed = false;
        }

        // Replaces the first matching "from"+NN id with "to"+(NN+fromOffset)
        public MakerIdFixer checkWrongMakerID(String from, int s, int f, String to, int fromOffset){
            for(int i = s; i <= f; i++){
                // "%02d" zero-pads the number, so i=1 gives "01". The check stops at the first i
                // in s..f that matches.
                if( (makerId != null) && (makerId.contains(from + String.format("%02d", i))) ) {
                    makerId = to + String.format("%02d", i + fromOffset);
                    changed = true;
                    break;
                }
            }
            return this;
        }
    }
}
