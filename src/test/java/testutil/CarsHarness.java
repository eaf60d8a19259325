/*
 * Sets up signed-in and guest starting points for the car pages and drives those pages' views.
 * reset() runs AppHarness.fresh() and then clears the statics of these pages. The start helpers
 * call signIn() to set the session user, then saveCar() for each car, which saves rows the way
 * AddMyCarFragment does and loads the newest row into the session. They then mark the user logged
 * in and launch. The view helpers tap, scroll and pick under the main looper, and waitFor() keeps
 * polling that looper while the REST server answers on other threads.
 */
package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;

import app.api.ApiClient;
import app.auth.CarDataUploader;
import app.auth.TokenStore;
import app.calendar2.CalendarDialog;
import app.calendar2.CalendarFragment;
import app.calendar2.CalendarFragment2;
import app.core2.AppContextHolder;
import app.core2.CarInfoManager;
import app.dialog.VehiclePickerDialog;
import app.garbetro.AddMelvoVexDialog;
import app.garbetro.MelvoVexFragment;
import app.model.option.CountryItem;
import app.model.option.ModelItem;
import app.model.option.MyCarAdapter;
import app.obd.user.UserInfo;
import app.obd.user.UserInfoDao;
import app.prefs.CarPrefs;
import app.setup.DbSetupManager;
import app.text.CommonUtils;
import app.zenmevio.TokenService;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;
import util.IdGenerator;

/** Start-ups and helpers for the tests of the cars part: My cars, the car book, maintenance items. */
public final class CarsHarness {
    public static final String USER_ID = "108273645500011";
    public static final String EMAIL = "driver@example.com";
    public static final String VIN = "KMHE341CBLA100001";

    private CarsHarness() {
    }

    /** Statics of these pages that outlive a test (the app clears some of them on "back"). */
    public static void reset() {
        AppHarness.fresh();
        MyCarAdapter.clickPosition = 0;
        MelvoVexFragment.carbooks = null;
        // The list is emptied in place, so it must already exist.
        CalendarFragment2.melvovexDays.clear();
        CalendarFragment.initPeriodIdx();
        CalendarDialog.isConfirm = false;
        AddMelvoVexDialog.selectedCategory = "";
        VehiclePickerDialog.showing = false;
        CarDataUploader.PostCarDataFlag = false;
        ApiClient.client = null;
        TokenStore.AccessToken = null;
        TokenStore.accessUserKey = null;
    }

    /**
     * A Google user whose car is already bound to the adapter (its VIN read), on a later run of the
     * app started offline; then the app's token call to the REST server stand-in (start it first
     * with AppHarness.startServer()), as the start-up sync makes it.
     */
    public static MainActivity startSignedIn() throws Exception {
        reset();
        Context context = AppHarness.context();
        signIn(context, USER_ID, EMAIL, "Google");
        saveCar(context, VIN, AppHarness.CAR_NAME);
        new CarPrefs().loginUser(context, USER_ID);

        // The current network is saved, removed so that the launch's start-up runs offline, and
        // then put back so the token call below can reach the server.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity activity = AppHarness.launch();
        shadowOf(cm).setActiveNetworkInfo(network);

        // The user id is passed twice, and signIn() saves it as both the id and the password.
        new TokenService().requestToken(activity, EMAIL, USER_ID, USER_ID, "Google", null);
        // Waits until the token store holds a user key equal to the session's, which shows the
        // token answer has been applied.
        waitFor(() -> TokenStore.getAccessUserKey() != null && TokenStore.getAccessUserKey().equals(CarInfoManager.getUserKey()));
        return activity;
    }

    /**
     * A guest with a bound car ("My Sonata") and a second car registered after it ("Work car");
     * neither has been driven, and the app starts with the first.
     */
    public static MainActivity startWithTwoCars() {
        reset();
        Context context = AppHarness.context();
        signIn(context, "GUEST", "GUEST", "Guest");
        saveCar(context, VIN, AppHarness.CAR_NAME);
        // The second car gets the VIN "init", as the guest car of AppHarness.startWithGuestCar
        // does, while only the first car carries a real VIN.
        saveCar(context, "init", "Work car");
        new CarPrefs().loginUser(context, "GUEST");
        return AppHarness.launch();
    }

    private static void signIn(Context context, String userId, String email, String type) {
        AppContextHolder.setMainContext(context);
        CarInfoManager carInfoManager = new CarInfoManager();
        carInfoManager.setClearUserinfoData(context);
        CarInfoManager.setUserEmail(email);
        // Guests get the name GUEST and every other type gets Driver; the user id doubles as the
        // password.
        CarInfoManager.setUserName(type.equals("Guest") ? "GUEST" : "Driver");
        CarInfoManager.setUserId(userId);
        CarInfoManager.setUserPasswd(userId);
        CarInfoManager.setUserType(type);
        CarInfoManager.setUserOS(carInfoManager.getDeviceOS());
    }

    /** The rows AddMyCarFragment.createUser saves for a Hyundai Sonata 2020, gasoline, 2000 cc. */
    private static void saveCar(Context context, String vin, String name) {
        CarInfoManager.setCarVIN(vin);
        CarInfoManager.setCarName(name);
        CarInfoManager.setCarMaker("Hyundai");
        CarInfoManager.setCarMakerCode("hyd");
        CarInfoManager.setCarModel("Sonata");
        CarInfoManager.setCarModelCode("hydson");
        CarInfoManager.setCarYear(2020);
        CarInfoManager.setCarFuelType("Gasoline");
        CarInfoManager.setCarCC(2000);
        // The session fields are saved first, and then a USERINFO row is inserted with the current
        // time, two generated ids and the password set by signIn().
        new CarInfoManager().saveUserInfoToDataBase();
        UserInfoDao.getInstance(context, "InfoCar.db", null, 3).USERINFO_insert(
                CommonUtils.getRealTimeString(), IdGenerator.generateId(), IdGenerator.generateId(), CarInfoManager.getUserPasswd());
        // The newest user row is loaded into the session before setDefaultDB, which receives the
        // session's getUserSN value as it stands after that load.
        new CarInfoManager().setUserInfoOnActivity(new CarInfoManager().getLastIdxUserinfo(context));
        new DbSetupManager().setDefaultDB(context, CarInfoManager.getUserSN());
    }

    /** Drawer row tag 1. */
    public static RecyclerView openMyCars(MainActivity activity) {
        activity.findViewById(R.id.ll_draw_myCarList).performClick();
        AppHarness.idle();
        RecyclerView list = activity.findViewById(R.id.myCarList);
        // An explicit measure and layout at 1080 by 4000 pixels makes the RecyclerView create and
        // bind its row views, so a test can find and tap them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** Taps a main-menu tile (tagged with its MainMenuItemType name), scrolling the menu to it. */
    public static void tapTile(MainActivity activity, String tile) {
        RecyclerView menu = activity.findViewById(R.id.rv_main);
        // Scrolls at most once per adapter item. Each pass first looks for the tagged view among
        // the bound rows, and only when it is absent scrolls to position i and idles. For a tile
        // at position 12, the passes scroll forward one position at a time until the tile is
        // bound, and the next pass clicks it.
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            View view = menu.findViewWithTag(tile);
            if (view != null) {
                view.performClick();
                AppHarness.idle();
                return;
            }
            menu.scrollToPosition(i);
            AppHarness.idle();
        }
        throw new AssertionError("no tile " + tile);
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Taps a picker label of the add-car page, scrolls the picker until its selection row holds
     * the entry, and confirms.
     */
    public static void choose(MainActivity activity, int labelId, String entry) {
        activity.findViewById(labelId).performClick();
        // The 300 ms of looper time lets the picker dialog show before latestDialog() reads it.
        AppHarness.idleFor(300);
        Dialog picker = latestDialog();
        // A picker that contains dataSelectorList is read through that list and confirmed with
        // dialogViewBtn; any other picker uses dataStringSelectList and dialogStringViewBtn.
        boolean maker = picker.findViewById(R.id.dataSelectorList) != null;
        ListView list = picker.findViewById(maker ? R.id.dataSelectorList : R.id.dataStringSelectList);
        // Each pass selects row first and idles, then reads the entry at
        // VehiclePickerDialog.currentItemId, the row the dialog counts as chosen, which need not
        // equal first.
        for (int first = 0; first < list.getCount(); first++) {
            list.setSelection(first);
            AppHarness.idle();
            if (entry.equals(nameAt(list.getAdapter(), VehiclePickerDialog.currentItemId))) {
                picker.findViewById(maker ? R.id.dialogViewBtn : R.id.dialogStringViewBtn).performClick();
                AppHarness.idle();
                return;
            }
        }
        throw new AssertionError("the picker cannot select " + entry);
    }

    private static String nameAt(ListAdapter adapter, int position) {
        Object item = adapter.getItem(position);
        // Country and model rows are read by their name fields; any other item is cast to String,
        // so an item of another type throws ClassCastException.
        if (item instanceof CountryItem) return ((CountryItem) item).countryName;
        if (item instanceof ModelItem) return ((ModelItem) item).modelName;
        return (String) item;
    }

    /** The visible car row of the user with this name, or null. */
    public static UserInfo car(Context context, String name) {
        // Only the rows of the session's user id are searched, hidden rows are skipped, and the
        // first name match wins.
        for (UserInfo car : new CarInfoManager().getUserinfosUserId(context, CarInfoManager.getUserId())) {
            if (name.equals(car.carName) && !car.userIsHidden) return car;
        }
        return null;
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    /** Runs the main looper until the condition holds (the REST stand-in answers on other threads). */
    public static void waitFor(Condition condition) throws Exception {
        // The condition is checked before any wait, so a condition that already holds returns at
        // once. Otherwise each round sleeps 20 ms and runs the due main-looper tasks, and after 10
        // s the wait fails with "timed out". An exception from holds() ends the wait and reaches
        // the caller.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
            AppHarness.idle();
        }
    }
}
