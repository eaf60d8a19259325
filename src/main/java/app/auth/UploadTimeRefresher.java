/*
 * Runnable that stamps the given car rows in InfoCar.db with the current time string and the
 * current global time. refreshCarData runs it as its after-upload thread.
 */
package app.auth;

import java.util.ArrayList;

import app.core2.AppContextHolder;
import app.core2.DateUtil;
import app.obd.user.UserInfoDao;
import app.text.CommonUtils;

public final class UploadTimeRefresher implements Runnable {
    public final ArrayList uploadData;

    public UploadTimeRefresher(ArrayList uploadData) {
        this.uploadData = uploadData;
    }

    @Override
    public void run() {
        UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 3)
                .refreshCarUploadTime(this.uploadData, CommonUtils.getRealTimeString(), (new DateUtil()).getGlobalTime());
    }
}
