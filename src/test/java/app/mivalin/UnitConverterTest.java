/*
 * Checks unit conversions against the settings that choose them. The gas-mileage code picks the
 * distance, speed, short-distance and volume units, and the app language picks the default economy
 * and currency units. Separate settings pick pressure, temperature, torque and currency. Each test
 * starts from fresh settings and changes one setting at a time, reading the converter after each
 * change.
 */
package app.mivalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.prefs.AppSettings;
import nortatia.obdproject.Main.MainActivity;
import testutil.CoreHarness;

@RunWith(RobolectricTestRunner.class)
public class UnitConverterTest {

    /** Every code GasMileageSettingFragment stores: the value, its inverse and its label agree. */
    @Test
    public void distanceVolumeAndEconomyFollowTheGasMileageSetting() {
        Context c = CoreHarness.fresh();
        for (String code : new String[]{"0", "1", "2", "3", "4", "5", "6"}) {
            AppSettings.setGasMileage(c, code);
            // Whether a code means miles is read back from the distance unit, so each code is
            // checked by round trips rather than against a fixed table.
            boolean miles = UnitConverter.getDistanceUnit(c).equals("mi.");
            // 100 km reads as 62.14 mi, within 0.01.
            assertEquals(code, miles ? 62.14f : 100f, UnitConverter.getDistance(c, 100), 0.01f);
            // Converting the shown distance back must give 100 within 0.05, so the two directions
            // must use matching factors.
            assertEquals(code, 100f, UnitConverter.convertMileToKm(c, UnitConverter.getDistance(c, 100)), 0.05f);
            assertEquals(code, miles ? "MPH" : "km/h", UnitConverter.getSpeedUnit(c));
            // Speed uses exactly the same factor as distance.
            assertEquals(code, UnitConverter.getDistance(c, 100), UnitConverter.getSpeed(c, 100), 0f);
            assertEquals(code, miles ? "ft" : "m", UnitConverter.getMeterDistanceUnit(c));
            // Volume round trip: 10 L out and back must agree within 0.02.
            assertEquals(code, 10f, UnitConverter.convertToL(c, UnitConverter.getLiquid(c, 10)), 0.02f);
        }
        AppSettings.setGasMileage(c, "1");
        assertEquals("gal.", UnitConverter.getLiquidUnit(c));
        // Code "1" shows gallons, and 10 L reads as 2.64.
        assertEquals(2.64f, UnitConverter.getLiquid(c, 10), 0.01f);
        AppSettings.setGasMileage(c, "2");
        assertEquals("a standing car shows 0, not Infinity", 0f, UnitConverter.getLiquidAndDistance(c, 0), 0f);
    }

    @Test
    public void economyDefaultsToKmPerLitreInKoreanAndLitresPer100KmElsewhere() {
        Context c = CoreHarness.fresh();
        MainActivity.language = "ko";
        assertEquals("km/L", UnitConverter.getLiquidAndDistanceUnit(c));
        assertEquals("₩", UnitConverter.getCurrencyUnit(c));
        // Settings are reset again while the same Context is reused; the language is a static on
        // MainActivity and is set after the reset.
        CoreHarness.fresh();
        MainActivity.language = "en";
        assertEquals("L/100km", UnitConverter.getLiquidAndDistanceUnit(c));
        // For English, no currency symbol is shown.
        assertEquals("", UnitConverter.getCurrencyUnit(c));
    }

    @Test
    public void pressureTemperatureTorqueAndCurrencyFollowTheirSettings() {
        Context c = CoreHarness.fresh();
        AppSettings.setPress(c, "1");
        assertEquals(14.5f, UnitConverter.getPressInputkPa(c, 100), 0.01f);
        // 100000 Pa is taken as 100 kPa and gives the same 14.5 under setting "1".
        assertEquals(14.5f, UnitConverter.getPressInputPa(c, 100000), 0.01f);
        AppSettings.setPress(c, "2");
        assertEquals(1f, UnitConverter.getPressInputkPa(c, 100), 0.001f);
        // The Pa unit label takes no Context, yet it follows the setting just stored.
        assertEquals("bar", UnitConverter.getUnitInputPa());

        assertEquals("°C", UnitConverter.getTempUnit(c));
        AppSettings.setTemp(c, "1");
        // -40 is the same on both scales, so this checks the conversion path without depending on
        // rounding.
        assertEquals(-40f, UnitConverter.getTemp(c, -40), 0.001f);
        assertEquals("°F", UnitConverter.getTempUnit(c));

        assertEquals("N·m", UnitConverter.getTorque());
        AppSettings.setTorque(c, "1");
        // Under setting "1", 100 N·m reads as 10.2.
        assertEquals(10.2f, UnitConverter.getTorque(c, 100), 0.001f);
        assertEquals("kg.m", UnitConverter.getTorque());

        AppSettings.setCurrency(c, "3");
        assertEquals("$", UnitConverter.getCurrencyUnit(c));
        assertFalse(AppSettings.isWon(c));
        // The typed-in currency is stored before currency "1" is chosen, and "1" then shows it as
        // the symbol.
        AppSettings.setInputCurrency(c, "CHF");
        AppSettings.setCurrency(c, "1");
        assertEquals("CHF", UnitConverter.getCurrencyUnit(c));
    }
}
