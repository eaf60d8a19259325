/*
 * Connection states: Bluetooth on or off, plus searching, default, success, error and fail for OBD
 * and ECU.
 */
package app.config;

public enum ConnectionState {
    bluetoothOn,
    bluetoothOff,
    searchingObd,
    defaultObd,
    connectSuccessObd,
    connectErrorObd,
    connectFailObd,
    searchingEcu,
    defaultEcu,
    connectSuccessEcu,
    connectErrorEcu,
    connectFailEcu
}
