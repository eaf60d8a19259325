package middleware.BluetoothConnection.BluetoothRXLE;

import X9.d_2;

import android.annotation.SuppressLint;
import android.content.Context;

import common.BluetoothRxService;
import common.TimeHelper;

import debug.DebugLog;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import logging.Logger;

import middleware.BluetoothConnection.ConnectionTool.AppLogger;
import middleware.BluetoothConnection.ConnectionTool.ResponseHandler;

import n6.k0_2;
import n6.v0_2;
import n6.x0_2;

import q6.o;

import u9.E_2;

import v9.e_2;

/**
 * Connection setup shares static client, device and connect subscription across all instances.
 */
public class BluetoothRXLESupport {
    private static x0_2 rxBleDevice;
    private static k0_2 rxBleClient;
    private static e_2 connectDisposable;
    /**
     * One subject per instance; connect and prepareConnectionObservable both use the subject of
     * the instance they are called on.
     */
    private d_2<Object> disconnectTriggerSubject = d_2.create();
    public static boolean autoConnecting = false;
    public static String connectTime;



    public BluetoothRXLESupport() {


    }


    public void initRxBle(Context context) {
        // Created once and reused; the context passed on later calls is ignored.
        if(rxBleClient == null) rxBleClient = k0_2.create(context);
        U9.a_2.setErrorHandler(Throwable::printStackTrace);

    }

    @SuppressLint("CheckResult")
    public void connect(String macAddress) {
        new AppLogger().saveLog("BluetoothRXLESupport connect try mac Address : " + macAddress);
        try {
            BluetoothRXLESupport.connectTime = new TimeHelper().getMsecTime();
            BluetoothRxService.BluetoothConnectState = 2;
            if(!BluetoothRXLEService.isConnecting()){
                BluetoothRXLEService.failCount = 1;
                // The previous attempt is disposed before rxBleDevice is replaced.
                if (connectDisposable != null ) {
                    connectDisposable.dispose();
                    connectDisposable = null;
                }
                rxBleDevice = rxBleClient.getBleDevice(macAddress);
                // The shared connection for notify and write passes true to establishConnection,
                // while the discovery connection below passes false.
                BluetoothRXLEService.setConnectionObservable (prepareConnectionObservable());
                BluetoothRXLEService.setConnectSuccess(false);
                BluetoothRXLEService.setConnectTryMacAddress(macAddress);
                // Must be set before subscribing, because RetryWithDelay stops retrying as soon as
                // this is false.
                BluetoothRXLEService.setIsConnecting(true);

                U9.a_2.setErrorHandler(throwable -> logConnectError(throwable));

                connectDisposable =
                        ((o) rxBleDevice)
                                .establishConnection(false)
                                // 연결 후 서비스 탐색
                                .flatMapSingle(v0_2::discoverServices)
                                // 첫번째 값을 제외한 나머지 나오는 값들(해제 신호)은 무시
                                .take(1)
                                .timeout(5000, TimeUnit.MILLISECONDS)
                                .takeUntil(disconnectTriggerSubject)
                                .compose(a6.d_2.instance())
                                .retryWhen(new RetryWithDelay(10, 1000))
                                .observeOn(t9.b_2.mainThread())
                                // 결과 값을 기반으로 subscribe 이벤트
                                .subscribe(
                                BluetoothRXLEService::swapScanResult,
                                BluetoothRXLEService::onConnectionFailure
                        );
            }
        }catch(Exception e){
            Logger.e(e.toString());
        }
    }


    public void disConnect() {
        try {
            DebugLog.e("connectDisposable.dispose()");
            if(connectDisposable != null){
                connectDisposable.dispose();
                connectDisposable = null;
            }
        }catch (Exception e){
            Logger.e(e.toString());
        }
    }

    private E_2<v0_2> prepareConnectionObservable() {
        return ((o) rxBleDevice)
                .establishConnection(true)
                .takeUntil(disconnectTriggerSubject)
                .compose(a6.d_2.instance());
    }

    public static k0_2 getRxBleClient() {
        return rxBleClient;
    }

    public static x0_2 getRxBleDevice(){
        return rxBleDevice;
    }

    private static void logConnectError(Throwable e) { Logger.e(e.toString()); }

    public void dataWrite(String str){
        // The pending command is recorded before writing so the reply can be matched to it.
        new ResponseHandler().setPushPid(str);
        // Commands end with '\r'. Example: "010C" goes out as bytes 30 31 30 43 0D.
        byte[] outBytes=(str+"\r").getBytes(StandardCharsets.UTF_8);
        new BluetoothRXLEService().setWrite(BluetoothRXLEService.getWriteCharacteristic(), outBytes);
    }

    public void bluetoothClose(){
        try {
            new AppLogger().saveLog("BluetoothRXLESupport bluetoothClose ");
            BluetoothRxService.BluetoothConnectState = 1;
            // State 1 is set regardless. Flags and subscriptions are cleared only when a connect
            // subscription exists.
            if(connectDisposable != null){
                DebugLog.e("RXBLE bluetooth close ");
                BluetoothRXLEService.setIsConnecting(false);
                new BluetoothRXLEService().notificationDispose();
                new BluetoothRXLEService().writeDispose();
                disConnect();
            }
        }catch (Exception e){
            Logger.e(e.toString());
        }

    }
    /**
     * The counter increments before the check, so with maxRetries 10 the tenth error is passed on.
     */
    public class RetryWithDelay implements y9.o<E_2<? extends Throwable>, E_2<?>> {
        private final int maxRetries;
        private final int retryDelayMillis;
        private int retryCount;

        public RetryWithDelay(int maxRetries, int retryDelayMillis) {
            this.maxRetries = maxRetries;
            this.retryDelayMillis = retryDelayMillis;
            this.retryCount = 0;
        }

        @Override
        public E_2<?> apply(E_2<? extends Throwable> throwableE_2) {
            return throwableE_2
                    .flatMap(throwable -> {
                        DebugLog.e("throwable : " + throwable);
                        new AppLogger().saveLog("ReTryWithDelay : " + throwable + " , retryCount : " + retryCount);
                        retryCount++;
                        // Also stops once isConnecting turns false, for example after
                        // bluetoothClose. The error then reaches onConnectionFailure.
                        if (retryCount < maxRetries && BluetoothRXLEService.isConnecting()) {
                            DebugLog.e("retryCount : " + retryCount);
                            return E_2.timer(retryDelayMillis, TimeUnit.MILLISECONDS);
                        } else {
                            BluetoothRxService.BluetoothConnectState = 1;
                            return E_2.error(throwable);
                        }
                    });
        }

    }
}
