/*
 * Confirm-button handler for the connect dialog. It starts a Bluetooth connection to the device in
 * the chosen row, or it shows a wait toast while a connection attempt is already in progress. A
 * connection run stops scanning, closes the BLE link, resets the connection manager, repaints the
 * list rows and records the clicked position. It then connects by MAC address. The dialog is
 * dismissed at the end in both cases.
 */
package app.obd.fragment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import comm.BluetoothConnectionManager;
import comm.ObdLogger;

import middleware.BluetoothConnection.BluetoothRXLE.BluetoothRXLESupport;

import nortatia.obdproject.R;

import app.config.ToastUtils;

import app.core2.AppConstants;
import app.core2.AppContextHolder;

public final class DeviceClickListener implements View.OnClickListener {

    public final ObdConnectFragment owner;
    public final AdapterView adapterView;
    public final int position;

    public DeviceClickListener(ObdConnectFragment owner, AdapterView adapterView, int position) {
        this.owner = owner;
        this.adapterView = adapterView;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        boolean connect = false;

        // Any state other than connecting allows a new attempt, so a click made during an attempt
        // does not start a second one.
        if (AppConstants.BluetoothConnectState != AppConstants.Bluetooth_CONNECTING) {
            connect = true;
        }

        if(connect)
        {
            owner.stopScan();
            new BluetoothRXLESupport().bluetoothClose();
            try {
                ObdConnectFragment.ListClickConnect = true;
                new BluetoothConnectionManager().bluetoothConnectionInit();

                try {
                    // Posted to the main looper, so the row repaint runs on the UI thread after
                    // this click handler returns.
                    new Handler(Looper.getMainLooper()).post(new ListRefreshRunnable(owner, adapterView, position));
                } catch (Exception ea) {
                    ea.printStackTrace();
                }

                ObdConnectFragment.btClickPosition = position;

                String strMacAddress;

                // The clicked list decides where the address comes from, either the paired list or
                // the static scan results, and position indexes that same list.
                if (adapterView == owner.pairedListView) // 페어링 되어 있는 장치
                    strMacAddress = owner.pairedDevices.get(position).btAddress;
                else // 일반 스캔 장치
                    strMacAddress = ObdConnectFragment.scanDevices.get(position).btAddress;

                // Get the BluetoothDevice Connect목적으로 장치정보를 가져옴
                BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
                // Any error here, such as a malformed address or a missing Bluetooth adapter, is
                // caught by the outer catch and skips the connect call.
                BluetoothDevice device = btAdapter.getRemoteDevice(strMacAddress);

                try {
                    new ObdLogger().saveLog("OBD_Connect : Click device : " + device.getName() + " , address : " + strMacAddress);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Attempt to connect to the device
                new BluetoothConnectionManager().connectBluetoothDevice(owner.getContext(), device, device.getAddress());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            try {
                ToastUtils.normal(owner.getContext(), AppContextHolder.getMainContext().getResources().getString(R.string.obdConnected_connectWait));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        // The dialog is dismissed after either branch, including when the connect attempt threw.
        owner.popupDialog.dismiss();
    }
}
