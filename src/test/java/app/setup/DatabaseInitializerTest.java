/*
 * Checks that DbSetupManager.setAssetDB copies four bundled SQLite databases into the app's
 * database directory on first run. It must keep each copy while its update stamp matches the
 * bundled one and replace the copy once the stamp differs. Each database is read two ways: through
 * the app's own stamp reader, and directly as a file for row counts and edits. The three installs
 * run in order on one context, each step setting up the state the next install is judged on.
 */
package app.setup;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core2.DtcManager;
import app.core2.WmiInfo;
import app.parameter.StdParameterDb;
import app.profile.ProfileVehicleDao;
import testutil.AppHarness;
import testutil.CoreHarness;

/** The asset databases the start installs (DbSetupManager.setAssetDB, as MainActivity calls it). */
@RunWith(RobolectricTestRunner.class)
public class DatabaseInitializerTest {

    // file, table holding the update stamp, its column, the stamp of the bundled copy
    private static final String[][] DBS = {
            {"DTC", "DTC", "dtcUpdateTime", "20220405105800"},
            {"WMI", "WMI", "wmiUpdateTime", "20210805111224"},
            {"PROFILE", "PROFILE_VEHICLE", "create_time", "20220913160030"},
            {"STD_OBD2_PID", "Parameter", "create_time", "20210805111224"}};

    @Test
    public void eachDatabaseIsCopiedOnFirstStartAndAgainOnlyWhenItsStampDiffers() {
        Context c = CoreHarness.fresh();
        install(c);
        // bundled keeps each copy's row count just after the first install, for comparison after
        // the replacement.
        int[] bundled = new int[DBS.length];
        for (int i = 0; i < DBS.length; i++) {
            String[] db = DBS[i];
            assertEquals(db[0], db[3], stamp(c, db[0]));
            bundled[i] = rows(c, db);
            // The extra row carries the bundled stamp, so whichever row the stamp is read from
            // still matches, and the next install leaves the copy with its extra row.
            sql(c, db, "INSERT INTO " + db[1] + " (" + db[2] + ") VALUES (?)", db[3]);
        }
        install(c);
        for (int i = 0; i < DBS.length; i++) {
            String[] db = DBS[i];
            assertEquals(db[0] + ": a local row stays while the stamp matches", bundled[i] + 1, rows(c, db));
            // Every row's stamp is set to an older value, so it no longer matches. The third
            // install copies the bundled file again, restoring its stamp and dropping the extra
            // row.
            sql(c, db, "UPDATE " + db[1] + " SET " + db[2] + " = ?", "20000101000000");
        }
        install(c);
        for (int i = 0; i < DBS.length; i++) {
            String[] db = DBS[i];
            assertEquals(db[0] + ": an older copy is replaced", db[3], stamp(c, db[0]));
            assertEquals(db[0], bundled[i], rows(c, db));
        }
    }

    private static void install(Context c) {
        new DbSetupManager().setAssetDB(c);
        // Idling runs any work setAssetDB leaves on the main looper before the files are read.
        AppHarness.idle();
    }

    /** The stamp as the app's own reader of that database sees it. */
    private static String stamp(Context c, String name) {
        switch (name) {
            case "DTC": return new DtcManager().getDtcUpdateTime(c);
            case "WMI": return new WmiInfo().getWmiUpdateTime(c);
            case "PROFILE": return ProfileVehicleDao.getInstance(c).getProfileVehicleUpdateTime(c);
            // STD_OBD2_PID is the only name left for the default branch.
            default: return StdParameterDb.getInstance(c).getSTDParameterUpdateTime();
        }
    }

    private static void sql(Context c, String[] db, String sql, Object... args) {
        // The file is opened straight from the database path rather than through the app's
        // helpers, so edits change the very copy that setAssetDB compares.
        SQLiteDatabase file = SQLiteDatabase.openDatabase(c.getDatabasePath(db[0] + ".db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        file.execSQL(sql, args);
        file.close();
    }

    private static int rows(Context c, String[] db) {
        SQLiteDatabase file = SQLiteDatabase.openDatabase(c.getDatabasePath(db[0] + ".db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = file.rawQuery("SELECT COUNT(*) FROM " + db[1], null);
        cursor.moveToFirst();
        int n = cursor.getInt(0);
        cursor.close();
        file.close();
        return n;
    }
}
