/*
 * Exercises the custom PID screens under Robolectric, reached from the SETTING tile. One test
 * types a PID into the form and saves it through ValdaRixManager. The other downloads a vehicle's
 * PIDs from a local RestServer seeded with vehicle and parameter rows. LiveHarness keeps state
 * across tests, so it is reset after each test and again before the signed-in start. Saved entries
 * are read back with getValdaRixArrayList and checked against what the list rows show.
 */
package app.solnetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.model.option.CountryItem;
import app.prefs.AppSettings;
import app.model.option.ModelItem;
import app.valdarix.ValdaRix;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;
import restserver.RestServer;
import testutil.AppHarness;
import testutil.CarsHarness;
import testutil.LiveHarness;
import testutil.ObdHarness;

@RunWith(RobolectricTestRunner.class)
public class CustomMonitoringTest {

    @After
    public void tearDown() {
        LiveHarness.reset();
    }

    /** A custom PID typed in from the settings is saved and listed; a long press hides it. */
    @Test
    public void customPidTypedInIsSavedListedAndHidden() {
        MainActivity activity = LiveHarness.start();
        LiveHarness.tapTile(activity, "SETTING");
        LiveHarness.tap(activity, R.id.tv_basicSetting_valdaRix);
        assertTrue(MainActivity.getCurrentFragment() instanceof ValdaRixListFragment);
        // With nothing saved, the list shows its empty view.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_valdaRixList_empty).getVisibility());

        LiveHarness.tap(activity, R.id.bt_valdaRixList_add);
        assertTrue(MainActivity.getCurrentFragment() instanceof CustomFrameFragment);
        LiveHarness.tap(activity, R.id.tv_customFrame_input);
        ((EditText) activity.findViewById(R.id.et_monitoringCustom_name)).setText("Oil pressure");
        LiveHarness.tap(activity, R.id.tv_monitoringCustom_header);
        // The header is picked from a dialog by its text rather than typed.
        LiveHarness.clickInDialog("7E0");
        ((EditText) activity.findViewById(R.id.et_monitoringCustom_cmd)).setText("22 11 5C");
        ((EditText) activity.findViewById(R.id.et_monitoringCustom_dataPos)).setText("4");
        ((EditText) activity.findViewById(R.id.et_monitoringCustom_convRule)).setText("(A*256+B)/10");
        ((EditText) activity.findViewById(R.id.et_monitoringCustom_unit)).setText("kPa");
        // Saving stores the entry and returns to the list fragment.
        LiveHarness.tap(activity, R.id.bt_monitoringCustom_save);

        ArrayList<ValdaRix> saved = new ValdaRixManager().getValdaRixArrayList(activity);
        assertEquals(1, saved.size());
        assertEquals("7E0", saved.get(0).request_header);
        assertEquals("22 11 5C", saved.get(0).request_cmd);
        assertTrue(MainActivity.getCurrentFragment() instanceof ValdaRixListFragment);
        RecyclerView list = activity.findViewById(R.id.rv_valdaRixList);
        View row = LiveHarness.row(list, "Oil pressure");
        // A row shows the conversion rule and the unit together as [rule (unit)].
        assertTrue(LiveHarness.texts(row), LiveHarness.texts(row).contains("[(A*256+B)/10 (kPa)]"));

        // A long press marks the entry hidden rather than deleting it. It is still first in the
        // saved list, yet the empty view shows again because no visible entry is left.
        row.findViewById(R.id.ll_monitoring_custom_item).performLongClick();
        AppHarness.idle();
        assertTrue(new ValdaRixManager().getValdaRixArrayList(activity).get(0).hidden);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_valdaRixList_empty).getVisibility());
    }

    /**
     * A signed-in user picks a maker and model, gets the server's vehicles with custom data
     * and downloads one vehicle's PIDs into the list.
     */
    @Test
    public void vehicleDataIsDownloadedForTheModelPicked() throws Exception {
        RestServer server = AppHarness.startServer();
        // Two vehicles are seeded, and only the one with maker kia and model K5 has idx 31. Both
        // parameter rows carry INDEX "31", so both belong to that vehicle.
        server.seed("mf_vehicle", "[{\"WMI_CODE\":\"kiaopt\",\"idx\":31,\"maker\":\"kia\",\"model\":\"K5\",\"model_en\":\"K5\",\"year\":2021},"
                + "{\"WMI_CODE\":\"hydson\",\"idx\":12,\"maker\":\"hyd\",\"model\":\"Sonata\",\"model_en\":\"Sonata\",\"year\":2020}]");
        server.seed("mf_parameter", "[{\"INDEX\":\"31\",\"name\":\"Battery SOC\",\"request_header\":\"7E4\",\"request_cmd\":\"22 01 01\",\"data_pos\":5,\"conv_rule\":\"A/2\",\"unit\":\"%\"},"
                + "{\"INDEX\":\"31\",\"name\":\"Cell voltage\",\"request_header\":\"7E4\",\"request_cmd\":\"22 01 02\",\"data_pos\":6,\"conv_rule\":\"A/50\",\"unit\":\"V\"}]");
        try {
            // The reset is repeated inside the try, so the server is stopped in finally whatever
            // step fails.
            LiveHarness.reset();
            MainActivity activity = CarsHarness.startSignedIn();
            LiveHarness.tapTile(activity, "SETTING");
            LiveHarness.tap(activity, R.id.tv_basicSetting_valdaRix);
            LiveHarness.tap(activity, R.id.bt_valdaRixList_add);
            LiveHarness.tap(activity, R.id.tv_monitoring_custom_download_maker);
            LiveHarness.pick(item -> item instanceof CountryItem && "kia".equals(((CountryItem) item).countryCode));
            LiveHarness.tap(activity, R.id.tv_monitoring_custom_download_model);
            LiveHarness.pick(item -> item instanceof ModelItem && "K5".equals(((ModelItem) item).modelName));
            LiveHarness.tap(activity, R.id.bt_monitoring_custom_confirm);
            RecyclerView vehicles = activity.findViewById(R.id.rv_monitoring_custom_download);
            // runUntil waits up to 5000 ms for the server's answer to fill the adapter.
            ObdHarness.runUntil(() -> vehicles.getAdapter() != null, 5000);
            // The row is labelled with model and year, and only the picked vehicle is listed.
            View k5 = LiveHarness.row(vehicles, "K5 2021");
            assertEquals(1, vehicles.getAdapter().getItemCount());

            k5.performClick();
            // The download is done once vehicle idx 31 is recorded as downloaded. Both parameters
            // are then saved with download_idx 31, with Battery SOC first.
            ObdHarness.runUntil(() -> AppSettings.isContainValdaRixDownloadVehicle(activity, 31), 5000);
            ValdaRix soc = new ValdaRixManager().getValdaRixArrayList(activity).get(0);
            assertEquals("Battery SOC", soc.name);
            assertEquals(31, soc.download_idx);
            assertEquals("22 01 01", soc.request_cmd);
            assertEquals(2, new ValdaRixManager().getValdaRixArrayList(activity).size());

            // the list again, as the settings row opens it
            AppHarness.open(activity, ValdaRixListFragment.getInstance(false));
            RecyclerView list = activity.findViewById(R.id.rv_valdaRixList);
            assertTrue(LiveHarness.texts(LiveHarness.row(list, "Battery SOC")).startsWith("[" + activity.getString(R.string.custom_pid_download) + "]"));
        } finally {
            server.stop();
        }
    }
}
