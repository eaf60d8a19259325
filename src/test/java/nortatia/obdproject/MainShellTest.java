/*
 * Checks that each main-menu tile, header button and drawer row opens its page, and that leaving
 * returns to the main menu. The tile helper finds a tile in the menu adapter by its tag, clicks
 * it, checks the class of the current fragment, then presses back and waits before checking for
 * MainMenuFragment. Header and drawer pages are left with backRealToMain followed by a one-second
 * idle, so each step starts again from the menu. The last two drawer rows open a dialog and a
 * share chooser rather than a page.
 */
package nortatia.obdproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.dialog.DialogManager;
import app.editmain.EditMainDataSetFragment;
import app.fuel.FuelRealFragment;
import app.garbetro.MelvoVexFragment;
import app.gauge.ui.RealBoardHostFragment;
import app.main.listeners.MainMenuFragment;
import app.menu.ui.MenuAdapter;
import app.menu.ui.MenuItemView;
import app.model.option.MyCarFragment;
import app.obd.fragment.ObdConnectFragment;
import app.support.BasicSettingFragment;
import bradelor.BradeLorFragment;
import nortatia.obdproject.Main.MainActivity;
import testutil.AppHarness;
import ui.editmain.EditMainMenuFragment;

@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

    /**
     * Every click is followed by an idle, so the fragment transaction it starts has finished
     * before the next assertion reads the current fragment.
     */
    private static void click(MainActivity activity, View view) {
        view.performClick();
        AppHarness.idle();
    }

    private static void tile(MainActivity activity, String type, Class<?> page) {
        View tile = null;
        RecyclerView menu = activity.findViewById(R.id.rv_main);
        for (MenuItemView item : ((MenuAdapter) menu.getAdapter()).items) {
            // If no tile has the tag, tile stays null and the assertion below fails with the tag
            // as its message; if several match, the last one is used.
            if (type.equals(item.getTag())) tile = item;
        }
        assertNotNull(type, tile);
        click(activity, tile);
        assertEquals(type, page, MainActivity.getCurrentFragment().getClass());
        activity.onBackPressed();
        // The one-second idle lets the back navigation finish before the menu is checked.
        AppHarness.idleFor(1000);
        assertTrue("back from " + type, MainActivity.getCurrentFragment() instanceof MainMenuFragment);
    }

    @Test
    public void tilesHeaderAndDrawerOpenTheirPagesAndBackReturnsToTheMenu() {
        MainActivity activity = AppHarness.startWithGuestCar();
        tile(activity, "RECORD", BradeLorFragment.class);
        tile(activity, "DASHBOARD", RealBoardHostFragment.class);
        tile(activity, "FUEL", FuelRealFragment.class);
        tile(activity, "MELVOVEX", MelvoVexFragment.class);

        click(activity, activity.findViewById(R.id.ll_MyCar));
        assertTrue(MainActivity.getCurrentFragment() instanceof MyCarFragment);
        activity.backRealToMain();
        AppHarness.idleFor(1000);
        click(activity, activity.findViewById(R.id.tv_connectBT));
        assertTrue(MainActivity.getCurrentFragment() instanceof ObdConnectFragment);
        activity.backRealToMain();
        AppHarness.idleFor(1000);
        click(activity, activity.findViewById(R.id.ll_mainTop_edit_touch));
        assertTrue(MainActivity.getCurrentFragment() instanceof EditMainDataSetFragment);
        activity.backRealToMain();
        AppHarness.idleFor(1000);

        click(activity, activity.findViewById(R.id.ll_draw_settingTab));
        assertTrue(MainActivity.getCurrentFragment() instanceof BasicSettingFragment);
        activity.backRealToMain();
        AppHarness.idleFor(1000);
        click(activity, activity.findViewById(R.id.ll_draw_editMain));
        assertTrue(MainActivity.getCurrentFragment() instanceof EditMainMenuFragment);
        activity.backRealToMain();
        AppHarness.idleFor(1000);

        click(activity, activity.findViewById(R.id.ll_draw_rateApp));
        // Rate app opens a dialog in place of a page, so the current fragment is not checked here.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogManager.RateDialog);
        click(activity, activity.findViewById(R.id.ll_draw_recommend));
        // Recommend starts a chooser that wraps the real share intent in EXTRA_INTENT, and that
        // inner intent carries the text.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text ends with this app's own package id.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + activity.getPackageName()));
    }
}
