package testutil;

import android.view.View;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import app.alert.DialogShower;
import app.calendar2.CalendarFragment2;
import app.calendar2.CalendarFragment;
import app.common.MessageCodes;
import app.core2.AverageRecordLoader;
import app.core2.BradeLorHelper;
import app.core2.BradeLorManager;
import app.core2.BradeLorRepository;
import app.core2.CarInfoManager;
import app.core2.ConnectionManager;
import app.core2.CustomJaltetraRepository;
import app.core2.DateUtil;
import app.core2.DeviceUtils;
import app.core2.EventManager;
import app.core2.RecordingTimer;
import app.dialog.DialogManager;
import app.drive2.DrvAlgorithm;
import app.drive2.EventDetector;
import app.eventdetail.EventDetailFragment;
import app.jaltetra.edit.CustomJaltetraFragment;
import app.jaltetra.edit.DrvPurpose;
import app.location.GpsLocationService;
import app.mitebex.MiteBexFragment2;
import app.parking.ParkingFragment;
import app.storage.DriveRecord;
import app.trip.TripRecord;
import bradelor.BradeLorFragment;
import event.EventDatabase;
import ge.BradeLor;
import ge.JalteTraDao;
import nortatia.obdproject.Main.MainActivity;
import srcrec.InfoCarDatabase;
import srcrec.SrcRecord;

/**
 * Drives for the record pages, saved the way the app's restore saves them (JALTETRA, SRCREC and
 * AVR_SRCREC rows through their DAOs, events through EventDatabase), and small view helpers.
 */
public final class DriveHarness {

    /** Where the saved drives run: one step east per second. */
    public static final double LATITUDE = 37.5665, LONGITUDE = 126.9780;

    private DriveHarness() {
    }

    /**
     * AppHarness.startWithGuestCar with the drive pages' statics back at their start values
     * (month filter, open pages, the one-sheet-a-second guard of the bottom sheets).
     */
    public static MainActivity start() {
        stopRecording();
        BradeLorFragment.initState();
        BradeLorFragment.focusItem = null;
        MiteBexFragment2.initState();
        CustomJaltetraFragment.mergedJaltetra = null;
        EventDetailFragment.events = null;
        EventDetailFragment.clickJaltetra = null;
        ParkingFragment.request = true;
        ParkingFragment.INTENT_FLAG = false;
        ParkingFragment.infoWindowToggle = false;
        DialogShower.callDepth = 0;
        CalendarFragment.calendarDialog = null;
        CalendarFragment.initPeriodIdx();
        CalendarFragment2.dayViews.clear();
        CalendarFragment2.selectedPositions.clear();
        return AppHarness.startWithGuestCar();
    }

    /** Stops what a recorded drive leaves running (timers, exit countdown) and clears its values. */
    /** Starts recording a drive as an open link does: its data flag is set, then the drive timer starts. */
    public static void startRecording() {
        ConnectionManager.BluetoothServerData = true;
        BradeLorManager.dataSaveTimerStart();
    }

    public static void stopRecording() {
        ConnectionManager.BluetoothServerData = false;
        DialogManager.PositiveNegativeDialog exitDialog = DrvAlgorithm.positiveNegativeClickDialog;
        if (exitDialog != null && exitDialog.exitTimer != null) exitDialog.exitTimer.cancel();
        DrvAlgorithm.positiveNegativeClickDialog = null;
        MainActivity.finishHandler = null;
        if (RecordingTimer.timer != null) RecordingTimer.timer.cancel();
        RecordingTimer.timer = null;
        if (BradeLorManager.jaltetraSaveTimer != null) BradeLorManager.jaltetraSaveTimer.cancel();
        BradeLorManager.jaltetraSaveTimer = null;
        new DrvAlgorithm().initFuelParams();
        DrvAlgorithm.DrvCheckFlag = false;
        DrvAlgorithm.FirstEventCheck_FLAG = false;
        DrvAlgorithm.preTime = null;
        DrvAlgorithm.nightDistance = 0;
        DrvAlgorithm.speedSumWithoutZero = 0;
        DrvAlgorithm.nonZeroCount = 0;
        DrvAlgorithm.speedChangeSum = 0;
        DrvAlgorithm.changeSpeedCount = 0;
        DrvAlgorithm.highRpmTime = 0;
        DrvAlgorithm.drvSpeedingTime = 0;
        new EventDetector().initEvent();
        EventDetector.rotationXHistory = null;
        EventDetector.rotationYHistory = null;
        EventManager.pendingEvents.clear();
        GpsLocationService.locationCallback = null;
        GpsLocationService.fusedLocationClient = null;
        DeviceUtils.setGpsLatitude(0);
        DeviceUtils.setGpsLongitude(0);
    }

    /** Speed in km/h at second t of a drive: 10 s idle, 0 -> 80 km/h, cruise, 80 -> 0 km/h, idle. */
    public static float speedAt(int t, int seconds) {
        int brake = seconds - 30;
        if (t < 10) return 0;
        if (t < 30) return (t - 10) * 4f;
        if (t < brake) return 80;
        if (t < brake + 20) return 80 - (t - brake) * 4f;
        return 0;
    }

    /**
     * Saves a finished drive of the current car that starts at start (yyyyMMddHHmmss) and lasts
     * the given seconds (at least 60), with one SRCREC sample a second, the given scores, and the
     * events given as code / second pairs ("EventCode02", 12, ...). Returns its drvValue.
     */
    public static int saveDrive(String start, int seconds, float safeScore, float ecoScore, Object... events) {
        int userSN = CarInfoManager.getUserSN();
        int drvValue = Integer.parseInt(start.substring(2, 8)) * 1000
                + JalteTraDao.getInstance(AppHarness.context(), "InfoCar.db", null, 23).getJaltetraList(userSN).size() + 1;
        ArrayList<SrcRecord> samples = new ArrayList<>();
        float distance = 0, speedSum = 0;
        int moving = 0;
        for (int t = 0; t < seconds; t++) {
            float speed = speedAt(t, seconds);
            distance += speed / 3600f;
            if (speed > 0) {
                moving++;
                speedSum += speed;
            }
            samples.add(new SrcRecord(0, drvValue, userSN, time(start, t), LATITUDE, LONGITUDE + distance / 88f, speed,
                    speed > 0 ? 1200 + speed * 20 : 750, speed > 0 ? 18 : 0, 15, 0, 5, 60, 0, 35, 2, 0, 40, 85, 90, 3, 0, 20, 101,
                    0, 0, 0, 30, 0, 0, null, 14.1f, 0));
        }
        InfoCarDatabase.getInstance(AppHarness.context(), "InfoCar.db", null, 1).SRCREC_insert(samples);

        String finish = time(start, seconds - 1);
        float fuelUse = distance / 12.5f;
        float avrSpeed = speedSum / seconds;
        BradeLor drive = new BradeLor(0, drvValue, userSN, null, false, start, finish, LATITUDE, LONGITUDE + distance / 88f,
                "Seoul Jung-gu", 12.5f, avrSpeed, 1650, 85, 90, "20", 0.02f, "6", 1, 1, distance, String.valueOf(seconds),
                fuelUse, fuelUse * 1800, "000000", safeScore, 0, "000000", ecoScore, 0, events.length / 2, false, null, start,
                start + "000", 0, start, new DateUtil().getGlobalTime(), speedSum / Math.max(1, moving), 2.5f, "0",
                String.valueOf(moving), "0", "0", 0, null, "Seoul Jongno-gu", 1000, 1000 + distance, LATITUDE, LONGITUDE);
        ArrayList<BradeLor> list = new ArrayList<>();
        list.add(drive);
        JalteTraDao.getInstance(AppHarness.context(), "InfoCar.db", null, 23).JALTETRA_insert(list);

        new AverageRecordLoader().avrSrcrecInsert(AppHarness.context(), new TripRecord(0, drvValue, userSN, seconds, avrSpeed,
                1650, 18, 15, 0, 5, 60, 0, 35, 2, 0, 40, 85, 90, 3, 0, 20, 101, 0, 0, 0, 30, 0, 0, 14.1f, 12.5f, finish, null));

        EventDatabase eventDatabase = EventDatabase.getInstance(AppHarness.context(), "InfoCar.db", null, 1);
        for (int i = 0; i < events.length; i += 2) {
            int second = (Integer) events[i + 1];
            String id = start + second + i;
            eventDatabase.EVENT_insert(userSN, drvValue, (String) events[i], time(start, second), LATITUDE,
                    LONGITUDE + second / 3600f, id, start, start);
            eventDatabase.EVENT_update(userSN, drvValue, (String) events[i], time(start, second), time(start, second + 2), start, start);
        }
        return drvValue;
    }

    /**
     * Turns a saved drive into a custom record (as the record form saves it) with the given
     * creation type (1 typed in, 2 edited) and purpose; returns its custom ID.
     */
    public static String toCustomRecord(int drvValue, int createType, DrvPurpose purpose) {
        BradeLor drive = new BradeLorRepository().getMergedJaltetra(drvValue).jaltetra;
        DriveRecord record = new BradeLorRepository().toDriveRecord(AppHarness.context(), drive);
        record.drvCustomID = "custom" + drvValue;
        record.drvCreateType = MessageCodes.code(createType);
        record.drvPurpose = purpose.ordinal();
        new CustomJaltetraRepository().insertCustomJaltetra(record);
        new BradeLorHelper().updateDrvCustomID(AppHarness.context(), drive, record.drvCustomID);
        return record.drvCustomID;
    }

    /** The month n months before this one, as yyyyMM. */
    public static String monthsAgo(int n) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, -n);
        return new SimpleDateFormat("yyyyMM").format(calendar.getTime());
    }

    /** The time the given minutes ago, as yyyyMMddHHmmss. */
    public static String minutesAgo(int minutes) {
        return time(new DateUtil().getRealTime(), -60 * minutes);
    }

    /** start (yyyyMMddHHmmss) plus the given seconds. */
    public static String time(String start, int plusSeconds) {
        Calendar calendar = new DateUtil().convertDateStringToCalendar(start);
        calendar.add(Calendar.SECOND, plusSeconds);
        return new SimpleDateFormat("yyyyMMddHHmmss").format(calendar.getTime());
    }

    /** The texts shown under a view, in order. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof android.widget.TextView) {
            CharSequence text = ((android.widget.TextView) view).getText();
            if (text != null && text.length() > 0) out.append(text).append('|');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** Lays out a view at a phone size, so that lists and pagers make their rows. */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }
}
