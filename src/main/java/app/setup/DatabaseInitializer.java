/*
 * Installs prebuilt database files from the app's assets into the app's database directory. Each
 * init method works on the name given to the constructor, and most copy the asset only when the
 * target file is missing or empty. The DTC, profile, standard PID and WMI variants also read a
 * stored update stamp from the installed file and close that database helper. They copy again when
 * the stamp is absent or differs from a fixed value. initInfoCar_DB instead overwrites InfoCar.db
 * from a fixed asset on every call.
 */
package app.setup;

import app.text.CommonUtils;

import android.content.Context;
import android.content.res.AssetManager;

import app.core2.DtcManager;
import app.core2.WmiInfo;
import app.db2.WmiDatabase;
import app.obd.dtc.DtcDatabaseHelper;
import app.parameter.StdParameterDb;
import app.profile.ProfileDbHelper;
import app.profile.ProfileVehicleDao;
import comm.ObdLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * DB 초기화
 */
public final class DatabaseInitializer {

    /**
     * The context and file name used by every init method except initInfoCar_DB, which takes its
     * own context and uses fixed names.
     */
    public Context context;
    public String dbName;

    public DatabaseInitializer(Context context, String dbName) {
        this.context = context;
        this.dbName = dbName;
    }

    /**
     * Copies the asset DB/<dbName> onto the database path in 1024-byte chunks, creating the parent
     * directory and replacing any existing file. On any failure the destination is deleted, so a
     * later isCheckDB sees the database as missing and the next init copies again. The error
     * message is also saved to the OBD log.
     */
    public final void copyAssetDb(Context context, String dbName) {
        AssetManager assetManager = context.getAssets();
        String outDbDir = context.getDatabasePath(dbName).getParent();
        String outDbPath = context.getDatabasePath(dbName).getPath();
        File pathDir = new File(outDbDir);
        File sdFile = new File(outDbPath);

        try {
            // If the asset does not exist, open throws here, and the catch still deletes any file
            // already installed at the destination.
            InputStream in = assetManager.open("DB/" + dbName);
            BufferedInputStream fin = null;
            FileOutputStream fos = null;
            BufferedOutputStream bos = null;
            int size = 1024;
            byte[] buffer = new byte[size];

            fin = new BufferedInputStream(in);
            if (!pathDir.exists())
                pathDir.mkdirs();

            // The old file is removed before writing, so none of its former bytes remain after the
            // copy.
            if (sdFile.exists()) {
                sdFile.delete();
                sdFile.createNewFile();
            }

            fos = new FileOutputStream(sdFile);
            bos = new BufferedOutputStream(fos);

            int read = -1;
            // read returns -1 at the end of the asset. Each pass writes only the bytes actually
            // read, which can be fewer than 1024 on the last chunk.
            while ((read = fin.read(buffer, 0, size)) != -1)
                bos.write(buffer, 0, read);

            bos.flush();
            bos.close();
            fos.close();
            fin.close();
            in.close();
        } catch (Exception e) {
            sdFile.delete();
            new ObdLogger().saveLog(e.getMessage());
            e.printStackTrace();
        }
    }

    public void initJALTETRA_DB() {
        // Copies only when the file is missing or empty. An existing file is kept whatever its
        // content, with no stamp check.
        if (!isCheckDB(context, dbName)) {
            copyAssetDb(context, dbName);
        }
    }

    /**
     * Unlike the other stamp-checked methods, this one has no catch, so an exception thrown while
     * reading the stamp reaches the caller.
     */
    public void initDTC_DB() {
        if (!isCheckDB(context, dbName)) {
            copyAssetDb(context, dbName);
        } else {
            DtcManager dtc = new DtcManager();
            String new_update = dtc.getDtcUpdateTime(context);
            // The handle that read the stamp would go on reading a file replaced under it.
            DtcDatabaseHelper.closeDBHelper();
            // A null stamp is handled like an outdated one, and both lead to a new copy. Only an
            // exact match with the fixed stamp keeps the installed file.
            if (new_update != null) {
                if (!new_update.equals("20220405105800")) {
                    copyAssetDb(context, dbName);
                }
            } else {
                copyAssetDb(context, dbName);
            }
        }
    }

    public void initDiagnosis_DB() {
        if (!isCheckDB(context, dbName)) {
            copyAssetDb(context, dbName);
        }
    }

    public void initEvent_DB() {
        if (!isCheckDB(context, dbName)) {
            copyAssetDb(context, dbName);
        }
    }

    /**
     * Ignores the dbName field and always writes InfoCar.db from the asset DB/Sonata.db,
     * overwriting any existing file with no missing or stamp check. On failure it only prints the
     * trace and does not delete the destination.
     */
    public void initInfoCar_DB(Context context) {
        AssetManager assetManager = context.getAssets();
        String outDbDir = context.getDatabasePath("InfoCar.db").getParent();
        String outDbPath = context.getDatabasePath("InfoCar.db").getPath();
        File pathDir = new File(outDbDir);
        File sdFile = new File(outDbPath);

        try {
            InputStream in = assetManager.open("DB/Sonata.db");
            BufferedInputStream fin = null;
            FileOutputStream fos = null;
            BufferedOutputStream bos = null;
            int size = 1024;
            byte[] buffer = new byte[size];

            fin = new BufferedInputStream(in);
            if (!pathDir.exists())
                pathDir.mkdirs();

            if (sdFile.exists()) {
                sdFile.delete();
                sdFile.createNewFile();
            }

            fos = new FileOutputStream(sdFile);
            bos = new BufferedOutputStream(fos);

            int read = -1;
            while ((read = fin.read(buffer, 0, size)) != -1)
                bos.write(buffer, 0, read);

            bos.flush();
            bos.close();
            fos.close();
            fin.close();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initPROFILE_DB() {
        try {
            if (!isCheckDB(context, dbName)) {
                copyAssetDb(context, dbName);
            } else {
                ProfileVehicleDao profileVehicleDao = ProfileVehicleDao.getInstance(context);
                // The stamp comes from the profile vehicle table, and the helper is closed before
                // any copy, in the same way as initDTC_DB. Failures here are written to the OBD
                // log as well as printed.
                String new_update = profileVehicleDao.getProfileVehicleUpdateTime(context);
                ProfileDbHelper.closeDBHelper();
                if (new_update != null) {
                    if (!new_update.equals("20220913160030")) {
                        copyAssetDb(context, dbName);
                    }
                } else {
                    copyAssetDb(context, dbName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            new ObdLogger().saveLog(e.getMessage());
        }
    }

    public void initSRCREC_DB() {
        if (!isCheckDB(context, dbName)) {
            copyAssetDb(context, dbName);
        }
    }

    public void initSTD_OBD2_PID_DB() {
        try {
            if (!isCheckDB(context, dbName)) {
                copyAssetDb(context, dbName);
            } else {
                // The shared StdParameterDb instance is used only to read the stamp, and its
                // helper is closed before the file may be replaced. A failure anywhere in this
                // method is only printed.
                StdParameterDb pid = StdParameterDb.getInstance(context);
                String new_update = pid.getSTDParameterUpdateTime();
                StdParameterDb.closeDBHelper();
                if (new_update != null) {
                    if (!new_update.equals("20210805111224")) {
                        copyAssetDb(context, dbName);
                    }
                } else {
                    copyAssetDb(context, dbName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initSetting_DB() {
        if (!isCheckDB(context, dbName)) {
            copyAssetDb(context, dbName);
        }
    }

    public void initUSERINFO_DB() {
        if (!isCheckDB(context, dbName)) {
            copyAssetDb(context, dbName);
        }
    }

    public void initVIN_DB() {
        if (!isCheckDB(context, dbName)) {
            copyAssetDb(context, dbName);
        }
    }

    public void initWMI_DB() {
        try {
            if (!isCheckDB(context, dbName)) {
                copyAssetDb(context, dbName);
            } else {
                WmiInfo wmi = new WmiInfo();
                String new_update = wmi.getWmiUpdateTime(context);
                WmiDatabase.closeDBHelper();
                if (new_update != null) {
                    if (!new_update.equals("20210805111224")) {
                        copyAssetDb(context, dbName);
                    }
                } else {
                    copyAssetDb(context, dbName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A zero-length file counts as missing, and so does any exception while resolving the path.
     * Both cases make the caller copy the asset.
     */
    public boolean isCheckDB(Context context, String dbName) {
        try {
            String filePath = context.getDatabasePath(dbName).getPath();
            File f = new File(filePath);
            return f.exists() && f.length() != 0;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }
}
