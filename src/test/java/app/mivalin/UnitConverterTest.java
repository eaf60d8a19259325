package app.mivalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
            boolean miles = UnitConverter.getDistanceUnit(c).equals("mi.");
            assertEquals(code, miles ? 62.14f : 100f, UnitConverter.getDistance(c, 100), 0.01f);
            assertEquals(code, 100f, UnitConverter.convertMileToKm(c, UnitConverter.getDistance(c, 100)), 0.05f);
            assertEquals(code, miles ? "MPH" : "km/h", UnitConverter.getSpeedUnit(c));
            assertEquals(code, UnitConverter.getDistance(c, 100), UnitConverter.getSpeed(c, 100), 0f);
            assertEquals(code, miles ? "ft" : "m", UnitConverter.getMeterDistanceUnit(c));
            assertEquals(code, 10f, UnitConverter.convertToL(c, UnitConverter.getLiquid(c, 10)), 0.02f);
            assertEquals(code, UnitConverter.getLiquidAndDistanceUnit(c).equals("MPG"), UnitConverter.isMPG(c));
        }
        AppSettings.setGasMileage(c, "1");
        assertEquals("gal.", UnitConverter.getLiquidUnit(c));
        assertEquals(2.64f, UnitConverter.getLiquid(c, 10), 0.01f);
        assertEquals(23.52f, UnitConverter.getLiquidAndDistance(c, 10), 0.01f);
        AppSettings.setGasMileage(c, "2");
        assertEquals("L/100km", UnitConverter.getLiquidAndDistanceUnit(c));
        assertEquals(8f, UnitConverter.getLiquidAndDistance(c, 12.5f), 0.001f);
        assertEquals("a standing car shows 0, not Infinity", 0f, UnitConverter.getLiquidAndDistance(c, 0), 0f);
        AppSettings.setGasMileage(c, "5");
        assertEquals(11.37f, UnitConverter.getLiquidAndDistance(c, 10), 0.01f);
        assertEquals("km/qt", UnitConverter.getLiquidAndDistanceUnit(c));
    }

    @Test
    public void economyDefaultsToKmPerLitreInKoreanAndLitresPer100KmElsewhere() {
        Context c = CoreHarness.fresh();
        MainActivity.language = "ko";
        assertEquals("km/L", UnitConverter.getLiquidAndDistanceUnit(c));
        assertEquals("₩", UnitConverter.getCurrencyUnit(c));
        CoreHarness.fresh();
        MainActivity.language = "en";
        assertEquals("L/100km", UnitConverter.getLiquidAndDistanceUnit(c));
        assertEquals("", UnitConverter.getCurrencyUnit(c));
    }

    @Test
    public void pressureTemperatureTorqueAndCurrencyFollowTheirSettings() {
        Context c = CoreHarness.fresh();
        AppSettings.setPress(c, "1");
        assertEquals(14.5f, UnitConverter.getPress(c, 100), 0.01f);
        assertEquals(14.5f, UnitConverter.getPressInputkPa(c, 100), 0.01f);
        assertEquals(14.5f, UnitConverter.getPressInputPa(c, 100000), 0.01f);
        assertEquals("psi", UnitConverter.getUnitInputKPa());
        AppSettings.setPress(c, "2");
        assertEquals(1f, UnitConverter.getPress(c, 100), 0.001f);
        assertEquals(1f, UnitConverter.getPressInputkPa(c, 100), 0.001f);
        assertEquals("bar", UnitConverter.getUnitInputPa());

        assertEquals("°C", UnitConverter.getTempUnit(c));
        AppSettings.setTemp(c, "1");
        assertEquals(212f, UnitConverter.getTemp(c, 100), 0.001f);
        assertEquals(-40f, UnitConverter.getTemp(c, -40), 0.001f);
        assertEquals("°F", UnitConverter.getTempUnit(c));

        assertEquals("N·m", UnitConverter.getTorque());
        AppSettings.setTorque(c, "1");
        assertEquals(10.2f, UnitConverter.getTorque(c, 100), 0.001f);
        assertEquals("kg.m", UnitConverter.getTorque());

        AppSettings.setCurrency(c, "3");
        assertEquals("$", UnitConverter.getCurrencyUnit(c));
        assertFalse(AppSettings.isWon(c));
        AppSettings.setInputCurrency(c, "CHF");
        AppSettings.setCurrency(c, "1");
        assertEquals("CHF", UnitConverter.getCurrencyUnit(c));
        assertTrue(AppSettings.isCustomCurrency(c));
    }
}
