package data.diagnosis;

import app.infocar.CarDbHelper;
import app.log.ErrorLogWriter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Data access object for the {@code DIAGNOSIS_MOBD} SQLite table, whose rows
 * carry a DTC (Diagnostic Trouble Code) together with its status and ECU system.
 *
 * <p>Values are bound as statement arguments.  A {@code null} value is stored as
 * the text {@code "null"}, which {@link #getDiagnosisMOBDUploadList()} relies on.
 */
public final class DiagnosisMobdDao {

    /**
     * Makes sure the shared {@link app.infocar.CarDbHelper} is open and returns a new
     * {@code DiagnosisMobdDao}.  The returned object holds no state.
     *
     * @param context Context used to open the SQLite database.
     * @return A ready-to-use DiagnosisMobdDao instance.
     */
    public static synchronized DiagnosisMobdDao getInstance(Context context , String db_name, SQLiteDatabase.CursorFactory factory , int version) {
        // The helper is rebuilt if any of the three shared references is missing. The application
        // context is used so the helper does not keep a short-lived context alive.
        if (CarDbHelper.sInstance == null || CarDbHelper.writeableDataBase == null || CarDbHelper.readableDataBase == null) {
            CarDbHelper.sInstance = CarDbHelper.getInstance(context.getApplicationContext() , db_name , factory , version);
        }
        // A new object on every call is harmless because every method reads CarDbHelper's shared
        // databases.
        return new DiagnosisMobdDao();
    }

    /**
     * Inserts a new row into the {@code DIAGNOSIS_MOBD} table using positional column
     * values.  The first column ({@code _id}) is passed as {@code null} so SQLite
     * assigns the row id.
     *
     * @see #DIAGNOSIS_MOBD_insert(DiagnosisMobdRecord)
     */
    public void DIAGNOSIS_MOBD_insert (
            String diagnosisMOBDID, String diagnosisID, String diagnosisMOBDKey, String DTC, String statusOfDTC,
            String ecuSystem, String diagnosisRegTime, String diagnosisUpdateTime, String diagnosisUploadTime, String diagnosisGlobalTime){

        final SQLiteDatabase db = CarDbHelper.writeableDataBase;
        try{
            db.beginTransaction();
            // VALUES is positional: the table must have exactly these 11 columns in this order.
            // String.valueOf turns a null argument into the text "null".
            db.execSQL("INSERT INTO DIAGNOSIS_MOBD VALUES (null, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);", new Object[]{
                    String.valueOf(diagnosisMOBDID),
                    String.valueOf(diagnosisID),
                    String.valueOf(diagnosisMOBDKey),
                    String.valueOf(DTC),
                    String.valueOf(statusOfDTC),

                    String.valueOf(ecuSystem),
                    String.valueOf(diagnosisRegTime),
                    String.valueOf(diagnosisUpdateTime),
                    String.valueOf(diagnosisUploadTime),
                    String.valueOf(diagnosisGlobalTime)
            });
            // If this is not marked successful, endTransaction rolls back the insert. Exceptions
            // are logged and swallowed, so the caller cannot tell whether the row was written.
            db.setTransactionSuccessful();
        }catch (Exception e){
            new ErrorLogWriter().saveErrorLog(e);
            e.printStackTrace();
        }finally {
            // When db is null, beginTransaction throws inside the try. The error is logged and
            // nothing is written.
            if(db !=null) db.endTransaction();
        }
    }
    /**
     * Maps every remaining row of {@code cursor} to a {@link DiagnosisMobdRecord},
     * appends it to {@code array} and closes the cursor.  Rows that fail to map are
     * skipped.
     *
     * <p>Column indices map sequentially to the {@code DIAGNOSIS_MOBD} schema:
     * <pre>
     *   0  _id
     *   1  diagnosisMOBDID
     *   2  diagnosisID
     *   3  diagnosisMOBDKey
     *   4  DTC
     *   5  statusOfDTC
     *   6  ecuSystem
     *   7  diagnosisRegTime
     *   8  diagnosisUpdateTime
     *   9  diagnosisUploadTime
     *  10  diagnosisGlobalTime
     * </pre>
     *
     * @param cursor  Open cursor positioned before the first row.
     * @param array   List to append results to.
     * @return        The same {@code array} instance after iteration completes.
     */
    public final ArrayList<DiagnosisMobdRecord> readDiagnosisList(Cursor cursor, ArrayList<DiagnosisMobdRecord> array) {
        // Iteration starts from the cursor's current position, so rows the caller already moved
        // past are not read.
        while(cursor.moveToNext()){
            try{
                DiagnosisMobdRecord diagnosisMobdRecord = new DiagnosisMobdRecord(
                        cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5),
                        cursor.getString(6),
                        cursor.getString(7),
                        cursor.getString(8),
                        cursor.getString(9),
                        cursor.getString(10)
                );
                array.add(diagnosisMobdRecord);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // The cursor is closed here, so callers must not use it after this returns.
        cursor.close();
        return array;
    }
    /**
     * Returns all {@link DiagnosisMobdRecord} rows whose {@code diagnosisID} equals
     * {@code diagnosisid}.
     *
     * @param diagnosisid {@code diagnosisID} value to match.
     * @return            Matching rows; empty if there are none.
     */
    public ArrayList<DiagnosisMobdRecord> getDiagnosisMOBDDataArrayFromID(String diagnosisid) {
        final ArrayList<DiagnosisMobdRecord> diagnosisMobdRecordArray = new ArrayList<>();
        // A null diagnosisid becomes the text "null" and matches rows stored with a null
        // diagnosisID.
        final Cursor cursor = CarDbHelper.readableDataBase.rawQuery("SELECT * FROM DIAGNOSIS_MOBD WHERE diagnosisID = ?" , new String[]{String.valueOf(diagnosisid)});
        return readDiagnosisList(cursor, diagnosisMobdRecordArray);
    }

    /**
     * Returns all {@code DIAGNOSIS_MOBD} rows whose {@code diagnosisUploadTime}
     * column equals the literal string {@code "null"}.
     *
     * <p><b>Note:</b> this query checks for the four-character string {@code "null"}
     * stored in the column, not a SQL {@code IS NULL} check.
     *
     * @return Matching rows; empty if there are none.
     */
    public ArrayList<DiagnosisMobdRecord> getDiagnosisMOBDUploadList() {
        // This finds rows whose upload time was null when they were inserted, because inserts
        // store that as the text "null".
        String selectQuery = "SELECT * FROM DIAGNOSIS_MOBD " +
                "WHERE diagnosisUploadTime = 'null'";

        Cursor cursor = CarDbHelper.readableDataBase.rawQuery(selectQuery,null);
        final ArrayList<DiagnosisMobdRecord> diagnosisBeanArray = new ArrayList<>();
        return readDiagnosisList(cursor , diagnosisBeanArray);
    }
    /**
     * Returns {@code DIAGNOSIS_MOBD} rows whose {@code diagnosisUpdateTime} is
     * greater than their {@code diagnosisUploadTime}.
     *
     * @return Matching rows; empty if there are none.
     */
    public ArrayList<DiagnosisMobdRecord> getNeedDiagnosisMOBDDataUploadData() {
        final ArrayList<DiagnosisMobdRecord> upDiagnosisDataArray = new ArrayList<>();
        // Both columns are bound as strings. When both sides are text the comparison is by
        // characters: "9" > "10" is true, so times order correctly only at equal width. A
        // digit-only update time is never greater than "null", so never-uploaded rows come from
        // getDiagnosisMOBDUploadList instead.
        String selectQuery = "select * from DIAGNOSIS_MOBD where diagnosisUpdateTime > diagnosisUploadTime";

        Cursor cursor = CarDbHelper.readableDataBase.rawQuery(selectQuery,null);
        readDiagnosisList(cursor , upDiagnosisDataArray);
        // readDiagnosisList has already closed this cursor.
        cursor.close();
        return upDiagnosisDataArray;
    }

    /**
     * Writes {@code uploadOffset} to both {@code diagnosisUploadTime} and
     * {@code diagnosisUpdateTime}, and {@code diagnosisGlobalTime}, of the row
     * identified by {@code diagnosisMOBDid}.
     */
    public void refreshDiagnosisMOBDUploadTime(String diagnosisMOBDid , String uploadOffset , String diagnosisGlobalTime){
        final SQLiteDatabase db = CarDbHelper.writeableDataBase;
        try{
            db.beginTransaction();
            // Writing the same value to upload and update time makes updateTime > uploadTime
            // false. For example, "1700" > "1700" is false, so the row drops out of
            // getNeedDiagnosisMOBDDataUploadData. It also drops out of getDiagnosisMOBDUploadList
            // unless uploadOffset is null.
            db.execSQL("UPDATE DIAGNOSIS_MOBD SET diagnosisUploadTime = ?, diagnosisUpdateTime = ?, diagnosisGlobalTime = ? WHERE diagnosisMOBDID = ? ;", new Object[]{
                    String.valueOf(uploadOffset),
                    String.valueOf(uploadOffset),
                    String.valueOf(diagnosisGlobalTime),
                    String.valueOf(diagnosisMOBDid)
            });
            db.setTransactionSuccessful();
        }catch (Exception e){
            // Failures here are only printed and not saved with ErrorLogWriter. An id that matches
            // no row changes nothing and raises no error.
            e.printStackTrace();
        }finally {
            if(db != null) db.endTransaction();
        }
    }
    /**
     * Updates a specific {@code DIAGNOSIS_MOBD} row identified by
     * {@code diagnosisMOBDID}: stores {@code diagnosisMOBDKey}, writes {@code offset}
     * to both {@code diagnosisUpdateTime} and {@code diagnosisUploadTime}, and
     * writes {@code diagnosisGlobalTime}.
     *
     * @param diagnosisMOBDID   {@code diagnosisMOBDID} of the row to update.
     * @param diagnosisMOBDKey  Key to store in the {@code diagnosisMOBDKey} column.
     * @param offset            Time written to {@code diagnosisUpdateTime} and {@code diagnosisUploadTime}.
     * @param diagnosisGlobalTime Value written to {@code diagnosisGlobalTime}.
     */
    public void setDiagnosisMOBDKey(String diagnosisMOBDID , String diagnosisMOBDKey , String offset , String diagnosisGlobalTime){
        final SQLiteDatabase db = CarDbHelper.writeableDataBase;
        try{
            db.beginTransaction();
            // Arguments are bound in the SET order: key, update time, global time, upload time,
            // id. Reordering the SQL means reordering the array as well.
            db.execSQL("UPDATE DIAGNOSIS_MOBD SET diagnosisMOBDKey = ? , diagnosisUpdateTime = ? , diagnosisGlobalTime = ? , diagnosisUploadTime = ? WHERE diagnosisMOBDID = ?;", new Object[]{
                    String.valueOf(diagnosisMOBDKey),
                    String.valueOf(offset),
                    String.valueOf(diagnosisGlobalTime),
                    String.valueOf(offset),
                    String.valueOf(diagnosisMOBDID)
            });
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(db != null) db.endTransaction();
        }
    }
    /**
     * Inserts a pre-built {@link DiagnosisMobdRecord} into {@code DIAGNOSIS_MOBD}.
     * Column values are taken from the record's fields; {@code _id} is assigned by SQLite.
     */
    public void DIAGNOSIS_MOBD_insert (DiagnosisMobdRecord diagnosisMobdRecord){
        final SQLiteDatabase db = CarDbHelper.writeableDataBase;
        try{
            db.beginTransaction();
            // Same positional column order as the field-by-field insert. A null record throws
            // inside the try and is logged.
            db.execSQL("INSERT INTO DIAGNOSIS_MOBD VALUES (null, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);", new Object[]{
                    String.valueOf(diagnosisMobdRecord.diagnosisMOBDID),
                    String.valueOf(diagnosisMobdRecord.diagnosisID),
                    String.valueOf(diagnosisMobdRecord.diagnosisMOBDKey),
                    String.valueOf(diagnosisMobdRecord.DTC),
                    String.valueOf(diagnosisMobdRecord.statusOfDTC),

                    String.valueOf(diagnosisMobdRecord.ecuSystem),
                    String.valueOf(diagnosisMobdRecord.diagnosisRegTime),
                    String.valueOf(diagnosisMobdRecord.diagnosisUpdateTime),
                    String.valueOf(diagnosisMobdRecord.diagnosisUploadTime),
                    String.valueOf(diagnosisMobdRecord.diagnosisGlobalTime)
            });
            db.setTransactionSuccessful();
        }catch (Exception e){
            new ErrorLogWriter().saveErrorLog(e);
            e.printStackTrace();
        }finally {
            if(db !=null) db.endTransaction();
        }
    }
    /**
     * Batch-inserts all records in {@code diagnosisMobdRecordArray} into
     * {@code DIAGNOSIS_MOBD} within a single transaction.  Column values are
     * taken from each record's fields.
     */
    public void DIAGNOSIS_MOBD_insert(ArrayList<DiagnosisMobdRecord> diagnosisMobdRecordArray){
        final SQLiteDatabase db = CarDbHelper.writeableDataBase;
        try{
            // All rows share one transaction. One failing row rolls back every row of the batch.
            // An empty list commits nothing, and a null list is logged as an error.
            db.beginTransaction();
            for(DiagnosisMobdRecord diagnosisMobdRecord : diagnosisMobdRecordArray){
                db.execSQL("INSERT INTO DIAGNOSIS_MOBD VALUES (null, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);", new Object[]{
                        String.valueOf(diagnosisMobdRecord.diagnosisMOBDID),
                        String.valueOf(diagnosisMobdRecord.diagnosisID),
                        String.valueOf(diagnosisMobdRecord.diagnosisMOBDKey),
                        String.valueOf(diagnosisMobdRecord.DTC),
                        String.valueOf(diagnosisMobdRecord.statusOfDTC),

                        String.valueOf(diagnosisMobdRecord.ecuSystem),
                        String.valueOf(diagnosisMobdRecord.diagnosisRegTime),
                        String.valueOf(diagnosisMobdRecord.diagnosisUpdateTime),
                        String.valueOf(diagnosisMobdRecord.diagnosisUploadTime),
                        String.valueOf(diagnosisMobdRecord.diagnosisGlobalTime)
                });
            }

            db.setTransactionSuccessful();
        }catch (Exception e){
            new ErrorLogWriter().saveErrorLog(e);
            e.printStackTrace();
        }finally {
            if(db !=null) db.endTransaction();
        }
    }

}
