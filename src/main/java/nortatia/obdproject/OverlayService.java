/*
 * Runs a service that puts a draggable floating button over other apps, showing up to three live
 * readouts (title, value and unit each) taken from a static view model and lifecycle owner that
 * other code sets through the static setters at the end. onCreate checks location permission, goes
 * foreground with a notification, applies the language and calls initOverlay, which adds the
 * window only under several conditions; a background handler thread then runs a periodic task
 * starting one second later. Touches drag the window and save its position in the "inSettingXY"
 * preferences, and a click either launches the app or stops this service and opens MainActivity,
 * depending on autoFloating. Static helpers decide whether the service may start, and start or
 * stop it through the shared StatusBar.outIntent. OVERLAY_START is set in initOverlay and cleared
 * in onDestroy, and it keeps startOverlayService from starting a second copy.
 */
package nortatia.obdproject;

import tasks.PageTaskRunnable;

import notify.NotificationBuilderHelper;

import network.NetworkChecker;

import foreground.ForegroundHelper;

import support.ThemeHelper;
import support.CrashLogger;

import binding.OverlayBinding;

import gauge.GaugeRunnable;

import page.PageType;

import overlay.OverlayItem;
import overlay.OverlayDataObserver;
import overlay.OverlayFocusListener;
import overlay.OverlayRunnable;
import overlay.OverlayTimerTask;
import overlay.OverlayViewModel;

import debug.DebugLogger;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.LocaleList;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationCompat;
import androidx.lifecycle.LifecycleOwner;

import language.LanguageManager;

import com.yandex.mobile.ads.impl.B0_2;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import userinfo.UserCarInfo;

import logging.Logger;

import middleware.BluetoothConnection.ConnectionTool.AppLogger;
import middleware.BluetoothConnection.ConnectionTool.ConnectionNotifier;

import nortatia.obdproject.DataManager.SharedPref.SettingShared;
import nortatia.obdproject.DataManager.SharedPref.SharedInfocar;
import nortatia.obdproject.MOBD_Data.Extended_DB.Parameter.Parameter;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.Main.StatusBar;
import nortatia.obdproject.Setting.PermissionChecker;
import nortatia.obdproject.Tools.BaseApplication;
import nortatia.obdproject.Tools.Manager.Dashboard.DashboardManager;
import nortatia.obdproject.Tools.Manager.Dashboard.STD_Dashboard.StdDashboardRegistry;

import common.AppFlags;
import common.AppContext;
import common.UserRepository;
import common.TimerSettings;

import dao.CarDaoHolder;
import dao.ScheduleDaoHolder;

import callback.EventItemCallback;
import delayed.DelayedServiceTask;
import gps.GpsListenerRegistrar;

/**
 * The service itself is both the touch and the click listener of clOverlayView, so the value
 * onTouch returns decides whether onClick fires after a gesture.
 */
public class OverlayService extends Service implements View.OnTouchListener, View.OnClickListener {

    public OverlayBinding binding;
    public View rootView;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public HandlerThread handlerThread;
    public Handler handler;
    /**
     * Raw screen coordinates of the finger and the window position, both captured on ACTION_DOWN;
     * ACTION_MOVE adds the finger delta to the captured window position.
     */
    public float touchStartX, touchStartY;
    public int viewStartX, viewStartY;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Set during ACTION_MOVE once the drag passes 30 px on either axis, and returned from onTouch
     * so that a drag does not also count as a click.
     */
    public boolean hasMoved = false;
    /**
     * -1 means the screen has not been measured yet; onTouch measures it on the first press, and
     * onConfigurationChanged measures it again.
     */
    public int screenWidth = -1, screenHeight = -1;
    /**
     * Shared across the app and filled from outside; if it is still null when addOverlayView runs,
     * the binding gets no model and no observers are registered.
     */
    public static OverlayViewModel overlayViewModel;
    public static LifecycleOwner lifecycleOwner;
    /**
     * Published by addOverlayView; startEventAlarmView does nothing while this is null.
     */
    public static ConstraintLayout overlayView;
    /**
     * One second, used as the first delay both for periodicRunnable and for DelayedServiceTask.
     */
    public final long delayMillis = TimeUnit.SECONDS.toMillis(1);
    public final OverlayRunnable periodicRunnable = new OverlayRunnable(this);
    public final OverlayFocusListener focusChangeListener = new OverlayFocusListener(this);
    /**
     * Set in initOverlay even when no window gets added, and cleared only in onDestroy.
     */
    public static boolean OVERLAY_START = false;
    public static int  speedingCount = 0, rapidDecelCount = 0, rapidAccelCount = 0;
    public static boolean isFloatingVisible = false;
    /**
     * Chooses what happens on a click or on the notification (launch the app instead of stopping
     * the service), and makes initOverlay call AutoStart.
     */
    public static boolean autoFloating = false;
    /**
     * Keeps the exact instance the forever observers were attached to, so removeObserver detaches
     * them even if the static overlayViewModel was replaced in the meantime.
     */
    private OverlayViewModel observedViewModel;
    /**
     * Nine observers, indexed in the order first, second, third row and, within each row, title,
     * value, unit; removeObserver relies on this order.
     */
    private OverlayDataObserver[] dataObservers;

    @Override
    public IBinder onBind(Intent intent) { return null; }

    /**
     * START_STICKY lets the system recreate the service after it is killed, which runs the whole
     * onCreate setup again.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) { return START_STICKY; }

    @Override
    public void onCreate() {
        super.onCreate();
        binding = OverlayBinding.inflate(LayoutInflater.from(this));

        // If PermissionChecker throws, the fallback treats permission as missing only when fine,
        // coarse and (on API 29+) background location are all denied; below API 29 the third test
        // is always true, so there it is denied only when both fine and coarse are denied.
        boolean permissionGranted = true;
        try {
            // 백그라운드 위치 권한 확인
            if (!new PermissionChecker().isBackgroundLocationGranted()) {
                stopSelf();
                permissionGranted = false;
            }
        } catch (Exception e) {
            DebugLogger.e(e.toString());
            // 위치 권한 확인
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    (Build.VERSION.SDK_INT < 29 || checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                permissionGranted = false;
            }
        }

        // Only the foreground and notification setup depends on the permission result; the block
        // further down runs in every case.
        if (permissionGranted) {
            try {
                DebugLogger.e("---------오버레이 세팅 시작---------");
                new AppLogger().saveLog("---------오버레이 세팅 시작---------");

                getCurrentEvent();

                // Android 10 이상일 경우 Foreground Service 설정
                if (Build.VERSION.SDK_INT >= 29) {
                    ForegroundHelper.startForeground(this, createNotification());
                } else {
                    // Below API 29 the notification is posted under the fixed id 1001; from 29 on,
                    // ForegroundHelper handles it.
                    startForeground(1001, createNotification());
                }
            } catch (Exception e) {
                // The full stack trace goes in as a crash-report custom key before the exception
                // itself is recorded, and then the service leaves the foreground and asks to stop.
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);
                CrashLogger.setCustomKey("OverlayService", sw.toString());
                CrashLogger.recordException(e);
                if (Build.VERSION.SDK_INT >= 26) stopForeground(true);
                stopSelf();
            }
        }

        // Runs even after a permission failure; initOverlay makes its own checks before it adds a
        // window.
        try {
            // 언어 설정
            setLanguage(getBaseContext());

            // 아이콘 설정
            binding.ivOverlayIcon.setBackgroundResource(2131232063);

            // 오버레이 가능 여부 판단
            initOverlay();

            // HandlerThread 초기화
            handlerThread = new HandlerThread("OverlayServiceThread");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());

            // The periodic runnable runs on the background looper created just above, never on the
            // main thread.
            handler.postDelayed(periodicRunnable, delayMillis);

            // Handler() with no argument binds to the current thread's looper, which is the main
            // thread here because onCreate runs there.
            new Handler().postDelayed(new DelayedServiceTask(this, 9), delayMillis);
        } catch (Exception e) {
            Logger.e(e.toString());
            new AppLogger().saveLog(e.toString());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing the flag before teardown lets startOverlayService start a new instance later.
        MainActivity.removeNoti(this);
        OVERLAY_START = false;

        removeOverlayView();
        removeObserver();

        // Thread 종료
        if (handlerThread != null) {
            // quit() throws away messages still queued on the looper, so a pending
            // periodicRunnable does not run after destruction.
            handlerThread.quit();
        }
    }

    public final Notification createNotification() {
        Notification notification;

        // From API 26 on, a notification needs a channel, so the channel is created before the
        // builder that uses the package name as its channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8.0 이상
            createNotificationChannel(this);
            notification = NotificationBuilderHelper.newBuilder(this, getPackageName())
                    .setSmallIcon(2131755008)
                    .setContentIntent(createPendingIntent(this))
                    .build();
        } else {
            // Android 8.0 미만
            notification = new NotificationCompat.Builder(this, getPackageName())
                    .setSmallIcon(2131755008)
                    .setContentIntent(createPendingIntent(this))
                    .build();
        }

        return notification;
    }

    /**
     * With autoFloating the intent is the app's default launch intent; otherwise it is an explicit
     * MainActivity intent that brings an existing task to the front. Both use request code 0 and
     * FLAG_IMMUTABLE, and on any exception the method returns null.
     */
    public final PendingIntent createPendingIntent(Context context) {
        PendingIntent pendingIntent;
        Intent launchIntent;

        try {
            if (autoFloating) {
                launchIntent = context.getPackageManager().getLaunchIntentForPackage(getPackageName());

                if (launchIntent != null) {
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                launchIntent = new Intent(AppContext.getMainContext(), MainActivity.class);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE);
            }

            return pendingIntent;
        } catch (Exception e) {
            Logger.e(e.toString());
            return null;
        }
    }

    public final void updateOverlayVisibility() {
        try {
            // 타이머 설정 시 오버레이 표시
            boolean showOverlay = new TimerSettings().isTimerCheck();
            binding.clOverlayView.setVisibility(showOverlay ? View.VISIBLE : View.GONE);

            // checkOverlayDataCount is the number of chosen readouts, 0 to 3. When the compact
            // size preference is on, any count from 1 up is cut to 1. For example, a count of 3 in
            // compact mode shows only the first row, and a count of 2 in normal mode shows rows
            // one and two and hides the third.
            int checkNum  = MainActivity.checkOverlayDataCount;

            if (new SharedInfocar().getOverlaySize(this) && checkNum >= 1) {
                checkNum  = 1;
            }

            // 데이터 노출 여부 처리
            binding.clOverlayView.setVisibility(checkNum  == 0 ? View.GONE : View.VISIBLE);
            binding.clOverlayDataTwo.setVisibility(checkNum >= 2 ? View.VISIBLE : View.GONE);
            binding.clOverlayDataThird.setVisibility(checkNum  == 3 ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    /**
     * Reads the current display size into the cached fields; if that fails, for instance because
     * windowManager is still null, it falls back to 800x600.
     */
    public final void updateScreenSize() {
        try {
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);

            screenWidth = point.x;
            screenHeight = point.y;
        } catch (Exception e) {
            Logger.e(e.toString());
            screenWidth = 800;
            screenHeight = 600;
        }
    }

    public final void createNotificationChannel(Context context) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            com.bytedance.sdk.openadsdk.core.settings.a_2.r();
            NotificationChannel channel = androidx.transition.a_2.c(getPackageName(),
                    context.getResources().getString(2131954019));

            channel.setDescription(context.getResources().getString(2131954018));
            com.bytedance.sdk.openadsdk.core.settings.a_2.s(channel);

            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * The GPS listener and OVERLAY_START are set whenever the current page allows the overlay,
     * even when the window itself is not added. prefs must be set here first, because
     * addOverlayView reads the saved position from it.
     */
    public final void initOverlay() {
        try {
            // 오버레이 버튼 추가
            if (shouldShowOverlay()) {
                new GpsListenerRegistrar().registerGpsListener(this);
                OVERLAY_START = true;
                MainActivity.language = LanguageManager.findLanguage(LocaleList.getDefault().get(0).getLanguage());

                // 자동 블루투스 검색
                if (autoFloating && AppFlags.BluetoothConnectState != 4) AutoStart();

                // prefs 오버레이 XY 위치
                prefs = getSharedPreferences("inSettingXY", Context.MODE_PRIVATE);
                prefsEditor = prefs.edit();

                // The window is added only while no app activity is visible, the floating-button
                // setting is on and drawing over other apps is allowed.
                if (!BaseApplication.isActivityVisible() && SettingShared.getFloatingBtn(this) && Settings.canDrawOverlays(AppContext.getMainContext())) {
                    addOverlayView();
                }
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    /* 오버레이 버튼 최초 생성 */
    public final void addOverlayView() {
        try {
            rootView = binding.getRoot();

            // WindowManager 활용
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

            // From API 26 on, windows over other apps must use TYPE_APPLICATION_OVERLAY; older
            // versions use TYPE_PHONE. FLAG_NOT_FOCUSABLE leaves key input to the app underneath,
            // and FLAG_WATCH_OUTSIDE_TOUCH delivers ACTION_OUTSIDE for touches elsewhere.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT
                );
            } else {
                layoutParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT
                );
            }

            // With TOP|LEFT gravity, x and y are offsets from the top-left corner, so the raw
            // finger deltas in onTouch map one to one onto the window position.
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

            // 버튼 XY축 로드
            int x = prefs.getInt("settingX", 50);
            int y = prefs.getInt("settingY", 200);

            layoutParams.x = x;
            layoutParams.y = y;

            if (windowManager != null) windowManager.addView(rootView, layoutParams);

            // The binding and the observers use whatever static model and owner are set at this
            // moment; setupLiveDataObservers must run after setViewModel so that it sees the same
            // instance.
            binding.setViewModel(getOverlayViewModel());
            binding.setLifecycleOwner(getLifecycleOwner());
            setupLiveDataObservers();

            // 기본 데이터 설정
            if (getOverlayViewModel() != null) getOverlayViewModel().setParameterArrayList(getParameterList());

            // 오버레이 포커스
            rootView.getViewTreeObserver().addOnWindowFocusChangeListener(focusChangeListener);

            overlayView = binding.clOverlayView;
            overlayView.setOnTouchListener(this);
            binding.clOverlayView.setOnClickListener(this);

            try {
                if (NetworkChecker.isInterNetConnect()) {
                    // Posted to the main looper with a 5-second delay, and only if the network is
                    // reachable when the window is added.
                    new Handler(Looper.getMainLooper()).postDelayed(new PageTaskRunnable(26), 5000);
                }
            } catch (Exception e) {
                Logger.e(e.toString());
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    /**
     * observeForever is not tied to any lifecycle, so these observers stay active until
     * removeObserver detaches them in onDestroy. Each observer gets its own integer code, and the
     * slot it is stored in follows the title, value, unit order of each row.
     */
    public void setupLiveDataObservers() {
        try {
            if (overlayViewModel != null) {
                // 오버레이 가시성 설정
                updateOverlayVisibility();

                // Asks the model to refresh before the observers are attached.
                overlayViewModel.dataUpdate();

                observedViewModel = overlayViewModel;
                dataObservers = new OverlayDataObserver[9];
                overlayViewModel.getFirstDataTitle().observeForever(dataObservers[0] = new OverlayDataObserver(this, 2));
                overlayViewModel.getFirstData().observeForever(dataObservers[1] = new OverlayDataObserver(this, 3));

                overlayViewModel.getFirstDataUnit().observeForever(dataObservers[2] = new OverlayDataObserver(this, 4));

                overlayViewModel.getSecondDataTitle().observeForever(dataObservers[3] = new OverlayDataObserver(this, 5));
                overlayViewModel.getSecondData().observeForever(dataObservers[4] = new OverlayDataObserver(this, 6));

                overlayViewModel.getSecondDataUnit().observeForever(dataObservers[5] = new OverlayDataObserver(this, 7));

                overlayViewModel.getThirdDataTitle().observeForever(dataObservers[6] = new OverlayDataObserver(this, 8));
                overlayViewModel.getThirdData().observeForever(dataObservers[7] = new OverlayDataObserver(this, 0));
                overlayViewModel.getThirdDataUnit().observeForever(dataObservers[8] = new OverlayDataObserver(this, 1));
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    /**
     * Looks up the event item for the car currently being driven and delivers the result to
     * EventItemCallback asynchronously; nothing happens when there is no current drive.
     */
    public void getCurrentEvent() {
        try {
            if (CarDaoHolder.getCurrentDriving() != null) {
                ScheduleDaoHolder.getEventItem(AppContext.getMainContext(), CarDaoHolder.getCurrentDriving().getCID(), new EventItemCallback(10));
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;

        try {
            // This branch only hides the view; the service, its window and its background thread
            // keep running.
            if (autoFloating) {
                DebugLogger.e("---------오버레이 클릭---------");

                // 오버레이 뷰 숨기기
                rootView.setVisibility(View.GONE);

                Intent launchIntent = AppContext.getMainContext().getPackageManager().getLaunchIntentForPackage(getPackageName());

                if (launchIntent != null) {
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                AppContext.getMainContext().startActivity(launchIntent);
            } else {
                DebugLogger.e("---------오버레이 클릭 해서 멈춤---------");

                // Stopping this service runs onDestroy, which removes the window and observers;
                // the theme is then applied before MainActivity is opened.
                getBaseContext().stopService(new Intent(getBaseContext(), getClass()));

                intent = new Intent(AppContext.getMainContext(), MainActivity.class);
                ThemeHelper.applyTheme(SettingShared.getTheme(getBaseContext()));

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED |
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                try {
                    startActivity(intent);
                } catch (Exception e) {
                    Logger.e(e.toString());
                }
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Example: press at raw (100,500) with the window at (50,200), then move to (140,520). The
        // delta is (40,20), the window moves to (90,220) and hasMoved becomes true because 40 >
        // 30. ACTION_UP then returns true, which consumes the event so no click fires. A tap that
        // stays within 30 px on both axes still clicks.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                try {
                    hasMoved = false;

                    // The screen size is measured lazily on the first press, since windowManager
                    // exists only after addOverlayView.
                    if (screenWidth == -1) updateScreenSize();

                    touchStartX = event.getRawX();
                    touchStartY = event.getRawY();
                    viewStartX = layoutParams.x;
                    viewStartY = layoutParams.y;
                } catch (Exception e) {
                    Logger.e(e.toString());
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                try {
                    prefsEditor.putInt("settingX", layoutParams.x);
                    prefsEditor.putInt("settingY", layoutParams.y);

                    // commit() writes the new position synchronously on each release, so the next
                    // addOverlayView restores it.
                    prefsEditor.commit();
                } catch (Exception e) {
                    Logger.e(e.toString());
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                try {
                    int newXMovement = (int) (event.getRawX() - touchStartX);
                    int newYMovement = (int) (event.getRawY() - touchStartY);

                    layoutParams.x = viewStartX + newXMovement;
                    layoutParams.y = viewStartY + newYMovement;

                    windowManager.updateViewLayout(rootView, layoutParams);

                    hasMoved = !(newXMovement <= 30 && newXMovement >= -30 && newYMovement <= 30 && newYMovement >= -30);
                } catch (Exception e) {
                    Logger.e(e.toString());
                }
                break;
            }
        }

        return hasMoved;
    }

    /**
     * Setting rootView to null makes a second call skip removeView. From API 26 on, the service
     * also leaves the foreground state here.
     */
    public void removeOverlayView() {
        try {
            if (windowManager != null && rootView != null) {
                windowManager.removeView(rootView);
                rootView = null;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) stopForeground(true);
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        DebugLogger.e("onConfigurationChanged");

        if (layoutParams != null) {
            int originalX = layoutParams.x;
            int originalY = layoutParams.y;

            int newX = (originalX * screenWidth) / screenWidth;
            int newY = (originalY * screenHeight) / screenHeight;

            layoutParams.x = newX;
            layoutParams.y = newY;

            // The cached screen size is refreshed after a rotation before the window layout is
            // applied again.
            updateScreenSize();

            windowManager.updateViewLayout(rootView, layoutParams);
        }
    }

    /**
     * The first step detaches the nine forever observers from the instance they were registered on
     * and clears both fields, so a repeat call does nothing. The second step drops any
     * lifecycle-bound observers, such as those of the data binding, that the current model holds
     * for the shared owner.
     */
    public void removeObserver() {
        try {
            if (observedViewModel != null && dataObservers != null) {
                observedViewModel.getFirstDataTitle().removeObserver(dataObservers[0]);
                observedViewModel.getFirstData().removeObserver(dataObservers[1]);
                observedViewModel.getFirstDataUnit().removeObserver(dataObservers[2]);
                observedViewModel.getSecondDataTitle().removeObserver(dataObservers[3]);
                observedViewModel.getSecondData().removeObserver(dataObservers[4]);
                observedViewModel.getSecondDataUnit().removeObserver(dataObservers[5]);
                observedViewModel.getThirdDataTitle().removeObserver(dataObservers[6]);
                observedViewModel.getThirdData().removeObserver(dataObservers[7]);
                observedViewModel.getThirdDataUnit().removeObserver(dataObservers[8]);
                observedViewModel = null;
                dataObservers = null;
            }
            if (overlayViewModel != null && getLifecycleOwner() != null) {
                // 옵저버 제거
                overlayViewModel.getFirstData().removeObservers(getLifecycleOwner());
                overlayViewModel.getSecondData().removeObservers(getLifecycleOwner());
                overlayViewModel.getThirdData().removeObservers(getLifecycleOwner());

                overlayViewModel.getFirstDataTitle().removeObservers(getLifecycleOwner());
                overlayViewModel.getSecondDataTitle().removeObservers(getLifecycleOwner());
                overlayViewModel.getThirdDataTitle().removeObservers(getLifecycleOwner());

                overlayViewModel.getFirstDataUnit().removeObservers(getLifecycleOwner());
                overlayViewModel.getSecondDataUnit().removeObservers(getLifecycleOwner());
                overlayViewModel.getThirdDataUnit().removeObservers(getLifecycleOwner());
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    /**
     * Loads the last driving profile of the logged-in user, makes it current, sets the language
     * from the device locale, starts a log file and then asks ConnectionNotifier to connect
     * automatically. initOverlay calls it only when autoFloating is set and BluetoothConnectState
     * is not 4.
     */
    public void AutoStart() {

        UserCarInfo currentCarInfo;

        // 기본 설정값 로드
        currentCarInfo = new UserRepository().getLastDrivingUserinfo(AppContext.getMainContext(), new SharedInfocar().getLoginUser(AppContext.getMainContext()));
        new UserRepository().setUserInfoOnActivity(currentCarInfo);

        // 기본 언어 설정
        MainActivity.language = LanguageManager.findLanguage(LocaleList.getDefault().get(0).getLanguage());
        try {
            new AppLogger().initLogFile(AppContext.getMainContext(), "OverlayService");
            new AppLogger().saveLog("OverlayService // autoSearchBluetooth ");
        } catch (Exception e) {
            Logger.e(e.toString());
        }

        new ConnectionNotifier().autoConnect(AppContext.getMainContext());
    }

    /**
     * Builds a map from saved item id to ECU system code, then keeps each registry parameter whose
     * _id is in the map with an equal code (Objects.equals, so two nulls match). The result
     * follows registry order, not saved order. For duplicate saved ids the last code wins, and no
     * saved items gives an empty list. Example: with saved {12:"A"}, a parameter with _id 12 and
     * code "A" is kept, while _id 12 with code "B" is skipped.
     */
    public static ArrayList<Parameter> getParameterList() {

        ArrayList<Integer> dbList = new ArrayList<>();
        ArrayList<String> codeList = new ArrayList<>();
        ArrayList<Parameter> parameters = new ArrayList<>();

        SharedInfocar sharedInfocar = new SharedInfocar();
        List<OverlayItem> overlayItems = sharedInfocar.overlayItemList();

        boolean isExist = !overlayItems.isEmpty();

        if (isExist) {
            HashMap<Integer, String> itemMap = new HashMap<>();

            for (OverlayItem overlayItem : overlayItems) {
                itemMap.put(overlayItem.getItemId(), overlayItem.getEcu_system_code());
            }

            HashMap<Integer, ArrayList<Parameter>> items = StdDashboardRegistry.getAllItemsMap();

            for (ArrayList<Parameter> list : items.values()) {
                for (Parameter parameter : list) {
                    if (itemMap.containsKey(parameter._id) && Objects.equals(itemMap.get(parameter._id), parameter.ecu_system_code)) {
                        parameters.add(parameter);
                    }
                }
            }
        }

        return parameters;
    }

    public void startOverlayService() {
        try {
            Context context = AppContext.getMainContext();

            // Falls back to the service's own context when no main context has been registered.
            if (context == null) {
                context = this;
            }

            if (!OVERLAY_START) {
                PermissionChecker permissions = new PermissionChecker(context);

                if (permissions.isBackgroundLocationGranted() && permissions.isGPSPermissionEnable()) {
                    DebugLogger.e("---------오버레이 서비스 시작---------");
                    new AppLogger().saveLog("---------오버레이 서비스 시작---------");

                    getCurrentEvent();

                    // One intent is created once and shared through StatusBar.outIntent, so
                    // stopOverlayService can stop the same component later.
                    if (StatusBar.outIntent == null) {
                        StatusBar.outIntent = new Intent(context, OverlayService.class);
                    }

                    // From API 26 on, the start goes through a separate helper; older versions use
                    // a plain startService.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        B0_2.m(context, StatusBar.outIntent);
                    } else {
                        context.startService(StatusBar.outIntent);
                    }
                }
            }
        } catch (Exception e) {
            new AppLogger().saveLog("---------오버레이 세팅 에러---------");
            Logger.e(e.toString());
        }
    }

    public void stopOverlayService() {
        try {
            // A stop is requested only while no activity is visible and overlay drawing is
            // allowed, and only when an intent exists and the service has marked itself started.
            if (!BaseApplication.isActivityVisible() && android.provider.Settings.canDrawOverlays(AppContext.getMainContext())) {

                DebugLogger.e("---------오버레이 멈춤---------");
                new AppLogger().saveLog("---------오버레이 멈춤---------");

                if (StatusBar.outIntent != null && OVERLAY_START) {
                    AppContext.getMainContext().stopService(StatusBar.outIntent);
                }
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    /* 백그라운드 실행 가능 조건 */
    public static boolean shouldStartOverlayService(boolean isEvent) {
        // 기본 Context 체크
        final Context context = AppContext.getMainContext();
        // Without a registered main context the answer is always false.
        if (context == null) return false;

        // 앱 상태, 권한, 오버레이 시작 플래그, 광고 여부 체크
        boolean basicConditions = !BaseApplication.isActivityVisible()
                && new PermissionChecker(context).isBackgroundLocationGranted()
                && !OVERLAY_START
                && !MainActivity.isAdShowing
                && android.provider.Settings.canDrawOverlays(context);

        // 이벤트 발생 여부에 따라 추가 조건 적용
        if (isEvent) {
            // For event triggers, the service also has to be outside car mode, not logged out and
            // in BluetoothConnectState 4, on top of the basic checks. For example, a visible
            // activity alone makes both forms return false.
            return !MainActivity.isCarMode &&
                    !MainActivity.Logout_FLAG &&
                    AppFlags.BluetoothConnectState == 4 &&
                    basicConditions;
        }

        return basicConditions;
    }

    public static boolean shouldShowOverlay() {
        // 플로팅 버튼을 표시해야 하는 페이지인지 확인
        int pageNum = SubAdapter.getPageNum();
        // The overlay is hidden on the five monitoring pages and while an ad is showing, and on
        // the dashboard page only when DashboardManager.isMOBD() is true.
        return pageNum != PageType.MonitoringComplexFragment.ordinal() &&
                pageNum != PageType.MonitoringGraphFragment.ordinal() &&
                pageNum != PageType.MonitoringLegendsFragment.ordinal() &&
                pageNum != PageType.MonitoringListFragment.ordinal() &&
                pageNum != PageType.MonitoringMultipleFragment.ordinal() &&
                !MainActivity.isAdShowing &&
                (SubAdapter.getPageNum() != PageType.DashboardFragment.ordinal() || !DashboardManager.isMOBD());
    }

    public void setLanguage(Context context) {
        try {
            // Applies the saved language to the main context's resources, then overwrites the
            // saved setting with the in-memory MainActivity.language. For example, saved "ko" with
            // in-memory "en" gives Korean resources, and the stored value becomes "en".
            String language = SettingShared.getLanguage(context);
            Locale locale = new Locale(language);
            String asis = MainActivity.language;

            Resources resources = AppContext.getMainContext().getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration config = resources.getConfiguration();

            config.setLocale(locale);
            resources.updateConfiguration(config, dm);

            SettingShared.setLanguage(AppContext.getMainContext(), asis);
        } catch (Exception e) {
            // The fallback repeats the same steps but reads the saved language from the main
            // context instead of the passed one.
            String language = SettingShared.getLanguage(AppContext.getMainContext());
            Locale locale = new Locale(language);
            String asis = MainActivity.language;

            Resources resources = AppContext.getMainContext().getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration config = resources.getConfiguration();

            config.setLocale(locale);
            resources.updateConfiguration(config, dm);

            SettingShared.setLanguage(AppContext.getMainContext(), asis);
        }
    }

    public static void startEventAlarmView() {
        Context context = AppContext.getMainContext();

        // Setting the flag first stops overlapping alarms. The timer task runs at once and then
        // every 200 ms, and the timer is handed to a GaugeRunnable posted 3 seconds later on the
        // main looper.
        if (!AppFlags.EventAlarm_FLAG && overlayView != null && context != null) {
            AppFlags.EventAlarm_FLAG = true;
            Timer timer = new Timer();
            timer.schedule(new OverlayTimerTask(context), 0, 200);
            new Handler(Looper.getMainLooper()).postDelayed(new GaugeRunnable(12, context, timer), 3000);
        }
    }

    /**
     * Clearing the model here makes a later addOverlayView bind no model and skip observer setup.
     */
    public static void initOverlayViewModel() { overlayViewModel = null;}

    public static void setOverlayViewModel(OverlayViewModel viewModel) { overlayViewModel = viewModel;}

    public static OverlayViewModel getOverlayViewModel() { return overlayViewModel;}

    public static void setLifecycleOwner(LifecycleOwner owner) {
        lifecycleOwner = owner;
    }

    /**
     * With the owner cleared, removeObserver skips its lifecycle-owner cleanup step.
     */
    public static void initOverlayViewLifeCycle() {
        lifecycleOwner = null;
    }

    public static LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }
}
