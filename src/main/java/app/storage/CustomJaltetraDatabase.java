/*
 * Every method works through the static CarDbHelper handles, which getInstance opens when either
 * is missing; the returned object holds no state of its own. Writes bind their values as
 * arguments, and the transactional ones commit only after every statement has run. Row reads go
 * through queryCustomRecords, which maps each SELECT * row to a DriveRecord by column position.
 * Upload state lives in three text columns: drvCustomKey tells whether the server has the record,
 * and drvCustomUpdateTime against drvCustomUploadTime tells whether it changed since then. Errors
 * are caught and printed, so callers get empty results or unchanged rows rather than exceptions.
 */
package app.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.infocar.CarDbHelper;
import app.log.ErrorLogWriter;
import app.model.IdKeyData;

/**
 * Reads and writes the CUSTOM_JALTETRA table (drives entered by hand, or made from recorded
 * drives and merges) through the shared CarDbHelper handles, in the pattern of ge.JalteTraDao.
 * A row holds the fields of DriveRecord in its constructor order. Text values pass through
 * String.valueOf, so drvCustomKey 'null' marks a record not uploaded yet.
 */
public final class CustomJaltetraDatabase {

    public static synchronized CustomJaltetraDatabase getInstance(Context c, String databaseName,
            SQLiteDatabase.CursorFactory factory, int version) {
        // The helper is made again when either handle is missing, even if the instance exists. It
        // is given the application context rather than the caller's context.
        if (CarDbHelper.sInstance == null
                || CarDbHelper.writeableDataBase == null
                || CarDbHelper.readableDataBase == null) {
            CarDbHelper.sInstance = CarDbHelper.getInstance(
                    c.getApplicationContext(), databaseName, factory, version);
        }
        // Each call returns a new wrapper; only the database helper is shared.
        return new CustomJaltetraDatabase();
    }

    /**
     * Inserts the records in one transaction; if one fails, none is kept.
     */
    public void CUSTOM_JALTETRA_insert(ArrayList<DriveRecord> records) {
        // With no open handle, beginTransaction throws inside the try, the error is logged, and
        // the finally guard skips endTransaction.
        SQLiteDatabase db = CarDbHelper.writeableDataBase;
        try {
            db.beginTransaction();
            for (DriveRecord r : records) {
                // The leading null lets SQLite assign the row id, which readCustomRecords later
                // reads as column 0. The bound values must follow the table's column order
                // exactly, the same order readCustomRecords reads back.
                db.execSQL("INSERT INTO CUSTOM_JALTETRA VALUES (null, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
                        new Object[]{String.valueOf(r.drvCustomID), r.userSN, String.valueOf(r.drvCustomKey), r.drvCreateType,
                        r.drvCustomIsHidden ? 1 : 0, String.valueOf(r.drvStartTime), String.valueOf(r.drvFinishTime),
                        r.drvLatitude, r.drvLongitude, String.valueOf(r.drvAddress), r.drvStartOdometer,
                        r.drvFinishOdometer, r.drvAvrFuelRatio, r.drvAvrSpeed, r.drvAvrRpm, r.drvAvrEngineCoolantTemp,
                        r.drvAvrEngineOilTemp, r.drvAvrAPS, r.drvAvrTPS, r.drvAvrRPS, r.drvAvrMAF, r.drvAvrFuelLevel,
                        r.drvAvrTorque, r.drvAvrFuelTrimB1S, r.drvAvrFuelTrimB2S, r.drvAvrFuelTrimB1L,
                        r.drvAvrFuelTrimB2L, r.drvAvrEngineLoad, r.drvAvrIntakePress, r.drvAvrAmbientAirTemp,
                        r.drvAvrAbsolutePress, r.drvAvrHybridBatterT, r.drvAvrDPF, r.drvAvrDPFTemp,
                        r.drvAvrIntakeAirTemp, r.drvAvrEGT1, r.drvAvrEGT2, r.obdVoltage,
                        String.valueOf(r.drvIdlingTime), String.valueOf(r.drvFuelCutTime), r.drvIdlingFuelUse,
                        r.drvDistance, String.valueOf(r.drvTime), r.drvFuelUse, r.drvFuelCost, r.drvFuelRatioScore,
                        r.drvAvrSpeedWithoutZero, r.drvAvrChangeSpeed, r.drvNightDistance,
                        String.valueOf(r.drvNightTime), String.valueOf(r.drvTimeWithoutZero),
                        String.valueOf(r.drvSpeedingTime), String.valueOf(r.drvHighRpmTime), r.drvSafeInScore,
                        r.drvEcoScore, r.drvPurpose, String.valueOf(r.drvStartAddress), r.drvOilingCost, r.drvTollFee,
                        r.drvETCFee, String.valueOf(r.drvMemo), String.valueOf(r.valriTixCompanyDepartment),
                        String.valueOf(r.valriTixUserName), String.valueOf(r.drvCustomRegTime),
                        String.valueOf(r.drvCustomUpdateTime), String.valueOf(r.drvCustomUploadTime),
                        String.valueOf(r.drvCustomGlobalTime), r.drvStartLatitude, r.drvStartLongitude});
            }
            // Reached only when every insert ran. Otherwise endTransaction rolls back all rows of
            // this call.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Insert failures are also written through ErrorLogWriter; the other methods only
            // print theirs.
            new ErrorLogWriter().saveErrorLog(e);
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /**
     * Writes the record's values over the row with its drvCustomID. Key, registration and upload
     * time stay; the update and global time are stamped.
     */
    public void CUSTOM_JALTETRA_update(DriveRecord r, String updateTime, String globalTime) {
        SQLiteDatabase db = CarDbHelper.writeableDataBase;
        try {
            db.beginTransaction();
            // Besides key, registration and upload time, userSN and drvCustomID are left
            // untouched. Because the update time becomes updateTime, a row with a key appears in
            // getNeedCustomJaltetraUploadData once that time is later than its upload time.
            db.execSQL("UPDATE CUSTOM_JALTETRA SET " +
                    "drvCreateType = ?, drvCustomIsHidden = ?, drvStartTime = ?, drvFinishTime = ?, " +
                    "drvLatitude = ?, drvLongitude = ?, drvAddress = ?, drvStartOdometer = ?, " +
                    "drvFinishOdometer = ?, drvAvrFuelRatio = ?, drvAvrSpeed = ?, drvAvrRpm = ?, " +
                    "drvAvrEngineCoolantTemp = ?, drvAvrEngineOilTemp = ?, drvAvrAPS = ?, drvAvrTPS = ?, " +
                    "drvAvrRPS = ?, drvAvrMAF = ?, drvAvrFuelLevel = ?, drvAvrTorque = ?, " +
                    "drvAvrFuelTrimB1S = ?, drvAvrFuelTrimB2S = ?, drvAvrFuelTrimB1L = ?, " +
                    "drvAvrFuelTrimB2L = ?, drvAvrEngineLoad = ?, drvAvrIntakePress = ?, " +
                    "drvAvrAmbientAirTemp = ?, drvAvrAbsolutePress = ?, drvAvrHybridBatterT = ?, " +
                    "drvAvrDPF = ?, drvAvrDPFTemp = ?, drvAvrIntakeAirTemp = ?, drvAvrEGT1 = ?, " +
                    "drvAvrEGT2 = ?, obdVoltage = ?, drvIdlingTime = ?, drvFuelCutTime = ?, " +
                    "drvIdlingFuelUse = ?, drvDistance = ?, drvTime = ?, drvFuelUse = ?, drvFuelCost = ?, " +
                    "drvFuelRatioScore = ?, drvAvrSpeedWithoutZero = ?, drvAvrChangeSpeed = ?, " +
                    "drvNightDistance = ?, drvNightTime = ?, drvTimeWithoutZero = ?, drvSpeedingTime = ?, " +
                    "drvHighRpmTime = ?, drvSafeInScore = ?, drvEcoScore = ?, drvPurpose = ?, " +
                    "drvStartAddress = ?, drvOilingCost = ?, drvTollFee = ?, drvETCFee = ?, drvMemo = ?, " +
                    "valriTixCompanyDepartment = ?, valriTixUserName = ?, drvStartLatitude = ?, " +
                    "drvStartLongitude = ?, drvCustomUpdateTime = ?, drvCustomGlobalTime = ? " +
                    "WHERE drvCustomID = ?",
                    new Object[]{r.drvCreateType, r.drvCustomIsHidden ? 1 : 0, String.valueOf(r.drvStartTime),
                            String.valueOf(r.drvFinishTime), r.drvLatitude, r.drvLongitude, String.valueOf(r.drvAddress),
                            r.drvStartOdometer, r.drvFinishOdometer, r.drvAvrFuelRatio, r.drvAvrSpeed, r.drvAvrRpm,
                            r.drvAvrEngineCoolantTemp, r.drvAvrEngineOilTemp, r.drvAvrAPS, r.drvAvrTPS, r.drvAvrRPS,
                            r.drvAvrMAF, r.drvAvrFuelLevel, r.drvAvrTorque, r.drvAvrFuelTrimB1S, r.drvAvrFuelTrimB2S,
                            r.drvAvrFuelTrimB1L, r.drvAvrFuelTrimB2L, r.drvAvrEngineLoad, r.drvAvrIntakePress,
                            r.drvAvrAmbientAirTemp, r.drvAvrAbsolutePress, r.drvAvrHybridBatterT, r.drvAvrDPF,
                            r.drvAvrDPFTemp, r.drvAvrIntakeAirTemp, r.drvAvrEGT1, r.drvAvrEGT2, r.obdVoltage,
                            String.valueOf(r.drvIdlingTime), String.valueOf(r.drvFuelCutTime), r.drvIdlingFuelUse,
                            r.drvDistance, String.valueOf(r.drvTime), r.drvFuelUse, r.drvFuelCost, r.drvFuelRatioScore,
                            r.drvAvrSpeedWithoutZero, r.drvAvrChangeSpeed, r.drvNightDistance,
                            String.valueOf(r.drvNightTime), String.valueOf(r.drvTimeWithoutZero),
                            String.valueOf(r.drvSpeedingTime), String.valueOf(r.drvHighRpmTime), r.drvSafeInScore,
                            r.drvEcoScore, r.drvPurpose, String.valueOf(r.drvStartAddress), r.drvOilingCost, r.drvTollFee,
                            r.drvETCFee, String.valueOf(r.drvMemo), String.valueOf(r.valriTixCompanyDepartment),
                            String.valueOf(r.valriTixUserName), r.drvStartLatitude, r.drvStartLongitude,
                            String.valueOf(updateTime), String.valueOf(globalTime), String.valueOf(r.drvCustomID)});
            // One statement, so the transaction only adds the commit-or-roll-back step. An id that
            // matches no row changes nothing and raises no error.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /**
     * Hides the record with this drvCustomID and stamps it as edited.
     */
    public void customJaltetraHidden(String drvCustomID, String updateTime, String globalTime) {
        try {
            // Runs without a transaction. Hidden rows drop out of getCustomJaltetraList and
            // getFirstCustomDrvTime. Neither upload query filters on drvCustomIsHidden, so a
            // hidden row is still returned for upload when it has no key, or when its update time
            // is later than its upload time.
            CarDbHelper.writeableDataBase.execSQL("UPDATE CUSTOM_JALTETRA SET drvCustomIsHidden = 1 , drvCustomUpdateTime = ? , drvCustomGlobalTime = ? WHERE drvCustomID = ?",
                    new Object[]{String.valueOf(updateTime), String.valueOf(globalTime), String.valueOf(drvCustomID)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads SELECT * rows in DriveRecord order into the list and closes the cursor.
     */
    public final ArrayList<DriveRecord> readCustomRecords(Cursor cursor, ArrayList<DriveRecord> array) {
        try {
            // Column indexes 0 to 69 follow the table layout. A column that is added or moved must
            // change here, in the insert and in the DriveRecord constructor together.
            while (cursor.moveToNext()) {
                // Column 5 holds the hidden flag as 1 or 0, and any value above zero reads as
                // true. The last two doubles are the start latitude and longitude, which the
                // insert also stores last.
                array.add(new DriveRecord(
                        cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getInt(2),
                        cursor.getString(3),
                        cursor.getInt(4),
                        cursor.getInt(5) > 0,
                        cursor.getString(6),
                        cursor.getString(7),
                        cursor.getDouble(8),
                        cursor.getDouble(9),
                        cursor.getString(10),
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
                        cursor.getFloat(30),
                        cursor.getFloat(31),
                        cursor.getFloat(32),
                        cursor.getFloat(33),
                        cursor.getFloat(34),
                        cursor.getFloat(35),
                        cursor.getFloat(36),
                        cursor.getFloat(37),
                        cursor.getFloat(38),
                        cursor.getString(39),
                        cursor.getString(40),
                        cursor.getFloat(41),
                        cursor.getFloat(42),
                        cursor.getString(43),
                        cursor.getFloat(44),
                        cursor.getFloat(45),
                        cursor.getFloat(46),
                        cursor.getFloat(47),
                        cursor.getFloat(48),
                        cursor.getFloat(49),
                        cursor.getString(50),
                        cursor.getString(51),
                        cursor.getString(52),
                        cursor.getString(53),
                        cursor.getFloat(54),
                        cursor.getFloat(55),
                        cursor.getInt(56),
                        cursor.getString(57),
                        cursor.getFloat(58),
                        cursor.getFloat(59),
                        cursor.getFloat(60),
                        cursor.getString(61),
                        cursor.getString(62),
                        cursor.getString(63),
                        cursor.getString(64),
                        cursor.getString(65),
                        cursor.getString(66),
                        cursor.getString(67),
                        cursor.getDouble(68),
                        cursor.getDouble(69)
                ));
            }
            // Rows added before an exception stay in the list that is returned.
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the same list it was given, so a caller may pass an existing list to append to.
        return array;
    }

    public final ArrayList<DriveRecord> queryCustomRecords(String sql, String[] args) {
        ArrayList<DriveRecord> records = new ArrayList<>();
        try {
            // Every row query ends in readCustomRecords, so its SQL must return all columns in
            // table order, as SELECT * does.
            Cursor cursor = CarDbHelper.readableDataBase.rawQuery(sql, args);
            readCustomRecords(cursor, records);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed query gives an empty or partial list, never null.
        return records;
    }

    /**
     * The user's visible records, newest finish first. A non-null yearMonth (yyyyMM) keeps only the
     * records that finished in that month.
     */
    public ArrayList<DriveRecord> getCustomJaltetraList(int userSN, String yearMonth) {
        if (yearMonth == null) {
            // Newest first is by the text order of drvFinishTime, which matches time order only
            // when every value has the same fixed-width layout.
            return queryCustomRecords("SELECT * FROM CUSTOM_JALTETRA WHERE userSN = ? AND drvCustomIsHidden = 0 ORDER BY drvFinishTime DESC",
                    new String[]{String.valueOf(userSN)});
        }
        // substr takes the first six characters of the finish time, so rows match when it starts
        // with the given yyyyMM. A yearMonth of any other length matches nothing.
        return queryCustomRecords("SELECT * FROM CUSTOM_JALTETRA WHERE userSN = ? AND drvCustomIsHidden = 0 AND substr(drvFinishTime, 1, 6) = ? ORDER BY drvFinishTime DESC",
                new String[]{String.valueOf(userSN), String.valueOf(yearMonth)});
    }

    /**
     * The earliest finish time of the user's visible records, or null.
     */
    public String getFirstCustomDrvTime(int userSN) {
        String firstDrvTime = null;
        try {
            // MIN over no rows still returns one row holding NULL, so moveToFirst succeeds and
            // getString gives null.
            Cursor cursor = CarDbHelper.readableDataBase.rawQuery("SELECT MIN(drvFinishTime) FROM CUSTOM_JALTETRA WHERE userSN = ? AND drvCustomIsHidden = 0",
                    new String[]{String.valueOf(userSN)});
            if (cursor.moveToFirst()) {
                firstDrvTime = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return firstDrvTime;
    }

    /**
     * Typed-in drive records whose drvCustomKey is 'null' (not uploaded)
     */
    public ArrayList<DriveRecord> getCustomJaltetraUploadList(int userSN) {
        // Matches the text 'null' that insert stores for a record without a key, not an SQL NULL.
        return queryCustomRecords("SELECT * FROM CUSTOM_JALTETRA WHERE userSN = ? AND drvCustomKey = 'null'",
                new String[]{String.valueOf(userSN)});
    }

    /**
     * Typed-in drive records changed after their upload (times compare as text, as in JalteTraDao)
     */
    public ArrayList<DriveRecord> getNeedCustomJaltetraUploadData(int userSN) {
        // Both times compare as text. setCustomDrvKey and refreshCustomJaltetraUploadTime set them
        // equal, which keeps a row out of this result until its next update.
        return queryCustomRecords("SELECT * FROM CUSTOM_JALTETRA WHERE userSN = ? AND drvCustomKey != 'null' AND drvCustomUpdateTime > drvCustomUploadTime",
                new String[]{String.valueOf(userSN)});
    }

    /**
     * Stores the keys the server gave, matched by drvCustomID, in one transaction. Update and
     * upload time get the same value, so the records leave both upload lists.
     */
    public void setCustomDrvKey(ArrayList<IdKeyData> changeValueList, String currentUploadTime, String currentGlobalTime) {
        SQLiteDatabase db = CarDbHelper.writeableDataBase;
        try {
            db.beginTransaction();
            for (IdKeyData changeValueData : changeValueList) {
                // Writing the upload time into both columns makes drvCustomUpdateTime >
                // drvCustomUploadTime false afterwards, and the stored key takes the row out of
                // the no-key list.
                db.execSQL("UPDATE CUSTOM_JALTETRA SET drvCustomKey = ? , drvCustomUpdateTime = ? , drvCustomUploadTime = ? , drvCustomGlobalTime = ? WHERE drvCustomID = ?",
                        new Object[]{String.valueOf(changeValueData.key), String.valueOf(currentUploadTime), String.valueOf(currentUploadTime),
                                String.valueOf(currentGlobalTime), String.valueOf(changeValueData.id)});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /**
     * Marks every row with this server key as uploaded now, giving update and upload time the same
     * value so the row leaves getNeedCustomJaltetraUploadData. Rows are matched by drvCustomKey
     * here, not by drvCustomID.
     */
    public void refreshCustomJaltetraUploadTime(String drvCustomKey, String updateTime, String globalTime) {
        SQLiteDatabase db = CarDbHelper.writeableDataBase;
        try {
            db.beginTransaction();
            // A null key is bound as the text 'null', so it matches the rows that insert stored
            // without a key.
            db.execSQL("UPDATE CUSTOM_JALTETRA SET drvCustomUploadTime = ? , drvCustomUpdateTime = ? , drvCustomGlobalTime = ? WHERE drvCustomKey = ?",
                    new Object[]{String.valueOf(updateTime), String.valueOf(updateTime), String.valueOf(globalTime), String.valueOf(drvCustomKey)});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }
}
