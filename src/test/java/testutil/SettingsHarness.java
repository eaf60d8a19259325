package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.StandInStore;

import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import app.api.ApiClient;
import app.auth.TokenStore;
import app.config.BillingManager;
import app.core2.AppContextHolder;
import app.core2.CarInfoManager;
import app.core2.NoticeHolder;
import app.notice.NoticeFragment;
import app.obd.user.UserInfoDao;
import app.prefs.CarPrefs;
import app.settings.AppInformationFragment;
import app.settings.FragmentFactory;
import app.support.ContactUsFragment;
import app.support.FaqFragment;
import app.text.CommonUtils;
import app.zenmevio.NoticeLoader;
import app.zenmevio.TokenService;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;
import util.IdGenerator;

/**
 * Helpers for the settings tests (settings pages, notices, shop): the statics these pages
 * keep put back to a new start's values, and the page the app shows after a tap.
 */
public final class SettingsHarness {
    private SettingsHarness() {
    }

    /** AppHarness.fresh(), and the settings, notice and billing statics as a new start has them. */
    public static void fresh() {
        // AppHarness.fresh runs first. These statics are cleared on top of whatever it resets.
        AppHarness.fresh();
        MainActivity.language = null;
        ApiClient.client = null;
        TokenStore.AccessToken = null;
        TokenStore.accessUserKey = null;
        AppInformationFragment.appVersionHandler = null;
        AppInformationFragment.latestVersionResult = null;
        AppInformationFragment.appVersion = null;
        AppInformationFragment.easterEggTapCount = 0;
        AppInformationFragment.EasterEggFlag = false;
        FaqFragment.instance = null;
        ContactUsFragment.instance = null;
        FragmentFactory.selectColor = null;
        FragmentFactory.handler = null;
        FragmentFactory.pageNumber = null;
        NoticeFragment.noticeHandler = null;
        NoticeLoader.loaded = false;
        NoticeHolder.setNoticeArrayList(null);
        StandInStore.clear();
        BillingManager.instance = null;
        BillingManager.productDetailsList = null;
    }

    /** AppHarness.startWithGuestCar() on fresh settings statics. */
    public static MainActivity startWithGuestCar() {
        // fresh must come before the start, so the new activity finds cleared statics.
        fresh();
        return AppHarness.startWithGuestCar();
    }

    /**
     * A Google user with one car, on a later run of the app started offline; then the app's own
     * token call to the REST server stand-in (call fresh(), then start the server, then this), as
     * the start-up sync makes it.
     */
    public static MainActivity startSignedIn(String userId, String email) {
        Context context = AppHarness.context();
        // The main context is set before the CarInfoManager calls that write the user rows.
        AppContextHolder.setMainContext(context);
        CarInfoManager carInfoManager = new CarInfoManager();
        carInfoManager.setClearUserinfoData(context);
        CarInfoManager.setUserEmail(email);
        CarInfoManager.setUserName("Driver");
        CarInfoManager.setUserId(userId);
        CarInfoManager.setUserPasswd(userId);
        CarInfoManager.setUserType("Google");
        CarInfoManager.setUserOS(carInfoManager.getDeviceOS());
        CarInfoManager.setCarVIN("init");
        CarInfoManager.setCarName(AppHarness.CAR_NAME);
        CarInfoManager.setCarYear(2020);
        CarInfoManager.setCarFuelType("Gasoline");
        // The values set through the static setters above are written to the database by this
        // call. The USERINFO row and loginUser then mark this user as the one signed in.
        carInfoManager.saveUserInfoToDataBase();
        UserInfoDao.getInstance(context, "InfoCar.db", null, 3).USERINFO_insert(
                CommonUtils.getRealTimeString(), IdGenerator.generateId(), IdGenerator.generateId(), userId);
        new CarPrefs().loginUser(context, userId);

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept before it is cleared, so it can be put back after launch.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // The app launches while no network is active, so it starts as a later run with no
        // connection. The network is restored right after.
        MainActivity activity = AppHarness.launch();
        shadowOf(cm).setActiveNetworkInfo(network);
        // The token request is made explicitly, because the offline launch did not make it.
        new TokenService().requestToken(activity, email, userId, userId, "Google", null);
        await(() -> TokenStore.getAccessUserKey() != null && TokenStore.getAccessUserKey().equals(CarInfoManager.getUserKey()));
        return activity;
    }

    /** Runs the main looper until the condition holds (the REST stand-in answers on other threads). */
    public static void await(BooleanSupplier condition) {
        // Fails after 15 s of real time. The condition is tested before any idling, so one that
        // already holds returns at once.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            AppHarness.idleFor(20);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Opens Basic settings from the drawer, as a user does. */
    public static Fragment openSettings(MainActivity activity) {
        activity.findViewById(R.id.ll_draw_settingTab).performClick();
        // Idling lets the fragment transaction that the click started run before the current page
        // is read.
        AppHarness.idle();
        return MainActivity.getCurrentFragment();
    }

    /** Taps a view of the activity and returns the page shown afterwards. */
    public static Fragment tap(MainActivity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        AppHarness.idle();
        return MainActivity.getCurrentFragment();
    }

    /** The back key, then the page shown. */
    public static Fragment back(MainActivity activity) {
        activity.onBackPressed();
        AppHarness.idle();
        return MainActivity.getCurrentFragment();
    }

    /** The dialog shown last. */
    public static Dialog dialog() {
        // Returns null when no dialog has been shown. It may also be one that has already been
        // dismissed.
        return ShadowDialog.getLatestDialog();
    }
}
