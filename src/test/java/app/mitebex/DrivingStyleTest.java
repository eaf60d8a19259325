/*
 * Saves three drives in the month before the current one, opens the driving-style pages, and picks
 * that month in the period sheet. It then checks the safe page's score, arc and event details. It
 * also checks that the habit graph builds one bar per day and, after its month tab is tapped, one
 * bar per month. The activity, the saved drives and the pager's pages are shared across these
 * steps, so the clicks must happen in this order.
 */
package app.mitebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.calendar.ReplayBottomSheet;
import app.drarerex.MiteBexAdapter;
import app.drarerex.MiteBexGraphData;
import app.drarerex.MiteBexGraphFragment;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;
import testutil.AppHarness;
import testutil.DriveHarness;

@RunWith(RobolectricTestRunner.class)
public class DrivingStyleTest {

    @Test
    public void scoresOfTheChosenMonthAndTheHabitGraph() {
        MainActivity activity = DriveHarness.start();
        String month = DriveHarness.monthsAgo(1);
        // Two drives fall on day 05 and one on day 10; each date string is the month followed by
        // day and time digits.
        DriveHarness.saveDrive(month + "05083000", 300, 80, 60, "EventCode02", 20);
        DriveHarness.saveDrive(month + "05183000", 300, 90, 70);
        DriveHarness.saveDrive(month + "10090000", 300, 60, 50, "HardEventCode03", 280);
        MiteBexFragment2 style = AppHarness.open(activity, new MiteBexFragment2());
        DriveHarness.layout(style.getView());
        AppHarness.idle();
        // The safe page is taken from the pager adapter by its flag, not from the view tree, so it
        // must exist once the style page is laid out.
        MiteBexFragment safe = MiteBexPagerAdapter.getPage(MiteBexFragment.FLAG_SAFTY);
        assertNotNull(safe);

        safe.periodLayout.performClick();
        AppHarness.idle();
        // The period sheet is looked up under tag "0"; its list must be laid out before any row
        // holder exists to click.
        ReplayBottomSheet sheet = (ReplayBottomSheet) activity.getSupportFragmentManager().findFragmentByTag("0");
        RecyclerView months = sheet.getView().findViewById(R.id.rv_btmSh);
        DriveHarness.layout(months);
        // Position 1 is taken to be the month the drives were saved in.
        months.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppHarness.idleFor(1000);
        // the month's safe score: the mean of its days' averages, (80 + 90) / 2 and 60
        assertEquals("72", safe.scoreText.getText().toString());
        // (85 + 60) / 2 = 72.5, which shows as 72 in both the text and the arc.
        assertEquals(72, (int) safe.progressArc.getProgress());
        String details = DriveHarness.texts(safe.detailInfoLayout);
        assertTrue(details, details.contains("Rapid acceleration|Speed up by 7km/h or more within 1 s|1times"));

        // habit graph: one bar a day, then one a month
        String day = month.substring(2) + "05";
        assertEquals(85, score(safe.graphFragment, day), 0);
        assertEquals(60, score(safe.graphFragment, month.substring(2) + "10"), 0);
        safe.graphFragment.monthTab.performClick();
        AppHarness.idle();
        // After the month tab, the month's bar is keyed by the shortened month alone and holds the
        // same 72 as the page.
        assertEquals(72, score(safe.graphFragment, month.substring(2)), 0);
    }

    private static double score(MiteBexGraphFragment graph, String date) {
        for (MiteBexGraphData bar : ((MiteBexAdapter) graph.rv_drvHbGraph.getAdapter()).dataList) {
            // The first bar with that date wins; a missing bar fails the test rather than reading
            // as zero.
            if (bar.finishDate.equals(date)) return bar.avrSafeScore;
        }
        throw new AssertionError("no bar for " + date);
    }
}
