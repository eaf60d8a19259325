/*
 * Runs an OBD adapter link over Bluetooth LE through a shared BluetoothService. initBluetoothLE
 * stores the configured default instance in the static bleService. Each connect method registers a
 * callback on it, and that callback sends CONNECTED to connectSuccess and NONE to connectFail. On
 * success, the app constants switch to LE, the main handler is told, and the command sequence
 * starts with its first write. Text the service reads goes through dataRead to ObdResponseHandler,
 * and commands go out through dataWrite. All state is static, so every instance created here
 * shares the same service, device, retry counter and buffer.
 */
package middleware.BluetoothConnection.BluetoothLE;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.vin.CommandSequencer;

import comm.BluetoothConnectionManager;
import comm.ObdLogger;
import comm.ObdResponseHandler;

import app.config.ConnectionState;

import app.core2.AppConstants;
import app.core2.AppContextHolder;
import app.core2.ConnectionManager;

import app.log.DebugLog;

import java.util.Set;
import java.util.UUID;

import middleware.BluetoothConnection.BluetoothClassic.BluetoothClassicSupport;
import middleware.BluetoothConnection.BluetoothClassic.BluetoothConfiguration;
import middleware.BluetoothConnection.BluetoothClassic.BluetoothService;
import middleware.BluetoothConnection.BluetoothClassic.BluetoothStatus;
import middleware.BluetoothConnection.BluetoothClassic.BluetoothWriter;

import nortatia.obdproject.Main.MainActivity;

public class BluetoothLeSupport {

    /**
     * Shared service. initBluetoothLE sets it, bluetoothLeClose clears it, and dataWrite writes
     * every command through it.
     */
    public static BluetoothService bleService;

    /**
     * Last device given to bluetoothLeConnect; a null argument leaves the earlier value in place.
     * connectFail takes it as the address to retry.
     */
    private static BluetoothDevice connectDevice;
    private static BluetoothConfiguration config;

    /**
     * Counts bonded-list retries since the last success. connectSuccess sets it to 0, and
     * reTryConnectBonded sets it to 0 once it passes 3.
     */
    private static int ReTryCount = 0;
    /**
     * Set by retryBluetoothLEConnect and cleared by connectSuccess. While set, a NONE status in
     * the retry callback also re-initialises the service and calls autoConnect.
     */
    private static boolean reTryFlag;
    /**
     * dataRead clears this after each chunk it handles, so it holds at most one chunk when that
     * call ends normally.
     */
    private static String received_text = "";

    /**
     * Disconnects before stopping the service, then drops the reference so the next init gets a
     * fresh default instance. Does nothing when no service is held; exceptions are only printed.
     */
    public void bluetoothLeClose(){
        try {
            if(bleService != null){
                DebugLog.error("bleService bluetooth close ");
                bleService.disconnect();
                bleService.stopService();
                bleService = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sets the configuration for LE transport, then calls BluetoothService.init before
     * getDefaultInstance, because the instance is built from that configuration. Returns null if
     * any step throws, and bleService then keeps its earlier value.
     */
    public BluetoothService initBluetoothLE(final Context context) {
        BluetoothService mService =null;
        try{
            DebugLog.error("init!!");
             config = new BluetoothConfiguration();
            config.context = context;
            config.bluetoothServiceClass = BluetoothLeService.class; // BluetoothClassicService.class or BluetoothLeService.class
            config.bufferSize = 1024;
            config.deviceName = "AutoSense";
            config.callListenersInMainThread = true;
            config.uuidService = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
            config.uuidCharacteristic = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
            config.transport = BluetoothDevice.TRANSPORT_LE; // Only for dual-mode and BLE devices. Choices: BluetoothDevice.TRANSPORT_BREDR or BluetoothDevice.TRANSPORT_LE
            config.uuid = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
            BluetoothService.init(config);
             mService = bleService = BluetoothService.getDefaultInstance();
        }catch (Exception e){
            e.printStackTrace();
        }
        return mService;
    }

    /**
     * Stores a non-null device, then re-initialises the shared service and registers a callback
     * before connecting. CONNECTED passes the captured device argument, not connectDevice, to
     * connectSuccess. NONE posts connectErrorObd and then calls connectFail, which may lead back
     * here through reTryConnectBonded. Other statuses are ignored.
     */
    public void bluetoothLeConnect(Context context,BluetoothDevice device, boolean isSdk) {
        try {
            if(device != null){
                connectDevice = device;
            }
            // A new instance still writes the static fields, so this yields the shared service. If
            // it returns null, the next line throws and the exception is only printed.
            bleService = new BluetoothLeSupport().initBluetoothLE(context);
            bleService.setOnEventCallback(new BluetoothService.OnBluetoothEventCallback() {
                @Override
                public void onStatusChange(BluetoothStatus status) {
                    if (status.equals(BluetoothStatus.CONNECTED)) {
                        connectSuccess(context, device);
                    } else if (status.equals(BluetoothStatus.NONE)) {
                        Handler handler = MainActivity.connectHandler;
                        if(handler != null){
                            handler.obtainMessage(0, ConnectionState.connectErrorObd).sendToTarget();

                        }

                     connectFail();
                    }
                }

                @Override
                public void onDataRead(String message, int length) {
                    dataRead(message);
                }
                @Override
                public void onToast(String message) {
                }

                @Override
                public void onDataWrite(byte[] buffer) {
                }

                @Override
                public void onDeviceName(String deviceName) {    }
            });
            // The callback is registered before this call, so it is in place for the first status
            // change.
            bleService.connect(device,isSdk);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reports the failure, then retries the stored device through the bonded list. connectDevice
     * is cleared before the retry starts, so the retry can store it again.
     */
    private void connectFail(){
        try{
            // The failed result is reported before any retry starts.
            new ConnectionManager().connected_Finish(false, "BluetoothLeSupport / connectFail");
            BluetoothDevice failedDevice = connectDevice;
            connectDevice =null;
            if(failedDevice != null){
                reTryConnectBonded(failedDevice.getAddress());

            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Resets the retry state, marks the app as connected over LE, tells the main handler, then
     * starts the command sequence. The ConnectType is set before the dataWrite calls below, which
     * pass it as the transport.
     */
    private void connectSuccess(Context context, BluetoothDevice device){
        try{
            ReTryCount = 0;
            setReTryFlag(false);
            AppConstants.ConnectedCarDataState =AppConstants.Connected_OBDData;
            AppConstants.BluetoothConnectState= AppConstants.Bluetooth_CONNECTED;
            Handler connectHandler = MainActivity.connectHandler;

                if (connectHandler != null) {
                    Message connectedMsg = connectHandler.obtainMessage(0, ConnectionState.connectSuccessObd);
                    connectedMsg.sendToTarget();
                }

            AppConstants.ConnectType = AppConstants.BluetoothLe;
            new BluetoothConnectionManager().bluetoothConnectSuccess(context, device.getAddress(), device.getName());
             new CommandSequencer().initCommand(null);
            // The sequencer is initialised just before its first command is taken and written.
            new ObdResponseHandler().dataWrite( new CommandSequencer().nextCommand(),AppConstants.ConnectType);
            try{
                Handler mainThread = new Handler(Looper.getMainLooper());
                // After 3000 ms, if BluetoothClassicSupport.ATZCommandStart is still false, the
                // sequence restarts and its first command is written again. If the flag is set, it
                // is only cleared, so it suppresses a single resend.
                mainThread.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!BluetoothClassicSupport.ATZCommandStart){
                            new CommandSequencer().initCommand(null);
                            new ObdResponseHandler().dataWrite( new CommandSequencer().nextCommand(),AppConstants.ConnectType);
                        }else {
                            BluetoothClassicSupport.ATZCommandStart = false;
                        }
                    }
                },3000);
            }catch (Exception e){
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Treats each chunk as a whole response: carriage returns become "/" and a '>' is appended
     * before the text is passed on. For example "41 0C 1A F8\r" goes out as "41 0C 1A F8/>". If
     * the text contains STOPPED, every '>' is removed, including the appended one, so "STOPPED\r"
     * goes out as "STOPPED/".
     */
    private void dataRead(String message){
        try{
            received_text+=message;
            received_text = received_text.replace("\r", "/");
            received_text = received_text + '>';
            if(received_text.contains("STOPPED")){
                received_text = received_text.replace(">", "");
            }
            new ObdResponseHandler().responseData(received_text,AppConstants.BluetoothLe);
            received_text ="";
        }catch (Exception e){
            // On failure the buffer is not cleared. The error is logged, the handler gets
            // connectFailObd and then defaultEcu, and the connection is closed.
            new ObdLogger().saveLog("ConnectedThread // RUN Exception : " + e);
            e.printStackTrace();
            Handler connectHandler = MainActivity.connectHandler;
            if (connectHandler != null) {
                connectHandler.obtainMessage(0, ConnectionState.connectFailObd).sendToTarget();
                connectHandler.obtainMessage(0, ConnectionState.defaultEcu).sendToTarget();
            }
            new BluetoothConnectionManager().bluetoothConnectClose("BluetoothLeSupport 1111",false);

        }
    }

    /**
     * Works like bluetoothLeConnect but sets the retry flag first and does not store the device.
     * On NONE, connectFail runs first, reporting the failure and retrying connectDevice from the
     * bonded list. The error is then posted, and while the flag is still set the service is
     * re-initialised and autoConnect is started.
     */
    public void retryBluetoothLEConnect(Context context, BluetoothDevice device, boolean isSdk){
        try{
            setReTryFlag(true);
            bleService = new BluetoothLeSupport().initBluetoothLE(context);
            bleService.setOnEventCallback(new BluetoothService.OnBluetoothEventCallback() {
                @Override
                public void onStatusChange(BluetoothStatus status) {
                    if (status.equals(BluetoothStatus.CONNECTED)) {
                        connectSuccess(context, device);
                    } else if (status.equals(BluetoothStatus.NONE)) {
                        connectFail();
                        Handler connectHandler = MainActivity.connectHandler;

                        if(isReTryFlag()){
                            if(connectHandler != null){
                                connectHandler.obtainMessage(0, ConnectionState.connectErrorObd).sendToTarget();
                            }

                            // Runs on this instance and again replaces the static bleService with
                            // the default instance.
                            initBluetoothLE(context);
                            new BluetoothConnectionManager().autoConnect(context);
                        }else {
                            if(connectHandler != null){
                                connectHandler.obtainMessage(0, ConnectionState.connectErrorObd).sendToTarget();
                            }
                        }
                    }
                }

                @Override
                public void onToast(String message) {}

                @Override
                public void onDataWrite(byte[] buffer) {
                }

                @Override
                public void onDataRead(String message, int length) {
                    dataRead(message);
                }

                @Override
                public void onDeviceName(String deviceName) {
                }
            });
            bleService.connect(device,isSdk);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no main context is available, leaving the count unchanged. Counts 1 to 3
     * reconnect to the bonded device whose address matches. A fourth call resets the count to 0
     * and does not connect.
     */
    private void reTryConnectBonded(String device){
        try{
            Context context = AppContextHolder.getMainContext();
            if(context != null){
                ReTryCount++;
                if(ReTryCount <=3) {
                    Set<BluetoothDevice> devices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
                    BluetoothDevice bondDevice = null;
                    for(BluetoothDevice getDeviceMac : devices){
                        if(getDeviceMac.getAddress().equals(device)){
                            bondDevice = getDeviceMac;
                            break;
                        }
                    }
                    // With no bonded match, bondDevice stays null. bluetoothLeConnect then keeps
                    // the earlier connectDevice but connects with null.
                    bluetoothLeConnect(context, bondDevice, false);
                }else {
                    ReTryCount =0;
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Records the command as the pushed PID before writing it, ended with '\r'. For example "010C"
     * is passed to writeln as "010C\r".
     */
    public void dataWrite(String command){
        try{
            new ObdResponseHandler().setPushPid(command);
            new BluetoothWriter(bleService).writeln(command +'\r');
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public static boolean isReTryFlag() {
        return reTryFlag;
    }

    public static void setReTryFlag(boolean reTryFlag) {
        BluetoothLeSupport.reTryFlag = reTryFlag;
    }
}
