/*
 * Drives the settings editors on a running MainActivity through LiveHarness taps and checks each
 * change in two places: the string AppSettings stores and what the main screen or the next start
 * shows. Every click is followed by AppHarness.idle() so queued UI work finishes before anything
 * is read, and onBackPressed steps back to the settings list between editors. The stored data-set
 * and menu strings keep shown entries before a DISABLE marker and hidden ones after it, which is
 * how the assertions tell shown items from hidden ones.
 */
package app.editmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.fuel.FuelRealFragment;
import app.gauge.ui.RealBoardHostFragment;
import app.gauge2.HudFragment;
import app.menu.ui.MenuAdapter;
import app.menu.ui.MenuItemView;
import app.mitebex.MiteBexFragment2;
import app.prefs.AppSettings;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;
import testutil.AppHarness;
import testutil.LiveHarness;
import ui.editmain.EditMainMenuFragment;

@RunWith(RobolectricTestRunner.class)
public class HomeEditsTest {

    /**
     * Runs after every test, so each test begins with the harness as reset leaves it, even when an
     * earlier test failed partway.
     */
    @After
    public void tearDown() {
        LiveHarness.reset();
    }

    /**
     * A data set swapped in, a menu tile hidden and the home page chosen in the settings are
     * saved, and the main screen shows them (the home page on the next start).
     */
    @Test
    public void mainDataSetMenuOrderAndHomePageAreSavedAndShown() {
        MainActivity activity = LiveHarness.start();
        String avgTime = activity.getString(R.string.main_data_avg_time);
        String events = activity.getString(R.string.main_data_avg_number_event);
        // Baseline: avg time starts in the second slot, so the third slot's title checked at the
        // end shows that the edit changed the screen.
        assertEquals(avgTime, ((TextView) activity.findViewById(R.id.tv_dataSet2_title)).getText().toString());

        LiveHarness.tapTile(activity, "SETTING");
        LiveHarness.tap(activity, R.id.tv_basicSetting_editMainDataSet);
        RecyclerView dataSets = activity.findViewById(R.id.rv_editMain);
        // The same plus/minus icon hides a shown item and shows a hidden one; here it hides avg
        // time, which moves past DISABLE to the end of the stored string.
        LiveHarness.row(dataSets, avgTime).findViewById(R.id.iv_editMainItem_PM).performClick();
        AppHarness.idle();
        // Events lands before DISABLE, after mileage and diagnosis, which makes three shown items,
        // the maximum the third test enforces.
        LiveHarness.row(dataSets, events).findViewById(R.id.iv_editMainItem_PM).performClick();
        AppHarness.idle();
        String dataSet = AppSettings.getMainDataSet(activity);
        assertTrue(dataSet, dataSet.startsWith("AvgDrivingDistance,LastDiagnosisState,AvgEventCount,DISABLE,")
                && dataSet.endsWith(",AvgDrivingTime"));

        activity.onBackPressed();
        AppHarness.idle();
        LiveHarness.tap(activity, R.id.tv_basicSetting_editMain);
        // The menu editor reuses the rv_editMain list id, so checking the current fragment makes
        // sure the rows found next are menu tiles and not data items.
        assertTrue(MainActivity.getCurrentFragment() instanceof EditMainMenuFragment);
        RecyclerView menu = activity.findViewById(R.id.rv_editMain);
        LiveHarness.row(menu, activity.getString(R.string.setting_hud)).findViewById(R.id.iv_editMainItem_PM).performClick();
        AppHarness.idle();
        String sequence = AppSettings.getMainSequence(activity);
        // HUD after the DISABLE marker means the HUD tile is hidden.
        assertTrue(sequence, sequence.endsWith(",HUD") && sequence.contains("DISABLE"));

        activity.onBackPressed();
        AppHarness.idle();
        LiveHarness.tap(activity, R.id.tv_basicSetting_firstPage);
        LiveHarness.row(activity.findViewById(R.id.rv_homepage), activity.getString(R.string.setting_homeScreen_dashboard)).performClick();
        AppHarness.idle();
        activity.onBackPressed();
        AppHarness.idle();
        // The second back leaves settings for the main screen, where the saved choices are drawn.
        activity.onBackPressed();
        AppHarness.idleFor(500);

        // Trace: the shown entries are AvgDrivingDistance, LastDiagnosisState, AvgEventCount, so
        // events is the third slot's title.
        assertEquals(events, ((TextView) activity.findViewById(R.id.tv_dataSet3_title)).getText().toString());
        // Tiles are compared by tag with the stored name "HUD", so a hidden HUD entry must leave
        // no such tile in the adapter.
        for (MenuItemView tile : ((MenuAdapter) ((RecyclerView) activity.findViewById(R.id.rv_main)).getAdapter()).items) {
            assertFalse("HUD".equals(tile.getTag()));
        }
        // The home page only applies when the app starts, so a fresh launch is what checks it.
        AppHarness.launch();
        assertTrue(MainActivity.getCurrentFragment() instanceof RealBoardHostFragment);
    }

    /** Each start page picked by its label in the settings is the page the next start opens. */
    @Test
    public void eachStartPageLabelOpensItsPage() {
        MainActivity activity = LiveHarness.start();
        // The two arrays are paired by index and must keep the same length and order.
        int[] labels = {R.string.dashboard_fuel_title, R.string.setting_homeScreen_drvStyle, R.string.setting_hud};
        Class<?>[] pages = {FuelRealFragment.class, MiteBexFragment2.class, HudFragment.class};
        for (int i = 0; i < labels.length; i++) {
            // Each round opens settings from the drawer tab, because after a launch the screen is
            // the chosen start page, not the main screen with its tiles.
            LiveHarness.tap(activity, R.id.ll_draw_settingTab);
            LiveHarness.tap(activity, R.id.tv_basicSetting_firstPage);
            LiveHarness.row(activity.findViewById(R.id.rv_homepage), activity.getString(labels[i])).performClick();
            AppHarness.idle();
            // launch returns a new activity; reassigning it keeps the next round's taps on the
            // screen that is live.
            activity = AppHarness.launch();
            // The label as the message names which pairing failed.
            assertEquals(activity.getString(labels[i]), pages[i], MainActivity.getCurrentFragment().getClass());
        }
    }

    /** The main screen holds one to three data items: a fourth and the removal of the last are refused. */
    @Test
    public void mainDataSetKeepsOneToThreeItems() {
        MainActivity activity = LiveHarness.start();
        LiveHarness.tapTile(activity, "SETTING");
        LiveHarness.tap(activity, R.id.tv_basicSetting_editMainDataSet);
        RecyclerView dataSets = activity.findViewById(R.id.rv_editMain);
        // Snapshot of the three-item set from a fresh start, compared after the add that should be
        // refused.
        String before = AppSettings.getMainDataSet(activity);
        LiveHarness.row(dataSets, activity.getString(R.string.main_data_avg_number_event)).findViewById(R.id.iv_editMainItem_PM).performClick();
        AppHarness.idle();
        assertEquals(before, AppSettings.getMainDataSet(activity));
        // The toast shows the refusal was reported, not only that the string stayed the same.
        assertEquals(activity.getString(R.string.popup_edit_main_data_max_3), ShadowToast.getTextOfLatestToast());

        // Removing mileage and avg time leaves diagnosis as the only shown item.
        for (String title : new String[]{activity.getString(R.string.main_data_avg_mileage), activity.getString(R.string.main_data_avg_time)}) {
            LiveHarness.row(dataSets, title).findViewById(R.id.iv_editMainItem_PM).performClick();
            AppHarness.idle();
        }
        assertTrue(AppSettings.getMainDataSet(activity).startsWith("LastDiagnosisState,DISABLE,"));
        LiveHarness.row(dataSets, activity.getString(R.string.main_data_last_diagnosis)).findViewById(R.id.iv_editMainItem_PM).performClick();
        AppHarness.idle();
        // An unchanged prefix together with the minimum toast shows the last shown item cannot be
        // removed.
        assertTrue(AppSettings.getMainDataSet(activity).startsWith("LastDiagnosisState,DISABLE,"));
        assertEquals(activity.getString(R.string.popup_edit_main_data_min_1), ShadowToast.getTextOfLatestToast());
    }
}
