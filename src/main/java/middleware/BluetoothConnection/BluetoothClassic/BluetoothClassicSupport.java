/*
 * Drives an OBD adapter over Bluetooth Classic, on top of a BluetoothService made by
 * initBluetooth. bluetoothConnect stores the device, installs a callback and starts the connect. A
 * CONNECTED status leads to connectSuccess, which starts the AT command sequence; a NONE status
 * leads to connectFail, which reports the failure and may start an auto connect again. Incoming
 * text passes through dataRead, which cuts it into replies at each '>' prompt, and outgoing
 * commands go through dataWrite. Because every field is static, all instances share one service,
 * one reply buffer and one retry setting.
 */
package middleware.BluetoothConnection.BluetoothClassic;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.config.ConnectionState;
import app.core2.AppConstants;
import app.core2.ConnectionManager;
import app.obd.fragment.ObdConnectFragment;
import app.vin.CommandSequencer;
import comm.BluetoothConnectionManager;
import comm.ObdLogger;
import comm.ObdResponseHandler;
import comm.PairingRequestHandler;

import nortatia.obdproject.Main.MainActivity;

/**
 * Bluetooth Classic (SPP) link. All state is static, so instances made with new share the same
 * service and device. The service (BluetoothClassicService) is also used for device discovery.
 */
public class BluetoothClassicSupport {

    /**
     * Null until initBluetooth succeeds; bluetoothConnect makes it on first use and reuses it
     * after that.
     */
    public static BluetoothService service;
    /** True once the ATZ reply (ELM327) came. Decides whether ATZ is sent again 3 s after the connect. */
    public static boolean ATZCommandStart = false;

    /**
     * When true, connectFail starts a new auto connect; connectSuccess clears it.
     */
    private static boolean reTryFlag;
    /**
     * Read by connectFail: a null device, as after initBluetoothDevice, stops retries.
     */
    private static BluetoothDevice connectDevice;
    /**
     * Holds the text received since the last '>' prompt. It is cleared on connect and on close, so
     * a partial reply is not joined to the data of the next link.
     */
    private static String received_text = "";

    public static boolean isReTryFlag() {
        return reTryFlag;
    }

    public static void setReTryFlag(boolean reTryFlag) {
        BluetoothClassicSupport.reTryFlag = reTryFlag;
    }

    /** Forgets the device to connect. */
    public static void initBluetoothDevice() {
        connectDevice = null;
    }

    /** Makes a new service with the Classic settings, keeps it in service and returns it. Null on failure. */
    public BluetoothService initBluetooth(Context context) {
        BluetoothService mService = null;
        try {
            BluetoothConfiguration config = new BluetoothConfiguration();
            // The application context is stored, so the service does not hold the caller's
            // context.
            config.context = context.getApplicationContext();
            config.bluetoothServiceClass = BluetoothClassicService.class;
            config.bufferSize = 1024;
            // As a result, onStatusChange and onDataRead, and so connectSuccess, connectFail and
            // dataRead, run on the main thread.
            config.callListenersInMainThread = true;
            config.uuid = BluetoothClassicService.SPP_UUID;
            // init drops the previous default service, so getDefaultInstance builds a new
            // BluetoothClassicService with this configuration.
            BluetoothService.init(config);
            mService = service = BluetoothService.getDefaultInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mService;
    }

    public void bluetoothConnect(final Context context, final BluetoothDevice device, boolean secure) {
        try {
            new ObdLogger().saveLog("BluetoothClassicSupport bluetoothConnect : " + device.getAddress() + " , secure : " + secure);
            connectDevice = device;
            AppConstants.BluetoothConnectState = AppConstants.Bluetooth_CONNECTING;
            if (service == null) {
                initBluetooth(context);
            }
            new PairingRequestHandler().registerPairingRequest(context);
            // The callback is replaced on every connect, so status changes are handled with the
            // context and device of this call.
            service.setOnEventCallback(new BluetoothService.OnBluetoothEventCallback() {
                @Override
                public void onDataRead(String message, int length) {
                    dataRead(message);
                }

                @Override
                public void onStatusChange(BluetoothStatus status) {
                    // CONNECTING is ignored; only the two end states lead to handling.
                    if (status.equals(BluetoothStatus.CONNECTED)) {
                        connectSuccess(context, device);
                    } else if (status.equals(BluetoothStatus.NONE)) {
                        connectFail(context, device);
                    }
                }

                @Override
                public void onDeviceName(String deviceName) {
                }

                @Override
                public void onToast(String message) {
                }

                @Override
                public void onDataWrite(byte[] buffer) {
                }
            });
            received_text = "";
            // Returns at once; the result arrives later through onStatusChange.
            service.connect(device, secure);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Connected: after the connect-success handling the AT set-up is sent from the start. With no
     * ATZ reply within 3 s it is sent from the start again.
     */
    private void connectSuccess(Context context, BluetoothDevice device) {
        try {
            new ObdLogger().saveLog("BluetoothClassicSupport connectSuccess : " + device.getAddress());
            setReTryFlag(false);
            AppConstants.ConnectType = AppConstants.BluetoothClassic;
            ATZCommandStart = false;
            new BluetoothConnectionManager().bluetoothConnectSuccess(context, device.getAddress(), device.getName());
            // The sequence is reset and its first command is written right after the connect is
            // recorded.
            new CommandSequencer().initCommand(null);
            new ObdResponseHandler().dataWrite(new CommandSequencer().nextCommand(), AppConstants.ConnectType);
            // Example: if no ATZ reply has set ATZCommandStart within 3000 ms, the sequence
            // restarts once; if one has, the flag is cleared for next time. Nothing happens when
            // BluetoothConnectState is no longer Bluetooth_CONNECTED.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (AppConstants.BluetoothConnectState != AppConstants.Bluetooth_CONNECTED) return;
                    if (!ATZCommandStart) {
                        new CommandSequencer().initCommand(null);
                        new ObdResponseHandler().dataWrite(new CommandSequencer().nextCommand(), AppConstants.ConnectType);
                    } else {
                        ATZCommandStart = false;
                    }
                }
            }, 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Connect failed or link lost: ends the link and marks the failure in the list. While retrying,
     * the auto connect runs again.
     */
    private void connectFail(Context context, BluetoothDevice device) {
        try {
            new ObdLogger().saveLog("BluetoothClassicSupport connectFail : " + device.getAddress());
            // The failed address is stored before connected_Finish runs, so the connect list can
            // mark this device.
            ObdConnectFragment.failBluetoothDeviceAddress = device.getAddress();
            new ConnectionManager().connected_Finish(false, "BluetoothClassicSupport / connectFail");
            Handler connectHandler = MainActivity.connectHandler;
            if (connectHandler != null) {
                // Sends message what 0 with connectFailObd as obj; this is skipped when
                // MainActivity has no handler.
                connectHandler.obtainMessage(0, ConnectionState.connectFailObd).sendToTarget();
            }
            if (isReTryFlag() && connectDevice != null) {
                new ObdConnectFragment().connectRetry();
                new BluetoothConnectionManager().autoConnect(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Gathers input up to '>' and passes it on as one reply ('\r' becomes '/'). */
    private void dataRead(String message) {
        received_text += message;
        int prompt;
        // Handles several prompts in one chunk and keeps the text after the last '>'. Example: 41
        // 0C 1A F8 followed by two '\r', then '>', then AT gives the reply 41 0C 1A F8//> and
        // leaves AT in received_text.
        while ((prompt = received_text.indexOf('>')) != -1) {
            String text = received_text.substring(0, prompt + 1).replace("\n", "").replace("\r", "/");
            received_text = received_text.substring(prompt + 1);
            // A reply containing STOPPED loses its '>'. For example, STOPPED followed by '\r' and
            // '>' becomes STOPPED/.
            if (text.contains("STOPPED")) {
                text = text.replace(">", "");
            }
            new ObdResponseHandler().responseData(text, AppConstants.BluetoothClassic);
        }
    }

    /** A command is recorded with setPushPid, then written with '\r' added. */
    public void dataWrite(String command) {
        try {
            new ObdResponseHandler().setPushPid(command);
            // writeln adds '\n' after the '\r' added here, so ATZ goes out as the bytes A, T, Z,
            // '\r', '\n'.
            new BluetoothWriter(service).writeln(command + '\r');
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Ends the link. The service stays, to go on serving device discovery. */
    public void bluetoothClose() {
        try {
            BluetoothService mService = service;
            if (mService != null) {
                // The callback is removed first, so the NONE status that disconnect reports does
                // not reach connectFail and start a retry.
                mService.setOnEventCallback(null);
                mService.disconnect();
            }
            received_text = "";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
