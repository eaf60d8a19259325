/*
 * Stores, reads and summarizes the per-second drive samples of the SRCREC table. getInstance
 * decides where the handles come from, and every query then goes through readable() or
 * writeable(), so the same methods serve the main database and a separate sample file. Samples
 * enter one at a time, as a restored batch in one transaction, or as a copied closing sample. They
 * are read back by drive, by time range or by upload state, and srcrecUploadTimeUpdate and
 * firstKeyReset move them between pending and uploaded. Failures are caught and printed, so
 * callers see an empty list, zero or no change rather than an exception.
 */
package srcrec;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

import app.infocar.CarDbHelper;
import app.log.ErrorLogWriter;

/**
 * Reads and writes the SRCREC table (the 1 Hz sensor samples of each drive). On "InfoCar.db" it
 * works through the shared CarDbHelper handles like the other DAOs; any other name (the older
 * "SRCREC.db") is opened once with its own helper, which makes an empty SRCREC table when the file
 * is new. Text values pass through String.valueOf, so a null upload time is stored as the text
 * "null", which marks a sample not uploaded yet.
 */
public final class InfoCarDatabase {

    /**
     * Holds the open instances for files other than InfoCar.db, keyed by file name. Nothing here
     * removes an entry, so each such file keeps one handle for as long as the map holds it.
     */
    public static HashMap<String, InfoCarDatabase> otherDatabases = new HashMap<>();

    // null when this instance works on InfoCar.db, whose handles are read from CarDbHelper on
    // every call so that a reopened helper is picked up.
    public SQLiteDatabase database;

    /**
     * A non-null handle pins the instance to that database. SrcrecDatabase builds short-lived
     * instances this way to reuse the row code.
     */
    public InfoCarDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * For InfoCar.db it reopens the shared helper when any of its three static references is null,
     * then returns a fresh handle-less instance on every call. For any other name it opens the
     * file on the first request and returns the cached instance after that. The method is
     * synchronized so that two threads asking for the same new name do not open it twice.
     */
    public static synchronized InfoCarDatabase getInstance(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        if ("InfoCar.db".equals(name)) {
            if (CarDbHelper.sInstance == null || CarDbHelper.writeableDataBase == null || CarDbHelper.readableDataBase == null)
                CarDbHelper.sInstance = CarDbHelper.getInstance(context.getApplicationContext(), name, factory, version);
            return new InfoCarDatabase(null);
        }
        InfoCarDatabase infoCarDatabase = otherDatabases.get(name);
        if (infoCarDatabase == null) {
            // getWritableDatabase runs SrcrecFileHelper.onCreate when the file is new. If opening
            // throws, the exception leaves this method and nothing is cached.
            infoCarDatabase = new InfoCarDatabase(new SrcrecFileHelper(context.getApplicationContext(), name).getWritableDatabase());
            otherDatabases.put(name, infoCarDatabase);
        }
        return infoCarDatabase;
    }

    /**
     * Reads CarDbHelper's handle at call time instead of caching it, so a helper reopened by
     * getInstance is also used by instances made earlier. Returns null if the shared handle is
     * null.
     */
    public final SQLiteDatabase readable() {
        return database != null ? database : CarDbHelper.readableDataBase;
    }

    public final SQLiteDatabase writeable() {
        return database != null ? database : CarDbHelper.writeableDataBase;
    }

    /**
     * Helper of a SRCREC file other than InfoCar.db; it holds only the SRCREC table.
     */
    public static final class SrcrecFileHelper extends SQLiteOpenHelper {
        public SrcrecFileHelper(Context context, String name) {
            // The version is fixed at 23 with no cursor factory, so every file opened through this
            // helper is stamped with that version.
            super(context, name, null, 23);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Uses the main database's table definition, so a sample file has the same columns in
            // the same order that readSrcRecords and the positional inserts depend on.
            db.execSQL(CarDbHelper.CREATE_SRCREC);
        }

        /**
         * Empty, so opening a file stamped with a lower version only raises its stored version;
         * its table is left as it was.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
        }
    }

    /********************************************
     *	Sensor data insert (every second)
     ********************************************/
    public void SRCREC_insert(int srcValue, int userSN, String realTime, double srcLatitude, double srcLongitude, float srcSpeed,
            float srcRPM, float srcAPS, float srcTPS, float srcRPS, float srcMAF, float srcFuelLevel,
            float srcTorque, float srcEngineLoad, float srcFuelTrimB1S, float srcFuelTrimB2S,
            float srcIntakePress, float srcEngineCoolantTemp, float srcEngineOilTemp, float srcFuelTrimB1L,
            float srcFuelTrimB2L, float srcAmbientAirTemp, float srcAbsolutePress, float srcHybridBatteryT,
            float srcDPF, float srcDPFTemp, float srcIntakeAirTemp, float srcEGT1, float srcEGT2,
            String srcUploadTime, float srcBattery, float srcGyroValue) {
        SQLiteDatabase db = writeable();
        try {
            // The VALUES list is positional: the leading null fills the _id column, and the 32
            // arguments must follow the table's column order exactly. A new column therefore means
            // changing this list, the batch insert, setPreSrcSpeed and readSrcRecords together. A
            // failed insert is printed and that sample is lost.
            db.execSQL("INSERT INTO SRCREC VALUES (null, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
                    new Object[]{srcValue, userSN, realTime, srcLatitude, srcLongitude, srcSpeed, srcRPM, srcAPS, srcTPS, srcRPS,
                        srcMAF, srcFuelLevel, srcTorque, srcEngineLoad, srcFuelTrimB1S, srcFuelTrimB2S, srcIntakePress,
                        srcEngineCoolantTemp, srcEngineOilTemp, srcFuelTrimB1L, srcFuelTrimB2L, srcAmbientAirTemp,
                        srcAbsolutePress, srcHybridBatteryT, srcDPF, srcDPFTemp, srcIntakeAirTemp, srcEGT1, srcEGT2,
                        String.valueOf(srcUploadTime), srcBattery, srcGyroValue});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts a restored list in one transaction; if one row fails, none is kept.
     */
    public void SRCREC_insert(ArrayList<SrcRecord> records) {
        // writeable() can return null when the shared handle is null. The call below then throws
        // inside the try, and the null check in finally keeps the cleanup from throwing again.
        SQLiteDatabase db = writeable();
        try {
            db.beginTransaction();
            for (SrcRecord r : records) {
                db.execSQL("INSERT INTO SRCREC VALUES (null, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
                        new Object[]{r.srcValue, r.userSN, r.realTime, r.srcLatitude, r.srcLongitude, r.srcSpeed, r.srcRPM, r.srcAPS,
                            r.srcTPS, r.srcRPS, r.srcMAF, r.srcFuelLevel, r.srcTorque, r.srcEngineLoad, r.srcFuelTrimB1S,
                            r.srcFuelTrimB2S, r.srcIntakePress, r.srcEngineCoolantTemp, r.srcEngineOilTemp, r.srcFuelTrimB1L,
                            r.srcFuelTrimB2L, r.srcAmbientAirTemp, r.srcAbsolutePress, r.srcHybridBatteryT, r.srcDPF,
                            r.srcDPFTemp, r.srcIntakeAirTemp, r.srcEGT1, r.srcEGT2, String.valueOf(r.srcUploadTime), r.srcBattery,
                            r.srcGyroValue});
            }
            // Reached only when every row has been inserted, so endTransaction commits. Any
            // exception skips this line, and endTransaction then rolls back all the rows. Example:
            // with 600 records and row 300 failing, the table gains nothing.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Batch failures are also written to the error log, unlike the other methods here,
            // which only print.
            new ErrorLogWriter().saveErrorLog(e);
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /**
     * Reads SELECT * rows in column order into the list, closes the cursor and returns the list.
     */
    public final ArrayList<SrcRecord> readSrcRecords(Cursor cursor, ArrayList<SrcRecord> array) {
        // Column indexes 0 to 32 are hard-wired, so the query must be SELECT * on SRCREC. Rows
        // read before a failure stay in the list and are returned.
        try {
            while (cursor.moveToNext()) {
                // Index i goes to the i-th constructor argument. A pending row inserted by this
                // class carries the text null in column 30, not a Java null.
                array.add(new SrcRecord(
                    cursor.getInt(0),
                    cursor.getInt(1),
                    cursor.getInt(2),
                    cursor.getString(3),
                    cursor.getDouble(4),
                    cursor.getDouble(5),
                    cursor.getFloat(6),
                    cursor.getFloat(7),
                    cursor.getFloat(8),
                    cursor.getFloat(9),
                    cursor.getFloat(10),
                    cursor.getFloat(11),
                    cursor.getFloat(12),
                    cursor.getFloat(13),
                    cursor.getFloat(14),
                    cursor.getFloat(15),
                    cursor.getFloat(16),
                    cursor.getFloat(17),
                    cursor.getFloat(18),
                    cursor.getFloat(19),
                    cursor.getFloat(20),
                    cursor.getFloat(21),
                    cursor.getFloat(22),
                    cursor.getFloat(23),
                    cursor.getFloat(24),
                    cursor.getFloat(25),
                    cursor.getFloat(26),
                    cursor.getFloat(27),
                    cursor.getFloat(28),
                    cursor.getFloat(29),
                    cursor.getString(30),
                    cursor.getFloat(31),
                    cursor.getFloat(32)
                ));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * The samples of one drive, oldest first.
     */
    public ArrayList<SrcRecord> arraySRCREC(int drvValue, int userSN) {
        ArrayList<SrcRecord> arraySRCREC = new ArrayList<>();
        try {
            Cursor cursor = readable().rawQuery("SELECT * FROM SRCREC WHERE srcValue = ? AND userSN = ? ORDER BY realTime ASC",
                    new String[]{String.valueOf(drvValue), String.valueOf(userSN)});
            readSrcRecords(cursor, arraySRCREC);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arraySRCREC;
    }

    /**
     * The user's samples whose realTime lies between startTime and finishTime, both included,
     * oldest first. Times are yyyyMMddHHmmss text and compare as text.
     */
    public ArrayList<SrcRecord> eventTimeSrcData(int userSN, String startTime, String finishTime) {
        ArrayList<SrcRecord> srcRecords = new ArrayList<>();
        try {
            // BETWEEN includes both ends. For example, a window whose start and finish are the
            // same second returns just the samples stamped with that second.
            Cursor cursor = readable().rawQuery("SELECT * FROM SRCREC WHERE userSN = ? AND realTime BETWEEN ? AND ? ORDER BY realTime ASC",
                    new String[]{String.valueOf(userSN), String.valueOf(startTime), String.valueOf(finishTime)});
            readSrcRecords(cursor, srcRecords);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return srcRecords;
    }

    /**
     * Called when a drive is ended from the exit dialog or by auto finish: the user's last sample
     * is repeated at the given time with speed and RPM 0, so the drive ends standing still.
     */
    public void setPreSrcSpeed(int userSN, String time) {
        SQLiteDatabase db = writeable();
        try {
            ArrayList<SrcRecord> last = new ArrayList<>();
            // Takes the newest sample of the user over all drives, since srcValue is not filtered,
            // so the copy belongs to whichever drive that sample came from.
            Cursor cursor = readable().rawQuery("SELECT * FROM SRCREC WHERE userSN = ? ORDER BY realTime DESC LIMIT 1",
                    new String[]{String.valueOf(userSN)});
            readSrcRecords(cursor, last);
            // When the user has no samples, nothing is inserted.
            if (!last.isEmpty()) {
                SrcRecord r = last.get(0);
                r.realTime = time;
                r.srcSpeed = 0;
                r.srcRPM = 0;
                // Null becomes the text null on insert, so the closing sample is pending upload
                // even if the copied one was already uploaded. Location and the other sensors keep
                // their last values.
                r.srcUploadTime = null;
                db.execSQL("INSERT INTO SRCREC VALUES (null, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
                        new Object[]{r.srcValue, r.userSN, r.realTime, r.srcLatitude, r.srcLongitude, r.srcSpeed, r.srcRPM, r.srcAPS,
                            r.srcTPS, r.srcRPS, r.srcMAF, r.srcFuelLevel, r.srcTorque, r.srcEngineLoad, r.srcFuelTrimB1S,
                            r.srcFuelTrimB2S, r.srcIntakePress, r.srcEngineCoolantTemp, r.srcEngineOilTemp, r.srcFuelTrimB1L,
                            r.srcFuelTrimB2L, r.srcAmbientAirTemp, r.srcAbsolutePress, r.srcHybridBatteryT, r.srcDPF,
                            r.srcDPFTemp, r.srcIntakeAirTemp, r.srcEGT1, r.srcEGT2, String.valueOf(r.srcUploadTime), r.srcBattery,
                            r.srcGyroValue});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The drives (srcValue) of the user that still have samples not uploaded. Null when the query
     * fails.
     */
    public ArrayList<Integer> getSrcValueList(int userSN) {
        try {
            ArrayList<Integer> srcValueList = new ArrayList<>();
            // Matches both the text null written by the inserts and an SQL NULL. DISTINCT with
            // ORDER BY gives each pending drive once, lowest first. Example: pending samples in
            // drives 4, 4 and 7 give [4, 7].
            Cursor cursor = readable().rawQuery("SELECT DISTINCT srcValue FROM SRCREC WHERE userSN = ? AND (srcUploadTime = 'null' OR srcUploadTime IS NULL) ORDER BY srcValue",
                    new String[]{String.valueOf(userSN)});
            while (cursor.moveToNext()) {
                srcValueList.add(cursor.getInt(0));
            }
            cursor.close();
            return srcValueList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null means the query failed, while an empty list means nothing is pending, so callers
        // must check for null.
        return null;
    }

    /**
     * The samples of one drive that are not uploaded yet, oldest first.
     */
    public ArrayList<SrcRecord> getSrcUploadData(int drvValue, int userSN) {
        ArrayList<SrcRecord> srcRecords = new ArrayList<>();
        try {
            // Uses the same pending test as getSrcValueList. A later srcrecUploadTimeUpdate on the
            // drive marks these rows along with any already uploaded.
            Cursor cursor = readable().rawQuery("SELECT * FROM SRCREC WHERE srcValue = ? AND userSN = ? AND (srcUploadTime = 'null' OR srcUploadTime IS NULL) ORDER BY realTime ASC",
                    new String[]{String.valueOf(drvValue), String.valueOf(userSN)});
            readSrcRecords(cursor, srcRecords);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return srcRecords;
    }

    /**
     * Marks every sample of the drive as uploaded at uploadTime.
     */
    public void srcrecUploadTimeUpdate(int userSN, int drvValue, String uploadTime) {
        try {
            // Every row of the drive is set, including rows already uploaded. A null uploadTime is
            // stored as the text null and so makes the whole drive pending again.
            writeable().execSQL("UPDATE SRCREC SET srcUploadTime = ? WHERE userSN = ? AND srcValue = ?",
                    new Object[]{String.valueOf(uploadTime), userSN, drvValue});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Number of samples stored for the user.
     */
    public int isExistSRCREC(int userSN) {
        // Returns a count rather than a flag. It is 0 both when the user has no samples and when
        // the query fails.
        int count = 0;
        try {
            Cursor cursor = readable().rawQuery("SELECT COUNT(*) FROM SRCREC WHERE userSN = ?", new String[]{String.valueOf(userSN)});
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Marks every sample as not uploaded, the same reset JalteTraDao.firstKeyReset does for drives.
     */
    public void firstKeyReset() {
        try {
            // No WHERE clause: every user's samples become pending, stored as the same text null
            // the inserts use.
            writeable().execSQL("UPDATE SRCREC SET srcUploadTime = 'null';");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Highest value of each sensor column (speed to EGT2, then battery) over the user's samples,
     * as text in column order. Empty when the query fails.
     */
    public ArrayList<String> arrayJaltetraMaxValues(int userSN) {
        // Selects 25 columns; location, realTime and srcGyroValue are left out. MAX over no rows
        // still yields one row, so a user with no samples gets 25 nulls, not an empty list.
        return maxValues("SELECT MAX(srcSpeed), MAX(srcRPM), MAX(srcAPS), MAX(srcTPS), MAX(srcRPS), MAX(srcMAF), MAX(srcFuelLevel), MAX(srcTorque), MAX(srcEngineLoad), MAX(srcFuelTrimB1S), MAX(srcFuelTrimB2S), MAX(srcIntakePress), MAX(srcEngineCoolantTemp), MAX(srcEngineOilTemp), MAX(srcFuelTrimB1L), MAX(srcFuelTrimB2L), MAX(srcAmbientAirTemp), MAX(srcAbsolutePress), MAX(srcHybridBatteryT), MAX(srcDPF), MAX(srcDPFTemp), MAX(srcIntakeAirTemp), MAX(srcEGT1), MAX(srcEGT2), MAX(srcBattery) FROM SRCREC WHERE userSN = ?",
                new String[]{String.valueOf(userSN)});
    }

    /**
     * The same maxima over the samples taken from accumulatedTime on.
     */
    public ArrayList<String> arrayCustomJaltetraMaxValues(String accumulatedTime) {
        // No userSN filter, so samples of all users count. The time comparison is done on text.
        return maxValues("SELECT MAX(srcSpeed), MAX(srcRPM), MAX(srcAPS), MAX(srcTPS), MAX(srcRPS), MAX(srcMAF), MAX(srcFuelLevel), MAX(srcTorque), MAX(srcEngineLoad), MAX(srcFuelTrimB1S), MAX(srcFuelTrimB2S), MAX(srcIntakePress), MAX(srcEngineCoolantTemp), MAX(srcEngineOilTemp), MAX(srcFuelTrimB1L), MAX(srcFuelTrimB2L), MAX(srcAmbientAirTemp), MAX(srcAbsolutePress), MAX(srcHybridBatteryT), MAX(srcDPF), MAX(srcDPFTemp), MAX(srcIntakeAirTemp), MAX(srcEGT1), MAX(srcEGT2), MAX(srcBattery) FROM SRCREC WHERE realTime >= ?",
                new String[]{String.valueOf(accumulatedTime)});
    }

    /**
     * getString turns each numeric maximum into text and keeps a null maximum as null. The list
     * has one entry per selected column and is empty when the cursor has no row or the query
     * throws.
     */
    public final ArrayList<String> maxValues(String sql, String[] args) {
        ArrayList<String> maxValues = new ArrayList<>();
        try {
            Cursor cursor = readable().rawQuery(sql, args);
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    maxValues.add(cursor.getString(i));
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return maxValues;
    }
}
