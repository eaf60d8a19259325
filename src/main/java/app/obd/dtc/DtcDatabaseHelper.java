/*
 * Wraps the DTC table and answers trouble-code lookups. getInstance creates a single helper and
 * caches a writable and a readable handle in static fields. Every query uses the readable handle,
 * so getInstance must run before any query, and closeDBHelper drops all three so the next
 * getInstance reopens. getDtcItems tries a chain of progressively looser queries, each narrowed by
 * the current car maker code, until one returns rows.
 */
package app.obd.dtc;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import app.core2.CarInfoManager;

public final class DtcDatabaseHelper extends SQLiteOpenHelper {
    public static DtcDatabaseHelper sInstance;
    public static SQLiteDatabase writeableDataBase;
    public static SQLiteDatabase readableDataBase;

    /**
     * Does nothing when no instance exists. After it runs, getInstance builds a fresh helper and
     * fresh handles.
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
     * Only the first call's name and factory are used; later calls return the existing instance
     * whatever they pass. The version argument is ignored and 23 is always given to
     * SQLiteOpenHelper. The application context is held rather than the caller's.
     */
    public static synchronized DtcDatabaseHelper getInstance(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        if (sInstance == null) {
            sInstance = new DtcDatabaseHelper(context.getApplicationContext(), name, factory, 23);
            writeableDataBase = sInstance.getWritableDatabase();
            readableDataBase = sInstance.getReadableDatabase();
        }
        return sInstance;
    }

    public DtcDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, final int version) {
        super(context, name, factory, 23);
    }

    @Override
    public void onCreate(SQLiteDatabase db) { }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }

    /**
     * The argument is appended verbatim as the WHERE clause. Columns are read by position 0 to 4
     * in DtcItem constructor order. On error, the rows collected before the failure are still
     * returned.
     */
    public ArrayList<DtcItem> getDtc(String sql) {
        ArrayList<DtcItem> list = new ArrayList<>();
        try {
            Cursor cursor = readableDataBase.rawQuery("SELECT * FROM DTC WHERE " + sql, null);

            while (cursor.moveToNext())
                list.add(new DtcItem(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4)));
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Same row mapping as getDtc, but each ? in the where text is bound from args in order.
     */
    private ArrayList<DtcItem> queryDtc(String where, String... args) {
        ArrayList<DtcItem> list = new ArrayList<>();
        try {
            Cursor cursor = readableDataBase.rawQuery("SELECT * FROM DTC WHERE " + where, args);

            while (cursor.moveToNext())
                list.add(new DtcItem(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4)));
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Takes column 5 of the first row only. Returns null for an empty table or on error.
     */
    public String getDtcUpdateTime() {
        try {
            Cursor cursor = readableDataBase.rawQuery("SELECT * FROM DTC ", null);
            String time = null;
            if (cursor.moveToNext())
                time = cursor.getString(5);
            cursor.close();

            return time;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each step runs only while the list is still empty. For a 5-character code C, the order is: C
     * for this maker, then C+"00" for this maker, then C as Generic, then C for any maker. For a
     * longer code, the order is: the full code for this maker, its first five characters plus
     * "00", the first five characters alone, the first five as Generic, then the full code for any
     * maker. A code shorter than 5 characters throws at substring, which is caught and yields an
     * empty list.
     */
    public ArrayList<DtcItem> getDtcItems(String dtcCode) {
        String carMaker = CarInfoManager.getCarMakerCode();
        ArrayList<DtcItem> list = new ArrayList<>();
        try {
            // The wildcards on both sides match any makerCode that contains the car maker code as
            // a substring.
            String makerPattern = "%" + carMaker + "%";
            if (dtcCode.length() == 5) {
                list = queryDtc("dtcCode = ? AND makerCode LIKE ?", dtcCode, makerPattern);
                if (list.isEmpty()) {
                    list = queryDtc("dtcCode = ? AND makerCode LIKE ?", dtcCode + "00", makerPattern);
                }
                if (list.isEmpty()) {
                    list = queryDtc("dtcCode = ? AND makerCode = 'Generic'", dtcCode);
                }
            } else {
                list = queryDtc("dtcCode = ? AND makerCode LIKE ?", dtcCode, makerPattern);
                if (list.isEmpty()) {
                    list = queryDtc("dtcCode = ? AND makerCode LIKE ?", dtcCode.substring(0, 5) + "00", makerPattern);
                }
                if (list.isEmpty()) {
                    list = queryDtc("dtcCode = ? AND makerCode LIKE ?", dtcCode.substring(0, 5), makerPattern);
                }
                if (list.isEmpty()) {
                    list = queryDtc("dtcCode = ? AND makerCode = 'Generic'", dtcCode.substring(0, 5));
                }
            }

            if (list.isEmpty()) {
                list = queryDtc("dtcCode = ?", dtcCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
