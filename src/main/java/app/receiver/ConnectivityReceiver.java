/*
 * Turns Wi-Fi, Bluetooth adapter and location provider broadcasts into bluetoothOn or bluetoothOff
 * messages with code 0 on MainActivity.connectHandler. The connect type stored in CarPrefs decides
 * the source. For type 3, the Wi-Fi enabled or disabled state drives the message. For any other
 * type, the message is on only when Bluetooth is enabled, the GPS provider is enabled and at least
 * one location permission is granted. Every Wi-Fi change also reports the current connectivity
 * status to SyncActivity. At the end, the broadcast's "state" extra is compared with a static last
 * value.
 */
package app.receiver;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Handler;

import androidx.annotation.NonNull;

import nortatia.obdproject.DataManager.DataStream.Android.Device_Stream;
import nortatia.obdproject.Main.MainActivity;

import app.analytics.MainPageHelper;
import app.config.ConnectionState;
import app.core2.AppContextHolder;
import app.main.listeners.SyncActivity;
import app.prefs.CarPrefs;

/**
 * 네트워크 및 블루투스 연결 상태 변화를 수신
 */

public final class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * currentState belongs to each instance; lastState is static, so every receiver instance
     * shares it. lastState only changes on the last line of onReceive, and only when it is already
     * non-null and differs from the new state.
     */
    public String currentState;
    public static String lastState;

    public ConnectivityReceiver() {
        // The returned context is not stored.
        AppContextHolder.getMainContext();
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onReceive(Context context, @NonNull Intent intent) {
        // 1. 네트워크 상태 확인
        int connectivityState = Device_Stream.getConnectivityStatusInt(context);
        // The connect type is read again on each broadcast, so a change in CarPrefs takes effect
        // on the next broadcast.
        int connectType = new CarPrefs().getConnectType(AppContextHolder.getMainContext());
        String action = intent.getAction();

        // 2. Wi-Fi 상태 변화 감지
        if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            // 2.1 네트워크 상태 변화 알림
            new SyncActivity().changeInternet(connectivityState);
            // 2.2 블루투스 연결 상태 변화 처리
            if (connectType == 3) {
                try {
                    // Defaulting to UNKNOWN means a missing extra matches no case. The ENABLING
                    // and DISABLING states are also ignored, so no message is sent for them.
                    int wifiState = intent.getIntExtra(
                            WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                    Handler connectHandler = MainActivity.connectHandler;
                    switch (wifiState) {
                        case WifiManager.WIFI_STATE_ENABLED: // 블루투스 켜짐
                            if (connectHandler != null) {
                                connectHandler.obtainMessage(0, ConnectionState.bluetoothOn).sendToTarget();
                            }
                            break;
                        case WifiManager.WIFI_STATE_DISABLED: // 블루투스 꺼짐
                            if (connectHandler != null) {
                                connectHandler.obtainMessage(0, ConnectionState.bluetoothOff).sendToTarget();
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // 3. 블루투스 및 GPS 상태 변화
        if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED) || action.equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
            // 3.1 블루투스 연결 상태 변화 처리
            if (connectType != 3) {
                try {
                    // 블루투스 어댑터 상태 확인
                    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    // A device with no Bluetooth adapter counts as off.
                    boolean bluetoothEnabled = (bluetoothAdapter != null) && bluetoothAdapter.isEnabled();
                    // GPS 상태 확인
                    LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                    boolean gpsProvider = (locationManager != null) && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    // 위치 권한 확인
                    boolean locationPermission = (MainPageHelper.isPermission(AppContextHolder.getMainContext(), Manifest.permission.ACCESS_FINE_LOCATION)) ||
                            (MainPageHelper.isPermission(AppContextHolder.getMainContext(), Manifest.permission.ACCESS_COARSE_LOCATION)) ||
                            (MainPageHelper.isPermission(AppContextHolder.getMainContext(), Manifest.permission.ACCESS_BACKGROUND_LOCATION));
                    // 연결 핸들러
                    Handler connectHandler = MainActivity.connectHandler;
                    // All three must hold for bluetoothOn; any single failing condition sends
                    // bluetoothOff.
                    if (bluetoothEnabled && gpsProvider && locationPermission) {
                        // 블루투스 켜짐
                        if (connectHandler != null) {
                            connectHandler.obtainMessage(0, ConnectionState.bluetoothOn).sendToTarget();
                        }
                    } else {
                        // 블루투스 꺼짐
                        if (connectHandler != null) {
                            connectHandler.obtainMessage(0, ConnectionState.bluetoothOff).sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // 4. 네트워크 상태 변화
        currentState = intent.getStringExtra("state");
        if (lastState == null) return;
        if (currentState.equals(lastState)) return;
        lastState = currentState;
    }

}
