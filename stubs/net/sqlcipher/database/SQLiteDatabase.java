/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase (its native library does not
 * load on a desktop JVM). It wraps Android's own android.database.sqlite.SQLiteDatabase and has
 * only the members the app calls. The password is accepted and ignored: files are plain,
 * unencrypted SQLite.
 */
package net.sqlcipher.database;

import android.content.Context;
import android.database.Cursor;

public class SQLiteDatabase {

    /** Callers pass null; kept so that the signatures match. */
    public interface CursorFactory {
    }

    final android.database.sqlite.SQLiteDatabase db;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /** Nothing to load: Android's SQLite is used. */
    public static void loadLibs(Context context) {
    }

    /** Opens the file, creating it when missing. The password is ignored. */
    public static SQLiteDatabase openOrCreateDatabase(String path, String password, CursorFactory factory) {
        // The factory argument is dropped as well: null goes to Android's call, which then uses
        // its default cursor, whatever the caller passed.
        return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(path, null));
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db.rawQuery(sql, selectionArgs);
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        db.execSQL(sql, bindArgs);
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public void close() {
        db.close();
    }
}
