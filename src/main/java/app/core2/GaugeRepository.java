/*
 * Static bridge between gauge views and their stored rows. Each method opens GaugeDao for the
 * InfoCar database with the caller's context, then either delegates directly or converts through
 * GaugeMapper in one direction or the other. Loading a page reads the current user's rows and maps
 * each one to a view, while saving maps a view back to a row for a given page.
 */
package app.core2;

import android.content.Context;

import java.util.ArrayList;

import app.db.DiagnosisItem;
import app.db.GaugeDao;
import app.gauge.GaugeMapper;
import app.gauge.GaugeView;

/** @noinspection ALL*/
public final class GaugeRepository {
    public static void gaugeDesignRenewal(Context currentContext){
        GaugeDao gaugeDB = GaugeDao.getInstance(currentContext,"InfoCar.db",null,1);
        gaugeDB.gaugeDesignRenewal(currentContext);
    }

    /**
     * A null context returns null without touching the database.
     */
    public static GaugeView getGauge(Context currentContext, int gaugeID){
        if (currentContext != null) {
            GaugeDao gaugeDB = GaugeDao.getInstance(currentContext, "InfoCar.db", null, 1);
            return GaugeMapper.dbToInstance(gaugeDB.getGAUGE(gaugeID));
        } else {
            return null;
        }
    }

    public static boolean isGaugeData(Context currentContext, int gaugeIDValue) {
        GaugeDao gaugeDB = GaugeDao.getInstance(currentContext, "InfoCar.db", null, 1);
        if (gaugeDB.isGaugeData(gaugeIDValue)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the views of one page for the current user, skipping rows the mapper does not turn
     * into a view. The list is empty when the DAO returns null or no rows; null means a missing
     * context or an exception during loading.
     */
    public static ArrayList<GaugeView> loadGauge(Context currentContext, int gaugePageNum){
        try {
            ArrayList<GaugeView> gaugeList = new ArrayList<>();

            if (currentContext != null) {
                GaugeDao gaugeDB = GaugeDao.getInstance(currentContext, "InfoCar.db", null, 1);
                ArrayList<DiagnosisItem> dbList = gaugeDB.GAUGE_List(CarInfoManager.getUserSN(), gaugePageNum);

                if (dbList != null) {
                    for (DiagnosisItem gaugeItem : dbList) {
                        GaugeView gaugeView = GaugeMapper.dbToInstance(gaugeItem);
                        if (gaugeView != null) {
                            gaugeList.add(gaugeView);
                        }
                    }
                }
                return gaugeList;
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return null;
    }

    public static void removeGauge(Context currentContext, int gaugeID){
        GaugeDao gaugeDB = GaugeDao.getInstance(currentContext,"InfoCar.db",null,1);
        gaugeDB.removeGauge(gaugeID);
    }

    public static void removePage(Context currentContext, int gaugeIDValue, int gaugePageNum) {
        GaugeDao gaugeDB = GaugeDao.getInstance(currentContext, "InfoCar.db", null, 1);
        gaugeDB.removePage(gaugeIDValue, gaugePageNum);
    }

    /**
     * Nothing is stored when the mapper yields null for this view and page. The mapping runs
     * twice, once for the check and once for the insert.
     */
    public static void saveGauge(Context currentContext, GaugeView gaugeView, int gaugePageNum){
        GaugeDao gaugeDB = GaugeDao.getInstance(currentContext, "InfoCar.db", null, 1);
        if (GaugeMapper.instanceToDb(gaugeView, gaugePageNum) != null) {
            gaugeDB.Gauge_insert(currentContext, GaugeMapper.instanceToDb(gaugeView, gaugePageNum));
        }
    }

    /**
     * Passes the source page and index, the gauge ID and the target page straight to the DAO.
     */
    public static void swapGauge(Context currentContext, int gaugePageNum, int gaugeIdxNum, int gaugeID, int gaugeNextPageNum) {
        GaugeDao gaugeDB = GaugeDao.getInstance(currentContext,"InfoCar.db",null,1);
        gaugeDB.swapGauge(gaugePageNum,gaugeIdxNum,gaugeID,gaugeNextPageNum);
    }

    /**
     * Writes the view through the DAO directly, without GaugeMapper, unlike saveGauge.
     */
    public static void updateGauge(Context currentContext, GaugeView gaugeView){
        GaugeDao gaugeDB = GaugeDao.getInstance(currentContext, "InfoCar.db", null, 1);
        gaugeDB.updateGaue(gaugeView);
    }
}
