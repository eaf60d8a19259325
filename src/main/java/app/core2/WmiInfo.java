/*
 * Reads the update marker of WMI.db, opened with version 23, and turns any exception into null.
 */
package app.core2;

import android.content.Context;

import app.db2.WmiDatabase;

/**
 * Thin wrapper over WmiDatabase for WMI.db (copied from the assets by
 * DatabaseInitializer.initWMI_DB).
 */
public final class WmiInfo {

    /**
     * Update marker stored with the WMI rows; null when the table is empty or can't be read.
     */
    public String getWmiUpdateTime(Context context) {
        try {
            return WmiDatabase.getInstance(context, "WMI.db", null, 23).getWmiUpdateTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
