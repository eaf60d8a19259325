/*
 * Writes a crash report for an exception to a text file in the app's private files directory and
 * returns that file. The report gathers device fields from android.os.Build, scanner details from
 * CarPrefs, user and car details from CarInfoManager and settings from AppSettings, then a frame
 * label and the timestamped stack trace. The Context must be non-null, since it supplies the
 * directory, the preferences and the package information.
 */
package app.log;

import android.content.Context;
import android.os.Environment;

import app.prefs.AppSettings;
import app.prefs.CarPrefs;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

import app.core2.CarInfoManager;
import app.core2.DateUtil;

public final class ErrorLogWriter {

    public void saveErrorLog(Exception e) {
    }

    public File saveErrorLog(final Context mContext, Exception e) {
        File file = null;
        try {
            // 파일에 로그를 남기기
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            String exceptionAsString = "";
            try{
                // Prefixes the trace with DateUtil's server time; if that lookup throws, the bare
                // trace is kept and the report goes on.
                exceptionAsString = new DateUtil().getServerRealTime() + "/" + sw.toString();
            }catch(Exception ex){
                exceptionAsString = sw.toString();
                ex.printStackTrace();
            }

            // Reports go to a LOG folder under the app's private storage.
            String filePathS = mContext.getFilesDir().getAbsolutePath() + "/LOG/";    // App-private Path
            File fileDir = new File(filePathS);

            // The result of mkdirs is not checked; if the folder still cannot be created, the
            // FileWriter below throws and the outer catch takes over.
            if (!fileDir.exists())
                fileDir.mkdirs();    // 폴더가 없을 시 폴더 생성
            String fileName;
            // One file per user id: FileWriter without append truncates, so each report replaces
            // the previous one for the same user.
            fileName = CarInfoManager.getUserId();    // 파일명 설정

            file = new File(filePathS + fileName + ".txt");

            // Frame at fixed depth 4 of this thread's stack; it supplies the file and method name
            // in the bracketed label written before the trace.
            StackTraceElement ste = Thread.currentThread().getStackTrace()[4];

            BufferedWriter bfw = new BufferedWriter(new FileWriter(file));
            bfw.write("===== Log Started  : " + new DateUtil().getLogMsecTime() + " =====");
            bfw.write("\n");
            bfw.write("===== Device Info =====");
            bfw.write("\n");
            bfw.write("manufacturer : " + android.os.Build.MANUFACTURER);
            bfw.write("\n");
            bfw.write("model : " + android.os.Build.MODEL);
            bfw.write("\n");
            bfw.write("version : " + android.os.Build.VERSION.RELEASE);
            bfw.write("\n");
            bfw.write("===== OBD2 Info =====");
            bfw.write("\n");
            bfw.write("OBD Scanner name : " + new CarPrefs().getOBDName(mContext));
            bfw.write("\n");
            // Prefers the last-connected MAC address and falls back to the stored one only when
            // that is null.
            bfw.write("OBD MAC Address : " + (new CarPrefs().getOBDLastMacAddress(mContext) != null ? new CarPrefs().getOBDLastMacAddress(mContext) : new CarPrefs().getOBDMacAddress(mContext)));
            bfw.write("\n");
            bfw.write("===== User Info =====");
            bfw.write("\n");
            bfw.write("userKey : " + CarInfoManager.getUserKey());
            bfw.write("\n");
            // Stays "error" if the package lookup throws; the line written as userOS holds the
            // app's versionName.
            String version = "error";
            try {
                version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            } catch (Exception ex) {
            }
            bfw.write("userOS : " + version);
            bfw.write("\n");
            bfw.write("===== Car Info =====");
            bfw.write("\n");
            bfw.write("carKey : " + CarInfoManager.getCarKey());
            bfw.write("\n");
            bfw.write("carName : " + CarInfoManager.getCarName());
            bfw.write("\n");
            bfw.write("carVin : " + CarInfoManager.getCarVIN());
            bfw.write("\n");
            bfw.write("carYear : " + CarInfoManager.getCarYear());
            bfw.write("\n");
            bfw.write("carCC : " + CarInfoManager.getCarCC());
            bfw.write("\n");
            bfw.write("carFuelType : " + CarInfoManager.getCarFuelType());
            bfw.write("\n");
            // Only an auto-stop value of exactly 1 prints Y; 0 or any other value prints N.
            bfw.write("carISG : " + (CarInfoManager.getCarAutoStop() == 1 ? "Y" : "N"));
            bfw.write("\n");
            bfw.write("carMakerCode : " + CarInfoManager.getCarMakerCode());
            bfw.write("\n");
            bfw.write("carModelCode : " + CarInfoManager.getCarModelCode());
            bfw.write("\n");
            bfw.write("zenmeVioList : " + new CarPrefs().getSyncCars(mContext));
            bfw.write("\n");
            bfw.write("===== Setting Info =====");
            bfw.write("\n");
            bfw.write("connectType : " + new CarPrefs().getConnectType(mContext));
            bfw.write("\n");
            bfw.write("autoStart : " + AppSettings.getAutoStart(mContext));
            bfw.write("\n");
            bfw.write("autoDrivingFinish : " + AppSettings.getFloatingBtn(mContext));
            bfw.write("\n");
            bfw.write("fuelEfficientUnitsCheck : " + AppSettings.getGasMileage(mContext));
            bfw.write("\n");
            bfw.write("hudSpeedLimit : " + AppSettings.getLimitSpeed(mContext));
            bfw.write("\n");
            bfw.write("gasolinePrice : " + AppSettings.getGasoline(mContext));
            bfw.write("\n");
            bfw.write("dieselPrice : " + AppSettings.getDiesel(mContext));
            bfw.write("\n");
            bfw.write("lpgPrice : " + AppSettings.getLpg(mContext));
            bfw.write("\n");
            bfw.write("========================================================================================================================");
            bfw.write("\n");
            // Strips ".java", so a frame from MainActivity.java in method onPause is labelled
            // [MainActivity::onPause].
            bfw.write("[" + ste.getFileName().replace(".java", "") + "::" + ste.getMethodName() + "]");
            bfw.write("\n");
            // The printed stack trace ends with a line break, so the closing rule starts on its
            // own line.
            bfw.write(exceptionAsString);
            bfw.write("========================================================================================================================");
            bfw.flush();
            bfw.close();

            return file;

        } catch (Exception ex) {
            // failed before the log file was set up
            if (file == null) {
                return null;
            }
            // Any failure after file was assigned, such as a write error, still returns that File,
            // so callers cannot assume it holds a complete report.
            try {
                ex.printStackTrace();
                return file;
            } catch (Exception inner_ex) {
            }
        }
        return null;
    }
}
