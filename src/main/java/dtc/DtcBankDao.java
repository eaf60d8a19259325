/*
 * Reads DtcBank rows from the database that MobdDatabase returns, either by code prefix and ECU
 * code or by a WHERE clause the caller builds. Both queries pass their cursor to readDtcBanks,
 * which fills the list and closes the cursor, then close the database.
 */
package dtc;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import app.ecu.MobdDatabase;
import net.sqlcipher.database.SQLiteDatabase;

public final class DtcBankDao {
    public Context context;

    public DtcBankDao(Context c) {
        this.context = c;
    }

    /**
     * Maps rows by column position, so SELECT * must return _id, ecu_system_code, response_code,
     * dtc_code, name_en, name_ko, create_time in that order. An exception stops the loop but keeps
     * rows already read, and the cursor is closed either way.
     */
    public final ArrayList<DtcBank> readDtcBanks(Cursor c, ArrayList<DtcBank> lDbs) {
        try {
            while (c.moveToNext()) {
                lDbs.add(new DtcBank(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        c.close();
        return lDbs;
    }

    public ArrayList<DtcBank> getDtcBank(String dtc, String ecu) {
        ArrayList<DtcBank> lDtcBank = new ArrayList();
        SQLiteDatabase db = MobdDatabase.getDatabase(this.context);
        Cursor c = db.rawQuery("SELECT * FROM DtcBank WHERE dtc_code LIKE ? AND ecu_system_code = ?",
                new String[]{dtc.substring(0, dtc.length() - 2) + "%", String.valueOf(ecu)});
        lDtcBank = readDtcBanks(c, lDtcBank);
        db.close();
        return lDtcBank;
    }

    public ArrayList<DtcBank> getDtcBankSelectQuery(String strSelectQuery) {
        ArrayList<DtcBank> lDtcBank = new ArrayList();
        SQLiteDatabase db = MobdDatabase.getDatabase(this.context);
        // The clause is inserted as plain text, so any values in it must already be quoted and
        // escaped by the caller.
        Cursor c = db.rawQuery("SELECT * FROM DtcBank WHERE " + strSelectQuery, null);
        lDtcBank = readDtcBanks(c, lDtcBank);
        db.close();
        return lDtcBank;
    }
}
