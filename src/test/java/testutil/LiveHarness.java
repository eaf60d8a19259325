/*
 * Drives the live-data screens in tests. start and startWithBoard launch with a guest car after
 * reset has stopped the timers and cleared the statics those screens keep. The tap helpers click
 * views, menu tiles, popup rows and dialog rows, and each lets posted work run afterwards. The
 * dialog helpers all go through dialog(), which finds the top dialog and lays it out so its lists
 * have rows. withText, clickable and texts walk view trees depth-first to find click targets and
 * to build failure messages, and carAt gives a SimulatedCar frozen at a chosen time.
 */
package testutil;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;

import java.util.Timer;
import java.util.concurrent.atomic.AtomicLong;

import app.common.MessageCodes;
import app.core2.AppContextHolder;
import app.core2.CarInfoManager;
import app.floating.FloatingOverlay;
import app.gauge.ui.BlackBoxFragment;
import app.gauge.ui.RealBoardHostFragment;
import app.gauge.ui.RealBoardState;
import app.gauge2.HudFragment;
import app.gauge3.RealGaugeFragmentA;
import app.menu.MenuDialog;
import app.menu.ui.MenuAdapter;
import app.menu.ui.MenuItemView;
import app.monitoring.MonitoringComplexFragment;
import app.monitoring.MultipleMonitorFragment;
import app.solnetia.MonitoringCustomDownloadFragment;
import app.solnetia.VehiclePickerDialog;
import app.welrizo.WelriZoAdapter;
import elm327.SimulatedCar;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;

/** Helpers for the live-data tests (board, fuel, HUD, dash cam, monitoring, home edits, overlay). */
public final class LiveHarness {
    /**
     * Only static helpers; never instantiated.
     */
    private LiveHarness() {
    }

    /**
     * startWithGuestCar plus the gauges AddMyCarFragment seeds when the car is registered (12 on
     * board page A, 13 on page B).
     */
    public static MainActivity startWithBoard() {
        MainActivity activity = start();
        // Needs the launched activity and the registered car's user SN and fuel type, so it runs
        // after start.
        RealGaugeFragmentA.setDefaultPage(activity, CarInfoManager.getUserSN(), CarInfoManager.getCarFuelType());
        return activity;
    }

    /** startWithGuestCar after putting back the statics of the live screens. */
    public static MainActivity start() {
        // Unlike DiagHarness, the statics are reset before the launch, so the screens already
        // start from clean values.
        reset();
        return AppHarness.startWithGuestCar();
    }

    /** Stops the timers of the live screens and clears the statics a test before may have left. */
    public static void reset() {
        RealBoardHostFragment.isMoveMode = false;
        RealBoardHostFragment.isPopupMode = false;
        RealBoardHostFragment.swapSelection = null;
        RealBoardHostFragment.menuDialog = null;
        RealBoardHostFragment.dashBoardItemDialog = null;
        RealBoardHostFragment.deleteDialog = null;
        RealBoardState.position = 0;
        MainActivity.isPopup = false;
        MonitoringCustomDownloadFragment.initMakerModelValue();
        VehiclePickerDialog.currentItemId = 0;
        BlackBoxFragment.recording = false;
        // The HUD's timer is reachable only through the current fragment. The checks cancel it
        // only when a MainActivity is the main context and the HUD is on screen; otherwise that
        // timer is left alone.
        if (AppContextHolder.getMainContext() instanceof MainActivity && MainActivity.getCurrentFragment() instanceof HudFragment
                && ((HudFragment) MainActivity.getCurrentFragment()).timer != null) {
            ((HudFragment) MainActivity.getCurrentFragment()).timer.cancel();
        }
        // Null timers are skipped; both fields are nulled afterwards either way.
        for (Timer timer : new Timer[]{FloatingOverlay.dataTimer, FloatingOverlay.scoreTimer}) {
            if (timer != null) {
                timer.cancel();
            }
        }
        FloatingOverlay.dataTimer = null;
        FloatingOverlay.scoreTimer = null;
        FloatingOverlay.dataStep = 0;
        FloatingOverlay.scoreStep = 0;
        FloatingOverlay.distance = 0;
        if (MultipleMonitorFragment.timer != null) {
            MultipleMonitorFragment.timer.cancel();
            MultipleMonitorFragment.timer = null;
        }
        if (MonitoringComplexFragment.timer != null) {
            MonitoringComplexFragment.timer.cancel();
            MonitoringComplexFragment.timer = null;
        }
    }

    /** A simulated car held at this many seconds of its drive cycle (20 s: 40 km/h, 1800 rpm). */
    public static SimulatedCar carAt(int seconds) {
        // Nothing else holds the AtomicLong, so the car's clock stays at the time set here:
        // carAt(20) reads 20000 ms forever. The 1000L makes the product a long, so large second
        // counts do not overflow int.
        AtomicLong clock = new AtomicLong();
        SimulatedCar car = new SimulatedCar(clock::get);
        clock.set(seconds * 1000L);
        return car;
    }

    /**
     * Clicks the main-menu tile whose tag is the MainMenuItemType name, as a user taps it (the tile
     * is taken from the grid's adapter, which holds the tile views).
     */
    public static void tapTile(MainActivity activity, String type) {
        RecyclerView menu = activity.findViewById(R.id.rv_main);
        // Tiles are taken from the adapter's items rather than from the laid-out children, so a
        // tile off screen can still be clicked. The longer 500 ms idle lets the screen the tile
        // opens settle.
        for (MenuItemView tile : ((MenuAdapter) menu.getAdapter()).items) {
            if (type.equals(tile.getTag())) {
                tile.performClick();
                AppHarness.idleFor(500);
                return;
            }
        }
        throw new AssertionError("no main-menu tile " + type);
    }

    /** Clicks a view of the activity and lets the work it posts run. */
    public static void tap(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        AppHarness.idle();
    }

    /**
     * Taps the toolbar's menu icon and the row of the popup menu that shows this text. While the
     * popup's layout (menu_dialog.xml, settings part) cannot be shown as the popup type, its rows
     * are bound here from the same adapter and the row is clicked there.
     */
    public static void popupMenu(MainActivity activity, String text) {
        tap(activity, R.id.iv_popupMenu);
        // If the host's menu dialog is showing, the row is clicked there. Otherwise a detached
        // RecyclerView, never attached to a window, is filled from the same adapter, and row()
        // lays it out by hand.
        MenuDialog menu = RealBoardHostFragment.menuDialog;
        if (menu != null && menu.isShowing()) {
            clickInDialog(text);
            return;
        }
        RecyclerView rows = new RecyclerView(activity);
        rows.setLayoutManager(new LinearLayoutManager(activity));
        rows.setAdapter(new WelriZoAdapter(activity, MessageCodes.valueAt(1), MessageCodes.valueAt(51)));
        // click() takes the first view with a click listener inside the matching row, not the row
        // itself unless it has one.
        click(row(rows, text));
    }

    /** The dialog on top, laid out at a phone's size so that its lists have their rows. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails the test at once when no dialog is showing, which keeps the dialog helpers from
        // running against a stale window.
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog is showing");
        }
        View root = dialog.getWindow().getDecorView();
        // AT_MOST lets the dialog take its own height, capped at 4000 px; the layout then uses
        // that measured height.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        return dialog;
    }

    /**
     * Scrolls the picker dialog on top until the row that matches is the picked one, then confirms
     * (the picker picks the row at a fixed place of its window).
     */
    public static void pick(java.util.function.Predicate<Object> row) {
        ListView list = dialog().findViewById(R.id.lv_picker_view);
        int target = -1;
        // Finds the first adapter item the predicate accepts. target stays −1 if none does, and
        // the wait below can then never end with a match.
        for (int i = 0; i < list.getAdapter().getCount() && target < 0; i++) {
            if (row.test(list.getAdapter().getItem(i))) {
                target = i;
            }
        }
        // Moves the top row down one at a time and re-lays out the dialog until the picker reports
        // target as its pick. Since the picker picks at a fixed place in its window, a picker that
        // picks two rows below the top reaches target 5 when first is 3.
        for (int first = 0; first < list.getAdapter().getCount() && VehiclePickerDialog.currentItemId != target; first++) {
            list.setSelection(first);
            dialog();
        }
        // Also reached after the loop runs out of rows without a match.
        if (VehiclePickerDialog.currentItemId != target) {
            throw new AssertionError("the picker cannot reach row " + target);
        }
        clickInDialog(R.id.btn_picker_custom_dialog_confirm);
    }

    /** Clicks the row or button of the dialog on top that shows this text. */
    public static void clickInDialog(String text) {
        View view = withText(dialog().getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("the dialog shows no " + text);
        }
        // Text often sits in a TextView that is not itself clickable, so the search climbs to the
        // first clickable ancestor. It stops at the root, whose parent is not a View, and clicks
        // that root if no clickable view was found.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppHarness.idleFor(500);
    }

    /** Clicks the view of the dialog on top that has this id. */
    public static void clickInDialog(int id) {
        View view = dialog().findViewById(id);
        if (view == null) {
            // The message names the view by its resource entry name, not by the number.
            throw new AssertionError("the dialog has no view " + AppHarness.context().getResources().getResourceEntryName(id));
        }
        view.performClick();
        AppHarness.idleFor(500);
    }

    /**
     * The row of a list that shows this text; the list is first laid out tall enough to hold all
     * its rows.
     */
    public static View row(RecyclerView list, String text) {
        // The 20000 px height makes the list create every row as a child, since only children are
        // searched. Rows beyond 20000 px are not found, and the failure message lists what the
        // list does show.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("the list shows no " + text + ": " + texts(list));
    }

    /** Clicks the first view of a row (itself or inside it) that handles clicks. */
    public static void click(View row) {
        // The row itself is tried first, then its children depth-first.
        View target = clickable(row);
        if (target == null) {
            throw new AssertionError("nothing to click in " + texts(row));
        }
        target.performClick();
        AppHarness.idle();
    }

    private static View clickable(View view) {
        // Uses hasOnClickListeners, not isClickable as the text search in clickInDialog does, so a
        // view marked clickable but without a listener is passed over.
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static View withText(View view, String text) {
        // Exact, whole-text match through contentEquals; a substring does not match. Visibility is
        // not checked, so a hidden TextView can be returned.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts a view shows, each in brackets, in layout order; empty texts left out. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Visibility is checked only on the TextView itself, not on its parents, so text inside a
        // GONE layout still appears. This differs from the collect walk in the other harnesses.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getVisibility() == View.VISIBLE) {
            out.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(texts(group.getChildAt(i)));
            }
        }
        return out.toString();
    }

    public static String text(int resId) {
        // Resolves a string resource through the app context, for use as the text that withText
        // and clickInDialog match.
        return AppHarness.context().getString(resId);
    }
}
