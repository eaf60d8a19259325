/*
 * Runs the car link's lifecycle through shared static flags. connected_Success marks the set-up as
 * done. startPidData then sends the first PID and starts the watch timer, the save timers and the
 * sensor. connected_Finish stops all of them and closes the link last. BluetoothServerData and
 * AppConstants.ConnectedCarDataState are the state other classes read. Each method prints and
 * swallows any exception, so a throw part-way skips that method's remaining steps and never
 * reaches the caller.
 */
package app.core2;

import android.content.Context;

import app.obd.PidScheduler;
import app.receiver.AccSensorManager;
import comm.BluetoothConnectionManager;
import comm.DataCheck;
import comm.ObdLogger;
import comm.ObdResponseHandler;

import java.util.Timer;

/**
 * Start and end of the link to the car. Once the set-up is done and the car is known, it starts the
 * live PID exchange and the drive recording timer (startPidData); when the link ends it saves the
 * drive, stops the timers and then closes the link (connected_Finish).
 */
public final class ConnectionManager {

    /** True while the app talks to the car. Meanwhile no server sync runs (SyncActivity). */
    public static boolean BluetoothServerData = false;

    /** The set-up (AT, protocol, supported PIDs, VIN) is done and the car's data can be read. */
    public void connected_Success() {
        try {
            // The data state is set before the flag. If building the log text throws, the state
            // and the flag are still already set.
            AppConstants.ConnectedCarDataState = AppConstants.Connected_ALLData;
            BluetoothServerData = true;
            new ObdLogger().saveLog("connected_Success VIN : " + CarInfoManager.getCarVIN() + " , protocol : " + AppConstants.currentProtocol);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the live standard PID exchange: sends the first PID and turns on the reply watch
     * timer, the drive recording timer and the acceleration sensor. ObdResponseHandler sends the
     * later PIDs, one per reply.
     */
    public void startPidData() {
        try {
            Context context = AppContextHolder.getMainContext();
            // Reset before the first PID is written, so the flag is already false when that PID's
            // reply arrives.
            ObdResponseHandler.isSettingCommand = false;
            AppConstants.BluetoothPushProtocol = AppConstants.RealDataPush;
            BluetoothServerData = true;

            // Only this first request is sent from here. If the write throws, the timers and the
            // sensor below are not started either.
            new ObdResponseHandler().dataWrite(new PidScheduler().standardPid(), AppConstants.ConnectType);
            new DataCheck().initDataCheckTimer();

            new BradeLorManager().dataSaveTimerStart();
            new RecordingTimer().saveTimerStart();
            new AccSensorManager().setSensorLitener(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the link: saves the drive, stops the timers and the sensor, then closes the link. With
     * mustFinish true the link-failure screen is not shown (the app is closing, for example).
     */
    public void connected_Finish(boolean mustFinish, String debugClassName) {
        try {
            new ObdLogger().saveLog("connected_Finish " + debugClassName);
            BluetoothServerData = false;
            AppConstants.ConnectedCarDataState = AppConstants.Connected_NONE;

            // The watch timer is cancelled first and the drive is saved next. The link is closed
            // only after all drive data work is done.
            new DataCheck().dataCheckTimerCancel();
            new BradeLorManager().jaltetraSaveDataFinish(AppContextHolder.getMainContext());
            new RecordingTimer().saveTimerCancle();
            new AccSensorManager().removeSensorLitener();
            // This is a static timer of BradeLorManager, cancelled here directly. The null check
            // covers a drive where it was never started.
            Timer jaltetraSaveTimer = BradeLorManager.jaltetraSaveTimer;
            if (jaltetraSaveTimer != null) {
                jaltetraSaveTimer.cancel();
            }
            new BradeLorManager().finishData();

            new BluetoothConnectionManager().bluetoothConnectClose(debugClassName, mustFinish);
            // Cleared after the close call. If that call throws, this flag keeps its old value.
            AppConstants.setConnectedBtAndFinishSetting(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
