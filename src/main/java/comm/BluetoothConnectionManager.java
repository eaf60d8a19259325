/*
 * Keeps the OBD adapter link for the saved device. It picks classic Bluetooth, BLE or Wi-Fi from
 * the stored connect type, then scans, connects, and resets shared state on success or close.
 * autoConnect starts the path. A classic scan hands each found device to CallableTask, whose
 * ConnectRunnable calls autoConnectBluetoothDevice; the RX BLE scan feeds ScanResultConsumer,
 * which calls the same method. All state is static (scan counts, connectBusy, the scan service and
 * subscription, connected name and serial), so the many short-lived instances created here and in
 * helpers act on the same values, and progress reaches the UI as searching, default or success
 * messages on MainActivity.connectHandler.
 */
package comm;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationManagerCompat;

import app.config.AsyncTaskManager;
import app.config.ConnectionState;
import app.config.ToastUtils;
import app.core2.AppConstants;
import app.core2.AppContextHolder;
import app.core2.CarInfoManager;
import diagnosis.DiagnosisFragment;
import app.diagnostic.DiagnosisController;
import app.drive2.DrvAlgorithm;
import app.floating.FloatingOverlay;
import app.log.DebugLog;
import app.obd.PidScheduler;
import app.obd.fragment.ObdConnectFragment;
import app.prefs.AppSettings;
import app.prefs.CarPrefs;
import app.setup.SnackBarHelper;

import java.util.Iterator;
import java.util.Set;

import middleware.BluetoothConnection.BluetoothClassic.BluetoothClassicSupport;
import middleware.BluetoothConnection.BluetoothClassic.BluetoothService;
import middleware.BluetoothConnection.BluetoothLE.BluetoothLeSupport;
import middleware.BluetoothConnection.BluetoothRXLE.BluetoothRXLESupport;
import middleware.BluetoothConnection.Wifi.WifiConnectionManager;

import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;

import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.scan.ScanSettings;

import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;

public final class BluetoothConnectionManager {

    /**
     * Set by bluetoothConnectSuccess when a name is given and cleared by bluetoothConnectClose,
     * like ConnectedOBDSN below.
     */
    public static String ConnectedOBDName;
    public static String ConnectedOBDSN;
    /**
     * Classic retry counter: it starts at 1, and tryConnectClassic raises it after each scan pass
     * is scheduled. onStopScan rescans only while it is at most 5, and bluetoothConnectionInit
     * puts it back to 1.
     */
    public static int classicScanCount = 1;
    /**
     * Handle of the running RX BLE scan; disposed by rxScanStop, and before a new scan starts in
     * autoScanBluetooth.
     */
    public static Disposable autoScanSubscription;
    public static int bleScanCount = 1;
    /**
     * Set true by CallableTask once the saved device is found, so onStopScan stops starting new
     * passes; bluetoothConnectClose sets it back to false.
     */
    public static boolean connectBusy = false;
    /**
     * Classic scan service stored by scanAndConnectClassic; stopBluetoothScan nulls it, so a
     * still-pending ScanStartTask then does nothing.
     */
    public static BluetoothService service;

    /**
     * Tells the UI the search has ended, then stops the classic scan and drops the service; any
     * exception is only logged.
     */
    public final void stopBluetoothScan() {
        try {
            if (MainActivity.connectHandler != null) {
                try {
                    // A failure setting the flag is ignored so that the handler message below is
                    // still sent.
                    AppContextHolder.getMainActivity().isSearching = false;
                } catch (Exception e) {}
                MainActivity.connectHandler.obtainMessage(0, ConnectionState.defaultObd).sendToTarget();
            }
            BluetoothService service = BluetoothConnectionManager.service;
            if (service != null) {
                service.stopScan();
                BluetoothConnectionManager.service = null;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Reconnects to the stored adapter by the stored connect type: 1 starts classic scan retries,
     * 2 goes through isRxBle to the RX BLE scan, and 3 reconnects over Wi-Fi. Nothing happens when
     * the stored address is the literal "MAC". Any exception is logged and ends the attempt.
     */
    public void autoConnect(Context context) {

        try {
            DebugLog.error("autoConnect !!!!!");
            String macAddress = new CarPrefs().getOBDMacAddress(context);
            if (!macAddress.equals("MAC")) {
                int bluetoothType = new CarPrefs().getConnectType(context);
                if (bluetoothType == 1) {
                    DebugLog.error("Classic !!!!");
                    new ObdLogger().saveLog("Classic init");
                    BluetoothClassicSupport bt = new BluetoothClassicSupport();
                    bt.initBluetooth(context);
                    // This call is the first classic attempt; further attempts come from
                    // onStopScan until the counter passes 5.
                    tryConnectClassic(context);
                } else if (bluetoothType == 2) {
                    if (isRxBle()) {
                        new ObdLogger().saveLog("RX BLE init");
                        DebugLog.error("RX BLE !!!!");
                        try {
                            autoScanBluetooth(context);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        new ObdLogger().saveLog("BLE init");
                        DebugLog.error("BLE !!!!");
                        BluetoothClassicSupport bt2 = new BluetoothClassicSupport();
                        bt2.initBluetooth(context);
                        tryConnectBle(context);
                    }
                } else if (bluetoothType == 3) {
                    // The stored address is compared with the BSSID of the current Wi-Fi link, so
                    // the Wi-Fi connect runs only when the phone is already joined to that
                    // network.
                    String connectedBSSID = new CarPrefs().getOBDMacAddress(context);
                    WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    if (wifiMgr != null) {
                        String bssid = wifiMgr.getConnectionInfo().getBSSID();
                        if (connectedBSSID.equals(bssid)) {
                            String deviceName = new CarPrefs().getOBDName(context);
                            String deviceAddress = connectedBSSID;
                            String ip = new CarPrefs().getWifiIP(context);
                            String port = new CarPrefs().getWifiPort(context);
                            // The connect is posted to the main looper 1 s later rather than run
                            // inline; WifiConnectTask carries the stored name, BSSID, IP and port.
                            Handler handler1 = new Handler(Looper.getMainLooper());
                            Runnable task = new WifiConnectTask(context, deviceName, deviceAddress, ip, port);
                            handler1.postDelayed(task, 1000);
                        }
                    }
                }
                // Logged for every connect type, including a Wi-Fi BSSID mismatch where nothing
                // was started.
                new ObdLogger().saveLog("autoConnect macAddress : " + macAddress);
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Connects to a device found by an automatic scan. It first marks the state CONNECTING and
     * shows searching, even when scanDevice is null, in which case nothing more happens. Classic
     * connects insecurely and only if the saved address is among the bonded devices. RX BLE
     * connects by the macAddress argument, not by the device object.
     */
    public void autoConnectBluetoothDevice(Context context, BluetoothDevice scanDevice, String macAddress) {
        boolean findBondDevice = true;
        try {
            AppConstants.BluetoothConnectState = AppConstants.Bluetooth_CONNECTING;
            if (MainActivity.connectHandler != null) {
                try {
                    AppContextHolder.getMainActivity().isSearching = true;
                } catch (Exception e) {}
                MainActivity.connectHandler.obtainMessage(0, ConnectionState.searchingObd).sendToTarget();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            int bluetoothType = new CarPrefs().getConnectType(context);
            if (scanDevice != null) {
                if (bluetoothType == 1) {
                    boolean secureFlag = false;
                    try {
                        String savedMacAddress = new CarPrefs().getOBDMacAddress(context);
                        Set<BluetoothDevice> bondedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
                        // Reset before the loop so that having no bonded match, or a failing
                        // bonded-device query, blocks the classic connect.
                        findBondDevice = false;
                        Iterator<BluetoothDevice> iterator = bondedDevices.iterator();

                        while (iterator.hasNext()) {
                            BluetoothDevice bondDevice = iterator.next();
                            if (bondDevice != null && bondDevice.getAddress().equals(savedMacAddress)) {
                                findBondDevice = true;
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        findBondDevice = false;
                    }

                    new ObdLogger().saveLog("connectBluetooth// AUTO Classic ! secureFlag : " + secureFlag + " , findBondDevice : " + findBondDevice);
                    if (findBondDevice) {
                        new BluetoothClassicSupport().bluetoothConnect(context, scanDevice, false);
                    }
                } else if (bluetoothType == 2) {
                    if (isRxBle()) {
                        new ObdLogger().saveLog("connectBluetooth// AUTO RX BLE !" + scanDevice.getType());
                        new BluetoothRXLESupport().connect(macAddress);
                    } else {
                        new ObdLogger().saveLog("connectBluetooth// AUTO BLE !" + scanDevice.getType());
                        new BluetoothLeSupport().initBluetoothLE(context);
                        new BluetoothLeSupport().bluetoothLeConnect(context, scanDevice, false);
                    }
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Starts a low-latency RX BLE scan for the saved address. ScanResultConsumer handles each
     * result, a scan error logs and stops the search, and a posted rxScanStop ends the scan after
     * 60 s.
     */
    public void autoScanBluetooth(final Context context) {
        DebugLog.error("scanBluetooth");
        new ObdLogger().saveLog("BluetoothConnectionManager RX BLE autoScanBluetooth");

        AppConstants.BluetoothConnectState = AppConstants.Bluetooth_SCANNING;

        BluetoothRXLESupport blesupport = new BluetoothRXLESupport();
        blesupport.initRxBle(context);


        final String macAddress = new CarPrefs().getOBDMacAddress(context);

        RxBleClient rxBleClient = RxBleClient.create(context);

        // Installs a process-wide RxJava error handler, so errors that cannot reach a subscriber
        // are logged instead of going to the default handler, which would crash the app.
        RxJavaPlugins.setErrorHandler(throwable -> new ObdLogger().saveLog("BluetoothConnectionManager RX BLE error : " + throwable));

        if (MainActivity.connectHandler != null) {
            try {
                AppContextHolder.getMainActivity().isSearching = true;
            } catch (Exception e) {}
            MainActivity.connectHandler.obtainMessage(0, ConnectionState.searchingObd).sendToTarget();
        }
        // Disposing the earlier subscription keeps only one RX BLE scan running at a time.
        if (autoScanSubscription != null) {
            autoScanSubscription.dispose();
        }
        autoScanSubscription = rxBleClient.scanBleDevices(new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build())
                .subscribe(new ScanResultConsumer(this, macAddress, context), throwable -> {
                    // A failed scan is logged and ends the search.
                    new ObdLogger().saveLog("BluetoothConnectionManager RX BLE scan error : " + throwable);
                    rxScanStop();
                });


        // The 60 s timeout is posted on the main looper and ends the scan through rxScanStop.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rxScanStop();
            }
        }, 60000);

    }

    /**
     * Cancels every automatic search. It stops both scans, resets the retry counts, closes a link
     * that is still connecting, and clears the retry and auto-connect flags of the three Bluetooth
     * paths. An exception ends the method silently and skips the remaining steps.
     */
    public void autoScanStop(Context context) {

        try {
            rxScanStop();
            stopBluetoothScan();
            bluetoothConnectionInit();
            if (AppConstants.BluetoothConnectState == AppConstants.Bluetooth_CONNECTING) {
                // A fresh instance works here because every value the close touches is static.
                BluetoothConnectionManager connectManager = new BluetoothConnectionManager();
                connectManager.bluetoothConnectClose("autoScanStop 1111", false);
            }
            BluetoothRXLESupport.autoConnecting = false;
            BluetoothClassicSupport.setReTryFlag(false);
            BluetoothLeSupport.setReTryFlag(false);
        } catch (Exception e) {
            return;
        }


    }

    /**
     * Runs one classic discovery pass for the saved address. It installs a callback on the service
     * and posts ScanStartTask 300 ms later, so the callback is in place before startScan runs.
     * Both tryConnectClassic and tryConnectBle use this pass.
     */
    public final void scanAndConnectClassic(final Context context) {

        try {
            DebugLog.error("scanConnect");
            new ObdLogger().saveLog("BluetoothConnectionManager Classic scanConnect");
            AppConstants.BluetoothConnectState = AppConstants.Bluetooth_SCANNING;

            final String macAddress = new CarPrefs().getOBDMacAddress(context);

            BluetoothClassicSupport bt = new BluetoothClassicSupport();
            bt.initBluetooth(context);

            // Kept in the static field so that stopBluetoothScan and ScanStartTask reach this same
            // service.
            service = BluetoothClassicSupport.service;

            service.setOnScanCallback(new ScanCallback() {

                @Override
                public void onStartScan() {
                    if (MainActivity.connectHandler != null) {
                        try {
                            AppContextHolder.getMainActivity().isSearching = true;
                        } catch (Exception e) {}
                        MainActivity.connectHandler.obtainMessage(0, ConnectionState.searchingObd).sendToTarget();
                    }
                }


                @Override
                @SuppressLint({"MissingPermission"})
                public void onDeviceDiscovered(BluetoothDevice device, int rssi) {

                    // Each discovered device goes to a CallableTask run through AsyncTaskManager;
                    // passing this hands the task the manager through the callback's outer field.
                    CallableTask autoSearchTask = new CallableTask(this, device, macAddress, context);
                    new AsyncTaskManager(autoSearchTask, "scanConnect");
                }


                @Override
                public void onStopScan() {

                    // The connect type is read again when the scan stops and decides which retry
                    // counter applies.
                    int bluetoothType = new CarPrefs().getConnectType(context);

                    DebugLog.error("onStopScan  bluetoothType : " + bluetoothType);

                    if (bluetoothType == 1) {
                        // Example: tryConnectClassic scans with the count at 1 and raises it to 2.
                        // Each stop rescans while the count is 2 to 5, so the fifth pass leaves it
                        // at 6, and the next stop clears the retry flag instead of scanning.
                        if (!connectBusy && BluetoothConnectionManager.classicScanCount <= 5) {
                            tryConnectClassic(context);
                        } else {
                            BluetoothClassicSupport.setReTryFlag(false);
                        }
                    } else if (bluetoothType == 2) {
                        if (!connectBusy && BluetoothConnectionManager.bleScanCount <= 5) {
                            DebugLog.error("tryConnectBLE");
                            tryConnectBle(context);
                        } else {
                            BluetoothClassicSupport.setReTryFlag(false);
                        }
                    }
                }
            });
            Handler mHandler = new Handler(Looper.getMainLooper());
            Runnable run = new ScanStartTask();
            mHandler.postDelayed(run, 300);
        } catch (Exception exception) {
            exception.printStackTrace();
            new ObdLogger().saveLog("BluetoothConnectionManager Classic scanConnect Exception : " + exception);
        }

    }

    /**
     * Tears down any link. It closes the classic, BLE, RX BLE and Wi-Fi connections whichever was
     * active, resets the protocol, PID count, connect state and the stored name and serial, and
     * clears the data-check timer. With mustFinish true, ObdConnectFragment is not told the
     * connect failed. debugClassName only feeds the logs.
     */
    public void bluetoothConnectClose(String debugClassName, boolean mustFinish) {
        try {
            DebugLog.error("bluetoothConnectClose!!!!! debugClassName : " + debugClassName);
            new ObdLogger().saveLog("connectionClose " + debugClassName);

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(AppContextHolder.getMainContext());
            notificationManager.cancel(1001);

            // The protocol falls back to the saved AT setting for the next connect.
            AppConstants.currentProtocol = AppSettings.getATProtocol(AppContextHolder.getMainContext());
            PidScheduler.standardPidCount = 0;

            AppConstants.setConnectedBtAndFinishSetting(false);
            AppConstants.BluetoothConnectState = AppConstants.Bluetooth_NONE;

            BluetoothClassicSupport bluetoothClassicSupport = new BluetoothClassicSupport();
            bluetoothClassicSupport.bluetoothClose();

            BluetoothLeSupport bluetoothLeSupport = new BluetoothLeSupport();
            bluetoothLeSupport.bluetoothLeClose();

            BluetoothRXLESupport bluetoothRXLESupport = new BluetoothRXLESupport();
            bluetoothRXLESupport.bluetoothClose();
            WifiConnectionManager connection = new WifiConnectionManager();
            connection.wifiClose();

            ConnectedOBDName = null;
            ConnectedOBDSN = null;

            DataCheck dataCheck = new DataCheck();
            // initDataCheck cancels the stall timer so that it cannot re-run the AT setup on a
            // closed link.
            dataCheck.initDataCheck();


            if (!mustFinish) {
                ObdConnectFragment obdConnectFragment = new ObdConnectFragment();
                obdConnectFragment.connectFail();
            }

            SnackBarHelper.stopSnackBar();

            // Clearing the flag lets the next stopped classic scan retry again.
            connectBusy = false;

            // An active diagnosis shows an error toast and is ended through DiagnosisController.
            if (DiagnosisFragment.DIAGNOSISFLAG) {
                ToastUtils.normal(AppContextHolder.getMainContext(), AppContextHolder.getMainContext().getString(R.string.diagnosis_error_message_3));
                new DiagnosisController().diagnosisMOBDDataFinish(AppConstants.RealDataPush);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records a finished connect. It saves the address as the current adapter, the last adapter
     * and the serial, marks the state CONNECTED with OBD data and tells the UI and the floating
     * overlay. It then sends the adapter change to CarInfoManager and checks the PID schedule.
     */
    public void bluetoothConnectSuccess(Context context, String macAddress, String OBDName) {
        try {
            new ObdResponseHandler().nodataHashMapClear();
            FloatingOverlay.setViewFloating();
            new PairingRequestHandler().unRegisterPairingRequest(context);
            AppConstants.setDataNum = AppSettings.getATDataNum(context);

            DrvAlgorithm.DrvCheckFlag = false;
            new ObdLogger().saveLog("connectionSuccess ");

            new CarPrefs().setOBDMacAddress(context, macAddress);
            new CarPrefs().setOBDLastMacAddress(context, macAddress);
            CarInfoManager.setObdSN(macAddress);

            // A null name keeps the stored name and the previous ConnectedOBDName.
            if (OBDName != null) {
                new CarPrefs().setOBDName(context, OBDName);
                ConnectedOBDName = OBDName;
            }

            ConnectedOBDSN = macAddress;

            AppConstants.ConnectedCarDataState = AppConstants.Connected_OBDData;

            AppConstants.BluetoothConnectState = AppConstants.Bluetooth_CONNECTED;

            if (MainActivity.connectHandler != null) {
                MainActivity.connectHandler.obtainMessage(0, ConnectionState.connectSuccessObd).sendToTarget();
            }


            ObdConnectFragment obdConnectFragment = new ObdConnectFragment();
            obdConnectFragment.connectSuccess();
            FloatingOverlay.checkBluetoothOnState();

            CarInfoManager carInfoManager = new CarInfoManager();
            carInfoManager.changeObdInfo(AppContextHolder.getMainContext(),
                    CarInfoManager.getUserId(),
                    CarInfoManager.getCarVIN(),
                    CarInfoManager.getCarServerID(),
                    macAddress,
                    CarInfoManager.getObdByPassStatus());

            PidScheduler pidScheduler = new PidScheduler();
            pidScheduler.checkPidScheduleData(context);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Placed outside the try so the snack bar stops even when a step above throws.
        SnackBarHelper.stopSnackBar();
    }

    /**
     * Resetting both counters gives the next automatic search five scan passes again.
     */
    public void bluetoothConnectionInit() {
        bleScanCount = 1;
        classicScanCount = 1;
    }

    /**
     * BLE retries run the same classic scan pass; only bleScanCount is raised, after the pass is
     * scheduled.
     */
    public final void tryConnectBle(Context context) {
        try {
            DebugLog.error("bleScanCount : " + bleScanCount);
            scanAndConnectClassic(context);
            new ObdLogger().saveLog("tryConnectBLE bleScanCount : " + String.valueOf(bleScanCount));
            bleScanCount++;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Connects to a device chosen directly, unlike autoConnectBluetoothDevice: it does not set
     * CONNECTING or check bonding, and classic connects with secureFlag true. RX BLE initialises
     * its client first and then connects by macAddress.
     */
    public void connectBluetoothDevice(Context context, BluetoothDevice scanDevice, String macAddress) {

        if (MainActivity.connectHandler != null) {
            try {
                AppContextHolder.getMainActivity().isSearching = true;
            } catch (Exception e) {}
            MainActivity.connectHandler.obtainMessage(0, ConnectionState.searchingObd).sendToTarget();
        }

        try {
            int bluetoothType = new CarPrefs().getConnectType(context);
            if (scanDevice != null) {
                if (bluetoothType == 1) {
                    boolean secureFlag = true;
                    new ObdLogger().saveLog("connectBluetooth// Classic ! secureFlag : " + secureFlag);
                    DebugLog.error("connectBluetoothDevice  device.getName : " + scanDevice.getName() + " , getAddress : " + scanDevice.getAddress() + " , secureFlag : " + secureFlag);
                    new BluetoothClassicSupport().bluetoothConnect(context, scanDevice, secureFlag);
                } else if (bluetoothType == 2) {
                    if (isRxBle()) {
                        new ObdLogger().saveLog("connectBluetooth// RX BLE !" + scanDevice.getType());
                        BluetoothRXLESupport blesupport = new BluetoothRXLESupport();
                        blesupport.initRxBle(context);
                        new BluetoothRXLESupport().connect(macAddress);
                    } else {
                        new ObdLogger().saveLog("connectBluetooth// BLE !" + scanDevice.getType());
                        new BluetoothLeSupport().initBluetoothLE(context);
                        new BluetoothLeSupport().bluetoothLeConnect(context, scanDevice, false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Counterpart of tryConnectBle for classic; the count is raised only if the pass was scheduled
     * without an exception.
     */
    public final void tryConnectClassic(Context context) {
        try {
            DebugLog.error("scanValueCount : " + classicScanCount);
            scanAndConnectClassic(context);
            new ObdLogger().saveLog("tryConnectClassic scanValueCount : " + String.valueOf(classicScanCount));
            classicScanCount++;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Resets the UI to its default state and disposes the RX BLE scan. A second call only resends
     * the UI message, because the subscription is already null.
     */
    public void rxScanStop() {
        try {
            if (MainActivity.connectHandler != null) {
                try {
                    AppContextHolder.getMainActivity().isSearching = false;
                } catch (Exception e) {}
                MainActivity.connectHandler.obtainMessage(0, ConnectionState.defaultObd).sendToTarget();
            }
            if (autoScanSubscription != null) {
                autoScanSubscription.dispose();
                autoScanSubscription = null;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public boolean isRxBle() {
        return true;
    }

    // Classic scan callback that gives the scan tasks access to its manager.
    public abstract class ScanCallback implements BluetoothService.OnBluetoothScanCallback {
        /**
         * Gives CallableTask and ConnectRunnable the manager that created this callback.
         */
        public final BluetoothConnectionManager outer = BluetoothConnectionManager.this;
    }

    /**
     * Runs 300 ms after the callback is installed and skips the start if stopBluetoothScan has
     * already cleared the service.
     */
    public static final class ScanStartTask implements Runnable {

        @Override
        public void run() {
            try {
                BluetoothService service = BluetoothConnectionManager.service;
                if (service != null) {
                    service.startScan();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Runnable posted by autoConnect with the stored Wi-Fi details; it shows searching, then opens
     * the Wi-Fi link.
     */
    public static final class WifiConnectTask implements Runnable {

        public final String name;
        public final Context context;

        public final String macAddress;
        public final String ip;
        public final String port;

        public WifiConnectTask(Context context, String name, String macAddress, String ip, String port) {
            this.context = context;
            this.name = name;

            this.macAddress = macAddress;
            this.ip = ip;
            this.port = port;
        }

        @Override
        public void run() {

            if (MainActivity.connectHandler != null) {
                try {
                    AppContextHolder.getMainActivity().isSearching = true;
                } catch (Exception e) {}
                MainActivity.connectHandler.obtainMessage(0, ConnectionState.searchingObd).sendToTarget();
            }

            WifiConnectionManager connection = new WifiConnectionManager();
            connection.wifiConnect(context, name, macAddress, ip, port);
        }
    }
}
