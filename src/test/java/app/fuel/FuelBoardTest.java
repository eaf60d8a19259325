/*
 * Checks the fuel board three ways: live from a simulated car over ObdHarness, from values pushed
 * straight into a DataDispatcher, and with a car that lacks the fuel-level PID. Values arrive
 * asynchronously, so the live tests poll with ObdHarness.runUntil using the positive helper, which
 * treats "-" or any text that is not a number as not yet there. tearDown resets both harnesses
 * because every test starts the activity and two connect a car.
 */
package app.fuel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.monitor.DataDispatcher;
import elm327.Elm327Emulator;
import elm327.SimulatedCar;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;
import testutil.AppHarness;
import testutil.LiveHarness;
import testutil.ObdHarness;

@RunWith(RobolectricTestRunner.class)
public class FuelBoardTest {

    @After
    public void tearDown() {
        ObdHarness.reset();
        LiveHarness.reset();
    }

    /** The fuel board shows the car's fuel level, fuel rate and economy while driving. */
    @Test
    public void fuelBoardShowsTheCarsFuelValues() throws Exception {
        MainActivity activity = LiveHarness.start();
        ObdHarness.connectWifi(activity, LiveHarness.carAt(20), 6);
        LiveHarness.tapTile(activity, "FUEL");
        assertTrue(MainActivity.getCurrentFragment() instanceof FuelRealFragment);

        TextView level = activity.findViewById(R.id.tv_fuel_fuel_level);
        TextView rate = activity.findViewById(R.id.tv_fuel_moment_fuel_use);
        TextView economy = activity.findViewById(R.id.tv_fuel_gauge_moment_economy);
        // The three fields fill at different times, so the wait covers all of them, and "61.6" is
        // the level this simulated car is expected to give.
        ObdHarness.runUntil(() -> "61.6".contentEquals(level.getText()) && positive(rate) && positive(economy), 5000);
        // 40 km/h on about 5 L/h of fuel (the car's air flow at 70 % load)
        float litresPerHour = Float.parseFloat(rate.getText().toString());
        // Checked within 3 to 8 L/h rather than as one exact value.
        assertTrue(rate.getText().toString(), litresPerHour > 3 && litresPerHour < 8);
    }

    /** Economy over 99.9 is shown as 99.9 (the arc's end), and a value the car does not give as "-". */
    @Test
    public void fuelBoardClampsEconomyAndMarksMissingValues() {
        MainActivity activity = LiveHarness.start();
        LiveHarness.tapTile(activity, "FUEL");
        // No car is connected here, so only these three updates set the board's fields.
        DataDispatcher hub = new DataDispatcher();
        hub.updateFuel(0.5f, true, 1);  // km/L, shown as 200 L/100km
        // false marks a value as not given; these two calls are what the two "-" checks below
        // read.
        hub.updateFuel(0f, false, 6);
        hub.updateFuel(0f, false, 4);
        AppHarness.idle();
        assertEquals("99.9", ((TextView) activity.findViewById(R.id.tv_fuel_gauge_moment_economy)).getText().toString());
        assertEquals("-", ((TextView) activity.findViewById(R.id.tv_fuel_fuel_level)).getText().toString());
        assertEquals("-", ((TextView) activity.findViewById(R.id.tv_fuel_moment_fuel_use)).getText().toString());
    }

    /** A car that does not report its fuel level (no PID 2F) has its level shown as "-", not as an empty tank. */
    @Test
    public void fuelLevelTheCarDoesNotReportIsShownAsMissing() throws Exception {
        MainActivity activity = LiveHarness.start();
        SimulatedCar car = LiveHarness.carAt(20);
        // 0x2F is left out of the list, so the car has no fuel level to answer with.
        car.setSupportedPids(0x01, 0x03, 0x04, 0x05, 0x06, 0x07, 0x0B, 0x0C, 0x0D, 0x0E, 0x0F, 0x10, 0x11,
                0x1C, 0x1F, 0x21, 0x31, 0x33, 0x42, 0x46, 0x49, 0x5C);
        Elm327Emulator emulator = ObdHarness.connectWifi(activity, car, 6);
        LiveHarness.tapTile(activity, "FUEL");
        TextView rate = activity.findViewById(R.id.tv_fuel_moment_fuel_use);
        // the level is asked and the car's NO DATA handled, with the requests that follow
        ObdHarness.runUntil(() -> positive(rate) && emulator.getCommandLog().indexOf("012F") > 0
                && emulator.getCommandLog().lastIndexOf("012F") < emulator.getCommandLog().size() - 2, 5000);
        assertEquals("-", ((TextView) activity.findViewById(R.id.tv_fuel_fuel_level)).getText().toString());
    }

    /**
     * Returns false instead of throwing for "-" or empty text, so runUntil can keep polling the
     * condition.
     */
    private static boolean positive(TextView view) {
        try {
            return Float.parseFloat(view.getText().toString()) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
