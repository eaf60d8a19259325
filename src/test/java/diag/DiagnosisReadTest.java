/*
 * Runs diagnosis reads against an Elm327Emulator over a Wi-Fi link and checks which OBD commands
 * go out, what the result list shows and what DiagnosisManager stores. A read starts from the
 * DiagnosisControllerDialog sheet: the level tab picks the mode, the agree button starts the read,
 * and ObdHarness runs the link until DiagnosisFragment.diagnosis is set. A refused read is
 * recognised by its dialog and by mode 03 being absent from the commands sent after the click. The
 * teardown resets the link, the saved runs, the store's purchases and the default locale, because
 * tests here change all four.
 */
package diag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.android.billingclient.api.StandInStore;

import java.util.List;
import java.util.Locale;

import app.config.BillingManager;
import app.core2.CarInfoManager;
import app.core2.DiagnosisManager;
import app.diagnosis.DiagnosisRecord;
import diagnosis.DiagnosisFragment;
import diagnosis2.DiagnosisControllerDialog;
import elm327.Elm327Emulator;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;
import testutil.AppHarness;
import testutil.DiagHarness;
import testutil.ObdHarness;

/** A diagnosis reads the car's trouble codes, shows them with their DTC.db descriptions and saves the run. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosisReadTest {

    /**
     * Kept so that tearDown can undo Locale.setDefault(Locale.KOREA); the default locale is shared
     * by every later test in the JVM.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        ObdHarness.reset();
        DiagHarness.reset();
        StandInStore.clear();
        Locale.setDefault(locale);
    }

    @Test
    public void standardReadShowsTheStoredPendingAndPermanentCodesAndSavesTheRun() throws Exception {
        MainActivity activity = DiagHarness.start();
        Elm327Emulator emulator = ObdHarness.connectWifi(activity);
        DiagHarness.tile("DIAGNOSIS");
        DiagnosisControllerDialog sheet = DiagHarness.openSheet(activity, R.id.tv_diagnosis_read);
        assertEquals("STANDARD", DiagnosisControllerDialog.mode);
        // Commands logged before the click are skipped by sentSince, so only the read's own
        // commands are checked.
        int sent = emulator.getCommandLog().size();

        sheet.tv_diagnosis_remove_controller_agree.performClick();
        ObdHarness.runUntil(() -> DiagnosisFragment.diagnosis != null, 15000);

        List<String> commands = DiagHarness.sentSince(emulator, sent);
        // 03, 07 and 0A are the OBD-II modes for stored, pending and permanent codes, and 1902FF
        // is the UDS read of codes by status mask.
        assertTrue(commands.containsAll(List.of("03", "07", "0A", "1902FF")));
        RecyclerView list = activity.findViewById(R.id.rv_diagnosis);
        String shown = DiagHarness.rows(list);
        // The count of 4 adds up the three lists: two stored, one pending and one permanent, so
        // P0420 is counted twice.
        assertTrue(shown, shown.contains("4 trouble codes found."));
        assertTrue(shown, shown.contains("CONFIRMED|P0133|O2 Sensor Circuit Slow Response (Bank 1 Sensor 1)|"));
        assertTrue(shown, shown.contains("P0420|Catalyst System Efficiency Below Threshold (Bank 1)|"));
        assertTrue(shown, shown.contains("PENDING|P0171|System Too Lean (Bank 1)|"));
        assertTrue(shown, shown.contains("PERMANENT|P0420|"));

        List<DiagnosisRecord> saved = new DiagnosisManager().getDiagnosisList(CarInfoManager.getUserSN());
        assertEquals(1, saved.size());
        // The saved stored and pending codes carry two more characters than the codes shown, while
        // the permanent code is saved exactly as shown.
        assertEquals("P013300,P042000", saved.get(0).diagnosisDTCCode);
        assertEquals("P017100", saved.get(0).diagnosisPendingDTCCode);
        assertEquals("P0420", saved.get(0).diagnosisPermanentDTCCode);
        // A run with codes found is saved with diagnosisIsAnomaly set to 1.
        assertEquals(1, saved.get(0).diagnosisIsAnomaly);
    }

    @Test
    public void levelsBehindTheAdapterAndPaidChecksAreRefused() throws Exception {
        MainActivity activity = DiagHarness.start();
        DiagHarness.tile("DIAGNOSIS");

        // not connected: no level starts
        DiagnosisControllerDialog sheet = DiagHarness.openSheet(activity, R.id.tv_diagnosis_read);
        sheet.tv_diagnosis_remove_controller_agree.performClick();
        // The toast comes straight from the click, and diagnosisLoadingDialog stays null.
        assertEquals(activity.getString(R.string.diagnosis_error_message_3), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertNull(DiagnosisFragment.diagnosisLoadingDialog);

        Elm327Emulator emulator = ObdHarness.connectWifi(activity);
        DiagHarness.tile("DIAGNOSIS");
        for (String level : new String[]{"DETAIL", "PRECISION"}) {
            assertRefused(activity, emulator, level);
        }
        // in Korea the plain levels need the brand adapter or a purchase too; billing answers unpaid
        Locale.setDefault(Locale.KOREA);
        assertRefused(activity, emulator, "STANDARD");
        assertRefused(activity, emulator, "SIAMPLE");
    }

    /**
     * A refusal shows a dialog, leaves DIAGNOSISFLAG false, creates no loading dialog and sends no
     * 03. Both dialogs are then dismissed so the next level starts from a closed sheet.
     */
    private static void assertRefused(MainActivity activity, Elm327Emulator emulator, String level) throws Exception {
        // Reset so that getLatestDialog can only return a dialog opened during this call; null
        // then means no refusal was shown.
        ShadowDialog.reset();
        AppHarness.idleFor(1000);
        DiagnosisControllerDialog sheet = DiagHarness.openSheet(activity, R.id.tv_diagnosis_read);
        sheet.getView().findViewById(DiagHarness.levelTab(level)).performClick();
        int sent = emulator.getCommandLog().size();
        sheet.tv_diagnosis_remove_controller_agree.performClick();
        ObdHarness.runFor(300);
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertNotNull(level, refusal);
        assertTrue(refusal.isShowing());
        assertFalse(DiagnosisFragment.DIAGNOSISFLAG);
        assertNull(DiagnosisFragment.diagnosisLoadingDialog);
        assertFalse(DiagHarness.sentSince(emulator, sent).contains("03"));
        refusal.dismiss();
        sheet.dismiss();
        AppHarness.idle();
    }

    @Test
    public void paidDetailLevelAlsoAsksTheEcusOfTheCarsProfile() throws Exception {
        String pkg = AppHarness.context().getPackageName();
        // The purchase is added before BillingManager.getInstance runs, and the idle lets billing
        // answer before the read starts.
        StandInStore.addPurchase(pkg + "_pro_3", System.currentTimeMillis(), true);
        MainActivity activity = DiagHarness.start();
        BillingManager.getInstance(activity);
        AppHarness.idle();
        Elm327Emulator emulator = ObdHarness.connectWifi(activity);
        DiagHarness.tile("DIAGNOSIS");
        DiagnosisControllerDialog sheet = DiagHarness.openSheet(activity, R.id.tv_diagnosis_read);
        sheet.getView().findViewById(DiagHarness.levelTab("DETAIL")).performClick();
        int sent = emulator.getCommandLog().size();
        sheet.tv_diagnosis_remove_controller_agree.performClick();
        ObdHarness.runUntil(() -> DiagnosisFragment.diagnosis != null, 15000);

        // the car's maker profile (Hyundai CAN in PROFILE.db) adds a block per ECU header
        List<String> commands = DiagHarness.sentSince(emulator, sent);
        for (String header : new String[]{"7E0", "7E1"}) {
            // Each header is checked as five consecutive commands: ATSH sets the request header,
            // ATFCSH and ATFCSD set the ELM327 flow-control header and data, ATFCSM1 selects
            // user-supplied flow control, and then 1800FF00 is sent.
            int at = commands.indexOf("ATSH" + header);
            assertTrue(commands.toString(), at >= 0);
            assertEquals(List.of("ATSH" + header, "ATFCSH" + header, "ATFCSD300000", "ATFCSM1", "1800FF00"), commands.subList(at, at + 5));
        }
        // The extra blocks leave the stored codes the same as in the standard read.
        assertEquals("P013300,P042000", DiagnosisFragment.diagnosis.diagnosisDTCCode);
    }
}
