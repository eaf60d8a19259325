/*
 * Collects OBD link log text and hands every write to DispatchTask through runTask, which runs it
 * on RxJava's single scheduler. The static dir and logBuffer are shared by all instances, so any
 * new ObdLogger() writes to the same folder and the same header buffer. DispatchTask receives this
 * logger with each argument, so the public helpers here (folder check, daily file name, file
 * creation and the header sections) are open to the queued task.
 */
package comm;

import android.content.Context;

import app.common.DispatchTask;
import app.core2.AppContextHolder;
import app.core2.CarInfoManager;
import app.core2.DateUtil;
import app.prefs.AppSettings;
import app.prefs.CarPrefs;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;

/**
 * OBD link log file. Lines are appended with their time to one file a day (LOG folder). Files are
 * written on the background thread that DispatchTask 9 to 11 keep in one queue, so the lines are
 * written in the order of the calls.
 */
public final class ObdLogger {

    /** Log folder. Before initLogFile it is files/LOG of the main context. */
    public static File dir;

    /** Header log gathered when a link succeeds (DispatchTask 9). */
    public static StringBuilder logBuffer = new StringBuilder();

    /**
     * Points dir at this context's files/LOG and creates it; a failure while making the folder is
     * only printed, and the class name line is still queued.
     */
    public void initLogFile(Context context, String className) {
        try {
            dir = new File(context.getFilesDir(), "LOG");
            checkMkdir();
        } catch (Exception e) {
            e.printStackTrace();
        }
        saveLog("initLogFile : " + className);
    }

    /**
     * Queues the text and returns at once; the write happens later on the single scheduler thread.
     */
    public void saveLog(String message) {
        runTask(message, 11);
    }

    /**
     * Exceptions use the same queue as text lines, so they stay in call order with them.
     */
    public void saveLog(Exception exception) {
        runTask(exception, 10);
    }

    // 연결 성공 시 단말/차량/설정 정보를 로그 머리에 남김
    public void connectSuccessInitDataLog(Context context) {
        // A null context queues nothing, so no header is gathered for that connect.
        if (context != null) runTask(context, 9);
    }

    /**
     * fromCallable defers the task until subscribe, and subscribeOn(Schedulers.single()) runs
     * every task on one shared worker thread, which keeps the order of the calls. Errors thrown by
     * the task go to printStackTrace; the outer catch only covers failures while the chain is
     * built.
     */
    private void runTask(Object arg, int taskId) {
        try {
            Completable.fromCallable(new DispatchTask(this, arg, taskId))
                    .subscribeOn(Schedulers.single())
                    .subscribe(() -> { }, Throwable::printStackTrace);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to files/LOG of the main context when dir was never set; with no main context yet
     * dir stays null and nothing is made. mkdirs also creates any missing parent folders.
     */
    public void checkMkdir() {
        if (dir == null) {
            Context context = AppContextHolder.getMainContext();
            if (context == null) return;
            dir = new File(context.getFilesDir(), "LOG");
        }
        if (!dir.exists()) dir.mkdirs();
    }

    public String getLogFileName() {
        // Keeps the first ten characters of getLogMsecTime and drops the dashes: time text
        // beginning yyyy-MM-dd gives OBD_yyyyMMdd.txt, one name per day. Text shorter than ten
        // characters throws StringIndexOutOfBoundsException.
        return "OBD_" + new DateUtil().getLogMsecTime().substring(0, 10).replace("-", "") + ".txt";
    }

    /**
     * Creates missing parent folders and an empty file; an existing file is left untouched. A
     * failure of createNewFile reaches the caller as the thrown Exception.
     */
    public void prepareLogFile(File file) throws Exception {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        if (!file.exists()) file.createNewFile();
    }

    public void appendHeaderInfo(Context context) {
        // version stays "error" when the package lookup fails, so the section is still written.
        String version = "error";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        logBuffer.append("===== App Info =====\n")
                .append("appVersion : ").append(version).append("\n")
                .append("userKey : ").append(CarInfoManager.getUserKey()).append("\n");
    }

    /**
     * Device values come from android.os.Build; adapter name, address and connect type are read
     * through CarPrefs with the given context.
     */
    public void appendDeviceInfo(Context context) {
        logBuffer.append("===== Device Info =====\n")
                .append("manufacturer : ").append(android.os.Build.MANUFACTURER).append("\n")
                .append("model : ").append(android.os.Build.MODEL).append("\n")
                .append("version : ").append(android.os.Build.VERSION.RELEASE).append("\n")
                .append("===== OBD2 Info =====\n")
                .append("OBD Scanner name : ").append(new CarPrefs().getOBDName(context)).append("\n")
                .append("OBD MAC Address : ").append(new CarPrefs().getOBDMacAddress(context)).append("\n")
                .append("connectType : ").append(new CarPrefs().getConnectType(context)).append("\n");
    }

    /**
     * Car values are read from the static CarInfoManager state.
     */
    public void appendVehicleInfo(Context context) {
        logBuffer.append("===== Car Info =====\n")
                .append("carKey : ").append(CarInfoManager.getCarKey()).append("\n")
                .append("carName : ").append(CarInfoManager.getCarName()).append("\n")
                .append("carVin : ").append(CarInfoManager.getCarVIN()).append("\n")
                .append("carMakerCode : ").append(CarInfoManager.getCarMakerCode()).append("\n")
                .append("carModelCode : ").append(CarInfoManager.getCarModelCode()).append("\n")
                .append("carFuelType : ").append(CarInfoManager.getCarFuelType()).append("\n");
    }

    /**
     * Only this section writes the closing rule line, so a header built from these sections ends
     * with it.
     */
    public void appendSettingsInfo(Context context) {
        logBuffer.append("===== Setting Info =====\n")
                .append("ATProtocol : ").append(AppSettings.getATProtocol(context)).append("\n")
                .append("ATTimeout : ").append(AppSettings.getATTimeout(context)).append("\n")
                .append("ATDataNum : ").append(AppSettings.getATDataNum(context)).append("\n")
                .append("errorNum : ").append(AppSettings.getErrorNum(context)).append("\n")
                .append("batteryVoltage : ").append(AppSettings.getBatteryVoltage(context)).append("\n")
                .append("========================================\n");
    }
}
