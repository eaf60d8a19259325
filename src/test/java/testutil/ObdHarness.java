/*
 * Starts an ELM327 emulator, points the app's saved Wi-Fi address at it and drives the real
 * connect page until live speed and rpm data arrive, then tears the link down again. connectWifi
 * calls startEmulator, then tapWifiConnect, then waits in runUntil for liveDataFlowing. runUntil
 * and runFor are the only waits that let replies through, because they idle the main looper while
 * real time passes. reset is the shared teardown. It is called at the start of every emulator
 * start and at test end, and it returns the app's link statics and the emulator field to their
 * start values.
 */
package testutil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.core2.AppConstants;
import app.core2.ConnectionManager;
import app.diagnostic.PushDataScheduler;
import app.monitor.SensorDataReader;
import app.monitor.SensorDataStore;
import app.obd.PidScheduler;
import app.obd.fragment.ObdConnectFragment;
import app.prefs.CarPrefs;
import app.vin.CarVinManager;
import app.vin.CommandSequencer;
import app.vin.PidSupportChecker;
import comm.BluetoothConnectionManager;
import comm.DataCheck;
import comm.ObdResponseHandler;
import elm327.Elm327Emulator;
import elm327.SimulatedCar;
import middleware.BluetoothConnection.BluetoothClassic.BluetoothClassicSupport;
import middleware.BluetoothConnection.BluetoothLE.BluetoothLeSupport;
import middleware.BluetoothConnection.Wifi.WifiConnectionManager;
import middleware.BluetoothConnection.Wifi.WifiConnectionService;
import nortatia.obdproject.Main.MainActivity;

/**
 * Connects a running app to the ELM327 emulator (stubs/elm327) for the job tests.
 *
 * <pre>
 *   MainActivity activity = AppHarness.startWithGuestCar();
 *   Elm327Emulator emulator = ObdHarness.connectWifi(activity);   // set-up done, live PIDs flowing
 *   ... open a page, then ObdHarness.runUntil(() -> ..., 5000) to let replies flow ...
 *   // and in an @After: ObdHarness.reset();
 * </pre>
 *
 * connectWifi starts an emulator on 127.0.0.1, points the saved Wi-Fi adapter address at it, opens
 * the connect page from the header's connect button and taps its Wi-Fi "Connect", then idles the
 * main looper (real sockets, real time) until the AT set-up, protocol, supported PIDs and VIN are
 * done, the VIN is bound to the registered car and speed and rpm replies are in the live value
 * store. It takes well under a second and fails after 10 s. As in the app, the connect page goes
 * back to the main menu once the adapter is connected.
 *
 * The link is a ping-pong: each reply, handled on the main looper, sends the next command. Replies
 * flow only while a test idles the main looper: wait with runUntil or runFor, not with a bare sleep
 * or AppHarness.idleFor (which advances the looper's clock, not real time).
 *
 * reset() closes the link the app's way (ConnectionManager.connected_Finish), stops the emulator and
 * puts the link's statics back to their start values. Call it when a test that connected ends.
 */
public final class ObdHarness {

    /** The emulator of the last connect, stopped by reset(). */
    private static Elm327Emulator emulator;

    private ObdHarness() {
    }

    /** connectWifi with a car whose values follow its drive cycle in real time. */
    public static Elm327Emulator connectWifi(MainActivity activity) throws Exception {
        // Uses a default SimulatedCar on protocol 6.
        return connectWifi(activity, new SimulatedCar(), 6);
    }

    /** Starts an emulator for car (protocol 6, 7, 8, 9 or 3) and connects the app to it over Wi-Fi. */
    public static Elm327Emulator connectWifi(MainActivity activity, SimulatedCar car, int protocol) throws Exception {
        // The saved address and port must be written before the tap, because the connect page
        // connects to whatever the prefs hold at that moment.
        startEmulator(car, protocol);
        tapWifiConnect(activity);
        // The ten-second limit covers AT set-up, protocol search, the supported PIDs, the VIN and
        // the first live replies together. A timeout fails with the emulator's last commands.
        runUntil(ObdHarness::liveDataFlowing, 10000);
        return emulator;
    }

    /** Opens the connect page from the header's connect button and taps its Wi-Fi "Connect". */
    public static void tapWifiConnect(MainActivity activity) {
        activity.connectBtText.performClick();
        // Idling after the first click lets the fragment transaction commit. Without it,
        // getCurrentFragment would not yet be the connect page and the cast below would fail.
        AppHarness.idle();
        ((ObdConnectFragment) MainActivity.getCurrentFragment()).wifiConnectButton.performClick();
        AppHarness.idle();
    }

    /** An emulator on this machine, and the saved connect type and Wi-Fi address pointed at it. */
    public static Elm327Emulator startEmulator(SimulatedCar car, int protocol) throws Exception {
        // Resetting first stops any emulator left by an earlier connect and clears its statics, so
        // only one emulator is ever held in the field.
        reset();
        emulator = new Elm327Emulator(0, car, protocol);
        emulator.start();
        CarPrefs carPrefs = new CarPrefs();
        carPrefs.setConnectType(AppHarness.context(), 3);
        carPrefs.setWifiIP(AppHarness.context(), "127.0.0.1");
        // The port is read back only after start, and it is saved as a string because that is what
        // the preference takes.
        carPrefs.setWifiPort(AppHarness.context(), String.valueOf(emulator.getPort()));
        return emulator;
    }

    /** Set-up finished, car bound, and speed and rpm replies decoded into the live value store. */
    public static boolean liveDataFlowing() {
        // All four must hold. isSettingCommand turns false only after set-up; reset puts it back
        // to true. The keys 010D and 010C are the speed and rpm PIDs, and reset empties that map,
        // so an earlier test's values cannot satisfy this early.
        return AppConstants.getConnectedBtAndFinishSetting() && !ObdResponseHandler.isSettingCommand
                && SensorDataStore.getDataMapArray().containsKey("010D")
                && SensorDataStore.getDataMapArray().containsKey("010C");
    }

    /** Idles the main looper, letting real time pass, until done holds; fails after timeoutMillis. */
    public static void runUntil(BooleanSupplier done, long timeoutMillis) throws InterruptedException {
        // The deadline is in real time. The condition is tested after each idle and before the
        // deadline, so a condition met at the last pass still returns.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            AppHarness.idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) {
                List<String> log = emulator == null ? new ArrayList<>() : emulator.getCommandLog();
                // Only the last 30 commands are shown. Math.max keeps subList valid with shorter
                // logs: with 12 commands this is subList(0, 12), and with 50 it is subList(20,
                // 50).
                throw new AssertionError("timed out; the emulator's last commands: " + log.subList(Math.max(0, log.size() - 30), log.size()));
            }
            // The short real sleep gives the emulator's socket thread time to answer before the
            // next idle.
            Thread.sleep(1);
        }
    }

    /** Idles the main looper for millis of real time, so replies keep flowing. */
    public static void runFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // The end time is fixed once. The extra second on the timeout keeps runUntil's own
        // deadline from firing before end is reached: runFor(500) stops near 500 ms, well inside
        // its 1500 ms limit.
        runUntil(() -> System.currentTimeMillis() >= end, millis + 1000);
    }

    /** Closes the link the app's way, stops the emulator and resets the link's statics. */
    public static void reset() {
        // The app's close runs only when something may be open: an emulator, a Wi-Fi service or a
        // Bluetooth state other than 0.
        if (emulator != null || WifiConnectionService.service != null || AppConstants.BluetoothConnectState != 0) {
            new ConnectionManager().connected_Finish(true, "ObdHarness");
            // the close above stops early once the app has dropped its main context
            new WifiConnectionManager().wifiClose();
            new BluetoothClassicSupport().bluetoothClose();
        }
        if (emulator != null) {
            emulator.stop();
            // Clearing the field lets a second reset skip the stop, and it makes runUntil report
            // an empty command log.
            emulator = null;
        }
        // The data-check timer is cancelled before its statics are reset, so no tick of the old
        // link runs against the new values.
        new DataCheck().dataCheckTimerCancel();
        AppConstants.BluetoothConnectState = 0;
        AppConstants.ConnectType = 0;
        AppConstants.currentProtocol = "0";
        AppConstants.currentECUSystem = "7DF";
        AppConstants.BluetoothPushProtocol = AppConstants.RealDataPush;
        AppConstants.ConnectedCarDataState = AppConstants.Connected_NONE;
        AppConstants.setConnectedBtAndFinishSettingWithoutHaptic(false);
        AppConstants.UserConnectedCancel_FLAG = false;
        AppConstants.isEcuFail = false;
        // Set back to true, so that liveDataFlowing stays false until the next set-up finishes.
        ObdResponseHandler.isSettingCommand = true;
        ObdResponseHandler.pushPid = "";
        new ObdResponseHandler().clearDataArray();
        ObdResponseHandler.nodataCountFlag = false;
        CommandSequencer.commandList = null;
        CommandSequencer.atReconnectCount = 0;
        CommandSequencer.ReConnectCount = 0;
        CarVinManager.vinReceived = false;
        CarVinManager.ResultVIN = null;
        CarVinManager.vinArray = null;
        CarVinManager.newCarDialog = null;
        // Each PID list gets a new, growable copy of its default array, so a test that changes the
        // list never changes the defaults.
        PidScheduler.requestPIDArray = new ArrayList<>(Arrays.asList(PidScheduler.defaultRequestPids));
        PidScheduler.standardPidCount = 0;
        PidScheduler.requestDiagnosisPidArray = new ArrayList<>(Arrays.asList(PidScheduler.diagnosisPid));
        PidScheduler.requestDiagnosisClearPidArray = new ArrayList<>(Arrays.asList(PidScheduler.diagnosisClearPid));
        PidScheduler.diagnosisPidCount = 0;
        PidScheduler.diagnosisClearPidCount = 0;
        PidScheduler.diagnosisCancelled = false;
        PidScheduler.monitoringSTDScheduleCnt = 0;
        PidScheduler.monitoringConvIndex = 0;
        PushDataScheduler.pushDataArray.clear();
        PidSupportChecker.pidSupportMap = new HashMap<>();
        // A new empty map removes the 010D and 010C entries that liveDataFlowing looks for.
        SensorDataStore.dataMap = new HashMap<>();
        SensorDataReader.initDistance();
        SensorDataReader.preTime = null;
        SensorDataReader.srcStartFlag = false;
        BluetoothConnectionManager.ConnectedOBDName = null;
        BluetoothConnectionManager.ConnectedOBDSN = null;
        BluetoothConnectionManager.connectBusy = false;
        BluetoothConnectionManager.service = null;
        BluetoothClassicSupport.service = null;
        BluetoothLeSupport.bleService = null;
        ObdConnectFragment.classicService = null;
        ObdConnectFragment.failBluetoothDeviceAddress = null;
    }
}
