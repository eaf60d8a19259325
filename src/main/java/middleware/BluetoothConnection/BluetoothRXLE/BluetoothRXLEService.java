/*
 * Runs an OBD adapter link over RxAndroidBle, with static state injected through the setters.
 * swapScanResult picks the notify and write characteristics from the discovered services.
 * bluetoothConnectSuccess then subscribes to notifications, writes ATZ and reports the link.
 * Notification bytes build up until a '>' arrives, then go to ObdResponseHandler.
 * onConnectionFailure decides whether to keep trying, and onNotificationSetupFailure reconnects
 * the same MAC up to three times through BluetoothRXLESupport.
 */
package middleware.BluetoothConnection.BluetoothRXLE;

import app.vin.CommandSequencer;

import app.config.ConnectionState;

import app.core2.AppConstants;
import app.core2.AppContextHolder;
import app.core2.ConnectionManager;
import app.core2.DateUtil;

import app.log.DebugLog;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.text.TextUtils;

import comm.BluetoothConnectionManager;
import comm.DataCheck;
import comm.ObdLogger;
import comm.ObdResponseHandler;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleDeviceServices;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;

import nortatia.obdproject.Main.MainActivity;

public class BluetoothRXLEService {

    /**
     * Every write and notification subscription starts from this, so setConnectionObservable must
     * be called before getData or setWrite.
     */
    private static Observable<RxBleConnection> connectionObservable;
    /**
     * Buffers notification text across chunks until a '>' is seen; shared by all instances.
     */
    private static String received_text = "";

    /**
     * Chosen by swapScanResult; it can be the same object as notifyCharacteristic.
     */
    private static BluetoothGattCharacteristic writeCharacteristic;
    private static BluetoothGattCharacteristic notifyCharacteristic;

    /**
     * Cleared by swapScanResult and both failure handlers; set from outside through
     * setIsConnecting.
     */
    private static boolean isConnecting;
    /**
     * Set at the end of bluetoothConnectSuccess; cleared in onConnectionFailure when no retry
     * applies.
     */
    private static boolean connectSuccess;

    /**
     * Address reconnected by onNotificationSetupFailure; when null, setup failures go straight to
     * the failure message.
     */
    private static String connectTryMacAddress;
    private static String connectOBDName;
    private static String connectOBDSN;

    /**
     * Kept so that writeDispose can cancel the most recent write subscription.
     */
    private static Disposable writeData;

    /**
     * Kept so that notificationDispose can cancel the notification stream.
     */
    private static Disposable notificationData;
    /**
     * Counts notification-setup retries; bluetoothConnectSuccess resets it to 0.
     */
    private static int ReTryCount = 0;

    /**
     * Counts connection failures starting from 1; onConnectionFailure stops retrying once it
     * reaches 200.
     */
    public static int failCount = 1;

    /**
     * Replaces the global RxJava error handler, which setWrite also sets, so later stray errors
     * are logged under this label. It then enables notifications on notifyCharacteristic and
     * flattens them into byte arrays delivered on the main thread.
     */
    public void getData(){
        RxJavaPlugins.setErrorHandler(throwable -> new ObdLogger().saveLog("BluetoothRXLEService// notification error : " + throwable));//run exception handler
        notificationData= connectionObservable
                .flatMap(connection -> connection.setupNotification(notifyCharacteristic.getUuid()))
                .flatMap(notificationObservable -> notificationObservable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onNotificationReceived, this::onNotificationSetupFailure);
    }

    public void notificationDispose(){
        try{
            if(notificationData != null){
                DebugLog.error("notificationData.dispose()");
                notificationData.dispose();
                notificationData = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setWrite(BluetoothGattCharacteristic writeCharacteristic,byte[] data){
        // Takes only the first connection, so each call makes one write. Success is ignored and
        // failure is only logged.
        RxJavaPlugins.setErrorHandler(throwable -> new ObdLogger().saveLog("BluetoothRXLEService// write error : " + throwable));//run exception handler
        writeData = connectionObservable
                .firstOrError()
                .flatMap(connection -> connection.writeCharacteristic(writeCharacteristic.getUuid(), data))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::invokeWriteSuccess, this::onWriteFailure);
    }

    public void writeDispose(){
        try{
            if(writeData !=null){
                DebugLog.error("writeData.dispose()");
                writeData.dispose();
                writeData = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * If decoding throws, message stays ">", which flushes whatever is buffered. For example,
     * chunks "41 0C" then " 1A F8\r\r>" forward "41 0C 1A F8//>". If the text contains STOPPED,
     * its '>' characters are removed before forwarding.
     */
    public void onNotificationReceived(byte[] data) {
        String message =">";
        try{
            message = new String(data, StandardCharsets.UTF_8);
        }catch (Exception e){
            e.printStackTrace();
        }
        received_text = received_text + message;
        if(received_text.contains(">")) {
            received_text = received_text.replace("\r", "/");
            if(received_text.contains("STOPPED")){
                received_text = received_text.replace(">", "");
            }
            new ObdResponseHandler().responseData(received_text,AppConstants.BluetoothLeRx);
            received_text = "";
        }
    }

    /**
     * Resets DataCheck, reports the failed finish and clears isConnecting. With a known MAC,
     * counts 1 to 3 mark the activity as searching, post an error then a searching message, and
     * reconnect. Past 3, or without a MAC, connectFailObd is posted and the state becomes NONE.
     */
    public void onNotificationSetupFailure(Throwable throwable) {
        DebugLog.error("onNotificationSetupFailure !!! throwable : " + throwable);
        new ObdLogger().saveLog("BluetoothRXLEService// onNotificationSetupFailure throwable :  " + throwable);

        new DataCheck().initDataCheck();
        new ConnectionManager().connected_Finish(false, "BluetoothRXLEService / onNotificationSetupFailure");
        isConnecting = false;
        Handler connectHandler = MainActivity.connectHandler;

        if(connectTryMacAddress !=null){
            ReTryCount++;
            // The count is not reset here, so once it passes 3, later setup failures take the
            // failure branch until a successful connection resets it.
            if(ReTryCount <= 3){

                if(connectHandler != null){
                    try{
                        // An exception here is ignored so the two messages below are still posted.
                        AppContextHolder.getMainActivity().isSearching =true;
                    }catch (Exception e){

                    }
                    connectHandler.obtainMessage(0, ConnectionState.connectErrorObd).sendToTarget();
                    connectHandler.obtainMessage(0, ConnectionState.searchingObd).sendToTarget();
                }

                new BluetoothRXLESupport().connect(connectTryMacAddress);
            }else {
                if(connectHandler != null){
                    connectHandler.obtainMessage(0, ConnectionState.connectFailObd).sendToTarget();
                }
                AppConstants.BluetoothConnectState = AppConstants.Bluetooth_NONE;
            }
        }else {
            if(connectHandler != null){
                connectHandler.obtainMessage(0, ConnectionState.connectFailObd).sendToTarget();
            }
            AppConstants.BluetoothConnectState= AppConstants.Bluetooth_NONE;
        }
    }

    public static BluetoothGattCharacteristic getWriteCharacteristic() {
        return writeCharacteristic;
    }

    private static boolean isCharacteristicReadable(BluetoothGattCharacteristic characteristic) {
        return ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) != 0);
    }

    private static boolean isCharacteristicWriteable(BluetoothGattCharacteristic characteristic) {
        return ((characteristic.getProperties() & (BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_WRITE)) != 0);
    }

    private static boolean isCharacteristicNotifiable(BluetoothGattCharacteristic characteristic) {
        return ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0);
    }

    /**
     * Joins the labels with spaces, for example "Read Notify"; "Write" covers both write types.
     */
    private static String describeProperties(BluetoothGattCharacteristic characteristic) {
        ArrayList<String> properties = new ArrayList<>();

        if (isCharacteristicReadable(characteristic)) properties.add("Read");
        if (isCharacteristicWriteable(characteristic)) properties.add("Write");
        if (isCharacteristicNotifiable(characteristic)) properties.add("Notify");

        return TextUtils.join(" ", properties);
    }

    /**
     * Logs the time since connectTime and restarts that timer. From 200 failures on, it returns
     * false with state NONE; otherwise it counts up, so 1 becomes 2. With a MAC set and no
     * success, it returns true only if autoConnecting is set, because isConnecting was just
     * cleared. Every other path, including an exception, ends with NONE and false.
     */
    public static boolean onConnectionFailure(Throwable throwable) {
        try{
            DebugLog.error("Connect Fail Time : " + new DateUtil().getDiffMSec(BluetoothRXLESupport.connectTime, new DateUtil().getMsecTime()) + "ms");
            BluetoothRXLESupport.connectTime = new DateUtil().getMsecTime();
            DebugLog.error("throwable : " + throwable);
        new ObdLogger().saveLog("BluetoothRXLEService// onConnectionFailure throwable :  " + throwable);
        isConnecting = false;

            if(failCount >=200){
                AppConstants.BluetoothConnectState= AppConstants.Bluetooth_NONE;
                return false;
            }else {
                DebugLog.error( "failCount : " + failCount);
                failCount ++;
            }

            if(connectTryMacAddress != null && !connectSuccess){
                DebugLog.error("autoConnecting : " + BluetoothRXLESupport.autoConnecting + " , connecting : " + BluetoothRXLEService.isConnecting());
                if(BluetoothRXLESupport.autoConnecting || isConnecting()){
                    return true;
                }else {
                    AppConstants.BluetoothConnectState= AppConstants.Bluetooth_NONE;
                    return false;
                }
            } else {
                // Clears the success mark so the next attempt starts unconnected.
                connectSuccess= false;
                AppConstants.BluetoothConnectState= AppConstants.Bluetooth_NONE;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        AppConstants.BluetoothConnectState= AppConstants.Bluetooth_NONE;
        return false;
    }

    public static boolean isConnecting() {
        return isConnecting;
    }

    private void invokeWriteSuccess(byte[] data) {
        onWriteSuccess();
    }

    private void onWriteFailure(Throwable throwable) {
        new ObdLogger().saveLog("BluetoothRXLEService// onWriteFailure throwable :  " + throwable);
    }

    private void onWriteSuccess() {

    }

    public static void setConnectTryMacAddress(String connectTryMacAddress) {
        BluetoothRXLEService.connectTryMacAddress = connectTryMacAddress;
    }


    /**
     * Sets the state to connected and marks ATZ as the pushed PID before writing it. The
     * notification subscription is requested before the ATZ write, and connectSuccess is set last,
     * so it stays false if any step throws.
     */
    private static void bluetoothConnectSuccess(){
        try{
            ReTryCount =0;
            AppConstants.BluetoothConnectState= AppConstants.Bluetooth_CONNECTED;
            new ObdLogger().saveLog("BluetoothRXLEService// bluetoothConnectSuccess ");
            new ObdResponseHandler().setPushPid("ATZ");
            new BluetoothRXLEService().getData();
            new CommandSequencer().initCommand(null);
            new BluetoothRXLEService().setWrite(getWriteCharacteristic(), "ATZ\r".getBytes(StandardCharsets.UTF_8));
            new BluetoothConnectionManager().bluetoothConnectSuccess(AppContextHolder.getMainContext(), connectOBDSN, connectOBDName);
            connectSuccess= true;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * UUID fragments are checked on the lower-case UUID string, and later matches overwrite
     * earlier ones. The static characteristics are cleared first, so values from an earlier
     * connection do not remain or suppress the fallback below.
     */
    public static void swapScanResult(RxBleDeviceServices scanResult) {
        DebugLog.error("Connect Success Time : " + new DateUtil().getDiffMSec(BluetoothRXLESupport.connectTime, new DateUtil().getMsecTime()) + "ms");
        DebugLog.error("swapScanResult");
        // Sets the connect type to LE over RxAndroidBle before characteristics are chosen and
        // success is reported.
        isConnecting =false;
        AppConstants.ConnectType = AppConstants.BluetoothLeRx;
        notifyCharacteristic = null;
        writeCharacteristic = null;
        StringBuilder bleScanResult = new StringBuilder();
        ArrayList<BluetoothGattCharacteristic> notifyList = new ArrayList<>();
        ArrayList<BluetoothGattCharacteristic> writeList = new ArrayList<>();
        for(BluetoothGattService gattService : scanResult.getBluetoothGattServices()){
            DebugLog.error("service -------------------------------------");
            bleScanResult.append("service -------------------------------------\n");
            for (BluetoothGattCharacteristic characteristic : gattService.getCharacteristics()) {
                String describeProperties = describeProperties(characteristic);
                DebugLog.error("describeProperties : " + describeProperties + " , getUuid : " + characteristic.getUuid());
                bleScanResult.append("describeProperties : " +  describeProperties + " , getUuid : " + characteristic.getUuid() + "\n");
                // Every writable and every notifiable characteristic is collected for the
                // fallback, whether or not its UUID matches below.
                if (describeProperties.contains("Write")) {

                    writeList.add(characteristic);
                }
                if (describeProperties.contains("Notify")) {
                    notifyList.add(characteristic);
                 }

                // known UUID fragments select the notify and write characteristics
                if(String.valueOf(characteristic.getUuid()).contains("ff02") || String.valueOf(characteristic.getUuid()).contains("fff1") ||
                        String.valueOf(characteristic.getUuid()).contains("49535343-1e4d")){
                    notifyCharacteristic = characteristic;
                } else if(String.valueOf(characteristic.getUuid()).contains("ff01") || String.valueOf(characteristic.getUuid()).contains("fff2") ||
                        String.valueOf(characteristic.getUuid()).contains("49535343-8841")){
                    writeCharacteristic = characteristic;
                }else if(String.valueOf(characteristic.getUuid()).contains("ffe1") || String.valueOf(characteristic.getUuid()).contains("bef8d6c9")){
                    notifyCharacteristic = characteristic;
                    writeCharacteristic = characteristic;
                }
            }
        }

        // The fallback applies only when neither was found; if one was found, the other stays
        // null.
        if(notifyCharacteristic== null && writeCharacteristic == null){
            checkNotifyWrite(notifyList,writeList);
        }

        new ObdLogger().saveLog("BluetoothRXLEService// UUID \n" + bleScanResult);
        // Runs even when no characteristics were chosen.
        bluetoothConnectSuccess();

    }
    /**
     * Picks the last entry of each list, and only when both lists are non-empty. For example,
     * notify [A, B] and write [C] give notify B and write C. Otherwise both stay null.
     */
    private static void checkNotifyWrite( ArrayList<BluetoothGattCharacteristic> notifyList,
    ArrayList<BluetoothGattCharacteristic> writeList ){
        try{
            new ObdLogger().saveLog("BluetoothRXLEService//notifyCharacteristic == null && writeCharacteristic == null\n" );
            if(!notifyList.isEmpty() && !writeList.isEmpty()){
                notifyCharacteristic = notifyList.get(notifyList.size()-1);
                writeCharacteristic = writeList.get(writeList.size()-1);
                new ObdLogger().saveLog("BluetoothRXLEService//checkNotifyWrite notifyCharacteristic = "  +notifyCharacteristic.getUuid() + "\n" + "writeCharacteristic ="+ writeCharacteristic.getUuid() );
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public static void setConnectionObservable(Observable<RxBleConnection> connectionObservable) {
        BluetoothRXLEService.connectionObservable = connectionObservable;
    }

    public static void setConnectOBDSN(String connectOBDSN) {
        BluetoothRXLEService.connectOBDSN = connectOBDSN;
    }

    public static void setConnectOBDName(String connectOBDName) {
        BluetoothRXLEService.connectOBDName = connectOBDName;
    }
    public static void setConnectSuccess(boolean connectSuccess) {
        BluetoothRXLEService.connectSuccess = connectSuccess;
    }

    public static void setIsConnecting(boolean isConnecting) {
        BluetoothRXLEService.isConnecting = isConnecting;
    }

}
