/*
 * Handler callback that clears the device lists and starts a new Bluetooth scan. It does nothing
 * when the saved connection type is 3.
 */
package app.obd.fragment;

import android.os.Handler;
import android.os.Message;

import app.prefs.CarPrefs;

public final class ConnectResetHandler implements Handler.Callback {

    public final ObdConnectFragment owner;

    public ConnectResetHandler(ObdConnectFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message msg) {
        int iSelectedCommType;
        try {
            CarPrefs obdInfo = new CarPrefs();
            iSelectedCommType = obdInfo.getConnectType(owner.getContext());
        } catch (Exception e) {
            e.printStackTrace();
            // If the preference cannot be read, type 1 is assumed, so the full reset, including
            // the paired list, still happens.
            iSelectedCommType = 1;
        }

        if (iSelectedCommType != 3) {
            // Clears the clicked row index that DeviceClickListener records.
            ObdConnectFragment.btClickPosition = -1;
            // Only type 1 also empties the paired list. Other types except 3 keep it and clear
            // just the scan results.
            if (iSelectedCommType == 1) {
                if (owner.pairedDevices != null)
                    owner.pairedDevices.clear();
            }
            ObdConnectFragment.scanAdapter.clear();
            if (ObdConnectFragment.scanDevices != null)
                ObdConnectFragment.scanDevices.clear();

            try {
                owner.startBluetoothScan();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
