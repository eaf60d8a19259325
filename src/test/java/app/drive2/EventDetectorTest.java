package app.drive2;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.core2.BradeLorManager;
import app.core2.CarInfoManager;
import app.core2.EventManager;
import event.DrivingEvent;
import testutil.DriveHarness;

/** The per-second event rules, fed sample by sample the way DrvAlgorithm feeds them. */
@RunWith(RobolectricTestRunner.class)
public class EventDetectorTest {

    private static final String START = "20240105083000";
    private int second;
    private float prevSpeed;

    @After
    public void tearDown() {
        DriveHarness.stopRecording();
    }

    private void drive() {
        DriveHarness.start();
        DriveHarness.startRecording();
        second = 0;
        prevSpeed = 0;
    }

    /** One second: speed, rpm, pedal, and the two turn sums (accelerometer). */
    private void sample(float speed, float rpm, float pedal, double turnX, double turnY) {
        new EventDetector().eventController(rpm, speed, pedal, prevSpeed, 0.001, DriveHarness.time(START, second - 1),
                DriveHarness.time(START, second), turnX, turnY, true, pedal, 0);
        prevSpeed = speed;
        second++;
    }

    private void samples(int count, float speed, float rpm, float pedal) {
        for (int i = 0; i < count; i++) sample(speed, rpm, pedal, 0, 0);
    }

    private static String codes() {
        StringBuilder codes = new StringBuilder();
        for (DrivingEvent event : new EventManager().getEventArrayList(CarInfoManager.getUserSN(), BradeLorManager.drvValue)) {
            codes.append(event.eventCode).append(' ');
        }
        return codes.toString().trim();
    }

    @Test
    public void accelerationAndBrakingAreGradedBySpeedChange() {
        drive();
        samples(2, 0, 800, 0);
        sample(15, 1500, 30, 0, 0);          // +15 from standstill: hard
        sample(25, 1800, 30, 0, 0);          // +10 within the open event: same event
        samples(3, 25, 1800, 15);            // three quiet seconds close it
        samples(1, 50, 2000, 15);            // +25: hard again
        samples(4, 50, 2000, 15);
        sample(59, 2100, 30, 0, 0);          // +9 at 50 km/h: normal
        samples(3, 59, 2100, 15);
        samples(1, 80, 2200, 15);            // +21: hard
        samples(3, 80, 2200, 15);
        sample(85, 2300, 30, 0, 0);          // +5 at 80 km/h and above: low
        samples(3, 85, 2300, 15);
        sample(67, 2000, 0, 0, 0);           // -18 above 60 km/h: hard braking
        samples(3, 67, 2000, 10);
        samples(1, 50, 1800, 10);            // -17 in the 30-60 band: hard
        samples(3, 50, 1800, 10);
        sample(39, 1600, 0, 0, 0);           // -11 in the 30-60 band: normal
        samples(3, 39, 1600, 10);
        sample(32, 1500, 0, 0, 0);           // -7 in the 30-60 band: nothing
        samples(3, 32, 1500, 10);
        sample(20, 1300, 0, 0, 0);           // -12 at 30 or less: normal
        samples(3, 20, 1300, 10);
        sample(13, 1200, 0, 0, 0);           // -7 at 30 or less: low
        samples(3, 13, 1200, 10);
        assertEquals("HardEventCode02 HardEventCode02 EventCode02 HardEventCode02 RawEventCode02 "
                + "HardEventCode03 HardEventCode03 EventCode03 EventCode03 RawEventCode03", codes());
        ArrayList<DrivingEvent> events = new EventManager().getEventArrayList(CarInfoManager.getUserSN(), BradeLorManager.drvValue);
        // the first event covers both rising seconds
        assertEquals(DriveHarness.time(START, 2 - 1), events.get(0).eventStartTime);
        assertEquals(DriveHarness.time(START, 2 - 1 + 2), events.get(0).eventFinishTime);
    }

    @Test
    public void idlingSpeedingAndFuelCut() {
        drive();
        // idling: 200 s standing with the engine on, recorded when the car moves off
        samples(200, 0, 750, 0);
        assertEquals(200, DrvAlgorithm.idlingCount);
        samples(1, 10, 1200, 20);
        // speeding: from the third second at 125 km/h or more, hard at 150, over at 115
        samples(2, 126, 3000, 20);
        samples(1, 130, 3000, 20);
        samples(2, 152, 3200, 20);
        samples(1, 110, 2800, 20);
        assertEquals(3, DrvAlgorithm.drvSpeedingTime);
        assertEquals("RawEventCode01 HardEventCode12", codes());

        // fuel cut: rolling at 40 km/h or more and 1200-2400 rpm with the pedal at rest, counted
        // from the fourth such second, while it lasts
        samples(6, 60, 2000, 0);
        assertEquals(3, DrvAlgorithm.eventFuelCutCount);
        samples(2, 35, 1300, 0);              // held down to 30 km/h
        assertEquals(5, DrvAlgorithm.eventFuelCutCount);
        samples(1, 35, 1300, 20);             // pedal pressed: over
        samples(3, 60, 2000, 0);
        assertEquals(5, DrvAlgorithm.eventFuelCutCount);
    }

    @Test
    public void sharpTurnsNeedASustainedSidewaysPull() {
        drive();
        prevSpeed = 40;
        samples(12, 40, 1800, 15);
        // sideways pull balanced on both sums at 40 km/h: a hard turn
        sample(40, 1800, 15, 40, 40);
        assertEquals("HardEventCode10", codes());
        // a pull that shows up mostly in the absolute sum (shaking) is no turn, nor any at walking pace
        samples(12, 40, 1800, 15);
        sample(40, 1800, 15, 40, 90);
        sample(40, 1800, 15, 40, 90);
        for (float speed = 34; speed > 12; speed -= 6) samples(1, speed, 1200, 15);
        samples(12, 12, 1000, 15);
        sample(12, 1000, 15, 90, 90);
        assertEquals("HardEventCode10", codes());
    }

    /** An event keeps the average of the samples it spans, fuel trims included. */
    @Test
    public void anEventKeepsTheAverageFuelTrimsOfItsSamples() {
        drive();
        // stored samples every second from START, with short trims 2 and 0 and long trims 3 and 0
        DriveHarness.saveDrive(START, 20, 80, 70);
        samples(2, 0, 800, 0);
        sample(15, 1500, 30, 0, 0);
        samples(3, 15, 1500, 15);
        DrivingEvent event = new EventManager().getEventArrayList(CarInfoManager.getUserSN(), BradeLorManager.drvValue).get(0);
        assertEquals("2", event.eventTime);
        assertEquals(35, event.eventAvrEngineLoad, 1e-4);
        assertEquals(2, event.eventAvrFuelTrimB1S, 1e-4);
        assertEquals(3, event.eventAvrFuelTrimB1L, 1e-4);
    }
}
