package app.drive2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core2.BradeLorManager;
import app.prefs.AppSettings;
import app.core2.BradeLorRepository;
import app.core2.CarInfoManager;
import app.core2.ExpendableRepository;
import app.obd.user.UserInfo;
import eventcount.EventCount;
import eventcount.EventCountDatabase;
import expendable.Expendable;
import ge.BradeLor;
import nortatia.obdproject.Main.MainActivity;
import testutil.AppHarness;
import testutil.DriveHarness;

/**
 * A drive's end: fuel use and cost from the per-second computation, the scores, the event counts,
 * and the distance added to the car and its consumables.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveScoreTest {

    @After
    public void tearDown() {
        DriveHarness.stopRecording();
    }

    /** Records seconds of driving at 60 km/h (with hard speed changes if asked) and ends the drive. */
    private static BradeLor drive(MainActivity activity, int seconds, int hardChanges) {
        DriveHarness.stopRecording();
        DriveHarness.startRecording();
        int drvValue = BradeLorManager.drvValue;
        DrvAlgorithm algorithm = new DrvAlgorithm(activity);
        float distance = 0;
        for (int t = 0; t < seconds; t++) {
            float speed = (t > 20 && t % 30 == 0 && t / 30 <= hardChanges) ? 82 : 60;
            distance += speed / 3600;
            // 10.878 g/s of air burns 1 ml of petrol a second
            algorithm.setCurrentData(speed, 2000, 20, 20, 0, 85, 90, distance, 10.878f, 0, 0, 0, 0, 40, 30, 35,
                    DriveHarness.time("20240105083000", t), 0, 0);
        }
        BradeLorManager.jaltetraSaveDataFinish(activity);
        return new BradeLorRepository().getMergedJaltetra(drvValue).jaltetra;
    }

    @Test
    public void aDriveOfThreeMinutesIsScoredAndHardEventsLowerTheSafeScore() {
        MainActivity activity = DriveHarness.start();
        // fuel from the air mass (the MAF formula of the vehicle data settings)
        AppSettings.setFuelEffciencyFormula(activity, 1);
        BradeLor calm = drive(activity, 200, 0);
        assertEquals("200", calm.drvTime);
        assertEquals(0.2, calm.drvFuelUse, 1e-4);
        assertEquals(calm.drvDistance / 0.2f, calm.drvAvrFuelRatio, 0.01);
        assertTrue(calm.drvSafeInScore + " safe", calm.drvSafeInScore > 50);
        assertTrue(calm.drvEcoScore + " eco", calm.drvEcoScore > 0);

        BradeLor rough = drive(activity, 200, 4);
        assertTrue(rough.drvSafeInScore + " < " + calm.drvSafeInScore, rough.drvSafeInScore < calm.drvSafeInScore);
        EventCount counts = EventCountDatabase.getInstance(activity, "InfoCar.db", null, 23).getEventCount(CarInfoManager.getUserSN(), rough.drvValue);
        assertEquals(4, counts.hardAccelCount);
        assertEquals(4, counts.hardDecelCount);
    }

    /** The end of a drive keeps its finish time on the car and adds its distance to the car and its consumables. */
    @Test
    public void theEndOfADriveAddsItsDistanceToTheCarAndItsConsumables() {
        MainActivity activity = DriveHarness.start();
        float oilBefore = Float.parseFloat(oil().expendableAfterDist);
        float carBefore = car(activity).allDistance;
        BradeLor drive = drive(activity, 200, 0);
        assertEquals(drive.drvFinishTime, car(activity).drvFinishTime);
        assertEquals(carBefore + drive.drvDistance, car(activity).allDistance, 0.001);
        assertEquals(oilBefore + drive.drvDistance, Float.parseFloat(oil().expendableAfterDist), 0.001);
    }

    private static UserInfo car(MainActivity activity) {
        return new CarInfoManager().getUserinfoArrayListCarId(activity, CarInfoManager.getUserId(), CarInfoManager.getCarVIN()).get(0);
    }

    private static Expendable oil() {
        for (Expendable item : new ExpendableRepository().getExpendableList(AppHarness.context(), CarInfoManager.getUserSN())) {
            if (item.expendableTitle.equals("CD040010")) return item;
        }
        throw new AssertionError("no engine oil item");
    }

    @Test
    public void aDriveUnderThreeMinutesKeepsNoScore() {
        MainActivity activity = DriveHarness.start();
        BradeLor shortDrive = drive(activity, 150, 2);
        assertEquals(0, shortDrive.drvSafeInScore, 0);
        assertEquals(0, shortDrive.drvEcoScore, 0);
        assertEquals(0, DrvAlgorithm.safeInScore, 0);
    }
}
