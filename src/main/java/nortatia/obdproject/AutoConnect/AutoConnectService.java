/*
 * Runs the background auto-connect cycle that looks for the last used OBD adapter and hands a
 * match to the connection code. onCreate registers a receiver for power, screen, Bluetooth ACL and
 * in-app pause/destroy broadcasts and posts a notification. startAutoConnectCheckTimer shows a
 * check notification and starts one BLE scan job. startScan looks for the saved MAC address for a
 * window set in minutes by CompanyCodeStore, guarded by a shared lock and a timeout callback.
 * stopAutoConnectCheckTimer tears down the notification, marker timer and subscriptions. initUser
 * must load userInfo before startAutoConnect will connect.
 */
package nortatia.obdproject.AutoConnect;

import blefilter.MacAddressFilter;

import diagnosis.MobdDiagnosisTask;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import language.LanguageManager;

import com.yandex.mobile.ads.impl.A1_2;
import com.yandex.mobile.ads.impl.B0_2;

import autoconnecttool.AutoConnectActionReceiver;
import autoconnecttool.AutoConnectNotification;
import autoconnecttool.ScanResultHandler;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Optional;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import userdata.UserCarInfo;
import userdata.UserDatabaseHelper;

import company.CompanyCodeStore;

import gps.GpsTracker;

import middleware.BluetoothConnection.ConnectionTool.ConnectionNotifier;
import middleware.BluetoothConnection.ConnectionTool.AppLogger;

import nortatia.obdproject.R;
import nortatia.obdproject.DataManager.SharedPref.SettingShared;
import nortatia.obdproject.DataManager.SharedPref.SharedInfocar;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.Setting.LocationChecker;
import nortatia.obdproject.Tools.BaseApplication;

import ble.BleClient;

import appstate.AppFlags;
import appstate.AppContext;
import appstate.UserRepository;

import reactiveandroid.MainSchedulers;
import reactivecore.Job;
import reactivedisposable.Subscription;
import reactivescheduler.WorkerSchedulers;

import blescan.ScanSettingsBuilder;

import scanhandler.ScanErrorHandler;

import tracing.Logger;

public class AutoConnectService extends Service
{
    /**
     * Built with this service. onCreate registers it and onDestroy unregisters it, so its lifetime
     * matches the service.
     */
    public AutoConnectActionReceiver receiver = new AutoConnectActionReceiver(this);

    /**
     * Static so that static methods such as stopAutoConnectCheckTimer can reach it. Both onCreate
     * and showCheckNotification replace it.
     */
    public static AutoConnectNotification notification;
    /**
     * Acts only as a marker. A null value means no check cycle is active, and
     * stopAutoConnectCheckTimer resets it to null.
     */
    public static Timer checkTimer;
    public static Subscription checkTimerSubscription;
    /**
     * Set by initUser. While it stays null, startAutoConnect logs and returns without connecting.
     */
    public UserCarInfo userInfo = null;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) { return null; }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // The field is nulled after unregistering, so a repeated onDestroy skips the call.
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered.
        if(receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        try {
            Logger.e("AutoConnectService onCreate");
            new AppLogger().initLogFile(this, "AutoConnectService#onCreate");

            new AppLogger().saveLog("[AutoConnectService] auto connect service create");

            // From Android 13 registration goes through a separate helper call. Older versions
            // call registerReceiver directly with the same filter.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                B0_2.w(this, receiver, createActionFilter());
            else
                registerReceiver(receiver, createActionFilter());

            notification = new AutoConnectNotification(this);
            notification.create();

            new Handler(Looper.getMainLooper()).postDelayed(new MobdDiagnosisTask(24), 100);
        } catch(Exception e)
        {
            e.printStackTrace();
            new AppLogger().saveLog(e);
        }
    }

    public void startAutoConnect(Context context)
    {
        try
        {
            // Any running check cycle, scan and notification are stopped first, so a connect
            // attempt never overlaps a pending scan.
            stopAutoConnectCheckTimer();
            initMainContext(context);
            new AppLogger().saveLog("[AutoConnectService] BluetoothConnectState is " + AppFlags.BluetoothConnectState);

            new AppLogger().saveLog("[AutoConnectService] has user is " + (userInfo != null));
            // Connection requires a loaded user and an AppFlags.BluetoothConnectState other than
            // 8. Otherwise only the two log lines above are written.
            if(userInfo != null && AppFlags.BluetoothConnectState != 8) {
                new UserRepository().setUserInfoOnActivity(userInfo);

                try {
                    // The language is taken from the device's first locale. A non-null saved
                    // language from SettingShared then overrides it.
                    String tempLanguageCode = context.getResources().getConfiguration().getLocales().get(0).getLanguage();
                    MainActivity.language = LanguageManager.findLanguage(tempLanguageCode);
                } catch (Exception exception) {
                    new AppLogger().saveLog(exception);
                }

                String language = SettingShared.getLanguage(context);
                if (language != null)
                    MainActivity.language = language;

                // Auto connecting
                new AppLogger().saveLog("[AutoConnectService] auto connect");
                new ConnectionNotifier().autoConnect(context.getApplicationContext());
                // The GPS start position is cleared after each auto-connect request.
                GpsTracker.startLatLng = null;
            }
        } catch(Exception e)
        {
            A1_2.s(e);
        }
    }

    public void startAutoConnectCheckTimer(Context context, long timerDelay)
    {
        try
        {
            new AppLogger().saveLog("[AutoConnectService] start auto connect check timer during " + timerDelay);
            showCheckNotification(context);

            // Only the first call after a stop creates the marker timer, registers the GPS
            // listener and starts the scan job. Later calls only refresh the notification.
            if(checkTimer == null)
            {
                checkTimer = new Timer();
                new GpsTracker().registerGpsListener(context);
                // startScan runs on the io worker scheduler, and completion is observed on the
                // main thread.
                checkTimerSubscription = Job.fromRunnable(() -> startScan(context))
                        .subscribeOn(WorkerSchedulers.io())
                        .observeOn(MainSchedulers.mainThread())
                        .subscribe();
                // The no-argument Handler binds to the calling thread's Looper, so this method
                // must run on a thread that has one. The task fires after timerDelay ms.
                new Handler().postDelayed(new MobdDiagnosisTask(26), timerDelay);
            }
        } catch(Exception e)
        {
            A1_2.s(e);
        }
    }

    /**
     * Guarded by lock. A non-null, undisposed value means a scan is in progress.
     */
    public static Subscription scanSubscription;

    public static final Object lock = new Object();

    /**
     * Posts to the main looper. Because timeoutTask is a single shared instance, removeCallbacks
     * in disposeScanSubscription can cancel the pending timeout.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());

    public static final MobdDiagnosisTask timeoutTask = new MobdDiagnosisTask(25);

    public final void startScan(Context context) {
        String lastConnectedMac = new SharedInfocar().getOBDMacAddress(this);
        new AppLogger().saveLog("[AutoConnectService] lastConnectedMac : " + lastConnectedMac);

        // A stored address of exactly "MAC" ends the attempt before any Bluetooth check. The
        // preconditions below are checked in order, and each failure logs and returns without
        // scanning.
        if(lastConnectedMac.equals("MAC"))
            return;

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            A1_2.t("Bluetooth Adapter is null or disabled");
            return;
        }

        // The BLUETOOTH_SCAN runtime permission exists only from Android 12, so earlier versions
        // skip this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
            A1_2.t("No BLUETOOTH_SCAN permission");
            return;
        }

        if (!new LocationChecker().isLocationEnabled()) {
            A1_2.t("Location Permission is not enabled");
            return;
        }

        // The window is configured in minutes. For example, a getTime() of 10 gives 600000 ms. The
        // start time is captured together with it, so ScanResultHandler can measure elapsed time
        // against the window.
        long scanWindowTime = TimeUnit.MINUTES.toMillis(CompanyCodeStore.getAutoConnectTime(context).getTime());
        long scanWindowStartTime = System.currentTimeMillis();

        new AppLogger().saveLog("[AutoConnectService] start scan (" + lastConnectedMac + ") during " + TimeUnit.MILLISECONDS.toMinutes(scanWindowTime));

        // The check and the assignment share one lock, so concurrent calls start at most one scan.
        synchronized (lock) {
            if (scanSubscription != null && !scanSubscription.isDisposed()) {
                new AppLogger().saveLog("[AutoConnectService] scan already running, skip start");
                return;
            }

            // Results are filtered to the last connected MAC, and firstElement ends the stream at
            // the first match. ScanResultHandler receives that match, while ScanErrorHandler
            // handles any scan error.
            scanSubscription = BleClient.create(this)
                    .scanBleDevices(new ScanSettingsBuilder().setScanMode(2).build())
                    .filter(new MacAddressFilter(lastConnectedMac, 5))
                    .firstElement()
                    .subscribe(
                            new ScanResultHandler(this, context, scanWindowTime, scanWindowStartTime),
                            new ScanErrorHandler(15)
                    );

            // stop the scan once the scan window has passed
            handler.postDelayed(timeoutTask, scanWindowTime);
        }
    }

    public static void disposeScanSubscription() {
        synchronized (lock) {
            // The timeout callback is removed even when no scan exists, so a stale timeout is
            // never left queued after a stop.
            handler.removeCallbacks(timeoutTask);
            if (scanSubscription == null || scanSubscription.isDisposed()) return;
            scanSubscription.dispose();
            // Clearing the reference lets the next startScan pass its running-scan check.
            scanSubscription = null;
            new AppLogger().saveLog("[AutoConnectService] disposeScanSubscription");
        }
    }

    public final void showCheckNotification(Context context)
    {
        try
        {
            new AppLogger().saveLog("[AutoConnectService] show auto connect check notification");
            // Each call builds a fresh notification into the static field. Its text inserts the
            // same auto-connect minutes that startScan uses for its window.
            notification = new AutoConnectNotification(this);
            notification.create(BaseApplication.getAppName(), getString(R.string.description_tooltip_autoconnect_turn_on)+ "\n" +
                    String.format(getString(R.string.description_tooltip_autoconnect_background_tracking), CompanyCodeStore.getAutoConnectTime(context).getTime()));
        } catch(Exception e)
        {
            A1_2.s(e);
        }
    }

    /**
     * Every step checks for null or disposal first, so calling this twice, or with nothing
     * started, only writes log lines.
     */
    public static void stopAutoConnectCheckTimer()
    {
        try
        {
            new AppLogger().saveLog("[AutoConnectService] stop auto connect check timer");
            if(notification != null)
                notification.destroy();

            if(checkTimer != null)
            {
                checkTimer.cancel();
                // purge drops the cancelled tasks from the timer's queue after cancel.
                checkTimer.purge();
                new AppLogger().saveLog("[AutoConnectService] timer cancel");
            }

            if(checkTimerSubscription != null && !checkTimerSubscription.isDisposed())
            {
                checkTimerSubscription.dispose();
                checkTimerSubscription = null;
                new AppLogger().saveLog("[AutoConnectService] disposeCheckTimerSubscription");
            }
            // This also removes the pending scan timeout under the scan lock.
            disposeScanSubscription();

            // The marker is reset last, which lets the next startAutoConnectCheckTimer call begin
            // a new cycle.
            checkTimer = null;
        } catch(Exception e)
        {
            A1_2.s(e);
        }
    }

    public static void startAutoConnectService(Context context) {
        try {
            initMainContext(context);

            // The service starts only when it is not already running and location is enabled. From
            // Android O the start goes through a separate helper.
            if(!isServiceRunning(context)) {
            new AppLogger().saveLog("[AutoConnectService] start auto connect service");
                if(new LocationChecker().isLocationEnabled()) {
                    Intent intent = new Intent(context, AutoConnectService.class);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        B0_2.m(context, intent);
                    else
                        context.startService(intent);
                }
            }
            else
                new AppLogger().saveLog("[AutoConnectService] already started auto connect service");
        } catch (Exception e) {
            A1_2.s(e);
        }
    }

    public static boolean isServiceRunning(Context context) {
        boolean ret = false;

        try {
            // Running services are compared by class name. If an exception occurs, ret stays false
            // and the failure is logged.
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE)) {
                if (AutoConnectService.class.getName().equals(service.service.getClassName())) {
                    ret = true;
                    break;
                }
            }
        } catch (Exception e) {
            A1_2.s(e);
        }

        new AppLogger().saveLog("[AutoConnectService] is service running is " + ret);
        return ret;
    }

    public static void initMainContext(Context context) {
        try {
            // The first context stored wins. Later calls only log which context type arrived.
            if(AppContext.getMainContext() == null) {
                new AppLogger().saveLog("[AutoConnectService] set main context in service(" + context.getClass().getName() + ")");
                AppContext.setMainContext(context);
            } else
                new AppLogger().saveLog("[AutoConnectService] already has main context in service(" + context.getClass().getName() + ")");
        } catch (Exception e) {
            A1_2.s(e);
        }
    }

    public static final String PACKAGE = "nortatia.obdproject";
    /**
     * Builds "nortatia.obdproject.ACTIVITY_PAUSE"; ACTIVITY_DESTROY follows the same pattern.
     */
    public static final String ACTIVITY_PAUSE = PACKAGE + ".ACTIVITY_PAUSE";
    public static final String ACTIVITY_DESTROY = PACKAGE + ".ACTIVITY_DESTROY";

    /**
     * For "nortatia.obdproject.ACTIVITY_PAUSE" the prefix "nortatia.obdproject" must equal this
     * app's package name. A null or non-matching action gives false.
     */
    public static boolean checkActivityBroadcast(Context context, String action) {
        if(action != null) {
            if(action.endsWith(".ACTIVITY_PAUSE") || action.endsWith(".ACTIVITY_DESTROY")) {
                // Cutting at the last dot keeps only the prefix. For example,
                // "nortatia.obdproject.ACTIVITY_DESTROY" becomes "nortatia.obdproject", which is
                // then compared with the running package name.
                String pakcage = action.substring(0, action.lastIndexOf('.'));
                return pakcage.equals(context.getPackageName());
            }
        }

        return false;
    }

    /**
     * The onCreate receiver listens for these eight actions.
     */
    public static IntentFilter createActionFilter() {
        IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction("android.intent.action.ACTION_POWER_CONNECTED");
        actionFilter.addAction("android.intent.action.ACTION_POWER_DISCONNECTED");
        actionFilter.addAction("android.intent.action.SCREEN_ON");
        actionFilter.addAction("android.intent.action.SCREEN_OFF");
        actionFilter.addAction("android.bluetooth.device.action.ACL_CONNECTED");
        actionFilter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
        actionFilter.addAction(ACTIVITY_PAUSE);
        actionFilter.addAction(ACTIVITY_DESTROY);
        return actionFilter;
    }

    public static void autoConnected(Context context) {
        try {
            // A connection stops the check cycle only while no activity is visible.
            if(!BaseApplication.isActivityVisible()) {
                new AppLogger().saveLog("[AutoConnectService] auto connected");

                stopAutoConnectCheckTimer();
                initMainContext(context);
            }
        } catch (Exception e) {
            A1_2.s(e);
        }
    }

    public final boolean isDeviceConnected(BluetoothDevice bluetoothDevice) {
        boolean connected = false;

        try {
            BluetoothDevice bd = bluetoothDevice;
            // isConnected is looked up and invoked by reflection, and a null result becomes false.
            // Without BLUETOOTH_CONNECT the value is returned without logging the device name.
            Method method = bd.getClass().getMethod("isConnected");
            connected = (Boolean) Optional.ofNullable(method.invoke(bluetoothDevice)).orElse(Boolean.valueOf(false));

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)
                return connected;

            new AppLogger().saveLog(bluetoothDevice.getName() + "(" + bluetoothDevice.getAddress() + ") : " + connected);

        } catch (Exception e) {
            A1_2.s(e);
        }

        return connected;
    }

    public final void initUser(Context context) {
        try {
            // Nothing is loaded while an activity is visible, when no login user is stored, or for
            // a guest user.
            if(!BaseApplication.isActivityVisible()){
                new AppLogger().saveLog("[AutoConnectService] init user");
                File dbFile = new File(String.valueOf(context.getDatabasePath("InfoCar.db")));

                if(new SharedInfocar().getLoginUser(context) == null || UserRepository.isGuestUser())
                    return;

                String lastUserId;
                // If InfoCar.db exists, the last user ID comes from UserRepository. Otherwise it
                // comes from UserDatabaseHelper opened at version 3.
                if(dbFile.exists())
                    lastUserId = new UserRepository().getReadLastUserId(context);
                else
                    lastUserId = UserDatabaseHelper.getInstance(context, "InfoCar.db", null, 3).getReadLastTimeUserId();

                ArrayList<UserCarInfo> userInfoArrayList = new UserRepository().getUserinfoArrayListUserId(context, lastUserId);
                // Only the first entry is used. With an empty list userInfo keeps its previous
                // value, which may be null, and that value is still passed to
                // setUserInfoOnActivity.
                if(!userInfoArrayList.isEmpty())
                    userInfo = userInfoArrayList.get(0);

                new AppLogger().saveLog("user is " + userInfo);
                new UserRepository().setUserInfoOnActivity(userInfo);
            }
        } catch (Exception e) {
            A1_2.s(e);
        }
    }
}
