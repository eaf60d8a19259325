/*
 * Holds plain settings read by BluetoothService and its subclasses. Callers fill in the public
 * fields before BluetoothService.init, and the Classic service falls back to 1024 bytes when
 * bufferSize is zero or less.
 */
package middleware.BluetoothConnection.BluetoothClassic;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.UUID;

/**
 * Settings passed to BluetoothService.init. bluetoothServiceClass picks the service to make (Classic or LE).
 */
public class BluetoothConfiguration {
    public Context context;
    /**
     * This class needs a constructor that takes one BluetoothConfiguration, which
     * getDefaultInstance finds by reflection.
     */
    public Class<? extends BluetoothService> bluetoothServiceClass;
    /** Most bytes read at once. */
    public int bufferSize = 1024;
    public String deviceName;
    /** When true the callbacks are called on the main thread. */
    public boolean callListenersInMainThread = true;
    /** Classic: RFCOMM service UUID (SPP). LE: UUID of the notify characteristic. */
    public UUID uuid;
    /** LE: GATT service UUID. */
    public UUID uuidService;
    /** LE: UUID of the write characteristic. */
    public UUID uuidCharacteristic;
    /** LE: BluetoothDevice.TRANSPORT_LE or TRANSPORT_BREDR. */
    public int transport = BluetoothDevice.TRANSPORT_AUTO;
}
