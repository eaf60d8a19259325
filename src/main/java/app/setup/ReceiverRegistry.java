/*
 * Registers and unregisters broadcast receivers while keeping static state that prevents double
 * registration. One pair of methods manages a single ConnectivityReceiver for Bluetooth, Wi-Fi,
 * location provider and phone state changes. The other pair registers a caller-supplied receiver
 * under two filters and tracks it with a flag.
 */
package app.setup;

import app.text.CommonUtils;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import app.receiver.ConnectivityReceiver;

public final class ReceiverRegistry {

    public static ConnectivityReceiver stateReceiver = null;
    public static boolean receiverRegistered = false;

    public void mainRegisterReceiver(Context context) {
        try {
            // A non-null receiver counts as already registered. If an earlier unregister threw,
            // the reference stays set, and this returns without registering again.
            if (stateReceiver != null) {
                return;
            }

            IntentFilter receiverFilter = new IntentFilter();
            receiverFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            receiverFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            receiverFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
            receiverFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);

            stateReceiver = new ConnectivityReceiver();
            context.registerReceiver(stateReceiver, receiverFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void mainUnRegisterReceiver(Context context) {
        if (stateReceiver != null) {
            try {
                context.unregisterReceiver(stateReceiver);
                stateReceiver = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The same receiver is registered for both filters, and the flag is set only after both calls
     * succeed. If the second call throws, the first registration remains while the flag stays
     * false.
     */
    public void setRegisterReceiver(Context context, BroadcastReceiver br, IntentFilter f1, IntentFilter f2) {
        if (!receiverRegistered) {
            try {
                context.registerReceiver(br, f1);
                context.registerReceiver(br, f2);
                receiverRegistered = true;
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    public void setUnRegisterReceiver(Context context, BroadcastReceiver br) {
        if (receiverRegistered) {
            try {
                // One unregister removes the receiver from every filter it was registered with, so
                // both registrations end together. If it throws, the flag stays true.
                context.unregisterReceiver(br);
                receiverRegistered = false;
            } catch (Exception ignore) {
            }
        }
    }
}
