/*
 * Reads DTC descriptions and the DTC table's update marker from DTC.db, opened with version 23.
 * Both methods catch every exception and answer null, so callers must treat null as "not found".
 */
package app.core2;

import android.content.Context;

import java.util.ArrayList;

import app.obd.dtc.DtcDatabaseHelper;
import app.obd.dtc.DtcItem;

/** @noinspection ALL*/
public final class DtcManager {
    /**
     * Thin wrappers over DtcDatabaseHelper for DTC.db (copied from the assets by
     * DatabaseInitializer.initDTC_DB).
     */

    /**
     * Description row for one DTC code, most specific match first (see DtcDatabaseHelper.getDtcItems).
     * Returns null when nothing matches or anything throws.
     */
    public DtcItem getDtcValue(Context context, String dtcCode) {
        try {
            DtcDatabaseHelper dtcDB = DtcDatabaseHelper.getInstance(context, "DTC.db", null, 23);
            ArrayList<DtcItem> list = dtcDB.getDtcItems(dtcCode);
            // A null list and an empty list both fall through to null. Otherwise only the first
            // row is used and any other matches are ignored.
            if (list != null && !list.isEmpty()) {
                return list.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Update marker stored with the DTC rows; null when the table is empty or can't be read.
     */
    public String getDtcUpdateTime(Context context) {
        try {
            DtcDatabaseHelper dtcDB = DtcDatabaseHelper.getInstance(context, "DTC.db", null, 23);
            // Any exception thrown while opening or reading gives the same null as an empty table.
            return dtcDB.getDtcUpdateTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
