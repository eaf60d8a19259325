/*
 * Moves PelviZo rows between the app's database, obtained through MobdDatabase.getDatabase, and
 * Java lists. Inserts write every field except _id, passing null for the first column, either one
 * row per call or a whole list in one transaction. Reads run a SELECT *, and readCommSpecs turns
 * the cursor into objects by column index and closes it. Insert failures are printed and
 * swallowed, while failures in opening the database or running a query pass to the caller.
 */
package app.pelvizo;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

import app.ecu.MobdDatabase;
import app.log.ErrorLogWriter;

/**
 * Reads and writes PelviZo rows. Each call opens the database itself.
 */
public final class PelviZoDao {

    /**
     * Passed to MobdDatabase.getDatabase on every call; the DAO keeps no open database between
     * calls.
     */
    public Context context;

    public PelviZoDao(Context context) {
        this.context = context;
    }

    /**
     * Binds sixteen values after the null first column, in PelviZo field order. The ints are bound
     * as numbers and the strings as text.
     */
    public void comm_spec_insert(PelviZo spec) {
        try {
            SQLiteDatabase db = MobdDatabase.getDatabase(context);
            // String values keep the literal text "null" for null fields
            db.execSQL("INSERT INTO PelviZo VALUES " +
                    "(null, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
                    new Object[]{
                            spec.request_id,
                            String.valueOf(spec.ecu_system_code),
                            spec.message_type,
                            String.valueOf(spec.request_header),
                            String.valueOf(spec.response_header),
                            String.valueOf(spec.request_cmd),
                            String.valueOf(spec.comm_func_type),
                            String.valueOf(spec.negative_func_type),
                            spec.request_delay_time,
                            spec.response_waiting_time,
                            spec.waiting_time_after_response,
                            spec.data_pos,
                            spec.data_size,
                            spec.data_skip_size,
                            spec.next_request_id,
                            String.valueOf(spec.create_time)
                    }
            );
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All rows go into one transaction, so they commit together or not at all. If the third of
     * five inserts throws, the inner catch logs it, setTransactionSuccessful is skipped, and
     * endTransaction rolls back the first two. An empty list commits a transaction that holds no
     * rows.
     */
    public void comm_spec_insert(ArrayList<PelviZo> pelviZoList) {
        try {
            SQLiteDatabase db = MobdDatabase.getDatabase(context);
            try {
                db.beginTransaction();
                for (PelviZo spec : pelviZoList) {
                    db.execSQL("INSERT INTO PelviZo VALUES " +
                            "(null, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
                            new Object[]{
                                    spec.request_id,
                                    String.valueOf(spec.ecu_system_code),
                                    spec.message_type,
                                    String.valueOf(spec.request_header),
                                    String.valueOf(spec.response_header),
                                    String.valueOf(spec.request_cmd),
                                    String.valueOf(spec.comm_func_type),
                                    String.valueOf(spec.negative_func_type),
                                    spec.request_delay_time,
                                    spec.response_waiting_time,
                                    spec.waiting_time_after_response,
                                    spec.data_pos,
                                    spec.data_size,
                                    spec.data_skip_size,
                                    spec.next_request_id,
                                    String.valueOf(spec.create_time)
                            }
                    );
                }
                // Marks the transaction for commit, and runs only after every row in the loop has
                // been inserted.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                ErrorLogWriter errorLog = new ErrorLogWriter();
                errorLog.saveErrorLog(e);
                e.printStackTrace();
            } finally {
                // endTransaction runs on success and on failure, and commits only when
                // setTransactionSuccessful was reached.
                if (db != null)
                    db.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Column indexes 0 to 16 follow the PelviZo constructor order, which relies on SELECT *
     * returning columns in table order. The cursor is closed even if reading stops with an
     * exception, and any rows read before the failure stay in the returned list.
     */
    public final ArrayList<PelviZo> readCommSpecs(Cursor cursor, ArrayList<PelviZo> pelviZoList) {
        try {
            while (cursor.moveToNext()) {
                pelviZoList.add(new PelviZo(cursor.getInt(0), cursor.getInt(1),
                        cursor.getString(2), cursor.getInt(3),
                        cursor.getString(4), cursor.getString(5),
                        cursor.getString(6), cursor.getString(7),
                        cursor.getString(8), cursor.getInt(9),
                        cursor.getInt(10), cursor.getInt(11),
                        cursor.getInt(12), cursor.getInt(13),
                        cursor.getInt(14), cursor.getInt(15),
                        cursor.getString(16)
                ));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        return pelviZoList;
    }

    /**
     * There is no ORDER BY, so rows come back in whatever order the database returns them; an
     * empty table gives an empty list.
     */
    public ArrayList<PelviZo> getPelviZo() {
        ArrayList<PelviZo> pelviZoList = new ArrayList<PelviZo>();
        SQLiteDatabase db = MobdDatabase.getDatabase(context);
        Cursor cursor = db.rawQuery("SELECT * FROM PelviZo", null);
        pelviZoList = readCommSpecs(cursor, pelviZoList);
        db.close();
        return pelviZoList;
    }

    public ArrayList<PelviZo> getPelviZo_where_ecuSystemCode(String ecu_system_code) {
        ArrayList<PelviZo> pelviZoList = new ArrayList<PelviZo>();
        SQLiteDatabase db = MobdDatabase.getDatabase(context);
        // String.valueOf turns a null code into the text "null", the same text the inserts store
        // for a null ecu_system_code, so those rows are still found.
        Cursor cursor = db.rawQuery("SELECT * FROM PelviZo WHERE ecu_system_code = ? ORDER BY request_id ASC",
                new String[]{String.valueOf(ecu_system_code)});
        pelviZoList = readCommSpecs(cursor, pelviZoList);
        db.close();
        return pelviZoList;
    }
}
