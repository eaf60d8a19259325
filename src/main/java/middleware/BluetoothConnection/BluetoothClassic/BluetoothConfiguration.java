package middleware.BluetoothConnection.BluetoothClassic;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.UUID;

/**
 * BluetoothService.init 에 넘기는 설정. bluetoothServiceClass 가 만들 서비스 (Classic 또는 LE) 를 정한다.
 */
public class BluetoothConfiguration {
    public Context context;
    public Class<? extends BluetoothService> bluetoothServiceClass;
    /** 한 번에 읽는 최대 바이트 수. */
    public int bufferSize = 1024;
    public String deviceName;
    /** true 면 콜백을 메인 스레드에서 부른다. */
    public boolean callListenersInMainThread = true;
    /** Classic: RFCOMM 서비스 UUID (SPP). LE: 알림(notify) characteristic UUID. */
    public UUID uuid;
    /** LE: GATT 서비스 UUID. */
    public UUID uuidService;
    /** LE: 쓰기 characteristic UUID. */
    public UUID uuidCharacteristic;
    /** LE: BluetoothDevice.TRANSPORT_LE 또는 TRANSPORT_BREDR. */
    public int transport = BluetoothDevice.TRANSPORT_AUTO;
}
