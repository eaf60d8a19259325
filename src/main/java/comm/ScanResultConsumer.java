/*
 * Receives each RX BLE scan result from autoScanBluetooth and logs it. When the scanned address
 * contains the saved one, it stops the scan and starts the automatic connect.
 */
package comm;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import app.log.DebugLog;

import com.polidea.rxandroidble2.scan.ScanResult;

import io.reactivex.functions.Consumer;

import middleware.BluetoothConnection.BluetoothRXLE.BluetoothRXLESupport;

public final class ScanResultConsumer implements Consumer<Object> {
    public final BluetoothConnectionManager manager;
    public final String macAddress;
    public final Context context;

    @Override
    public final void accept(Object object) {
        ScanResult scanResult = (ScanResult) object;
        String scannedMacAddress = scanResult.getBleDevice().getMacAddress();

        try {
            // The lookup only feeds the log; a failure here does not block the match below.
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(scannedMacAddress);

            new ObdLogger().saveLog("BluetoothConnectionManager SCAN Result RXBLE Name : " + device.getName() + " , address : " + device.getAddress());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // This is a substring test, so the saved address only has to occur within the scanned
            // one.
            if (scannedMacAddress.contains(macAddress)) {
                // The scan is disposed before connecting, so later results cannot start a second
                // connect.
                manager.rxScanStop();
                DebugLog.error("TRY CONNECT!!!@!@");
                BluetoothRXLESupport.autoConnecting = true;
                // The device is rebuilt from the saved address, not from the scanned one.
                manager.autoConnectBluetoothDevice(context, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(macAddress), macAddress);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public ScanResultConsumer(BluetoothConnectionManager manager, String macAddress, Context context) {
        this.manager = manager;
        this.macAddress = macAddress;
        this.context = context;
    }
}
