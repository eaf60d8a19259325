package app.common;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import app.zenmevio.UserRequest;
import app.core2.CarInfoManager;
import app.core2.DateUtil;
import app.core2.UserLoginRunnable;
import app.receiver.AccSensorManager;
import ble.BleClient;
import ble.ConnectionRequest;
import comm.ObdLogger;
import configcache.RemoteConfigWriter;
import connection.BleConnection;
import connection.ConnectionFactory;
import connection.ConnectionSubscriptionWatcher;
import connection.DisconnectAction;
import connection.ResultConsumer;
import device.ConnectionFinalizer;
import device.ConnectionManager;
import messaging.MessagingServiceProvider;
import messaging.ServiceHolder;
import parser.JsonReader;
import runtime.Intrinsics;
import rx.RxSingle;
import tasks.ComponentTask;

import com.facebook.internal.LockOnGetVariable;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.polidea.rxandroidble2.exceptions.BleAlreadyConnectedException;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

/**
 * Each taskId expects its own pair of target and arg types; a mismatched pair throws
 * ClassCastException. Exceptions from a case propagate to the caller.
 */
public final class DispatchTask implements Callable {

    public final int taskId;
    public final Object target;
    public final Object arg;

    @Override
    public Object call() throws Exception {
        switch (taskId) {
            case 0: {
                return ResourceLoader.fromJsonReaderSync((JsonReader) target, (String) arg);
            }
            case 1: {
                return ResourceLoader.fromJsonSync((JSONObject) target, (String) arg);
            }
            case 2: {
                return ResourceLoader.fromJsonInputStreamSync((InputStream) target, (String) arg);
            }
            case 3: {
                LockOnGetVariable res = (LockOnGetVariable) target;
                Callable callable = (Callable) arg;
                Intrinsics.checkNotNullParameter(res, "this$0");
                Intrinsics.checkNotNullParameter(callable, "$callable");
                // The finally block counts the latch down even when callable throws. Waiting
                // threads are released either way; on failure, a keeps its earlier value and the
                // exception propagates.
                try {
                    res.a = callable.call();
                } finally {
                    CountDownLatch countDownLatch = res.b;
                    if (countDownLatch != null) {
                        countDownLatch.countDown();
                    }
                }
                return null;
            }
            case 4: {
                Context context = (Context) target;
                Intent intent = (Intent) arg;
                // static read keeps the class initialized
                Object lock = ServiceHolder.lock;
                return MessagingServiceProvider.getInstance().startMessagingService(context, intent);
            }
            case 5: {
                RemoteConfigWriter writer = (RemoteConfigWriter) target;
                ConfigContainer container = (ConfigContainer) arg;
                return writer.storageClient.write(container);
            }
            case 6: {
                BleClient client = (BleClient) target;
                UUID[] filterUuids = (UUID[]) arg;
                client.scanPreconditionVerifier.verify(true);
                // A null filter is looked up as the empty set, but createScan still receives the
                // original, possibly null, array.
                UUID[] uuids = filterUuids == null ? new UUID[0] : filterUuids;
                // Keying on a set makes order and duplicates irrelevant. For example, [A,B] and
                // [B,A,A] share one queued scan.
                HashSet set = new HashSet<>(Arrays.asList(uuids));
                // reuse a scan already queued for the same UUID set
                synchronized (client.queuedScans) {
                    RxSingle scan = (RxSingle) client.queuedScans.get(set);
                    if (scan == null) {
                        scan = client.createScan(filterUuids);
                        client.queuedScans.put(set, scan);
                    }
                    return scan;
                }
            }
            case 7: {
                ConnectionManager manager = (ConnectionManager) target;
                ConnectionRequest request = (ConnectionRequest) arg;
                // compareAndSet lets only the first caller connect. While the flag is true, later
                // calls get an error Single instead of a second connection.
                return manager.isConnected.compareAndSet(false, true)
                        ? manager.connector.prepareConnection(request).doFinally(new ConnectionFinalizer(manager))
                        : RxSingle.error(new BleAlreadyConnectedException(manager.bluetoothDevice.getAddress()));
            }
            case 8: {
                ConnectionFactory factory = (ConnectionFactory) target;
                ConnectionRequest request = (ConnectionRequest) arg;
                BleConnection connection = factory.componentBuilder.autoConnect(request.autoConnect)
                        .suppressOperationChecks(request.suppressOperationCheck)
                        .operationTimeout(request.operationTimeout).build();
                Set<ConnectionSubscriptionWatcher> watchers = connection.connectionSubscriptionWatchers();
                return RxSingle.fromCallable(new ComponentTask(connection, 5))
                        .mergeWith(connection.gattCallback().observeDisconnect())
                        .delaySubscription(factory.operationQueue.queue(connection.connectOperation()))
                        .doOnSubscribe(new ResultConsumer(watchers, 0))
                        .doFinally(new DisconnectAction(watchers))
                        .subscribeOn(factory.callbacksScheduler).unsubscribeOn(factory.callbacksScheduler);
            }
            case 9: {
                ObdLogger logger = (ObdLogger) target;
                Context context = (Context) arg;
                // static read keeps the class initialized
                File dir = ObdLogger.dir;
                Objects.requireNonNull(logger);
                Boolean result = null;
                try {
                    // logBuffer is static and shared by all ObdLogger instances. Resetting it here
                    // discards anything buffered earlier.
                    ObdLogger.logBuffer = new StringBuilder();
                    String logDir = context.getFilesDir() + "/LOG";
                    ObdLogger.logBuffer.append("===== Connect Success Data Log Started  : ")
                            .append(new DateUtil().getLogMsecTime()).append(" =====\n");
                    logger.appendHeaderInfo(context);
                    logger.appendDeviceInfo(context);
                    logger.appendVehicleInfo(context);
                    logger.appendSettingsInfo(context);
                    File file = new File(logDir, logger.getLogFileName());
                    try {
                        // Opened in append mode, so each run adds to the same day's file rather
                        // than replacing it.
                        Writer writer = new FileWriter(file, true);
                        writer.write(String.valueOf(ObdLogger.logBuffer));
                        writer.flush();
                        writer.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // The buffer is reset even when the file write above failed.
                    ObdLogger.logBuffer = null;
                    ObdLogger.logBuffer = new StringBuilder();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    result = Boolean.FALSE;
                }
                // This case returns null on success and FALSE only on failure.
                return result;
            }
            case 10: {
                ObdLogger logger = (ObdLogger) target;
                Throwable error = (Exception) arg;
                // static read keeps the class initialized
                File dir = ObdLogger.dir;
                Objects.requireNonNull(logger);
                try {
                    logger.checkMkdir();
                    // Index 4 counts from getStackTrace itself. It names a caller a fixed number
                    // of frames up, so changing how this task is invoked changes which frame gets
                    // logged.
                    StackTraceElement element = Thread.currentThread().getStackTrace()[4];
                    String fileName = element.getFileName().replace(".java", "");
                    String methodName = element.getMethodName();
                    String logMsecTime = new DateUtil().getLogMsecTime();
                    StringWriter stackWriter = new StringWriter();
                    error.printStackTrace(new PrintWriter(stackWriter));
                    String stackTrace = stackWriter.toString();
                    File file = new File(ObdLogger.dir, logger.getLogFileName());
                    logger.prepareLogFile(file);
                    Writer writer = new FileWriter(file, true);
                    // The entry looks like "[Main::onCreate]\n<time>//<stack trace>".
                    writer.write("[" + fileName + "::" + methodName + "]\n" + logMsecTime + "//" + stackTrace);
                    writer.flush();
                    writer.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return Boolean.FALSE;
            }
            case 11: {
                ObdLogger logger = (ObdLogger) target;
                String message = (String) arg;
                // static read keeps the class initialized
                File dir = ObdLogger.dir;
                Objects.requireNonNull(logger);
                try {
                    logger.checkMkdir();
                    // The entry looks like "[<time>]//message" followed by a newline.
                    String line = String.valueOf("[" + new DateUtil().getLogMsecTime() + "]//" + message + "\n");
                    File file = new File(ObdLogger.dir, logger.getLogFileName());
                    logger.prepareLogFile(file);
                    Writer writer = new FileWriter(file, true);
                    writer.write(line);
                    writer.flush();
                    writer.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return Boolean.FALSE;
            }
            case 12: {
                CarInfoManager carInfoManager = (CarInfoManager) target;
                Context context = (Context) arg;
                Objects.requireNonNull(carInfoManager);
                try {
                    String userEmail = CarInfoManager.getUserEmail();
                    String userPasswd = CarInfoManager.getUserPasswd();
                    String userId = CarInfoManager.getUserId();
                    String userType = CarInfoManager.getUserType();
                    if (userId != null) {
                        try {
                            // Guest accounts skip the existence check. A null userType with a
                            // non-null userId throws here, and the inner catch absorbs it.
                            if (!userId.equals("GUEST") && !userType.equals("Guest")) {
                                new UserRequest()
                                        .isExistUser(context, CarInfoManager.getUserEmail(), userId, userType, null,
                                        new Thread(new UserLoginRunnable(userEmail, userPasswd, userType)));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return Boolean.FALSE;
            }
            default: {
                AccSensorManager accSensorManager = (AccSensorManager) target;
                Context context = (Context) arg;
                // static read keeps the class initialized
                ArrayList<Double> values = AccSensorManager.accelerationValues;
                Objects.requireNonNull(accSensorManager);
                // A null context does nothing and returns FALSE.
                if (context != null) {
                    try {
                        // "sensor" is the sensor service, sensor type 1 is the accelerometer, and
                        // delay 3 is the normal rate. The manager and listener are kept in static
                        // fields.
                        SensorManager manager = AccSensorManager.sensorManager = (SensorManager) context.getSystemService("sensor");
                        AccSensorManager.accListener = new AccSensorManager.AccListener();
                        Sensor defaultSensor = manager.getDefaultSensor(1);
                        AccSensorManager.sensorManager.registerListener(AccSensorManager.accListener, defaultSensor, 3);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                return Boolean.FALSE;
            }
        }
    }

    public DispatchTask(final Object target, final Object arg, final int typeId) {
        taskId = typeId;
        this.target = target;
        this.arg = arg;
    }
}
