/*
 * Runs one of five jobs chosen by taskId: 9, 10 and 11 append to an ObdLogger log file, 12 starts
 * a login check for a signed-in non-guest user, and any other id registers an accelerometer
 * listener. target is the object a job acts on and arg is its input; each case casts both, so a
 * mismatch throws ClassCastException out of call(). The logging jobs share ObdLogger's static
 * logBuffer and dir. Errors inside a job are printed, not thrown; case 9 returns null on success
 * and every other path returns Boolean.FALSE.
 */
package app.common;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import app.zenmevio.UserRequest;
import app.core2.CarInfoManager;
import app.core2.DateUtil;
import app.core2.UserLoginRunnable;
import app.receiver.AccSensorManager;
import comm.ObdLogger;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.Callable;

public final class DispatchTask implements Callable {

    public final int taskId;
    public final Object target;
    public final Object arg;

    @Override
    public Object call() throws Exception {
        switch (taskId) {
            case 9: {
                ObdLogger logger = (ObdLogger) target;
                Context context = (Context) arg;
                // static read keeps the class initialized
                File dir = ObdLogger.dir;
                Objects.requireNonNull(logger);
                Boolean result = null;
                try {
                    // The static buffer is replaced first so the header starts empty, then gets a
                    // timestamped start line; the four append calls that follow run with the same
                    // context before the buffer's text is written.
                    ObdLogger.logBuffer = new StringBuilder();
                    // The folder is LOG inside the app's files directory, built here rather than
                    // read from ObdLogger.dir.
                    String logDir = context.getFilesDir() + "/LOG";
                    ObdLogger.logBuffer.append("===== Connect Success Data Log Started  : ")
                            .append(new DateUtil().getLogMsecTime()).append(" =====\n");
                    logger.appendHeaderInfo(context);
                    logger.appendDeviceInfo(context);
                    logger.appendVehicleInfo(context);
                    logger.appendSettingsInfo(context);
                    File file = new File(logDir, logger.getLogFileName());
                    try {
                        // FileWriter in append mode adds to an existing file; a write failure is
                        // only printed, and the case still returns null as on success.
                        Writer writer = new FileWriter(file, true);
                        writer.write(String.valueOf(ObdLogger.logBuffer));
                        writer.flush();
                        writer.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // After writing, the buffer is reset to an empty builder so later appends
                    // start fresh.
                    ObdLogger.logBuffer = null;
                    ObdLogger.logBuffer = new StringBuilder();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    result = Boolean.FALSE;
                }
                return result;
            }
            case 10: {
                ObdLogger logger = (ObdLogger) target;
                // arg must be an Exception, not just any Throwable, or this cast fails.
                Throwable error = (Exception) arg;
                // static read keeps the class initialized
                File dir = ObdLogger.dir;
                Objects.requireNonNull(logger);
                try {
                    logger.checkMkdir();
                    // Index 0 is getStackTrace itself and 1 is this call(), so 4 is the frame
                    // three calls above call(); the logged location depends on how call() is
                    // reached. A frame without a file name makes replace throw, and the catch
                    // drops the entry.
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
                    // Example: a frame in Foo.java, method bar, gives "[Foo::bar]" on one line,
                    // then the millisecond time, "//" and the full stack trace.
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
                    // checkMkdir and prepareLogFile run before the file is opened, as in case 10,
                    // so both cases append to the same file under ObdLogger.dir.
                    logger.checkMkdir();
                    // Each message becomes one line such as "[time]//engine on" with a trailing
                    // newline.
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
                    // A null userId skips the check; a null userType with a non-guest id throws
                    // inside the inner try and is only printed.
                    if (userId != null) {
                        try {
                            // Both guest markers are tested, in differing case, and either one
                            // skips the request. The login Thread is only built and handed to
                            // isExistUser; it is not started here.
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
                // A null context leaves the sensor unregistered and still returns FALSE.
                if (context != null) {
                    try {
                        // The accelerometer is read at the normal rate. The manager and listener
                        // are kept in static fields.
                        SensorManager manager = AccSensorManager.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                        AccSensorManager.accListener = new AccSensorManager.AccListener();
                        Sensor defaultSensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                        AccSensorManager.sensorManager.registerListener(AccSensorManager.accListener, defaultSensor, SensorManager.SENSOR_DELAY_NORMAL);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                return Boolean.FALSE;
            }
        }
    }

    /**
     * typeId is stored as taskId; target comes before arg.
     */
    public DispatchTask(final Object target, final Object arg, final int typeId) {
        taskId = typeId;
        this.target = target;
        this.arg = arg;
    }
}
