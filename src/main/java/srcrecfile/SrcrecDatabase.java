package srcrecfile;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;

import srcrec.InfoCarDatabase;
import srcrec.SrcRecord;

/**
 * SRCREC table in a single drive's SQLite file: written in SrcrecDir/<userSN>/<drvKey>.db before a
 * drive's samples are uploaded, and read from SrcrecDir/<drvKey>.db after the server copy is
 * downloaded. One file is open at a time; asking for another path, or for a file that was deleted
 * meanwhile, reopens.
 */
public final class SrcrecDatabase {
    public static SrcrecDatabase sInstance;
    public static String sPath;

    public final InfoCarDatabase.SrcrecFileHelper helper;
    public final SQLiteDatabase database;

    public SrcrecDatabase(InfoCarDatabase.SrcrecFileHelper helper) {
        this.helper = helper;
        this.database = helper.getWritableDatabase();
    }

    /**
     * Opens (or makes) the file at path, with an empty SRCREC table when it is new. Null when the
     * file cannot be opened as a database.
     */
    public static synchronized SrcrecDatabase getInstance(Context context, String path, SQLiteDatabase.CursorFactory factory, int version) {
        try {
            if (sInstance == null || !path.equals(sPath) || !new File(path).exists()) {
                closeDBHelper();
                sInstance = new SrcrecDatabase(new InfoCarDatabase.SrcrecFileHelper(context.getApplicationContext(), path));
                sPath = path;
            }
            return sInstance;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static synchronized void closeDBHelper() {
        try {
            if (sInstance != null) {
                sInstance.database.close();
                sInstance.helper.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        sInstance = null;
        sPath = null;
    }

    /**
     * True when the file holds a SRCREC table.
     */
    public boolean isTable(String path) {
        boolean exists = false;
        try {
            Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{"SRCREC"});
            exists = cursor.moveToFirst();
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exists;
    }

    /**
     * The samples of one drive (srcValue) of the user in the file, oldest first.
     */
    public ArrayList<SrcRecord> getSrcUploadData(String path, int userSN, int srcValue) {
        ArrayList<SrcRecord> srcRecords = new ArrayList<>();
        try {
            Cursor cursor = database.rawQuery("SELECT * FROM SRCREC WHERE srcValue = ? AND userSN = ? ORDER BY realTime ASC",
                    new String[]{String.valueOf(srcValue), String.valueOf(userSN)});
            new InfoCarDatabase(database).readSrcRecords(cursor, srcRecords);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return srcRecords;
    }

    public void SRCREC_insert(String path, ArrayList<SrcRecord> records) {
        new InfoCarDatabase(database).SRCREC_insert(records);
    }
}
