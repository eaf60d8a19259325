/*
 * Stores driving events in the EVENT table over one event's life: EVENT_insert writes the row when
 * the event starts, EVENT_update sets its finish time and EVENT_dataUpdate its sensor averages,
 * each finding the row again by user, drive, event code and start time. Upload state lives in the
 * rows: eventKey and the update and upload times decide what the two upload lists return, and
 * setEventKey and refreshEventUploadTime mark rows as sent. All access uses CarDbHelper's static
 * handles, which getInstance opens when missing; reads map SELECT * columns by position into
 * DrivingEvent.
 */
package event;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.infocar.CarDbHelper;
import app.log.ErrorLogWriter;

/**
 * Reads and writes the EVENT table through the shared CarDbHelper handles, in the pattern of
 * ge.JalteTraDao. Text values pass through String.valueOf, so a missing value is stored as the text
 * "null": eventKey 'null' marks an event not uploaded, eventFinishTime 'null' one still open.
 */
public final class EventDatabase {

    /**
     * synchronized so two callers cannot both see missing handles and create the helper twice; the
     * helper is made from the application context. EventDatabase has no fields, so the new
     * instance returned each call is interchangeable with any other.
     */
    public static synchronized EventDatabase getInstance(Context c, String databaseName,
            SQLiteDatabase.CursorFactory factory, int version) {
        // If any of the three static handles is null the helper is fetched again with the given
        // name, factory and version.
        if (CarDbHelper.sInstance == null
                || CarDbHelper.writeableDataBase == null
                || CarDbHelper.readableDataBase == null) {
            CarDbHelper.sInstance = CarDbHelper.getInstance(
                    c.getApplicationContext(), databaseName, factory, version);
        }
        return new EventDatabase();
    }

    /********************************************
     *	Event start insert (finish time and sensor averages are updated later)
     ********************************************/
    public void EVENT_insert(int userSN, int drvValue, String eventCode, String eventStartTime,
            double eventLatitude, double eventLongitude, String eventID, String eventRegTime, String eventGlobalTime) {
        // If writeableDataBase is null, beginTransaction throws NullPointerException, the catch
        // prints it and the null check in finally skips endTransaction, so nothing is written; the
        // other write methods behave the same way.
        SQLiteDatabase db = CarDbHelper.writeableDataBase;
        try {
            // Fills all 42 columns by position; a column added to EVENT needs a matching value
            // here, in eventInsertServerData and in readEvents, and the bound values must stay in
            // step with the placeholders.
            db.beginTransaction();
            // Column order of DrivingEvent: the sensor averages start at 0, the finish time, key and
            // upload time as 'null'. The update time starts as the registration time.
            db.execSQL("INSERT INTO EVENT VALUES (null, ?, ?, 'null', ?, ?, 'null', ?, ?, 0, 'null', "
                    + "0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, "
                    + "?, 'null', ?, ?, ?, 0, 'null');",
                    new Object[]{userSN, drvValue, String.valueOf(eventCode), String.valueOf(eventStartTime),
                            eventLatitude, eventLongitude, String.valueOf(eventRegTime), String.valueOf(eventID),
                            String.valueOf(eventRegTime), String.valueOf(eventGlobalTime)});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // endTransaction rolls back unless setTransactionSuccessful was reached, so a failed
            // statement leaves no partial change.
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /********************************************
     *	Event finish time update
     ********************************************/
    public void EVENT_update(int userSN, int drvValue, String eventCode, String eventStartTime,
            String eventFinishTime, String eventUpdateTime, String eventGlobalTime) {
        // Every row matching user, drive, code and start time gets the new times. A null finish
        // time is stored as the text "null" through String.valueOf, which keeps the event out of
        // getEventUploadList as still open.
        SQLiteDatabase db = CarDbHelper.writeableDataBase;
        try {
            db.beginTransaction();
            db.execSQL("UPDATE EVENT SET eventFinishTime = ? , eventUpdateTime = ? , eventGlobalTime = ? "
                    + "WHERE userSN = ? AND drvValue = ? AND eventCode = ? AND eventStartTime = ?",
                    new Object[]{String.valueOf(eventFinishTime), String.valueOf(eventUpdateTime), String.valueOf(eventGlobalTime),
                            userSN, drvValue, String.valueOf(eventCode), String.valueOf(eventStartTime)});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /********************************************
     *	Sensor averages of the event period update
     ********************************************/
    public void EVENT_dataUpdate(int userSN, int drvValue, DrivingEvent drivingEvent, String updateTime, String globalTime) {
        // Uses the code and start time held in drivingEvent, so they must equal what EVENT_insert
        // stored or no row changes. An updateTime greater, as text, than the stored upload time
        // puts an uploaded event back on getNeedEventDataUploadData's list; eventTime is stored as
        // text, matching column 10 in readEvents.
        SQLiteDatabase db = CarDbHelper.writeableDataBase;
        try {
            db.beginTransaction();
            // The row is found by the event's code and start time.
            db.execSQL("UPDATE EVENT SET " +
                            "eventDistance = ?, eventTime = ?, eventAvrSpeed = ?, eventAvrRPM = ?, eventAvrAPS = ?, " +
                            "eventAvrTPS = ?, eventAvrRPS = ?, eventAvrMAF = ?, eventAvrFuelLevel = ?, " +
                            "eventAvrTorque = ?, eventAvrEngineCoolantTemp = ?, eventAvrEngineOilTemp = ?, " +
                            "eventAvrEngineLoad = ?, eventAvrFuelTrimB1S = ?, eventAvrFuelTrimB2S = ?, " +
                            "eventAvrFuelTrimB1L = ?, eventAvrFuelTrimB2L = ?, eventAvrIntakePress = ?, " +
                            "eventAvrAmbientAirTemp = ?, eventAvrAbsolutePress = ?, eventAvrHybridBatteryT = ?, " +
                            "eventAvrDPF = ?, eventAvrDPFTemp = ?, eventAvrIntakeTemp = ?, eventAvrEGT1 = ?, " +
                            "eventAvrEGT2 = ?, eventGapSpeed = ?, eventUpdateTime = ?, eventGlobalTime = ? " +
                            "WHERE userSN = ? AND drvValue = ? AND eventCode = ? AND eventStartTime = ?",
                    new Object[]{drivingEvent.eventDistance, String.valueOf(drivingEvent.eventTime), drivingEvent.eventAvrSpeed,
                            drivingEvent.eventAvrRPM, drivingEvent.eventAvrAPS, drivingEvent.eventAvrTPS,
                            drivingEvent.eventAvrRPS, drivingEvent.eventAvrMAF, drivingEvent.eventAvrFuelLevel,
                            drivingEvent.eventAvrTorque, drivingEvent.eventAvrEngineCoolantTemp,
                            drivingEvent.eventAvrEngineOilTemp, drivingEvent.eventAvrEngineLoad,
                            drivingEvent.eventAvrFuelTrimB1S, drivingEvent.eventAvrFuelTrimB2S,
                            drivingEvent.eventAvrFuelTrimB1L, drivingEvent.eventAvrFuelTrimB2L,
                            drivingEvent.eventAvrIntakePress, drivingEvent.eventAvrAmbientAirTemp,
                            drivingEvent.eventAvrAbsolutePress, drivingEvent.eventAvrHybridBatteryT,
                            drivingEvent.eventAvrDPF, drivingEvent.eventAvrDPFTemp, drivingEvent.eventAvrIntakeTemp,
                            drivingEvent.eventAvrEGT1, drivingEvent.eventAvrEGT2, drivingEvent.eventGapSpeed,
                            String.valueOf(updateTime), String.valueOf(globalTime), userSN, drvValue,
                            String.valueOf(drivingEvent.eventCode), String.valueOf(drivingEvent.eventStartTime)});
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
     * Reads SELECT * rows in DrivingEvent order into the list and closes the cursor.
     */
    public final ArrayList<DrivingEvent> readEvents(Cursor cursor, ArrayList<DrivingEvent> array) {
        // Columns are read by index, not by name, so the query must select every column in table
        // order (SELECT *): 0 to 2 int, 3 to 6 text, 7 and 8 double, 9 float, 10 text, 11 to 34
        // float, 35 to 39 text, 40 float, 41 text. Rows read before a failure stay in array.
        try {
            while (cursor.moveToNext()) {
                array.add(new DrivingEvent(
                        cursor.getInt(0),
                        cursor.getInt(1),
                        cursor.getInt(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5),
                        cursor.getString(6),
                        cursor.getDouble(7),
                        cursor.getDouble(8),
                        cursor.getFloat(9),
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
                        cursor.getString(35),
                        cursor.getString(36),
                        cursor.getString(37),
                        cursor.getString(38),
                        cursor.getString(39),
                        cursor.getFloat(40),
                        cursor.getString(41)
                ));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    public final ArrayList<DrivingEvent> queryEvents(String sql, String[] args) {
        ArrayList<DrivingEvent> events = new ArrayList<>();
        try {
            // A failure in rawQuery is printed and the empty list returned, so an error and no
            // matching rows look the same to callers.
            Cursor cursor = CarDbHelper.readableDataBase.rawQuery(sql, args);
            readEvents(cursor, events);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return events;
    }

    /**
     * The event of this drive with this code that started at eventStartTime.
     */
    public ArrayList<DrivingEvent> getEventArrayList(int userSN, int drvValue, String eventCode, String eventStartTime) {
        // Returns a list; an empty one means no event matched all four values.
        return queryEvents("SELECT * FROM EVENT WHERE userSN = ? AND drvValue = ? AND eventCode = ? AND eventStartTime = ?",
                new String[]{String.valueOf(userSN), String.valueOf(drvValue), String.valueOf(eventCode), String.valueOf(eventStartTime)});
    }

    /**
     * All events of one drive, in start order.
     */
    public ArrayList<DrivingEvent> getEventData(int userSN, int drvValue) {
        // eventStartTime is compared as text, which follows time order while every start time uses
        // the same fixed-width digit format.
        return queryEvents("SELECT * FROM EVENT WHERE userSN = ? AND drvValue = ? ORDER BY eventStartTime ASC",
                new String[]{String.valueOf(userSN), String.valueOf(drvValue)});
    }

    /**
     * All events of one drive in start order; DriveScoreCalculator pairs each with the next one.
     */
    public ArrayList<DrivingEvent> getPatternEventData(int userSN, int drvValue) {
        // Same query and order as getEventData.
        return getEventData(userSN, drvValue);
    }

    /**
     * All events of one drive, in start order (replay and detail screens).
     */
    public ArrayList<DrivingEvent> getEventDataFromDrvValue(int userSN, int drvValue) {
        return getEventData(userSN, drvValue);
    }

    /**
     * The user's events with this code that started between beginTime and endTime (inclusive,
     * compared as yyyyMMddHHmmss text).
     */
    public ArrayList<DrivingEvent> getEventCodeArrayList(int userSN, String eventCode, String beginTime, String endTime) {
        // With beginTime yyyyMMdd000000 and endTime yyyyMMdd235959 of one day, the text comparison
        // returns that day's events with this code.
        return queryEvents("SELECT * FROM EVENT WHERE userSN = ? AND eventCode = ? AND eventStartTime BETWEEN ? AND ? ORDER BY eventStartTime ASC",
                new String[]{String.valueOf(userSN), String.valueOf(eventCode), String.valueOf(beginTime), String.valueOf(endTime)});
    }

    /**
     * Finished events whose eventKey is 'null' (not uploaded)
     */
    public ArrayList<DrivingEvent> getEventUploadList(int userSN) {
        // 'null' is the stored text, not SQL NULL: eventKey = 'null' matches rows from
        // EVENT_insert or reset by firstKeyReset, and eventFinishTime != 'null' leaves out events
        // still open.
        return queryEvents("SELECT * FROM EVENT WHERE userSN = ? AND eventKey = 'null' AND eventFinishTime != 'null'",
                new String[]{String.valueOf(userSN)});
    }

    /**
     * Events changed after their upload (times compare as text, as in JalteTraDao)
     */
    public ArrayList<DrivingEvent> getNeedEventDataUploadData(int userSN) {
        // Only rows that already have a key qualify; setEventKey and refreshEventUploadTime write
        // equal update and upload times, which removes a row from this list until a later update
        // time is stored.
        return queryEvents("SELECT * FROM EVENT WHERE userSN = ? AND eventKey != 'null' AND eventUpdateTime > eventUploadTime",
                new String[]{String.valueOf(userSN)});
    }

    /**
     * Stores the key the server gave the event with this eventID. Update and upload time get the
     * same value, so the event leaves both upload lists until it is edited again.
     */
    public void setEventKey(String eventID, String eventKey, String currentUploadTime, String currentGlobalTime) {
        SQLiteDatabase db = CarDbHelper.writeableDataBase;
        try {
            db.beginTransaction();
            // eventID is the value EVENT_insert stored, or the start time written by checkEventID;
            // every row with that eventID gets the key.
            db.execSQL("UPDATE EVENT SET eventKey = ? , eventUpdateTime = ? , eventGlobalTime = ? , eventUploadTime = ? WHERE eventID = ?;",
                    new Object[]{String.valueOf(eventKey), String.valueOf(currentUploadTime), String.valueOf(currentGlobalTime),
                            String.valueOf(currentUploadTime), String.valueOf(eventID)});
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
     * Marks an already keyed event as sent again: update and upload time become the same
     * updateTime, so getNeedEventDataUploadData stops returning it. Rows are found by eventKey, so
     * every row with that key is touched.
     */
    public void refreshEventUploadTime(String eventKey, String updateTime, String globalTime) {
        SQLiteDatabase db = CarDbHelper.writeableDataBase;
        try {
            db.beginTransaction();
            db.execSQL("UPDATE EVENT SET eventUploadTime = ? , eventUpdateTime = ? , eventGlobalTime = ? WHERE eventKey = ?;",
                    new Object[]{String.valueOf(updateTime), String.valueOf(updateTime), String.valueOf(globalTime), String.valueOf(eventKey)});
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
     * Inserts events restored from the server, all in one transaction.
     */
    public void eventInsertServerData(ArrayList<DrivingEvent> events) {
        // One transaction for the whole list: if any insert throws, the error goes to
        // ErrorLogWriter and none of the events are kept. An empty list commits an empty
        // transaction.
        SQLiteDatabase db = CarDbHelper.writeableDataBase;
        try {
            db.beginTransaction();
            for (DrivingEvent e : events) {
                // All 41 values are bound, key and upload time included, so restored events keep
                // their server key and stay out of getEventUploadList unless that key is the text
                // "null".
                db.execSQL("INSERT INTO EVENT VALUES (null, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
                        new Object[]{e.userSN, e.drvValue, String.valueOf(e.eventKey), String.valueOf(e.eventCode),
                                String.valueOf(e.eventStartTime), String.valueOf(e.eventFinishTime), e.eventLatitude,
                                e.eventLongitude, e.eventDistance, String.valueOf(e.eventTime), e.eventAvrSpeed, e.eventAvrRPM,
                                e.eventAvrAPS, e.eventAvrTPS, e.eventAvrRPS, e.eventAvrMAF, e.eventAvrFuelLevel,
                                e.eventAvrTorque, e.eventAvrEngineCoolantTemp, e.eventAvrEngineOilTemp, e.eventAvrEngineLoad,
                                e.eventAvrFuelTrimB1S, e.eventAvrFuelTrimB2S, e.eventAvrFuelTrimB1L, e.eventAvrFuelTrimB2L,
                                e.eventAvrIntakePress, e.eventAvrAmbientAirTemp, e.eventAvrAbsolutePress,
                                e.eventAvrHybridBatteryT, e.eventAvrDPF, e.eventAvrDPFTemp, e.eventAvrIntakeTemp,
                                e.eventAvrEGT1, e.eventAvrEGT2, String.valueOf(e.eventUpdateTime),
                                String.valueOf(e.eventUploadTime), String.valueOf(e.eventID), String.valueOf(e.eventRegTime),
                                String.valueOf(e.eventGlobalTime), e.eventGapSpeed, String.valueOf(e.eventDTCCode)});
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

    /**
     * Every event counts as not uploaded again (JalteTraDao.firstKeyReset does the same for drives).
     */
    public void firstKeyReset() {
        try {
            // Runs outside a transaction and over every user's rows; afterwards every finished
            // event is returned by getEventUploadList again.
            CarDbHelper.writeableDataBase.execSQL("UPDATE EVENT SET eventKey = 'null' , eventUploadTime = 'null';");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the eventID of events whose eventID is 'null' with their start time (see JalteTraDao.checkJaltetraID).
     */
    public void checkEventID() {
        try {
            // Rows whose start time is also 'null' keep eventID 'null'.
            CarDbHelper.writeableDataBase.execSQL("UPDATE EVENT SET eventID = eventStartTime WHERE eventID = 'null' AND eventStartTime != 'null';");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteEvent(String id) {
        try {
            // id is the value of column 0 of a row as read by readEvents; it is bound as text.
            CarDbHelper.writeableDataBase.execSQL("DELETE FROM EVENT WHERE _id = ?;", new Object[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
