/*
 * Wraps a single readLastTime write in a Callable so it can run on an executor. The context and
 * the three row keys are captured in the constructor, and call stores DateUtil's real time for
 * that row.
 */
package app.core2;

import android.content.Context;

import java.util.concurrent.Callable;

import app.obd.user.UserInfoDao;

/**
 * Saves the current time as the car's last read time (readLastTime). The row is found by userId,
 * carId (VIN) and carServerID.
 */
public final class ReadLastTimeCallable implements Callable<Boolean> {

    public final Context context;
    public final String userId;
    public final String carId;
    public final String carServerID;

    public ReadLastTimeCallable(Context context, String userId, String carId, String carServerID) {
        this.context = context;
        this.userId = userId;
        this.carId = carId;
        this.carServerID = carServerID;
    }

    @Override
    public Boolean call() {
        // InfoCar.db is opened here with version 3, while the other DAOs in this package pass 23.
        UserInfoDao userDao = UserInfoDao.getInstance(context, "InfoCar.db", null, 3);
        userDao.setReadLastTime(new DateUtil().getRealTime(), userId, carId, carServerID);
        // Always TRUE. A DAO exception is not caught and leaves call() to the caller or to the
        // Future.
        return Boolean.TRUE;
    }
}
