/*
 * Link state that the services set through updateStatus and pass to onStatusChange.
 */
package middleware.BluetoothConnection.BluetoothClassic;

/**
 * Link state: none, connecting, connected.
 */
public enum BluetoothStatus {
    NONE,
    CONNECTING,
    CONNECTED
}
