/*
 * Pins down DateUtil's conversions between its 14-digit yyyyMMddHHmmss strings and other forms.
 * Every test starts from CoreHarness.fresh(). The first test switches the default zone to UTC and
 * restores it in finally, so later tests keep the device zone. The second covers second,
 * millisecond and minute differences and the new-drive rule. The third covers server, app and
 * display formats, some of which follow the time setting stored in AppSettings.
 */
package app.core2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

import app.prefs.AppSettings;
import testutil.CoreHarness;

@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

    @Test
    public void globalTimeIsSeoulTimeWhateverTheDeviceZone() {
        CoreHarness.fresh();
        TimeZone zone = TimeZone.getDefault();
        try {
            // With the device in UTC, real time trails Seoul time by 9 h, so the difference must
            // be 32400 s. The 1 s tolerance allows for a clock tick between the two reads.
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
            DateUtil dateUtil = new DateUtil();
            String real = dateUtil.getRealTime();
            String global = dateUtil.getGlobalTime();
            assertEquals(14, global.length());
            assertEquals(9 * 3600, dateUtil.getDiffSec(real, global), 1);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void differencesAndTheNewDriveRule() {
        CoreHarness.fresh();
        DateUtil d = new DateUtil();
        // 23:59:30 to 00:01:00 on the next day is 30 + 60 = 90 s, so differences span midnight.
        assertEquals(90, d.getDiffSec("20240101235930", "20240102000100"));
        assertEquals("a short start is padded with zeros", 10, d.getDiffSec("202401011230", "20240101123010"));
        // The 17-digit form carries milliseconds: 12:00:00.500 to 12:00:02.000 is 1500 ms. A null
        // start yields 0 rather than an exception.
        assertEquals(1500, d.getDiffMSec("20240101120000500", "20240101120002000"));
        assertEquals(0, d.getDiffMSec(null, "20240101120002000"));
        assertEquals(60, d.getDiffMin("20240101120059", "20240101120100"));

        // With no engine-start flag, a gap of 4 min 59 s is the same drive and exactly 5 min is a
        // new one, so 300 s is the threshold, inclusive.
        assertFalse(d.checkNewDrv("20240101120000", "20240101120459", null));
        assertTrue(d.checkNewDrv("20240101120000", "20240101120500", null));
        // The string "null" is treated like a null flag.
        assertFalse(d.checkNewDrv("20240101120000", "20240101120010", "null"));
        assertTrue("an engine start begins a new drive", d.checkNewDrv("20240101120000", "20240101120010", "1"));
        assertFalse("bad input is no new drive", d.checkNewDrv("bad", "20240101120010", null));
    }

    @Test
    public void serverAndDisplayFormats() {
        Context c = CoreHarness.fresh();
        DateUtil d = new DateUtil();
        assertEquals("2024-03-05 07:08:09", d.getServerTimeFormat("20240305070809"));
        assertEquals("", d.getServerTimeFormat("null"));
        assertEquals("20240305070800", d.getTimeAppFormat("2024-03-05 07:08"));
        assertEquals("20240305070809", d.getTimeAppFormat("2024-03-05 07:08:09"));
        // 01:02:03 is 3600 + 120 + 3 = 3723 s. A string that is not a time, such as "N", gives 0,
        // and the reverse conversion formats 3723 back to the same text.
        assertEquals(3723, d.getServerTimeToCountTime("01:02:03"));
        assertEquals(0, d.getServerTimeToCountTime("N"));
        assertEquals("01:02:03", d.getServerCountToTime("3723"));
        assertEquals("2024-03-05", d.getMelvovexTimeFormat("20240305070809"));
        assertEquals("20240305", DateUtil.extractDateToStr("20240305070809", DateUtil.DateUnit.DATE));
        assertEquals(7, DateUtil.extractDateToInt("20240305070809", DateUtil.DateUnit.HOUR));

        assertEquals("2024/03/05", d.getDate("20240305070809", DateUtil.ALL_DATE));
        assertEquals("03/05", d.getDate("20240305070809", DateUtil.MONTH_DAY));
        assertEquals("2024/03", d.getDate("20240305", DateUtil.YEAR_MONTH));
        // Time setting "1" gives the 12-hour form with an AM/PM prefix, so 19:08:09 reads PM
        // 07:08:09.
        AppSettings.setTime(c, "1");
        assertEquals("PM 07:08:09", d.getTimeSec(c, "20240305190809"));
        // Drive time counts whole minutes: 10:00:59 to 11:02:01 is 3662 s, shown as 1h 2min. 59
        // min 59 s shows as 59min, with the seconds and the empty hour dropped.
        assertEquals("1h 2min", d.getDrvTime(c, "20240305100059", "20240305110201"));
        assertEquals("59min", d.getDrvTime(c, "20240305100000", "20240305105959"));
        assertEquals("Mar 5, 2021", d.convertDiagnosisHistoryDateFormat(c, "20210305"));
    }
}
