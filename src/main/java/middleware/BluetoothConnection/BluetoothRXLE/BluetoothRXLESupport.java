/*
 * Manages one Bluetooth LE link to an OBD device by MAC address through RxAndroidBle, keeping the
 * client, device and attempt subscription in static fields shared by every instance. initRxBle
 * must run before connect, since connect reads rxBleClient. connect hands BluetoothRXLEService a
 * shared auto-connect observable and also starts a one-shot attempt whose result or failure goes
 * to that service's callbacks on the main thread. dataWrite sends commands through the service,
 * and bluetoothClose tears down notifications, writes and the attempt.
 */
package middleware.BluetoothConnection.BluetoothRXLE;

import android.annotation.SuppressLint;
import android.content.Context;

import app.core2.AppConstants;
import app.core2.DateUtil;
import app.log.DebugLog;

import com.jakewharton.rx.ReplayingShare;
import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleDevice;

import comm.ObdLogger;
import comm.ObdResponseHandler;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.subjects.PublishSubject;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;


public class BluetoothRXLESupport {
    /**
     * Replaced on each accepted connect call; prepareConnectionObservable and getRxBleDevice read
     * it.
     */
    private static RxBleDevice rxBleDevice;
    private static RxBleClient rxBleClient;
    /**
     * Subscription of the current connection attempt; disposing it cancels that attempt.
     */
    private static Disposable connectDisposable;
    private PublishSubject<Object> disconnectTriggerSubject = PublishSubject.create();
    public static boolean autoConnecting = false;
    public static String connectTime;



    public BluetoothRXLESupport() {


    }


    public void initRxBle(Context context) {
        if(rxBleClient == null) rxBleClient = RxBleClient.create(context);
        // Catches errors RxJava cannot deliver, which would otherwise reach the thread's
        // uncaught-exception handler and crash the app; connect later replaces this handler.
        RxJavaPlugins.setErrorHandler(Throwable::printStackTrace);

    }

    @SuppressLint("CheckResult")
    public void connect(String macAddress) {
        new ObdLogger().saveLog("BluetoothRXLESupport connect try mac Address : " + macAddress);
        try {
            BluetoothRXLESupport.connectTime = new DateUtil().getMsecTime();
            AppConstants.BluetoothConnectState = AppConstants.Bluetooth_CONNECTING;
            // While an attempt is in progress, a repeat call only refreshes connectTime and the
            // state and starts nothing new.
            if(!BluetoothRXLEService.isConnecting()){
                BluetoothRXLEService.failCount = 1;
                // Cancels any earlier attempt before its handle is overwritten, so two attempts
                // never run at once.
                if (connectDisposable != null ) {
                    connectDisposable.dispose();
                    connectDisposable = null;
                }
                // Must precede the next line, because prepareConnectionObservable builds on this
                // device.
                rxBleDevice = rxBleClient.getBleDevice(macAddress);
                BluetoothRXLEService.setConnectionObservable (prepareConnectionObservable());
                BluetoothRXLEService.setConnectSuccess(false);
                BluetoothRXLEService.setConnectTryMacAddress(macAddress);
                BluetoothRXLEService.setIsConnecting(true);

                RxJavaPlugins.setErrorHandler(throwable -> logConnectError(throwable));

                // If discovery does not emit within 5 s, the timeout error goes to retryWhen,
                // which resubscribes and so re-establishes the link from scratch. A fresh
                // RetryWithDelay is built per call, so its count restarts at zero.
                connectDisposable =
                        rxBleDevice
                                .establishConnection(false)
                                // 연결 후 서비스 탐색
                                .flatMapSingle(RxBleConnection::discoverServices)
                                // 첫번째 값을 제외한 나머지 나오는 값들(해제 신호)은 무시
                                .take(1)
                                .timeout(5000, TimeUnit.MILLISECONDS)
                                .takeUntil(disconnectTriggerSubject)
                                .compose(ReplayingShare.instance())
                                .retryWhen(new RetryWithDelay(10, 1000))
                                .observeOn(AndroidSchedulers.mainThread())
                                // 결과 값을 기반으로 subscribe 이벤트
                                .subscribe(
                                BluetoothRXLEService::swapScanResult,
                                BluetoothRXLEService::onConnectionFailure
                        );
            }
        }catch(Exception e){
            DebugLog.e(e.toString());
        }
    }


    /**
     * Nulling the field lets bluetoothClose and connect see that no attempt is active.
     */
    public void disConnect() {
        try {
            DebugLog.e("connectDisposable.dispose()");
            if(connectDisposable != null){
                connectDisposable.dispose();
                connectDisposable = null;
            }
        }catch (Exception e){
            DebugLog.e(e.toString());
        }
    }

    /**
     * Uses auto-connect; ReplayingShare lets several subscribers share one link and replays the
     * latest connection to late subscribers.
     */
    private Observable<RxBleConnection> prepareConnectionObservable() {
        return rxBleDevice
                .establishConnection(true)
                .takeUntil(disconnectTriggerSubject)
                .compose(ReplayingShare.instance());
    }

    public static RxBleClient getRxBleClient() {
        return rxBleClient;
    }

    public static RxBleDevice getRxBleDevice(){
        return rxBleDevice;
    }

    private static void logConnectError(Throwable e) { DebugLog.e(e.toString()); }

    public void dataWrite(String str){
        new ObdResponseHandler().setPushPid(str);
        // Each command ends with a carriage return, for example "010C" becomes the 5 UTF-8 bytes
        // of "010C\r".
        byte[] outBytes=(str+"\r").getBytes(StandardCharsets.UTF_8);
        new BluetoothRXLEService().setWrite(BluetoothRXLEService.getWriteCharacteristic(), outBytes);
    }

    public void bluetoothClose(){
        try {
            new ObdLogger().saveLog("BluetoothRXLESupport bluetoothClose ");
            // The state is reset even when no attempt exists; the teardown below runs only when
            // one does.
            AppConstants.BluetoothConnectState = AppConstants.Bluetooth_NONE;
            if(connectDisposable != null){
                DebugLog.e("RXBLE bluetooth close ");
                // Cleared first so an ongoing RetryWithDelay sees no active attempt and stops
                // retrying.
                BluetoothRXLEService.setIsConnecting(false);
                new BluetoothRXLEService().notificationDispose();
                new BluetoothRXLEService().writeDispose();
                disConnect();
            }
        }catch (Exception e){
            DebugLog.e(e.toString());
        }

    }
    public class RetryWithDelay implements Function<Observable<? extends Throwable>, Observable<?>> {
        private final int maxRetries;
        private final int retryDelayMillis;
        private int retryCount;

        public RetryWithDelay(int maxRetries, int retryDelayMillis) {
            this.maxRetries = maxRetries;
            this.retryDelayMillis = retryDelayMillis;
            this.retryCount = 0;
        }

        @Override
        public Observable<?> apply(Observable<? extends Throwable> throwableObservable) {
            return throwableObservable
                    .flatMap(throwable -> {
                        DebugLog.e("throwable : " + throwable);
                        new ObdLogger().saveLog("ReTryWithDelay : " + throwable + " , retryCount : " + retryCount);
                        // The count rises before the check, so with maxRetries 10 errors 1 to 9
                        // each wait retryDelayMillis and resubscribe, while the tenth reaches 10,
                        // fails the test and is passed to onConnectionFailure.
                        retryCount++;
                        if (retryCount < maxRetries && BluetoothRXLEService.isConnecting()) {
                            DebugLog.e("retryCount : " + retryCount);
                            return Observable.timer(retryDelayMillis, TimeUnit.MILLISECONDS);
                        } else {
                            AppConstants.BluetoothConnectState = AppConstants.Bluetooth_NONE;
                            return Observable.error(throwable);
                        }
                    });
        }

    }
}
