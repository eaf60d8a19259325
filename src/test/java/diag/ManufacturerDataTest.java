/*
 * Robolectric tests of manufacturer data. A signed-in user registers a maker database on the
 * settings page, and the file downloaded from DiagHarness's server becomes the car's selected set.
 * The diagnosis page then reads and clears the engine against an Elm327Emulator running a
 * SimulatedCar. Further tests cover registration as a guest, downloading a deleted file again,
 * choosing the detailed-level profile, repeating a read, and sorting replies of a read fed
 * straight to ResponseHandler. Diagnosis state sits in statics such as DiagnosisFragment.diagnosis
 * and the DTC lists, which the tests set or poll and tearDown resets through the harnesses.
 */
package diag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import app.core2.CarInfoManager;
import app.core2.DiagnosisMobdRepository;
import app.diagnosis2.DiagnosisMainFragment;
import app.diagnosis4.RemoveDtcFragment;
import app.listener.ProfileModelFragment;
import app.manufacturer.ManufacturerDataFragment;
import app.pelvizo.PelviZo;
import app.prefs.CarPrefs;
import app.vehicle.api.MobdService;
import diagnosis.DiagnosisFragment;
import diagnosis2.DiagnosisControllerDialog;
import ecu.diag.ResponseHandler;
import elm327.Elm327Emulator;
import elm327.SimulatedCar;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.MfrDataCategoryView;
import nortatia.obdproject.R;
import testutil.AppHarness;
import testutil.DiagHarness;
import testutil.ObdHarness;
import testutil.SyncHarness;

/**
 * The vehicle profile of the detailed levels, the maker database downloaded from the server,
 * its ECU tabs on the diagnosis pages and a maker read and clear that use the database.
 */
@RunWith(RobolectricTestRunner.class)
public class ManufacturerDataTest {

    /**
     * Runs after every test: resets the OBD and diagnosis harness state and stops the diagnosis
     * server.
     */
    @After
    public void tearDown() {
        ObdHarness.reset();
        DiagHarness.reset();
        DiagHarness.stopServer();
    }

    @Test
    public void downloadedMakerDatabaseGivesEcuTabsAndAMakerRead() throws Exception {
        MainActivity activity = DiagHarness.startSignedIn();
        DiagHarness.tile("SETTING");
        activity.findViewById(R.id.tv_basicSetting_ManufacturerData).performClick();
        AppHarness.idle();
        DiagHarness.registerMakerData(activity);

        // the database file of the engine, the registered data set, the car's choice
        assertTrue(MainActivity.getCurrentFragment() instanceof ManufacturerDataFragment);
        // The downloaded file has the same byte length as the seed file the stub server serves,
        // and the registered set becomes the car's selected one.
        assertEquals(new File("stubs/restserver/seed/MOBD.db").length(),
                new File(MobdService.getMobdPath(activity, "G4NS_2022") + "/MOBD.db").length());
        assertEquals("G4NS_2022", CarInfoManager.getCarSelectedMOBD());
        assertEquals("\u2981 Hyundai/Sonata/Sonata DN8/2022/2.0 Gasoline|",
                DiagHarness.rows((RecyclerView) activity.findViewById(R.id.rv_mfrData)));

        // Two backs leave the manufacturer-data page and then settings.
        activity.onBackPressed();
        activity.onBackPressed();
        AppHarness.idle();
        SimulatedCar car = new SimulatedCar();
        car.setVin(SyncHarness.VIN);
        Elm327Emulator emulator = ObdHarness.connectWifi(activity, car, 6);
        DiagHarness.tile("DIAGNOSIS");
        activity.findViewById(R.id.rl_diagnosis_mfrData).performClick();
        AppHarness.idle();
        assertEquals("Manufacturer data|OBD-II standard|Engine|Transmission|",
                DiagHarness.texts(activity.findViewById(R.id.mdcv_diagnosis)));
        // Clicking tab view 2 picks the engine, as the label check below confirms.
        MfrDataCategoryView.tabViews.get(2).performClick();
        AppHarness.idle();
        assertEquals("Engine", ((TextView) activity.findViewById(R.id.tv_diagnosis_mfrData)).getText().toString());

        // the engine's read runs the communication spec of MOBD.db and shows the maker's descriptions
        int sent = emulator.getCommandLog().size();
        DiagHarness.openSheet(activity, R.id.tv_diagnosis_read).tv_diagnosis_remove_controller_agree.performClick();
        ObdHarness.runUntil(() -> DiagnosisFragment.diagnosis != null, 15000);
        List<String> commands = DiagHarness.sentSince(emulator, sent);
        // containsAll ignores order and any other commands in between.
        assertTrue(commands.toString(), commands.containsAll(List.of("ATSH7E0", "1003", "3E00", "1902FF", "1001")));
        String shown = DiagHarness.rows((RecyclerView) activity.findViewById(R.id.rv_diagnosis));
        assertTrue(shown, shown.contains("P0133|Upstream oxygen sensor responds too slowly|Engine|"));
        assertTrue(shown, shown.contains("P0420|Catalytic converter efficiency below limit|Engine|"));
        assertTrue(shown, shown.contains("PENDING|P0171|Fuel mixture too lean|Engine|"));
        // The three codes shown are also stored under the run's diagnosis id.
        assertEquals(3, new DiagnosisMobdRepository().getDiagnosisMOBDArrayList(activity, DiagnosisFragment.diagnosis.diagnosisID).size());

        // the clear tab keeps the engine and sends its erase request from MOBD.db
        ((DiagnosisMainFragment) MainActivity.getCurrentFragment()).tabLayout.getTabAt(1).select();
        AppHarness.idleFor(1000);
        assertEquals("Engine", ((TextView) activity.findViewById(R.id.tv_rmDtc_mfrData)).getText().toString());
        sent = emulator.getCommandLog().size();
        DiagHarness.openSheet(activity, R.id.tv_remove_dtc).tv_diagnosis_remove_controller_agree.performClick();
        // Polls until REMOVEFLAG drops to false, for at most 15 seconds.
        ObdHarness.runUntil(() -> !RemoveDtcFragment.REMOVEFLAG, 15000);
        commands = DiagHarness.sentSince(emulator, sent);
        // Unlike the read, the clear is checked in exact order: the five commands starting at the
        // first ATSH7E0; without ATSH7E0, indexOf gives -1 and subList throws.
        assertEquals(List.of("ATSH7E0", "1003", "3E00", "14FFFFFF", "1001"), commands.subList(commands.indexOf("ATSH7E0"), commands.indexOf("ATSH7E0") + 5));
        // The emulated car holds no stored codes after the erase.
        assertTrue(emulator.getCar().getStoredDtcs().isEmpty());
    }

    @Test
    public void registeringMakerDataNeedsAnAccount() {
        MainActivity guest = DiagHarness.start();
        DiagHarness.tile("SETTING");
        guest.findViewById(R.id.tv_basicSetting_ManufacturerData).performClick();
        AppHarness.idle();
        // A guest tapping register gets the account error toast and stays on the page.
        guest.findViewById(R.id.iv_registerMfrData).performClick();
        AppHarness.idle();
        assertEquals(guest.getString(R.string.mobd_error_message_02), ShadowToast.getTextOfLatestToast());
        assertTrue(MainActivity.getCurrentFragment() instanceof ManufacturerDataFragment);
    }

    @Test
    public void aDataSetWhoseFileIsGoneIsDownloadedAgainFromItsRow() throws Exception {
        MainActivity activity = DiagHarness.startSignedIn();
        DiagHarness.tile("SETTING");
        activity.findViewById(R.id.tv_basicSetting_ManufacturerData).performClick();
        AppHarness.idle();
        DiagHarness.registerMakerData(activity);
        File file = new File(MobdService.getMobdPath(activity, "G4NS_2022") + "/MOBD.db");
        // The registered file is deleted so that the reopened page shows the row's state icon.
        assertTrue(file.delete());

        // One back returns to settings, and opening the page again rebuilds its rows.
        activity.onBackPressed();
        AppHarness.idle();
        activity.findViewById(R.id.tv_basicSetting_ManufacturerData).performClick();
        AppHarness.idle();
        android.view.View row = DiagHarness.row(activity.findViewById(R.id.rv_mfrData), 0);
        assertEquals(android.view.View.VISIBLE, row.findViewById(R.id.iv_mfrState).getVisibility());
        row.performClick();
        // The row click asks for confirmation; the positive button starts the download, which is
        // awaited until the file exists again.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialogPositive).performClick();
        SyncHarness.awaitUploads(file::exists);
        assertEquals(new File("stubs/restserver/seed/MOBD.db").length(), file.length());
        // The server's mobd_request table ends with two rows, after the registration and this
        // download.
        assertEquals(2, DiagHarness.server.rows("mobd_request").size());
    }

    @Test
    public void detailLevelPicksTheMakersProfileAndKeepsTheChoice() {
        MainActivity activity = DiagHarness.start();
        DiagHarness.tile("DIAGNOSIS");
        DiagnosisControllerDialog sheet = DiagHarness.openSheet(activity, R.id.tv_diagnosis_read);

        // the car is a Hyundai: the detailed level offers the maker's standard profile
        sheet.getView().findViewById(R.id.tv_diagnosis_remove_controller_detail).performClick();
        assertEquals("DETAIL", DiagnosisControllerDialog.mode);
        assertEquals("Hyundai CAN", sheet.profileChoice.getText().toString());

        sheet.profileChoice.performClick();
        AppHarness.idle();
        ProfileModelFragment page = (ProfileModelFragment) MainActivity.getCurrentFragment();
        RecyclerView list = page.vehicleList;
        assertEquals("Hyundai CAN|CAN vehicles from 2008|Hyundai KWP|K-Line vehicles before 2008|", DiagHarness.rows(list));
        // Row 1 is the KWP profile; the option menu text then leaves the profile page.
        DiagHarness.row(list, 1).findViewById(R.id.ll_profile_vehicle_item_bg).performClick();
        AppHarness.idleFor(1000);
        activity.tv_txtOptionMenu.performClick();
        AppHarness.idle();

        // back on the diagnosis page, the sheet opens again on the detailed level with the pick
        assertTrue(MainActivity.getCurrentFragment() instanceof DiagnosisMainFragment);
        // The choice is saved per user SN as HYD_KWP.
        assertEquals("HYD_KWP", new CarPrefs().getDetailDiagnosisVehicleMakerID(activity, CarInfoManager.getUserSN()));
        // The sheet is reached through its static reference and shows the saved profile with the
        // profile layout visible.
        DiagnosisControllerDialog again = DiagnosisMainFragment.diagnosisRemoveBottomSheet;
        assertEquals("DETAIL", DiagnosisControllerDialog.mode);
        assertEquals("Hyundai KWP", again.profileChoice.getText().toString());
        assertEquals(TextView.VISIBLE, again.profileLayout.getVisibility());
    }

    @Test
    public void aSecondMakerReadSavesOnlyItsOwnCodes() throws Exception {
        MainActivity activity = DiagHarness.startSignedIn();
        DiagHarness.tile("SETTING");
        activity.findViewById(R.id.tv_basicSetting_ManufacturerData).performClick();
        AppHarness.idle();
        DiagHarness.registerMakerData(activity);
        activity.onBackPressed();
        activity.onBackPressed();
        AppHarness.idle();
        SimulatedCar car = new SimulatedCar();
        car.setVin(SyncHarness.VIN);
        ObdHarness.connectWifi(activity, car, 6);
        DiagHarness.tile("DIAGNOSIS");
        activity.findViewById(R.id.rl_diagnosis_mfrData).performClick();
        AppHarness.idle();
        MfrDataCategoryView.tabViews.get(2).performClick();
        AppHarness.idle();

        // the engine is read twice: each run keeps the engine's three codes, not those of the run before
        for (int run = 0; run < 2; run++) {
            // Clearing the static before each run makes runUntil wait for this run's result
            // instead of returning at once on the previous one.
            DiagnosisFragment.diagnosis = null;
            AppHarness.idleFor(1000);
            DiagHarness.openSheet(activity, R.id.tv_diagnosis_read).tv_diagnosis_remove_controller_agree.performClick();
            AppHarness.idleFor(200);    // a start after a shown result is put off by 100 ms
            ObdHarness.runUntil(() -> DiagnosisFragment.diagnosis != null, 15000);
            // Each run stores exactly three codes under its own id, so the second run does not
            // pick up the first run's codes.
            assertEquals(3, new DiagnosisMobdRepository().getDiagnosisMOBDArrayList(activity, DiagnosisFragment.diagnosis.diagnosisID).size());
            Thread.sleep(1100);  // a run's codes are saved under its time, which counts whole seconds
        }
    }

    @Test
    public void aKwpReadSortsItsPendingCodeAndACountOfZeroGivesNoCode() {
        DiagHarness.start();
        DiagHarness.tile("DIAGNOSIS");
        // a maker read starts: the lists are cleared and replies are taken
        DiagnosisFragment.diagnosisViewHandler.obtainMessage(1).sendToTarget();
        DiagnosisFragment.DIAGNOSISFLAG = true;
        AppHarness.idle();

        // a read spec of service 18: 58, the count, then 2-byte code + status records from token 5
        PelviZo read = new PelviZo(0, 3, "7E0", 3, "7E0", "7E8", "18 00 FF 00", "msg_3_comm_1", "negative_1", 0, 300, 0, 5, 3, 0, 0, "");
        // Each reply goes through a new ResponseHandler with the same read spec.
        new ResponseHandler().dataPelviZoSortFunction(read, "7E80558010133600000/");  // P0133, status 60
        new ResponseHandler().dataPelviZoSortFunction(read, "7E80558010171200000/");  // P0171, status 20
        new ResponseHandler().dataPelviZoSortFunction(read, "7E80258000000000000/");  // no code, padded frame
        AppHarness.idle();

        // The status byte sorts the codes: status 60 goes to the confirmed list and status 20 to
        // the pending list, and the zero-count frame adds to no list, so pending holds one code
        // and permanent stays empty.
        assertEquals("P0133", DiagnosisFragment.confirmedDtcs.get(0).dtcCode);
        assertEquals(1, DiagnosisFragment.pendingDtcs.size());
        assertEquals("P0171", DiagnosisFragment.pendingDtcs.get(0).dtcCode);
        assertTrue(DiagnosisFragment.permanentDtcs.isEmpty());
    }
}
