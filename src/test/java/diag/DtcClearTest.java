/*
 * Clears trouble codes from the removal tab of the diagnosis pager against an Elm327Emulator, then
 * reads again to see what the car kept. The clear starts from the same controller sheet as a read
 * and is over once RemoveDtcFragment.REMOVEFLAG is false again. The emulator's car exposes its
 * stored and pending lists, so they are checked directly. The second test checks that without a
 * link, or at the DETAIL level, nothing is sent and the car keeps its codes.
 */
package diag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.core2.AppConstants;
import app.diagnosis2.DiagnosisMainFragment;
import app.diagnosis4.RemoveDtcFragment;
import diagnosis.DiagnosisFragment;
import diagnosis2.DiagnosisControllerDialog;
import elm327.Elm327Emulator;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;
import testutil.AppHarness;
import testutil.DiagHarness;
import testutil.ObdHarness;

/** Clearing sends mode 04 (and the UDS clears on CAN); the car's codes are gone on the next read. */
@RunWith(RobolectricTestRunner.class)
public class DtcClearTest {

    @After
    public void tearDown() {
        ObdHarness.reset();
        DiagHarness.reset();
    }

    @Test
    public void clearSends04AndTheNextReadFindsOnlyThePermanentCode() throws Exception {
        MainActivity activity = DiagHarness.start();
        Elm327Emulator emulator = ObdHarness.connectWifi(activity);
        DiagHarness.tile("DIAGNOSIS");
        DiagnosisMainFragment pager = (DiagnosisMainFragment) MainActivity.getCurrentFragment();
        // Tab 1 of the pager holds the removal screen, and tab 0 holds the read.
        pager.tabLayout.getTabAt(1).select();
        AppHarness.idle();

        DiagnosisControllerDialog sheet = DiagHarness.openSheet(activity, R.id.tv_remove_dtc);
        int sent = emulator.getCommandLog().size();
        sheet.tv_diagnosis_remove_controller_agree.performClick();
        // The wait ends when REMOVEFLAG drops, and the completion toast then confirms that the
        // clear finished.
        ObdHarness.runUntil(() -> !RemoveDtcFragment.REMOVEFLAG, 15000);

        List<String> commands = DiagHarness.sentSince(emulator, sent);
        // 04 is the OBD-II clear of stored codes, and 14FFFFFF is the UDS clear of all groups,
        // which is also sent on this CAN car.
        assertTrue(commands.toString(), commands.containsAll(List.of("04", "14FFFFFF")));
        assertEquals(activity.getString(R.string.help_removeDTC_complete), ShadowToast.getTextOfLatestToast());
        assertEquals(AppConstants.RealDataPush, AppConstants.BluetoothPushProtocol);
        assertTrue(emulator.getCar().getStoredDtcs().isEmpty());
        assertTrue(emulator.getCar().getPendingDtcs().isEmpty());

        pager.tabLayout.getTabAt(0).select();
        // Idles for a second after switching back so the read tab is in place before its sheet
        // opens.
        AppHarness.idleFor(1000);
        DiagHarness.openSheet(activity, R.id.tv_diagnosis_read).tv_diagnosis_remove_controller_agree.performClick();
        ObdHarness.runUntil(() -> DiagnosisFragment.diagnosis != null, 15000);
        // Stored and pending come back as empty strings, not null, and the permanent code survives
        // a mode 04 clear, so P0420 remains.
        assertEquals("", DiagnosisFragment.diagnosis.diagnosisDTCCode);
        assertEquals("", DiagnosisFragment.diagnosis.diagnosisPendingDTCCode);
        assertEquals("P0420", DiagnosisFragment.diagnosis.diagnosisPermanentDTCCode);
        String shown = DiagHarness.rows((RecyclerView) activity.findViewById(R.id.rv_diagnosis));
        assertFalse(shown, shown.contains("P0133"));
        assertTrue(shown, shown.contains("PERMANENT|P0420|"));
    }

    @Test
    public void clearIsRefusedWithoutALinkAndAtTheBrandAdapterLevels() throws Exception {
        MainActivity activity = DiagHarness.start();
        DiagHarness.tile("DIAGNOSIS");
        DiagnosisMainFragment pager = (DiagnosisMainFragment) MainActivity.getCurrentFragment();
        pager.tabLayout.getTabAt(1).select();
        AppHarness.idle();
        DiagHarness.openSheet(activity, R.id.tv_remove_dtc).tv_diagnosis_remove_controller_agree.performClick();
        assertEquals(activity.getString(R.string.diagnosis_error_message_3), ShadowToast.getTextOfLatestToast());

        Elm327Emulator emulator = ObdHarness.connectWifi(activity);
        DiagHarness.tile("DIAGNOSIS");
        ((DiagnosisMainFragment) MainActivity.getCurrentFragment()).tabLayout.getTabAt(1).select();
        AppHarness.idleFor(1000);
        DiagnosisControllerDialog sheet = DiagHarness.openSheet(activity, R.id.tv_remove_dtc);
        sheet.getView().findViewById(DiagHarness.levelTab("DETAIL")).performClick();
        // DETAIL is refused with a dialog before REMOVEFLAG is ever set.
        sheet.tv_diagnosis_remove_controller_agree.performClick();
        ObdHarness.runFor(300);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(RemoveDtcFragment.REMOVEFLAG);
        assertFalse(emulator.getCommandLog().contains("04"));
        // The car still holds both stored codes, in the order the emulator lists them.
        assertEquals(List.of("P0133", "P0420"), emulator.getCar().getStoredDtcs());
    }
}
