/*
 * Opens an encrypted SQLCipher database named PROFILE.db and keeps one helper, one writable handle
 * and one readable handle in static fields that ProfileDtcDao and ProfileVehicleDao read directly.
 * getInstance has to run first: it loads the native libraries, builds the helper, whose
 * constructor creates the PROFILE_DTC and PROFILE_VEHICLE tables, and then caches both handles.
 * closeDBHelper closes all three and resets them to null, so the next getInstance rebuilds
 * everything. Errors are printed and swallowed, so callers see null fields rather than exceptions.
 */
package app.profile;

import android.content.Context;

import nortatia.obdproject.R;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public final class ProfileDbHelper extends SQLiteOpenHelper {
    /**
     * Shared writable handle, set by getInstance and cleared by closeDBHelper; the DAOs use it
     * without reopening it.
     */
    public static SQLiteDatabase writeableDatabase;
    public static SQLiteDatabase readableDatabase;
    public static ProfileDbHelper sInstance;

    public ProfileDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);

        /* database 생성 */
        try {
            // Tables are created here instead of in onCreate, so this runs on every construction;
            // IF NOT EXISTS lets repeated runs succeed.
            SQLiteDatabase database = getWritableDatabase(context.getResources().getString(R.string.cipher3));

            /* 진단 및 삭제 모드 진입, 해제, 질의 명령어 데이터 테이블 */
            database.execSQL("CREATE TABLE IF NOT EXISTS PROFILE_DTC (_id INTEGER PRIMARY KEY AUTOINCREMENT, vehicleMakerID TEXT, header TEXT, diagnosis_open TEXT, diagnosis_close TEXT, diagnosis_pid TEXT, remove_open TEXT, remove_close TEXT, remove_pid TEXT, create_time TEXT);");

            // table 안의 vehicleMakerID는 vehicle maker ID

            /* OBD-II 프로파일(OBD-II 모드) 데이터 테이블(제조사별 정보) */
            database.execSQL("CREATE TABLE IF NOT EXISTS PROFILE_VEHICLE (_id INTEGER PRIMARY KEY AUTOINCREMENT, maker TEXT, makerCode TEXT, makerID TEXT," +
                    " standardFlag INTEGER, profileTitle TEXT, profileSubTitle_ko TEXT, profileSubTitle_en TEXT, " +
                    "create_time TEXT);");

            // table 안의 makerID는 vehicle maker ID
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void closeDBHelper() {
        try {
            // Only the helper is checked here; a failure on any close is printed by the catch
            // below, and the steps after it are skipped.
            if (sInstance != null) {
                writeableDatabase.close();
                writeableDatabase = null;

                readableDatabase.close();
                readableDatabase = null;

                sInstance.close();
                sInstance = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized ProfileDbHelper getInstance(Context context) {
        try {
            if (sInstance == null) {
                context.getPackageName();

                // The SQLCipher native libraries have to be loaded before the constructor opens
                // the database.
                SQLiteDatabase.loadLibs(context);

                // sInstance는 프로파일 DB를 사용하기 위한 객체
                sInstance = new ProfileDbHelper(context.getApplicationContext(), "PROFILE.db", null, 1);

                writeableDatabase = sInstance.getWritableDatabase(context.getResources().getString(R.string.cipher3));
                readableDatabase = sInstance.getReadableDatabase(context.getResources().getString(R.string.cipher3));

            }
        } catch (Exception e) {
            // On failure the caller may get null, or a helper whose handles are still null.
            e.printStackTrace();
        }

        return sInstance;
    }

    /**
     * Empty because the schema is built in the constructor.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * Empty: getInstance always passes version 1, so no migration runs.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }



}
