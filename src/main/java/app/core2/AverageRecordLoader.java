/*
 * Collects the samples of one drive in static running sums, turns them into averages, and moves
 * those averages between TripRecord objects and the AVR_SRCREC table. The recording side calls
 * initAvrSrcrecData when a drive starts, setAvrSrcrecData once per sample and getCurrentAvrSrcrec
 * at the end, and avrSrcrecInsert writes the result. Every read goes through query and every write
 * through insert; both address columns by position, so they must keep the same column order. Every
 * database method first calls openDatabase, because the handles it uses are static fields of
 * CarDbHelper that may not exist yet.
 */
package app.core2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.infocar.CarDbHelper;
import app.log.ErrorLogWriter;
import app.trip.TripRecord;

/**
 * Per-drive sensor averages (AVR_SRCREC). While a drive is recorded, RecordingTimer hands every
 * 1 Hz sample to setAvrSrcrecData, which adds it to the static sums of the current drive;
 * BradeLorManager stores the averages as one AVR_SRCREC row when the drive ends. A row holds the
 * fields of app.trip.TripRecord in its constructor order.
 */
public final class AverageRecordLoader {

    /**
     * Sample count and sums of the drive being recorded, shared by every instance.
     */
    public static int srcCount;
    /**
     * One float total per sampled value, all divided by the same srcCount: speeds 30, 40 and 50
     * leave sumAvrSpeed at 120 and srcCount at 3, which gives an average of 40.
     */
    public static float sumAvrSpeed, sumAvrRPM, sumAvrAPS, sumAvrTPS, sumAvrRPS, sumAvrMAF,
            sumAvrFuelLevel, sumAvrTorque, sumAvrEngineLoad, sumAvrFuelTrimB1S,
            sumAvrFuelTrimB2S, sumAvrIntakePress, sumAvrEngineCoolantTemp,
            sumAvrEngineOilTemp, sumAvrFuelTrimB1L, sumAvrFuelTrimB2L,
            sumAvrAmbientAirTemp, sumAvrAbsolutePress, sumAvrHybridBatteryT, sumAvrDPF,
            sumAvrDPFTemp, sumAvrIntakeAirTemp, sumAvrEGT1, sumAvrEGT2, sumObdVoltage;

    public void setAvrSrcrecData(float avrSpeed, float avrRPM, float avrAPS, float avrTPS, float avrRPS, float avrMAF,
            float avrFuelLevel, float avrTorque, float avrEngineLoad, float avrFuelTrimB1S,
            float avrFuelTrimB2S, float avrIntakePress, float avrEngineCoolantTemp, float avrEngineOilTemp,
            float avrFuelTrimB1L, float avrFuelTrimB2L, float avrAmbientAirTemp, float avrAbsolutePress,
            float avrHybridBatteryT, float avrDPF, float avrDPFTemp, float avrIntakeAirTemp, float avrEGT1,
            float avrEGT2, float obdVoltage) {
        // The count rises once and every argument is added, so all sums share one divisor; a value
        // left out here would later be averaged over samples it never received.
        srcCount++;
        sumAvrSpeed += avrSpeed;
        sumAvrRPM += avrRPM;
        sumAvrAPS += avrAPS;
        sumAvrTPS += avrTPS;
        sumAvrRPS += avrRPS;
        sumAvrMAF += avrMAF;
        sumAvrFuelLevel += avrFuelLevel;
        sumAvrTorque += avrTorque;
        sumAvrEngineLoad += avrEngineLoad;
        sumAvrFuelTrimB1S += avrFuelTrimB1S;
        sumAvrFuelTrimB2S += avrFuelTrimB2S;
        sumAvrIntakePress += avrIntakePress;
        sumAvrEngineCoolantTemp += avrEngineCoolantTemp;
        sumAvrEngineOilTemp += avrEngineOilTemp;
        sumAvrFuelTrimB1L += avrFuelTrimB1L;
        sumAvrFuelTrimB2L += avrFuelTrimB2L;
        sumAvrAmbientAirTemp += avrAmbientAirTemp;
        sumAvrAbsolutePress += avrAbsolutePress;
        sumAvrHybridBatteryT += avrHybridBatteryT;
        sumAvrDPF += avrDPF;
        sumAvrDPFTemp += avrDPFTemp;
        sumAvrIntakeAirTemp += avrIntakeAirTemp;
        sumAvrEGT1 += avrEGT1;
        sumAvrEGT2 += avrEGT2;
        sumObdVoltage += obdVoltage;
    }

    /**
     * Clears the sums; BradeLorManager calls it when a new drive starts.
     */
    public static void initAvrSrcrecData() {
        // The count and every sum must be cleared together, otherwise the next drive's averages
        // would mix in samples from the previous drive.
        srcCount = 0;
        sumAvrSpeed = 0;
        sumAvrRPM = 0;
        sumAvrAPS = 0;
        sumAvrTPS = 0;
        sumAvrRPS = 0;
        sumAvrMAF = 0;
        sumAvrFuelLevel = 0;
        sumAvrTorque = 0;
        sumAvrEngineLoad = 0;
        sumAvrFuelTrimB1S = 0;
        sumAvrFuelTrimB2S = 0;
        sumAvrIntakePress = 0;
        sumAvrEngineCoolantTemp = 0;
        sumAvrEngineOilTemp = 0;
        sumAvrFuelTrimB1L = 0;
        sumAvrFuelTrimB2L = 0;
        sumAvrAmbientAirTemp = 0;
        sumAvrAbsolutePress = 0;
        sumAvrHybridBatteryT = 0;
        sumAvrDPF = 0;
        sumAvrDPFTemp = 0;
        sumAvrIntakeAirTemp = 0;
        sumAvrEGT1 = 0;
        sumAvrEGT2 = 0;
        sumObdVoltage = 0;
    }

    public static float getAvrRPM() {
        // Returns 0 before any sample instead of 0 divided by 0, which for floats gives NaN.
        return (srcCount != 0) ? sumAvrRPM / srcCount : 0;
    }

    public static float getAvrSpeed() {
        return (srcCount != 0) ? sumAvrSpeed / srcCount : 0;
    }

    /**
     * The averages of the current drive so far as a TripRecord, or null before the first sample.
     */
    public TripRecord getCurrentAvrSrcrec(int userSN, int drvValue, float drvFuelRatio, String drvFinishTime) {
        // With srcCount 0 every division below would give NaN; jaltetraSaveDataFinish sees the
        // null and stores no averages row.
        if (srcCount == 0) {
            return null;
        }
        // insert never writes the first argument, because it binds null to the first column. The
        // arguments after srcCount follow the column order that insert and query use, and the
        // upload time is left null.
        return new TripRecord(0, drvValue, userSN, srcCount,
                sumAvrSpeed / srcCount, sumAvrRPM / srcCount, sumAvrAPS / srcCount, sumAvrTPS / srcCount,
                sumAvrRPS / srcCount, sumAvrMAF / srcCount, sumAvrFuelLevel / srcCount,
                sumAvrTorque / srcCount, sumAvrEngineLoad / srcCount, sumAvrFuelTrimB1S / srcCount,
                sumAvrFuelTrimB2S / srcCount, sumAvrIntakePress / srcCount, sumAvrEngineCoolantTemp / srcCount,
                sumAvrEngineOilTemp / srcCount, sumAvrFuelTrimB1L / srcCount, sumAvrFuelTrimB2L / srcCount,
                sumAvrAmbientAirTemp / srcCount, sumAvrAbsolutePress / srcCount,
                sumAvrHybridBatteryT / srcCount, sumAvrDPF / srcCount, sumAvrDPFTemp / srcCount,
                sumAvrIntakeAirTemp / srcCount, sumAvrEGT1 / srcCount, sumAvrEGT2 / srcCount,
                sumObdVoltage / srcCount,
                drvFuelRatio, drvFinishTime, null);
    }

    /**
     * Stores the drive's averages, replacing the row already stored for the same drive.
     */
    public void avrSrcrecInsert(Context context, TripRecord r) {
        // Must run before writeableDataBase is read, because that static handle may only exist
        // after openDatabase has run.
        openDatabase(context);
        SQLiteDatabase db = CarDbHelper.writeableDataBase;
        try {
            db.beginTransaction();
            // The delete and the insert share one transaction. Finishing the same drive twice
            // leaves a single row, and if the insert throws, setTransactionSuccessful is skipped,
            // so endTransaction rolls the delete back as well.
            db.execSQL("DELETE FROM AVR_SRCREC WHERE userSN = ? AND drvValue = ?", new Object[]{r.userSN, r.drvValue});
            insert(db, r);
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
     * Stores averages restored from the server, all in one transaction.
     */
    public void avrSrcrecInsertServer(Context context, ArrayList<TripRecord> tripRecords) {
        openDatabase(context);
        SQLiteDatabase db = CarDbHelper.writeableDataBase;
        try {
            db.beginTransaction();
            // No existing row is deleted first. If one row fails, setTransactionSuccessful is
            // never reached and endTransaction discards the whole batch.
            for (TripRecord r : tripRecords) {
                insert(db, r);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            new ErrorLogWriter().saveErrorLog(e);
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    public final void insert(SQLiteDatabase db, TripRecord r) {
        // The leading null fills the first column. The 31 bound values fill columns 1 to 31 in the
        // order query reads them back, starting with drvValue and userSN and ending with the fuel
        // ratio, the finish time and the upload time.
        db.execSQL("INSERT INTO AVR_SRCREC VALUES (null, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
                new Object[]{r.drvValue, r.userSN, r.srcCount, r.avrSpeed, r.avrRPM, r.avrAPS, r.avrTPS, r.avrRPS, r.avrMAF,
                        r.avrFuelLevel, r.avrTorque, r.avrEngineLoad, r.avrFuelTrimB1S, r.avrFuelTrimB2S,
                        r.avrIntakePress, r.avrEngineCoolantTemp, r.avrEngineOilTemp, r.avrFuelTrimB1L,
                        r.avrFuelTrimB2L, r.avrAmbientAirTemp, r.avrAbsolutePress, r.avrHybridBatteryT, r.avrDPF,
                        r.avrDPFTemp, r.avrIntakeAirTemp, r.avrEGT1, r.avrEGT2, r.obdVoltage, r.drvFuelRatio,
                        String.valueOf(r.drvFinishTime), String.valueOf(r.avrUploadTime)});
    }

    /**
     * The stored averages of one drive, or null when the drive has none.
     */
    public TripRecord getAvrSrcrec(Context context, int userSN, int drvValue) {
        ArrayList<TripRecord> tripRecords = query(context, "SELECT * FROM AVR_SRCREC WHERE userSN = ? AND drvValue = ?",
                new String[]{String.valueOf(userSN), String.valueOf(drvValue)});
        // Only the first matching row is used; an empty result, including one left by a failed
        // query, gives null.
        return tripRecords.isEmpty() ? null : tripRecords.get(0);
    }

    /**
     * Averages of the car's visible drives that finished from startDay to endDay (yyyyMMdd, both
     * included).
     */
    public ArrayList<TripRecord> getAvrSrcrecArrayList(Context context, int userSN, String startDay, String endDay) {
        // The join leaves out averages whose drive has no JALTETRA row or is hidden. The first
        // eight characters of drvFinishTime are compared as text, which follows date order because
        // the digits have a fixed width: for 20240101 to 20240131, a drive finishing on 20240131
        // is kept and one finishing on 20240201 is not.
        return query(context, "SELECT A.* FROM AVR_SRCREC AS A INNER JOIN JALTETRA AS B ON A.userSN = B.userSN AND A.drvValue = B.drvValue "
                        + "WHERE A.userSN = ? AND B.drvIsHidden = 0 AND substr(B.drvFinishTime, 1, 8) BETWEEN ? AND ? ORDER BY B.drvFinishTime",
                new String[]{String.valueOf(userSN), String.valueOf(startDay), String.valueOf(endDay)});
    }

    public final ArrayList<TripRecord> query(Context context, String sql, String[] args) {
        ArrayList<TripRecord> tripRecords = new ArrayList<>();
        try {
            openDatabase(context);
            Cursor cursor = CarDbHelper.readableDataBase.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                // Columns are read by position, so the table layout, insert and the TripRecord
                // constructor must stay in step; column 0 is the first column, which insert writes
                // as null.
                tripRecords.add(new TripRecord(
                        cursor.getInt(0),
                        cursor.getInt(1),
                        cursor.getInt(2),
                        cursor.getInt(3),
                        cursor.getFloat(4),
                        cursor.getFloat(5),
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
                        cursor.getString(31)
                ));
            }
            cursor.close();
        } catch (Exception e) {
            // On a failure the rows read so far are returned, so callers always get a list,
            // possibly empty, and never null.
            e.printStackTrace();
        }
        return tripRecords;
    }

    public final void openDatabase(Context context) {
        // The helper is fetched again when it or either static handle is missing; otherwise every
        // call reuses the existing one.
        if (CarDbHelper.sInstance == null || CarDbHelper.writeableDataBase == null || CarDbHelper.readableDataBase == null)
            CarDbHelper.sInstance = CarDbHelper.getInstance(context.getApplicationContext(), "InfoCar.db", null, 23);
    }
}
