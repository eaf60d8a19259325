/*
 * Keeps at most one pairing request receiver for the whole app in static fields. Registering
 * clears AppConstants.ParingPINRequest and installs a receiver that sets it to true and logs the
 * device address whenever a pairing request arrives. Unregistering removes the receiver and clears
 * both fields, so the next register starts fresh.
 */
package comm;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.core2.AppConstants;

/**
 * Receives the pairing (PIN) requests of a device during a Bluetooth Classic connect. It is
 * registered when the connect starts and unregistered when the connect ends
 * (bluetoothConnectSuccess).
 */
public final class PairingRequestHandler {

    private static BroadcastReceiver pairingReceiver;
    private static Context registeredContext;

    public void registerPairingRequest(Context context) {
        try {
            // A second register while one is active does nothing, so the flag is not cleared in
            // the middle of a connect; a null context also does nothing.
            if (pairingReceiver != null || context == null) return;
            AppConstants.ParingPINRequest = false;
            pairingReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(intent.getAction())) {
                        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        AppConstants.ParingPINRequest = true;
                        new ObdLogger().saveLog("PairingRequest : " + (device != null ? device.getAddress() : null));
                    }
                }
            };
            // The application context is stored and later used to unregister, so the same context
            // registers and removes the receiver whatever context callers pass.
            registeredContext = context.getApplicationContext();
            registeredContext.registerReceiver(pairingReceiver, new IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unRegisterPairingRequest(Context context) {
        try {
            if (pairingReceiver != null && registeredContext != null) {
                registeredContext.unregisterReceiver(pairingReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both fields are cleared even when unregistering throws, so a later register always
        // installs a new receiver.
        pairingReceiver = null;
        registeredContext = null;
    }
}
