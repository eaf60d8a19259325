/*
 * Runs after a server fetch to reread a driving record's source records from local storage and
 * hand them back to its JaltetraLoadThread, which then goes on to the next record.
 */
package app.config;

import java.util.ArrayList;

import app.core2.DriveDataHelper;
import srcrec.SrcRecord;

public final class SrcrecLoadRunnable implements Runnable {
    public final int drvValue;

    public final int userSN;


    public final JaltetraLoadThread loader;

    public SrcrecLoadRunnable(JaltetraLoadThread loader, int drvValue, int userSN) {
        this.loader = loader;
        this.drvValue = drvValue;
        this.userSN = userSN;
    }


    @Override
    public final void run() {
        ArrayList<SrcRecord> retrievedList = new DriveDataHelper().getSrcrecArrayList(this.drvValue, this.userSN);
        // If nothing was stored, onSrcrecLoaded is not called, so the loader's chain stops at this
        // record.
        if (retrievedList != null && !retrievedList.isEmpty()) {
            this.loader.onSrcrecLoaded(this.loader.context, retrievedList, this.userSN, this.drvValue);
        }
    }
}
