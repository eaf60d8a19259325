/*
 * Builds each job test's starting point. fresh() resets the statics the app keeps for its process
 * and makes Rx io and computation work run on the calling thread. The start helpers save a user
 * and a car, then call launch(), which builds SplashActivity and follows its next started intent
 * into MainActivity. The last main screen launched is kept in a static, so close() can destroy it
 * within the same test. idle() and idleFor() drain the main looper that the app's posted work
 * waits on, and startServer() and startEmulator() point the base URL property and the saved
 * adapter prefs at local endpoints.
 */
package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import app.alert.DialogShower;
import app.api.ApiClient;
import app.auth.CarDataUploader;
import app.auth.TokenStore;
import app.config.BillingManager;
import app.core2.AppConstants;
import app.core2.AppContextHolder;
import app.core2.CarInfoManager;
import app.main.listeners.SyncActivity;
import app.obd.user.UserInfoDao;
import app.prefs.AppSettings;
import app.prefs.CarPrefs;
import app.text.CommonUtils;
import util.IdGenerator;
import elm327.Elm327Emulator;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.Splash.SplashActivity;
import nortatia.obdproject.Splash.TermsOfUseActivity;
import srcrec.InfoCarDatabase;
import restserver.RestServer;

/**
 * Starts the app the way a user does, for the job tests. Background work that the app hands to
 * Rx's io scheduler runs in line, so a test can wait for it with {@link #idle()}.
 */
public final class AppHarness {
    public static final String CAR_NAME = "My Sonata";

    /** The main screen of this test's launch, for close(). */
    private static ActivityController<MainActivity> mainScreen;

    private AppHarness() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Call first in each test. Each test has a fresh data folder, so the database handles that a
     * test before left open are dropped; Rx io work runs in line.
     */
    public static void fresh() {
        // a drive or a link a test before left running is stopped the app's way
        DriveHarness.stopRecording();
        ObdHarness.reset();
        // a main screen a test before left open belongs to that test's looper (see close())
        mainScreen = null;
        MainActivity.checkDBClose();
        MainActivity.isFirstLaunch = true;
        MainActivity.isPopup = false;
        // until a test starts a server the API points at a closed port of this machine
        if (System.getProperty("api.base.url") == null) {
            // Only an unset property is filled, so once any test has started a server, its URL
            // stays until the next startServer() replaces it.
            System.setProperty("api.base.url", "http://127.0.0.1:9/");
        }
        AppContextHolder.setMainContext(null);
        // statics the app keeps for the life of its process
        CarPrefs.sharedPrefs = null;
        CarPrefs.editor = null;
        BillingManager.instance = null;
        // Each cached database is closed before the map is emptied, so no open handle is left
        // behind once the map forgets it.
        for (InfoCarDatabase db : InfoCarDatabase.otherDatabases.values()) {
            db.database.close();
        }
        InfoCarDatabase.otherDatabases.clear();
        AppSettings.initIsObdInfocarForMonitoring();
        AppConstants.ConnectType = 0;
        CarInfoManager.setObdSN(null);
        CarInfoManager.setUserKey(null);
        DialogShower.callDepth = 0;
        MainActivity.language = null;
        SplashActivity.LOGOUT_FLAG = false;
        SplashActivity.loginType = null;
        TermsOfUseActivity.ALLCHECK_TERMSOFUSE_FLAG = false;
        TermsOfUseActivity.USERINFO_TERMSOFUSE_FLAG = false;
        TermsOfUseActivity.SERVICE_TERMSOFUSE_FLAG = false;
        TermsOfUseActivity.LOCATION_TERMSOFUSE_FLAG = false;
        ApiClient.client = null;
        ApiClient.restoreClient = null;
        ApiClient.srcrecUploadClient = null;
        TokenStore.setAccessToken(null);
        TokenStore.setRefreshToKen(null);
        TokenStore.setAccessUserKey(null);
        CarDataUploader.PostCarDataFlag = false;
        if (SyncActivity.syncTimer != null) {
            // The timer is cancelled before its reference is dropped, so it fires no more.
            SyncActivity.syncTimer.cancel();
            SyncActivity.syncTimer = null;
        }
        SyncActivity.userIndex = 0;
        // FileProvider keeps the paths of the first test's data folder
        try {
            // The cache is a private static field, so it is read by reflection and cleared. A
            // missing field fails the test with an AssertionError.
            Field pathCache = FileProvider.class.getDeclaredField("sCache");
            pathCache.setAccessible(true);
            ((Map<?, ?>) pathCache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // The trampoline scheduler runs each task on the thread that schedules it, so io and
        // computation work finishes before the call that started it returns.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.trampoline());
    }

    public static void idle() {
        // Runs every task now due on the main looper, without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        // Moves the main looper's clock forward by millis and runs whatever falls due in that
        // span, so postDelayed work up to that delay runs too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * A guest who has registered one car (the rows AddMyCarFragment saves), then a later run of
     * the app from its launcher: the splash goes straight to the main menu.
     */
    public static MainActivity startWithGuestCar() {
        fresh();
        Context context = context();
        AppContextHolder.setMainContext(context);
        CarInfoManager carInfoManager = new CarInfoManager();
        // Saved user data is cleared before the guest fields are set, so the save below writes
        // only this guest and car.
        carInfoManager.setClearUserinfoData(context);
        CarInfoManager.setUserEmail("GUEST");
        CarInfoManager.setUserName("GUEST");
        CarInfoManager.setUserId("GUEST");
        CarInfoManager.setUserPasswd("GUEST");
        CarInfoManager.setUserType("Guest");
        CarInfoManager.setUserOS(carInfoManager.getDeviceOS());
        CarInfoManager.setCarVIN("init");
        CarInfoManager.setCarName(CAR_NAME);
        CarInfoManager.setCarMaker("Hyundai");
        CarInfoManager.setCarMakerCode("hyd");
        CarInfoManager.setCarModel("Sonata");
        CarInfoManager.setCarModelCode("hydson");
        CarInfoManager.setCarYear(2020);
        CarInfoManager.setCarFuelType("Gasoline");
        CarInfoManager.setCarCC(2000);
        // The session fields are saved first, and then a USERINFO row is inserted with the current
        // time, two generated ids and the guest password.
        carInfoManager.saveUserInfoToDataBase();
        // the insert of AddMyCarFragment.createUser
        UserInfoDao.getInstance(context, "InfoCar.db", null, 3).USERINFO_insert(
                CommonUtils.getRealTimeString(), IdGenerator.generateId(), IdGenerator.generateId(), CarInfoManager.getUserPasswd());
        new CarPrefs().loginUser(context, "GUEST");
        return launch();
    }

    /** Starts the launcher activity and follows it to MainActivity. */
    public static MainActivity launch() {
        // setup() takes the splash through create, start and resume, and idling then runs the work
        // it posted.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        idle();
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        // A null intent, or an intent to any other screen (such as the terms page a new account
        // reaches), fails at once with the intent in the message.
        if (next == null || !MainActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("the splash did not go to the main screen: " + next);
        }
        // The controller is kept so close() can destroy this screen, and a second of looper time
        // lets its delayed start-up work run.
        mainScreen = Robolectric.buildActivity(MainActivity.class, next).setup();
        idleFor(1000);
        return mainScreen.get();
    }

    /**
     * Ends the run of the app this test launched, as a user who leaves it: its main screen and
     * pages are destroyed. Call it in an @After of a test whose pages must not outlive the test;
     * a later test cannot do it, its looper is a new one.
     */
    public static void close() {
        // A screen that is already destroyed is skipped, and pause, stop and destroy run in
        // lifecycle order.
        if (mainScreen != null && !mainScreen.get().isDestroyed()) {
            mainScreen.pause().stop().destroy();
        }
        mainScreen = null;
    }

    /** Opens a page the way the app's menus do. */
    public static <T extends Fragment> T open(MainActivity activity, T fragment) {
        activity.mainChangeMenu(fragment);
        idle();
        return fragment;
    }

    /** The ELM327 emulator on this machine, and the saved Wi-Fi adapter address pointed at it. */
    public static Elm327Emulator startEmulator() throws Exception {
        // The emulator is created with port 0, and the port saved is whatever getPort() reports
        // after start, so the prefs match the port it listens on.
        Elm327Emulator emulator = new Elm327Emulator(0);
        emulator.start();
        CarPrefs carPrefs = new CarPrefs();
        carPrefs.setConnectType(context(), 3);
        carPrefs.setWifiIP(context(), "127.0.0.1");
        carPrefs.setWifiPort(context(), String.valueOf(emulator.getPort()));
        return emulator;
    }

    /** The REST server stand-in on this machine; the app's API base URL points at it. */
    public static RestServer startServer() throws Exception {
        RestServer server = new RestServer(0);
        server.start();
        // The property is set before the clients are cleared, so no client made for an earlier URL
        // is left in ApiClient.
        System.setProperty("api.base.url", server.getBaseUrl());
        // the app keeps its Retrofit clients for the life of the process
        ApiClient.client = null;
        ApiClient.restoreClient = null;
        ApiClient.srcrecUploadClient = null;
        return server;
    }
}
