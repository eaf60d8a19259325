/*
 * Runs one of two jobs chosen by the constructor. Type 0 checks a classic scan result against the
 * saved adapter address and, on a match, stops the scan and schedules ConnectRunnable; type 1
 * rewrites the time fields and key of one EVENT row. The five untyped fields hold different values
 * for each type, as the constructors show, and call casts them back.
 */
package comm;

import app.infocar.CarDbHelper;
import app.log.DebugLog;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import comm.BluetoothConnectionManager.ScanCallback;

import java.util.concurrent.Callable;

import middleware.BluetoothConnection.BluetoothClassic.BluetoothClassicService;

public final class CallableTask implements Callable {
    public final int taskType;
    public final Object first;
    public final Object second;
    public final String key;
    public final Object extra;

    @Override
    public final Object call() {
        // Only the scan constructor sets 0; any other value runs the event update.
        switch (taskType) {
            case 0: {
                ScanCallback onBluetoothScanCallback = (ScanCallback) first;
                BluetoothDevice scanDevice = (BluetoothDevice) second;

                String macAddress = key;
                Context context = (Context) extra;

                // Devices without a name are skipped even when their address matches.
                if (scanDevice != null && scanDevice.getName() != null) {
                    DebugLog.error("Auto Search !! device.getName : " + scanDevice.getName() + " , getAddress : " + scanDevice.getAddress() + " , getType : " + scanDevice.getType());
                    new ObdLogger().saveLog("BluetoothConnectionManager SCAN Result Classic Name : " + scanDevice.getName() + " , address : " + scanDevice.getAddress());

                    // A connect needs an exact address match and
                    // BluetoothClassicService.runningScan still being true.
                    if (scanDevice.getAddress().equals(macAddress) && BluetoothClassicService.runningScan) {
                        new ObdLogger().saveLog("connectClassicBluetooth// ScanDevice  deviceNAme : " + scanDevice.getName() + " , deviceAddress" + scanDevice.getAddress() + " , deviceType : " + scanDevice.getType() + " , macAddress : " + macAddress);
                        // connectBusy is set before stopping the scan so that onStopScan no longer
                        // starts another pass.
                        BluetoothConnectionManager.connectBusy = true;
                        onBluetoothScanCallback.outer.stopBluetoothScan();

                        Handler mHandler = new Handler(Looper.getMainLooper());
                        Runnable run = new ConnectRunnable(onBluetoothScanCallback, context, scanDevice);
                        // The connect runs on the main looper 100 ms after the scan is stopped.
                        mHandler.postDelayed(run, 100);
                    }

                }
                // Both branches return false, so a caller gets no result from the task.
                return false;
            }
            default: {
                String eventKey = key;
                String updateTime = (String) first;
                String globalTime = (String) second;
                String eventId = (String) this.extra;

                SQLiteDatabase writeableDB = CarDbHelper.writeableDataBase;

                try {
                    writeableDB.beginTransaction();
                    // Parameters bind in order eventKey, updateTime, globalTime, updateTime,
                    // eventId, so eventUploadTime receives the same value as eventUpdateTime.
                    writeableDB.execSQL("UPDATE EVENT SET eventKey = ? , eventUpdateTime = ? , eventGlobalTime = ? , eventUploadTime = ? WHERE eventID = ?;",
                            new Object[]{eventKey, updateTime, globalTime, updateTime, eventId});
                    writeableDB.setTransactionSuccessful();
                } catch (Exception exception) {
                    exception.printStackTrace();
                } finally {
                    // endTransaction also runs after a failure; without setTransactionSuccessful
                    // the update is rolled back.
                    if (writeableDB != null) {
                        writeableDB.endTransaction();
                    }
                }
                return false;
            }
        }
    }

    public CallableTask(ScanCallback callback, BluetoothDevice device, String macAddress, Context context) {
        this.taskType = 0;
        this.first = callback;
        this.second = device;
        this.key = macAddress;
        this.extra = context;
    }

    public CallableTask(String eventKey, String updateTime, String globalTime, String eventId) {
        this.taskType = 1;
        this.key = eventKey;
        this.first = updateTime;
        this.second = globalTime;
        this.extra = eventId;
    }
}
