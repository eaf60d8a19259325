package app.ecu;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import nortatia.obdproject.R;

import net.sqlcipher.database.SQLiteDatabase;

import app.core2.CarInfoManager;
import app.vehicle.api.MobdService;

@SuppressLint({"StaticFieldLeak"})
public final class MobdDatabase {

    @SuppressLint("StaticFieldLeak")
    public static SQLiteDatabase database;
    public static Map<String, SQLiteDatabase> databaseMap;

    // Returns the open MOBD.db for the selected vehicle type, opening it once per MOBD path and
    // caching it. Synchronized so two callers cannot open the same file twice. Returns null on any
    // failure.
    public static synchronized SQLiteDatabase getDatabase(Context context) {
        try {
            if (databaseMap == null) {
                databaseMap = new HashMap<>();
            }
            String vehicleType = CarInfoManager.getCarSelectedMOBD();
            String databaseKey = MobdService.getMobdPath(context, vehicleType);
            if (databaseMap != null) {
                if (!databaseMap.containsKey(databaseKey)) {
                    String mobdPath = MobdService.getMobdPath(context, vehicleType);
                    String databasePath = mobdPath + "/MOBD.db";
                    // The SQLCipher native libraries must be loaded before the first open.
                    net.sqlcipher.database.SQLiteDatabase.loadLibs(context);
                    database = SQLiteDatabase.openOrCreateDatabase(databasePath, context.getResources().getString(R.string.mobd_key), null);
                    databaseMap.put(databaseKey, database);
                    return database;
                }
                return databaseMap.get(databaseKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
