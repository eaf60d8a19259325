package app.core2;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

import app.drive2.DriveScoreCalculator;
import app.drive2.DrvAlgorithm;
import app.obd.user.UserInfo;
import app.obd.user.UserInfoDao;
import app.trip.TripRecord;
import ge.JalteTraDao;
import util.IdGenerator;

/**
 * The drive being recorded. dataSaveTimerStart opens a drive once per connection: it numbers it,
 * clears the running values of DrvAlgorithm and AverageRecordLoader, inserts its JALTETRA row and
 * starts a timer that writes the current values from DrvAlgorithm into that row every 10 seconds.
 * jaltetraSaveDataFinish closes it: last save, AVR_SRCREC averages, scores, and the car's distance
 * and consumables. All state is static, so every instance shares one drive; the three steps are
 * static synchronized, so the save timer and the callers never overlap.
 */
public final class BradeLorManager {

    /** The car of the drive (carCC and carFuelType feed the fuel calculation). */
    public static UserInfo drvUserinfo;
    /** The drive being recorded: yyMMdd followed by a three-digit number of the drive that day. */
    public static int drvValue;
    /** Runs while a drive is recorded; null otherwise. */
    public static Timer jaltetraSaveTimer;

    public static final long SAVE_PERIOD = 10 * 1000;

    public boolean isTimerCheck() {
        return jaltetraSaveTimer != null;
    }

    /**
     * Called on connection and then with every 1 Hz sample, so it does nothing while a drive is
     * already recorded, nor once the link is closed (a sample still running then starts no drive).
     */
    public static synchronized void dataSaveTimerStart() {
        if (jaltetraSaveTimer != null || !ConnectionManager.BluetoothServerData) {
            return;
        }
        final Context context = AppContextHolder.getMainContext();
        if (context == null) {
            return;
        }
        final int userSN = CarInfoManager.getUserSN();
        try {
            drvUserinfo = UserInfoDao.getInstance(context, "InfoCar.db", null, 23).arrayUserInfo(userSN);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // No visible car row for this user: nothing is recorded.
        if (drvUserinfo == null) {
            return;
        }

        String realTime = new DateUtil().getRealTime();
        drvValue = nextDrvValue(context, userSN, realTime);

        // Running values of the new drive start from zero.
        new BradeLorHelper().initJaltetraData();
        new DrvAlgorithm(context).preDataUpload(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        AverageRecordLoader.initAvrSrcrecData();
        EventManager.pendingEvents.clear();

        BradeLorHelper.setDrvValue(drvValue);
        BradeLorHelper.setDrvKey(null);
        BradeLorHelper.setDrvIsHidden(false);
        BradeLorHelper.setDrvStartTime(realTime);
        BradeLorHelper.setDrvFinishTime(realTime);
        BradeLorHelper.setDrvLatitude(DeviceUtils.getGpsLatitude());
        BradeLorHelper.setDrvLongitude(DeviceUtils.getGpsLongitude());
        BradeLorHelper.setDrvStartLatitude(DeviceUtils.getGpsLatitude());
        BradeLorHelper.setDrvStartLongitude(DeviceUtils.getGpsLongitude());
        BradeLorHelper.setDrvStartOdometer(CarInfoManager.getAllDistance());
        BradeLorHelper.setDrvFinishOdometer(CarInfoManager.getAllDistance());
        BradeLorHelper.setDrvTime("0");
        // GpsLocationCallback fills the start address with the next fix.
        BradeLorHelper.haveToSetDrvStartAddress = true;

        new BradeLorHelper().saveJaltetraDataInsert(context, drvValue, userSN, IdGenerator.getGlobalTimeString());

        jaltetraSaveTimer = new Timer();
        jaltetraSaveTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                try {
                    saveData(context, userSN);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, SAVE_PERIOD, SAVE_PERIOD);
    }

    /**
     * yyMMdd * 1000 plus one more than the user's last drive of that day, e.g. 240131002 for the
     * second drive on 31 January 2024. The first six digits are the day the statistics group by.
     */
    public static int nextDrvValue(Context context, int userSN, String realTime) {
        int day = Integer.parseInt(realTime.substring(2, 8)) * 1000;
        int last = JalteTraDao.getInstance(context, "InfoCar.db", null, 23).getLastDrvValue(userSN, day + 1, day + 999);
        return (last == 0) ? day + 1 : last + 1;
    }

    /**
     * Copies the current values of DrvAlgorithm into the drive and updates its JALTETRA row.
     */
    public static synchronized void saveData(Context context, int userSN) {
        DrvAlgorithm drvAlgorithm = new DrvAlgorithm(context);
        String realTime = new DateUtil().getRealTime();

        BradeLorHelper.setDrvFinishTime(realTime);
        BradeLorHelper.setDrvLatitude(DeviceUtils.getGpsLatitude());
        BradeLorHelper.setDrvLongitude(DeviceUtils.getGpsLongitude());
        BradeLorHelper.setDrvAvrFuelRatio(drvAlgorithm.drvAvrFuelRatio());
        BradeLorHelper.setDrvAvrSpeed(drvAlgorithm.drvAvrSpeed());
        BradeLorHelper.setDrvAvrRpm(drvAlgorithm.drvAvrRpm());
        BradeLorHelper.setDrvAvrEngineCoolantTemp(drvAlgorithm.drvAvrEngineCoolantTemp());
        BradeLorHelper.setDrvAvrEngineOilTemp(drvAlgorithm.drvAvrEngineOilTemp());
        BradeLorHelper.setDrvIdlingTime(String.valueOf(drvAlgorithm.drvIdlingTime()));
        BradeLorHelper.setDrvIdlingFuelUse(drvAlgorithm.drvIdlingFuelUse());
        BradeLorHelper.setDrvFuelCutTime(String.valueOf(drvAlgorithm.drvFuelCutTime()));
        BradeLorHelper.setDrvRapidAccelCount((int) drvAlgorithm.drvRapidAccelCount());
        BradeLorHelper.setDrvRapidDecelCount((int) drvAlgorithm.drvRapidDecelCount());
        BradeLorHelper.setDrvDistance(drvAlgorithm.drvDistance());
        BradeLorHelper.setDrvTime(String.valueOf(drvAlgorithm.drvTime()));
        BradeLorHelper.setDrvFuelUse(drvAlgorithm.drvFuelUse());
        BradeLorHelper.setDrvFuelCost(drvAlgorithm.drvFuelCost());
        BradeLorHelper.setDrvSafeInTime(drvAlgorithm.drvSafeInTime());
        BradeLorHelper.setDrvSafeInScore(drvAlgorithm.drvSafeInScore());
        BradeLorHelper.setDrvSafeInCount(drvAlgorithm.drvSafeInCount());
        BradeLorHelper.setDrvEcoTime(drvAlgorithm.drvEcoTime());
        BradeLorHelper.setDrvEcoScore(drvAlgorithm.drvEcoScore());
        BradeLorHelper.setDrvEcoCount(drvAlgorithm.drvEcoCount());
        BradeLorHelper.setDrvEventCount(drvAlgorithm.drvEventCount());
        BradeLorHelper.setDrvFuelRatioScore(drvAlgorithm.getDrvFuelRatioScore());
        BradeLorHelper.setDrvAvrSpeedWithoutZero(drvAlgorithm.drvAvrSpeedWithoutZero());
        BradeLorHelper.setDrvAvrChangeSpeed(drvAlgorithm.drvAvrChangeSpeed());
        BradeLorHelper.setDrvTimeWithoutZero(String.valueOf(drvAlgorithm.getDrvTimeWithoutZero()));
        BradeLorHelper.setDrvSpeedingTime(String.valueOf(drvAlgorithm.getDrvSpeedingTime()));
        BradeLorHelper.setDrvHighRpmTime(String.valueOf(drvAlgorithm.getDrvHighRpmTime()));
        BradeLorHelper.setDrvNightDistance(drvAlgorithm.getDrvNightDistance());
        BradeLorHelper.setDrvFinishOdometer(BradeLorHelper.getDrvStartOdometer() + drvAlgorithm.drvDistance());
        // Stores the night driving time in BradeLorHelper as it computes it.
        new DriveScoreCalculator().getNightDrvTime(BradeLorHelper.getDrvStartTime(), realTime);

        new BradeLorHelper().saveJaltetraDataUpdate(context, drvValue, userSN, realTime);
    }

    /**
     * Ends the drive being recorded, if any: the timer stops, the row gets its last values and
     * scores, the sensor averages are stored, and the car's total distance, last drive, average
     * fuel ratio and consumable distances take the drive in.
     */
    public static synchronized void jaltetraSaveDataFinish(Context context) {
        if (jaltetraSaveTimer == null || context == null) {
            return;
        }
        jaltetraSaveTimer.cancel();
        jaltetraSaveTimer = null;
        try {
            int userSN = CarInfoManager.getUserSN();
            saveData(context, userSN);

            AverageRecordLoader averageRecordLoader = new AverageRecordLoader();
            TripRecord avrSrcrec = averageRecordLoader.getCurrentAvrSrcrec(userSN, drvValue,
                    BradeLorHelper.getDrvAvrFuelRatio(), BradeLorHelper.getDrvFinishTime());
            if (avrSrcrec != null) {
                averageRecordLoader.avrSrcrecInsert(context, avrSrcrec);
            }

            new DriveScoreCalculator().setScore(context);

            float drvDistance = BradeLorHelper.getDrvDistance();
            float allDistance = CarInfoManager.getAllDistance() + drvDistance;
            CarInfoManager.setAllDistance(allDistance);
            new CarInfoManager().changeDrvInfo(context, CarInfoManager.getUserId(), CarInfoManager.getCarVIN(),
                    BradeLorHelper.getDrvFinishTime(), new BradeLorHelper().getAvgMileage(context, userSN), allDistance,
                    CarInfoManager.getCarSelectedMOBD());
            new ExpendableRepository().addExpendableAfterDist(context, userSN, drvDistance);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the values of the ended drive.
     */
    public void finishData() {
        new BradeLorHelper().initJaltetraData();
        AverageRecordLoader.initAvrSrcrecData();
        BradeLorHelper.haveToSetDrvStartAddress = false;
        drvValue = 0;
    }
}
