/*
 * Runs BLE scanning through the system scanner, and runs a GATT link whose steps arrive on
 * gattCallback. connect opens the GATT and reports CONNECTING. Once connected, services are
 * discovered, the configured service is looked up, the write characteristic is kept and
 * notifications are turned on for the read characteristic; only then is CONNECTED reported.
 * Notified values go to dispatchDataRead, and write sends through the kept characteristic. A
 * disconnect from either side closes the GATT and returns the status to NONE.
 */
package middleware.BluetoothConnection.BluetoothLE;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import java.util.UUID;

import middleware.BluetoothConnection.BluetoothClassic.BluetoothConfiguration;
import middleware.BluetoothConnection.BluetoothClassic.BluetoothService;
import middleware.BluetoothConnection.BluetoothClassic.BluetoothStatus;

/**
 * BLE (GATT) link. Writes through uuidCharacteristic of the uuidService service of the settings,
 * and reads through the notifications of uuid.
 */
@SuppressLint("MissingPermission")
public class BluetoothLeService extends BluetoothService {

    /** Client Characteristic Configuration descriptor that turns notifications on. */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeCharacteristic;
    /**
     * Lets stopScan stop the scanner and report onStopScan only after a successful startScan.
     */
    private boolean scanning = false;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            dispatchDeviceDiscovered(result.getDevice(), result.getRssi());
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // CONNECTED is not reported yet; the link is usable only after service discovery.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                closeGatt();
                // Reports NONE both for a lost link and for the disconnect that
                // onServicesDiscovered asks for on failure.
                updateStatus(BluetoothStatus.NONE);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(configuration.uuidService);
            // A failed discovery or a missing uuidService ends the link instead of reporting
            // CONNECTED.
            if (status != BluetoothGatt.GATT_SUCCESS || service == null) {
                gatt.disconnect();
                return;
            }
            // Null when uuidCharacteristic is absent, in which case write does nothing.
            writeCharacteristic = service.getCharacteristic(configuration.uuidCharacteristic);
            BluetoothGattCharacteristic notifyCharacteristic = service.getCharacteristic(configuration.uuid);
            if (notifyCharacteristic != null) {
                // Notifications need both the local switch and the descriptor write to the remote
                // device.
                gatt.setCharacteristicNotification(notifyCharacteristic, true);
                BluetoothGattDescriptor descriptor = notifyCharacteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
                if (descriptor != null) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    gatt.writeDescriptor(descriptor);
                }
            }
            // Reported right after the descriptor write is requested, without waiting for its
            // result.
            updateStatus(BluetoothStatus.CONNECTED);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            // Null or empty values are skipped; the value array is passed on without a copy.
            if (value != null && value.length > 0) dispatchDataRead(value, value.length);
        }
    };

    protected BluetoothLeService(BluetoothConfiguration configuration) {
        super(configuration);
    }

    @Override
    public void startScan() {
        try {
            // A missing adapter throws here and is only logged; a null scanner means no scan and
            // no onStartScan.
            BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
            if (scanner == null) return;
            scanner.startScan(scanCallback);
            scanning = true;
            dispatchStartScan();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopScan() {
        try {
            if (!scanning) return;
            scanning = false;
            BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
            if (scanner != null) scanner.stopScan(scanCallback);
            dispatchStopScan();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void connect(BluetoothDevice device, boolean autoConnect) {
        // Any earlier GATT is closed first, so only one link is held at a time.
        closeGatt();
        updateStatus(BluetoothStatus.CONNECTING);
        gatt = device.connectGatt(configuration.context, autoConnect, gattCallback, configuration.transport);
        // When connectGatt returns null, the status goes straight back to NONE.
        if (gatt == null) updateStatus(BluetoothStatus.NONE);
    }

    private synchronized void closeGatt() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        writeCharacteristic = null;
    }

    @Override
    public synchronized void disconnect() {
        // The GATT is closed right after being asked to disconnect, so status is set to NONE here;
        // the check skips a repeated NONE.
        if (gatt != null) gatt.disconnect();
        closeGatt();
        if (status != BluetoothStatus.NONE) updateStatus(BluetoothStatus.NONE);
    }

    @Override
    public void stopService() {
        stopScan();
        disconnect();
    }

    @Override
    public synchronized void write(byte[] bytes) {
        // Without a link or a write characteristic, the bytes are dropped.
        if (gatt == null || writeCharacteristic == null) return;
        writeCharacteristic.setValue(bytes);
        // onDataWrite is reported only when the write was started.
        if (gatt.writeCharacteristic(writeCharacteristic)) dispatchDataWrite(bytes);
    }
}
