package app.monitoring;

import static org.junit.Assert.assertTrue;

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
import app.monitoring2.RealTimeDiagnosisFragment;
import app.obd.PidScheduler;
import app.solnetia.ValdaRixManager;
import app.valdarix.ValdaRix;
import elm327.Elm327Emulator;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import monitoring.RealtimeMonitorAdapter;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;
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
        AppConstants.currentECUSystem = "7DF";
        ValdaRixManager.mapData = new LinkedHashMap<>();
        RealtimeMonitorAdapter.downloadDatas.clear();
        RealtimeMonitorAdapter.downloadHandlers.clear();
        RealTimeDiagnosisFragment.mode = RealTimeDiagnosisFragment.active;
        // the list page must not outlive its test
        AppHarness.close();
    }

    /**
     * J13 with a custom PID: one chosen in the list's legend is requested with its own header
     * (then the standard one again) and its reply, decoded by its formula, shows in its row.
     */
    @Test
    public void customPidChosenForTheListIsRequestedAndShown() throws Exception {
        // the store stand-in reports a subscription this test adds itself
        StandInStore.addPurchase(AppHarness.context().getPackageName() + "_pro_3", System.currentTimeMillis(), true);
        MainActivity activity = LiveHarness.start();
        new ValdaRixManager().saveValdaRixArrayList(activity, new ArrayList<>(Collections.singletonList(
                new ValdaRix(1, "Custom rpm", "7E0", "01 0C", 3, "(A*256+B)/4", 1, "rpm", 0))));
        Elm327Emulator emulator = ObdHarness.connectWifi(activity, LiveHarness.carAt(20), 6);
        LiveHarness.tapTile(activity, "MONITORING");
        LiveHarness.clickInDialog(R.id.btn_dialogPositive);

        // the supported-PID recheck of the legend page waits on a background thread, as on a phone
        RxJavaPlugins.setIoSchedulerHandler(null);
        LiveHarness.popupMenu(activity, activity.getString(R.string.dashboard_setting_data));
        ObdHarness.runUntil(() -> MainActivity.getCurrentFragment() instanceof RealTimeDiagnosisFragment, 5000);
        LiveHarness.tap(activity, R.id.rb_monitoringAll);
        LiveHarness.click(LiveHarness.row(activity.findViewById(R.id.rv_realtimeDiagnosisItems), "Custom rpm"));
        activity.onBackPressed();
        AppHarness.idle();

        RecyclerView list = activity.findViewById(R.id.rv_realTimeDiagnosis);
        ObdHarness.runUntil(() -> LiveHarness.texts(LiveHarness.row(list, "Custom rpm")).contains("[1800 rpm]"), 5000);
        assertTrue(emulator.getCommandLog().toString(),
                Collections.indexOfSubList(emulator.getCommandLog(), Arrays.asList("ATSH7E0", "010C", "ATSH7DF")) >= 0);
    }
}
