/*
 * Checks under Robolectric that the period picker opened from MelvoVexFragment sets
 * CalendarFragment2.melvovexDays. The dialog is opened twice: once confirming the one-month
 * button, and once after tapping two days of the current month in reverse order. openCalendar
 * clicks the period text, finds the dialog by its tag, and runs layout before and after an idle so
 * that day cells added by posted work are measured too. day finds a cell by its Integer yyyyMMdd
 * tag.
 */
package app.calendar2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import app.garbetro.MelvoVexFragment;
import nortatia.obdproject.Main.MainActivity;
import testutil.AppHarness;
import testutil.DriveHarness;

@RunWith(RobolectricTestRunner.class)
public class PeriodCalendarTest {

    @Test
    public void periodButtonsAndADayRangeSetThePeriod() {
        MainActivity activity = DriveHarness.start();
        MelvoVexFragment book = AppHarness.open(activity, new MelvoVexFragment());

        // a period button: one month up to today
        CalendarDialog dialog = openCalendar(activity, book);
        CalendarFragment calendar = (CalendarFragment) dialog.getChildFragmentManager().findFragmentByTag("Fragment");
        calendar.monthButton.performClick();
        dialog.confirmButton.performClick();
        AppHarness.idle();
        // The month button must give the same list as calPeriod(MONTH, 1), and confirming clears
        // the static dialog reference.
        assertEquals(CalendarFragment.calPeriod(CalendarFragment.MONTH, 1), CalendarFragment2.melvovexDays);
        assertNull(CalendarFragment.calendarDialog);

        // a range of days picked on this month's page, later day first
        dialog = openCalendar(activity, book);
        // Day tags are built from the current month; for example "202403" + "12" gives 20240312.
        // The expected list puts the 3rd first even though the 12th was tapped first.
        String month = new SimpleDateFormat("yyyyMM").format(Calendar.getInstance().getTime());
        day(month + "12").performClick();
        day(month + "03").performClick();
        dialog.confirmButton.performClick();
        AppHarness.idle();
        assertEquals(Arrays.asList(Integer.valueOf(month + "03"), Integer.valueOf(month + "12")), CalendarFragment2.melvovexDays);
    }

    private static CalendarDialog openCalendar(MainActivity activity, MelvoVexFragment book) {
        book.periodText.performClick();
        AppHarness.idle();
        CalendarDialog dialog = (CalendarDialog) activity.getSupportFragmentManager().findFragmentByTag("calendarDialog");
        DriveHarness.layout(dialog.getView());
        AppHarness.idle();
        DriveHarness.layout(dialog.getView());
        return dialog;
    }

    private static TextView day(String yyyyMMdd) {
        for (TextView view : CalendarFragment2.dayViews) {
            // Tags are Integers, so the string is parsed before equals; comparing against the raw
            // string would never match.
            if (Integer.valueOf(yyyyMMdd).equals(view.getTag())) return view;
        }
        // The message includes the cell count, which tells a missing day apart from an empty grid.
        throw new AssertionError("no day " + yyyyMMdd + " among " + CalendarFragment2.dayViews.size());
    }
}
