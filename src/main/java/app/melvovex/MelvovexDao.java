/*
 * getInstance opens CarDbHelper's static database handles when any of them is missing and returns
 * a new DAO that keeps no state of its own. Writes use writeableDataBase. Reads go through
 * queryMelvovexList on readableDataBase, which turns each row into a Melvovex. Upload state lives
 * in the rows: a new entry carries the key text 'null' until setMelvovexKey stores the server's
 * key. An edit raises melvovexUpdateTime above melvovexUploadTime until setMelvovexKey or
 * refreshMelvovexUploadTime makes the two equal again. Failures are printed and swallowed, so
 * writes report nothing and reads return an empty or partial list.
 */
package app.melvovex;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.infocar.CarDbHelper;
import app.log.ErrorLogWriter;

/**
 * Reads and writes the MELVOVEX table (car-book expenses) through the shared CarDbHelper handles,
 * in the pattern of ge.JalteTraDao. Text values pass through String.valueOf, so melvovexKey 'null'
 * marks an entry not uploaded yet.
 */
public final class MelvovexDao {

    /**
     * Synchronized so that two callers cannot both create the helper; it is recreated when the
     * instance or either handle is null.
     */
    public static synchronized MelvovexDao getInstance(Context c, String databaseName,
            SQLiteDatabase.CursorFactory factory, int version) {
        if (CarDbHelper.sInstance == null
                || CarDbHelper.writeableDataBase == null
                || CarDbHelper.readableDataBase == null) {
            CarDbHelper.sInstance = CarDbHelper.getInstance(
                    c.getApplicationContext(), databaseName, factory, version);
        }
        return new MelvovexDao();
    }

    /********************************************
     *	Car book entry insert
     ********************************************/
    public void MELVOVEX_insert(Melvovex m) {
        SQLiteDatabase db = CarDbHelper.writeableDataBase;
        try {
            db.beginTransaction();
            // The leading null lets SQLite assign _id. The twelve placeholders must follow the
            // table's column order, from userSN to melvovexGlobalTime.
            db.execSQL("INSERT INTO MELVOVEX VALUES (null, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
                    new Object[]{m.userSN, String.valueOf(m.melvovexKey), m.melvovexIsHidden ? 1 : 0,
                            String.valueOf(m.melvovexCategoryCode), String.valueOf(m.melvovexExpenseText), m.melvovexRealExpendCost,
                            String.valueOf(m.melvovexExpendTime), String.valueOf(m.melvovexInputTime), String.valueOf(m.melvovexUpdateTime),
                            String.valueOf(m.melvovexUploadTime), String.valueOf(m.melvovexID), String.valueOf(m.melvovexGlobalTime)});
            // Only this call commits; if execSQL throws, endTransaction in finally rolls the
            // insert back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Unlike the other writes, insert failures are also saved through ErrorLogWriter.
            new ErrorLogWriter().saveErrorLog(e);
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /**
     * Changes the entered values of the row with this _id and stamps it as edited.
     */
    public void MELVOVEX_update(Melvovex m, String updateTime, String globalTime) {
        SQLiteDatabase db = CarDbHelper.writeableDataBase;
        try {
            db.beginTransaction();
            // Only the editable columns and the two stamps change; key, upload time and hidden
            // flag stay as they are. A keyed entry whose new updateTime is later than its upload
            // time therefore reappears in getNeedMelvovexDataUploadData.
            db.execSQL("UPDATE MELVOVEX SET melvovexCategoryCode = ? , melvovexExpenseText = ? , melvovexRealExpendCost = ? , "
                    + "melvovexExpendTime = ? , melvovexUpdateTime = ? , melvovexGlobalTime = ? WHERE _id = ?",
                    new Object[]{String.valueOf(m.melvovexCategoryCode), String.valueOf(m.melvovexExpenseText), m.melvovexRealExpendCost,
                            String.valueOf(m.melvovexExpendTime), String.valueOf(updateTime), String.valueOf(globalTime), m._id});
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
     * Hides the row with this _id (hidden rows are kept for the server) and stamps it as edited.
     */
    public void melvovexHidden(int id, String updateTime, String globalTime) {
        try {
            // The row keeps its key, and neither upload query filters on melvovexIsHidden, so the
            // hidden state is picked up like any other edit.
            CarDbHelper.writeableDataBase.execSQL("UPDATE MELVOVEX SET melvovexIsHidden = 1 , melvovexUpdateTime = ? , melvovexGlobalTime = ? WHERE _id = ?",
                    new Object[]{String.valueOf(updateTime), String.valueOf(globalTime), id});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides every row of the user.
     */
    public void melvovexReset(int userSN, String updateTime, String globalTime) {
        try {
            // Matches on userSN, so every row of the user, already hidden ones included, gets the
            // new stamps.
            CarDbHelper.writeableDataBase.execSQL("UPDATE MELVOVEX SET melvovexIsHidden = 1 , melvovexUpdateTime = ? , melvovexGlobalTime = ? WHERE userSN = ?",
                    new Object[]{String.valueOf(updateTime), String.valueOf(globalTime), userSN});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads SELECT * rows in Melvovex order into the list and closes the cursor.
     */
    public final ArrayList<Melvovex> readMelvovexList(Cursor cursor, ArrayList<Melvovex> array) {
        try {
            // Columns are read by position, so the table's SELECT * order must match the Melvovex
            // constructor; adding or reordering a column shifts every value after it.
            while (cursor.moveToNext()) {
                array.add(new Melvovex(
                        cursor.getInt(0),
                        cursor.getInt(1),
                        cursor.getString(2),
                        cursor.getInt(3) > 0,
                        cursor.getString(4),
                        cursor.getString(5),
                        cursor.getFloat(6),
                        cursor.getString(7),
                        cursor.getString(8),
                        cursor.getString(9),
                        cursor.getString(10),
                        cursor.getString(11),
                        cursor.getString(12)
                ));
            }
            // The cursor is closed here, so callers hand it over and must not reuse it.
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the same list it was given, with the rows appended after any entries it already
        // held.
        return array;
    }

    public final ArrayList<Melvovex> queryMelvovexList(String sql, String[] args) {
        ArrayList<Melvovex> melvovexList = new ArrayList<>();
        try {
            Cursor cursor = CarDbHelper.readableDataBase.rawQuery(sql, args);
            // A failing query or read is caught, and the list comes back empty or partly filled.
            readMelvovexList(cursor, melvovexList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return melvovexList;
    }

    /**
     * The user's visible entries, newest expense first.
     */
    public ArrayList<Melvovex> getMelvovexList(int userSN) {
        // Sorts on text, so "newest first" holds only while all expend times share one fixed-width
        // format.
        return queryMelvovexList("SELECT * FROM MELVOVEX WHERE userSN = ? AND melvovexIsHidden = 0 ORDER BY melvovexExpendTime DESC",
                new String[]{String.valueOf(userSN)});
    }

    /**
     * The user's visible entries whose expense day (yyyyMMdd) lies between fromDay and toDay,
     * both included.
     */
    public ArrayList<Melvovex> getMelvovexList(int userSN, String fromDay, String toDay) {
        // Only the day part is compared and BETWEEN is inclusive, so any time on toDay still
        // counts. Both bounds compare as text and must also be eight digits.
        return queryMelvovexList("SELECT * FROM MELVOVEX WHERE userSN = ? AND melvovexIsHidden = 0 "
                        + "AND substr(melvovexExpendTime, 1, 8) BETWEEN ? AND ? ORDER BY melvovexExpendTime DESC",
                new String[]{String.valueOf(userSN), String.valueOf(fromDay), String.valueOf(toDay)});
    }

    /**
     * The row with this _id, or null.
     */
    public Melvovex getMelvovexItem(int id) {
        ArrayList<Melvovex> melvovexList = queryMelvovexList("SELECT * FROM MELVOVEX WHERE _id = ?", new String[]{String.valueOf(id)});
        // An empty list, whether from no match or from a failed query, gives null; otherwise the
        // first of at most one row is returned.
        return melvovexList.isEmpty() ? null : melvovexList.get(0);
    }

    /**
     * Car book entries whose melvovexKey is 'null' (not uploaded)
     */
    public ArrayList<Melvovex> getMelvovexUploadList(int userSN) {
        // Compares with the text 'null', which String.valueOf writes for a missing key; an IS NULL
        // test would not match these rows.
        return queryMelvovexList("SELECT * FROM MELVOVEX WHERE userSN = ? AND melvovexKey = 'null'",
                new String[]{String.valueOf(userSN)});
    }

    /**
     * Car book entries changed after their upload (times compare as text, as in JalteTraDao)
     */
    public ArrayList<Melvovex> getNeedMelvovexDataUploadData(int userSN) {
        // Rows without a key are left out here, so an entry is in at most one of the two upload
        // lists.
        return queryMelvovexList("SELECT * FROM MELVOVEX WHERE userSN = ? AND melvovexKey != 'null' AND melvovexUpdateTime > melvovexUploadTime",
                new String[]{String.valueOf(userSN)});
    }

    /**
     * Stores the key the server gave the entry with this melvovexID. Update and upload time get the
     * same value, so the entry leaves both upload lists until it is edited again.
     */
    public void setMelvovexKey(String melvovexID, String melvovexKey, String currentUploadTime, String currentGlobalTime) {
        SQLiteDatabase db = CarDbHelper.writeableDataBase;
        try {
            db.beginTransaction();
            // Matches on melvovexID, the id sent to the server, so every row with that id gets the
            // key.
            db.execSQL("UPDATE MELVOVEX SET melvovexKey = ? , melvovexUpdateTime = ? , melvovexUploadTime = ? , melvovexGlobalTime = ? WHERE melvovexID = ?",
                    new Object[]{String.valueOf(melvovexKey), String.valueOf(currentUploadTime), String.valueOf(currentUploadTime),
                            String.valueOf(currentGlobalTime), String.valueOf(melvovexID)});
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
     * Marks a keyed entry as uploaded again. Upload and update time both take updateTime, which
     * drops it from getNeedMelvovexDataUploadData until its next edit.
     */
    public void refreshMelvovexUploadTime(String melvovexKey, String updateTime, String globalTime) {
        SQLiteDatabase db = CarDbHelper.writeableDataBase;
        try {
            db.beginTransaction();
            db.execSQL("UPDATE MELVOVEX SET melvovexUploadTime = ? , melvovexUpdateTime = ? , melvovexGlobalTime = ? WHERE melvovexKey = ?",
                    new Object[]{String.valueOf(updateTime), String.valueOf(updateTime), String.valueOf(globalTime), String.valueOf(melvovexKey)});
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
     * One-time move (BackgroundTask runs it once, flag "MELVOVEX_UPDATE"): costs kept as text are
     * rewritten as numbers, so that sums and sorting on melvovexRealExpendCost work.
     */
    public void moveMelvovexCost() {
        // typeof limits the rewrite to text values, so running it again changes nothing. SQLite's
        // CAST to REAL keeps a leading number and turns other text into 0. There is no try here,
        // so exceptions reach the caller.
        CarDbHelper.writeableDataBase.execSQL("UPDATE MELVOVEX SET melvovexRealExpendCost = CAST(melvovexRealExpendCost AS REAL) "
                + "WHERE typeof(melvovexRealExpendCost) = 'text';");
    }
}
