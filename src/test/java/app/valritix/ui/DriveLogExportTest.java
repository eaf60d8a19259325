/*
 * Drives the driving-log export screen through Robolectric and checks the saved workbook. Drives
 * are stored with DriveHarness under a key built from a yyyyMM month prefix, and the log fragment
 * is opened. pickDate then sets the period on the calendar sheet, a form is chosen and save is
 * tapped. The file written under the public Documents folder is read back with jxl and checked row
 * by row. Both tests read listFiles()[0], so they rely on that folder holding only the file the
 * test just wrote.
 */
package app.valritix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.calendar.ReplayBottomSheet;
import app.jaltetra.edit.DrvPurpose;
import jxl.Sheet;
import jxl.Workbook;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;
import renvatia.RenvaTiaFragment;
import testutil.AppHarness;
import testutil.DriveHarness;

@RunWith(RobolectricTestRunner.class)
public class DriveLogExportTest {

    @Test
    public void exportsTheDrivesOfThePeriodToExcelAndListsTheFile() throws Exception {
        MainActivity activity = DriveHarness.start();
        String month = DriveHarness.monthsAgo(1);
        // The key is month + day + hhmmss, so "05083000" is the 5th at 08:30:00. The 82 passed
        // here is the value read back from column 13 of the first data row below.
        DriveHarness.saveDrive(month + "05083000", 300, 82, 71);
        DriveHarness.saveDrive(month + "07183000", 240, 75, 66);
        // This drive lies two months back, outside the picked period, so it must not reach the
        // sheet.
        DriveHarness.saveDrive(DriveHarness.monthsAgo(2) + "07183000", 240, 75, 66);
        ValriTixFragment log = AppHarness.open(activity, new ValriTixFragment());

        // period: the first to the 28th of last month, picked on the calendar sheet
        pickDate(activity, log, R.id.cl_valriTix_startDate, month, 1);
        pickDate(activity, log, R.id.cl_valriTix_finishDate, month, 28);
        // Both bounds are yyyyMMdd strings, made from the month prefix and a two-digit day.
        assertEquals(month + "01", log.strStartDate);
        assertEquals(month + "28", log.strFinishDate);
        // This selects the ALL form, whose prefix starts the file name checked below.
        log.rootView.findViewById(R.id.tv_valriTix_formAll).performClick();
        log.btnSave.performClick();
        // Saving finishes on the looper; idling lets the history fragment replace the log before
        // it is read.
        AppHarness.idle();

        // the history shows the new file, which holds the two drives of the period
        RenvaTiaFragment history = (RenvaTiaFragment) MainActivity.getCurrentFragment();
        // The RecyclerView needs a layout pass before findViewHolderForAdapterPosition returns a
        // holder instead of null.
        DriveHarness.layout(history.sv_renvaTia);
        assertEquals(1, history.sv_renvaTia.getAdapter().getItemCount());
        String row = DriveHarness.texts(history.sv_renvaTia.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(row, row.startsWith("ValriTix_ALL_" + month + "01_" + month + "28"));
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Infocar/ValriTix");
        Workbook workbook = Workbook.getWorkbook(dir.listFiles()[0]);
        Sheet sheet = workbook.getSheet(0);
        // Rows are found relative to the "Start" header cell rather than at fixed indexes. getRows
        // is a count, so header + 3 rows means the last index is header + 2: exactly two drives
        // follow the header.
        int header = sheet.findCell("Start").getRow();
        assertEquals(header + 3, sheet.getRows());
        assertTrue(sheet.getCell(0, header + 1).getContents().endsWith("-05 08:30"));
        assertTrue(sheet.getCell(0, header + 2).getContents().endsWith("-07 18:30"));
        assertEquals("82.0", sheet.getCell(13, header + 1).getContents());
        workbook.close();
    }

    @Test
    public void theTaxFormKeepsTheChosenPurposesAndTheirBusinessShare() throws Exception {
        MainActivity activity = DriveHarness.start();
        String month = DriveHarness.monthsAgo(1);
        // The first three drives become records with a purpose; the drive on the 8th keeps none.
        DriveHarness.toCustomRecord(DriveHarness.saveDrive(month + "05083000", 300, 82, 71), 2, DrvPurpose.WORK);
        DriveHarness.toCustomRecord(DriveHarness.saveDrive(month + "06083000", 240, 82, 71), 2, DrvPurpose.NON_WORK);
        DriveHarness.toCustomRecord(DriveHarness.saveDrive(month + "07083000", 240, 82, 71), 2, DrvPurpose.COMMUTE);
        DriveHarness.saveDrive(month + "08083000", 240, 82, 71);
        ValriTixFragment log = AppHarness.open(activity, new ValriTixFragment());
        pickDate(activity, log, R.id.cl_valriTix_startDate, month, 1);
        pickDate(activity, log, R.id.cl_valriTix_finishDate, month, 28);

        // no purpose chosen: nothing to save
        log.llPurposeAll.performClick();
        assertTrue(log.selectedPurposes.isEmpty());
        assertFalse(log.btnSave.hasOnClickListeners());
        // Only work and non-work are chosen, so the first two data rows are the 5th (work) and the
        // 6th (non-work).
        log.rootView.findViewById(R.id.tv_valriTix_work).performClick();
        log.rootView.findViewById(R.id.tv_valriTix_nonWork).performClick();
        log.btnSave.performClick();
        AppHarness.idle();

        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Infocar/ValriTix");
        File saved = dir.listFiles()[0];
        assertTrue(saved.getName(), saved.getName().startsWith("ValriTix_TAX_"));
        Workbook workbook = Workbook.getWorkbook(saved);
        Sheet sheet = workbook.getSheet(0);
        int header = sheet.findCell("Date").getRow();
        assertTrue(sheet.getCell(0, header + 1).getContents().endsWith("-05"));
        assertTrue(sheet.getCell(0, header + 2).getContents().endsWith("-06"));
        // The work row's column 7 and the non-work row's column 5 feed the share. The non-work row
        // has 0.0 in column 7.
        float work = Float.parseFloat(sheet.getCell(7, header + 1).getContents());
        float other = Float.parseFloat(sheet.getCell(5, header + 2).getContents());
        assertEquals("0.0", sheet.getCell(7, header + 2).getContents());
        String share = sheet.getCell(1, sheet.findCell("Business share (%)").getRow()).getContents();
        // The expected share is 100 * work / (work + other); with 3.0 and 1.0 that is 75. The 0.5
        // tolerance allows for a rounded cell.
        assertEquals(100 * work / (work + other), Float.parseFloat(share), 0.5);
        workbook.close();
    }

    /**
     * Opens the sheet for one date field, taps the wanted day and confirms it, going back a month
     * when the day is not shown.
     */
    private static void pickDate(MainActivity activity, ValriTixFragment log, int field, String month, int day) {
        log.rootView.findViewById(field).performClick();
        AppHarness.idle();
        ReplayBottomSheet sheet = (ReplayBottomSheet) activity.getSupportFragmentManager().findFragmentByTag("ValriTixFragment");
        // month is yyyyMM: the first four characters are the year and the rest is the month
        // number.
        CalendarDay wanted = CalendarDay.from(Integer.parseInt(month.substring(0, 4)), Integer.parseInt(month.substring(4)), day);
        // Day cells are looked up by a tag equal to their CalendarDay.
        View dayView = sheet.calendarView.findViewWithTag(wanted);
        if (dayView == null) {
            // the sheet opens on the month shown in the field: go back one month
            ((ViewGroup) sheet.calendarView.getChildAt(0)).getChildAt(0).performClick();
            dayView = sheet.calendarView.findViewWithTag(wanted);
        }
        dayView.performClick();
        // The done button writes the picked day into the field behind the sheet.
        sheet.getView().findViewById(R.id.tv_btmSh_done).performClick();
        // the app opens one sheet a second
        AppHarness.idleFor(1000);
    }
}
