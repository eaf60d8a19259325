/*
 * Runs a foreground service that shows a draggable overlay window above other apps and opens the
 * app when the window is tapped. onCreate posts the foreground notification and starts a database
 * thread. Unless a monitoring page is current, it then starts GPS listening and builds the overlay
 * through initView, but only when the floating setting is on and overlay permission is granted.
 * onTouch moves the window by raw touch deltas and bounds it with clampPosition, using the size
 * cached by updateScreenSize. It saves the final position to preferences that initView reads back.
 * Static fields share the overlay views and the running flags with other classes, and onDestroy
 * removes the window and clears those flags.
 */
package nortatia.obdproject.FloatingService;

import android.annotation.SuppressLint;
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.NotificationCompat;

import app.prefs.AppSettings;
import app.prefs.CarPrefs;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import comm.BluetoothConnectionManager;
import comm.ObdLogger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

import app.main.listeners.SyncActivity;

import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;

import app.config.LanguageManager;

import app.log.DebugLog;
import app.log.ErrorLogWriter;

import app.core2.AppContextHolder;
import app.core2.CarInfoManager;
import app.core2.BradeLorManager;

import app.floating.DatabaseInitializer;
import app.floating.FloatingOverlay;

import app.nav.FragmentPage;

import app.analytics.MainPageHelper;

import app.location.GpsLocationService;

import app.obd.user.UserInfo;

/**
 * 앱 외부에서 사용하는 플로팅 버튼 서비스.
 * 화면 위에 오버레이로 상태를 표시하며 드래그 가능
 */
public class OutFloatingService extends Service implements View.OnTouchListener, View.OnClickListener {

    // 플로팅 서비스 사용 중 여부
    public static boolean USE_FLOATING = false;
    public static TextView fabText;
    public static ImageView fabOut;
    /**
     * Root of the clickable floating button. It stays null until initView assigns it, and other
     * classes read it, for example FloatingVisibilityRunnable when showing it.
     */
    @SuppressLint("StaticFieldLeak")
    public static RelativeLayout rl_outFloatingLayout;
    /**
     * Top-level inflated view that is added to the WindowManager; onDestroy removes it and resets
     * it to null.
     */
    @SuppressLint("StaticFieldLeak")
    public static CoordinatorLayout out_coordinatorLayout;
    /**
     * True from the start of onCreate until onDestroy, whether or not the overlay window was ever
     * created.
     */
    public static boolean isFloatingExist = false;

    public static String OutLanguage;
    /**
     * Chooses what a tap does on both the notification and the overlay: true launches the app's
     * launcher activity, false returns to MainActivity and, on an overlay tap, stops this service.
     * True also makes onCreate call AutoStart.
     */
    public static boolean AutoFloating = false;
    /**
     * Kept statically only by the pre-Oreo path of createNotification, which cancels everything
     * posted through the previous instance before replacing it.
     */
    public static NotificationManager notification_Manager;
    // 드래그 이동을 위한 초기 터치 위치 및 창 좌표 저장
    public float touchStartX;
    public float touchStartY;
    /**
     * Window coordinates captured at ACTION_DOWN. Each ACTION_MOVE sets the window to these plus
     * the whole pointer delta since the touch began, so moves do not build on each other.
     */
    public int initialX;
    public int initialY;
    /**
     * Set while a drag is more than 30 px from its start on either axis. onTouch returns it so
     * that a drag is not also treated as a click.
     */
    public boolean hasMoved = false;
    // 화면 크기 캐시
    public int screenWidth = -1;
    /**
     * -1 means the screen has not been measured yet; the first ACTION_DOWN measures it if both are
     * still -1.
     */
    public int screenHeight = -1;
    public WindowManager windowManager;
    /**
     * Position and flags of the overlay window. It is created only in initView, so it is null
     * whenever the overlay was not built, which onConfigurationChanged checks.
     */
    public WindowManager.LayoutParams windowParams;
    /**
     * The inSettingXY preferences holding settingX and settingY; onCreate must assign them before
     * initView reads the saved position.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    // UI 요소들
    public TextView titleText;
    public TextView messageText;
    public TextView unitText;
    public LinearLayout textLayout;
    public ImageView floatingImage;
    /**
     * Hidden in initView and handed, along with the other views, to FloatingOverlay.
     */
    public FloatingGauge gauge;
    /**
     * Re-measures the screen whenever the overlay window gains or loses focus, so the clamp bounds
     * follow the current display size.
     */
    public ViewTreeObserver.OnWindowFocusChangeListener windowFocusListener =
            new ViewTreeObserver.OnWindowFocusChangeListener() {
                @Override
                public void onWindowFocusChanged(boolean hasFocus) {
                    updateScreenSize();
                }
            };

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind; the service is used only in started form.
        return null;
    }

    /**
     * Prepares a run started without the app in front. It restores the last logged-in user's info,
     * takes the language from the system locale and opens the OBD log, then asks Bluetooth to
     * connect automatically. A logging failure is printed and does not prevent the connect
     * attempt.
     */
    public void AutoStart() {
        DebugLog.error("AutoStart");
        // 자동 시작 시 Bluetooth 재연결, Language 설정 등 준비
        UserInfo user = new CarInfoManager().getLastUserinfo(getBaseContext(), new CarPrefs().getLoginUser(getBaseContext()));
        new CarInfoManager().setUserInfoOnActivity(user);
        MainActivity.language = LanguageManager
                .findLanguage(getBaseContext().getResources().getConfiguration().locale.getLanguage());
        try {
            new ObdLogger().initLogFile(getBaseContext(), "OutFloatingService");
            new ObdLogger().saveLog("OutFloatingService// autoSearchBluetooth ");
        } catch (Exception e) {
            e.printStackTrace();
        }

        new BluetoothConnectionManager().autoConnect(getBaseContext());
    }

    /**
     * Builds the notification that onCreate hands to startForeground. If any step throws, the
     * stack trace is reported to Crashlytics and null is returned.
     */
    public final Notification createNotification() {
        try {
            Notification fabNotification = null;
            Notification.Builder builder;
            NotificationCompat.Builder builderCompat;
            // OS 버전별로 포그라운드 서비스 노티피케이션을 구성
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // The channel id is the package name, and the builder below uses the same id. Low
                // importance means the persistent notification makes no sound, and
                // setShowBadge(false) keeps it off the launcher badge.
                NotificationChannel notificationChannel =
                        new NotificationChannel(getPackageName(),
                                getResources().getString(R.string.outfloating_gps_notification_tag),
                                NotificationManager.IMPORTANCE_LOW);
                notificationChannel.setDescription(getResources().getString(R.string.outfloating_gps_notification_message));
                notificationChannel.setShowBadge(false);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(notificationChannel);
                }
                PendingIntent pendingIntent = createPendingIntent(this);

                builder = new Notification.Builder(this, getPackageName())
                        .setContentTitle(getResources().getString(R.string.outfloating_gps_notification_title))
                        .setContentText(getResources().getString(R.string.outfloating_gps_notification_message))
                        .setContentIntent(pendingIntent)
                        .setChannelId(getPackageName())
                        .setSmallIcon(R.drawable.ic_app_notification);
                fabNotification = builder.build();
                // This assignment replaces every flag the builder set, leaving only auto-cancel.
                fabNotification.flags = Notification.FLAG_AUTO_CANCEL;
            } else {
                // Before the shared manager is replaced, clears every notification this app posted
                // through the previous one.
                if (notification_Manager != null) {
                    notification_Manager.cancelAll();
                }
                notification_Manager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
                PendingIntent pendingIntent = createPendingIntent(this);
                builderCompat = new NotificationCompat.Builder(this, getPackageName())
                        .setContentTitle(getResources().getString(R.string.outfloating_gps_notification_title))
                        .setContentText(getResources().getString(R.string.outfloating_gps_notification_message))
                        .setContentIntent(pendingIntent)
                        .setSmallIcon(R.drawable.ic_app_notification);
                fabNotification = builderCompat.build();
            }

            return fabNotification;
        } catch (Exception e) {
            e.printStackTrace();
            StringWriter outError = new StringWriter();
            e.printStackTrace(new PrintWriter(outError));
            FirebaseCrashlytics.getInstance().setCustomKey("createNotification", outError.toString());
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return null;
    }

    /**
     * 알림 터치 시 이동할 PendingIntent 생성.
     * AutoFloating 여부에 따라 다른 Activity를 실행
     */
    public final PendingIntent createPendingIntent(Context context) {
        // Both branches use request code 0 with FLAG_IMMUTABLE. Any exception, for example when no
        // launch intent exists for the package, is caught and yields null, leaving the
        // notification with no tap action.
        try {
            Intent intent;
            PendingIntent pendingIntent;
            if (AutoFloating) {
                intent = context.getPackageManager().getLaunchIntentForPackage(getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                // The flags bring an existing MainActivity task to the front rather than stacking
                // a new copy on top of it.
                intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            }
            return pendingIntent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 플로팅 뷰가 화면 밖으로 벗어나지 않도록 위치 보정
     */
    public final void clampPosition() {
        // 상단 25dp 여유 공간을 고려해 플로팅 창 위치 조정
        Resources resources = getBaseContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Converts 25 dp to pixels, which becomes the smallest allowed y. For example, densityDpi
        // 480 gives 480 / 160 * 25 = 75 px.
        int navigationBarHeight = (int) ((metrics.densityDpi / 160.0f) * 25);
        int margin = 0;

        // The bounds apply to the window's top-left corner. Upper bounds are applied before lower
        // ones, so the lower bounds win on a screen smaller than them. x ends in 0..screenWidth
        // and y in the 25 dp minimum..screenHeight.
        if (windowParams.x > screenWidth) {
            windowParams.x = screenWidth;
        }
        if (windowParams.y > screenHeight) {
            windowParams.y = screenHeight;
        }
        if (windowParams.x < margin) {
            windowParams.x = margin;
        }
        if (windowParams.y < navigationBarHeight) {
            windowParams.y = navigationBarHeight;
        }
    }

    /**
     * WindowManager를 사용해 스크린 사이즈 갱신
     */
    public final void updateScreenSize() {
        // Reads the display size in pixels. Any failure is logged and replaced by 800 by 600 so
        // that clamping still has bounds; this includes windowManager still being null before
        // initView assigns it.
        try {
            Display display = windowManager.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
        } catch (Exception e) {
            new ErrorLogWriter().saveErrorLog(e);
            screenWidth = 800;
            screenHeight = 600;
        }
    }

    /**
     * 플로팅 화면 초기화:
     * 뷰 로딩, 위치 설정, 터치 리스너, 다크 모드 대응 등
     */
    @SuppressLint("ClickableViewAccessibility")
    public void initView() {

        // Requires prefs to be assigned first, as onCreate does. One outer try covers every step,
        // so an exception stops all the remaining setup and the window may never be added.
        try {
            // 테마를 적용한 inflater 생성
            LayoutInflater inflater = LayoutInflater.from(
                    new ContextThemeWrapper(this, R.style.Theme_AppCompat_Light_NoActionBar));

            // Inflated with a null parent because the view is added straight to the WindowManager
            // instead of to a layout.
            out_coordinatorLayout = (CoordinatorLayout) inflater.inflate(R.layout.outfloating_data_gauge, null);
            ViewTreeObserver vto = out_coordinatorLayout.getViewTreeObserver();
            vto.addOnWindowFocusChangeListener(windowFocusListener);
            out_coordinatorLayout.setStatusBarBackgroundColor(getBaseContext().getResources().getColor(R.color.blank, null));
            gauge = out_coordinatorLayout.findViewById(R.id.fg_outGauge);
            gauge.setVisibility(View.GONE);

            textLayout = out_coordinatorLayout.findViewById(R.id.ll_outFloatingText);
            titleText = out_coordinatorLayout.findViewById(R.id.tv_outFloatingTitle);
            messageText = out_coordinatorLayout.findViewById(R.id.tv_outFloatingMessage);
            unitText = out_coordinatorLayout.findViewById(R.id.tv_outFloatingUnit);
            floatingImage = out_coordinatorLayout.findViewById(R.id.iv_outFloatingView);

            // 플로팅 버튼 클릭 시 main 액티비티로 이동
            rl_outFloatingLayout = out_coordinatorLayout.findViewById(R.id.rl_outfloatingLayout);
            // The same view gets both listeners. onTouch runs first, and when it returns true
            // after a drag, onClick does not fire.
            rl_outFloatingLayout.setOnClickListener(this);
            rl_outFloatingLayout.setOnTouchListener(this);

            // 다크 모드 색상 적용
            String theme = AppSettings.getTheme(this);
            // Only the exact value Dark changes the colors; any other value keeps the layout's
            // defaults.
            if (theme.equals("Dark")) {
                rl_outFloatingLayout.setBackground(this.getBaseContext().getResources()
                        .getDrawable(R.drawable.outfloating_round_background_night, null));
                titleText.setTextColor(getBaseContext().getResources().getColor(R.color.clr_13b5ff, null));
                messageText.setTextColor(getBaseContext().getResources().getColor(R.color.clr_ffffff, null));
                unitText.setTextColor(getBaseContext().getResources().getColor(R.color.clr_13b5ff, null));
                gauge.setPointStartColor(getBaseContext().getResources().getColor(R.color.clr_13b5ff, null));
                gauge.setPointEndColor(getBaseContext().getResources().getColor(R.color.clr_13b5ff, null));
            }
            // 타이머 상태에 따라 표시 여부 결정
            BradeLorManager carInformationManager = new BradeLorManager();
            // The button starts visible only while the timer check passes; setVisibleOutFloating
            // can show it later.
            if (carInformationManager.isTimerCheck()) {
                rl_outFloatingLayout.setVisibility(View.VISIBLE);
            } else {
                rl_outFloatingLayout.setVisibility(View.GONE);
            }

            // 오버레이 초기화 및 블루투스 상태 확인
            FloatingOverlay outUtils = new FloatingOverlay(getBaseContext(), out_coordinatorLayout,
                    rl_outFloatingLayout, textLayout, titleText,
                    messageText, unitText, gauge, floatingImage);
            outUtils.initHandlers();
            FloatingOverlay.checkBluetoothOnState();

            // 창 속성과 초기 위치 설정
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                windowParams = new WindowManager.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);
            } else {
                windowParams = new WindowManager.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);
            }
            // With TOP|LEFT gravity, x and y are pixel offsets from the top-left corner, the same
            // values that clampPosition bounds and onTouch saves.
            windowParams.gravity = Gravity.TOP | Gravity.LEFT;
            // The defaults of 50 and 200 apply until the first drag ends and ACTION_UP stores a
            // position.
            int x = prefs.getInt("settingX", 50);
            int y = prefs.getInt("settingY", 200);

            windowParams.x = x;
            windowParams.y = y;
            // windowManager is first assigned here, so updateScreenSize and dragging depend on
            // initView having reached this point.
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            if (windowManager != null) {
                windowManager.addView(out_coordinatorLayout, windowParams);
            }


            try {
                if (out_coordinatorLayout != null) {
                    // This second listener, on the outer layout, only records user activity
                    // through UserTouchListener and never consumes events.
                    out_coordinatorLayout.setOnTouchListener(new UserTouchListener());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                ConnectivityManager cm = (ConnectivityManager)
                        getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = cm != null ? cm.getActiveNetworkInfo() : null;
                // When a network is connected, data sync starts 5 seconds later on the main
                // looper; with no connection, nothing is scheduled from here.
                if (networkInfo != null && networkInfo.isConnected()) {
                    Handler mHandler = new Handler(Looper.getMainLooper());
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                new SyncActivity().startUpdateDataThread(getBaseContext());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 5000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 플로팅 버튼 터치 시 동작 정의.
     * AutoFloating 여부에 따라 앱을 실행하거나 서비스 종료 후 MainActivity 복귀
     */
    @Override
    public void onClick(View v) {
        // With AutoFloating, the app is launched through its fixed package name. Otherwise this
        // service is stopped first, which runs onDestroy and removes the overlay, and then
        // MainActivity is brought forward.
        try {
            if (AutoFloating) {
                String packageName = "nortatia.obdproject";
                PackageManager manager = getBaseContext().getPackageManager();
                Intent intent = manager.getLaunchIntentForPackage(packageName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getBaseContext().startActivity(intent);
            } else {
                getBaseContext().stopService(new Intent(getBaseContext(), this.getClass()));
                Intent activityIntent = new Intent(getApplicationContext(), MainActivity.class);
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                PendingIntent pendingIntent;
                try {
                    // Sending through a PendingIntent is tried first; if that throws,
                    // startActivity with the same intent is the fallback.
                    pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, activityIntent, PendingIntent.FLAG_IMMUTABLE);
                    pendingIntent.send();
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        startActivity(activityIntent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 기기 회전 같은 설정 변화 발생 시 호출.
     * 뷰 재배치 및 위치 보정 수행
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        DebugLog.error("onConfigurationChanged");
        // Skipped when initView never created the window parameters, since there is no window to
        // move.
        if (windowParams != null) {
            int x = windowParams.x;
            int y = windowParams.y;
            int updatedX = x * screenWidth / screenWidth;
            int updatedY = y * screenHeight / screenHeight;
            windowParams.x = updatedX;
            windowParams.y = updatedY;

            // 스크린 사이즈 업데이트 후 위치 보정 수행
            updateScreenSize();
            // Uses the size that was just re-measured, so a position saved in landscape is pulled
            // inside the portrait bounds; for example, x = 1500 with a new width of 1080 becomes
            // 1080.
            clampPosition();
            windowManager.updateViewLayout(out_coordinatorLayout, windowParams);
        }
    }

    /**
     * 서비스 초기화:
     * Foreground 서비스 시작, 백그라운드 작업 시작, 플로팅 설정 초기화
     */
    @SuppressLint({"CommitPrefEdits", "RtlHardcoded", "InflateParams"})
    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so other classes see the service as existing even if a later
        // step fails or returns early.
        isFloatingExist = true;
        setLanguage(this.getBaseContext());

        // 서비스가 foreground에서 실행되도록 등록
        try {
            // Uses notification id 1001. If startForeground throws, the error goes to Crashlytics
            // and the service asks to stop itself. stopSelf only requests the stop, so the rest of
            // onCreate still runs.
            startForeground(1001, createNotification());
        } catch (Exception e) {
            StringWriter outError = new StringWriter();
            e.printStackTrace(new PrintWriter(outError));
            FirebaseCrashlytics.getInstance().setCustomKey("OutFloatingService", outError.toString());
            FirebaseCrashlytics.getInstance().recordException(e);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                stopForeground(true);
            }
            stopSelf();
        }

        try {
            // Database setup runs on its own thread so that onCreate does not block the main
            // thread.
            Thread thread = new Thread(new DatabaseInitializer(this));
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // 모니터링 화면에서는 플로팅을 사용하지 않음
            if (MainPageHelper.getPageNum() == FragmentPage.MonitoringComplexFragment.ordinal() ||
                    MainPageHelper.getPageNum() == FragmentPage.MonitoringGraphFragment.ordinal() ||
                    MainPageHelper.getPageNum() == FragmentPage.MonitoringLegendsFragment.ordinal() ||
                    MainPageHelper.getPageNum() == FragmentPage.MonitoringListFragment.ordinal() ||
                    MainPageHelper.getPageNum() == FragmentPage.MonitoringMultipleFragment.ordinal()) {
                // Returning here leaves USE_FLOATING false and prefs unassigned, and sets up no
                // overlay and no GPS listener while a monitoring page is shown.
                return;
            } else {
                // 기본 위치 Listener 등록
                GpsLocationService locationProvider = new GpsLocationService();
                locationProvider.googleGpsListener(this);
                // Marks floating mode active; setVisibleOutFloating acts only while this is true.
                USE_FLOATING = true;
                MainActivity.language = LanguageManager.findLanguage(getResources().getConfiguration().locale.getLanguage());
            }

            if (AutoFloating) {
                AutoStart();
            }

            // prefs must be assigned before initView runs, because initView reads the saved
            // position from it.
            prefs = this.getSharedPreferences("inSettingXY", MODE_PRIVATE);
            prefsEditor = prefs.edit();

            // The overlay is built only when the user setting allows it and the system grants
            // permission to draw over other apps; otherwise the service runs without a window.
            if (AppSettings.getFloatingBtn(this) && Settings.canDrawOverlays(getApplicationContext())) {
                initView();
            }
            OutLanguage = AppSettings.getLanguage(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 서비스 종료 시 호출. 플로팅 뷰 제거 및 상태 초기화
     */
    @Override
    public void onDestroy() {
        DebugLog.error("onDestroy");
        MainActivity.removeNoti(this);
        isFloatingExist = false;

        try {
            // The window is removed only if it exists, and removal errors, such as a view that was
            // never attached, are printed and ignored.
            if (windowManager != null && out_coordinatorLayout != null) {
                windowManager.removeView(out_coordinatorLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            stopForeground(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cleared so that later checks treat the overlay as gone. USE_FLOATING set to false stops
        // setVisibleOutFloating from posting.
        out_coordinatorLayout = null;
        USE_FLOATING = false;
        super.onDestroy();
    }

    /**
     * 플로팅 뷰 터치 이벤트를 처리해 드래그를 구현함
     * 일정 이상 이동하면 클릭과 구분.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returns hasMoved. ACTION_DOWN returns false, so the view's own handling sees the press.
        // After a drag beyond 30 px it returns true, which suppresses the click; for example, dx
        // 25 and dy -40 counts as a drag.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                try {
                    hasMoved = false;
                    // The first touch measures the screen if nothing has measured it yet, so the
                    // clamping during the drag has real bounds.
                    if (screenWidth == -1) {
                        updateScreenSize();
                    }
                    touchStartX = event.getRawX();
                    touchStartY = event.getRawY();
                    initialX = windowParams.x;
                    initialY = windowParams.y;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                try {
                    int dx = (int) (event.getRawX() - touchStartX);
                    int dy = (int) (event.getRawY() - touchStartY);
                    windowParams.x = initialX + dx;
                    windowParams.y = initialY + dy;
                    clampPosition();
                    windowManager.updateViewLayout(out_coordinatorLayout, windowParams);
                    // hasMoved follows the current offset from the touch start, not the largest
                    // offset so far. A drag that goes out and comes back within 30 px on both axes
                    // still counts as a click.
                    if ((dx > 30 || dx < -30) || (dy > 30 || dy < -30)) {
                        hasMoved = true;
                    } else {
                        hasMoved = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case MotionEvent.ACTION_UP:
                // 플로팅 버튼 위치 저장 및 눌림 상태 해제
                try {
                    // commit writes synchronously, so the position is stored before the next
                    // initView reads settingX and settingY.
                    prefsEditor.putInt("settingX", windowParams.x);
                    prefsEditor.putInt("settingY", windowParams.y);
                    prefsEditor.commit();

                    // When this ACTION_UP returns true, the view itself never receives it, so its
                    // pressed state is cleared here.
                    if (rl_outFloatingLayout != null) {
                        rl_outFloatingLayout.setPressed(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return hasMoved;
    }

    /**
     * Applies the app's language setting to the given context's resources, so strings loaded
     * afterwards, such as the notification text in onCreate, use it. If that throws, the same
     * steps are repeated on the application context.
     */
    public void setLanguage(Context context) {
        try {
            String language = AppSettings.getLanguage(context);
            Locale locale = new Locale(language);
            Resources resources = context.getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            configuration.locale = locale;
            resources.updateConfiguration(configuration, displayMetrics);
        } catch (Exception e) {
            Context appContext = getApplicationContext();
            String language = AppSettings.getLanguage(appContext);
            Locale locale = new Locale(language);
            Resources resources = appContext.getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            configuration.locale = locale;
            resources.updateConfiguration(configuration, displayMetrics);
        }
    }

    /**
     * Shows the button only while floating mode is active and the floating setting is on. The
     * change is posted to the main looper because the overlay views were created on the main
     * thread and must be changed there.
     */
    public void setVisibleOutFloating() {
        try {
            if (OutFloatingService.USE_FLOATING) {
                Context context = AppContextHolder.getMainContext();
                boolean floatingBtn = AppSettings.getFloatingBtn(context);
                if (floatingBtn) {
                    Handler mHandler = new Handler(Looper.getMainLooper());
                    mHandler.post(new FloatingVisibilityRunnable());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
