/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteOpenHelper, on top of Android's own
 * android.database.sqlite.SQLiteOpenHelper; only the members the app calls. The password given to
 * getWritableDatabase/getReadableDatabase is accepted and ignored (plain SQLite files).
 */
package net.sqlcipher.database;

import android.content.Context;

public abstract class SQLiteOpenHelper {

    private final android.database.sqlite.SQLiteOpenHelper helper;
    private SQLiteDatabase writable;
    private SQLiteDatabase readable;

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // The factory argument is not passed on: Android's helper always gets null here, while
        // SQLCipher's helper would use the factory given.
        helper = new android.database.sqlite.SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(new SQLiteDatabase(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(new SQLiteDatabase(db), oldVersion, newVersion);
            }
        };
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        android.database.sqlite.SQLiteDatabase db = helper.getWritableDatabase();
        if (writable == null || writable.db != db) {
            writable = new SQLiteDatabase(db);
        }
        return writable;
    }

    public synchronized SQLiteDatabase getReadableDatabase(String password) {
        android.database.sqlite.SQLiteDatabase db = helper.getReadableDatabase();
        if (readable == null || readable.db != db) {
            readable = new SQLiteDatabase(db);
        }
        return readable;
    }

    public synchronized void close() {
        helper.close();
    }
}
