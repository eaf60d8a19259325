/*
 * Hands a classic scan match to the manager behind its ScanCallback, which calls
 * autoConnectBluetoothDevice using the device's own address as the MAC.
 */
package comm;

import app.log.DebugLog;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import comm.BluetoothConnectionManager.ScanCallback;

public final class ConnectRunnable implements Runnable {
    public final ScanCallback owner;
    public final Context context;
    public final BluetoothDevice device;

    @Override
    public void run() {
        DebugLog.error("TRY CONNECT!!!@!@");
        this.owner.outer.autoConnectBluetoothDevice(this.context, this.device, this.device.getAddress());
    }

    public ConnectRunnable(ScanCallback owner, Context context, BluetoothDevice device) {
        this.owner = owner;
        this.context = context;
        this.device = device;
    }
}
