/*
 * Seeds stored drives for the current car and checks the engine report built from them. Each call
 * to drive() saves a drive through DriveHarness and then one averaged sensor record for it through
 * AverageRecordLoader, linked by the drive number that saveDrive returns. Each test seeds its
 * drives after DiagHarness.start, opens the ENGINE tile and then idles so the report can load.
 * Only then does it read the report's week range, its text fields and the first graph's data set.
 * tearDown resets DiagHarness so the next test starts without these records.
 */
package diag;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core2.AverageRecordLoader;
import app.core2.CarInfoManager;
import diagnosis3.EngineDetailDiagnosisFragment;
import diagnosis3.EngineDetailGraphFragment;
import nortatia.obdproject.Charting.data.LineData;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;
import testutil.AppHarness;
import testutil.DiagHarness;
import testutil.DriveHarness;

/** The engine report averages the stored drives of the last drive's week, day by day. */
@RunWith(RobolectricTestRunner.class)
public class EngineDetailReportTest {

    @After
    public void tearDown() {
        DiagHarness.reset();
    }

    @Test
    public void reportAveragesEachDayThenTheDaysOfTheWeek() {
        DiagHarness.start();
        // The first drive falls on 20240220, outside the week of 20240225 to 20240302, so its
        // coolant of 200 would push the averages up if it were counted.
        drive("20240220100000", 200, 99, 99, 99, 0.09f);     // before the last drive's week: left out
        drive("20240301080000", 80, 40, 20, 10, 0.02f);
        drive("20240301180000", 90, 50, 30, 10, 0.02f);
        drive("20240302090000", 70, 60, 40, 16, 0.04f);

        DiagHarness.tile("ENGINE");
        EngineDetailDiagnosisFragment report = (EngineDetailDiagnosisFragment) MainActivity.getCurrentFragment();
        AppHarness.idle();

        // The week is the seven days that end on the last drive's day: 2024 is a leap year, so Feb
        // 25 to 29 gives five days and Mar 1 and 2 give two more.
        assertEquals(20240225, report.startDay);
        assertEquals(20240302, report.endDay);
        // (80 + 90) / 2 = 85 on the 1st, 70 on the 2nd: (85 + 70) / 2
        assertEquals("77.5°C", report.coolantTempText.getText().toString());
        // These follow the same two-step average: load is (20 + 30) / 2 = 25 and then (25 + 40) /
        // 2 = 32.5; MAF is 10 and 16, giving 13.0; trim is 0.02 and 0.04, giving 0.03, which is
        // shown as 3.00%.
        assertEquals("32.5%", report.engineLoadText.getText().toString());
        assertEquals("13.0g/s", report.mafText.getText().toString());
        assertEquals("3.00%", report.shortFuelTrimText.getText().toString());

        // the first tab's graph: one point a day, the intake pressure of each day
        Fragment graph = report.getChildFragmentManager().findFragmentById(R.id.fl_engineDetailDiagnosisGraph);
        LineData data = ((EngineDetailGraphFragment) graph).chart.getData();
        // Index 0 is Feb 25 and index 6 is Mar 2, so index 5 holds Mar 1 with intake (40 + 50) / 2
        // = 45, and index 6 holds Mar 2 with 60.
        assertEquals(7, data.getDataSetByIndex(0).getEntryCount());
        assertEquals(45f, data.getDataSetByIndex(0).getEntryForIndex(5).getY(), 0.01f);
        assertEquals(60f, data.getDataSetByIndex(0).getEntryForIndex(6).getY(), 0.01f);
        // A day with no stored drive still gets a point, with the value 0.
        assertEquals(0f, data.getDataSetByIndex(0).getEntryForIndex(0).getY(), 0.01f);
    }

    /** A stored drive, with the sensor averages a finished drive leaves (60 one-second samples). */
    private static void drive(String start, float coolant, float intakePress, float load, float maf, float trim) {
        // The returned drive number ties the average record to this drive; the record is stamped
        // with DriveHarness.time(start, 59), which lines up with the 60 samples added below.
        int drvValue = DriveHarness.saveDrive(start, 60, 80, 80);
        // This is called once per drive, before that drive's samples are added.
        AverageRecordLoader.initAvrSrcrecData();
        AverageRecordLoader loader = new AverageRecordLoader();
        // All 60 samples carry the same values, so a drive's average equals the arguments passed
        // in; for example, coolant 80 gives 80.
        for (int i = 0; i < 60; i++) {
            loader.setAvrSrcrecData(40, 1500, 20, 20, 0, maf, 50, 0, load, trim, 0, intakePress, coolant, 85,
                    0, 0, 20, 101, 0, 0, 0, 30, 0, 0, 14.1f);
        }
        loader.avrSrcrecInsert(AppHarness.context(),
                loader.getCurrentAvrSrcrec(CarInfoManager.getUserSN(), drvValue, 12.5f, DriveHarness.time(start, 59)));
    }

    @Test
    public void aValueMissingOnOneDayIsAveragedOverTheDaysThatHaveIt() {
        DiagHarness.start();
        drive("20240301080000", 80, 40, 20, 10, 0.02f);
        drive("20240302090000", 70, 60, 40, 0, 0.04f);     // no MAF reading on the 2nd

        DiagHarness.tile("ENGINE");
        EngineDetailDiagnosisFragment report = (EngineDetailDiagnosisFragment) MainActivity.getCurrentFragment();
        AppHarness.idle();

        // Coolant is counted on both days: (80 + 70) / 2 = 75.
        assertEquals("75.0°C", report.coolantTempText.getText().toString());
        // The 0 MAF of the 2nd is not counted, so the result is 10 from the 1st alone rather than
        // (10 + 0) / 2 = 5.
        assertEquals("10.0g/s", report.mafText.getText().toString());
    }
}
