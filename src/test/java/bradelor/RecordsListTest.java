/*
 * Robolectric tests of the drive records list's select modes. Month filter, delete and merge are
 * reached from the period header or the floating button, rows are ticked by clicking their item
 * views, and confirm lays the list out, presses the confirm button and then the positive button of
 * the adapter's dialog. Rows follow the period header at position 0 newest first, so last month's
 * rows 1 to 3 are 18:30, 12:00 and 08:30. Each action is checked both in the adapter's drvrecs and
 * in the stored drives through JalteTraDao or BradeLorHelper.
 */
package bradelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.calendar.ReplayBottomSheet;
import app.core2.BradeLorHelper;
import app.core2.BradeLorRepository;
import app.core2.CarInfoManager;
import app.dialog.DialogManager;
import app.drive.MergedJaltetra;
import app.jaltetra.edit.DrvPurpose;
import ge.BradeLor;
import ge.JalteTraDao;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;
import testutil.AppHarness;
import testutil.DriveHarness;

@RunWith(RobolectricTestRunner.class)
public class RecordsListTest {

    @Test
    public void monthFilterDeleteAndMergeChangeTheList() {
        MainActivity activity = DriveHarness.start();
        String lastMonth = DriveHarness.monthsAgo(1), twoMonthsAgo = DriveHarness.monthsAgo(2);
        int morning = DriveHarness.saveDrive(lastMonth + "05083000", 300, 80, 70);
        int noon = DriveHarness.saveDrive(lastMonth + "05120000", 240, 85, 75);
        int evening = DriveHarness.saveDrive(lastMonth + "05183000", 200, 90, 80);
        int old = DriveHarness.saveDrive(twoMonthsAgo + "10090000", 200, 60, 50);
        BradeLorFragment list = AppHarness.open(activity, new BradeLorFragment());
        // All four drives over the two months appear, one entry each in drvrecs.
        assertEquals(4, list.adapter.drvrecs.size());

        // month filter: the period header opens the month sheet; picking last month reloads the list
        row(list, 0).findViewById(R.id.ll_jaltetra_period).performClick();
        AppHarness.idle();
        ReplayBottomSheet sheet = (ReplayBottomSheet) activity.getSupportFragmentManager().findFragmentByTag("Rec_RecFragment");
        RecyclerView months = sheet.getView().findViewById(R.id.rv_btmSh);
        DriveHarness.layout(months);
        // The month sheet lists three entries; position 1 selects last month, leaving its three
        // drives.
        assertEquals(3, months.getAdapter().getItemCount());
        months.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppHarness.idle();
        list = (BradeLorFragment) MainActivity.getCurrentFragment();
        assertEquals(3, list.adapter.drvrecs.size());

        // delete: the middle drive of the day goes from the list and from the stored records
        list.fabButton.performClick();
        list.deleteButton.performClick();
        AppHarness.idle();
        assertTrue(list.adapter.selectMode);
        // Row 2 is the 12:00 drive; after confirming, the DAO query by its id comes back empty.
        row(list, 2).findViewById(R.id.ll_jaltetra_item).performClick();
        confirm(list);
        AppHarness.idle();
        assertEquals(2, list.adapter.drvrecs.size());
        JalteTraDao dao = JalteTraDao.getInstance(activity, "InfoCar.db", null, 23);
        assertTrue(dao.arrayJALTETRA(CarInfoManager.getUserSN(), noon).isEmpty());

        // merge: back on the list, the two drives left that day become one custom record
        list = AppHarness.open(activity, new BradeLorFragment());
        list.fabButton.performClick();
        list.mergeButton.performClick();
        AppHarness.idle();
        // After the delete, rows 1 and 2 are the 18:30 and 08:30 drives, now next to each other.
        row(list, 1).findViewById(R.id.ll_jaltetra_item).performClick();
        row(list, 2).findViewById(R.id.ll_jaltetra_item).performClick();
        confirm(list);
        AppHarness.idle();
        assertEquals(1, list.adapter.drvrecs.size());
        MergedJaltetra merged = list.adapter.drvrecs.get(0);
        // The merged record starts when its earlier part, the 08:30 drive, starts.
        assertEquals(lastMonth + "05083000", merged.custom_jaltetra.drvStartTime);
        ArrayList<BradeLor> parts = new BradeLorHelper().getJaltetraWithDrvCustomID(merged.custom_jaltetra.drvCustomID);
        assertEquals(2, parts.size());
        // The evening drive stays stored after the merge; comparing the sum of the parts' drvValue
        // with morning + evening checks both ids whatever order the helper returns them in.
        assertFalse(dao.arrayJALTETRA(CarInfoManager.getUserSN(), evening).isEmpty());
        assertEquals(morning + evening, parts.get(0).drvValue + parts.get(1).drvValue);
    }

    @Test
    public void mergeTakesOnlyNeighboursOfOneDayAndNothingIsDeletedWhileRecording() {
        MainActivity activity = DriveHarness.start();
        String day = DriveHarness.monthsAgo(1) + "05";
        // the 07:00 drive is a record typed in by hand
        DriveHarness.toCustomRecord(DriveHarness.saveDrive(day + "070000", 200, 70, 60), 1, DrvPurpose.NONE);
        DriveHarness.saveDrive(day + "083000", 300, 80, 70);
        DriveHarness.saveDrive(day + "120000", 240, 85, 75);
        int evening = DriveHarness.saveDrive(day + "183000", 200, 90, 80);
        // A drive on the fourth of the same month sits in row 5, below the fifth's four drives.
        DriveHarness.saveDrive(DriveHarness.monthsAgo(1) + "04183000", 200, 90, 80);
        BradeLorRepository repository = new BradeLorRepository();

        BradeLorFragment list = AppHarness.open(activity, new BradeLorFragment());
        list.fabButton.performClick();
        list.mergeButton.performClick();
        AppHarness.idle();
        row(list, 1).findViewById(R.id.ll_jaltetra_item).performClick();      // 18:30
        row(list, 3).findViewById(R.id.ll_jaltetra_item).performClick();      // 08:30: not next to it
        // 08:30 is refused because the 12:00 drive lies between it and 18:30.
        assertEquals(activity.getString(R.string.popup_err_merge_continuous), ShadowToast.getTextOfLatestToast());
        row(list, 4).findViewById(R.id.ll_jaltetra_item).performClick();      // typed in by hand
        assertEquals(activity.getString(R.string.popup_err_merge_direct_input), ShadowToast.getTextOfLatestToast());
        row(list, 5).findViewById(R.id.ll_jaltetra_item).performClick();      // the day before
        // Only the 18:30 drive is still selected after the three refused clicks, and with a single
        // selection the confirm button has no listener.
        assertEquals(1, list.adapter.selectedDrvrecs.size());
        DriveHarness.layout(list.rv_jaltetra);
        assertFalse(list.confirmButton.hasOnClickListeners());

        // while a drive is being recorded the confirmed delete is refused
        list = AppHarness.open(activity, new BradeLorFragment());
        list.fabButton.performClick();
        list.deleteButton.performClick();
        AppHarness.idle();
        row(list, 1).findViewById(R.id.ll_jaltetra_item).performClick();
        // Recording starts after the row is ticked but before confirming, so the refusal comes at
        // confirm time.
        DriveHarness.startRecording();
        confirm(list);
        assertEquals(activity.getString(R.string.popup_jaltetra_denyDelete_message),
                ((DialogManager.MessageDialog) ShadowDialog.getLatestDialog()).messageText.getText().toString());
        // The 18:30 drive is still found by its id after the refused delete.
        assertEquals(evening, repository.getMergedJaltetra(evening).jaltetra.drvValue);
        DriveHarness.stopRecording();
    }

    private static void confirm(BradeLorFragment list) {
        DriveHarness.layout(list.rv_jaltetra);
        list.confirmButton.performClick();
        // The confirm button shows the adapter's dialog, and its positive button carries out the
        // delete or merge.
        list.adapter.dialog.positiveButton.performClick();
    }

    private static android.view.View row(BradeLorFragment list, int position) {
        // Layout first, so the holder for the position exists before it is looked up.
        DriveHarness.layout(list.rv_jaltetra);
        return list.rv_jaltetra.findViewHolderForAdapterPosition(position).itemView;
    }
}
