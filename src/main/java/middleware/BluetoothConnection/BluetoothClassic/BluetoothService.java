/*
 * Holds one default service built from the configuration given to init, along with the shared
 * plumbing its subclasses use to report events. init stores the configuration and drops the old
 * instance; getDefaultInstance then builds the class named in bluetoothServiceClass by reflection
 * and keeps it until the next init. Subclasses change status only through updateStatus and report
 * data and scan events through the dispatch methods. All of these go through runCallback, so the
 * thread rule of callListenersInMainThread is applied in one place.
 */
package middleware.BluetoothConnection.BluetoothClassic;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;

/**
 * Common part of the Bluetooth link services: settings, scan and event callbacks, status. The
 * implementations per link kind are BluetoothClassicService (RFCOMM) and BluetoothLeService (GATT).
 */
public abstract class BluetoothService {

    private static BluetoothConfiguration defaultConfiguration;
    private static BluetoothService defaultService;

    protected final BluetoothConfiguration configuration;
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Each dispatch reads this field when its runnable runs, not when it is queued, so a callback
     * cleared before a posted event runs is not called.
     */
    protected OnBluetoothEventCallback onEventCallback;
    protected OnBluetoothScanCallback onScanCallback;
    /**
     * Volatile because the Classic connect thread and the GATT callbacks set it, while callers on
     * other threads read it.
     */
    protected volatile BluetoothStatus status = BluetoothStatus.NONE;

    protected BluetoothService(BluetoothConfiguration configuration) {
        this.configuration = configuration;
    }

    /** Changes the settings. The next getDefaultInstance makes a new service with them. */
    public static void init(BluetoothConfiguration configuration) {
        defaultConfiguration = configuration;
        defaultService = null;
    }

    public static synchronized BluetoothService getDefaultInstance() {
        if (defaultService == null) {
            if (defaultConfiguration == null) {
                // Calling getDefaultInstance without a prior init throws instead of returning
                // null.
                throw new IllegalStateException("BluetoothService.init must be called first");
            }
            try {
                Constructor<? extends BluetoothService> constructor =
                        defaultConfiguration.bluetoothServiceClass.getDeclaredConstructor(BluetoothConfiguration.class);
                // Needed because the subclass constructors are protected, and BluetoothLeService
                // sits in another package.
                constructor.setAccessible(true);
                defaultService = constructor.newInstance(defaultConfiguration);
            } catch (Exception e) {
                // Reflection failures, including a class without the one-argument constructor,
                // come out wrapped in IllegalStateException.
                throw new IllegalStateException(e);
            }
        }
        return defaultService;
    }

    public void setOnEventCallback(OnBluetoothEventCallback onEventCallback) {
        this.onEventCallback = onEventCallback;
    }

    public void setOnScanCallback(OnBluetoothScanCallback onScanCallback) {
        this.onScanCallback = onScanCallback;
    }

    /** Calls the callback on the main thread or the current thread, as the settings say. */
    protected void runCallback(Runnable runnable) {
        // Example: with callListenersInMainThread true, a call from the connect thread is posted
        // to the main looper, while a call already on the main thread runs at once, before the
        // caller returns.
        if (configuration.callListenersInMainThread && Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    protected void updateStatus(final BluetoothStatus newStatus) {
        // status changes at once, even when the callback runs later on the main thread.
        status = newStatus;
        runCallback(() -> {
            OnBluetoothEventCallback callback = onEventCallback;
            if (callback != null) callback.onStatusChange(newStatus);
        });
    }

    protected void dispatchDataRead(final byte[] buffer, final int length) {
        // The bytes are decoded on the calling thread with the platform default charset before any
        // post, so later reuse of the buffer does not change the message.
        final String message = new String(buffer, 0, length);
        runCallback(() -> {
            OnBluetoothEventCallback callback = onEventCallback;
            if (callback != null) callback.onDataRead(message, length);
        });
    }

    protected void dispatchDataWrite(final byte[] buffer) {
        runCallback(() -> {
            OnBluetoothEventCallback callback = onEventCallback;
            if (callback != null) callback.onDataWrite(buffer);
        });
    }

    protected void dispatchDeviceDiscovered(final BluetoothDevice device, final int rssi) {
        runCallback(() -> {
            OnBluetoothScanCallback callback = onScanCallback;
            if (callback != null) callback.onDeviceDiscovered(device, rssi);
        });
    }

    protected void dispatchStartScan() {
        runCallback(() -> {
            OnBluetoothScanCallback callback = onScanCallback;
            if (callback != null) callback.onStartScan();
        });
    }

    protected void dispatchStopScan() {
        runCallback(() -> {
            OnBluetoothScanCallback callback = onScanCallback;
            if (callback != null) callback.onStopScan();
        });
    }

    public abstract void startScan();

    public abstract void stopScan();

    /** secure: Classic uses a secure RFCOMM socket. LE uses it as GATT autoConnect. */
    public abstract void connect(BluetoothDevice device, boolean secure);

    public abstract void disconnect();

    /** Ends both the link and the scan. */
    public abstract void stopService();

    public abstract void write(byte[] bytes);

    public interface OnBluetoothScanCallback {
        void onDeviceDiscovered(BluetoothDevice device, int rssi);

        void onStartScan();

        void onStopScan();
    }

    public interface OnBluetoothEventCallback {
        void onDataRead(String message, int length);

        void onStatusChange(BluetoothStatus status);

        void onDeviceName(String deviceName);

        void onToast(String message);

        void onDataWrite(byte[] buffer);
    }
}
