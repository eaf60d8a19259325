/*
 * Robolectric tests that drive the drive-record screens through their views. A drive saved by
 * DriveHarness is opened from the records list into its detail page, and from there into the
 * replay map and chart or into the custom record form. A record is also typed in by hand from the
 * list's floating button. Each test starts a fresh MainActivity, builds its data through the
 * harnesses, clicks views and then reads fragment fields, stored records, toasts or saved
 * settings. The tests run AppHarness.idle or idleFor after each click that changes the page,
 * before reading MainActivity.getCurrentFragment.
 */
package app.prinedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.calendar.ReplayBottomSheet;
import app.common.MessageCodes;
import app.core2.BradeLorHelper;
import app.prefs.AppSettings;
import app.jaltetra.edit.CustomJaltetraFragment;
import app.jaltetra.edit.DrvPurpose;
import app.jaltetra.replay.ReplayJaltetraFragment;
import app.storage.DriveRecord;
import app.core2.BradeLorRepository;
import bradelor.BradeLorFragment;
import ge.BradeLor;
import srcrec.InfoCarDatabase;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;
import testutil.AppHarness;
import testutil.DriveHarness;
import testutil.LiveHarness;

@RunWith(RobolectricTestRunner.class)
public class RecordDetailTest {

    @Test
    public void detailReplayAndCustomRecordForm() {
        MainActivity activity = DriveHarness.start();
        // day is last month from DriveHarness.monthsAgo(1) with day 05 appended, and the next line
        // appends 083000, so the drive starts at 08:30 on the fifth; the id saveDrive returns is
        // later found linked to the custom record.
        String day = DriveHarness.monthsAgo(1) + "05";
        int drive = DriveHarness.saveDrive(day + "083000", 300, 82, 71, "EventCode02", 15, "HardEventCode03", 272);

        // detail: the list row opens the drive with its distance, scores and event counts
        PrineDorFragment detail = openDetail(activity);
        assertEquals("82 pts", text(detail, R.id.tv_detJaltetra_safeScore));
        assertEquals("71 pts", text(detail, R.id.tv_detJaltetra_ecoScore));
        assertEquals("1 times", text(detail, R.id.tv_detJaltetra_rapidAccel));
        assertEquals("1 times", text(detail, R.id.tv_detJaltetra_rapidDecel));
        assertEquals("80 km/h", text(detail, R.id.tv_detJaltetra_maxSpeed));

        // replay: route with departure, arrival and event markers; playback moves along the samples
        detail.getView().findViewById(R.id.ll_detJaltetra_drvReplay).performClick();
        AppHarness.idle();
        ReplayJaltetraFragment replay = (ReplayJaltetraFragment) MainActivity.getCurrentFragment();
        // Each of the 300 samples saved for the drive becomes one point of the route.
        assertEquals(300, replay.routeLatLngs.size());
        // The marker list starts with the arrival marker and ends with the departure marker, so
        // with a size of four there are two event markers between them.
        assertEquals("도착", replay.eventMarkers.get(0).getTag());
        assertEquals("출발", replay.eventMarkers.get(replay.eventMarkers.size() - 1).getTag());
        assertEquals(4, replay.eventMarkers.size());
        assertTrue(replay.graphFragment.line_chart.getData().getDataSetCount() > 0);
        replay.graphFragment.playButton.performClick();
        // Two seconds of simulated time let playback advance past index 10, and the seek bar's
        // progress equals the current index, so the bar follows the played sample.
        AppHarness.idleFor(2000);
        assertTrue(replay.isPlaying);
        assertTrue(replay.currentIndex > 10);
        assertEquals(replay.currentIndex, replay.graphFragment.seekBar.getProgress());
        replay.graphFragment.playButton.performClick();
        // the chart's data, chosen on the legend sheet: at most five
        assertEquals(5, replay.graphFragment.line_chart.getData().getDataSetCount());
        replay.graphFragment.getView().findViewById(R.id.ll_replayGraph_selectLegend).performClick();
        AppHarness.idle();
        View legend = activity.getSupportFragmentManager().findFragmentByTag("ReplayGraphFragment").getView();
        // Tag "0" unticks one series and the chart drops to four; tag "5" brings it back to five;
        // tag "6" would make six, so it is refused with the over-limit toast and not saved: the
        // stored legend ends with 5 and holds no 6.
        legend.findViewWithTag("0").performClick();
        assertEquals(4, replay.graphFragment.line_chart.getData().getDataSetCount());
        legend.findViewWithTag("5").performClick();
        legend.findViewWithTag("6").performClick();
        assertEquals(activity.getString(R.string.popup_jaltetra_item_over_message), ShadowToast.getTextOfLatestToast());
        assertEquals("1,2,3,12,5", AppSettings.getReplayLegend(activity));
        assertEquals(5, replay.graphFragment.line_chart.getData().getDataSetCount());
        AppHarness.idleFor(1000);

        // custom record form: edit from the detail, choose the purpose, add a memo and save
        detail = openDetail(activity);
        detail.getView().findViewById(R.id.ll_detJaltetra_edit).performClick();
        AppHarness.idle();
        CustomJaltetraFragment form = (CustomJaltetraFragment) MainActivity.getCurrentFragment();
        // The first purpose view is saved as DrvPurpose.WORK, and the detail page shows it under
        // the business category label.
        form.purposeViews.get(0).performClick();
        form.memoEdit.setText("client visit");
        form.saveButton.performClick();
        AppHarness.idle();
        PrineDorFragment saved = (PrineDorFragment) MainActivity.getCurrentFragment();
        DriveRecord record = saved.mergedJaltetra.custom_jaltetra;
        assertEquals(DrvPurpose.WORK.ordinal(), record.drvPurpose);
        assertEquals("client visit", record.drvMemo);
        assertEquals("299", record.drvTime);
        // The custom record's id leads back to the saved drive: the first linked part's drvValue
        // is the id saveDrive returned.
        ArrayList<BradeLor> linked = new BradeLorHelper().getJaltetraWithDrvCustomID(record.drvCustomID);
        assertEquals(drive, linked.get(0).drvValue);
        // The merged list still holds one entry, and that entry now carries the custom record, so
        // saving from the form did not add a second entry.
        assertEquals(1, new BradeLorRepository().getMergedDrvrecs(null).size());
        assertEquals(record.drvCustomID, new BradeLorRepository().getMergedDrvrecs(null).get(0).custom_jaltetra.drvCustomID);
        assertEquals(activity.getString(R.string.driving_list_category_business), text(saved, R.id.tv_detJaltetra_purpose));
    }

    @Test
    public void aRecordTypedInByHandTakesItsTimesFromThePickersAndItsDistanceFromTheOdometer() {
        MainActivity activity = DriveHarness.start();
        BradeLorFragment list = AppHarness.open(activity, new BradeLorFragment());
        list.fabButton.performClick();
        list.directInputButton.performClick();
        AppHarness.idle();
        CustomJaltetraFragment form = (CustomJaltetraFragment) MainActivity.getCurrentFragment();
        // The form opened from the direct-input button is in input mode, and its save button has
        // no listener yet; once the fields are filled, the click on it saves.
        assertTrue(CustomJaltetraFragment.isInputMode());
        assertFalse(form.saveButton.hasOnClickListeners());

        // arrival first: refused until the departure is set
        form.tv_customJaltetra_arrDate.performClick();
        // Tapping the arrival date first shows the departure alert instead of a picker.
        assertEquals(View.VISIBLE, form.tv_customJaltetra_depAlertMsg.getVisibility());
        String day = DriveHarness.monthsAgo(1);
        // Dates are picked with the yyyyMM month from monthsAgo(1) and day 3, times with hour and
        // minute only; the unused slots get null or -1.
        pick(activity, form.tv_customJaltetra_depDate, day, 3, -1, -1);
        pick(activity, form.tv_customJaltetra_depTime, null, 0, 8, 15);
        pick(activity, form.tv_customJaltetra_arrDate, day, 3, -1, -1);
        pick(activity, form.tv_customJaltetra_arrTime, null, 0, 9, 5);
        type(form.et_customJaltetra_depAddress, "Seoul Station");
        type(form.et_customJaltetra_arrAddress, "Incheon Airport");
        type(form.et_customJaltetra_depMileage, "12000");
        type(form.et_customJaltetra_arrMileage, "12051.5");
        // The distance is arrival minus departure mileage, 12051.5 − 12000 = 51.5, computed once
        // both mileage fields have been left.
        assertEquals("51.5", form.tv_customJaltetra_drvDistance.getText().toString());
        form.saveButton.performClick();
        AppHarness.idle();

        DriveRecord record = ((PrineDorFragment) MainActivity.getCurrentFragment()).mergedJaltetra.custom_jaltetra;
        assertEquals(MessageCodes.code(1), record.drvCreateType);
        // Start and finish are the month, day 03 and the picked time with seconds 00, so 08:15
        // gives 03081500 and 09:05 gives 03090500; drvTime is the 50 minutes between them in
        // seconds, 50 × 60 = 3000.
        assertEquals(day + "03081500", record.drvStartTime);
        assertEquals(day + "03090500", record.drvFinishTime);
        assertEquals("3000", record.drvTime);
        assertEquals(51.5, record.drvDistance, 1e-3);
        assertEquals("Seoul Station", record.drvStartAddress);
        list = AppHarness.open(activity, new BradeLorFragment());
        DriveHarness.layout(list.rv_jaltetra);
        // Row 1 of the reopened list is the typed-in record, and its texts include the
        // direct-input label.
        String row = DriveHarness.texts(list.rv_jaltetra.findViewHolderForAdapterPosition(1).itemView);
        assertTrue(row, row.contains(activity.getString(R.string.driving_list_direct_input)));
    }

    /** The form's map sheet closed before its map has called back (its callback is still queued). */
    @Test
    public void theMapSheetClosesBeforeItsMapIsReady() {
        MainActivity activity = DriveHarness.start();
        // Location permission is granted before the map icon is tapped.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        BradeLorFragment list = AppHarness.open(activity, new BradeLorFragment());
        list.fabButton.performClick();
        list.directInputButton.performClick();
        AppHarness.idle();
        ((CustomJaltetraFragment) MainActivity.getCurrentFragment()).getView().findViewById(R.id.iv_customJaltetra_depMap).performClick();
        // executePendingTransactions attaches the sheet without running the looper, so the map's
        // ready callback is still queued when the close button is clicked.
        activity.getSupportFragmentManager().executePendingTransactions();
        ReplayBottomSheet sheet = (ReplayBottomSheet) activity.getSupportFragmentManager().findFragmentByTag("CustomJaltetraFragment");
        sheet.centerCloseButton.performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        // The sheet is detached after closing even though its map never called back.
        assertFalse(sheet.isAdded());
    }

    /** A date (month and day) or a time (hour and minute) chosen on the form's picker sheet. */
    private static void pick(MainActivity activity, TextView field, String month, int day, int hour, int minute) {
        field.performClick();
        AppHarness.idle();
        ReplayBottomSheet sheet = (ReplayBottomSheet) activity.getSupportFragmentManager().findFragmentByTag("CustomJaltetraFragment");
        if (month != null) {
            // month is yyyyMM: the first four characters give the year and the rest the month, and
            // day is the day of that month.
            CalendarDay wanted = CalendarDay.from(Integer.parseInt(month.substring(0, 4)), Integer.parseInt(month.substring(4)), day);
            // If no day view carries the wanted CalendarDay tag, the first child of the calendar's
            // first child is clicked once to move the page; a day more than one page away would
            // still be missing and the next line would throw a NullPointerException.
            if (sheet.calendarView.findViewWithTag(wanted) == null) {
                ((ViewGroup) sheet.calendarView.getChildAt(0)).getChildAt(0).performClick();
            }
            sheet.calendarView.findViewWithTag(wanted).performClick();
        } else {
            // In this branch day is ignored, as hour and minute are in the date branch.
            sheet.timePicker.setHour(hour);
            sheet.timePicker.setMinute(minute);
        }
        sheet.getView().findViewById(R.id.tv_btmSh_done).performClick();
        // A second of queued work runs after done, before the next field is picked.
        AppHarness.idleFor(1000);
    }

    /** Typing into a field and leaving it. */
    private static void type(EditText field, String text) {
        field.requestFocus();
        field.setText(text);
        // The form reacts when a field loses focus, so the listener is called directly with
        // hasFocus false; a field without a focus listener would make this line throw.
        field.getOnFocusChangeListener().onFocusChange(field, false);
    }

    private static PrineDorFragment openDetail(MainActivity activity) {
        BradeLorFragment list = AppHarness.open(activity, new BradeLorFragment());
        DriveHarness.layout(list.rv_jaltetra);
        // Adapter position 1 is the first drive row, because position 0 holds the period header;
        // the list is laid out first because findViewHolderForAdapterPosition returns null for
        // positions with no bound holder.
        list.rv_jaltetra.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_jaltetra_item).performClick();
        AppHarness.idle();
        return (PrineDorFragment) MainActivity.getCurrentFragment();
    }

    private static String text(PrineDorFragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    /** With the pressure in bar, the replay's text panel shows the rail pressure as its chart does. */
    @Test
    public void theReplaysTextPanelShowsTheRailPressureInTheChosenUnit() {
        MainActivity activity = DriveHarness.start();
        DriveHarness.saveDrive(DriveHarness.monthsAgo(1) + "05083000", 300, 82, 71);
        // Every SRCREC row's rail pressure is set to 35000 before the replay loads.
        new InfoCarDatabase.SrcrecFileHelper(activity, "InfoCar.db").getWritableDatabase().execSQL("UPDATE SRCREC SET srcRPS = 35000");
        AppSettings.setPress(activity, "2");
        // Legend "4" alone gives the chart a single series, read at data set index 0.
        AppSettings.setReplayLegend(activity, "4");
        openDetail(activity).getView().findViewById(R.id.ll_detJaltetra_drvReplay).performClick();
        AppHarness.idle();
        ReplayJaltetraFragment replay = (ReplayJaltetraFragment) MainActivity.getCurrentFragment();
        // 35000 appears as 350 on both chart and text, a division by 100, the same factor as 100
        // kPa to 1 bar in the settings test.
        assertEquals(350f, replay.graphFragment.line_chart.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 1e-3f);
        ViewGroup slot = replay.graphFragment.getView().findViewById(R.id.ll_replayGraph_text1);
        // Child 2 of the first text slot holds the value with its unit.
        assertEquals("350 bar", ((TextView) slot.getChildAt(2)).getText().toString());
    }

    /** The replay page's menu row "change legend" opens the legend sheet of the replay's graph. */
    @Test
    public void theReplayMenusLegendRowOpensTheGraphsLegendSheet() {
        MainActivity activity = DriveHarness.start();
        DriveHarness.saveDrive(DriveHarness.monthsAgo(1) + "05083000", 300, 82, 71);
        openDetail(activity).getView().findViewById(R.id.ll_detJaltetra_drvReplay).performClick();
        AppHarness.idle();
        assertTrue(MainActivity.getCurrentFragment() instanceof ReplayJaltetraFragment);

        // The popup menu row is found by its label; the sheet it opens carries the same
        // "ReplayGraphFragment" tag as the one opened from the graph's legend row.
        LiveHarness.popupMenu(activity, activity.getString(R.string.menu_changeLegend));
        AppHarness.idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("ReplayGraphFragment") instanceof ReplayBottomSheet);
    }
}
