/*
 * Runs the Android Auto service, creating a CarSession for each session and exposing itself
 * through a static instance set in onCreate and cleared in onDestroy. It switches the data
 * schedule between standard communication and a gauge-based dashboard schedule, but not while a
 * diagnosis or MOBD search push protocol is active. It can return both the car screen stack and
 * the phone app to their main screens. setStartForeground runs it as a foreground service with a
 * notification, and onDestroy stops the handlers and clears the shared static holders.
 */
package nortatia.obdproject.AndroidAuto;

import Ec.ScheduleHandlerCallback;

import Fc.HandlerCallback;

import Ie.ShowMainRunnable;

import Vc.AutoSearchSettings;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.car.app.CarAppService;
import androidx.car.app.CarContext;
import androidx.car.app.Screen;
import androidx.car.app.ScreenManager;
import androidx.car.app.Session;
import androidx.car.app.SessionInfo;
import androidx.car.app.validation.HostValidator;
import androidx.core.app.NotificationCompat;

import cb.CarSession;
import cb.CarSessionManager;

import com.bytedance.sdk.openadsdk.core.settings.a_2;
import com.yandex.mobile.ads.impl.A1_2;

import Dc.DiagnosisState;

import Pd.CrashLogger;

import Cd.MobdDbChecker;

import Ib.GaugeSettings;

import fd.DashboardExtender;
import fd.DashboardFlags;

import db.MapSessionHolder;

import eb.ConnectionStateHolder;
import eb.ScreenStateHolder;

import jc.ParameterDatabase;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import m6.Logger;

import middleware.BluetoothConnection.ConnectionTool.AppLogger;

import nortatia.obdproject.Dashboard.Gauge.DashboardGauge;
import nortatia.obdproject.DataManager.SharedPref.SettingShared;
import nortatia.obdproject.MOBD_Data.Extended_DB.Parameter.Parameter;
import nortatia.obdproject.MOBD_Data.Profile.ProfileManager;
import nortatia.obdproject.MOBD_Data.Profile.VehicleProfile;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;
import nortatia.obdproject.Setting.PermissionHelper;
import nortatia.obdproject.Tools.BaseApplication;
import nortatia.obdproject.Tools.Manager.Dashboard.DashboardManager;

import rc.AppContext;
import rc.AppFlags;

public class CarService extends CarAppService {

    // protocol에 따라서 동작 허용 유무
    public boolean isAllow() {

        // Returns false while one of six diagnosis or MOBD search protocols is pushed; for example
        // "MOBDSearchECU" blocks, while null or any other value allows.
        if (AppFlags.BluetoothPushProtocol != null) {
            switch (AppFlags.BluetoothPushProtocol) {
                case "DiagnosisPush":
                case "DiagnosisDeletePush":
                case "DiagnosisMOBDDataDeletePush":
                case "DiagnosisMOBDDataPush":
                case "MOBDSearchParameter":
                case "MOBDSearchECU":
                    return false;

            }
        }

        return true;
    }

    /**
     * Static and created once on the main looper, so it outlives a single service instance until
     * onDestroy clears it.
     */
    public static Handler androidAutoUIHandler;
    public Handler scheduleHandler;
    /**
     * Chooses the branch in changeStandardSchedule; onDestroy resets it to true.
     */
    public boolean isStandard = true;
    public boolean isForeground = false;
    public static CarService instance;
    public int currentPosition;

    public static CarService getInstance() {
        return instance;
    }

    @Override
    @NonNull
    public Session onCreateSession(@NonNull SessionInfo sessionInfo) {
        return new CarSession();
    }

    /**
     * Acts only while the phone's MainActivity is visible, but the log line is written even when
     * no screen changed.
     */
    public void moveToAndroidAutoMainScreen(CarContext carContext1, Screen screenInstance) {
        try {
            // 현재 액티비티가 MainActivity인지 확인
            if (BaseApplication.isActivityVisible() && AppContext.getMainContext() != null && AppContext.getMainContext() instanceof MainActivity) {
                if (carContext1 != null) {

                    carContext1.getCarService(ScreenManager.class);

                    ScreenManager screenManager = carContext1.getCarService(ScreenManager.class);

                    // 다른 화면해서 메인화면으로 이동
                    while (screenManager.getScreenStack().size() > 1) {
                        screenManager.pop();
                    }
                    screenManager.push(screenInstance);
                }

            }
            new AppLogger().saveLog("Android auto 화면 이동 : " + screenInstance.getClass().getName());

        } catch (Exception e) {
            new AppLogger().saveLog(e.toString());
        }

    }

    public void changeStandardSchedule() {
        try {
            if (!isAllow()) {
                return;
            }
            // Standard mode turns off the dashboard comm flag and MOBD, then restarts
            // communication with the MOBDDataPush protocol; otherwise the saved gauge page at
            // GaugeSettings.position drives setSchedule, and a bad position ends in the catch
            // below.
            if (isStandard) {
                DashboardFlags.isDashboardCommOpenSend = false;
                AppFlags.MOBD_FLAG = false;
                MainActivity.reSettingCommunication("MOBDDataPush", AppContext.getCarContext());
            } else {
                setSchedule(DashboardManager.loadAllGauges().get(GaugeSettings.position));
            }
        } catch (Exception e) {
            Logger.e(e.toString());
            new AppLogger().saveLog(e.toString());
        }
    }

    /**
     * The parameter shadows the field, so the isStandard field is not changed here; MOBD is
     * enabled exactly when the argument is false.
     */
    public void initializeDashboard(boolean isStandard) {
        DashboardManager.setMOBD(!isStandard);
        AppFlags.MOBD_FLAG = !isStandard;
    }

    public void navigateToMainIfForeground(boolean isSafeDrive, int page) {
        try {

            // The diagnosis flags are cleared on every call, even when the method then returns
            // early.
            DiagnosisState.isDiagnosisDone = false;
            DiagnosisState.isDiagnosisHistory = false;
            DiagnosisState.isConfig = false;

            if (!isSafeDrive) {
                VehicleProfile profile = ProfileManager.getCurrentProfile();
                // Outside safe drive, stops when there are no profiles or no current profile, or
                // when Bluetooth is connected with setup done but auto search is off for the
                // profile. It also stops when the profile has no MOBD database and is not an old
                // version.
                if (ProfileManager.getProfiles().isEmpty() || profile == null || (AppFlags.getConnectedBtAndFinishSetting() && !AutoSearchSettings.getIsAutoSearch(profile.id)) || (!new MobdDbChecker().isExistMOBDDb(this, String.valueOf(profile.id)) && !profile.isOldVersion)) {
                    return;
                }
            }

            // 현재 액티비티가 MainActivity인지 확인
            if (BaseApplication.isActivityVisible() && AppContext.getMainContext() instanceof MainActivity) {
                MainActivity mainActivity = AppContext.getMainActivity();
                if (mainActivity != null) {
                    // The screen change runs on the UI thread of the visible MainActivity.
                    mainActivity.runOnUiThread(new ShowMainRunnable(mainActivity, isSafeDrive, page));
                }
            }
            new AppLogger().saveLog("앱 화면 이동");
        } catch (Exception e) {
            Logger.e(e.toString());
            new AppLogger().saveLog(e.toString());

        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        if (androidAutoUIHandler == null) {
            // Not recreated when a handler from a previous instance still exists.
            androidAutoUIHandler = new Handler(Looper.getMainLooper(), new HandlerCallback(4));
        }

        // Built without an explicit looper, so it binds to the thread running onCreate.
        scheduleHandler = new Handler(new ScheduleHandlerCallback(this, 7));

        A1_2.t("----------CarService onCreate----------");
    }

    @Override
    public void onDestroy() {
        try {
            if (isForeground) {
                // Passing false keeps the notification while leaving the foreground state.
                stopForeground(false);
                stopSelf();
                isForeground = false;
            }

            if (scheduleHandler != null) {
                scheduleHandler.removeCallbacksAndMessages(null);
                scheduleHandler = null;
            }

            if (androidAutoUIHandler != null) {
                androidAutoUIHandler.removeCallbacksAndMessages(null);
                androidAutoUIHandler = null;
            }

            // Resets the shared statics so nothing from this instance stays reachable through
            // them; super.onDestroy runs in finally even if this cleanup throws.
            isStandard = true;
            instance = null;
            CarSessionManager.instance = null;
            ScreenStateHolder.instance = null;
            MapSessionHolder.instance = null;
            ConnectionStateHolder.instance = null;

            new AppLogger().saveLog("CarService destroyed.");
        } catch (Exception e) {
            new AppLogger().saveLog("Error stopping foreground service: " + e.getMessage());
        } finally {
            super.onDestroy();
        }

    }

    public void setSchedule(ArrayList<DashboardGauge> list) {
        try {
            List<Parameter> selectedParameters;

            // An empty gauge list falls back to the standard speed parameter alone, or to no
            // parameters when the database returns none.
            if (list.isEmpty()) {
                Parameter parameter = ParameterDatabase.getInstance(this).getStdSpeedParameter();
                selectedParameters = (parameter != null) ? Collections.singletonList(parameter) : new ArrayList<>();
            } else {
                // Otherwise there is one parameter per gauge, in gauge order.
                selectedParameters = list.stream().map(DashboardGauge::getParameter).collect(Collectors.toList());
            }

            // Copied into an ArrayList so both branches hand the same list type to the extender.
            new DashboardExtender().extendDashboardStart(new ArrayList<>(selectedParameters));

            new AppLogger().saveLog("제조사로 스케줄 변경");
        } catch (Exception e) {

            new AppLogger().saveLog(e.toString());
        }
    }

    @NonNull
    @Override
    public HostValidator createHostValidator() {
        // Only hosts listed in the hosts_allowlist_sample array may bind to this service.
        return new HostValidator.Builder(this).addAllowedHosts(R.array.hosts_allowlist_sample).build();
    }

    public void setStartForeground() {
        try {
            // 위치 권한이 거부되었거나 MOBD 연결 상태에 따라 서비스 중지
            PermissionHelper permissionHelper = new PermissionHelper();
            // Stops only when all four hold: no background location permission, Bluetooth state
            // other than 4, no overlay permission and the floating button setting off; any single
            // failing condition lets the service start.
            if (!permissionHelper.isBackgroundLocationGranted() && (AppFlags.BluetoothConnectState != 4) && !Settings.canDrawOverlays(this) && !SettingShared.getFloatingBtn(this)) {
                stopSelf();
                return;
            }

            // 포그라운드 서비스 시작 시 알림 생성 및 설정
            new AppLogger().saveLog("------------Android Auto Service Start------------");
            // Android Q and later go through a helper, while older versions call startForeground
            // with id 7777 directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                androidx.core.view.accessibility.b_2.z(this, createNotification());
            } else {
                startForeground(7777, createNotification());
            }

            isForeground = true;
        } catch (Exception e) {
            // On failure the full stack trace is stored as a crash key and the exception is
            // recorded before the service stops.
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            CrashLogger.setCustomKey("Android Auto Service", sw.toString());
            CrashLogger.recordException(e);

            // 오류 발생 시 포그라운드 서비스 중지
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                stopForeground(true);
            }
            stopSelf();
        }
    }


    // PendingIntent 생성
    public final PendingIntent createContentIntent(CarService context) {
        // Opens the app's launch activity in a new task with request code 0 and an immutable
        // PendingIntent; returns null if building it throws.
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } catch (Exception e) {
            Logger.e(e.toString());
            return null;
        }

    }

    /**
     * Uses the package name as channel id on both paths; on Android O and later the channel is
     * created first, and any exception yields null.
     */
    public final Notification createNotification() {
        try {
            String channelName = getString(R.string.str_notification_title_MOBD);
            String notificationText = getString(R.string.str_notification_text);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    a_2.r();
                    NotificationChannel channel = androidx.transition.a_2.c(getPackageName(), getResources().getString(R.string.str_notification));
                    androidx.transition.a_2.l(channel);
                    a_2.s(channel);
                    notificationManager.createNotificationChannel(channel);
                }
                Notification.Builder builder = androidx.transition.a_2.b(this, getPackageName());
                return builder
                        .setSmallIcon(R.drawable.ic_splash_logo)
                        .setContentTitle(channelName)
                        .setContentText(notificationText)
                        .setContentIntent(createContentIntent(this))
                        .build();
            } else {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getPackageName());
                return builder
                        .setSmallIcon(R.drawable.ic_splash_logo)
                        .setContentTitle(channelName)
                        .setContentText(notificationText)
                        .setContentIntent(createContentIntent(this))
                        .build();
            }

        } catch (Exception e) {
            return null;
        }

    }
}
