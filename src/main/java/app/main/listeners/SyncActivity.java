/*
 * Activity subclass that holds the static state for server sync and the helpers that drive it.
 * startUpdateDataThread starts an UpdateDataThread, which calls refreshUserToken unless
 * ConnectionManager.BluetoothServerData is set. refreshUserToken sets up the local login data,
 * loads the current user's records and requests a token, passing TokenService a Thread that wraps
 * PeriodicSyncTask. The timer that task starts calls pushUserData for each user, which sends every
 * category of stored data for that user's serial numbers and then makes the matching put calls.
 */
package app.main.listeners;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Timer;

import app.auth.CarDataUploader;
import app.auth.MelvovexUploader;
import app.auth.CustomJaltetraUploader;
import app.auth.DiagnosisMobdUploader;
import app.auth.DiagnosisUploader;
import app.auth.JaltetraUploader;
import app.auth.EventCountUploader;
import app.auth.EventUploader;
import app.auth.SrcrecManager;
import app.zenmevio.TokenService;
import app.core2.AppContextHolder;
import app.core2.CarInfoManager;
import app.core2.ConnectionManager;
import app.obd.user.UserInfo;

import nortatia.obdproject.Main.MainActivity;

public final class SyncActivity extends MainActivity {
    /**
     * Shared with PeriodicSyncTask: null means no pass is running, and userIndex is reset to 0
     * whenever a new pass starts.
     */
    public static Timer syncTimer;
    public static int userIndex = 0;

    public static Intent outIntent;
    public static boolean StatusBarThread = false; // 동기화 스레드 실행 중 여부

    /**
     * Every uploader receives the same serial number list from getUserSNList, except the MOBD
     * diagnosis calls, which take only the context. All push and post calls, plus the car data
     * refresh, run before any put call.
     */
    public static void pushUserData(SyncActivity activity, Context context, String userId) {
        CarInfoManager carInfoManager = new CarInfoManager();
        ArrayList<Integer> userSNList = carInfoManager.getUserSNList(context, userId);
        JaltetraUploader jaltetraUploader = new JaltetraUploader();
        jaltetraUploader.pushJaltetraAvrData(context, userSNList);
        EventUploader eventUploader = new EventUploader();
        eventUploader.pushEventData(context, userSNList);
        EventCountUploader eventCountUploader = new EventCountUploader();
        eventCountUploader.pushEventData(context, userSNList);
        DiagnosisUploader diagnosisUploader = new DiagnosisUploader();
        diagnosisUploader.pushDiagnosisData(context, userSNList);
        DiagnosisMobdUploader diagnosisMobdUploader = new DiagnosisMobdUploader();
        diagnosisMobdUploader.pushDiagnosisData(context);
        MelvovexUploader melvovexUploader = new MelvovexUploader();
        melvovexUploader.pushMelvovexData(context, userSNList);
        SrcrecManager srcrecUploader = new SrcrecManager();
        srcrecUploader.postSrcrecData(context, userSNList, userId); // upload srcrec data
        CustomJaltetraUploader customJaltetraUploader = new CustomJaltetraUploader();
        customJaltetraUploader.pushCustomJaltetra(context, userSNList);
        CarDataUploader carDataUploader = new CarDataUploader();
        carDataUploader.refreshCarData(context);
        // The put phase covers the same categories, except event counts, srcrec data and car data.
        new JaltetraUploader().putJaltetraData(context, userSNList);
        new EventUploader().putEventData(context, userSNList);
        new DiagnosisUploader().putDiagnosisData(context, userSNList);
        new DiagnosisMobdUploader().putDiagnosisMOBDData(context);
        new MelvovexUploader().putMelvovexData(context, userSNList);
        new CustomJaltetraUploader().putCustomJaltetra(context, userSNList);
    }

    public static void refreshUserToken(SyncActivity activity, Context context) {
        new CarInfoManager().setUserLoginData(context);
        // Only the first record's credentials are used for the token, but the whole list goes to
        // PeriodicSyncTask, so every record is synced; a null or empty list does nothing.
        ArrayList<UserInfo> userList = new CarInfoManager().getUserinfoArrayListUserId(context, CarInfoManager.getUserId());
        if (userList != null && !userList.isEmpty()) {
            try {
                UserInfo userInfo = userList.get(0);
                String email = userInfo.userEmail;
                String password = userInfo.userPasswd;
                String userId = userInfo.userId;
                String userType = userInfo.userType;
                TokenService tokenService = new TokenService();
                // The PeriodicSyncTask is passed wrapped in a Thread, and this method never starts
                // that thread itself.
                tokenService.requestToken(AppContextHolder.getMainContext(), email, password, userId, userType, new Thread(new PeriodicSyncTask(activity, userList, context)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void changeInternet(int value) {
        // Writes the shared MainActivity field only when the value differs from the current one.
        if (value != MainActivity.internetStatusCheck)
            MainActivity.internetStatusCheck = value;
    }

    /**
     * Thread: UpdateDataThread
     * 서버와 데이터 동기화에 필요한 작업 실행
     * 1. 토큰 갱신
     */
    public final class UpdateDataThread extends Thread {
        public Context context;

        public UpdateDataThread(Context context) {
            this.context = context;
        }

        public void run() {
            super.run();

            try {
                // Set for the duration of this thread's work and cleared once refreshUserToken
                // returns; that call's own exceptions are caught, so the flag is still reset.
                StatusBarThread = true;

                // When BluetoothServerData is true, the thread only toggles the flag and does no
                // sync.
                if (!ConnectionManager.BluetoothServerData) {
                    try {
                        // Refresh token
                        refreshUserToken(SyncActivity.this, context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                StatusBarThread = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 데이터 동기화 스레드 시작하는 메소드
     *
     * @param context activity
     */

    public void startUpdateDataThread(Context context) {
        // 유저 아이디와, 유저 타입 GUEST 아닐경우 동기화
        String userId = CarInfoManager.getUserId();
        String userType = CarInfoManager.getUserType();
        // Only a user whose id is "GUEST" and whose type is "Guest" is skipped; a null id, or for
        // example id "GUEST" with type "Member", still starts the thread.
        if (userId == null || !userId.equals("GUEST") || !userType.equals("Guest")) {
            new UpdateDataThread(context).start();
        }
    }
}
