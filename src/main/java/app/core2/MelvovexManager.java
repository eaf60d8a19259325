/*
 * Reads and writes car-book entries of the signed-in user through MelvovexDao on InfoCar.db,
 * version 23. Every read is scoped by CarInfoManager.getUserSN() or by row id. Writes stamp the
 * local real time and the global time. melvovexInsert fills the stamps itself, while
 * melvovexInsertServerData stores the given object unchanged.
 */
package app.core2;

import android.content.Context;

import java.util.ArrayList;

import app.melvovex.Melvovex;
import app.melvovex.MelvovexDao;
import app.text.CommonUtils;

/**
 * Car-book (MELVOVEX) access for the current user. Each call opens the DAO again; no state is kept
 * between calls. Calls without a context use the main context, so AppContextHolder must be set.
 */
public final class MelvovexManager {

    public ArrayList<Melvovex> getMelvovexList() {
        MelvovexDao melvovexDao = MelvovexDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 23);
        // Only rows of the current user's SN are returned.
        return melvovexDao.getMelvovexList(CarInfoManager.getUserSN());
    }

    /**
     * Entries from fromDay to toDay (yyyyMMdd), both included.
     */
    public ArrayList<Melvovex> getMelvovexList(String fromDay, String toDay) {
        MelvovexDao melvovexDao = MelvovexDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 23);
        return melvovexDao.getMelvovexList(CarInfoManager.getUserSN(), fromDay, toDay);
    }

    public Melvovex getMelvovexItem(int id) {
        MelvovexDao melvovexDao = MelvovexDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 23);
        return melvovexDao.getMelvovexItem(id);
    }

    /**
     * Stores a new entry. Key and upload time start as "null" (not uploaded); the id sent to the
     * server is the global time of the input, like the event ids.
     */
    public void melvovexInsert(Melvovex melvovex) {
        // Both times are taken once, so the stamps match. For example, input time and update time
        // hold the same realTime, and melvovexID and melvovexGlobalTime hold the same globalTime.
        String realTime = CommonUtils.getRealTimeString();
        String globalTime = new DateUtil().getGlobalTime();
        // The caller's object is changed in place, so it carries these stamps after the call as
        // well.
        melvovex.melvovexKey = null;
        melvovex.melvovexInputTime = realTime;
        melvovex.melvovexUpdateTime = realTime;
        melvovex.melvovexUploadTime = null;
        melvovex.melvovexID = globalTime;
        melvovex.melvovexGlobalTime = globalTime;
        MelvovexDao melvovexDao = MelvovexDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 23);
        melvovexDao.MELVOVEX_insert(melvovex);
    }

    public void melvovexUpdate(Melvovex melvovex) {
        MelvovexDao melvovexDao = MelvovexDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 23);
        // The update passes fresh stamps to the DAO along with the edited object.
        melvovexDao.MELVOVEX_update(melvovex, CommonUtils.getRealTimeString(), new DateUtil().getGlobalTime());
    }

    public void melvovexHidden(Melvovex melvovex) {
        MelvovexDao melvovexDao = MelvovexDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 23);
        // The row is hidden by its local _id, not by melvovexID.
        melvovexDao.melvovexHidden(melvovex._id, CommonUtils.getRealTimeString(), new DateUtil().getGlobalTime());
    }

    /**
     * Hides all entries of the user (settings, data reset).
     */
    public void melvovexReset(Context context, int userSN) {
        MelvovexDao melvovexDao = MelvovexDao.getInstance(context, "InfoCar.db", null, 23);
        // The user SN is given by the caller here instead of being read from CarInfoManager.
        melvovexDao.melvovexReset(userSN, CommonUtils.getRealTimeString(), new DateUtil().getGlobalTime());
    }

    /**
     * Stores an entry restored from the server as it is.
     */
    public void melvovexInsertServerData(Context context, Melvovex melvovex) {
        MelvovexDao melvovexDao = MelvovexDao.getInstance(context, "InfoCar.db", null, 23);
        // No stamps are overwritten, unlike melvovexInsert, so the server's key, id and times are
        // stored unchanged.
        melvovexDao.MELVOVEX_insert(melvovex);
    }
}
