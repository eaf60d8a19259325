/*
 * Works the gauge board the way a user does: the menu opened by clicking a gauge offers delete,
 * add, move and edit, and each change is checked by reloading page 1 through GaugeRepository as
 * well as in RealGaugeFragmentA's static lists. The host keeps move mode and the selected gauge id
 * in static fields, and the "slide" preferences hold the page order as a string of page digits, so
 * adding and deleting pages is read there. startWithBoard gives a board whose page 1 starts with
 * twelve gauges, speed first and rpm second.
 */
package app.gauge.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.analytics.MainPageHelper;
import app.core2.GaugeRepository;
import app.customize.GaugeCustomizeFragments;
import app.gauge.DataType;
import app.gauge.GaugeView;
import app.gauge3.RealGaugeFragmentA;
import app.nav.FragmentPage;
import gauge.HudGaugeView;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;
import testutil.AppHarness;
import testutil.LiveHarness;
import testutil.ObdHarness;

@RunWith(RobolectricTestRunner.class)
public class RealBoardTest {

    @After
    public void tearDown() {
        ObdHarness.reset();
        LiveHarness.reset();
    }

    /** The board's gauges follow the car, and a gauge deleted and one added are saved. */
    @Test
    public void boardShowsLiveValuesAndSavesDeletedAndAddedGauges() throws Exception {
        MainActivity activity = LiveHarness.startWithBoard();
        ObdHarness.connectWifi(activity, LiveHarness.carAt(20), 6);
        LiveHarness.tapTile(activity, "DASHBOARD");

        // gaugeArrayList holds the gauge views and gauges the clickable containers, both indexed
        // in board order.
        GaugeView speed = RealGaugeFragmentA.gaugeArrayList.get(0);
        GaugeView rpm = RealGaugeFragmentA.gaugeArrayList.get(1);
        // Each gauge's text begins with its title and then its value.
        ObdHarness.runUntil(() -> LiveHarness.texts(speed).startsWith("[Speed][40]")
                && LiveHarness.texts(rpm).startsWith("[RPM][1800]"), 5000);

        RealGaugeFragmentA.gauges.get(0).performClick();
        // Delete asks first, and btn_dialogNagative is the button that carries it out.
        LiveHarness.clickInDialog(R.id.btn_dashboard_delete);
        LiveHarness.clickInDialog(R.id.btn_dialogNagative);
        // Trace: 12 gauges become 11, and Rpm moves to the first place once speed at index 0 is
        // gone.
        ArrayList<GaugeView> saved = GaugeRepository.loadGauge(activity, 1);
        assertEquals(11, saved.size());
        assertEquals(DataType.Rpm, saved.get(0).getDataType());
        // The shown list shrinks as well as the stored one.
        assertEquals(11, RealGaugeFragmentA.gaugeArrayList.size());

        RealGaugeFragmentA.gauges.get(0).performClick();
        LiveHarness.clickInDialog(R.id.btn_dashboard_add);
        // Adding takes four steps: pick the data, confirm, pick the shape, confirm.
        LiveHarness.clickInDialog(LiveHarness.text(R.string.data_speed));
        LiveHarness.clickInDialog(R.id.btn_menu_dialog);
        LiveHarness.clickInDialog(LiveHarness.text(R.string.popup_dashBoard_gauge_list_item_semicircle));
        LiveHarness.clickInDialog(R.id.btn_menu_dialog);
        saved = GaugeRepository.loadGauge(activity, 1);
        GaugeView added = saved.get(saved.size() - 1);
        assertEquals(12, saved.size());
        // The semicircle shape is stored as "ArcGauge".
        assertEquals("ArcGauge", added.gaugeType);
        assertEquals(DataType.Speed, added.getDataType());
        // Index 11 is the last of 12, the gauge just added.
        GaugeView shown = RealGaugeFragmentA.gaugeArrayList.get(11);
        ObdHarness.runUntil(() -> LiveHarness.texts(shown).contains("[40]"), 5000);
        assertTrue(LiveHarness.texts(shown).contains(activity.getString(R.string.data_speed)));
    }

    /** Move swaps two gauges, the customize screen saves a title, and board pages come and go. */
    @Test
    public void movedGaugesSwapCustomizedTitleIsSavedAndPagesAreAddedAndDeleted() {
        MainActivity activity = LiveHarness.startWithBoard();
        LiveHarness.tapTile(activity, "DASHBOARD");

        RealGaugeFragmentA.gauges.get(0).performClick();
        LiveHarness.clickInDialog(R.id.btn_dashboard_move);
        assertTrue(RealBoardHostFragment.isMoveMode);
        // In move mode the target is the second child of the third container; the tap swaps gauges
        // 0 and 2.
        RealGaugeFragmentA.gauges.get(2).getChildAt(1).performClick();
        AppHarness.idle();
        ArrayList<GaugeView> saved = GaugeRepository.loadGauge(activity, 1);
        assertEquals(DataType.CoolantTemp, saved.get(0).getDataType());
        assertEquals(DataType.Speed, saved.get(2).getDataType());
        // Move mode ends after a single swap.
        assertFalse(RealBoardHostFragment.isMoveMode);
        assertEquals(DataType.CoolantTemp, RealGaugeFragmentA.gaugeArrayList.get(0).getDataType());

        RealGaugeFragmentA.gauges.get(1).performClick();
        // Read right after the click, this is the stored id of the tapped gauge, used to look it
        // up after editing.
        int rpmId = RealBoardHostFragment.selectedId;
        LiveHarness.clickInDialog(R.id.btn_dashboard_edit);
        assertTrue(MainActivity.getCurrentFragment() instanceof GaugeCustomizeFragments);
        ((CompoundButton) activity.findViewById(R.id.sw_customGauge_defTitle)).setChecked(false);
        EditText title = activity.findViewById(R.id.et_customGauge_title);
        title.setText("Engine");
        // The done action commits the typed title before tv_txtOptionMenu saves the screen.
        title.onEditorAction(EditorInfo.IME_ACTION_DONE);
        activity.findViewById(R.id.tv_txtOptionMenu).performClick();
        AppHarness.idle();
        assertEquals("Engine", GaugeRepository.getGauge(activity, rpmId).getCustomizeOption().title);
        assertTrue(MainActivity.getCurrentFragment() instanceof RealBoardHostFragment);
        assertTrue(LiveHarness.texts(RealGaugeFragmentA.gaugeArrayList.get(1)).startsWith("[Engine]"));

        SharedPreferences slide = activity.getSharedPreferences("slide", Context.MODE_PRIVATE);
        assertEquals("12", slide.getString("slide", null));
        LiveHarness.popupMenu(activity, activity.getString(R.string.menu_pageAdd));
        // Trace: with page 1 on screen, new page 3 goes between 1 and 2, and it becomes the page
        // shown, as the next check reads.
        assertEquals("the new page goes after the page shown", "132", slide.getString("slide", null));
        assertEquals(FragmentPage.RealBoardFragment_C.ordinal(), MainPageHelper.getPageNum());
        // A gauge is stored on page 3 so the delete below has gauges to remove.
        RealBoardHostFragment.saveGauge(activity, new HudGaugeView(activity, DataType.Speed), 3);
        assertEquals(1, GaugeRepository.loadGauge(activity, 3).size());
        // Deleting the page on screen removes page 3 from the order and its stored gauges.
        LiveHarness.popupMenu(activity, activity.getString(R.string.menu_pageDelete));
        LiveHarness.clickInDialog(R.id.btn_dialogNagative);
        assertEquals("12", slide.getString("slide", null));
        assertEquals(0, GaugeRepository.loadGauge(activity, 3).size());
        // Page 1 keeps its twelve gauges after another page is deleted.
        assertEquals(12, GaugeRepository.loadGauge(activity, 1).size());

        // commit writes at once, so the next read sees four pages.
        slide.edit().putString("slide", "1234").commit();
        LiveHarness.popupMenu(activity, activity.getString(R.string.menu_pageAdd));
        // Four pages is the most allowed; the order string stays unchanged and the deny message
        // shows.
        assertEquals("a fifth page is refused", "1234", slide.getString("slide", null));
        assertTrue(LiveHarness.texts(LiveHarness.dialog().getWindow().getDecorView())
                .contains(activity.getString(R.string.popup_realboard_slide_add_deny_message)));
    }
}
