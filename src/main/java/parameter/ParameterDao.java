/*
 * Reads and writes the Parameter table through the SQLCipher database returned by
 * MobdDatabase.getDatabase. Each public method opens the database, runs its statement, and closes
 * it again, so no connection is shared between calls. All reads go through loadParameters, which
 * maps columns by position. Both inserts bind 23 values after a leading null for the first column.
 * Failures are mostly caught and printed rather than thrown, so callers see an empty or partial
 * list, or a true result, instead of an exception.
 */
package parameter;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import app.ecu.MobdDatabase;
import app.log.ErrorLogWriter;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Parameter database access object class
 */
public final class ParameterDao {

    // Fields
    public Context context;

    // Constructor
    public ParameterDao(Context context) {
        this.context = context;
    }

    // Read parameters from cursor into list
    public final ArrayList<Parameter> loadParameters(Cursor cursor, ArrayList<Parameter> list) {
        try {
            // If a row throws partway through, the rows already added stay in the list and the
            // rest are skipped.
            while (cursor.moveToNext()) {
                list.add(new Parameter(
                        cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5),
                        cursor.getString(6),
                        cursor.getString(7),
                        cursor.getString(8),
                        cursor.getInt(9),
                        cursor.getInt(10),
                        cursor.getInt(11),
                        cursor.getInt(12),
                        cursor.getInt(13),
                        cursor.getInt(14),
                        cursor.getInt(15),
                        cursor.getInt(16),
                        cursor.getString(17),
                        cursor.getInt(18),
                        cursor.getFloat(19),
                        cursor.getFloat(20),
                        cursor.getString(21),
                        cursor.getInt(22),
                        0,
                        cursor.getString(23)
                ));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Placed after the try so the cursor is closed even when a row fails to map.
        cursor.close();
        return list;
    }

    // Select all parameter data
    public ArrayList<Parameter> getParameter() {
        ArrayList<Parameter> parameter = new ArrayList<>();
        SQLiteDatabase db = MobdDatabase.getDatabase(context);
        // No filter or ORDER BY, so every row comes back in whatever order the database yields.
        Cursor cursor = db.rawQuery("SELECT * FROM Parameter", null);
        parameter = loadParameters(cursor, parameter);
        db.close();
        return parameter;
    }

    // Select all parameter data
    public ArrayList<Parameter> getParameterAllOrderByCmd() {
        ArrayList<Parameter> parameter = new ArrayList<>();
        SQLiteDatabase db = MobdDatabase.getDatabase(context);
        // Rows are sorted by the request_cmd text, so the result is in command order.
        Cursor cursor = db.rawQuery("SELECT * FROM Parameter ORDER BY request_cmd", null);
        parameter = loadParameters(cursor, parameter);
        db.close();
        return parameter;
    }

    // Select parameter for received ECU system code
    public ArrayList<Parameter> getParameter_where_ecuSystemCode(String code) {
        ArrayList<Parameter> parameter = new ArrayList<>();
        SQLiteDatabase db = MobdDatabase.getDatabase(context);
        Cursor cursor = db.rawQuery("SELECT * FROM Parameter WHERE ecu_system_code = ?",
                new String[]{String.valueOf(code)});
        parameter = loadParameters(cursor, parameter);
        db.close();
        return parameter;
    }

    // Verify parameter is exists
    public boolean isParameterExists(String code) {
        try {
            ArrayList<Parameter> parameter = new ArrayList<>();
            SQLiteDatabase db = MobdDatabase.getDatabase(context);
            // EXISTS yields a single row whose first column is 1 when any row has that code and 0
            // otherwise.
            Cursor cursor = db.rawQuery("SELECT EXISTS (SELECT * FROM Parameter WHERE ecu_system_code = ?)",
                    new String[]{String.valueOf(code)});
            if (cursor != null) {
                cursor.moveToFirst();
                int result = cursor.getInt(0);
                // Only a result of 0 returns false. Example: an unknown code gives 0 and returns
                // false. A matching code, or any exception caught below, ends in the true at the
                // bottom.
                if (result == 0) {
                    cursor.close();
                    db.close();
                    return false;
                }
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    // Insert new parameter
    public void parameter_insert(Parameter parameter) {
        try {
            SQLiteDatabase db = MobdDatabase.getDatabase(context);
            // The leading null fills the first column, the one read back as _id. The 23
            // placeholders take the fields in loadParameters order, and value is not stored.
            db.execSQL("INSERT INTO Parameter VALUES (null"
                    + ", ?, ?, ?, ?, ?, ?, ?, ?"
                    + ", ?, ?, ?, ?, ?, ?, ?, ?"
                    + ", ?, ?, ?, ?, ?, ?, ?"
                    + ");", new Object[]{
                    parameter.ecu_system_code,
                    parameter.name_ko,
                    parameter.name_en,
                    parameter.request_header,
                    parameter.response_header,
                    parameter.request_cmd,
                    parameter.comm_func_type,
                    parameter.negative_func_type,
                    parameter.request_delay_time,
                    parameter.response_waiting_time,
                    parameter.waiting_time_after_response,
                    parameter.data_pos,
                    parameter.calc_type,
                    parameter.data_size_type,
                    parameter.data_size,
                    parameter.bit_type,
                    parameter.conv_rule,
                    parameter.conv_opt,
                    parameter.min,
                    parameter.max,
                    parameter.unit,
                    parameter.point,
                    parameter.create_time
            });
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Insert list of parameters in one transaction
    public void parameter_insert(ArrayList<Parameter> lists) {
        // Runs every insert inside one transaction, so the batch is written in a single commit.
        try {
            SQLiteDatabase db = MobdDatabase.getDatabase(context);
            try {
                db.beginTransaction();
                for (Parameter list : lists) {
                    db.execSQL("INSERT INTO Parameter VALUES (null"
                            + ", ?, ?, ?, ?, ?, ?, ?, ?"
                            + ", ?, ?, ?, ?, ?, ?, ?, ?"
                            + ", ?, ?, ?, ?, ?, ?, ?"
                            + ");", new Object[]{
                            list.ecu_system_code,
                            list.name_ko,
                            list.name_en,
                            list.request_header,
                            list.response_header,
                            list.request_cmd,
                            list.comm_func_type,
                            list.negative_func_type,
                            list.request_delay_time,
                            list.response_waiting_time,
                            list.waiting_time_after_response,
                            list.data_pos,
                            list.calc_type,
                            list.data_size_type,
                            list.data_size,
                            list.bit_type,
                            list.conv_rule,
                            list.conv_opt,
                            list.min,
                            list.max,
                            list.unit,
                            list.point,
                            list.create_time
                    });
                }
                // Marked successful only after the loop finishes. An exception on any row skips
                // this line, so endTransaction rolls back the whole batch, including rows inserted
                // before the failure.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                // The failure is saved through ErrorLogWriter and not rethrown, so the caller
                // cannot tell that nothing was stored.
                new ErrorLogWriter().saveErrorLog(e);
                e.printStackTrace();
            } finally {
                if (db != null) {
                    // In the finally block, endTransaction commits when the transaction was marked
                    // successful and rolls it back otherwise.
                    db.endTransaction();
                }
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
