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

    // Returns an open MOBD.db for the selected vehicle type. The DAOs close the handle after each
    // query, so every call opens the file again; the map keeps the latest handle per MOBD path.
    // Returns null on any failure.
    public static synchronized SQLiteDatabase getDatabase(Context context) {
        try {
            if (databaseMap == null) {
                databaseMap = new HashMap<>();
            }
            String vehicleType = CarInfoManager.getCarSelectedMOBD();
            String databaseKey = MobdService.getMobdPath(context, vehicleType);
            if (databaseMap != null) {
                String mobdPath = MobdService.getMobdPath(context, vehicleType);
                String databasePath = mobdPath + "/MOBD.db";
                // The SQLCipher native libraries must be loaded before the first open.
                net.sqlcipher.database.SQLiteDatabase.loadLibs(context);
                database = SQLiteDatabase.openOrCreateDatabase(databasePath, context.getResources().getString(R.string.mobd_key), null);
                databaseMap.put(databaseKey, database);
                return database;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
