/*
 * Opens and runs a TCP link to a Wi-Fi OBD adapter for the app's connection flow. wifiConnect
 * closes any earlier link, records the new WifiConnectionService as the static service and opens
 * the socket on an io thread. The result lands on the main thread in connectSuccess or
 * connectFail, and a link that drops later arrives in connectionLost. Each callback first compares
 * its connection with WifiConnectionService.service, so results from a link already closed or
 * replaced are dropped. dataWrite and wifiClose act on whatever link is current.
 */
package middleware.BluetoothConnection.Wifi;

import android.content.Context;
import android.os.Handler;

import app.config.ConnectionState;
import app.core2.AppConstants;
import app.core2.ConnectionManager;
import app.obd.fragment.ObdConnectFragment;
import app.tasks.BackgroundTask;
import app.vin.CommandSequencer;
import comm.BluetoothConnectionManager;
import comm.DataCheck;
import comm.ObdLogger;
import comm.ObdResponseHandler;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import nortatia.obdproject.Main.MainActivity;

/**
 * Wi-Fi OBD adapter link (ConnectType 4). Opens a TCP link to the saved Wi-Fi IP and port; once it
 * is open it calls bluetoothConnectSuccess and sends the AT set-up commands, as the other link
 * kinds do.
 */
public class WifiConnectionManager {

    /**
     * Pending connect attempt. It is static so wifiClose on any instance can cancel it; once
     * cancelled, neither connectSuccess nor connectFail runs for that attempt.
     */
    private static Disposable connectDisposable;

    public void wifiConnect(Context context, String name, String macAddress, String ip, String port) {
        try {
            new ObdLogger().saveLog("WifiConnectionManager wifiConnect name : " + name + " , address : " + macAddress + " , ip : " + ip + " , port : " + port);
            // Closing first keeps at most one link current. The old socket is shut and its read
            // thread stops without reporting a lost link.
            wifiClose();

            AppConstants.isWifiConnectingFlag = true;
            AppConstants.BluetoothConnectState = AppConstants.Bluetooth_CONNECTING;
            if (ObdConnectFragment.wifiConnectHandler != null) {
                // 연결 중 표시
                ObdConnectFragment.wifiConnectHandler.obtainMessage(2).sendToTarget();
            }

            final WifiConnectionService connection = new WifiConnectionService(context, name, macAddress, ip, port);
            // Set before the background task starts, because runConnectTask keeps the socket only
            // while service is still this connection.
            WifiConnectionService.service = connection;
            // The socket opens off the main thread, and both outcomes are delivered on the main
            // thread, where the UI and the shared flags are touched.
            connectDisposable = Single.fromCallable((Callable<Object>) new BackgroundTask(connection, 7))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> connectSuccess(connection), throwable -> connectFail(connection, throwable));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The link is open: after the connect-success handling the AT set-up is sent from the start. */
    public final void connectSuccess(WifiConnectionService connection) {
        try {
            if (WifiConnectionService.service != connection) {
                // 그 사이에 닫히거나 다른 연결로 바뀜
                connection.close();
                return;
            }
            new ObdLogger().saveLog("WifiConnectionManager connectSuccess " + connection.ip + ":" + connection.port);
            AppConstants.isWifiConnectingFlag = false;
            AppConstants.wifiConnectedFlag = true;
            AppConstants.ConnectType = AppConstants.WIFI;

            // Runs the same success handling as a Bluetooth link, passing this connection's
            // address and name.
            new BluetoothConnectionManager().bluetoothConnectSuccess(connection.context, connection.macAddress, connection.name);
            ObdConnectFragment.wifiButtonDisconnect();

            // Restarts the command sequence and writes its first command, which starts the AT
            // set-up chain.
            new CommandSequencer().initCommand(null);
            new ObdResponseHandler().dataWrite(new CommandSequencer().nextCommand(), AppConstants.WIFI);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void connectFail(WifiConnectionService connection, Throwable throwable) {
        try {
            new ObdLogger().saveLog("WifiConnectionManager connectFail " + connection.ip + ":" + connection.port + " : " + throwable);
            // A failure from an attempt that wifiClose or a newer wifiConnect has already replaced
            // is only logged.
            if (WifiConnectionService.service != connection) return;
            WifiConnectionService.service = null;
            AppConstants.isWifiConnectingFlag = false;
            AppConstants.wifiConnectedFlag = false;
            AppConstants.BluetoothConnectState = AppConstants.Bluetooth_NONE;

            Handler connectHandler = MainActivity.connectHandler;
            if (connectHandler != null) {
                connectHandler.obtainMessage(0, ConnectionState.connectFailObd).sendToTarget();
            }
            ObdConnectFragment.wifiButtonConnection();
            new ObdConnectFragment().connectFail();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The adapter closed the link. */
    public final void connectionLost(WifiConnectionService connection) {
        try {
            // Only the current link reports a loss. Data checking is reset, the session is
            // finished with false, and MainActivity gets the same message as for a failed connect.
            if (WifiConnectionService.service != connection) return;
            new ObdLogger().saveLog("WifiConnectionManager connectionLost " + connection.ip + ":" + connection.port);
            new DataCheck().initDataCheck();
            new ConnectionManager().connected_Finish(false, "WifiConnectionManager / connectionLost");
            Handler connectHandler = MainActivity.connectHandler;
            if (connectHandler != null) {
                connectHandler.obtainMessage(0, ConnectionState.connectFailObd).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Sends one command with '\r' added. The command sent becomes the pushPid the reply is matched to. */
    public void dataWrite(String command) {
        try {
            // The pushPid is set before the bytes go out, so a fast reply cannot arrive ahead of
            // it.
            new ObdResponseHandler().setPushPid(command);
            // Example: the command "ATZ" is sent as the bytes of "ATZ\r".
            byte[][] data = new byte[][]{(command + "\r").getBytes(StandardCharsets.UTF_8)};
            // Schedulers.single runs every write on one thread, in call order. A write with no
            // link returns FALSE quietly, and an IOException is only logged.
            Completable.fromCallable(new BackgroundTask(data, 8))
                    .subscribeOn(Schedulers.single())
                    .subscribe(() -> { }, throwable -> new ObdLogger().saveLog("WifiConnectionManager dataWrite " + command + " : " + throwable));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void wifiClose() {
        try {
            // Cancels a connect that is still in flight.
            if (connectDisposable != null) {
                connectDisposable.dispose();
                connectDisposable = null;
            }
            // service is cleared before close, so replies already posted by the read loop and a
            // late runConnectTask both see a stale connection and are dropped.
            WifiConnectionService connection = WifiConnectionService.service;
            WifiConnectionService.service = null;
            if (connection != null) {
                connection.close();
                ObdConnectFragment.wifiButtonConnection();
            }
            // Both flags are reset even when no link was open.
            AppConstants.isWifiConnectingFlag = false;
            AppConstants.wifiConnectedFlag = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
