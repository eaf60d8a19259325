/*
 * Reads and writes consumable rows in the EXPENDABLE table through CarDbHelper's static writable
 * and readable databases. getInstance sets those handles up when any of them is missing. Each
 * write runs inside a transaction that commits only if no exception is thrown. Failures are
 * printed and swallowed, so callers get no error signal. Updates find rows by userSN together with
 * expendableTitle, and getExpendableList turns the matching rows back into Expendable objects.
 */
package expendable;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import app.core2.CarInfoManager;
import app.infocar.CarDbHelper;

public final class ExpendableDao {
    // 기본값: {expendableTitle, expendableCycleDist, expendableCycleTerm}
    public final String[][] expendableColumns = {
            {"CD040010", "10000", "12"},
            {"CD040011", "50000", "0"},
            {"CD040012", "40000", "24"},
            {"CD040013", "40000", "24"},
            {"CD040014", "10000", "6"},
            {"CD040016", "40000", "24"},
            {"CD040017", "30000", "0"},
            {"CD040018", "60000", "36"},
            {"CD040019", "60000", "24"},
            {"CD040020", "60000", "24"},
            {"CD040021", "40000", "36"},
            {"CD040022", "40000", "24"}};

    /**
     * DB 헬퍼가 열려 있지 않으면 초기화하고, 새 DAO 를 반환한다
     */
    public static synchronized ExpendableDao getInstance(Context context, String sqLiteDBName, SQLiteDatabase.CursorFactory factory, int version) {
        // Being synchronized, two first calls cannot both create the helper. It is rebuilt
        // whenever any of its three static references is null.
        if (CarDbHelper.sInstance == null || CarDbHelper.writeableDataBase == null || CarDbHelper.readableDataBase == null) {
            CarDbHelper.sInstance = CarDbHelper.getInstance(context.getApplicationContext(), sqLiteDBName, factory, version);
        }
        // A new DAO is returned on each call. It holds no state beyond the default table, so
        // separate instances behave the same.
        return new ExpendableDao();
    }

    public void initExpendable_insert(int userSN) {
        SQLiteDatabase db = CarDbHelper.writeableDataBase;
        try {
            // All twelve inserts share one transaction, so they are committed together or not at
            // all.
            db.beginTransaction();
            for (int k = 0; k < expendableColumns.length; k++) {
                DateFormat format1 = new SimpleDateFormat("yyyyMMdd");
                //이동거리 추가
                float consumptionDist = CarInfoManager.getAllDistance();

                // The first column gets null and the last gets 1. For example, with a total
                // distance of 1520.5 and userSN 7, the first default row stores 7, CD040010,
                // "10000", "12", "1520.5", today's date, "1520.5", the same date and 1.
                db.execSQL("INSERT INTO EXPENDABLE VALUES (null" +
                        ", ?" +
                        ", ?" +
                        ", ?" +
                        ", ?" +
                        ", ?" +
                        ", ?" +
                        ", ?" +
                        ", ?" +
                        ", " + 1 + " );",
                        new Object[]{userSN,
                                expendableColumns[k][0],
                                expendableColumns[k][1],
                                expendableColumns[k][2],
                                String.valueOf(consumptionDist),
                                format1.format(new Date()),
                                String.valueOf(consumptionDist),
                                format1.format(new Date())});

            }
            // If this line is not reached, endTransaction rolls back every row inserted in this
            // call.
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // A null db makes beginTransaction throw inside the try, and this check then skips
            // endTransaction.
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /**
     * strings must hold a title, a cycle distance and a cycle term in that order. If it is
     * shorter, the array access throws inside the try and nothing is inserted.
     */
    public void initExpendable_Addinsert(int userSN, String[] strings) {
        DateFormat format = new SimpleDateFormat("yyyyMMdd");
        SQLiteDatabase db = CarDbHelper.writeableDataBase;
        try {
            db.beginTransaction();
            // Both distance columns start at the text '0' and both date columns at today's
            // yyyyMMdd date. String.valueOf turns a null entry into the text "null".
            db.execSQL("INSERT INTO EXPENDABLE VALUES (null" +
                    ", ?" +
                    ", ?" +
                    ", ?" +
                    ", ?" +
                    ", '" + 0 + "'" +
                    ", ?" +
                    ", '" + 0 + "'" +
                    ", ?" +
                    ", " + 1 + " );",
                    new Object[]{userSN,
                            String.valueOf(strings[0]),
                            String.valueOf(strings[1]),
                            String.valueOf(strings[2]),
                            format.format(new Date()),
                            format.format(new Date())});
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /**
     * Rewrites every column of every row matching userSN and expendableTitle. userSN and the title
     * are set to the same values used in the WHERE clause, so those two columns stay as they were.
     */
    public void EXPENDABLE_upDate(int userSN, String expendableTitle, String expendableCycleDist, String expendableCycleTerm,
                                  String expendableAfterDist, String expendableChangeDate, String expendablePreAfterDist,
                                  String expendablePreChangeDate, int expendableIsChange) {

        SQLiteDatabase db = CarDbHelper.writeableDataBase;
        try {
            db.beginTransaction();
            db.execSQL("UPDATE EXPENDABLE SET userSN = ?" +
                    ", expendableTitle = ?" +
                    ", expendableCycleDist = ?" +
                    ", expendableCycleTerm = ?" +
                    ", expendableAfterDist = ?" +
                    ", expendableChangeDate = ?" +
                    ", expendablePreAfterDist = ?" +
                    ", expendablePreChangeDate = ?" +
                    ", expendableIsChange = ?" +
                    " WHERE userSN = ?" +
                    " AND expendableTitle = ?",
                    new Object[]{userSN,
                            String.valueOf(expendableTitle),
                            String.valueOf(expendableCycleDist),
                            String.valueOf(expendableCycleTerm),
                            String.valueOf(expendableAfterDist),
                            String.valueOf(expendableChangeDate),
                            String.valueOf(expendablePreAfterDist),
                            String.valueOf(expendablePreChangeDate),
                            expendableIsChange,
                            String.valueOf(userSN),
                            String.valueOf(expendableTitle)});
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    //차량 소모품 주기 업데이트
    public void EXPENDABLE_upDateCycle(int userSN, String expendableTitle, String expendableCycleDist, String expendableCycleTerm) {
        SQLiteDatabase db = CarDbHelper.writeableDataBase;
        try {
            db.beginTransaction();
            // Changes only the two cycle columns and leaves the change-tracking values as they
            // are. A null argument is stored as the text "null" via String.valueOf.
            db.execSQL("UPDATE EXPENDABLE" +
                    " SET expendableCycleDist = ?" +
                    ", expendableCycleTerm = ?" +
                    " WHERE userSN = ?" +
                    " AND expendableTitle = ?",
                    new Object[]{String.valueOf(expendableCycleDist),
                            String.valueOf(expendableCycleTerm),
                            String.valueOf(userSN),
                            String.valueOf(expendableTitle)});
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    public void EXPENDABLE_upDateData(int userSN, String expendableTitle, String expendableAfterDist, String expendableChangeDate, String expendablePreAfterDist,
                                      String expendablePreChangeDate, int expendableIsChange) {

        SQLiteDatabase db = CarDbHelper.writeableDataBase;
        try {
            db.beginTransaction();
            // Updates the current and previous change distance and date, plus expendableIsChange,
            // for the row matching userSN and title. The cycle columns are not touched.
            db.execSQL("UPDATE EXPENDABLE" +
                    " SET expendableAfterDist = ?" +
                    " , expendableChangeDate = ?" +
                    ", expendablePreAfterDist = ?" +
                    " , expendablePreChangeDate = ?" +
                    ", expendableIsChange = ?" +
                    " WHERE userSN = ?" +
                    " AND expendableTitle = ?",
                    new Object[]{String.valueOf(expendableAfterDist),
                            String.valueOf(expendableChangeDate),
                            String.valueOf(expendablePreAfterDist),
                            String.valueOf(expendablePreChangeDate),
                            expendableIsChange,
                            String.valueOf(userSN),
                            String.valueOf(expendableTitle)});
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    public ArrayList<Expendable> getExpendableList(int userSN) {
        ArrayList<Expendable> expendableArrayLists = new ArrayList<>();
        SQLiteDatabase db = CarDbHelper.writeableDataBase;
        Cursor cur = null;
        // Only the writable handle is checked for null, although the query below runs on the
        // readable one. An exception there is caught and an empty list is returned.
        if (db != null) {
            try {
                // userSN is an int, so concatenating it adds only digits to the SQL.
                cur = CarDbHelper.readableDataBase.rawQuery("SELECT * FROM EXPENDABLE WHERE userSN = " + userSN, null);
                while (cur.moveToNext()) {
                    // CD040015 항목은 목록에서 제외
                    if (!cur.getString(2).equals("CD040015")) {
                        // Columns are read by index 0 to 9, which assumes the table's column order
                        // matches the Expendable constructor.
                        expendableArrayLists.add(new Expendable(cur.getInt(0), cur.getInt(1),
                                cur.getString(2), cur.getString(3), cur.getString(4), cur.getString(5), cur.getString(6), cur.getString(7), cur.getString(8), cur.getInt(9)));
                    }
                }
                cur.close();
            } catch (Exception ex) {
                // On a failure, such as a null title in column 2, the cursor is closed and the
                // rows collected so far are returned, so the list may be partial.
                if (cur != null) {
                    cur.close();
                }
            }
        }
        return expendableArrayLists;
    }

    public String[][] getExpendableColmn() {
        // Returns the same array object, not a copy.
        return expendableColumns;
    }
}
