/*
 * Runnable, passed to the token request, that starts at most one java.util.Timer shared through
 * SyncActivity's static fields and walks the given user list one entry per tick. Each tick uploads
 * the data of the user at SyncActivity.userIndex, then advances the index. If that user's car key
 * is empty or the text "null", car data is posted first through CarDataUploader. When the index
 * passes the end of the list, or a tick throws outside the per-user try, the timer cancels itself
 * and clears the static field, so a later run can start a new pass.
 */
package app.main.listeners;

import android.content.Context;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import app.auth.CarDataUploader;
import app.obd.user.UserInfo;

/**
 * 사용자 목록을 2분 간격으로 한 명씩 서버와 동기화하는 작업
 */
public final class PeriodicSyncTask implements Runnable {
    public final SyncActivity activity;
    /**
     * Raw list; each tick casts its entry to UserInfo, so any other element type fails the cast
     * and stops the timer through the outer catch.
     */
    public final ArrayList userList;
    public final Context context;

    public PeriodicSyncTask(SyncActivity activity, ArrayList userList, Context context) {
        this.activity = activity;
        this.userList = userList;
        this.context = context;
    }

    public void run() {
        try {
            // A non-null timer means a pass is already running, so this run does nothing.
            if (SyncActivity.syncTimer == null) {
                TimerTask timerTask = new TimerTask() {
                    public void run() {
                        try {
                            if (userList.size() > SyncActivity.userIndex) {
                                UserInfo userInfo = (UserInfo) userList.get(SyncActivity.userIndex);
                                String userId = userInfo.userId;
                                String carVIN = userInfo.carVIN;
                                String carKey = userInfo.carKey;
                                try {
                                    // A null carKey throws here; the inner catch prints it, and
                                    // the index still advances.
                                    if (carKey.equals("null") || carKey.equals("")) {
                                        CarDataUploader carDataUploader = new CarDataUploader();
                                        // In this case the push is wrapped in a Thread handed to
                                        // postCarData instead of running directly in the tick.
                                        carDataUploader.postCarData(context, carVIN, new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                SyncActivity.pushUserData(activity, context, userId);
                                            }
                                        }));
                                    } else {
                                        SyncActivity.pushUserData(activity, context, userId);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Advanced even when that user's upload threw, so one failing user
                                // does not stall the pass.
                                SyncActivity.userIndex++;
                            } else {
                                SyncActivity.syncTimer.cancel();
                                SyncActivity.syncTimer = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                if (SyncActivity.syncTimer != null) {
                                    SyncActivity.syncTimer.cancel();
                                    SyncActivity.syncTimer = null;
                                }
                            } catch (Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                    }
                };
                // each pass starts again from the first user
                SyncActivity.userIndex = 0;
                SyncActivity.syncTimer = new Timer();
                // The first tick runs at once, then one every 120000 ms; for example, three users
                // are synced at 0, 2 and 4 minutes, and the tick at 6 minutes cancels the timer.
                SyncActivity.syncTimer.scheduleAtFixedRate(timerTask, 0, 1000 * 60 * 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
