/*
 * Reads and writes custom drive records in InfoCar.db through DAO singletons obtained with version
 * 23. Writes stamp the local real time and the global time. The reset hides a custom record
 * together with every recorded drive linked to it.
 */
package app.core2;

import android.content.Context;

import java.util.ArrayList;

import app.storage.CustomJaltetraDatabase;
import app.storage.DriveRecord;
import app.text.CommonUtils;
import ge.BradeLor;
import ge.JalteTraDao;

/**
 * Custom drive records (CUSTOM_JALTETRA): drives entered by hand and records made from recorded
 * drives. Each call opens the DAO again; calls without a context use the main context.
 */
public final class CustomJaltetraRepository {

    public void insertCustomJaltetra(DriveRecord record) {
        // The DAO insert takes a list, so a single record goes in as a one-element list, the same
        // path the server restore uses.
        ArrayList<DriveRecord> records = new ArrayList<>();
        records.add(record);
        CustomJaltetraDatabase.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 23).CUSTOM_JALTETRA_insert(records);
    }

    public void updateCustomJaltetra(DriveRecord record) {
        // The update is stamped with the current real time and global time, both taken at the
        // moment of the call.
        CustomJaltetraDatabase.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 23)
                .CUSTOM_JALTETRA_update(record, CommonUtils.getRealTimeString(), new DateUtil().getGlobalTime());
    }

    /**
     * Deletes a custom record from the list: the record is hidden, and so are the recorded drives
     * linked to it by drvCustomID (they are not listed on their own while linked).
     */
    public void customJaltetraReset(String drvCustomID) {
        Context context = AppContextHolder.getMainContext();
        // Both times are taken once. The custom record and all its linked drives then carry
        // identical hide stamps.
        String realTime = CommonUtils.getRealTimeString();
        String globalTime = new DateUtil().getGlobalTime();
        CustomJaltetraDatabase.getInstance(context, "InfoCar.db", null, 23).customJaltetraHidden(drvCustomID, realTime, globalTime);
        JalteTraDao drvDao = JalteTraDao.getInstance(context, "InfoCar.db", null, 23);
        // Linked drives are found by drvCustomID and hidden one by one by userSN and drvValue.
        // With none linked, only the custom record is hidden.
        for (BradeLor jaltetra : drvDao.arrayJalteTraWithCustomID(drvCustomID)) {
            drvDao.jaltetraHiddenTrue(jaltetra.userSN, jaltetra.drvValue, realTime, globalTime);
        }
    }

    /**
     * Stores records restored from the server as they are.
     */
    public void saveCustomJaltetraServerData(Context context, ArrayList<DriveRecord> records) {
        CustomJaltetraDatabase.getInstance(context, "InfoCar.db", null, 23).CUSTOM_JALTETRA_insert(records);
    }
}
