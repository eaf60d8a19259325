/*
 * Keeps a single SQLite helper for the WMI table, which maps a code to a value and to a maker's
 * code, name and country, with each row stamped with an update time. getInstance creates the
 * helper once from the application context and opens the shared static write and read handles.
 * Every query and update method uses those handles, so getInstance must run before any of them.
 * Reads build WmiRecord objects by column position; writes use positional INSERT and keyed UPDATE
 * statements, and the list form of wmiInsert upserts a batch inside one transaction.
 */
package app.db2;

import app.log.ErrorLogWriter;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public final class WmiDatabase extends SQLiteOpenHelper {
    /**
     * Shared singleton; null until getInstance runs and null again after closeDBHelper.
     */
    public static WmiDatabase sInstance;
    /**
     * Handles opened once by getInstance; the instance methods read and write through these rather
     * than opening their own, so they are usable only between getInstance and closeDBHelper.
     */
    public static SQLiteDatabase readableDataBase;
    public static SQLiteDatabase writeableDataBase;

    // The schema version is fixed at 23; the version argument is ignored.
    public WmiDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, 23);
    }

    /**
     * Closes the write handle, the read handle and then the helper, nulling each so the next
     * getInstance rebuilds them. Any exception, such as a handle already being null, is printed
     * and the remaining steps are skipped.
     */
    public static void closeDBHelper() {
        try {
            if (sInstance != null) {
                writeableDataBase.close();
                writeableDataBase = null;
                readableDataBase.close();
                readableDataBase = null;
                sInstance.close();
                sInstance = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so concurrent first calls create only one helper. The version argument is
     * ignored, and later calls return the existing instance whatever name or factory they pass;
     * the helper is built on the application context rather than the caller's context.
     */
    public static synchronized WmiDatabase getInstance(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        if (sInstance == null) {
            sInstance = new WmiDatabase(context.getApplicationContext(), name, factory, 23);
            writeableDataBase = sInstance.getWritableDatabase();
            readableDataBase = sInstance.getReadableDatabase();
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order matters: the positional INSERT statements and the cursor reads by index 0
        // to 6 depend on _id followed by these six text columns in this order.
        db.execSQL("CREATE TABLE IF NOT EXISTS WMI (_id INTEGER PRIMARY KEY AUTOINCREMENT, wmiCode TEXT, wmiValue TEXT, makerCode TEXT, makerName TEXT, makerCountryName TEXT, wmiUpdateTime TEXT);");
    }

    /**
     * Empty, so a database created under an older schema version keeps its existing table
     * unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
    }

    /**
     * Reads every row in query order and returns an empty list, never null, when the table has no
     * rows.
     */
    public ArrayList<WmiRecord> getWmiAllData() {
        ArrayList<WmiRecord> wmiArr = new ArrayList<>();
        Cursor cursor = readableDataBase.rawQuery("SELECT * FROM WMI", null);
        while (cursor.moveToNext()) {
            wmiArr.add(new WmiRecord(
                cursor.getInt(0), 
                cursor.getString(1), 
                cursor.getString(2), 
                cursor.getString(3), 
                cursor.getString(4), 
                cursor.getString(5), 
                cursor.getString(6)
            ));
        }
        cursor.close();
        return wmiArr;
    }

    public void wmiInsert(String wmiCode, String wmiValue, String makerCode, String makerName, String makerCountryName, String wmiUpdateTime) {
        writeableDataBase.execSQL("INSERT INTO WMI VALUES (null, ?, ?, ?, ?, ?, ?);",
            new Object[]{wmiCode, wmiValue, makerCode, makerName, makerCountryName, wmiUpdateTime});
    }

    /**
     * Returns the makerCode of the first row whose wmiCode matches, or null when no row matches;
     * any further matches are ignored.
     */
    public String getWmiToMakerCode(String wmiCode) {
        ArrayList wmiArr = new ArrayList();
        Cursor cursor = readableDataBase.rawQuery("SELECT * FROM WMI WHERE wmiCode = ?", new String[]{String.valueOf(wmiCode)});
        while (cursor.moveToNext()) {
            wmiArr.add(new WmiRecord(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6)));
        }
        cursor.close();
        return wmiArr.isEmpty() ? null : ((WmiRecord) wmiArr.get(0)) != null ? ((WmiRecord) wmiArr.get(0)).makerCode : null;
    }

    /**
     * Rewrites every row with the given wmiCode. No row is added when none matches, so
     * insert-or-update needs the list form of wmiInsert.
     */
    public void wmiUpdate(String wmiCode, String wmiValue, String makerCode, String makerName, String makerCountryName, String updateTime) {
        writeableDataBase.execSQL("UPDATE WMI SET wmiValue = ? , makerCode = ? , makerName = ? , makerCountryName = ? , wmiUpdateTime = ? WHERE wmiCode = ?",
            new Object[]{wmiValue, makerCode, makerName, makerCountryName, updateTime, wmiCode});
    }

    /**
     * Returns wmiUpdateTime, column 6, of the first row the query yields, or null when the table
     * is empty or the query throws.
     */
    public String getWmiUpdateTime() {
        String updateTime = null;
        try {
            Cursor cursor = readableDataBase.rawQuery("SELECT * FROM WMI ", null);
            if (cursor.moveToNext()) {
                updateTime = cursor.getString(6);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return updateTime;
    }

    /**
     * Upserts a batch in one transaction: each record's wmiCode is looked up, matching rows are
     * updated and otherwise a new row is inserted, all stamped with updateTime. For example, with
     * AAA stored and a batch of AAA and BBB, AAA is updated and BBB is inserted.
     */
    public void wmiInsert(ArrayList<WmiRecord> wmiArr, String updateTime) {
        SQLiteDatabase database = writeableDataBase;
        try {
            try {
                database.beginTransaction();
                for (int i = 0; i < wmiArr.size(); i++) {
                    WmiRecord wmi = wmiArr.get(i);
                    ArrayList<WmiRecord> existingWmiArr = new ArrayList<>();
                    Cursor cursor = database.rawQuery("SELECT * FROM WMI WHERE wmiCode = ?", new String[]{String.valueOf(wmi.wmiCode)});
                    while (cursor.moveToNext()) {
                        existingWmiArr.add(new WmiRecord(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6)));
                    }
                    cursor.close();

                    // The UPDATE filters on wmiCode, so when several stored rows share one code,
                    // each pass of this loop rewrites all of them.
                    if (!existingWmiArr.isEmpty()) {
                        for (int j = 0; j < existingWmiArr.size(); j++) {
                            WmiRecord existingWmi = existingWmiArr.get(j);
                            database.execSQL("UPDATE WMI SET wmiValue = ? , makerCode = ? , makerName = ? , makerCountryName = ? , wmiUpdateTime = ? WHERE wmiCode = ?",
                                new Object[]{wmi.wmiValue, wmi.makerCode, wmi.makerName, wmi.makerCountryName, updateTime, existingWmi.wmiCode});
                        }
                    } else {
                        database.execSQL("INSERT INTO WMI VALUES (null, ?, ?, ?, ?, ?, ?);",
                            new Object[]{wmi.wmiCode, wmi.wmiValue, wmi.makerCode, wmi.makerName, wmi.makerCountryName, updateTime});
                    }
                }
                // Reached only when every statement succeeded. A SQLException skips it, so
                // endTransaction below rolls back the whole batch after the error is logged.
                database.setTransactionSuccessful();
            } catch (SQLException e) {
                e.printStackTrace();
                new ErrorLogWriter().saveErrorLog(e);
            }
        } catch (Throwable th) {
            if (database != null) {
                database.endTransaction();
            }
            throw th;
        }
        if (database == null) {
            return;
        }
        database.endTransaction();
    }
}
