/*
 * Saves one drive with DriveHarness, opens it from the BradeLorFragment list and follows the
 * clicks from the drive's detail to its event statistics and then to one event's chart. Each page
 * is read from MainActivity.getCurrentFragment() after AppHarness.idle(), so a cast fails if a
 * click opened a different page. Lists are laid out with DriveHarness.layout before
 * findViewHolderForAdapterPosition, which returns no holder for rows not yet laid out.
 */
package app.eventdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.prefs.AppSettings;
import app.prinedor.PrineDorFragment;
import bradelor.BradeLorFragment;
import nortatia.obdproject.Charting.interfaces.datasets.IDataSet;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;
import testutil.AppHarness;
import testutil.DriveHarness;

@RunWith(RobolectricTestRunner.class)
public class EventStatisticsTest {

    @Test
    public void statisticsOfTheDriveAndDetailOfOneEvent() {
        MainActivity activity = DriveHarness.start();
        // The drive carries four event codes, each followed by a number; the bar counts below add
        // up to these four.
        DriveHarness.saveDrive(DriveHarness.monthsAgo(1) + "05083000", 300, 82, 71,
                "EventCode02", 12, "HardEventCode02", 20, "RawEventCode03", 272, "EventCode12", 150);
        BradeLorFragment list = AppHarness.open(activity, new BradeLorFragment());
        DriveHarness.layout(list.rv_jaltetra);
        // The saved drive is expected at adapter position 1 of the list.
        list.rv_jaltetra.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_jaltetra_item).performClick();
        AppHarness.idle();
        PrineDorFragment detail = (PrineDorFragment) MainActivity.getCurrentFragment();

        // statistics: bars per kind, the list of the chosen kind
        detail.getView().findViewById(R.id.ll_detJaltetra_event).performClick();
        AppHarness.idle();
        EventDetailFragment statistics = (EventDetailFragment) MainActivity.getCurrentFragment();
        // One data set holds a bar per event kind, read at the ACC, DEC, ROT and SPE indices the
        // fragment exposes.
        IDataSet bars = statistics.chart.getData().getDataSetByIndex(0);
        assertEquals(2, bars.getEntryForIndex(EventDetailFragment.ACC).getY(), 0);
        assertEquals(1, bars.getEntryForIndex(EventDetailFragment.DEC).getY(), 0);
        assertEquals(0, bars.getEntryForIndex(EventDetailFragment.ROT).getY(), 0);
        // Trace: 2 + 1 + 0 + 1 = 4, one per saved event.
        assertEquals(1, bars.getEntryForIndex(EventDetailFragment.SPE).getY(), 0);
        RecyclerView events = EventDetailFragment.rv_eventDetail;
        assertEquals(View.VISIBLE, events.getVisibility());
        // Before any kind is tapped the list holds two rows, the same count as the ACC bar.
        assertEquals(2, events.getAdapter().getItemCount());
        statistics.getView().findViewById(R.id.tv_eventDetail_rapidDec).performClick();
        // Tapping rapid deceleration leaves one row, the same count as the DEC bar.
        assertEquals(1, events.getAdapter().getItemCount());
        // Laid out again because the adapter's rows changed with the tap.
        DriveHarness.layout(events);
        String row = DriveHarness.texts(events.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(row, row.contains("[Low]"));
        // The row must show both the event's level and its speed change.
        assertTrue(row, row.contains("Deceleration -4 km/h"));

        // event detail: the samples around the event on a chart, with its summary
        events.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_eventDetailParent).performClick();
        AppHarness.idle();
        EventDetailSubFragment detailOfEvent = (EventDetailSubFragment) MainActivity.getCurrentFragment();
        // Some entries means the samples around the event reached the chart.
        assertTrue(detailOfEvent.chart.getData().getEntryCount() > 0);
        String summary = detailOfEvent.summaryText.getText().toString();
        assertTrue(summary, summary.contains("Low"));
    }

    /** A speeding event's summary gives its top speed in miles, also when the speed falls after the top. */
    @Test
    public void speedingSummaryShowsTheTopSpeedInMiles() {
        MainActivity activity = DriveHarness.start();
        // The test expects miles once this setting is "1".
        AppSettings.setGasMileage(activity, "1");
        // A single speeding event, so the statistics list's first row is that event.
        DriveHarness.saveDrive(DriveHarness.monthsAgo(1) + "05083000", 300, 82, 71, "EventCode12", 268);
        BradeLorFragment list = AppHarness.open(activity, new BradeLorFragment());
        DriveHarness.layout(list.rv_jaltetra);
        list.rv_jaltetra.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_jaltetra_item).performClick();
        AppHarness.idle();
        PrineDorFragment detail = (PrineDorFragment) MainActivity.getCurrentFragment();
        detail.getView().findViewById(R.id.ll_detJaltetra_event).performClick();
        AppHarness.idle();
        RecyclerView events = EventDetailFragment.rv_eventDetail;
        DriveHarness.layout(events);
        events.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_eventDetailParent).performClick();
        AppHarness.idle();

        // 80 km/h until the brake at 270 s, then 4 km/h less each second
        String summary = ((EventDetailSubFragment) MainActivity.getCurrentFragment()).summaryText.getText().toString();
        // Trace: 80 km/h / 1.609344 km per mile = 49.71 mph; the speed falling after the brake
        // must not lower this top value. The trailing space keeps a longer number from matching.
        assertTrue(summary, summary.contains(activity.getString(R.string.drvEvent_maxSpeed) + " : 49.71 "));
    }
}
