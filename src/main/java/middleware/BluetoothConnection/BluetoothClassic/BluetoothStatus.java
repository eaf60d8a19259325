package middleware.BluetoothConnection.BluetoothClassic;

/**
 * 연결 상태: 없음, 연결 중, 연결됨.
 */
public enum BluetoothStatus {
    NONE,
    CONNECTING,
    CONNECTED
}
