/*
 * Drives the monitoring list with a user-defined PID in two tests. The first adds the PID through
 * the legend page, then checks that the command log shows its header switch and that its decoded
 * reply reaches its row. The second binds list rows by hand and checks that a row reused for the
 * custom PID does not open the graph of the standard parameter it held before. Both tests change
 * statics that outlive a test, so tearDown puts each one back before the next test runs.
 */
package app.monitoring;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.billingclient.api.StandInStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;

import app.core2.AppConstants;
import app.core2.CarInfoManager;
import app.monitor.DataDispatcher;
import app.monitoring2.RealTimeDiagnosisFragment;
import app.obd.PidScheduler;
import app.prefs.AppSettings;
import app.solnetia.ValdaRixManager;
import app.valdarix.ValdaRix;
import elm327.Elm327Emulator;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import monitoring.MonitoringViewHolder;
import monitoring.RealtimeMonitorAdapter;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;
import parameter.Parameter;
import testutil.AppHarness;
import testutil.LiveHarness;
import testutil.ObdHarness;

@RunWith(RobolectricTestRunner.class)
public class CustomPidMonitoringTest {

    @After
    public void tearDown() {
        ObdHarness.reset();
        LiveHarness.reset();
        StandInStore.clear();
        // the custom PID statics this job keeps
        new PidScheduler().setMonitoringCustomSchedule("");
        PidScheduler.requestMonitoringCustomValdaRix = null;
        // The standard header is restored so the next connection does not start on a custom one.
        AppConstants.currentECUSystem = "7DF";
        ValdaRixManager.mapData = new LinkedHashMap<>();
        RealtimeMonitorAdapter.downloadDatas.clear();
        RealtimeMonitorAdapter.downloadHandlers.clear();
        RealTimeDiagnosisFragment.mode = RealTimeDiagnosisFragment.active;
        // the list page must not outlive its test
        AppHarness.close();
    }

    /**
     * With a custom PID, one chosen in the list's legend is requested with its own header
     * (then the standard one again) and its reply, decoded by its formula, shows in its row.
     */
    @Test
    public void customPidChosenForTheListIsRequestedAndShown() throws Exception {
        // the store stand-in reports a subscription this test adds itself
        StandInStore.addPurchase(AppHarness.context().getPackageName() + "_pro_3", System.currentTimeMillis(), true);
        MainActivity activity = LiveHarness.start();
        // One custom PID is saved: header 7E0, command "01 0C", formula (A*256+B)/4 and unit rpm.
        new ValdaRixManager().saveValdaRixArrayList(activity, new ArrayList<>(Collections.singletonList(
                new ValdaRix(1, "Custom rpm", "7E0", "01 0C", 3, "(A*256+B)/4", 1, "rpm", 0))));
        // The emulator is kept so its command log can be read at the end.
        Elm327Emulator emulator = ObdHarness.connectWifi(activity, LiveHarness.carAt(20), 6);
        LiveHarness.tapTile(activity, "MONITORING");
        // The confirm dialog after the tile must be accepted before the list page opens.
        LiveHarness.clickInDialog(R.id.btn_dialogPositive);

        // the supported-PID recheck of the legend page waits on a background thread, as on a phone
        RxJavaPlugins.setIoSchedulerHandler(null);
        LiveHarness.popupMenu(activity, activity.getString(R.string.dashboard_setting_data));
        // Waits up to 5 s for the legend page, since the recheck runs off the main thread.
        ObdHarness.runUntil(() -> MainActivity.getCurrentFragment() instanceof RealTimeDiagnosisFragment, 5000);
        LiveHarness.tap(activity, R.id.rb_monitoringAll);
        // Tapping the custom row adds it to the list's legend; going back saves the legend and
        // returns to the list.
        LiveHarness.click(LiveHarness.row(activity.findViewById(R.id.rv_realtimeDiagnosisItems), "Custom rpm"));
        activity.onBackPressed();
        AppHarness.idle();

        RecyclerView list = activity.findViewById(R.id.rv_realTimeDiagnosis);
        // 1800 rpm is the formula applied to a raw value of 7200: 7200 / 4 = 1800.
        ObdHarness.runUntil(() -> LiveHarness.texts(LiveHarness.row(list, "Custom rpm")).contains("[1800 rpm]"), 5000);
        // indexOfSubList needs the three commands back to back: the header switch, the PID sent
        // without its space, then the standard header again.
        assertTrue(emulator.getCommandLog().toString(),
                Collections.indexOfSubList(emulator.getCommandLog(), Arrays.asList("ATSH7E0", "010C", "ATSH7DF")) >= 0);
    }

    /**
     * A list row that showed a standard value and is then reused for a custom PID with a value:
     * a tap on it does not open the graph of the standard parameter it showed before.
     */
    @Test
    public void rowReusedForACustomPidDoesNotOpenTheGraphOfItsEarlierParameter() {
        MainActivity activity = LiveHarness.start();
        ValdaRix custom = new ValdaRix(1, "Custom rpm", "7E0", "01 0C", 3, "(A*256+B)/4", 1, "rpm", 0);
        new ValdaRixManager().saveValdaRixArrayList(activity, new ArrayList<>(Collections.singletonList(custom)));
        AppSettings.setMonitoringValdaRixLegend(activity, "1", CarInfoManager.getUserSN());
        // The adapter is built directly, outside any page, so rows are created and bound by hand.
        RealtimeMonitorAdapter adapter = new RealtimeMonitorAdapter(activity, "1", 0);
        FrameLayout parent = new FrameLayout(activity);
        MonitoringViewHolder row = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(row, 0);
        // Position 1 is bound on its own holder so the custom PID has a row to receive its value.
        adapter.onBindViewHolder(adapter.onCreateViewHolder(parent, 0), 1);

        // the engine load comes to the first row and the custom PID's value to the second
        Parameter load = MonitoringFragment.monitoringSTDParameterMap.get(1);
        load.value = "70.2";
        try {
            // Each dispatcher call pushes a value to the rows that show it; idle lets the posted
            // updates run.
            new DataDispatcher().updateSTDMonitoring(load);
            custom.value = "1800";
            new DataDispatcher().updateCustomMonitoring(custom);
            AppHarness.idle();

            // the first row is reused for the custom PID
            adapter.onBindViewHolder(row, 1);
            row.itemLayout.performClick();
            AppHarness.idle();
            Fragment shown = MainActivity.getCurrentFragment();
            // Only a graph page that holds this same load object fails the test; any other page
            // passes.
            assertFalse(shown instanceof RealTimeGraphFragment && ((RealTimeGraphFragment) shown).data == load);
        } finally {
            // The map is static, so the value is cleared for later tests even when an assertion
            // fails.
            load.value = null;
        }
    }
}
