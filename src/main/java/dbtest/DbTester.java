/*
 * In debug builds only, opens the shared CarDbHelper for the main database and runs SQLite's
 * integrity check, logging the first result row; other builds return at once.
 */
package dbtest;

import android.content.Context;
import android.database.Cursor;

import app.infocar.CarDbHelper;
import app.log.DebugLog;
import nortatia.obdproject.Tools.BaseApplication;

/**
 * Logs the integrity check of the main DB in debug builds.
 */
public final class DbTester {
    public void dbTest(Context context) {
        if (!BaseApplication.DEBUG) return;
        try {
            CarDbHelper.getInstance(context, "InfoCar.db", null, 23);
            // integrity_check gives the single row "ok" when nothing is wrong and one row per
            // problem otherwise; only the first row is logged.
            Cursor cursor = CarDbHelper.readableDataBase.rawQuery("PRAGMA integrity_check", null);
            if (cursor.moveToFirst()) {
                DebugLog.e("InfoCar.db integrity: " + cursor.getString(0));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
