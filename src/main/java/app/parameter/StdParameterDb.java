/*
 * Opens the standard PID SQLite database as one shared read handle and reads its Parameter table.
 * getInstance must run before either reader, since both use the static readableDataBase it opens.
 * closeDBHelper closes the database and the helper and clears both, so the next getInstance opens
 * them again. The readers catch any failure and return an empty list or null.
 */
package app.parameter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import parameter.Parameter;
import parameter.ParameterDao;

/**
 * The standard OBD-II PIDs (STD_OBD2_PID.db, copied from the assets by
 * DatabaseInitializer.initSTD_OBD2_PID_DB). Its Parameter table has the column order of the
 * manufacturer databases, so rows are read with ParameterDao.loadParameters. onCreate does
 * nothing: the table and its rows come with the file.
 */
public final class StdParameterDb extends SQLiteOpenHelper {
    public static StdParameterDb sInstance;
    public static SQLiteDatabase readableDataBase;

    public StdParameterDb(Context context) {
        // Schema version 23; onUpgrade is empty, so a version change leaves the file's contents as
        // they are.
        super(context, "STD_OBD2_PID.db", null, 23);
    }

    public static synchronized StdParameterDb getInstance(Context context) {
        if (sInstance == null) {
            // Built from the application context, so the shared helper holds no Activity.
            sInstance = new StdParameterDb(context.getApplicationContext());
            readableDataBase = sInstance.getReadableDatabase();
        }
        return sInstance;
    }

    public static synchronized void closeDBHelper() {
        if (sInstance != null) {
            // The database handle is closed and cleared before the helper itself.
            readableDataBase.close();
            readableDataBase = null;
            sInstance.close();
            sInstance = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) { }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }

    /**
     * Every standard PID in _id order; empty when the table can't be read.
     */
    public ArrayList<Parameter> getSTDParameter() {
        ArrayList<Parameter> parameters = new ArrayList<>();
        try {
            Cursor cursor = readableDataBase.rawQuery("SELECT * FROM Parameter ORDER BY _id", null);
            // The DAO gets a null context; only its row reader loadParameters is used here.
            new ParameterDao(null).loadParameters(cursor, parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parameters;
    }

    /**
     * create_time (column 23) of the first row is the update marker; null when the table is empty
     * or can't be read.
     */
    public String getSTDParameterUpdateTime() {
        try {
            // Only the first row by _id is read; getString(23) takes the zero-based column index
            // 23.
            Cursor cursor = readableDataBase.rawQuery("SELECT * FROM Parameter ORDER BY _id", null);
            String time = null;
            if (cursor.moveToNext())
                time = cursor.getString(23);
            cursor.close();
            return time;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
