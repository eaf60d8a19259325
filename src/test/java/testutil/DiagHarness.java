/*
 * Sets up and drives the app for the diagnosis tests under Robolectric. start brings the app up
 * with a guest car. startSignedIn brings it up as a signed-in user against a local REST server
 * kept in the static server field, and stopServer undoes what it set. Both starts end by calling
 * reset, so statics an earlier test left in the diagnosis screens are cleared. The other helpers
 * tap through screens (menu tiles, the level sheet, the maker-data wizard), write diagnosis
 * records directly, and read lists and texts back. Each tap is followed by an AppHarness idle, so
 * the work it posts has run before the next step.
 */
package testutil;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.alert.DialogShower;
import app.calendar2.CalendarFragment;
import app.calendar2.CalendarFragment2;
import app.core2.CarInfoManager;
import app.core2.DiagnosisManager;
import app.diagnosis.DiagnosisRecord;
import app.diagnosis2.DiagnosisMainFragment;
import app.diagnosis4.RemoveDtcFragment;
import app.main.listeners.MainMenuFragment;
import app.menu.ui.MenuItemView;
import app.zenmevio.TokenService;
import diagnosis.DiagnosisFragment;
import diagnosis.history.DiagnosisHistoryFragment;
import diagnosis2.DiagnosisControllerDialog;
import elm327.Elm327Emulator;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.MfrDataCategoryView;
import nortatia.obdproject.R;
import restserver.RestServer;

/** Helpers for the diagnosis tests. */
public final class DiagHarness {

    /** The REST server stand-in that startSignedIn started, with its seed folder (catalogue, ECU systems, MOBD.db). */
    public static RestServer server;

    /**
     * Only static helpers; the class is never instantiated.
     */
    private DiagHarness() {
    }

    /** The app started with a registered guest car, and the statics of the diagnosis screens cleared. */
    public static MainActivity start() {
        // a server user key left by a signed-in test would be saved with the guest's car
        CarInfoManager.setUserKey(null);
        MainActivity activity = AppHarness.startWithGuestCar();
        // reset runs after the launch, so it also clears whatever the launch itself left in the
        // diagnosis statics.
        reset();
        return activity;
    }

    /**
     * A Google user with a car, on a later run of the app, after the token call to the REST
     * server stand-in (started here: server) gave it its server user key.
     */
    public static MainActivity startSignedIn() throws Exception {
        SyncHarness.fresh();
        // The server is started and seeded before the saved user signs in and the app launches.
        server = AppHarness.startServer();
        server.seed(new File("stubs/restserver/seed"));
        SyncHarness.saveGoogleUserWithCar();
        SyncHarness.signInGoogleAccount(SyncHarness.GOOGLE_ID, SyncHarness.NAME, SyncHarness.EMAIL);
        MainActivity activity = AppHarness.launch();
        reset();
        // Called directly rather than through a screen; its reply is what stores the user key
        // awaited on the next line.
        new TokenService().requestToken(activity, SyncHarness.EMAIL, SyncHarness.GOOGLE_ID, SyncHarness.GOOGLE_ID, "Google", null);
        // The text "null" counts the same as no key, so the wait ends only once an actual key has
        // been stored.
        SyncHarness.await(() -> CarInfoManager.getUserKey() != null && !CarInfoManager.getUserKey().equals("null"));
        return activity;
    }

    /** Stops the server of startSignedIn, if any, and drops the user key it gave. */
    public static void stopServer() {
        // Cleared whether or not a server ran, so this can also follow a test that used start.
        CarInfoManager.setUserKey(null);
        if (server != null) {
            server.stop();
            // Nulled so that a second call does not stop the same server again.
            server = null;
        }
    }

    /** Clears what the diagnosis screens keep in statics between runs. */
    public static void reset() {
        // These fields are static and outlive the activity, so each test sees what the previous
        // one left unless it is set back here.
        DiagnosisFragment.diagnosis = null;
        DiagnosisFragment.evenOnceFlag = false;
        DiagnosisFragment.DIAGNOSISFLAG = false;
        DiagnosisFragment.lastDiagnosisEcuCode = null;
        DiagnosisFragment.diagnosisLoadingDialog = null;
        RemoveDtcFragment.lastRemoveEcuCode = null;
        RemoveDtcFragment.REMOVEFLAG = false;
        DiagnosisMainFragment.initState();
        DiagnosisHistoryFragment.initDiagnosisHistory();
        MfrDataCategoryView.initShow();
        // clearUserTap is an instance method, so a throwaway view on the app context is built only
        // to call it.
        new MfrDataCategoryView(AppHarness.context()).clearUserTap();
        CalendarFragment2.engineDetailDiagnosisDays = new ArrayList<>();
        CalendarFragment.periodIdx = -1;
        // a sheet shown less than a second before the test ended would block the next one
        DialogShower.callDepth = 0;
    }

    /** Taps the main-menu tile of this MainMenuItemType name, as the user does. */
    public static void tile(String type) {
        // The cast assumes the main menu is the current screen; any other fragment makes it throw
        // ClassCastException. The first tile whose tag equals type is clicked.
        MainMenuFragment menu = (MainMenuFragment) MainActivity.getCurrentFragment();
        for (MenuItemView item : menu.menuAdapter.items) {
            if (type.equals(item.getTag())) {
                item.performClick();
                AppHarness.idle();
                return;
            }
        }
        throw new AssertionError("no main-menu tile " + type);
    }

    /** Taps the read (or remove) button of the diagnosis pager and returns the level sheet it opens. */
    public static DiagnosisControllerDialog openSheet(MainActivity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        AppHarness.idle();
        // Read after the idle, so the field holds the sheet that the click's posted work showed.
        return DiagnosisMainFragment.diagnosisRemoveBottomSheet;
    }

    /** The tab of the level sheet for a level name. */
    public static int levelTab(String level) {
        // Any name other than the three listed selects the precision tab, so a misspelt name still
        // returns a tab without failing.
        switch (level) {
            case "SIAMPLE": return R.id.tv_diagnosis_remove_controller_simple;
            case "STANDARD": return R.id.tv_diagnosis_remove_controller_standard;
            case "DETAIL": return R.id.tv_diagnosis_remove_controller_detail;
            default: return R.id.tv_diagnosis_remove_controller_precision;
        }
    }

    /** The commands the emulator received after the first n. */
    public static List<String> sentSince(Elm327Emulator emulator, int n) {
        List<String> log = emulator.getCommandLog();
        // n is normally the log size read before the step under test: with 4 earlier commands and
        // 3 new ones, the result holds the 3 new ones. An n larger than the log size throws
        // IndexOutOfBoundsException.
        return log.subList(n, log.size());
    }

    /**
     * On the manufacturer-data page: "register", the first maker, then the first entry of each
     * list (model, detail, year, engine), the car, the checklist's download and its confirmation,
     * and the notice that closes the wizard.
     */
    public static void registerMakerData(MainActivity activity) {
        activity.findViewById(R.id.iv_registerMfrData).performClick();
        AppHarness.idle();
        activity.findViewById(R.id.rl_regMfr_hyd).performClick();
        // Five Next taps walk the wizard's list steps. After each tap, pending uploads and posted
        // work are drained so that the next list is on screen.
        for (int step = 0; step < 5; step++) {
            activity.findViewById(R.id.btn_regMfr_next).performClick();
            // The condition is always true, so this waits only for what SyncHarness counts as
            // pending uploads.
            SyncHarness.awaitUploads(() -> true);
            AppHarness.idle();
            // the list as the screen shows it: binding the highlighted row takes its choice
            rows(activity.findViewById(R.id.rv_regMfr));
        }
        // The car step comes as a dialog; its first car is picked and confirmed.
        Dialog cars = ShadowDialog.getLatestDialog();
        row(cars.findViewById(R.id.rv_addMafData_carList), 0).performClick();
        cars.findViewById(R.id.btn_addMafData_positive).performClick();
        AppHarness.idle();
        activity.findViewById(R.id.btn_regMfr_next).performClick();
        AppHarness.idle();
        // Confirms the checklist download.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialogPositive).performClick();
        // The download finishes later than one idle pass, so the notice is awaited until its
        // message view exists, and is then closed.
        AppHarness.idleFor(200);
        SyncHarness.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialogPositive_message) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialogPositive).performClick();
        AppHarness.idle();
    }

    /** A run saved the way DiagnosisFragment saves one (message 3), at the given time. */
    public static DiagnosisRecord saveRun(String time, String confirmed, String pending, String permanent) {
        // Builds the record for the current car (its user SN), with time in each of its time
        // fields. The flag before pending is 0 only when all three code lists are empty: ("", "",
        // "") gives 0, and a confirmed "X" gives 1.
        DiagnosisRecord record = new DiagnosisRecord(0, CarInfoManager.getUserSN(), null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                confirmed, time, null, 0.0f, time, 0, time, time, 0,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null,
                confirmed.isEmpty() && pending.isEmpty() && permanent.isEmpty() ? 0 : 1, pending, permanent, "OBD2");
        // Written through DiagnosisManager, the same store the history screens read. The record is
        // returned for assertions.
        new DiagnosisManager().insertDiagnosis(record);
        return record;
    }

    /** The row at this adapter position, scrolled into view. */
    public static View row(RecyclerView list, int position) {
        // Scrolling and then idling lets the RecyclerView bind the row. The forced layout covers
        // lists that are still unbound after that.
        list.scrollToPosition(position);
        AppHarness.idleFor(100);
        if (list.findViewHolderForAdapterPosition(position) == null) {
            // a list the screen has not laid out (hidden or off screen): lay it out at a phone size
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
        }
        // The position must be below the adapter's item count; otherwise there is still no holder
        // and this line throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of every row of a list, scrolling through it. */
    public static String rows(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        // Each row goes through row(), so rows beyond the first screen are read too. Rows are
        // joined with no separator other than the "|" after each text.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.append(texts(row(list, i)));
        }
        return out.toString();
    }

    /** Every shown text under a view, in layout order, each followed by "|". */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    /**
     * Depth-first, with a parent's text before its children's. A view that is INVISIBLE or GONE
     * cuts off its whole subtree. An empty TextView still adds a bare "|", so a row holding "A"
     * and an empty text gives "A||".
     */
    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
