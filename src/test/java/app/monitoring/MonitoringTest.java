/*
 * Runs the monitoring feature end to end against an emulated adapter. It covers the list, the
 * single graph, and the multiple-graph and integrated-graph tabs for a paid user, as well as the
 * trial gate for an unpaid Wi-Fi user. It also covers the legend page that chooses the list's
 * items, and a list opened before any connection. Each test starts the app, connects over Wi-Fi
 * where needed, opens the MONITORING tile and accepts its dialog; values are then awaited with
 * runUntil because replies arrive while the link runs. Link and live-harness statics and added
 * purchases are reset after each test, and the page is closed.
 */
package app.monitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.billingclient.api.StandInStore;

import java.util.Arrays;
import java.util.List;

import app.config.TrialManager;
import app.core2.CarInfoManager;
import app.monitoring2.RealTimeDiagnosisFragment;
import app.prefs.AppSettings;
import elm327.Elm327Emulator;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import nortatia.obdproject.Charting.charts.LineChart;
import nortatia.obdproject.Charting.interfaces.datasets.ILineDataSet;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;
import testutil.AppHarness;
import testutil.LiveHarness;
import testutil.ObdHarness;

@RunWith(RobolectricTestRunner.class)
public class MonitoringTest {

    @After
    public void tearDown() {
        ObdHarness.reset();
        LiveHarness.reset();
        StandInStore.clear();
        // the list page must not outlive its test
        AppHarness.close();
    }

    /** For a paid user the list, the single graphs and the integrated graph follow the car. */
    @Test
    public void monitoringListAndGraphsShowTheCarsValues() throws Exception {
        // the store stand-in reports a subscription this test adds itself
        StandInStore.addPurchase(AppHarness.context().getPackageName() + "_pro_3", System.currentTimeMillis(), true);
        MainActivity activity = LiveHarness.start();
        ObdHarness.connectWifi(activity, LiveHarness.carAt(20), 6);
        LiveHarness.tapTile(activity, "MONITORING");
        LiveHarness.clickInDialog(R.id.btn_dialogPositive);
        // For a paid user, the first dialog leads straight to the list.
        assertTrue(MainActivity.getCurrentFragment() instanceof MonitoringFragment);

        // The coolant row is awaited first; the load row must then already be filled.
        ObdHarness.runUntil(() -> LiveHarness.texts(activity.findViewById(R.id.fragment_container))
                .contains("[Engine coolant temperature][0 ~ 43][43 °C]"), 5000);
        assertTrue(LiveHarness.texts(activity.findViewById(R.id.fragment_container)).contains("[Calculated engine load][0 ~ 70.2][70.2 %]"));

        // Tapping a row opens the single graph of that parameter.
        LiveHarness.click(LiveHarness.row(activity.findViewById(R.id.rv_realTimeDiagnosis), "Engine coolant temperature"));
        assertTrue(MainActivity.getCurrentFragment() instanceof RealTimeGraphFragment);
        TextView graphValue = activity.findViewById(R.id.tv_monitoringGraph_value);
        // The graph's value text is polled until it matches the list.
        ObdHarness.runUntil(() -> "43 °C".contentEquals(graphValue.getText()), 5000);
        // The chart must have plotted at least one point.
        assertTrue(((RealTimeGraphFragment) MainActivity.getCurrentFragment()).chart.getData().getEntryCount() > 0);
        // Back returns to the list, not to the menu.
        activity.onBackPressed();
        AppHarness.idle();
        assertTrue(MainActivity.getCurrentFragment() instanceof MonitoringFragment);

        LiveHarness.tap(activity, R.id.tv_monitoring_tabMultiple);
        // lastY yields -1 until a point exists, so the wait keeps polling until the first chart's
        // newest point is 1800.
        ObdHarness.runUntil(() -> lastY(MultipleMonitorFragment.lineCharts.get(0)) == 1800f, 5000);
        // The first chart carries the tag "15".
        assertEquals("15", MultipleMonitorFragment.lineCharts.get(0).getTag().toString());

        LiveHarness.tap(activity, R.id.tv_monitoring_tabComplex);
        // The integrated chart is a static on its fragment and must receive points.
        ObdHarness.runUntil(() -> MonitoringComplexFragment.chart.getData().getEntryCount() > 0, 5000);
    }

    /**
     * The gate: an unpaid user of an adapter that is not the maker's is offered the one-day
     * trial; over Wi-Fi the trial does not open monitoring, so no monitoring request goes out.
     */
    @Test
    public void unpaidWifiUserIsOfferedTheTrialButGetsNoMonitoringData() throws Exception {
        MainActivity activity = LiveHarness.start();
        Elm327Emulator emulator = ObdHarness.connectWifi(activity, LiveHarness.carAt(20), 6);
        LiveHarness.tapTile(activity, "MONITORING");
        LiveHarness.clickInDialog(R.id.btn_dialogPositive);
        // For an unpaid user, the second dialog is the monitoring offer, identified by its text.
        assertTrue(LiveHarness.texts(LiveHarness.dialog().getWindow().getDecorView()).contains(activity.getString(R.string.popup_monitoring)));
        LiveHarness.clickInDialog(R.id.btn_dialogPositive);
        // Accepting the offer starts the trial.
        assertTrue(TrialManager.isActivateTrial(activity));

        // Only commands sent after the trial starts are checked.
        int sent = emulator.getCommandLog().size();
        ObdHarness.runFor(1000);
        List<String> after = emulator.getCommandLog().subList(sent, emulator.getCommandLog().size());
        // 0105, the coolant PID, must not be requested during the next second.
        assertFalse(after.toString(), after.contains("0105"));
        // With no data, the coolant row shows 0 for both its range and its value.
        assertTrue(LiveHarness.texts(activity.findViewById(R.id.fragment_container)).contains("[Engine coolant temperature][0 ~ 0][0 °C]"));
    }

    /** The legend chooser: an item taken off the list is saved and the list no longer shows it. */
    @Test
    public void legendChangedForTheListIsSavedAndShown() throws Exception {
        // the store stand-in reports a subscription this test adds itself
        StandInStore.addPurchase(AppHarness.context().getPackageName() + "_pro_3", System.currentTimeMillis(), true);
        MainActivity activity = LiveHarness.start();
        ObdHarness.connectWifi(activity, LiveHarness.carAt(20), 6);
        LiveHarness.tapTile(activity, "MONITORING");
        LiveHarness.clickInDialog(R.id.btn_dialogPositive);
        RecyclerView list = activity.findViewById(R.id.rv_realTimeDiagnosis);
        // The result is unused; the call only makes sure the coolant row is in the list before the
        // legend page opens.
        LiveHarness.row(list, "Engine coolant temperature");

        // the supported-PID recheck waits on a background thread, as on a phone, while the reply
        // in flight comes in
        RxJavaPlugins.setIoSchedulerHandler(null);
        LiveHarness.popupMenu(activity, activity.getString(R.string.dashboard_setting_data));
        ObdHarness.runUntil(() -> MainActivity.getCurrentFragment() instanceof RealTimeDiagnosisFragment, 5000);
        // Tapping the coolant item changes the saved legend at once, before going back.
        LiveHarness.click(LiveHarness.row(activity.findViewById(R.id.rv_realtimeDiagnosisItems), "Engine coolant temperature"));
        // The legend is stored per user serial as a comma-separated list of keys.
        List<String> legend = Arrays.asList(AppSettings.getMonitoringSTDLegend(activity, CarInfoManager.getUserSN()).split(","));
        // Coolant is key 2, while load, key 1, must stay.
        assertFalse(legend.toString(), legend.contains("2"));
        assertTrue(legend.contains("1"));

        activity.onBackPressed();
        AppHarness.idle();
        assertTrue(MainActivity.getCurrentFragment() instanceof MonitoringFragment);
        RecyclerView shown = activity.findViewById(R.id.rv_realTimeDiagnosis);
        // The rebuilt list is awaited until load shows its value, and it must then have no coolant
        // row.
        ObdHarness.runUntil(() -> LiveHarness.texts(LiveHarness.row(shown, "Calculated engine load")).contains("[70.2 %]"), 5000);
        assertFalse(LiveHarness.texts(shown).contains("Engine coolant temperature"));
    }

    /**
     * The list opened before connecting and left again gets no refresh once the link is set up:
     * the set-up ends and the car's speed and rpm reach the HUD.
     */
    @Test
    public void listLeftBeforeConnectingLeavesLiveDataFlowing() throws Exception {
        MainActivity activity = LiveHarness.start();
        // The list is opened while there is no link.
        LiveHarness.tapTile(activity, "MONITORING");
        LiveHarness.clickInDialog(R.id.btn_dialogPositive);
        assertTrue(MainActivity.getCurrentFragment() instanceof MonitoringFragment);
        activity.onBackPressed();
        // The page is left and given a second to settle before connecting.
        AppHarness.idleFor(1000);

        ObdHarness.connectWifi(activity, LiveHarness.carAt(20), 6);
        LiveHarness.tapTile(activity, "HUD");
        TextView rpm = activity.findViewById(R.id.tv_hud_rpm);
        // HUD rpm reaching 1800 shows that the set-up finished and live data flows despite the
        // earlier list.
        ObdHarness.runUntil(() -> "1800".contentEquals(rpm.getText()), 5000);
    }

    private static float lastY(LineChart chart) {
        // -1 means no point yet; it never matches the values being awaited.
        if (chart.getData() == null || chart.getData().getDataSetCount() == 0) return -1;
        ILineDataSet set = chart.getData().getDataSetByIndex(0);
        // The newest point is the last entry of the first data set.
        return set.getEntryCount() == 0 ? -1 : set.getEntryForIndex(set.getEntryCount() - 1).getY();
    }
}
