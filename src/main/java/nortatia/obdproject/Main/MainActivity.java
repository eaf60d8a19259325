/*
 * Hosts every screen of the app inside one activity: each page is a fragment that mainChangeMenu
 * swaps into fragment_container under the tag "Fragment", and onBackPressed uses the static
 * currentPage value to pick the page that comes before it. onCreate and initView inflate the
 * header, drawer, connection-state bar and three main data-set slots. They also create the static
 * Handlers that other classes post messages to, and start background work through RxJava Singles
 * and plain threads. Much state is shared through public static fields such as handlers,
 * isFirstLaunch, isChangeTheme, Logout_FLAG and the animator map, so other classes read and change
 * it directly. The lifecycle methods register a time and battery receiver on start and start a
 * floating service or post notification 1001 on stop. On destroy they close databases and
 * Bluetooth and kill the process, unless a theme re-creation or a logout is in progress.
 */
package nortatia.obdproject.Main;

import app.text.CommonUtils;
import app.text.DataSetItemMapper;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.emoji.bundled.BundledEmojiCompatConfig;
import androidx.emoji.text.EmojiCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.api.ApiClient;
import app.parameter.StdParameterDb;
import app.tasks.CacheTask;
import app.calendar2.CalendarFragment2;
import app.calendar2.CalendarFragment;
import app.garbetro.MelvoVexFragment;
import app.infocar.CarDbHelper;
import app.config.AnalyticsHelper;
import app.config.BillingManager;
import app.config.FuelTypes;
import app.config.PageChecker;
import app.config.PermissionType;
import app.config.ThemeUtils;
import app.config.ToastUtils;
import app.config.WebViewHelper;
import comm.BluetoothConnectionManager;
import comm.DataCheck;
import comm.ObdLogger;
import comm.ObdResponseHandler;
import app.core2.AppConstants;
import app.core2.AppContextHolder;
import app.core2.CarInfoManager;
import app.core2.DriveDataHelper;
import app.core2.BradeLorHelper;
import app.core2.BradeLorManager;
import app.core2.RecordingTimer;
import app.core2.WmiModelRepository;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.solnetia.CustomFrameFragment;
import app.solnetia.ValdaRixListFragment;
import app.solnetia.MonitoringCustomFragment;
import app.customize.GaugeCustomizeFragments;
import app.monitor.DataDispatcher;
import dbtest.DbTester;
import app.editmain.MainDataAdapter;
import monitoring.MonitoringListFragment;
import app.diagnostic.DiagnosisController;
import diagnosis2.DiagnosisControllerDialog;
import diagnosis.history.DiagnosisHistoryFragment;
import app.diagnosis2.DiagnosisMainFragment;
import app.diagnosis2.DiagnosisPagerAdapter;
import diagnosis.DiagnosisFragment;
import app.dialog.DialogManager;
import app.dialog.DialogManager.CloseDialog;
import app.dialog.DialogManager.ConfirmDialog;
import app.dialog.DialogManager.LoadingDialog;
import app.dialog.DialogManager.MessageDialog;
import app.dialog.DialogManager.PositiveDialog;
import app.dialog.DialogManager.PositiveNegativeDialog;
import app.alert.DialogShower;
import app.prinedor.PrineDorFragment;
import app.valritix.ui.ValriTixFragment;
import app.valritix.ui.ValriTixMoreInfoFragment;
import renvatia.RenvaTiaFragment;
import bradelor.DrivingListAdapter;
import bradelor.BradeLorFragment;
import app.jaltetra.edit.CustomJaltetraFragment;
import ge.BradeLor;
import app.obd.dtc.DtcDatabaseHelper;
import app.ecu.model.EcuSystem;
import app.editmain.EditMainDataSetFragment;
import ui.editmain.EditMainMenuFragment;
import app.eventdetail.EventDetailFragment;
import app.eventdetail.EventDetailSubFragment;
import app.gauge.ui.BlackBoxFragment;
import app.gauge.ui.RealBoardHostFragment;
import app.gauge.ui.RealBoardState;
import app.gauge3.RealGaugeFragmentA;
import app.mitebex.MiteBexFragment2;
import app.gauge2.HudFragment;
import app.location.GpsLocationService;
import app.log.DebugLog;
import app.log.ErrorLogWriter;
import app.main.listeners.ButtonTouchEffectListener;
import app.main.listeners.DismissDialogClickListener;
import app.main.listeners.GaugeTextUpdater;
import app.main.listeners.LanguageLoader;
import app.main.listeners.MainMenuFragment;
import app.main.listeners.MainTaskRunnable;
import app.main.listeners.MainToggleCallback;
import app.main.listeners.MenuOpenClickListener;
import app.main.listeners.ProcessingHandler;
import app.main.listeners.SettingsHandler;
import app.main.listeners.SyncActivity;
import app.main.listeners.ToolbarVisibilityCallback;
import app.analytics.MainPageHelper;
import app.manufacturer.ManufacturerDataFragment;
import app.manufacturer.RegisterMfrDataFragment;
import app.menu.model.EngineMenuItem;
import app.menu.model.ModelDetailMenuItem;
import app.menu.model.ModelMenuItem;
import app.menu.model.YearMenuItem;
import app.model2.ModelRecord;
import app.monitoring.MonitoringComplexFragment;
import app.monitoring.MonitoringFragment;
import app.monitoring.MultipleMonitorFragment;
import app.model.option.AddMyCarFragment;
import app.model.option.MyCarFragment;
import app.notice.NoticeFragment;
import app.obd.fragment.ObdConnectFragment;
import app.nav.FragmentPage;
import app.obd.PidScheduler;
import app.prefs.AppSettings;
import app.prefs.CarPrefs;
import app.listener.ProfileMakerFragment;
import app.listener.ProfileModelFragment;
import app.listener.SearchTouchListener;
import app.profile.ProfileDbHelper;
import app.nav2.PurProdFragment;
import app.nav2.SubscriptionFragment;
import app.gauge.DataType;
import app.monitoring2.RealTimeDiagnosisFragment;
import app.diagnosis4.RemoveDtcFragment;
import app.jaltetra.replay.ReplayJaltetraFragment;
import app.calendar.ReplayBottomSheet;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.drive2.DriveScoreCalculator;
import app.receiver.AccSensorManager;
import app.settings.AppInformationFragment;
import app.settings.BlackBoxSettingFragment;
import app.settings.FragmentFactory;
import app.settings.DetailAppInfoFragment;
import app.settings.EventAlertSettingFragment;
import app.settings.HudSettingFragment;
import app.settings.SettingFragment;
import app.setup.DbSetupManager;
import app.setup.HandlerHolder;
import app.setup.ReceiverRegistry;
import app.setup.ResolutionCache;
import srcrec.SrcRecord;
import srcrecfile.SrcrecDatabase;
import startup.StartupInitializer;
import app.support.BasicSettingFragment;
import app.support.ContactUsFragment;
import app.support.FaqFragment;
import app.touch.ButtonTouchListener2;
import app.colorpicker.UiTask;
import unit.UnitSettingFragment;
import app.obd.user.UserInfo;
import app.vehicle.api.EngineCodeService;
import app.vehicle.api.ModelDetailService;
import app.vehicle.api.ModelService;
import app.vehicle.api.ModelYearService;
import app.vin.CarVinManager;
import app.db2.WmiDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.Objects;

import nortatia.obdproject.DataManager.DataStream.Android.Device_Stream;
import nortatia.obdproject.FloatingService.OutFloatingService;
import nortatia.obdproject.MfrDataCategoryView;
import nortatia.obdproject.R;
import nortatia.obdproject.Splash.SplashActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the drawer, header and back views that initView registers.
 * onClick routes each tap by view id, and ids it does not list do nothing.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Message what-codes for mainFragmentHandler (a CarInfoHandler). setCarData sends SHOW with
     * the model name and then SETTEXT; updateMainTitle sends GONETEXT with the title and then
     * REFRESH with the subtitle.
     */
    public static final int SHOW = 1;
    public static final int DISMISS = 2;
    public static final int SETTEXT = 3;
    public static final int GONETEXT = 4;
    public static final int REFRESH = 5;

    public DrawerLayout drawerLayout;
    public RelativeLayout drawerContainer, closeDrawerLayout;
    public LinearLayout backLayout, naviDrawerLayout, ll_MyCar, ll_statusBar, ll_mainTop, ll_mainTop_edit_touch;
    public ImageView backIcon, naviDrawerIcon, iv_mycar_maker, iv_sidebar_maker, iv_status_logo, iv_help;
    public RelativeLayout rl_refresh, rl_connect_state;
    public ImageView iv_refresh;
    public TextView drawer_carInfo, logoutText, connectBtText, tv_mycar_model, tv_status_title, tv_mainMenu_save, tv_txtOptionMenu;
    public ImageView iv_connect_app, iv_connect_obd, iv_connect_ecu;
    public View vw_connect_appToObd, vw_connect_obdToEcu;
    public LoadingDialog loadingDialog;
    public ImageView popupMenuIcon;
    public TextView userNameText, userEmailText;
    public Button btn_logout;

    public int counter = 0;

    public static boolean FirstAutoSearchFlag = false;
    /**
     * Set true in onStart. onDestroy clears it only when OutFloatingService.USE_FLOATING is false.
     */
    public static boolean RunningCheck_FLAG = false;
    public boolean isSearching;

    /**
     * initView resets this to false. While it is true, onStop does not start the floating service
     * or notification, and onDestroy neither closes the databases nor kills the process.
     */
    public static boolean Logout_FLAG = false;
    /**
     * Time of the last back press on the main page. A later press less than 2000 ms after it opens
     * the close dialog and exits; any other press just stores the new time.
     */
    public static long lastBackPressTime;

    /**
     * Refreshed from UiModeManager on every configuration change. When it is set, the next onStop
     * only clears it and starts neither the floating service nor the notification.
     */
    public static boolean isCarMode = false;

    /**
     * Used only by the pre-O branch of onStop, which first cancels all notifications through it
     * and then reassigns it. The O branch declares its own local with the same name.
     */
    public static NotificationManager notificationManager;
    public static CoordinatorLayout cl_content;
    /**
     * Intent extra key that onCreate reads. When the extra is true, the activity opens
     * AddMyCarFragment instead of the saved home page, and the skip-user reminder is not shown.
     */
    public static final String registerCarTag = "RegisterCar";
    public boolean isRegisterCar; //차량등록인지 아닌지 구분하기 위함
    /**
     * Set just before recreate() when the UI mode changes. The recreated onCreate reopens
     * preFragment and clears the flag. While it is true, onStop and onDestroy skip all their
     * shutdown work.
     */
    public static boolean isChangeTheme;
    /**
     * Fragment captured by getCurrentFragment() in onConfigurationChanged before recreate. It is
     * reshown by the next onCreate.
     */
    public static Fragment preFragment;
    /**
     * Static, so it survives activity re-creation for the life of the process. See the end of
     * initView for which steps it gates.
     */
    public static boolean isFirstLaunch = true;

    /**
     * Running connector animators, keyed by the view's tag string. This class does not create the
     * map, and while it is null both startSearchAnimation and stopSearchAnimation do nothing.
     */
    public static HashMap<String, ObjectAnimator> animatorHashMap;
    /**
     * When true, back from the HUD or black-box settings page returns to that live screen instead
     * of basic settings, and the flag is cleared.
     */
    public static boolean isPopup = false;
    public static int lastStatus;
    public static long lastTimestamp;
    public static boolean isDataReady;

    public View vw_toolbar_blur, vw_main_title_bottom_line;
    /**
     * Hold the RxJava Singles started in initView and in initMainDataSet. Each call replaces the
     * previous reference.
     */
    public Disposable assetDbSubscription, drawerDataSubscription;
    public static Disposable myCarStatusSubscription;
    public static ValriTixFragment valriTixFragment;
    public Locale currentLocale;

    public static AudioManager audioManager;
    public static boolean isMonitoringBack;
    public static boolean isDiagnosisBack;

    /**
     * mainFragmentHandler, connectHandler, statusBarHandler, logoutHandler and uiHandler are
     * recreated on every initView with the current activity, so other classes always post to the
     * newest instance.
     */
    public static Handler mainFragmentHandler, connectHandler, finishHandler;
    public static Handler statusBarHandler;
    /**
     * Created by initLoadingHandler. In the manufacturer-registration back path, message 1 is sent
     * before the engine-code request and message 2 when any request ends.
     */
    public static Handler loadingHandler;
    /**
     * Receiver for minute ticks and battery changes. onStart unregisters any earlier one before
     * registering a new one, and onDestroy unregisters it and sets it to null.
     */
    public static BroadcastReceiver systemEventReceiver;

    /**
     * Holds a FragmentPage ordinal. onBackPressed compares it against many ordinals to choose the
     * previous screen.
     */
    public static int currentPage; // 현재 페이지 정보 저장하는 변수
    /**
     * setCarData and updateMainTitle compare this with "ko" to choose the Korean or English model
     * name. While it is null, the caller's name is kept.
     */
    public static String language; // 설정언어

    /**
     * When non-null, utilDialog, helpDialog, positiveDialog and skipUserDialog have
     * changeOrientation called on every configuration change.
     */
    public ConfirmDialog utilDialog;
    public PositiveDialog helpDialog;
    public MessageDialog positiveDialog;
    /**
     * Created on the first showConnectFailDialog call and reused afterwards, so its message
     * reflects the connect type at that first call.
     */
    public MessageDialog connectFailDialog;
    public PositiveNegativeDialog skipUserDialog;
    public static Handler uiHandler;

    //네트워크 상태 체크하기 위한 변수
    public static int connectivityStatus;
    //인터넷 상태 변경
    public static int internetStatusCheck = 4;

    /**
     * Created in initView. The drawer logout view sends it message 1 with no object.
     */
    public static Handler logoutHandler;

    /**
     * Resets monitoring state; onBackPressed calls it when leaving a list, multiple or complex
     * monitoring page. It cancels both monitoring timers, switches the push protocol back to
     * "RealDataPush" and reinitialises the PID schedule. With a known user and a connected, set-up
     * adapter, it also re-requests the standard PIDs and restarts the data-check, save and
     * recording timers and the acceleration sensor loop. In every case it then clears the
     * collected data and the last ECU selection.
     */
    public static void initMonitoringPage() {
        MfrDataCategoryView.initShow();

        if (MultipleMonitorFragment.timer != null) {
            MultipleMonitorFragment.timer.cancel();
            MultipleMonitorFragment.timer = null;
        }

        if (MonitoringComplexFragment.timer != null) {
            MonitoringComplexFragment.timer.cancel();
            MonitoringComplexFragment.timer = null;
        }
        MonitoringFragment.monitoring_viewPager = null;
        MonitoringComplexFragment.complexGraphMode = false;

        // Set before extendedDataFinish so that the call receives "RealDataPush" as its protocol
        // argument.
        AppConstants.BluetoothPushProtocol = "RealDataPush";

        new DiagnosisController().extendedDataFinish(AppConstants.BluetoothPushProtocol, true);

        new PidScheduler().initDataSchedule();

        if (CarInfoManager.getUserId() != null) {
            if (AppConstants.getConnectedBtAndFinishSetting()) {
                try {
                    // In both region branches, the standard PID request is written only when
                    // AppSettings.isObdInfocar() is false. If the write throws, the stack trace is
                    // printed and the timers below still start.
                    if (SplashActivity.isKorea()) {
                        if (AppSettings.isObdInfocar() == false) {
                            new ObdResponseHandler().dataWrite(new PidScheduler().standardPid(), AppConstants.ConnectType);
                        }
                    } else {
                        if (AppSettings.isObdInfocar() == false) {
                            new ObdResponseHandler().dataWrite(new PidScheduler().standardPid(), AppConstants.ConnectType);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // These timers restart only inside the connected-and-set-up branch. With no user
                // id or no finished connection, none of them runs again here.
                new DataCheck().initDataCheckTimer();
                ObdResponseHandler.isSettingCommand = false;
                new BradeLorManager().dataSaveTimerStart();
                new RecordingTimer().saveTimerStart();

                //모니터링 진입 시 가속도 센서 loop 호출
                new AccSensorManager().setSensorLitener(AppContextHolder.getMainContext());
            }
        }

        // Runs whether or not a connection exists, so the standard and manufacturer data lists and
        // the user tab are emptied on every exit.
        isMonitoringBack = true;
        DataDispatcher.stdDatas.clear();
        DataDispatcher.mobdDatas.clear();
        new MfrDataCategoryView(AppContextHolder.getMainContext()).clearUserTap();
        new MonitoringFragment().lastMonitoringEcuCodeClear();
    }

    /**
     * Runs CacheTask.REGISTER_CAR_TASK on the io scheduler and observes the result on the main
     * thread, where it is ignored and errors are only printed. The Disposable is kept in the
     * static myCarStatusSubscription.
     */
    public static void myCarStatus() {
        try {
            // RxJavaPlugins.setErrorHandler is process-wide. It replaces any handler set earlier,
            // and from then on undeliverable errors only print a stack trace. initView and
            // initMainDataSet set the same handler again.
            RxJavaPlugins.setErrorHandler(e -> e.printStackTrace());
            myCarStatusSubscription = Single.fromCallable((Callable<Object>) CacheTask.REGISTER_CAR_TASK)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> { }, e -> e.printStackTrace());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Failures are printed and swallowed, so the lifecycle methods that call this never throw from
     * it.
     */
    public static void removeNoti(Context context) {
        try {
            NotificationManagerCompat.from(context).cancel(1001);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the current car's model name in the header and the drawer. It does nothing until
     * initView has created mainFragmentHandler, or while the main context is null. The passed name
     * is replaced by the localized name of the record for CarInfoManager.getCarModelCode(). For
     * example, with language "en" and a record found, modelEn is sent; with no record or a failed
     * lookup, the passed name is used.
     */
    public static void setCarData(String car_model) {
        if (mainFragmentHandler != null) {
            try {
                Context context = AppContextHolder.getMainContext();

                if (context != null) {
                    try {
                        // Lookup errors are caught here, so the handler messages below are still
                        // sent with the original name.
                        ModelRecord carname_local = new WmiModelRepository().getModel(AppContextHolder.getMainContext(), CarInfoManager.getCarModelCode());
                        if (language != null && carname_local != null) {
                            if (language.equals("ko")) {
                                car_model = carname_local.modelKo;
                            } else {
                                car_model = carname_local.modelEn;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // SHOW carries the model name as obj. SETTEXT carries the Integer 0.
                    mainFragmentHandler.obtainMessage(SHOW, car_model).sendToTarget();
                    mainFragmentHandler.obtainMessage(SETTEXT, 0).sendToTarget();
                    // Copied into an effectively final local because the anonymous Runnable cannot
                    // capture the reassigned parameter.
                    String finalCar_model = car_model;
                    AppContextHolder.getMainActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Skip users see an empty drawer car line instead of a model name.
                            AppContextHolder.getMainActivity().drawer_carInfo.setText(AppConstants.isSkipUser() ? "" : finalCar_model);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Landscape sets FLAG_FULLSCREEN and portrait clears it. Any other orientation value, such as
     * ORIENTATION_UNDEFINED, leaves the window flags as they are. onCreate calls this, and so does
     * every configuration change.
     */
    public static void setFullScreen(Window window, int orientation) {
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            default:
                break;
        }
    }

    /**
     * Slides the status bar up by its own height over 50 ms with fillAfter, and sets it GONE right
     * after the animation starts. If the bar has not been laid out yet, getHeight() is 0 and the
     * slide distance is zero.
     */
    public static void hideStatusBar(MainActivity activity) {
        try {
            Animation slideUp = new TranslateAnimation(0, 0, 0, -activity.ll_statusBar.getHeight());
            slideUp.setDuration(50);
            slideUp.setFillAfter(true);
            activity.ll_statusBar.startAnimation(slideUp);
            activity.ll_statusBar.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the six shared database helpers in this order inside a single try, so an exception
     * from one leaves the helpers after it open. onDestroy calls this only when not logging out.
     */
    public static void checkDBClose() {
        try {
            CarDbHelper.closeDBHelper();
            WmiDatabase.closeDBHelper();
            SrcrecDatabase.closeDBHelper();
            DtcDatabaseHelper.closeDBHelper();
            ProfileDbHelper.closeDBHelper();
            StdParameterDb.closeDBHelper();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reverse of hideStatusBar: the bar is made VISIBLE first so it can slide from minus its
     * height down to 0 over 50 ms.
     */
    public static void showStatusBar(MainActivity activity) {
        try {
            activity.ll_statusBar.setVisibility(View.VISIBLE);
            TranslateAnimation slideDown = new TranslateAnimation(0, 0, -activity.ll_statusBar.getHeight(), 0);
            slideDown.setDuration(50);
            slideDown.setFillAfter(true);
            activity.ll_statusBar.startAnimation(slideDown);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects at least three arguments: title, subtitle and a model code. With fewer, the index
     * access throws, the outer catch prints it, and no message is sent. For example, ("X", "Y",
     * code) with language "ko" and a matching record sends GONETEXT with modelKo and REFRESH with
     * "Y". With no matching record, "X" is sent unchanged.
     */
    public static void updateMainTitle(String... args) {
        try {
            String _title = args[0];
            String _sub = args[1];
            String _maker = args[2];
            try {

                // The third argument is treated as a model code for the repository lookup, even
                // though its variable is named _maker.
                String _modelCode = _maker;
                Context context = AppContextHolder.getMainContext();
                WmiModelRepository repository = new WmiModelRepository();
                ModelRecord record = repository.getModel(context,_modelCode);
                if (language != null && record!=null) {
                    if (language.equals("ko")) {
                        _title = record.modelKo;

                    } else {
                        _title = record.modelEn;
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            // Requires mainFragmentHandler from initView. Before it exists, the
            // NullPointerException is caught by the outer try and nothing is shown.
            mainFragmentHandler.obtainMessage(GONETEXT, _title).sendToTarget();
            mainFragmentHandler.obtainMessage(REFRESH, _sub).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the saved language as the default Locale and as the locale of the context's resource
     * configuration, on a new thread. The change therefore lands some time after the caller
     * returns. mainChangeMenu calls this after every page switch, and onBackPressed calls it on a
     * first back press on the main page.
     */
    public static void setLanguage(Context context) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Locale locale_n = new Locale(AppSettings.getLanguage(context));
                        Locale.setDefault(locale_n);

                        Resources res = context.getResources();
                        DisplayMetrics dm = res.getDisplayMetrics();
                        Configuration conf = res.getConfiguration();
                        conf.locale = locale_n;
                        res.updateConfiguration(conf, dm);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order of steps: the register-car extra is read first, startup init and the theme are applied
     * before initView inflates the views, and the first page is chosen only after initView has
     * built the handlers and views.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isRegisterCar = getIntent().getBooleanExtra(registerCarTag, false); //false = 기본
        StartupInitializer.init(MainActivity.this);
        // Applied before initView calls setContentView, so the layout inflates with the saved
        // theme.
        ThemeUtils.applyTheme(AppSettings.getTheme(this));
        // connects to the store and restores the subscription the shop and the paid gates read
        BillingManager.getInstance(getApplicationContext());
        initView();
        setFullScreen(getWindow(), getResources().getConfiguration().orientation);
        if (isRegisterCar) {
            //차량등록
            mainChangeMenu(AddMyCarFragment.getAddMyCarFragment("init", null, null, AddMyCarFragment.ADDMYCAR_FLAG));
        } else {// 차량등록이 아닌 경우
            try {
                String getMainFragmentIndex = AppSettings.getHomePage(this);
                // The home page index is sent as message 1 to a new SettingsHandler on the main
                // looper. It is therefore handled after onCreate returns, replacing the
                // MainMenuFragment that initView has already committed.
                new Handler(new SettingsHandler(this, 0)).obtainMessage(1, getMainFragmentIndex).sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        removeNoti(this);
        new CarPrefs().modifyWrongMakerID();

        // Runs after the home-page message is queued. mainChangeMenu commits synchronously, so the
        // restored fragment appears first and the queued message is handled afterwards.
        if (isChangeTheme) { //활동이 다시 생성 시.
            isChangeTheme = false;
            mainChangeMenu(preFragment);
        }
        // Called last, so the reminder dialog opens over whichever page was chosen above.
        showSkipUserNoti();
    }

    /**
     * Called from initView before setContentView, so loadingHandler exists before any view or
     * callback code posts to it.
     */
    public void initLoadingHandler() {
        try {
            loadingHandler = new Handler(new ProcessingHandler(this, 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the whole main UI. onConfigurationChanged and backRealToMain also call it, so every
     * step here must tolerate repetition. Each run calls setContentView again, recreates the
     * static handlers with this activity, rebinds listeners and commits a new MainMenuFragment.
     * Work meant for the first launch is gated by isFirstLaunch.
     */
    public void initView() {
        AppSettings.setFirstMainSequence(MainActivity.this);
        // Registered before anything below reads AppContextHolder.getMainContext(), such as
        // setAssetDB, setCarData and initMainDataSet.
        AppContextHolder.setMainContext(MainActivity.this);
        FirebaseCrashlytics.getInstance().setUserId(CarInfoManager.getUserEmail());
        DebugLog.error("onCreate");

        EmojiCompat.init(new BundledEmojiCompatConfig(MainActivity.this).setReplaceAll(true));

        // Captures the window attributes and their brightness. backRealToMain and the HUD back
        // branches restore the brightness from originBrightness.
        HudFragment.params = getWindow().getAttributes();
        HudFragment.originBrightness = HudFragment.params.screenBrightness;

        initLoadingHandler();
        // Every findViewById below depends on this call. The loading handler above is created
        // before it because it needs no views.
        setContentView(R.layout.main_activity);

        //헤더 연결 상태 표시부 초기화
        //연결 상태 바
        iv_connect_app = findViewById(R.id.iv_connect_app);
        vw_connect_appToObd = findViewById(R.id.vw_connect_appToObd);
        // The tag is the key that startSearchAnimation and stopSearchAnimation use in
        // animatorHashMap. Views without a tag are ignored by the start method.
        vw_connect_appToObd.setTag("vw_connect_appToObd");

        iv_connect_obd = findViewById(R.id.iv_connect_obd);
        vw_connect_obdToEcu = findViewById(R.id.vw_connect_obdToEcu);
        vw_connect_obdToEcu.setTag("vw_connect_obdToEcu");
        iv_connect_ecu = findViewById(R.id.iv_connect_ecu);

        try {
            // Each initView replaces connectHandler with one bound to this activity's freshly
            // inflated views.
            connectHandler = new Handler(new ConnectStateHandler(MainActivity.this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        //대시보드용
        try {
            statusBarHandler = new Handler(new MainToggleCallback(MainActivity.this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ll_statusBar = findViewById(R.id.ll_statusBar);
        vw_toolbar_blur = findViewById(R.id.vw_toolbar_blur);
        cl_content = findViewById(R.id.cl_content);
        iv_help = findViewById(R.id.iv_help);
        rl_refresh = findViewById(R.id.rl_refresh);
        iv_refresh = findViewById(R.id.iv_refresh);
        tv_txtOptionMenu = findViewById(R.id.tv_txtOptionMenu);
        tv_txtOptionMenu.setOnTouchListener(new ButtonTouchListener2());

        drawer_carInfo = findViewById(R.id.drawer_carInfo);
        drawer_carInfo.setOnClickListener(this);
        logoutText = findViewById(R.id.tv_drawer_logout);
        DataSetItemMapper.setTouchListenerView(logoutText);
        logoutText.setOnClickListener(this);
        closeDrawerLayout = findViewById(R.id.rl_close_drawer);
        closeDrawerLayout.setOnClickListener(this);
        closeDrawerLayout.setOnTouchListener(new ButtonTouchListener2());

        iv_sidebar_maker = findViewById(R.id.iv_sidebar_maker);

        vw_main_title_bottom_line = findViewById(R.id.v_main_title_bottom_line);
        vw_main_title_bottom_line.setVisibility(View.GONE);

        ll_mainTop = findViewById(R.id.ll_mainTop);

        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //가로 화면에서는 ll_mainTop의 width를 전체 width값의 40%로 설정
            float percent = 0.4F;
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            // Example: on a 2400 px wide landscape screen, ll_mainTop becomes Math.round(2400 *
            // 0.4) = 960 px wide. In portrait, the width from the layout is kept.
            int scaledWidth = Math.round(screenWidth * percent);
            ViewGroup.LayoutParams params = ll_mainTop.getLayoutParams();
            params.width = scaledWidth;
            ll_mainTop.setLayoutParams(params);
        }
        ll_mainTop_edit_touch = findViewById(R.id.ll_mainTop_edit_touch);
        ll_mainTop_edit_touch.setOnClickListener(this);
        ll_MyCar = findViewById(R.id.ll_MyCar);
        ll_MyCar.setOnTouchListener(new ButtonTouchListener2());
        ll_MyCar.setOnClickListener(this);
        connectBtText = findViewById(R.id.tv_connectBT);
        DataSetItemMapper.setTouchListenerView(connectBtText);
        connectBtText.setOnClickListener(this);

        iv_mycar_maker = findViewById(R.id.iv_mycar_maker);
        tv_mycar_model = findViewById(R.id.tv_mycar_model);

        rl_connect_state = findViewById(R.id.rl_connect_state);
        rl_connect_state.setOnTouchListener(new SearchTouchListener(this, 2));

        tv_mainMenu_save = findViewById(R.id.tv_mainMenu_save);

        // Created only after the header views exist. Until then, setCarData returns without doing
        // anything.
        mainFragmentHandler = new Handler(new CarInfoHandler(this));

        //온라인상태 체크 변수 설정
        internetStatusCheck = 4;

        // Auto floating is switched off on every UI rebuild. getLaunchPendingIntent reads this
        // flag to choose where the notification opens.
        OutFloatingService.AutoFloating = false;

        // Clears any pending logout state, so after a rebuild onStop and onDestroy behave as in a
        // normal session.
        Logout_FLAG = false;

        // 다국어 셋팅
        try {
            // The language loader runs on its own thread and is not joined. initView continues at
            // once.
            Thread t = new Thread(new LanguageLoader(MainActivity.this, MainActivity.this));
            t.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        audioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));

        // 로그인 정보가 없으면 SplashActivity로 분기
        String getUser = CarInfoManager.getUserId();
        // With no stored user, the splash screen is started and finish() is requested. finish()
        // does not return from this method, so initView still runs to its end.
        if (getUser == null) {
            startActivity(new Intent(getBaseContext(), SplashActivity.class));
            finish();
        }

        try {
            // setAssetDB runs synchronously on the main thread. The BackgroundTask then runs on
            // the io scheduler, and its result is ignored.
            new DbSetupManager().setAssetDB(AppContextHolder.getMainContext());
            RxJavaPlugins.setErrorHandler(e -> e.printStackTrace());
            assetDbSubscription = Single.fromCallable((Callable<Object>) new app.common.BackgroundTask(MainActivity.this, 5))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> { }, e -> e.printStackTrace());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Keeps the screen on while this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The main menu is committed on every initView. onCreate may then replace it with the
        // register-car screen or the saved home page.
        mainChangeMenu(new MainMenuFragment());

        // GPS listening starts here only on the first launch. Later starts come from the LOCATION
        // and MAP permission results.
        if(isFirstLaunch) {
            new GpsLocationService().googleGpsListener(MainActivity.this);
        }
        new CarInfoManager().setReadLastTime(getBaseContext(), CarInfoManager.getUserId(), CarInfoManager.getCarVIN(), CarInfoManager.getCarServerID());
        // A new floating-service intent is made on every initView. onStop starts it, and onStart
        // and onDestroy stop it.
        SyncActivity.outIntent = new Intent(getBaseContext(), OutFloatingService.class);
        //네비게이션 드로어 설정
        try {
            naviDrawerLayout = findViewById(R.id.ll_naviDrawer);
            naviDrawerLayout.setOnClickListener(new DrawerOpenListener());
            naviDrawerLayout.setOnTouchListener(new ButtonTouchListener2());
            naviDrawerIcon = findViewById(R.id.naviDrawer);
            naviDrawerIcon.setOnClickListener(new DrawerOpenListener());
            naviDrawerIcon.setOnTouchListener(new ButtonTouchListener2());
            backLayout = findViewById(R.id.ll_back);
            backLayout.setOnClickListener(this);
            backLayout.setOnTouchListener(new ButtonTouchEffectListener(this));
            backIcon = findViewById(R.id.iv_back);
            backIcon.setOnClickListener(this);
            backIcon.setOnTouchListener(new ButtonTouchListener2());
            drawerLayout = findViewById(R.id.drawer_layout);
            drawerContainer = findViewById(R.id.drawerContainer);
            userNameText = findViewById(R.id.userNameText);
            userEmailText = findViewById(R.id.userEmailText);
            String userName = CarInfoManager.getUserName();
            // A stored name equal to the literal string "null" is shown as "User", the same as a
            // missing name.
            if(userName!=null)
            userNameText.setText(!CarInfoManager.getUserName().equals("null")? CarInfoManager.getUserName():"User");
            else userNameText.setText("User");
            if (CarInfoManager.getUserEmail() != null) {
                // A "GUEST" email hides the email line but keeps its space (INVISIBLE). A null
                // email leaves the view as inflated.
                if (CarInfoManager.getUserEmail().equals("GUEST")) userEmailText.setVisibility(View.INVISIBLE);
                else {
                    userEmailText.setVisibility(View.VISIBLE);
                    userEmailText.setText(CarInfoManager.getUserEmail());
                }
            }
            logoutHandler = new Handler(new LogoutHandler(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        setSupportActionBar(findViewById(R.id.toolbar));

        /** 팝업메뉴 */
        popupMenuIcon = findViewById(R.id.iv_popupMenu);
        popupMenuIcon.setOnClickListener(new MenuOpenClickListener(this));
        popupMenuIcon.setOnTouchListener(new ButtonTouchListener2());
        // The popup menu icon starts hidden on every rebuild. uiHandler is recreated for this
        // instance next.
        popupMenuIcon.setVisibility(View.GONE);
        uiHandler = new Handler(new ToolbarVisibilityCallback(this));

        // Resources are localized again on a background thread; see setLanguage.
        setLanguage(MainActivity.this);

        new HandlerHolder().setToastHandler(getBaseContext());//toast 메시지 핸들러 정의
        // outIntent was assigned above, so this check normally passes. A floating service that is
        // already showing is stopped, and the intent reference is dropped.
        if (SyncActivity.outIntent != null) {
            try {
                if (OutFloatingService.isFloatingExist) {
                    getBaseContext().stopService(SyncActivity.outIntent);
                    SyncActivity.outIntent = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                new ErrorLogWriter().saveErrorLog(e);
            }
        }

        new ObdLogger().initLogFile(getBaseContext(), "MainActivity");
        // Auto-connect runs only on the first launch, and only when Bluetooth is neither connected
        // nor connecting. A rebuild after rotation therefore does not start another connection.
        if (AppConstants.BluetoothConnectState != AppConstants.Bluetooth_CONNECTED
                && AppConstants.BluetoothConnectState != AppConstants.Bluetooth_CONNECTING) {
            if (isFirstLaunch) {
                new BluetoothConnectionManager().autoConnect(getBaseContext());
            }
        }

        iv_status_logo = findViewById(R.id.iv_status_logo);
        iv_status_logo.setOnClickListener(new ClickCounterListener(this));
        tv_status_title = findViewById(R.id.tv_status_title);

        // Default DB content is set for the current user serial on every initView, not only the
        // first.
        new DbSetupManager().setDefaultDB(MainActivity.this, CarInfoManager.getUserSN());
        new DbTester().dbTest(getBaseContext());

        // The update-data sync runs at first launch only when an active network reports connected.
        // getActiveNetworkInfo returns null when offline, which skips it.
        if (isFirstLaunch) {
            NetworkInfo mobile = null;
            try {
                ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                if (cm != null)
                    mobile = cm.getActiveNetworkInfo();
                if (mobile != null && mobile.isConnected()) {
                    try {
                        new SyncActivity().startUpdateDataThread(getBaseContext());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //게이지 디자인 갱신
        RealGaugeFragmentA.gaugeDesignRenewal(MainActivity.this);
        connectBtText.setText(getResources().getString(R.string.obdConnected_connection));

        try {
            // The app-open event is sent only when an AnalyticsHelper instance exists. Its absence
            // is not treated as an error.
            if (AnalyticsHelper.getInstance() != null) {
                AnalyticsHelper.getInstance().sendAppOpenEvent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Exceptions from the migration are swallowed. It runs again on the next initView
            // until a pass saves its done flag.
            migrateFuelTypes();
        } catch (Exception e) {
        }

        try {
            String userId = CarInfoManager.getUserId();
            // A "GUEST" id shows the exit label. Registered users and a null id show the log-out
            // label.
            if (userId != null && userId.equals("GUEST")) {
                logoutText.setText(getBaseContext().getResources().getString(R.string.sideMenu_exit));
            } else {
                logoutText.setText(getBaseContext().getResources().getString(R.string.sideMenu_logOut));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Loaded last, after the views and the main context exist, because the method reads both.
        initMainDataSet();

        // Cleared last, so every first-launch step above sees true on the first call and false on
        // every later rebuild, including rotation and backRealToMain.
        isFirstLaunch = false;
    }

    /**
     * When the adapter is connected and set up, the button gets the success background with
     * clr_ffffff text. Otherwise it gets the plain background with clr_13b5ff text. The drawables
     * and colors are loaded with a null theme.
     */
    public final void updateConnectButton() {
        Drawable background;
        if (AppConstants.getConnectedBtAndFinishSetting()) {
            background = getResources().getDrawable(R.drawable.bg_connection_btn_success, null);
            connectBtText.setTextColor(getResources().getColor(R.color.clr_ffffff, null));
        } else {
            background = getResources().getDrawable(R.drawable.bg_connection_btn, null);
            connectBtText.setTextColor(getResources().getColor(R.color.clr_13b5ff, null));
        }
        connectBtText.setBackground(background);
    }

    /**
     * Shows either the drawer button or the back button, never both. When disabled, the drawer is
     * locked closed, so it cannot be swiped open on inner pages.
     */
    public void enableDrawer(boolean enable) {
        if (enable) {
            naviDrawerLayout.setVisibility(View.VISIBLE);
            backLayout.setVisibility(View.GONE);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            naviDrawerLayout.setVisibility(View.GONE);
            backLayout.setVisibility(View.VISIBLE);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * Empties the two static day sets in CalendarFragment2. onBackPressed calls this when leaving
     * the engine-detail, MiteBex and MelvoVex pages.
     */
    public final void clearDiagnosisCaches() {
        if (!CalendarFragment2.engineDetailDiagnosisDays.isEmpty()) {
            CalendarFragment2.engineDetailDiagnosisDays.clear();
        }
        if (!CalendarFragment2.melvovexDays.isEmpty()) {
            CalendarFragment2.melvovexDays.clear();
        }
    }

    // 메인 화면이 아닐 때 연결 상태 바를 화면 밖으로 밀어내고 숨긴다
    public final void hideConnectState() {
        // Applies only off the main page. In portrait the bar slides down by its height, otherwise
        // right by its width, over 1000 ms. The view is set GONE right after the animation starts.
        if (MainPageHelper.getPageNum() != FragmentPage.MainFragment.ordinal()) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                int height = rl_connect_state.getHeight();
                rl_connect_state.animate().translationY(height).setDuration(1000L).start();
            } else {
                int width = rl_connect_state.getWidth();
                rl_connect_state.animate().translationX(width).setDuration(1000L).start();
            }
            rl_connect_state.setVisibility(View.GONE);
        }
    }

    /**
     * There are always three data-set slots. getMainDataSet must return a non-null comma-separated
     * list. disabledIndex is the position of the DISABLE marker, the setting named by id 4. For
     * example, "A,B,C" with B being that name gives 1; if the name is absent, the value is -1.
     */
    public final void initMainDataSet() {
        // The slot views are added in order 1 to 3, so each list index matches the data-set
        // position that UiTask and GaugeTextUpdater use.
        ArrayList<LinearLayout> dataSetItemLayoutList = new ArrayList<>();
        dataSetItemLayoutList.add(findViewById(R.id.ll_dataSet1));
        dataSetItemLayoutList.add(findViewById(R.id.ll_dataSet2));
        dataSetItemLayoutList.add(findViewById(R.id.ll_dataSet3));
        String mainDataSetText = AppSettings.getMainDataSet(AppContextHolder.getMainContext());
        // The split keeps the order saved in settings. When the marker name is not among the
        // entries, indexOf gives -1.
        ArrayList<String> drawerDataSet = new ArrayList<>(Arrays.asList(mainDataSetText.split(",")));
        int disabledIndex = drawerDataSet.indexOf(DataSetItemMapper.settingNameForId(4));
        // UiTask gets the slot views, the marker position and the slot count 3, and runs on the UI
        // thread.
        runOnUiThread(new UiTask(dataSetItemLayoutList, disabledIndex, 3));

        ArrayList<TextView> dataSetItemTitleList = new ArrayList<>();
        dataSetItemTitleList.add(findViewById(R.id.tv_dataSet1_title));
        dataSetItemTitleList.add(findViewById(R.id.tv_dataSet2_title));
        dataSetItemTitleList.add(findViewById(R.id.tv_dataSet3_title));

        ArrayList<TextView> drawerTextList = new ArrayList<>();
        drawerTextList.add(findViewById(R.id.tv_dataSet1_data));
        drawerTextList.add(findViewById(R.id.tv_dataSet2_data));
        drawerTextList.add(findViewById(R.id.tv_dataSet3_data));

        ArrayList<TextView> drawerTextUnitList = new ArrayList<>();
        drawerTextUnitList.add(findViewById(R.id.tv_dataSet1_unit));
        drawerTextUnitList.add(findViewById(R.id.tv_dataSet2_unit));
        drawerTextUnitList.add(findViewById(R.id.tv_dataSet3_unit));

        RxJavaPlugins.setErrorHandler(e -> e.printStackTrace());

        // The subscription is kept in drawerDataSubscription, and each call to this method
        // replaces it with a new one.
        // title, value and unit of each shown data-set item
        drawerDataSubscription = Single.fromCallable(() -> {
                    // Three strings per shown item, flattened in order. For example, disabledIndex
                    // 2 gives [title0, data0, unit0, title1, data1, unit1]. With -1 or 0 the loop
                    // never runs and the list is empty.
                    ArrayList<String> texts = new ArrayList<>();
                    for (int i = 0; i < disabledIndex; i++) {
                        String name = drawerDataSet.get(i);
                        texts.add(MainDataAdapter.getDataSetTitle(name));
                        texts.add(MainDataAdapter.getDataSetData(name));
                        texts.add(MainDataAdapter.getDataSetUnit(name));
                    }
                    return texts;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GaugeTextUpdater(this, disabledIndex, dataSetItemTitleList, drawerTextList, drawerTextUnitList));
    }

    /**
     * Starts an endless restarting sweep for one connector view, unless one already runs under its
     * tag. In portrait it animates translationX to the parent width plus the view width, for
     * example 1000 + 40 = 1040 px. In landscape it animates translationY to the parent height plus
     * the view height. A GONE view is made visible first. A null map or an untagged view does
     * nothing.
     */
    public final void startSearchAnimation(Context context, View tagKey, RelativeLayout mainTopLayoutRef) {

        try {
            if (animatorHashMap != null && tagKey.getTag() != null) {
                if (animatorHashMap.get(tagKey.getTag().toString()) == null) {
                    if (tagKey.getVisibility() == View.GONE) tagKey.setVisibility(View.VISIBLE);
                    int orientation = context.getResources().getConfiguration().orientation;
                    ObjectAnimator animator;
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        animator = ObjectAnimator.ofFloat(tagKey, "translationX", mainTopLayoutRef.getWidth() + tagKey.getWidth());
                    } else {
                        animator = ObjectAnimator.ofFloat(tagKey, "translationY", mainTopLayoutRef.getHeight() + tagKey.getHeight());
                    }
                    // The dimension resource, as getDimension returns it and truncated to int, is
                    // used as the animation duration in milliseconds.
                    int animTime = (int) context.getResources().getDimension(R.dimen.connectStateBarSearchingAnimTime);
                    animator.setDuration(animTime);
                    animator.setRepeatCount(ObjectAnimator.INFINITE);
                    animator.setRepeatMode(ObjectAnimator.RESTART);
                    animator.start();
                    animatorHashMap.put(tagKey.getTag().toString(), animator);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Precondition: tagKey must carry a tag, because getTag() is dereferenced before any check.
     * When an animator exists, end() jumps it to its final value, and the translation on the
     * current orientation's axis is then reset to 0.
     */
    public final void stopSearchAnimation(View tagKey) {
        if (animatorHashMap != null) {
            String tagKeyName = tagKey.getTag().toString();
            Animator animator = animatorHashMap.get(tagKeyName);
            if (animator != null) {
                animator.end();
                // Removing the key allows a later startSearchAnimation call for the same view to
                // create a new animator.
                animatorHashMap.remove(tagKeyName);
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    tagKey.setTranslationX(0);
                } else {
                    tagKey.setTranslationY(0);
                }
            }
        }
    }

    /**
     * Rewrites stored fuel types once. Any value other than "Gasoline", "Diesel" or "LPG" is
     * replaced by FuelTypes.getFuelTypeCode(value), and null or the literal "NULL" becomes
     * "Gasoline". For example, rows Diesel, null and X give count 2: the null row gets Gasoline, X
     * gets its code, and the flag is not saved.
     */
    public final void migrateFuelTypes() {
        if (!new CarPrefs().getIsFuelTypeUpdate(this)) {
            ArrayList<UserInfo> userInfomList = new CarInfoManager().getUserinfoArrayAllList(this);
            int count = 0;
            for (UserInfo temp : userInfomList) {
                if (temp.carFuelType != null && !temp.carFuelType.equals("NULL")) {
                    String key = temp.carFuelType;
                    if (!key.equals("Gasoline") && !key.equals("Diesel") && !key.equals("LPG")) {
                        count += 1;
                        String refreshKey = FuelTypes.getFuelTypeCode(key);
                        new CarInfoManager().updateFuelType(this, temp._id, refreshKey);
                    }
                } else {
                    count += 1;
                    new CarInfoManager().updateFuelType(this, temp._id, "Gasoline");
                }
            }

            // The done flag is saved only by a pass that changed nothing. A pass that fixes rows
            // therefore leaves it unset, and the next run checks again.
            if (count == 0) {
                new CarPrefs().setIsFuelTypeUpdate(this);  // 업데이트 성공 여부 저장
            }
        }
    }

    /**
     * Shared by the drawer layout and the drawer icon. It opens drawerContainer, which exists only
     * after initView.
     */
    public final class DrawerOpenListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                drawerLayout.openDrawer(drawerContainer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles taps on the views that initView registered with this activity. Exceptions from the
     * navigation are printed and the tap is dropped.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.tv_drawer_logout:
                    // Logout is delegated to logoutHandler as message 1 with no object. Before
                    // initView has run, the tap does nothing.
                    if (logoutHandler != null) {
                        logoutHandler.obtainMessage(1, null).sendToTarget();
                    }
                    break;
                case R.id.rl_close_drawer:
                    drawerLayout.closeDrawer(drawerContainer);
                    break;
                case R.id.ll_MyCar:
                    mainChangeMenu(new MyCarFragment());
                    break;
                case R.id.ll_back:
                case R.id.iv_back:
                    onBackPressed();
                    break;
                case R.id.tv_connectBT:
                    mainChangeMenu(ObdConnectFragment.getOBD_ConnectFragment(false));
                    break;
                case R.id.ll_mainTop_edit_touch:
                    mainChangeMenu(EditMainDataSetFragment.getEditMainDataSetFragment(false));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Both ui modes are read here. The comparison at the end decides whether the activity
        // recreates itself for a theme switch.
        int oldUiMode = getResources().getConfiguration().uiMode;
        int newUiMode = newConfig.uiMode;

        super.onConfigurationChanged(newConfig);
        try {
            UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
            // onStop reads this. While in car mode, leaving the activity does not start the
            // floating service.
            isCarMode = uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_CAR;

            // Each open dialog recomputes its layout for the new orientation.
            if (helpDialog != null) {
                helpDialog.changeOrientation();
            }

            if (positiveDialog != null) {
                positiveDialog.changeOrientation();
            }

            if (utilDialog != null) {
                utilDialog.changeOrientation();
            }

            if (skipUserDialog != null) {
                skipUserDialog.changeOrientation();
            }

            setFullScreen(getWindow(), newConfig.orientation);

            // When PageChecker reports the main page, or else the HUD page, the whole UI is
            // rebuilt: initView inflates the layout for the new orientation and the page is
            // committed again. Other pages keep their views.
            if (PageChecker.configurationChanged(FragmentPage.MainFragment.ordinal())) {
                initView();
                mainChangeMenu(new MainMenuFragment());
            } else if (PageChecker.configurationChanged(FragmentPage.HUD_RealBoardFragment.ordinal())) {
                initView();
                mainChangeMenu(new HudFragment());
            }

            // preFragment is reshown by the recreated onCreate, and isChangeTheme keeps onStop and
            // onDestroy from tearing anything down during the re-creation.
            if (oldUiMode != newUiMode) { //라이트 또는 다크 테마로 변경
                isChangeTheme = true;
                preFragment = getCurrentFragment();
                recreate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //////////////////////////////// 테스트 영역 /////////////////////////////////
    public void testScoreAlgorithm() {
        // Feeds fixed sample trip inputs through DriveScoreCalculator and logs every partial
        // score. The safety total combines the four event scores with the speed weight and three
        // penalties. The eco total combines six eco components.
        double drvTimeWt = new DriveScoreCalculator().getEventDrivingTimeWeight(3798);
        double accelScore = new DriveScoreCalculator().getEventAccelScore(0, 0, 1, drvTimeWt);
        double decelScore = new DriveScoreCalculator().getEventDecelScore(0, 3, 5, drvTimeWt);
        double rotationScore = new DriveScoreCalculator().getEventRotationScore(0, 0, 1, drvTimeWt);
        double speedingScore = new DriveScoreCalculator().getEventSpeedingScore(0, 0, 0, drvTimeWt);

        double avgSpeedWeight = new DriveScoreCalculator().getEventAvgSpeedWeight(32.0099274532264);
        double continuousDrvPenal = new DriveScoreCalculator().getEventContinuousDrvPenal(3798);
        // The night-driving penalty takes the night time and the whole trip term between the same
        // two timestamps, with the term cast to int.
        double nightDrvPenal = new DriveScoreCalculator().getEventNightDrvPenal(new DriveScoreCalculator().getNightDrvTime("20211010025729", "20211010034549"), (int) new DriveScoreCalculator().getDrvTerm("20211010025729", "20211010034549"));
        double riskPatternPenal = new DriveScoreCalculator().getEventRiskPatternPenal(2, 1, 3);

        DebugLog.error("drvNightTime = " + new DriveScoreCalculator().getNightDrvTime("20211010025729", "20211010034549") +
                "\ndrvTime = " + (int) new DriveScoreCalculator().getDrvTerm("20211010025729", "20211010034549"));
        DebugLog.error("drvTimeWt = " + drvTimeWt + "\naccelScore = " + accelScore + "\ndecelScore = " + decelScore + "\nspeedingScore = " +
                speedingScore + "\nrotationScore = " + rotationScore + "\navgSpeedWeight = " + avgSpeedWeight
                + "\ncontinuousDrvPenal = " + continuousDrvPenal + "\nnightDrvPenal = " + nightDrvPenal +
                "\nriskPatternPenal = " + riskPatternPenal);

        double setSafeInScore = new DriveScoreCalculator().setSafeInScore(accelScore, decelScore, speedingScore, rotationScore, avgSpeedWeight, continuousDrvPenal, nightDrvPenal, riskPatternPenal);
        DebugLog.error("setSafeInScore = " + setSafeInScore);

        double economicScore = new DriveScoreCalculator().getEconomicScore(0, 1179, 0, 3798);
        double changeSpeedScore = new DriveScoreCalculator().getChangeSpeedScore(1.57653457653458, 32.0099274532264);
        double uneconomicEventScore = new DriveScoreCalculator().getUneconomicEventScore(accelScore, decelScore, rotationScore);
        double ecoAvgSpeedWeight = new DriveScoreCalculator().getAvgSpeedWeight(32.0099274532264);
        double fuelRatioWeight = new DriveScoreCalculator().getFuelRatioWeight(19.1555389374783);
        double testSpeedingPenal = new DriveScoreCalculator().getSpeedingPenal(0, 3798);

        DebugLog.error("economicScore = " + economicScore + "\nchangeSpeedScore = " + changeSpeedScore + "\nuneconomicEventScore = " + uneconomicEventScore +
                "\necoAvgSpeedWeight = " + ecoAvgSpeedWeight + "\nfuelRatioWeight = " + fuelRatioWeight + "\nSpeedingPenal = " + testSpeedingPenal
        );

        double setEcoScore = new DriveScoreCalculator().setEcoScore(economicScore, changeSpeedScore, uneconomicEventScore, ecoAvgSpeedWeight, fuelRatioWeight, testSpeedingPenal);

        DebugLog.error("setEcoScore = " + setEcoScore);

    }

    /**
     * Priority order: an open drawer closes first. Off the main page, the branch for currentPage
     * picks the previous screen, often the main page through backRealToMain. On the main page,
     * back leaves move mode or, on a second quick press, exits. Everything runs in one try, so an
     * exception anywhere ends the press after printing it.
     */
    @Override
    public void onBackPressed() {

        try {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(drawerContainer);
            } else if (currentPage != FragmentPage.MainFragment.ordinal()) {
                try {
                    // If the soft keyboard is showing, toggleSoftInput hides it before leaving.
                    // getRootWindowInsets can be null before the view is attached, and the inner
                    // catch absorbs that.
                    int getVisibility = ViewCompat.getRootWindowInsets(drawerLayout).isVisible(WindowInsetsCompat.Type.ime()) ? View.VISIBLE : View.GONE;
                    if (getVisibility == View.VISIBLE) {
                        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 실시간 fragment에서 back 버튼 클릭시
                if (currentPage == FragmentPage.RealBoardFragment_A.ordinal()
                        || currentPage == FragmentPage.RealBoardFragment_B.ordinal()
                        || currentPage == FragmentPage.RealBoardFragment_C.ordinal()
                        || currentPage == FragmentPage.RealBoardFragment_D.ordinal()) {
                    // Move mode and popup mode are left in place with paging re-enabled. Only a
                    // plain back leaves the real board and drops the static pager reference.
                    if (RealBoardHostFragment.isMoveMode) {
                        RealBoardHostFragment.isMoveMode = false;
                        RealBoardHostFragment.real_viewPager.setUserInputEnabled(true);
                        RealBoardHostFragment.refresh();
                    } else if (RealBoardHostFragment.isPopupMode) {
                        RealBoardHostFragment.isPopupMode = false;
                        RealBoardHostFragment.real_viewPager.setUserInputEnabled(true);
                        RealBoardHostFragment.refresh();
                    } else {
                        RealBoardHostFragment.real_viewPager = null;
                        backRealToMain();
                    }
                } else if (currentPage == FragmentPage.Fuel_RealBoardFragment.ordinal() || currentPage == FragmentPage.HUD_RealBoardFragment.ordinal()
                        || currentPage == FragmentPage.AdasFragment.ordinal()
                        || currentPage == FragmentPage.BlackBox_RealBoardFragment.ordinal()) {
                    // On these pages the mode flags are cleared, but back still leaves the page.
                    if (RealBoardHostFragment.isMoveMode) {
                        RealBoardHostFragment.isMoveMode = false;
                    } else if (RealBoardHostFragment.isPopupMode) {
                        RealBoardHostFragment.isPopupMode = false;
                    }
                    // Restores the brightness captured in initView and sends message 2 to
                    // statusBarHandler before leaving the HUD.
                    if (currentPage == FragmentPage.HUD_RealBoardFragment.ordinal()) {
                        try {
                            HudFragment.params.screenBrightness = HudFragment.originBrightness;
                            getWindow().setAttributes(HudFragment.params);

                            if (statusBarHandler != null) {
                                statusBarHandler.obtainMessage(2).sendToTarget();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    backRealToMain();
                } else if (currentPage == FragmentPage.MyCarFragment.ordinal()) {
                    backRealToMain();
                } else if (currentPage == FragmentPage.AddMyCarFragment.ordinal()) {
                    // With ADDMYCAR_FLAG, a skip user who came in through the register-car intent
                    // gets the user saved and created before the add is cancelled. MOBD_FLAG
                    // returns to the engine-type step of manufacturer registration. Any other flag
                    // goes to My Car.
                    if (AddMyCarFragment.FLAG == AddMyCarFragment.ADDMYCAR_FLAG) {
                        if (AppConstants.isSkipUser() && isRegisterCar) {
                            new AddMyCarFragment().saveUserInfo();
                            new AddMyCarFragment().createUser();
                            new AddMyCarFragment().initRegisterCarFlag();
                        }
                        CarVinManager.cancleAddCar();
                        backRealToMain();
                    } else if (AddMyCarFragment.FLAG == AddMyCarFragment.MOBD_FLAG) {
                        // FLAG is set before the fragment is created, and engine-type mode is
                        // applied to the adapter right after the commit. This depends on the
                        // synchronous commit in mainChangeMenu.
                        RegisterMfrDataFragment.FLAG = RegisterMfrDataFragment.ENGINETYPE;
                        ((MainActivity) AppContextHolder.getMainContext()).mainChangeMenu(RegisterMfrDataFragment.getRegisterMfrDataFragment());
                        ((RegisterMfrDataFragment.MfrItemAdapter) RegisterMfrDataFragment.rv_regMfr.getAdapter()).setEngineTypeMode();
                    } else {
                        mainChangeMenu(new MyCarFragment());
                    }
                } else if (currentPage == FragmentPage.JaltetraFragment.ordinal()) {
                    BradeLorFragment.initState();
                    backRealToMain();
                } else if (currentPage == FragmentPage.ReplayJaltetraFragment.ordinal()) {
                    // The replay page ran without layout limits. The status bar, the window flags
                    // and the saved system UI visibility are restored before the detail page for
                    // the same merged record opens. allZero is reset after the switch.
                    ll_statusBar.setVisibility(View.VISIBLE);
                    Window window = getWindow();
                    window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    window.getDecorView().setSystemUiVisibility(ReplayJaltetraFragment.originStatusBarTheme);
                    mainChangeMenu(PrineDorFragment.getDetJaltetraFragment(ReplayJaltetraFragment.mergedJaltetra, ReplayJaltetraFragment.srcrecArrayList));
                    ReplayJaltetraFragment.allZero = true;
                } else if (currentPage == FragmentPage.DetJaltetraFragment.ordinal()) {
                    mainChangeMenu(new BradeLorFragment());
                } else if (currentPage == FragmentPage.MiteBexFragment.ordinal()) {
                    backRealToMain();
                    clearDiagnosisCaches();
                    CalendarFragment.initPeriodIdx();
                    MiteBexFragment2.initState();
                } else if (currentPage == FragmentPage.MelvoVexFragment.ordinal()) {
                    // The static carbooks list is cleared before leaving. Calendar caches and the
                    // period index are reset after the main page is back.
                    MelvoVexFragment.carbooks = null;
                    backRealToMain();
                    clearDiagnosisCaches();
                    CalendarFragment.initPeriodIdx();
                } else if (currentPage == FragmentPage.ExpendableFragment.ordinal()) {
                    backRealToMain();
                } else if (currentPage == FragmentPage.ParkingFragment.ordinal()) {
                    backRealToMain();
                } else if (currentPage == FragmentPage.CarProtocolSettingFragment.ordinal()) {
                    // Protocol settings return to where they were opened from: the OBD connect
                    // page when SettingFragment.preViewEnum records it, otherwise basic settings.
                    if (SettingFragment.preViewEnum == FragmentPage.OBD_ConnectFragment.ordinal()) {
                        mainChangeMenu(new ObdConnectFragment());
                    } else
                        mainChangeMenu(new BasicSettingFragment());
                } else if (currentPage == FragmentPage.OBD_ConnectFragment.ordinal()) {
                    // SettingFragmentMoveFlag marks a connect page opened from settings; it is
                    // cleared on the way back there. Otherwise the Bluetooth init flag and the
                    // refresh icon are reset before the main page returns.
                    if (ObdConnectFragment.SettingFragmentMoveFlag) {
                        mainChangeMenu(new BasicSettingFragment());
                        ObdConnectFragment.SettingFragmentMoveFlag = false;
                    } else {
                        ObdConnectFragment.isInitBluetooth = false;
                        MainPageHelper.obdRefreshIconGone();
                        backRealToMain();
                    }
                } else if (currentPage == FragmentPage.DiagnosisFragment.ordinal()) {
                    // evenOnceFlag sends the user back to the history page. Otherwise they return
                    // to main, and the purchase and diagnosis pager state is reset.
                    if (DiagnosisFragment.evenOnceFlag) {
                        mainChangeMenu(new DiagnosisHistoryFragment());
                    } else {
                        PurProdFragment.isOnceEntered = false;
                        backRealToMain();
                        DiagnosisMainFragment.initState();
                    }
                    // An MOBD diagnosis in progress is finished with "RealDataPush", whichever way
                    // back went. The category tab and the last ECU are then cleared.
                    if (DiagnosisFragment.DIAGNOSISFLAG && AppConstants.MOBD_FLAG) {
                        new DiagnosisController().diagnosisMOBDDataFinish("RealDataPush");
                    }
                    new MfrDataCategoryView(getBaseContext()).clearUserTap();
                    DiagnosisFragment.lastDiagnosisEcuCode = null;
                } else if (currentPage == FragmentPage.EngineDetailDiagnosisFragment.ordinal()) {
                    backRealToMain();
                    clearDiagnosisCaches();
                    CalendarFragment.initPeriodIdx();
                } else if (currentPage == FragmentPage.MonitoringListFragment.ordinal()
                        || currentPage == FragmentPage.MonitoringGraphFragment.ordinal()
                        || currentPage == FragmentPage.MonitoringLegendsFragment.ordinal()
                        || currentPage == FragmentPage.MonitoringMultipleFragment.ordinal()
                        || currentPage == FragmentPage.MonitoringComplexFragment.ordinal()) {
                    if (currentPage == FragmentPage.MonitoringGraphFragment.ordinal()) {//시계열 그래프에서 백버튼 클릭시 아날로그 그래프로 전환
                        // The graph's standard parameter list becomes the schedule, and the PID
                        // count is reset before the analog monitoring page (index 0) reopens.
                        // After that, the push protocol is "RealDiagnosisPush".
                        PidScheduler.monitoringSTDScheduleArrayList = MonitoringFragment.monitoringSTDParameterArrayList;
                        PidScheduler.initDiagnosisPidCount();
                        mainChangeMenu(MonitoringFragment.newInstance(0));
                        AppConstants.BluetoothPushProtocol = "RealDiagnosisPush";
                    } else if (currentPage == FragmentPage.MonitoringLegendsFragment.ordinal()) {
                        // The legends page returns to the monitoring tab recorded in
                        // RealTimeDiagnosisFragment.flag: list gives 0, multiple gives 1, complex
                        // gives 2. Any other flag changes nothing. Both cases set mode to active
                        // and use the same mapping.
                        EcuSystem lastMonitoringEcuCode = MonitoringListFragment.lastMonitoringEcuCode;
                        if (lastMonitoringEcuCode == null || lastMonitoringEcuCode.ecu_code == null) {
                            RealTimeDiagnosisFragment.mode = RealTimeDiagnosisFragment.active;
                            if (RealTimeDiagnosisFragment.flag == FragmentPage.MonitoringListFragment.ordinal()) {
                                mainChangeMenu(MonitoringFragment.newInstance(0));
                            } else if (RealTimeDiagnosisFragment.flag == FragmentPage.MonitoringMultipleFragment.ordinal()) {
                                mainChangeMenu(MonitoringFragment.newInstance(1));
                            } else if (RealTimeDiagnosisFragment.flag == FragmentPage.MonitoringComplexFragment.ordinal()) {
                                mainChangeMenu(MonitoringFragment.newInstance(2));
                            }
                            // Returns early so the later code in this branch does not dereference
                            // the null ECU entry.
                            return;
                        }
                        RealTimeDiagnosisFragment.mode = RealTimeDiagnosisFragment.active;
                        if (RealTimeDiagnosisFragment.flag == FragmentPage.MonitoringListFragment.ordinal()) {
                            mainChangeMenu(MonitoringFragment.newInstance(0));
                        } else if (RealTimeDiagnosisFragment.flag == FragmentPage.MonitoringMultipleFragment.ordinal()) {
                            mainChangeMenu(MonitoringFragment.newInstance(1));
                        } else if (RealTimeDiagnosisFragment.flag == FragmentPage.MonitoringComplexFragment.ordinal()) {
                            mainChangeMenu(MonitoringFragment.newInstance(2));
                        }
                    } else {
                        // Leaving the list, multiple or complex pages tears down monitoring state
                        // and resets the monitoring-specific adapter setting before the main page
                        // returns.
                        initMonitoringPage();
                        AppSettings.initIsObdInfocarForMonitoring();
                        backRealToMain();
                    }
                } else if (currentPage == FragmentPage.Basic_SettingFragment.ordinal()) {
                    backRealToMain();
                    // Resets the saved scroll, so basic settings open at the top next time.
                    BasicSettingFragment.scrollY = 0;
                } else if (currentPage == FragmentPage.NoticeFragment.ordinal()
                        || currentPage == FragmentPage.Refresh_SettingFragment.ordinal()
                        || currentPage == FragmentPage.BlackBox_SettingFragment.ordinal()
                        || currentPage == FragmentPage.HUD_SettingFragment.ordinal()
                        || currentPage == FragmentPage.AppInformation_SettingFragment.ordinal()
                        || currentPage == FragmentPage.AutoStart_SettingFragment.ordinal()
                        || currentPage == FragmentPage.HomePage_SettingFragment.ordinal()
                        || currentPage == FragmentPage.Unit_SettingFragment.ordinal()
                        || currentPage == FragmentPage.FAQ_Fragment.ordinal()
                        || currentPage == FragmentPage.DeleteAccount_SettingFragment.ordinal()
                        || currentPage == FragmentPage.LanguageFragment.ordinal()
                        || currentPage == FragmentPage.BluetoothConnection_SettingFragment.ordinal()
                        || currentPage == FragmentPage.EventAlert_SettingFragment.ordinal()
                        || currentPage == FragmentPage.VehicleDataCorrectionFragment.ordinal()
                        || currentPage == FragmentPage.ManufacturerDataFragment.ordinal()) {
                    // A settings page opened from a live screen (isPopup) goes back to that
                    // screen. HUD settings also restore brightness when returning to basic
                    // settings. Black-box settings apply the camera resolution before reopening
                    // the camera.
                    if (currentPage == FragmentPage.HUD_SettingFragment.ordinal()) {
                        if (isPopup) {
                            mainChangeMenu(new HudFragment());
                            isPopup = false;
                        } else {
                            mainChangeMenu(new BasicSettingFragment());
                            HudFragment.params.screenBrightness = HudFragment.originBrightness;
                            getWindow().setAttributes(HudFragment.params);
                        }
                    } else if (currentPage == FragmentPage.BlackBox_SettingFragment.ordinal()) {
                        if (isPopup) {
                            new ResolutionCache().setCameraResolution(MainActivity.this);
                            mainChangeMenu(new BlackBoxFragment());
                            isPopup = false;
                        } else {
                            mainChangeMenu(new BasicSettingFragment());
                        }
                    } else if (currentPage == FragmentPage.ManufacturerDataFragment.ordinal()) {
                        // ManufacturerDataFragment.FLAG records the entry point: SETTING,
                        // PURCHASE, or otherwise the add-car flow. The add-car flow is reopened
                        // with the car id, name, server id and flag it started with.
                        if (ManufacturerDataFragment.FLAG == ManufacturerDataFragment.SETTING) {
                            mainChangeMenu(new BasicSettingFragment());
                        } else if (ManufacturerDataFragment.FLAG == ManufacturerDataFragment.PURCHASE) {
                            mainChangeMenu(new PurProdFragment());
                        } else {
                            mainChangeMenu(AddMyCarFragment.getAddMyCarFragment(AddMyCarFragment.carId, AddMyCarFragment.carName, AddMyCarFragment.carServerID, AddMyCarFragment.FLAG));
                        }
                    } else if (currentPage == FragmentPage.NoticeFragment.ordinal()) {
                        if(NoticeFragment.isDrawer) backRealToMain();
                        else mainChangeMenu(new BasicSettingFragment());
                    }
                    else {
                        if (currentPage == FragmentPage.EventAlert_SettingFragment.ordinal()) {
                            if (EventAlertSettingFragment.getIsBasicSettingView()) {
                                mainChangeMenu(new BasicSettingFragment());
                            } else {
                                mainChangeMenu(new EventDetailFragment());
                            }
                        } else if (currentPage == FragmentPage.FAQ_Fragment.ordinal()) {
                            // FAQ returns according to its entry flag. HELP reopens the fragment
                            // stored in preFragment, and other values do nothing.
                            switch (FaqFragment.getInstance().getEnterFlag()) {
                                case MAIN:
                                    backRealToMain();
                                    break;
                                case SETTING:
                                    mainChangeMenu(new BasicSettingFragment());
                                    break;
                                case HELP:
                                    mainChangeMenu(FaqFragment.getInstance().preFragment);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            mainChangeMenu(new BasicSettingFragment());
                        }
                    }
                } else if (currentPage == FragmentPage.GasMileage_SettingFragment.ordinal()
                        || currentPage == FragmentPage.Currency_SettingFragment.ordinal()
                        || currentPage == FragmentPage.Temp_SettingFragment.ordinal()
                        || currentPage == FragmentPage.Time_SettingFragment.ordinal()
                        || currentPage == FragmentPage.Press_SettingFragment.ordinal()
                        || currentPage == FragmentPage.Torque_SettingFragment.ordinal()) {
                    // Each unit sub-page returns to the unit settings list.
                    mainChangeMenu(new UnitSettingFragment());
                } else if (currentPage == FragmentPage.Detail_Appinformation_SettingFragment.ordinal()) {
                    // Subscription entry takes priority over drawer entry. Otherwise the page
                    // returns to app information.
                    if (DetailAppInfoFragment.isEnterSubsPage) {
                        mainChangeMenu(new SubscriptionFragment());
                    } else if (DetailAppInfoFragment.isDrawer) backRealToMain();
                    else mainChangeMenu(new AppInformationFragment());
                } else if (currentPage == FragmentPage.HiddenTest_Fragment.ordinal()) {
                    backRealToMain();
                } else if (currentPage == FragmentPage.BlackBox_Qu_SettingFragment.ordinal()
                        || currentPage == FragmentPage.BlackBox_SaveDir_SettingFragment.ordinal()) {
                    mainChangeMenu(new BlackBoxSettingFragment());
                } else if (currentPage == FragmentPage.EditMainMenuFragment.ordinal()) {
                    if (EditMainMenuFragment.flag == EditMainMenuFragment.DRAW) {
                        backRealToMain();
                    } else {
                        mainChangeMenu(new BasicSettingFragment());
                    }
                } else if (currentPage == FragmentPage.GaugeCustomizeFragment.ordinal()) {
                    // Gauge customize returns to the real board at the saved position and hides
                    // the text option menu.
                    mainChangeMenu(RealBoardHostFragment.getMain_RealBoardFragment(RealBoardState.position));
                    tv_txtOptionMenu.setVisibility(View.GONE);
                } else if (currentPage == FragmentPage.ConnectionMethodFragment.ordinal()) {
                    // The connection method page returns to OBD connect and keeps whether it was
                    // opened from settings.
                    mainChangeMenu(ObdConnectFragment.getOBD_ConnectFragment(ObdConnectFragment.SettingFragmentMoveFlag));

                } else if (currentPage == FragmentPage.EventDetailFragment.ordinal()) {
                    // REC returns to the recording list. Otherwise clickJaltetra is cleared and
                    // the replay fragment kept in DrivingListAdapter is shown again.
                    if (EventDetailFragment.FLAG == EventDetailFragment.REC) {
                        mainChangeMenu(new BradeLorFragment());
                    } else {
                        EventDetailFragment.clickJaltetra = null;
                        mainChangeMenu(DrivingListAdapter.jaltetraReplayFragment);
                    }
                } else if (currentPage == FragmentPage.EventDetailSubFragment.ordinal()) {
                    // Only the EVENT flag navigates. With any other flag, back leaves the page as
                    // it is.
                    if (EventDetailSubFragment.getFLAG() == EventDetailSubFragment.EVENT) {
                        mainChangeMenu(EventDetailFragment.getEventDetailFragment(EventDetailFragment.eventCode));
                    }
                } else if (currentPage == FragmentPage.EditMainDataSetFragment.ordinal()) {
                    if (EditMainDataSetFragment.getIsBasicSettingView()) {
                        mainChangeMenu(new BasicSettingFragment());
                    } else {
                        backRealToMain();
                    }
                } else if (currentPage == FragmentPage.EventAlertSubFragment.ordinal()) {
                    mainChangeMenu(EventAlertSettingFragment.getInstance(EventAlertSettingFragment.getIsBasicSettingView()));
                } else if (currentPage == FragmentPage.RemoveDtcFragment.ordinal()) {
                    // Same steps as leaving diagnosis: the category view, the one-time purchase
                    // flag and the pager state are reset. An MOBD removal in progress is finished.
                    MfrDataCategoryView.initShow();
                    PurProdFragment.isOnceEntered = false;
                    backRealToMain();
                    DiagnosisMainFragment.initState();
                    if (RemoveDtcFragment.REMOVEFLAG && AppConstants.MOBD_FLAG) {
                        new DiagnosisController().removeMOBDDataFinish();
                    }
                } else if (currentPage == FragmentPage.RegisterMfrDataFragment.ordinal()) {
                    // Steps back through manufacturer registration. userStep is a stack of step
                    // keys. The top key is popped, and its number of "_" parts says which list to
                    // reload: 4 reloads engine codes, 3 years, 2 model details and 1 models. Each
                    // level clears the selections below it. For example, a key "A_B_C_D" splits
                    // into 4 parts and requests engine codes for that key.
                    if (RegisterMfrDataFragment.userStep.size() != 0) {
                        String prevUserStep = RegisterMfrDataFragment.userStep.get(RegisterMfrDataFragment.userStep.size() - 1);
                        String stringTokenizer[] = prevUserStep.split("_");
                        int number = stringTokenizer.length;
                        // The key is popped and the adapter list cleared before the request, so a
                        // failed request leaves an empty list at the previous level.
                        RegisterMfrDataFragment.userStep.remove(RegisterMfrDataFragment.userStep.size() - 1);
                        ((RegisterMfrDataFragment.MfrItemAdapter) RegisterMfrDataFragment.rv_regMfr.getAdapter()).regMfrItems.clear();
                        if (number == 4) {
                            RegisterMfrDataFragment.rv_regMfr.setVisibility(View.VISIBLE);
                            RegisterMfrDataFragment.tv_regMfr_checkList.setVisibility(View.INVISIBLE);
                            RegisterMfrDataFragment.FLAG = RegisterMfrDataFragment.ENGINETYPE;
                            // Loading message 1 is sent here before the request. Every callback
                            // below sends message 2 when it ends, whether by success, failure or a
                            // parse error.
                            loadingHandler.obtainMessage(1).sendToTarget();
                            new EngineCodeService().getEngineCodes(prevUserStep, new Callback<String>() {
                                @Override
                                public void onFailure(Call<String> call, Throwable t) {
                                    t.printStackTrace();
                                    loadingHandler.obtainMessage(2).sendToTarget();
                                    ToastUtils.normal(MainActivity.this, getResources().getString(R.string.mobd_error_message_02));
                                }

                                @Override
                                public void onResponse(Call<String> call, Response<String> response) {
                                    try {
                                        DebugLog.error(call.request().toString());
                                        DebugLog.error(response.isSuccessful());
                                        if (response.isSuccessful()) {
                                            ArrayList<EngineMenuItem> engineMenuItemArrayList = new ArrayList<>();
                                            // Each JSON object becomes one menu item. optString
                                            // does not throw for missing keys, so incomplete rows
                                            // are still added.
                                            JSONArray jsonArray = ApiClient.parseResponseArray(response.body());
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject arrayResult = jsonArray.getJSONObject(i);
                                                String _id = arrayResult.optString("_id");
                                                String info_table = arrayResult.optString("info_table");
                                                String engine_code = arrayResult.optString("engine_code");
                                                String engine_name_ko = arrayResult.optString("name_ko");
                                                String engine_name_en = arrayResult.optString("name_en");
                                                String next_step = arrayResult.optString("next_step");
                                                engineMenuItemArrayList.add(new EngineMenuItem(_id, info_table, engine_code, engine_name_ko, engine_name_en, next_step));
                                            }

                                            for (int i = 0; i < engineMenuItemArrayList.size(); i++) {
                                                // selectedIdx becomes the first item whose toString
                                                // equals the stored engine code. When none matches,
                                                // the previous selectedIdx stays. A null stored code
                                                // throws here, and the catch still sends message 2.
                                                if (engineMenuItemArrayList.get(i).toString().equals(RegisterMfrDataFragment.mfrData.getEngineCode().toString())) {
                                                    RegisterMfrDataFragment.selectedIdx = i;
                                                    break;
                                                }
                                            }
                                            ((RegisterMfrDataFragment.MfrItemAdapter) RegisterMfrDataFragment.rv_regMfr.getAdapter()).regMfrItems.addAll(engineMenuItemArrayList);
                                            RegisterMfrDataFragment.rv_regMfr.getAdapter().notifyDataSetChanged();
                                        } else {
                                            ToastUtils.normal(MainActivity.this, getResources().getString(R.string.mobd_error_message_02));
                                        }
                                        loadingHandler.obtainMessage(2).sendToTarget();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        loadingHandler.obtainMessage(2).sendToTarget();
                                    }
                                }
                            });
                        } else if (number == 3) {
                            // Year level: the engine code, the level below, is cleared before the
                            // years are requested.
                            RegisterMfrDataFragment.mfrData.setEngineCode(null);
                            RegisterMfrDataFragment.FLAG = RegisterMfrDataFragment.YEAR;
                            new ModelYearService().getModelYears(prevUserStep, new Callback<String>() {
                                @Override
                                public void onFailure(Call<String> call, Throwable t) {
                                    t.printStackTrace();
                                    loadingHandler.obtainMessage(2).sendToTarget();
                                    ToastUtils.normal(MainActivity.this, getResources().getString(R.string.mobd_error_message_02));
                                }

                                @Override
                                public void onResponse(Call<String> call, Response<String> response) {
                                    try {
                                        DebugLog.error(call.request().toString());
                                        DebugLog.error(response.isSuccessful());
                                        if (response.isSuccessful()) {
                                            ArrayList<YearMenuItem> yearMenuItemArrayList = new ArrayList<>();
                                            JSONArray jsonArray = ApiClient.parseResponseArray(response.body());
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject arrayResult = jsonArray.getJSONObject(i);
                                                String _id = arrayResult.optString("_id");
                                                String info_table = arrayResult.optString("info_table");
                                                String model_year_code = arrayResult.optString("year_code");
                                                String model_year = arrayResult.optString("year");
                                                String next_step = arrayResult.optString("next_step");

                                                yearMenuItemArrayList.add(new YearMenuItem(_id, info_table, model_year_code, model_year, next_step));

                                            }

                                            for (int i = 0; i < yearMenuItemArrayList.size(); i++) {
                                                // Same selection rule as for engine codes, matched
                                                // against the stored model year.
                                                if (yearMenuItemArrayList.get(i).toString().equals(RegisterMfrDataFragment.mfrData.getModelYear().toString())) {
                                                    RegisterMfrDataFragment.selectedIdx = i;
                                                    break;
                                                }
                                            }
                                            ((RegisterMfrDataFragment.MfrItemAdapter) RegisterMfrDataFragment.rv_regMfr.getAdapter()).regMfrItems.addAll(yearMenuItemArrayList);
                                            RegisterMfrDataFragment.rv_regMfr.getAdapter().notifyDataSetChanged();
                                        } else {
                                            ToastUtils.normal(MainActivity.this, getResources().getString(R.string.mobd_error_message_02));
                                        }
                                        loadingHandler.obtainMessage(2).sendToTarget();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        loadingHandler.obtainMessage(2).sendToTarget();
                                    }
                                }
                            });
                        } else if (number == 2) {
                            // Model-detail level: the engine code and model year below it are
                            // cleared.
                            RegisterMfrDataFragment.mfrData.setEngineCode(null);
                            RegisterMfrDataFragment.mfrData.setModelYear(null);
                            RegisterMfrDataFragment.FLAG = RegisterMfrDataFragment.MODEL_DETAIL;
                            new ModelDetailService().getModels(prevUserStep, new Callback<String>() {
                                @Override
                                public void onFailure(Call<String> call, Throwable t) {
                                    t.printStackTrace();
                                    ToastUtils.normal(MainActivity.this, getResources().getString(R.string.mobd_error_message_02));
                                    loadingHandler.obtainMessage(2).sendToTarget();
                                }

                                @Override
                                public void onResponse(Call<String> call, Response<String> response) {
                                    try {
                                        DebugLog.error(call.request().toString());
                                        if (response.isSuccessful()) {
                                            ArrayList<ModelDetailMenuItem> modelDetailArrayList = new ArrayList<>();
                                            JSONArray jsonArray = ApiClient.parseResponseArray(response.body());
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject arrayResult = jsonArray.getJSONObject(i);
                                                String prevStep = arrayResult.optString("_id");
                                                String assettag = arrayResult.optString("info_table");
                                                String detail_code = arrayResult.optString("model_detail_code");
                                                String name_ko = arrayResult.optString("name_ko");
                                                String name_en = arrayResult.optString("name_en");
                                                String next_step = arrayResult.optString("next_step");
                                                modelDetailArrayList.add(new ModelDetailMenuItem(prevStep, assettag, detail_code, name_ko, name_en, next_step));

                                            }
                                            for (int i = 0; i < modelDetailArrayList.size(); i++) {
                                                if (modelDetailArrayList.get(i).toString().equals(RegisterMfrDataFragment.mfrData.getModelDetail().toString())) {
                                                    RegisterMfrDataFragment.selectedIdx = i;
                                                    break;
                                                }
                                            }
                                            ((RegisterMfrDataFragment.MfrItemAdapter) RegisterMfrDataFragment.rv_regMfr.getAdapter()).regMfrItems.addAll(modelDetailArrayList);
                                            RegisterMfrDataFragment.rv_regMfr.getAdapter().notifyDataSetChanged();
                                        } else {
                                            ToastUtils.normal(MainActivity.this, getResources().getString(R.string.mobd_error_message_02));
                                        }
                                        loadingHandler.obtainMessage(2).sendToTarget();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        loadingHandler.obtainMessage(2).sendToTarget();
                                    }
                                }
                            });
                        } else if (number == 1) {
                            // Model level: every selection below the maker is cleared.
                            RegisterMfrDataFragment.mfrData.setEngineCode(null);
                            RegisterMfrDataFragment.mfrData.setModelYear(null);
                            RegisterMfrDataFragment.mfrData.setModelDetail(null);
                            RegisterMfrDataFragment.FLAG = RegisterMfrDataFragment.MODEL;
                            new ModelService().getModels(prevUserStep, new Callback<String>() {
                                @Override
                                public void onFailure(Call<String> call, Throwable t) {
                                    t.printStackTrace();
                                    ToastUtils.normal(MainActivity.this, getResources().getString(R.string.mobd_error_message_02));
                                    loadingHandler.obtainMessage(2).sendToTarget();
                                }

                                @Override
                                public void onResponse(Call<String> call, Response<String> response) {
                                    try {
                                        DebugLog.error(call.request().toString());
                                        if (response.isSuccessful()) {
                                            ArrayList<ModelMenuItem> modelMenuItemArrayList = new ArrayList<>();
                                            JSONArray jsonArray = ApiClient.parseResponseArray(response.body());
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject arrayResult = jsonArray.getJSONObject(i);
                                                String prevStep = arrayResult.optString("_id");
                                                String assettag = arrayResult.optString("info_table");
                                                String code = arrayResult.optString("model_code");
                                                String name_ko = arrayResult.optString("name_ko");
                                                String name_en = arrayResult.optString("name_en");
                                                String next_step = arrayResult.optString("next_step");
                                                modelMenuItemArrayList.add(new ModelMenuItem(prevStep, assettag, code, name_ko, name_en, next_step));
                                            }

                                            int modelMenuListSize = modelMenuItemArrayList.size();

                                            // Same selection rule, matched against the stored
                                            // model. subList(0, size) adds the whole list.
                                            for (int i = 0; i < modelMenuListSize; i++) {
                                                if (modelMenuItemArrayList.get(i).toString().equals(RegisterMfrDataFragment.mfrData.getModel().toString())) {
                                                    RegisterMfrDataFragment.selectedIdx = i;
                                                    break;
                                                }
                                            }

                                            ((RegisterMfrDataFragment.MfrItemAdapter) RegisterMfrDataFragment.rv_regMfr.getAdapter()).regMfrItems.addAll(modelMenuItemArrayList.subList(0, modelMenuListSize));
                                            RegisterMfrDataFragment.rv_regMfr.getAdapter().notifyDataSetChanged();
                                        } else {
                                            ToastUtils.normal(MainActivity.this, getResources().getString(R.string.mobd_error_message_02));
                                        }
                                        loadingHandler.obtainMessage(2).sendToTarget();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        loadingHandler.obtainMessage(2).sendToTarget();
                                    }
                                }
                            });
                        }
                    } else {
                        // With an empty stack on the model list, every selection except the maker
                        // is cleared and the maker panel is shown. Maker "1" highlights
                        // rl_regMfr_hyd, "2" highlights rl_regMfr_kia, and other values leave both
                        // backgrounds untouched.
                        if (RegisterMfrDataFragment.FLAG == RegisterMfrDataFragment.MODEL) {
                            RegisterMfrDataFragment.mfrData.setEngineCode(null);
                            RegisterMfrDataFragment.mfrData.setModelYear(null);
                            RegisterMfrDataFragment.mfrData.setModelDetail(null);
                            RegisterMfrDataFragment.mfrData.setModel(null);
                            RegisterMfrDataFragment.FLAG = RegisterMfrDataFragment.MANUFACTURER;
                            if (RegisterMfrDataFragment.mfrData.getMaker().equals("1")) {
                                RegisterMfrDataFragment.rl_regMfr_hyd.setBackground(getResources().getDrawable(R.drawable.mycar_listview_background2, null));
                                RegisterMfrDataFragment.rl_regMfr_kia.setBackground(null);
                            } else if (RegisterMfrDataFragment.mfrData.getMaker().equals("2")) {
                                RegisterMfrDataFragment.rl_regMfr_hyd.setBackground(null);
                                RegisterMfrDataFragment.rl_regMfr_kia.setBackground(getResources().getDrawable(R.drawable.mycar_listview_background2, null));
                            }
                            RegisterMfrDataFragment.rv_regMfr.getAdapter().notifyDataSetChanged();
                            RegisterMfrDataFragment.rv_regMfr.setVisibility(View.INVISIBLE);
                            RegisterMfrDataFragment.ll_regMfr_manufacturer.setVisibility(View.VISIBLE);
                        } else {
                            // Any other level with an empty stack leaves registration entirely.
                            // The maker is cleared too, and selectedIdx is reset to 0.
                            RegisterMfrDataFragment.mfrData.setEngineCode(null);
                            RegisterMfrDataFragment.mfrData.setModelYear(null);
                            RegisterMfrDataFragment.mfrData.setModelDetail(null);
                            RegisterMfrDataFragment.mfrData.setModel(null);
                            RegisterMfrDataFragment.mfrData.setMaker(null);
                            RegisterMfrDataFragment.selectedIdx = 0;
                            mainChangeMenu(ManufacturerDataFragment.getManufacturerDataFragment(ManufacturerDataFragment.FLAG));
                        }
                    }
                } else if (currentPage == FragmentPage.PurProdFragment.ordinal()) {
                    // PurProdFragment.prePage records which gated page sent the user to purchase.
                    // Back returns there: monitoring tabs 0, 2 and 1, or diagnosis read or remove
                    // with the bottom sheet shown again. A null page returns to main.
                    if (PurProdFragment.prePage == null) {
                        backRealToMain();
                    } else {
                        switch (PurProdFragment.prePage) {
                            case MonitoringListFragment:
                                new MainMenuFragment().enterMonitoring(0);
                                break;
                            case MonitoringComplexFragment:
                                new MainMenuFragment().enterMonitoring(2);
                                break;
                            case MonitoringMultipleFragment:
                                new MainMenuFragment().enterMonitoring(1);
                                break;
                            case DiagnosisFragment:
                                // position is set before getInstance, so the diagnosis pager opens
                                // on the read tab.
                                DiagnosisPagerAdapter.position = DiagnosisPagerAdapter.Diagnosis_Read;
                                mainChangeMenu(DiagnosisMainFragment.getInstance(null));
                                if (DiagnosisMainFragment.diagnosisRemoveBottomSheet != null) {
                                    DialogShower.show(DiagnosisMainFragment.diagnosisRemoveBottomSheet, getSupportFragmentManager(), "DiagnosisFragment");
                                }
                                break;
                            case RemoveDtcFragment:
                                DiagnosisPagerAdapter.position = DiagnosisPagerAdapter.Diagnosis_Remove;
                                mainChangeMenu(DiagnosisMainFragment.getInstance(null));
                                if (DiagnosisMainFragment.diagnosisRemoveBottomSheet != null) {
                                    DialogShower.show(DiagnosisMainFragment.diagnosisRemoveBottomSheet, getSupportFragmentManager(), "DiagnosisFragment");
                                }
                                break;
                            default:
                                backRealToMain();
                                break;
                        }
                    }
                    // Cleared after every purchase exit, so the next purchase visit starts without
                    // a return target.
                    PurProdFragment.prePage = null;
                } else if (currentPage == FragmentPage.SubscriptionFragment.ordinal()) {
                    mainChangeMenu(new PurProdFragment());
                } else if (currentPage == FragmentPage.MonitoringCustomFrameFragment.ordinal()
                        || currentPage == FragmentPage.MonitoringCustomDownloadFragment.ordinal()) {
                    // The custom frame and download pages return to the list, in monitoring or
                    // settings mode as the page recorded.
                    mainChangeMenu(ValdaRixListFragment.getInstance(CustomFrameFragment.isMonitoringView));
                } else if (currentPage == FragmentPage.MonitoringCustomFragment.ordinal()) {
                    mainChangeMenu(ValdaRixListFragment.getInstance(MonitoringCustomFragment.isMonitoringView));
                } else if (currentPage == FragmentPage.MonitoringCustomListFragment.ordinal()) {
                    if (ValdaRixListFragment.isMonitoringView) {
                        mainChangeMenu(new RealTimeDiagnosisFragment());
                    } else {
                        mainChangeMenu(new BasicSettingFragment());
                    }
                } else if (currentPage == FragmentPage.ColorPicker_SettingFragment.ordinal()) {
                    // The color picker returns to the page recorded in FragmentFactory.pageNumber.
                    // Other values only hide the option menu.
                    Fragment moveFragment = null;

                    switch (FragmentFactory.pageNumber) {
                        case HUD_SettingFragment:
                            moveFragment = new HudSettingFragment();
                            break;
                        case GaugeCustomizeFragment:
                            ((ViewGroup) GaugeCustomizeFragments.gauge.getParent()).removeAllViews();
                            // The shared gauge view is removed from its old parent first, because
                            // Android allows a view only one parent and the new fragment adds the
                            // same instance.
                            moveFragment = GaugeCustomizeFragments.getGaugeCustomizeFragment(GaugeCustomizeFragments.gauge);
                            break;
                        default:
                            break;
                    }

                    if (moveFragment != null) {
                        mainChangeMenu(moveFragment);
                    }
                    tv_txtOptionMenu.setVisibility(View.GONE);
                } else if (currentPage == FragmentPage.CustomJaltetraFragment.ordinal()) {
                    // The soft input mode is set to ADJUST_NOTHING before leaving, in both cases.
                    AppContextHolder.getMainActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                    if (CustomJaltetraFragment.isInputMode()) {
                        mainChangeMenu(new BradeLorFragment());
                    } else {
                        // A record without jaltetra is a custom merge. Its source records are
                        // collected from every drive that shares the custom ID, in the order the
                        // helper returns them.
                        ArrayList<SrcRecord> srcRecords = new ArrayList<>();
                        if (CustomJaltetraFragment.mergedJaltetra.jaltetra != null) {
                            srcRecords = new DriveDataHelper().getSrcrecArrayList(CustomJaltetraFragment.mergedJaltetra.jaltetra.drvValue, CustomJaltetraFragment.mergedJaltetra.jaltetra.userSN);
                        } else {
                            List<BradeLor> specificDrvrecs = new BradeLorHelper().getJaltetraWithDrvCustomID(CustomJaltetraFragment.mergedJaltetra.custom_jaltetra.drvCustomID);
                            for (BradeLor jaltetra : specificDrvrecs) {
                                srcRecords.addAll(new DriveDataHelper().getSrcrecArrayList(jaltetra.drvValue, jaltetra.userSN));
                            }
                        }
                        mainChangeMenu(PrineDorFragment.getDetJaltetraFragment(CustomJaltetraFragment.mergedJaltetra, srcRecords));
                    }
                } else if (currentPage == FragmentPage.ValriTixFragment.ordinal()) {
                    backRealToMain();
                } else if (currentPage == FragmentPage.ValriTixMoreInfoFragment.ordinal()) {
                    // The preference is saved first, then the ValriTix fragment the page was
                    // opened from is shown again.
                    ValriTixMoreInfoFragment.setValriTixPref(this);
                    mainChangeMenu(ValriTixFragment.getValriTixFragment(ValriTixMoreInfoFragment.valriTixFragment));
                } else if (currentPage == FragmentPage.RenvaTiaFragment.ordinal()) {
                    mainChangeMenu(ValriTixFragment.getValriTixFragment(RenvaTiaFragment.valriTixFragment));
                } else if (currentPage == FragmentPage.ProfileListMakerFragment.ordinal()) {
                    // The maker list returns to diagnosis and reopens the controller bottom sheet
                    // in the same mode, shown through DiagnosisFragment.fragmentManager.
                    boolean isDiagnosis = ProfileMakerFragment.isDiagnosis;
                    mainChangeMenu(DiagnosisMainFragment.getInstance(null));
                    DiagnosisMainFragment.diagnosisRemoveBottomSheet = new DiagnosisControllerDialog(isDiagnosis);
                    DialogShower.show(DiagnosisMainFragment.diagnosisRemoveBottomSheet, DiagnosisFragment.fragmentManager, "DiagnosisFragment");
                } else if (currentPage == FragmentPage.ProfileListModelFragment.ordinal()) {
                    // The model list returns to the maker list. If a vehicle was picked, it is
                    // sent to the maker page's viewHandler as message 1.
                    mainChangeMenu(ProfileMakerFragment.getProfileListMakerFragment(ProfileModelFragment.profileVehicle, ProfileModelFragment.isDiagnosis));
                    if (ProfileModelFragment.profileVehicle != null) {
                        ProfileMakerFragment.viewHandler.obtainMessage(1, ProfileModelFragment.profileVehicle).sendToTarget();
                    }
                } else if (currentPage == FragmentPage.DiagnosisHistoryFragment.ordinal()) {
                    DiagnosisHistoryFragment.initDiagnosisHistory();
                    mainChangeMenu(DiagnosisMainFragment.getInstance(null));
                } else if (currentPage == FragmentPage.ContactUsFragment.ordinal()) {
                    // The contact page returns according to its entry flag. Unknown flags leave it
                    // in place.
                    switch (ContactUsFragment.getInstance().getEnterFlag()) {
                        case SETTING:
                            mainChangeMenu(new BasicSettingFragment());
                            break;
                        case FAQ:
                            mainChangeMenu(FaqFragment.getInstance());
                            break;
                        case DRAWER:
                            backRealToMain();
                            break;
                        default:
                            break;
                    }
                }
            } else {    //MainFragment에서 백버튼 클릭시
                // In move mode, back cancels the editing: the saved main sequence is reloaded and
                // the menu redrawn, without exiting.
                if (MainMenuFragment.isMoveMode) {
                    MainMenuFragment.mainSequence = AppSettings.setFirstMainSequence(this);
                    ((MainMenuFragment) MainActivity.getCurrentFragment()).updateMainMenu(false);
                } else {
                    // Two-press exit. A press 2000 ms or more after the last one only records the
                    // time, reapplies the language and shows a toast. For example, presses at
                    // t=10000 and t=11500 differ by 1500 ms, so the second press exits.
                    if (System.currentTimeMillis() - lastBackPressTime >= 2000L) {
                        lastBackPressTime = System.currentTimeMillis();
                        setLanguage(getBaseContext());
                        ToastUtils.normal(this, getResources().getString(R.string.popup_exit_refresh_content));
                        return;
                    }

                    if (System.currentTimeMillis() - lastBackPressTime < 2000L) {
                        try {
                            // Exit order: the acceleration listener is removed and the close
                            // dialog shown. After 50 ms BackPressRunnable runs. After 300 ms the
                            // main context is cleared, all activities finish, and System.exit(0)
                            // ends the process.
                            new AccSensorManager().removeAccSensorLitener();
                            CloseDialog closeDialog = new CloseDialog(MainActivity.this, getBaseContext().getResources().getString(R.string.popup_exit_title), getBaseContext().getResources().getString(R.string.popup_exit_content));
                            try {
                                if (!isFinishing()) closeDialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            new Handler(Looper.getMainLooper()).postDelayed(new BackPressRunnable(), 50);

                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        AppContextHolder.setMainContext(null);
                                        finishAffinity();
                                        System.runFinalization();
                                        System.exit(0);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 300);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every page is committed with the tag "Fragment" by mainChangeMenu, so this returns whichever
     * page is current, or null before the first commit. AppContextHolder must hold the main
     * activity.
     */
    public static Fragment getCurrentFragment() {
        return AppContextHolder.getMainActivity().getSupportFragmentManager().findFragmentByTag("Fragment");
    }

    /**
     * Returns to the main menu by rebuilding the whole UI. The camera is released, the brightness
     * captured in initView is restored, and initView re-inflates the layout and commits
     * MainMenuFragment. The connect text, the logout label and the data-set slots are then set
     * again.
     */
    public void backRealToMain() {

        new BlackBoxFragment().finishCamera();

        // When no window attributes were captured yet, the current values are taken, so the
        // restore below leaves the brightness unchanged.
        if (HudFragment.params == null) {
            HudFragment.params = getWindow().getAttributes();
            HudFragment.originBrightness = HudFragment.params.screenBrightness;
        }

        HudFragment.params.screenBrightness = HudFragment.originBrightness;
        getWindow().setAttributes(HudFragment.params);

        // Runs after the brightness restore, so the attributes that initView captures again hold
        // the original brightness.
        initView();

        try {
            connectBtText.setText(getResources().getString(R.string.obdConnected_connection));
            try{
                String userId = CarInfoManager.getUserId();
                if(userId != null && userId.equals("GUEST")){
                    logoutText.setText(getBaseContext().getResources().getString(R.string.sideMenu_exit));
                }
                else{
                    logoutText.setText(getBaseContext().getResources().getString(R.string.sideMenu_logOut));
                }
            } catch (Exception e){
                e.printStackTrace();
            }


            initMainDataSet();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The single navigation entry point. It pops the whole back stack, then replaces
     * fragment_container with the new page, committing synchronously so the page exists when this
     * method returns. The resource language is reapplied afterwards on a background thread.
     */
    public void mainChangeMenu(Fragment fragment) {
        try {
            Fragment currentFragment = getCurrentFragment();
            // The last ValriTixFragment shown is kept in a static field, so later code can reach the
            // same instance after the page has changed.
            if (fragment instanceof ValriTixFragment) {
                valriTixFragment = (ValriTixFragment) fragment;
            }
            try {
                if (currentFragment != null) {
                    if (getSupportFragmentManager() != null) {
                        // An inclusive pop with a null name removes every back-stack entry. Back
                        // navigation is therefore decided by onBackPressed, not by the fragment
                        // manager.
                        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (getSupportFragmentManager() != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // The tag must stay "Fragment", because getCurrentFragment looks pages up by it.
                transaction.replace(R.id.fragment_container, fragment, "Fragment");
                try{
                    // The state-loss variant lets navigation run after onSaveInstanceState. If it
                    // throws, commitNow is tried instead.
                    transaction.commitNowAllowingStateLoss();
                } catch (Exception e){
                    e.printStackTrace();
                    transaction.commitNow();
                }
            }
            // Runs after every page switch, so a new page's later lookups use the saved language.
            setLanguage(MainActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the dialog once, with a Wi-Fi message when ConnectType is WIFI and the ECU failure
     * message otherwise, and enables its inquiry link. Later calls reuse it and show it only when
     * it is hidden. It is shown only while the main context's activity is not finishing.
     */
    public void showConnectFailDialog() {
        Context context = AppContextHolder.getMainContext();
        //이미 연결 실패 알림이 생성된 경우 새로 만들지 않고 보이지 않을 때만 다시 표시
        if (connectFailDialog == null) {
            connectFailDialog = new MessageDialog(context, context.getResources().getString(R.string.obdConnected_connectfail), AppConstants.ConnectType == AppConstants.WIFI ? context.getResources().getString(R.string.popup_wifi_connectFail_android_message) : context.getResources().getString(R.string.popup_ecu_failed_message));
            connectFailDialog.setMoveToInquiry();
            try {
                if (!(((Activity) context).isFinishing()))
                    connectFailDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (!connectFailDialog.isShowing() && !(((Activity) context).isFinishing()))
                connectFailDialog.show();
        }
    }

    /**
     * Marks the app running, stops any floating service, and replaces the time and battery
     * receiver, so only one is registered for each start.
     */
    @Override
    public void onStart() {
        super.onStart();
        RunningCheck_FLAG = true;

        try {
            if (SyncActivity.outIntent != null) {
                if (OutFloatingService.isFloatingExist) {
                    getBaseContext().stopService(SyncActivity.outIntent);
                }
            }
        } catch (Exception e) {
            new ErrorLogWriter().saveErrorLog(e);
        }


        try {
            // 다른 Activity에서 돌아온 경우 이전 리시버를 해제한다
            if (systemEventReceiver != null) {
                // Unregisters a receiver left over from an earlier start before a new one is
                // created.
                new ReceiverRegistry().setUnRegisterReceiver(MainActivity.this, systemEventReceiver);
                systemEventReceiver = null;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        try {
            // Every broadcast ends by refreshing connectivityStatus and passing it to
            // SyncActivity.changeInternet, whatever its action was.
            systemEventReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    try {

                        String action = intent.getAction();
                        // A null action throws here. The catch then skips the connectivity update
                        // for that broadcast.
                        Objects.requireNonNull(action);
                        switch (action) {
                            case Intent.ACTION_TIME_TICK:
                                try {
                                    // On a minute tick, the time handler gets message 1 with this
                                    // activity, and the real board's CurrentTime field is
                                    // refreshed. Each step has its own try, so one failure does
                                    // not block the other.
                                    if (HandlerHolder.timeHandler != null) {
                                        HandlerHolder.timeHandler.obtainMessage(1, MainActivity.this).sendToTarget();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                //분 단위로 실시간 보드 시간 갱신
                                try {
                                    new DataDispatcher().updateRealBoard(0.0F, true, DataType.CurrentTime);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case Intent.ACTION_BATTERY_CHANGED:
                                Device_Stream.getBatteryPercentage(context);
                                intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                                break;
                        }

                        // Also runs for the battery broadcasts, so connectivity is refreshed on
                        // every battery change as well as every minute.
                        connectivityStatus = Device_Stream.getConnectivityStatusInt(context);
                        new SyncActivity().changeInternet(connectivityStatus);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            // Registered with one filter for each action.
            new ReceiverRegistry().setRegisterReceiver(MainActivity.this, systemEventReceiver,
                    new IntentFilter(Intent.ACTION_TIME_TICK),
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The other receivers are registered through ReceiverRegistry; onDestroy pairs this call
        // with mainUnRegisterReceiver.
        new ReceiverRegistry().mainRegisterReceiver(MainActivity.this);

    }

    @Override
    public final void onPause() {
        super.onPause();
    }


    @Override
    public final void onResume() {
        super.onResume();
        // Clears the minimized marker that onStop sets while the activity is in the background.
        AppConstants.minimizeApp = false;
        removeNoti(MainActivity.this);
    }

    @Override
    public final void onResumeFragments() {
        super.onResumeFragments();
        // Resets the permission-request flag that onRequestPermissionsResult sets to true.
        AppConstants.setIsPermissionRequest(false);
    }

    /**
     * Reapplies the saved locale synchronously when returning from the background, unlike
     * setLanguage, which uses a thread. A new Configuration holding only the locale is applied to
     * the base context's resources.
     */
    @Override
    public final void onRestart() {
        super.onRestart();
        try {
            // 언어 셋팅 변경
            Locale locale = new Locale(AppSettings.getLanguage(this));
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * During a theme re-creation only super runs, so timers, Bluetooth, databases and the process
     * all survive. Otherwise, active save and recording timers are ended, Bluetooth is closed when
     * floating use is off, the databases and receivers are closed, the floating service is
     * stopped, and the process is killed unless logging out.
     */
    @Override
    public final void onDestroy() {
        if (!isChangeTheme) {
            removeNoti(MainActivity.this);
            new ObdLogger().saveLog("MainActivity onDestroy");
            DebugLog.error("onDestroy");
            super.onDestroy();

            // A running save timer is finished with its data, not just cancelled.
            if (new BradeLorManager().isTimerCheck()) {
                new BradeLorManager().jaltetraSaveDataFinish(getBaseContext());
            }

            if (new RecordingTimer().isTimerCheck()) {
                new RecordingTimer().saveTimerCancle();
            }

            // When USE_FLOATING is set, auto floating, the running flag and the Bluetooth
            // connection are left as they are here.
            if (!OutFloatingService.USE_FLOATING) {
                OutFloatingService.AutoFloating = false;
                RunningCheck_FLAG = false;
                new BluetoothConnectionManager().bluetoothConnectClose("Main 2222", true);
            }

            // During logout the databases stay open; the logout path handles them.
            if (!Logout_FLAG) {
                checkDBClose();
            }

            // 앱 종료 시 접근 권한 허용 다이얼로그를 제거한다.
            DialogManager.checkPermissionDialogDismiss();

            // Uses the base context, while the receiver below is unregistered with this activity.
            new ReceiverRegistry().mainUnRegisterReceiver(getBaseContext());

            try {
                if (FirstAutoSearchFlag) {
                    FirstAutoSearchFlag = false;
                }

                if (systemEventReceiver != null) {
                    new ReceiverRegistry().setUnRegisterReceiver(MainActivity.this, systemEventReceiver);
                    systemEventReceiver = null;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (SyncActivity.outIntent != null) {
                if (OutFloatingService.isFloatingExist) {
                    getBaseContext().stopService(SyncActivity.outIntent);
                    SyncActivity.outIntent = null;
                }
            }

            try {
                // Ends the whole process unless logging out, so no static state from this class
                // outlives the activity.
                if (!Logout_FLAG) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            super.onDestroy();
        }
    }


    /**
     * When not in a theme change, this marks the app minimized. Unless car mode or logout applies,
     * it then starts the floating service or posts the fallback notification.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (!isChangeTheme) {
            AppConstants.minimizeApp = true;
            new ObdLogger().saveLog("MainActivity onStop");
            DebugLog.error("onStop");
            // A stop while in car mode only clears the flag and starts nothing.
            if (isCarMode) {
                isCarMode = false;
            } else {
                if (!Logout_FLAG) {

                    if (SyncActivity.outIntent == null) {
                        SyncActivity.outIntent = new Intent(getBaseContext(), OutFloatingService.class);
                    }

                    // The floating service starts only when none is running and
                    // BluetoothConnectState is Bluetooth_CONNECTED. Without overlay permission,
                    // notification 1001 is posted instead. removeNoti cancels that same id in
                    // onCreate, onResume and onDestroy.
                    if (!OutFloatingService.isFloatingExist && AppConstants.BluetoothConnectState == AppConstants.Bluetooth_CONNECTED) {
                        if (Settings.canDrawOverlays(MainActivity.this)) {
                            // From Android O on, a service started from the background must be
                            // started with startForegroundService.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                getBaseContext().startForegroundService(SyncActivity.outIntent);
                            } else {
                                startService(SyncActivity.outIntent);
                            }
                        } else {
                            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);

                            Notification notification = null;
                            try {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                    // The channel id is the package name, with IMPORTANCE_LOW and
                                    // no badge. The same id is passed to the builder and to
                                    // setChannelId.
                                    NotificationChannel notificationChannel = new NotificationChannel(getPackageName(), getResources().getString(R.string.outfloating_gps_notification_tag), NotificationManager.IMPORTANCE_LOW);
                                    notificationChannel.setDescription(getResources().getString(R.string.outfloating_gps_notification_message));
                                    notificationChannel.setShowBadge(false);
                                    if (notificationManager != null) {
                                        notificationManager.createNotificationChannel(notificationChannel);
                                    }
                                    PendingIntent pendingIntent = getLaunchPendingIntent(this);
                                    notification = new Notification.Builder(this, getPackageName())
                                            .setContentTitle(getResources().getString(R.string.outfloating_gps_notification_title))
                                            .setContentText(getResources().getString(R.string.outfloating_gps_notification_message))
                                            .setContentIntent(pendingIntent)
                                            .setChannelId(getPackageName())
                                            .setSmallIcon(R.drawable.ic_app_notification).build();
                                    // The assignment replaces every flag the builder set, leaving
                                    // only FLAG_AUTO_CANCEL, so tapping the notification removes
                                    // it.
                                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                                } else {
                                    // Before the static manager is reassigned, all of this app's
                                    // notifications are cancelled through it. On the first call it
                                    // is still null and nothing is cancelled.
                                    if (notificationManager != null) {
                                        notificationManager.cancelAll();
                                    }
                                    notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                    PendingIntent pendingIntent = getLaunchPendingIntent(this);
                                    notification = new NotificationCompat.Builder(this, getPackageName())
                                            .setContentTitle(getResources().getString(R.string.outfloating_gps_notification_title))
                                            .setContentText(getResources().getString(R.string.outfloating_gps_notification_message))
                                            .setContentIntent(pendingIntent)
                                            .setSmallIcon(R.drawable.ic_app_notification).build();
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            notificationManagerCompat.notify(1001, notification);
                        }
                    }
                }
            }
        }
    }


    /**
     * Only grantResults[0], the first permission of each request, decides whether the follow-up
     * action runs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Marks that a permission dialog has just returned; onResumeFragments clears the flag
        // again.
        AppConstants.setIsPermissionRequest(true);
        try {
            if (requestCode == PermissionType.LOCATION.getRequestCode()) {
                try {
                    // Location granted: GPS listening starts and the Bluetooth device list
                    // refreshes.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        new GpsLocationService().googleGpsListener(getBaseContext());
                        MainPageHelper.refreshBluetoothList();
                    }

                    // On Android 12 and later, Bluetooth permissions are requested next only when
                    // neither BLUETOOTH_CONNECT nor BLUETOOTH_SCAN is held and the saved connect
                    // type is not 3. If just one of the two is held, nothing is requested.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        if (!MainPageHelper.isPermission(MainActivity.this, Manifest.permission.BLUETOOTH_CONNECT) &&
                                !MainPageHelper.isPermission(MainActivity.this, Manifest.permission.BLUETOOTH_SCAN)) {
                            // WIFI로 연결하는 경우에는 블루투스 권한을 요청하지 않음
                            if (new CarPrefs().getConnectType(AppContextHolder.getMainContext()) != 3) {
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT,
                                        Manifest.permission.BLUETOOTH_SCAN,
                                        Manifest.permission.BLUETOOTH}, PermissionType.BLUETOOTH.getRequestCode());
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (requestCode == PermissionType.BLUETOOTH.getRequestCode()) {
                // Bluetooth granted: the device list refreshes so newly visible adapters appear.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MainPageHelper.refreshBluetoothList();
                }
            } else if (requestCode == PermissionType.STORAGE.getRequestCode()) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    WebViewHelper.fileDownload();
                }
            } else if (requestCode == PermissionType.MAP.getRequestCode()) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new GpsLocationService().googleGpsListener(getBaseContext());
                    // Map permission granted: GPS listening starts and the replay bottom sheet
                    // opens in MAP mode over the current fragment.
                    DialogShower.show(new ReplayBottomSheet(getCurrentFragment(), ReplayBottomSheet.Mode.MAP), getSupportFragmentManager(), "CustomJaltetraFragment");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the return from an activity started for a result.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //오버레이 권한 설정 실행
        if (requestCode == 1234) {
            // When overlays are now allowed, the floating switch in basic settings is checked and
            // its state saved. A denial changes nothing. The static switch must be bound.
            if (Settings.canDrawOverlays(MainActivity.this)) {
                BasicSettingFragment.sw_basicSetting_floatingButton.setChecked(true);
                try {
                    AppSettings.setFloatingBtn(MainActivity.this, BasicSettingFragment.sw_basicSetting_floatingButton.isChecked());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the notification's tap target with request code 0 and FLAG_IMMUTABLE. It returns null
     * when building fails, for example when the package has no launch intent.
     */
    public final PendingIntent getLaunchPendingIntent(Context context){
        try {
            Intent contentIntent;
            PendingIntent pendingIntent;

            // With auto floating, the tap opens the app's launcher intent. Otherwise it reorders
            // an existing MainActivity to the front instead of stacking a new one.
            if (OutFloatingService.AutoFloating) {
                contentIntent = context.getPackageManager().getLaunchIntentForPackage(getPackageName());
                contentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                pendingIntent = PendingIntent.getActivity(context, 0, contentIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                contentIntent = new Intent(getApplicationContext(), MainActivity.class);
                contentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                contentIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                contentIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                pendingIntent = PendingIntent.getActivity(context, 0, contentIntent, PendingIntent.FLAG_IMMUTABLE);
            }
            return pendingIntent;
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Tap on the connection bar: when the car (ECU) is connected, the diagnosis screen reads the
     * car's diagnosis history; otherwise the OBD connect screen opens.
     */
    public void getLastDiagnosisFromDevice() {
        if (AppConstants.BluetoothConnectState == AppConstants.Bluetooth_CONNECTED) {
            mainChangeMenu(DiagnosisMainFragment.getInstance(null));
        } else {
            mainChangeMenu(ObdConnectFragment.getOBD_ConnectFragment(false));
        }
    }

    /**
     * For skip users outside the register-car flow, shows the register reminder unless "never ask
     * again" was saved under the key "skipRegisterCar". The first button listener carries a
     * MainTaskRunnable and the second carries none.
     */
    public void showSkipUserNoti(){
        if (AppConstants.isSkipUser() && !isRegisterCar){
            String title = getResources().getString(R.string.basic_notice);
            String message = getResources().getString(R.string.help_vehicle_register)+"\n\n"+getResources().getString(R.string.help_register_message);
            MainTaskRunnable dismissTask = new MainTaskRunnable(this, 0);

            try {
                // The dialog is stored in skipUserDialog, so onConfigurationChanged can call
                // changeOrientation on it.
                if (!AppSettings.getNerverAskAgain(this, "skipRegisterCar")) {
                    skipUserDialog = new PositiveNegativeDialog(this, title, message, new DismissDialogClickListener(this, dismissTask), new DismissDialogClickListener(this, null));
                    skipUserDialog.setNeverAskAgain();
                    skipUserDialog.changeCheckTextView(getBaseContext().getResources().getString(R.string.basic_never_show_again));
                    try {
                        if (!isFinishing())
                            skipUserDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
