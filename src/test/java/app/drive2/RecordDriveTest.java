/*
 * Drives the whole recording path under Robolectric: a simulated car through the OBD harness,
 * location fixes through the GPS callback, and DrvAlgorithm samples fed by hand. The first test
 * lets a connection open the drive through BradeLorManager, waits for the engine-off prompt,
 * confirms it, then checks what the drive left behind: samples, totals, averages, events, event
 * counts and the records list. The other tests feed DrvAlgorithm second by second to check when
 * the finish prompt appears, that a closed link opens no drive, and that cancelled prompts leave
 * the activity running. tearDown resets the harness and stops recording, so each test starts with
 * no open drive.
 */
package app.drive2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;

import com.google.android.gms.location.LocationResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

import app.core2.AverageRecordLoader;
import app.core2.BradeLorManager;
import app.core2.BradeLorRepository;
import app.core2.CarInfoManager;
import app.core2.ConnectionManager;
import app.core2.DriveDataHelper;
import app.core2.EventManager;
import app.core2.RecordingTimer;
import app.drive.MergedJaltetra;
import app.location.GpsLocationService;
import app.monitor.SensorDataReader;
import app.prefs.AppSettings;
import elm327.SimulatedCar;
import event.DrivingEvent;
import eventcount.EventCount;
import eventcount.EventCountDatabase;
import ge.BradeLor;
import nortatia.obdproject.Main.MainActivity;
import testutil.AppHarness;
import testutil.DriveHarness;
import testutil.ObdHarness;

@RunWith(RobolectricTestRunner.class)
public class RecordDriveTest {

    /** The emulator's car on a clock five times faster than real time, its engine off after one cycle. */
    static final class OneCycleCar extends SimulatedCar {
        OneCycleCar() {
            // The clock runs five times real time, so each real second of ObdHarness.runFor moves
            // the car on by five simulated seconds.
            super(() -> 5 * System.currentTimeMillis());
        }

        boolean engineOff() {
            // Five simulated seconds past one cycle the engine counts as stopped; from then on
            // speed and rpm read zero, which is what raises DrvAlgorithm's finish prompt.
            return elapsedSeconds() > CYCLE_SECONDS + 5;
        }

        @Override
        public double speedKmh() {
            return engineOff() ? 0 : super.speedKmh();
        }

        @Override
        public double rpm() {
            return engineOff() ? 0 : super.rpm();
        }
    }

    @After
    public void tearDown() {
        ObdHarness.reset();
        DriveHarness.stopRecording();
    }

    @Test
    public void aDriveAgainstTheEmulatorIsRecordedWithItsEventsAndFinishesWhenTheEngineStops() throws Exception {
        MainActivity activity = DriveHarness.start();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        new GpsLocationService().googleGpsListener(activity);
        OneCycleCar car = new OneCycleCar();
        ObdHarness.connectWifi(activity, car, 6);
        // The connection alone opened the drive: isTimerCheck is true while BradeLorManager's save
        // timer exists.
        assertTrue(new BradeLorManager().isTimerCheck());
        // Read while the drive is open, so the later queries address this drive.
        int drvValue = BradeLorManager.drvValue;
        int userSN = CarInfoManager.getUserSN();

        // the engine stops after one cycle: the app asks to finish, the driver confirms. Meanwhile
        // the location provider reports a fix a second, the car heading north.
        long end = System.currentTimeMillis() + 40000;
        // Each pass sends one fix and runs the harness for a second; the 40 s real-time bound
        // fails the test if no prompt ever appears.
        while (DrvAlgorithm.positiveNegativeClickDialog == null || !DrvAlgorithm.positiveNegativeClickDialog.isShowing()) {
            assertTrue("no finish prompt", System.currentTimeMillis() < end);
            Location fix = new Location("fused");
            // Latitude rises by elapsedSeconds/10000 degrees, e.g. 0.006 north at 60 simulated
            // seconds, which the 0.005 check below relies on.
            fix.setLatitude(DriveHarness.LATITUDE + car.elapsedSeconds() / 10000);
            fix.setLongitude(DriveHarness.LONGITUDE);
            fix.setAccuracy(5);
            GpsLocationService.locationCallback.onLocationResult(LocationResult.create(Collections.singletonList(fix)));
            ObdHarness.runFor(1000);
        }
        // Confirming ends the drive: jaltetraSaveDataFinish cancels and clears the save timer, so
        // isTimerCheck turns false.
        DrvAlgorithm.positiveNegativeClickDialog.positiveButton.performClick();
        AppHarness.idle();
        assertFalse(new BradeLorManager().isTimerCheck());
        assertEquals(null, RecordingTimer.timer);
        assertTrue(activity.isFinishing());

        // one sample a second, the drive's totals, its averages and its events are stored
        ArrayList<srcrec.SrcRecord> samples = new DriveDataHelper().getSrcrecArrayList(drvValue, userSN);
        assertTrue(samples.size() + " samples", samples.size() >= 20);
        BradeLor drive = new BradeLorRepository().getMergedJaltetra(drvValue).jaltetra;
        assertTrue(drive.drvDistance + " km", drive.drvDistance > 0.05);
        assertTrue(drive.drvFuelUse > 0);
        // At one sample a second, n samples span at least n-1 seconds of drive time.
        assertTrue(Integer.parseInt(drive.drvTime) >= samples.size() - 1);
        assertTrue(drive.drvAvrSpeedWithoutZero > 30);
        assertNotNull(new AverageRecordLoader().getAvrSrcrec(activity, userSN, drvValue));
        // where it ended, from the last fix while moving
        assertTrue(drive.drvLatitude > DriveHarness.LATITUDE + 0.005);
        // The row's end position and the last stored sample come from the same last fix.
        assertEquals(drive.drvLatitude, samples.get(samples.size() - 1).srcLatitude, 1e-9);
        ArrayList<DrivingEvent> events = new EventManager().getEventArrayList(userSN, drvValue);
        String codes = "";
        for (DrivingEvent event : events) codes += event.eventCode + " ";
        assertTrue(codes, codes.contains("EventCode02"));
        assertTrue(codes, codes.contains("EventCode03"));
        assertEquals(events.size(), drive.drvEventCount);
        // the end-of-drive scoring counted them (a drive this short gets no score)
        EventCount counts = EventCountDatabase.getInstance(activity, "InfoCar.db", null, 23).getEventCount(userSN, drvValue);
        assertTrue(counts.hardAccelCount + counts.normalAccelCount + counts.rawAccelCount >= 1);
        assertTrue(counts.hardDecelCount + counts.normalDecelCount + counts.rawDecelCount >= 1);
        assertEquals(0, drive.drvSafeInScore, 0);

        // the drive is in the records list
        ArrayList<MergedJaltetra> list = new BradeLorRepository().getMergedDrvrecs(null);
        // Only this drive was recorded, so the unfiltered list holds exactly it.
        assertEquals(1, list.size());
        assertEquals(drvValue, list.get(0).jaltetra.drvValue);
    }

    @Test
    public void autoFinishAsksOnlyAfterTheEngineRanAndOnlyWhenSwitchedOn() {
        MainActivity activity = DriveHarness.start();
        DriveHarness.startRecording();
        DrvAlgorithm algorithm = new DrvAlgorithm(activity);
        // an engine that never ran does not end the drive
        second(algorithm, 0);
        second(algorithm, 0);
        AppHarness.idle();
        assertEquals(null, DrvAlgorithm.positiveNegativeClickDialog);

        // switched off in the settings: the engine stopping only disarms the check
        AppSettings.setAutoFinish(activity, false);
        // One running second at 800 rpm, then a stop: with auto finish off, the check is disarmed
        // without asking.
        second(algorithm, 800);
        second(algorithm, 0);
        AppHarness.idle();
        assertEquals(null, DrvAlgorithm.positiveNegativeClickDialog);
        assertFalse(DrvAlgorithm.DrvCheckFlag);

        // switched on: asked once per stop
        AppSettings.setAutoFinish(activity, true);
        // Running, then two stopped seconds, is what raises the prompt.
        second(algorithm, 800);
        second(algorithm, 0);
        second(algorithm, 0);
        AppHarness.idle();
        assertTrue(DrvAlgorithm.positiveNegativeClickDialog.isShowing());
        assertTrue(new BradeLorManager().isTimerCheck());
        // Cancelling keeps the drive open: the save timer still exists.
        DrvAlgorithm.positiveNegativeClickDialog.negativeButton.performClick();
        assertTrue(new BradeLorManager().isTimerCheck());
    }

    /** A 1 Hz recording tick still running when the link closes starts no new drive. */
    @Test
    public void aTickRunningWhenTheLinkClosesStartsNoDrive() {
        DriveHarness.start();
        DriveHarness.startRecording();
        // dataSaveTimerStart opens nothing while ConnectionManager.BluetoothServerData is false;
        // the check below expects no save timer after the tick.
        new ConnectionManager().connected_Finish(true, "RecordDriveTest");
        new SensorDataReader().srcDistance(0, 0);
        assertFalse(new BradeLorManager().isTimerCheck());
    }

    /**
     * The sample clock for second(). JUnit makes a new instance for each test, so it starts at 0,
     * and each call moves one second on from 08:30:00.
     */
    private int seconds;

    private void second(DrvAlgorithm algorithm, float rpm) {
        // The car stands still (speed 0) and only rpm varies, so the auto-finish logic sees
        // nothing but the engine starting and stopping.
        algorithm.setCurrentData(0, rpm, 0, 0, 0, 80, 80, 0, 2, 0, 0, 0, 0, 30, 25, 25,
                DriveHarness.time("20240105083000", seconds++), 0, 0);
    }

    /** Two finish prompts, each cancelled: the app keeps running after both countdowns. */
    @Test
    public void cancelledFinishPromptsLeaveTheAppRunning() throws Exception {
        MainActivity activity = DriveHarness.start();
        DriveHarness.startRecording();
        DrvAlgorithm algorithm = new DrvAlgorithm(activity);
        AppSettings.setAutoFinish(activity, true);
        for (int stop = 0; stop < 2; stop++) {
            second(algorithm, 800);
            second(algorithm, 0);
            second(algorithm, 0);
            AppHarness.idle();
            assertTrue(DrvAlgorithm.positiveNegativeClickDialog.isShowing());
            DrvAlgorithm.positiveNegativeClickDialog.negativeButton.performClick();
        }
        // each prompt counts down from 5 s
        ObdHarness.runFor(7000);
        assertFalse(activity.isFinishing());
    }
}
