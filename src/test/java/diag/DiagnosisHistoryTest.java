/*
 * Saves three diagnosis runs dated in the current month and opens the history from the diagnosis
 * tile's option menu. It then checks the list rows, the calendar marks, the day filter and opening
 * a run. Dates are built from today's year and month, so the runs always fall in the month the
 * calendar shows. Position 0 of the list is the calendar, and each row is read as the texts of its
 * views joined by bars.
 */
package diag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import diagnosis.DiagnosisFragment;
import diagnosis.history.DiagnosisHistoryFragment;
import diagnosis.history.HighlightSpan;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;
import testutil.AppHarness;
import testutil.DiagHarness;

/** The diagnosis history lists the saved runs by date; the calendar filters them by day. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosisHistoryTest {

    @After
    public void tearDown() {
        DiagHarness.reset();
    }

    @Test
    public void historyListsSavedRunsAndFiltersThemByCalendarDay() {
        MainActivity activity = DiagHarness.start();
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR), month = now.get(Calendar.MONTH) + 1;
        String ym = String.format("%04d%02d", year, month);
        // Stamps are year and month followed by day, hour, minute and second: day 1 at 09:30, day
        // 1 at 18:00 and day 2 at 12:00. The three code arguments are stored, pending and
        // permanent, so two stored codes give Warning, one pending code gives Caution and none
        // gives Normal.
        DiagHarness.saveRun(ym + "01093000", "P0133,P0420", "P0171", "");
        DiagHarness.saveRun(ym + "01180000", "", "", "");
        DiagHarness.saveRun(ym + "02120000", "", "P0171", "");

        DiagHarness.tile("DIAGNOSIS");
        activity.tv_txtOptionMenu.performClick();
        AppHarness.idle();
        RecyclerView list = MainActivity.getCurrentFragment().getView().findViewById(R.id.rv_diagnosisHistory);
        assertTrue(MainActivity.getCurrentFragment() instanceof DiagnosisHistoryFragment);

        // newest first; the date only on a day's first row
        assertEquals(4, list.getAdapter().getItemCount());
        // The date label is the English short month name plus the day, e.g. Mar 2.
        String month2 = new SimpleDateFormat("MMM", Locale.ENGLISH).format(now.getTime()) + " 2";
        assertEquals(month2 + "|Caution|CONFIRMED 0 / PENDING 1 / PERMANENT 0|12:00|", row(list, 1));
        assertTrue(row(list, 2).contains("Normal|CONFIRMED 0 / PENDING 0 / PERMANENT 0|18:00"));
        assertEquals("Warning|CONFIRMED 2 / PENDING 1 / PERMANENT 0|09:30|", row(list, 3));

        // days with runs are marked; picking day 1 keeps its two runs, an empty day shows the empty row
        TextView day1 = day(list, CalendarDay.from(year, month, 1));
        // The span check expects a HighlightSpan on day 1 only when today is not the 1st.
        boolean today1 = now.get(Calendar.DAY_OF_MONTH) == 1;
        assertEquals(!today1, ((Spanned) day1.getText()).getSpans(0, 1, HighlightSpan.class).length == 1);
        day1.performClick();
        AppHarness.idle();
        // Picking day 1 leaves the calendar and that day's two runs, three items in all.
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(row(list, 2).startsWith("Warning|CONFIRMED 2"));
        day(list, CalendarDay.from(year, month, 3)).performClick();
        AppHarness.idle();
        // Day 3 has no runs, so the list holds the calendar and a single item of view type 2, the
        // empty row.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, list.getAdapter().getItemViewType(1));

        // a run opens in the diagnosis screen with its codes and their descriptions
        day(list, CalendarDay.from(year, month, 1)).performClick();
        AppHarness.idle();
        // After the day-1 filter, position 2 is the 09:30 run, the one holding P0133 and P0420.
        rowView(list, 2).performClick();
        AppHarness.idle();
        assertTrue(MainActivity.getCurrentFragment() instanceof DiagnosisFragment);
        assertEquals("P0133,P0420", DiagnosisFragment.diagnosis.diagnosisDTCCode);
        String shown = DiagHarness.rows(MainActivity.getCurrentFragment().getView().findViewById(R.id.rv_diagnosis));
        assertTrue(shown.contains("P0133|O2 Sensor Circuit Slow Response (Bank 1 Sensor 1)"));
        assertTrue(shown.contains("P0420|Catalyst System Efficiency Below Threshold (Bank 1)"));
        // The pending code is listed with its description too, beside the two stored codes.
        assertTrue(shown.contains("P0171|System Too Lean (Bank 1)"));
    }

    private static View rowView(RecyclerView list, int position) {
        return DiagHarness.row(list, position);
    }

    private static String row(RecyclerView list, int position) {
        return DiagHarness.texts(rowView(list, position));
    }

    private static TextView day(RecyclerView list, CalendarDay day) {
        // Each day cell carries its CalendarDay as its view tag, which findViewWithTag matches in
        // the calendar row.
        return (TextView) rowView(list, 0).findViewWithTag(day);
    }
}
