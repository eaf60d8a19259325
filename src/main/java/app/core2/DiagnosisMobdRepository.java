/*
 * Passes MOBD diagnosis records between callers and the DiagnosisMobdDao singleton, which each
 * call opens on "InfoCar.db" at version 1. Both methods catch and print any exception instead of
 * throwing it.
 */
package app.core2;

import android.content.Context;

import data.diagnosis.DiagnosisMobdDao;
import data.diagnosis.DiagnosisMobdRecord;

import java.util.ArrayList;

public final class DiagnosisMobdRepository {

    /**
     * DIAGNOSIS MOBD Data insert
     * @param context
     * @param diagArrayList
     */
    public void diagnosisMOBDInsert( Context context, ArrayList<DiagnosisMobdRecord> diagArrayList){
        // A failed insert is only printed, so the caller cannot tell whether the records were
        // stored.
        try {
            DiagnosisMobdDao diagnosisMOBDDao = DiagnosisMobdDao.getInstance(context, "InfoCar.db", null, 1);
            diagnosisMOBDDao.DIAGNOSIS_MOBD_insert(diagArrayList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * DIAGNOSIS MOBD Data list
     * @param context
     * @param userSN
     * @return ArrayList<DiagnosisMobdRecord>
     */
    public ArrayList<DiagnosisMobdRecord> getDiagnosisMOBDArrayList( Context context, String userSN){
        ArrayList<DiagnosisMobdRecord> diagList = null;
        // Returns the DAO's list for userSN, or null if anything throws, so callers must check for
        // null. The empty list made first is replaced by the DAO's result.
        try {
            diagList = new ArrayList<>();
            DiagnosisMobdDao diagnosisMOBDDao = DiagnosisMobdDao.getInstance(context, "InfoCar.db", null, 1);
            diagList = diagnosisMOBDDao.getDiagnosisMOBDDataArrayFromID(userSN);
            return diagList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
