/*
 * Process-wide holder of static constants and mutable flags that other classes read and write
 * directly, with no synchronization: connection type and state codes, push-protocol names, gauge
 * type names, default fuel costs and placeholder VIN strings. A "skip user" is one whose stored
 * car VIN equals the text "null". checkEmptyCarData, checkSkipUser and checkSwitch all branch on
 * that test, to blank a value, to show a registration toast instead of running an action, or to
 * undo a switch toggle. The language-dependent fuel costs are computed once, when the class first
 * loads, from whatever main context AppContextHolder holds at that moment.
 */
package app.core2;

import android.content.Context;
import android.os.Handler;
import android.widget.Switch;

import androidx.viewpager2.widget.ViewPager2;

import app.config.ToastUtils;
import diagnosis.DiagnosisFragment;
import app.haptic.HapticHelper;
import app.prefs.AppSettings;
import nortatia.obdproject.R;

public final class AppConstants {


    public static final String server_aeccess_id = "infocar306";
    public static final String server_refresh_id = "infocar406";
    public static final String server_F_Token = "infocar306";


    public static boolean connectedBtAndFinishSetting = false;
    /**
     * Calls HapticHelper.haptic before storing the value, but only when b is true; storing false
     * is silent. The WithoutHaptic variant below stores either value with no feedback.
     */
    public static void setConnectedBtAndFinishSetting(boolean b) {
        if(b)
            HapticHelper.haptic();

        connectedBtAndFinishSetting = b;
    }

    public static void setConnectedBtAndFinishSettingWithoutHaptic(boolean b) {
        connectedBtAndFinishSetting = b;
    }
    public static boolean getConnectedBtAndFinishSetting() { return connectedBtAndFinishSetting; }

    /**
     * True while the app is in the background; MainMenuFragment skips its delayed recreate then.
     */
    public static boolean minimizeApp = false;

    public static boolean changeOrientation = false;
    public static void setIsChangeOrientation(boolean b) { changeOrientation = b; }



    /**
     * Animates the page change unless changeOrientation is set, then always clears the flag. The
     * no-animation jump therefore covers exactly one call after setIsChangeOrientation(true); the
     * next call animates again.
     */
    public static void disableViewPagerAnimation(ViewPager2 view, int index) {
        view.setCurrentItem(index, !changeOrientation);
        setIsChangeOrientation(false);
    }

    /**
     * Returns "" for skip users and String.valueOf(data) otherwise, so 12.5f becomes "12.5" and a
     * null argument becomes the text "null".
     */
    public static <T> String checkEmptyCarData(T data) {
        if(isSkipUser())
            return "";
        else
            return String.valueOf(data);
    }

    public static void setIsPermissionRequest(boolean b) {
    }

    /**
     * Inverse of DiagnosisFragment.DIAGNOSISFLAG: resume handling is reported as disabled while
     * that flag is true.
     */
    public static boolean isOnResumeEnabled() {
        return !DiagnosisFragment.DIAGNOSISFLAG;
    }



    public static final String Guest_Type = "Guest";
    public static final String Google_Type = "Google";
    public static final String Facebook_Type = "Facebook";
    public static final String Apple_Type = "Apple";
    public static final String Local_Type = "Local";

    public static final int WIFI = 4;


    /**
     * Holds BluetoothClassic (1), BluetoothLeRx (2), BluetoothLe (3) or WIFI (4); the initial 0
     * matches none of them.
     */
    public static int ConnectType = 0;
    public static final int BluetoothClassic = 1;
    public static final int BluetoothLeRx = 2;
    public static final int BluetoothLe = 3;

    /**
     * Values for ConnectedCarDataState below; no code uses 1.
     */
    public static final int Connected_NONE = 0;
    public static final int Connected_OBDData = 2;
    public static final int Connected_DEVICEData = 3;
    public static final int Connected_ALLData = 4;

    public static boolean ParingPINRequest = false;

    public static  int setDataNum = 1;

    /**
     * Mutable, and starts out equal to RealDataPush; compare it against the final constants rather
     * than against literals.
     */
    public static String BluetoothPushProtocol = "RealDataPush";
    public static final String RealDataPush = "RealDataPush";

    public static String currentProtocol = "0";


    public static boolean isWifiConnectingFlag = false;

    public static final int DB_VERSION = 23;
    public static final int EXTENDED_DB_VERSION = 1;

    public static final String MOBDDataPush = "MOBDDataPush";

    public static boolean MOBD_FLAG = false;
    public static String currentMOBDData = null;

    public static int mobdPushPelviZoIndex = -1;

    public static int ConnectedCarDataState = Connected_NONE;

    public static boolean EventAlarm_FLAG = false;

    public static String currentECUSystem = "7DF";


    /** Bluetooth Connect States */
    public static int BluetoothConnectState;

    public static final int Bluetooth_NONE = 1;
    public static final int Bluetooth_CONNECTING = 2;
    public static final int Bluetooth_RECONNECTING = 3;
    public static final int Bluetooth_CONNECTED = 4;
    public static final int Bluetooth_CONNECTFAIL = 5;
    public static final int Bluetooth_ON = 6;
    public static final int Bluetooth_OFF = 7;
    public static final int Bluetooth_SCANNING = 8;



    public static boolean wifiConnectedFlag = false;


    public static final String defaultVin00 = "9FBFH41NBEA000000";


    public static final String defaultVin20 = "9FBFH41NBEA202020";

    public static final String defaultVinFF = "9FBFH41NBEAFFFFFF";

    public static final String defaultVinNoData = "9FBFH41NBEANODATA";

    public static final String defaultVinWMI = "FH41NBEAWMIWMI";


    public static final String VIN_MAKER_ETC = "etc";
    public static final String VIN_MODEL_ETC = "etc00";


    public static final String EnGasolineCost = "2.49";
    public static final String EnDieselCost = "3.09";
    public static final String EnLPGCost = "1.2";

    /**
     * Each cost picks a whole-number value when AppSettings.isKorean is true for the main context
     * and a decimal value otherwise. Because these are static finals, a later language change does
     * not update them until the process restarts.
     */
    public static final String GasolineCost = AppSettings.isKorean(AppContextHolder.getMainContext()) ? "1938" : "1.6";
    public static final String DieselCost = AppSettings.isKorean(AppContextHolder.getMainContext()) ? "1818" : "1.5";
    public static final String LPGCost = AppSettings.isKorean(AppContextHolder.getMainContext()) ? "1083" : "0.89";

    public static final String EthanolCost = AppSettings.isKorean(AppContextHolder.getMainContext()) ? "1275" : "1.05";
    public static final String MethanolCost = AppSettings.isKorean(AppContextHolder.getMainContext()) ? "909" : "0.75";
    public static final String MethaneCost = AppSettings.isKorean(AppContextHolder.getMainContext()) ? "1083" : "0.89";

    public static final String CurrentFuelCost = null;

    public static final String ArcGaugeType = "ArcGauge";
    public static final String DashboardGaugeType = "DashboardGauge";
    public static final String HorizontalBarGaugeType = "HorizontalBarGauge";
    public static final String VerticalBarGaugeType = "VerticalBarGauge";
    public static final String HudGaugeType = "HudGauge";
    public static final String GraphGagueType = "GraphGagueType";


    public static final String COMM_SPEC = "COMM_SPEC";
    public static final String PARAMETER = "PARAMETER";
    public static final String PRECISION = "PRECISION";
    public static final String DTC = "DTC";


    public static final String DiagnosisPush = "DiagnosisPush";
    public static final String ValdaRixTestPush = "ValdaRixTestPush";
    public static final String ValdaRixMonitoringPush = "ValdaRixMonitoringPush";
    public static final String DiagnosisMOBDDataPush = "DiagnosisMOBDDataPush";
    public static final String DiagnosisDeletePush = "DiagnosisDeletePush";
    public static final String DiagnosisMOBDDataDeletePush = "DiagnosisMOBDDataDeletePush";
    public static final String RealDiagnosisPush = "RealDiagnosisPush";
    public static boolean UserConnectedCancel_FLAG = false;

    public static boolean isEcuFail = false;


    /**
     * SIMPLE holds "SIAMPLE" and BASIC holds "STANDARD", so the stored text differs from the
     * constant names; match against the constants, not the words.
     */
    public static final String SPECIAL = "SPECIAL";
    public static final String DETAIL = "DETAIL";
    public static final String SIMPLE = "SIAMPLE";
    public static final String BASIC = "STANDARD";



    /**
     * For skip users, shows the help_vehicle_register toast through the main context and never
     * runs test. Otherwise it posts test to a Handler created on the calling thread, so it runs
     * later on that thread's Looper, not inline. The caller must be on a thread with a Looper.
     */
    public static void checkSkipUser(final Runnable test){
        if(isSkipUser()) {
            Context mainContext = AppContextHolder.getMainContext();
            ToastUtils.normal(mainContext, mainContext.getResources().getString(R.string.help_vehicle_register));
        } else
            new Handler().post(test);
    }

    /**
     * Compares with the four-letter string "null", not a null reference. If getCarVIN ever
     * returned null, the equals call would throw NullPointerException.
     */
    public static boolean isSkipUser(){
        return CarInfoManager.getCarVIN().equals("null");
    }


    /**
     * For skip users, inverts the switch's current checked state, so calling it right after a user
     * toggle restores the previous state. For other users it does nothing.
     */
    public static void checkSwitch(Switch ClickSwitch) {
        if (isSkipUser())
            ClickSwitch.setChecked(!ClickSwitch.isChecked());
    }
}
