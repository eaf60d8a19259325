package middleware.BluetoothConnection.BluetoothClassic;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;

/**
 * 블루투스 연결 서비스의 공통 부분: 설정, 스캔/이벤트 콜백, 상태. 연결 방식별 구현은
 * BluetoothClassicService (RFCOMM) 와 BluetoothLeService (GATT).
 */
public abstract class BluetoothService {

    private static BluetoothConfiguration defaultConfiguration;
    private static BluetoothService defaultService;

    protected final BluetoothConfiguration configuration;
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected OnBluetoothEventCallback onEventCallback;
    protected OnBluetoothScanCallback onScanCallback;
    protected volatile BluetoothStatus status = BluetoothStatus.NONE;

    protected BluetoothService(BluetoothConfiguration configuration) {
        this.configuration = configuration;
    }

    /** 설정을 바꾼다. 다음 getDefaultInstance 가 이 설정으로 새 서비스를 만든다. */
    public static void init(BluetoothConfiguration configuration) {
        defaultConfiguration = configuration;
        defaultService = null;
    }

    public static synchronized BluetoothService getDefaultInstance() {
        if (defaultService == null) {
            if (defaultConfiguration == null) {
                throw new IllegalStateException("BluetoothService.init must be called first");
            }
            try {
                Constructor<? extends BluetoothService> constructor =
                        defaultConfiguration.bluetoothServiceClass.getDeclaredConstructor(BluetoothConfiguration.class);
                constructor.setAccessible(true);
                defaultService = constructor.newInstance(defaultConfiguration);
            } catch (Exception e) {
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

    /** 콜백을 설정대로 메인 스레드 또는 지금 스레드에서 부른다. */
    protected void runCallback(Runnable runnable) {
        if (configuration.callListenersInMainThread && Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    protected void updateStatus(final BluetoothStatus newStatus) {
        status = newStatus;
        runCallback(() -> {
            OnBluetoothEventCallback callback = onEventCallback;
            if (callback != null) callback.onStatusChange(newStatus);
        });
    }

    protected void dispatchDataRead(final byte[] buffer, final int length) {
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

    /** secure: Classic 은 보안 RFCOMM 소켓을 쓴다. LE 는 GATT autoConnect 로 쓴다. */
    public abstract void connect(BluetoothDevice device, boolean secure);

    public abstract void disconnect();

    /** 연결과 스캔을 모두 끝낸다. */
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
