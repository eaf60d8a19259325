package dbtest;

import android.content.Context;
import android.database.Cursor;

import app.infocar.CarDbHelper;
import app.log.DebugLog;
import nortatia.obdproject.Tools.BaseApplication;

/**
 * 디버그 빌드에서 메인 DB 무결성 검사 결과를 로그로 남긴다
 */
public final class DbTester {
    public void dbTest(Context context) {
        if (!BaseApplication.DEBUG) return;
        try {
            CarDbHelper.getInstance(context, "InfoCar.db", null, 23);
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
