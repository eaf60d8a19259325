/*
 * Persists per-drive event counters in the EVENT_COUNT table through the database handles that
 * CarDbHelper keeps in static fields. getInstance makes sure those handles exist before any other
 * method is used. The writers take their values from one of three places: the static fields filled
 * by saveEventCountData for a single insert or update, their own arguments for setEventCountKey,
 * or EventCount objects for a server restore. The readers run a SELECT and hand the cursor to
 * readEventCounts, which maps columns 0 to 27 by position. Every method catches its own
 * exceptions, so a failure shows only as a printed stack trace, a false, null or empty result, or
 * a rolled-back write.
 */
package eventcount;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.infocar.CarDbHelper;
import app.log.ErrorLogWriter;

/**
 * Reads and writes the EVENT_COUNT table (one row of event counters per drive) through the shared
 * CarDbHelper handles, in the pattern of ge.JalteTraDao: saveEventCountData keeps the values in
 * static fields, which the next EVENT_COUNT_insert or EVENT_COUNT_update writes. Text values pass
 * through String.valueOf, so eventCountKey 'null' marks a row not uploaded.
 */
public final class EventCountDatabase {

    /**
     * Rebuilds the shared CarDbHelper when the helper or either of its handles is missing, passing
     * the application context rather than the caller's. The method is synchronized on the class,
     * so two callers of it cannot both see a missing handle and both reassign the helper. The
     * returned object has no state of its own, so values saved through one instance are written by
     * any other.
     */
    public static synchronized EventCountDatabase getInstance(Context c, String databaseName,
            SQLiteDatabase.CursorFactory factory, int version) {
        if (CarDbHelper.sInstance == null
                || CarDbHelper.writeableDataBase == null
                || CarDbHelper.readableDataBase == null) {
            CarDbHelper.sInstance = CarDbHelper.getInstance(
                    c.getApplicationContext(), databaseName, factory, version);
        }
        return new EventCountDatabase();
    }

    // saveEventCountData 로 저장되고 EVENT_COUNT_insert / EVENT_COUNT_update 에서 사용되는 값
    public static int rowId, userSN, drvValue, hardAccelCount, normalAccelCount, rawAccelCount,
                      hardDecelCount, normalDecelCount, rawDecelCount, hardRotateCount,
                      normalRotateCount, rawRotateCount, hardSpeedingCount, normalSpeedingCount,
                      rawSpeedingCount, hardIdlingCount, normalIdlingCount, rawIdlingCount,
                      hardEventPatternCount, normalEventPatternCount, rawEventPatternCount,
                      eventVersion;
    /**
     * These are static like the int fields above, so they are shared by every instance and thread.
     * A second saveEventCountData call before the write replaces all of the first call's values.
     */
    public static String eventCountID, eventCountKey, eventCountRegTime, eventCountGlobalTime, eventCountUploadTime, eventCountUpdateTime;

    /**
     * Copies all 28 arguments into the static fields and touches no database. rowId is stored
     * here, but the insert binds null in the first column instead.
     */
    public void saveEventCountData(int rowId, String eventCountID, int userSN, int drvValue, String eventCountKey,
            int hardAccelCount, int normalAccelCount, int rawAccelCount, int hardDecelCount,
            int normalDecelCount, int rawDecelCount, int hardRotateCount, int normalRotateCount,
            int rawRotateCount, int hardSpeedingCount, int normalSpeedingCount, int rawSpeedingCount,
            int hardIdlingCount, int normalIdlingCount, int rawIdlingCount, int hardEventPatternCount,
            int normalEventPatternCount, int rawEventPatternCount, int eventVersion,
            String eventCountRegTime, String eventCountGlobalTime, String eventCountUploadTime,
            String eventCountUpdateTime) {
        EventCountDatabase.rowId = rowId;
        EventCountDatabase.eventCountID = eventCountID;
        EventCountDatabase.userSN = userSN;
        EventCountDatabase.drvValue = drvValue;
        EventCountDatabase.eventCountKey = eventCountKey;
        EventCountDatabase.hardAccelCount = hardAccelCount;
        EventCountDatabase.normalAccelCount = normalAccelCount;
        EventCountDatabase.rawAccelCount = rawAccelCount;
        EventCountDatabase.hardDecelCount = hardDecelCount;
        EventCountDatabase.normalDecelCount = normalDecelCount;
        EventCountDatabase.rawDecelCount = rawDecelCount;
        EventCountDatabase.hardRotateCount = hardRotateCount;
        EventCountDatabase.normalRotateCount = normalRotateCount;
        EventCountDatabase.rawRotateCount = rawRotateCount;
        EventCountDatabase.hardSpeedingCount = hardSpeedingCount;
        EventCountDatabase.normalSpeedingCount = normalSpeedingCount;
        EventCountDatabase.rawSpeedingCount = rawSpeedingCount;
        EventCountDatabase.hardIdlingCount = hardIdlingCount;
        EventCountDatabase.normalIdlingCount = normalIdlingCount;
        EventCountDatabase.rawIdlingCount = rawIdlingCount;
        EventCountDatabase.hardEventPatternCount = hardEventPatternCount;
        EventCountDatabase.normalEventPatternCount = normalEventPatternCount;
        EventCountDatabase.rawEventPatternCount = rawEventPatternCount;
        EventCountDatabase.eventVersion = eventVersion;
        EventCountDatabase.eventCountRegTime = eventCountRegTime;
        EventCountDatabase.eventCountGlobalTime = eventCountGlobalTime;
        EventCountDatabase.eventCountUploadTime = eventCountUploadTime;
        EventCountDatabase.eventCountUpdateTime = eventCountUpdateTime;
    }

    public void EVENT_COUNT_insert() {
        // Binds the saved fields after a null first column in this order: eventCountID, userSN,
        // drvValue, eventCountKey, the 18 hard, normal and raw counts, eventVersion, then the
        // registration, global, upload and update times, which is 27 placeholders. It does not
        // look for an existing row; isExistData with the same drvValue and userSN can tell
        // beforehand whether one is already there.
        SQLiteDatabase db = CarDbHelper.writeableDataBase;
        try {
            // If execSQL throws, setTransactionSuccessful is skipped, so endTransaction in finally
            // rolls the insert back.
            db.beginTransaction();
            db.execSQL("INSERT INTO EVENT_COUNT VALUES (null, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
                    new Object[]{String.valueOf(eventCountID), userSN, drvValue, String.valueOf(eventCountKey), hardAccelCount,
                            normalAccelCount, rawAccelCount, hardDecelCount, normalDecelCount, rawDecelCount,
                            hardRotateCount, normalRotateCount, rawRotateCount, hardSpeedingCount, normalSpeedingCount,
                            rawSpeedingCount, hardIdlingCount, normalIdlingCount, rawIdlingCount, hardEventPatternCount,
                            normalEventPatternCount, rawEventPatternCount, eventVersion, String.valueOf(eventCountRegTime),
                            String.valueOf(eventCountGlobalTime), String.valueOf(eventCountUploadTime),
                            String.valueOf(eventCountUpdateTime)});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // When there is no writable handle, beginTransaction throws a NullPointerException,
            // which the catch prints. This check then keeps endTransaction from throwing a second
            // one.
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /**
     * Writes the saved counts over the drive's row. Its id, key and registration time stay.
     */
    public void EVENT_COUNT_update(int drvValue, int userSN) {
        // drvValue and userSN here are the arguments, which shadow the static fields of the same
        // names, so the WHERE clause matches the caller's drive even if saveEventCountData stored
        // different ones. Every row matching both values gets the same counts. A match of zero
        // rows is no error, so nothing is written and nothing is reported.
        SQLiteDatabase db = CarDbHelper.writeableDataBase;
        try {
            db.beginTransaction();
            // eventCountUploadTime is not in the SET list either, so an update after an upload
            // keeps the upload time while eventCountUpdateTime takes the saved value. The array
            // holds the 21 SET values first and the 2 WHERE values last, in that order.
            db.execSQL("UPDATE EVENT_COUNT SET " +
                    "hardAccelCount = ?, normalAccelCount = ?, rawAccelCount = ?, hardDecelCount = ?, " +
                    "normalDecelCount = ?, rawDecelCount = ?, hardRotateCount = ?, normalRotateCount = ?, " +
                    "rawRotateCount = ?, hardSpeedingCount = ?, normalSpeedingCount = ?, rawSpeedingCount = ?, " +
                    "hardIdlingCount = ?, normalIdlingCount = ?, rawIdlingCount = ?, " +
                    "hardEventPatternCount = ?, normalEventPatternCount = ?, rawEventPatternCount = ?, " +
                    "eventVersion = ?, eventCountUpdateTime = ?, eventCountGlobalTime = ? " +
                    "WHERE drvValue = ? AND userSN = ?",
                    new Object[]{hardAccelCount, normalAccelCount, rawAccelCount, hardDecelCount, normalDecelCount,
                            rawDecelCount, hardRotateCount, normalRotateCount, rawRotateCount, hardSpeedingCount,
                            normalSpeedingCount, rawSpeedingCount, hardIdlingCount, normalIdlingCount, rawIdlingCount,
                            hardEventPatternCount, normalEventPatternCount, rawEventPatternCount, eventVersion,
                            String.valueOf(eventCountUpdateTime), String.valueOf(eventCountGlobalTime), drvValue, userSN});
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
     * Returns true when at least one row has both values. Any exception, such as a missing
     * readable handle, leaves the answer false. The arguments come drvValue first, the reverse of
     * getEventCount.
     */
    public boolean isExistData(int drvValue, int userSN) {
        boolean isExist = false;
        try {
            Cursor cursor = CarDbHelper.readableDataBase.rawQuery("SELECT COUNT(*) FROM EVENT_COUNT WHERE drvValue = ? AND userSN = ?",
                    new String[]{String.valueOf(drvValue), String.valueOf(userSN)});
            if (cursor.moveToFirst()) {
                isExist = cursor.getInt(0) > 0;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isExist;
    }

    /**
     * Reads SELECT * rows in EventCount order into the list and closes the cursor.
     */
    public final ArrayList<EventCount> readEventCounts(Cursor cursor, ArrayList<EventCount> array) {
        try {
            // Column indexes are fixed: 0 is the row id, 1 eventCountID, 2 userSN, 3 drvValue, 4
            // eventCountKey, 5 to 22 the counts, 23 eventVersion and 24 to 27 the four times. A
            // change to the table or to EventCount must keep this list and both INSERT arrays in
            // step.
            while (cursor.moveToNext()) {
                array.add(new EventCount(
                        cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getInt(2),
                        cursor.getInt(3),
                        cursor.getString(4),
                        cursor.getInt(5),
                        cursor.getInt(6),
                        cursor.getInt(7),
                        cursor.getInt(8),
                        cursor.getInt(9),
                        cursor.getInt(10),
                        cursor.getInt(11),
                        cursor.getInt(12),
                        cursor.getInt(13),
                        cursor.getInt(14),
                        cursor.getInt(15),
                        cursor.getInt(16),
                        cursor.getInt(17),
                        cursor.getInt(18),
                        cursor.getInt(19),
                        cursor.getInt(20),
                        cursor.getInt(21),
                        cursor.getInt(22),
                        cursor.getInt(23),
                        cursor.getString(24),
                        cursor.getString(25),
                        cursor.getString(26),
                        cursor.getString(27)
                ));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The list passed in is the one returned, so rows added before an exception stay in it.
        return array;
    }

    /**
     * The drive's counters, or null when it has none.
     */
    public EventCount getEventCount(int userSN, int drvValue) {
        ArrayList<EventCount> eventCounts = new ArrayList<>();
        try {
            Cursor cursor = CarDbHelper.readableDataBase.rawQuery("SELECT * FROM EVENT_COUNT WHERE userSN = ? AND drvValue = ?",
                    new String[]{String.valueOf(userSN), String.valueOf(drvValue)});
            readEventCounts(cursor, eventCounts);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The arguments are userSN then drvValue. When several rows match, only the first one the
        // query returned is used; a failed query also gives null.
        return eventCounts.isEmpty() ? null : eventCounts.get(0);
    }

    /**
     * Counts whose eventCountKey is 'null' (not uploaded)
     */
    public ArrayList<EventCount> getEventCountUploadList(int userSN) {
        ArrayList<EventCount> eventCounts = new ArrayList<>();
        try {
            // The key is compared with the text 'null', so rows written by this class with a null
            // key match, because String.valueOf turned that null into text, while a true SQL NULL
            // would not. When nothing matches or the query fails, an empty list comes back, never
            // null.
            Cursor cursor = CarDbHelper.readableDataBase.rawQuery("SELECT * FROM EVENT_COUNT WHERE userSN = ? AND eventCountKey = 'null'",
                    new String[]{String.valueOf(userSN)});
            readEventCounts(cursor, eventCounts);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return eventCounts;
    }

    /**
     * Sets the key and times on every row whose eventCountID matches. A non-null key takes the row
     * off getEventCountUploadList, but a null key is stored as 'null' again and leaves the row on
     * it. currentUploadTime is bound to both eventCountUpdateTime and eventCountUploadTime.
     */
    public void setEventCountKey(String eventCountID, String eventCountKey, String currentUploadTime, String currentGlobalTime) {
        SQLiteDatabase db = CarDbHelper.writeableDataBase;
        try {
            db.beginTransaction();
            db.execSQL("UPDATE EVENT_COUNT SET eventCountKey = ? , eventCountUpdateTime = ? , eventCountUploadTime = ? , eventCountGlobalTime = ? WHERE eventCountID = ?",
                    new Object[]{String.valueOf(eventCountKey), String.valueOf(currentUploadTime), String.valueOf(currentUploadTime),
                            String.valueOf(currentGlobalTime), String.valueOf(eventCountID)});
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
     * Inserts counters restored from the server, all in one transaction.
     */
    public void eventCountInsertServerData(ArrayList<EventCount> eventCounts) {
        // Each EventCount is bound in the same order as in EVENT_COUNT_insert, with a null first
        // column. All rows share one transaction, so an exception on, for example, the third of
        // five rows skips setTransactionSuccessful, and endTransaction rolls back the first two as
        // well.
        SQLiteDatabase db = CarDbHelper.writeableDataBase;
        try {
            db.beginTransaction();
            // An empty list runs no statement and commits an empty transaction.
            for (EventCount e : eventCounts) {
                db.execSQL("INSERT INTO EVENT_COUNT VALUES (null, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
                        new Object[]{String.valueOf(e.eventCountID), e.userSN, e.drvValue, String.valueOf(e.eventCountKey),
                                e.hardAccelCount, e.normalAccelCount, e.rawAccelCount, e.hardDecelCount, e.normalDecelCount,
                                e.rawDecelCount, e.hardRotateCount, e.normalRotateCount, e.rawRotateCount, e.hardSpeedingCount,
                                e.normalSpeedingCount, e.rawSpeedingCount, e.hardIdlingCount, e.normalIdlingCount,
                                e.rawIdlingCount, e.hardEventPatternCount, e.normalEventPatternCount, e.rawEventPatternCount,
                                e.eventVersion, String.valueOf(e.eventCountRegTime), String.valueOf(e.eventCountGlobalTime),
                                String.valueOf(e.eventCountUploadTime), String.valueOf(e.eventCountUpdateTime)});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Only this writer also records the exception through ErrorLogWriter before printing
            // it.
            new ErrorLogWriter().saveErrorLog(e);
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }
}
