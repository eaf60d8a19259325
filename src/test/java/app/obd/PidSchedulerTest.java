/*
 * Checks the live-data loop against an emulated adapter and a simulated car. Values read per PID
 * reach the stored readings and the HUD, and on CAN two PIDs are paired in one request while the
 * battery is read by ATRV when that is set. Ten no-data replies restart the set-up, and the set-up
 * is redone after each ignition cycle. The car's state follows a clock that the test sets, so
 * values change only when the clock moves; runUntil polls until the expected values appear.
 */
package app.obd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import app.gauge2.HudFragment;
import app.monitor.SensorDataReader;
import app.prefs.AppSettings;
import comm.ObdResponseHandler;
import elm327.Elm327Emulator;
import elm327.SimulatedCar;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;
import testutil.AppHarness;
import testutil.LiveHarness;
import testutil.ObdHarness;

@RunWith(RobolectricTestRunner.class)
public class PidSchedulerTest {

    @After
    public void closeLink() {
        ObdHarness.reset();
    }

    private static float live(String key, String name) {
        // Reads the stored value for a PID key and name; the tests poll it inside runUntil.
        return new SensorDataReader().getData(key, name);
    }

    @Test
    public void liveValuesFollowTheCarAndReachTheHud() throws Exception {
        MainActivity activity = AppHarness.startWithGuestCar();
        AtomicLong clock = new AtomicLong(0);
        // The car reads its time from clock, so setting the clock picks the driving state.
        SimulatedCar car = new SimulatedCar(clock::get);
        clock.set(50_000); // cruising at 80 km/h in fifth gear
        ObdHarness.connectWifi(activity, car, 6);
        HudFragment hud = AppHarness.open(activity, new HudFragment());
        // Waits for rpm on the HUD and for the coolant and ambient readings, which arrive later
        // than the first PIDs.
        ObdHarness.runUntil(() -> hud.rpmText.getText().toString().equals("2240")
                && live("0105", "ENGINECOOLANTTEMP") != 0f && live("0146", "AMBIENTAIRTEMP") != 0f, 5000);
        assertEquals(80f, live("010D", "SPEED"), 0f);
        assertEquals(2240f, live("010C", "ENGINERPM"), 0f);
        assertEquals(48f, live("0105", "ENGINECOOLANTTEMP"), 0f);
        assertEquals(20f, live("0146", "AMBIENTAIRTEMP"), 0f);

        clock.set(100_000); // stopped, idling
        ObdHarness.runUntil(() -> live("010D", "SPEED") == 0f && live("010C", "ENGINERPM") < 800f
                && hud.rpmText.getText().toString().equals(String.valueOf((int) live("010C", "ENGINERPM"))), 5000);
    }

    @Test
    public void pidsArePairedOnCanAndBatteryIsReadByAtRvWhenSet() throws Exception {
        MainActivity activity = AppHarness.startWithGuestCar();
        // Two PIDs per request, with battery voltage read by ATRV.
        AppSettings.setATDataNum(activity, 2);
        AppSettings.setBatteryVoltage(activity, 1);
        AtomicLong clock = new AtomicLong(0);
        SimulatedCar car = new SimulatedCar(clock::get);
        clock.set(50_000);
        Elm327Emulator emulator = ObdHarness.connectWifi(activity, car, 6);
        ObdHarness.runUntil(() -> live("ATRV", "AT_BATTERY") > 0f, 5000);
        assertEquals(14.1f, live("ATRV", "AT_BATTERY"), 0.001f);
        List<String> log = emulator.getCommandLog();
        // The live commands are those after the first 090B; the local list named live shadows the
        // helper, but calls to live(...) still resolve to the method.
        List<String> live = log.subList(log.indexOf("090B") + 1, log.size());
        // 010D49 asks for speed and 0149 in one request.
        assertTrue(live.toString(), live.contains("010D49"));
        assertTrue(live.contains("ATRV"));
        // With ATRV set, 0142 is never sent.
        assertEquals(0, Collections.frequency(live, "0142"));
        // both values of a paired reply are stored
        assertEquals(80f, live("010D", "SPEED"), 0f);
        assertEquals(18f, live("0149", "APS"), 0.1f);
    }

    @Test
    public void tenNoDataRepliesInARowRestartTheSetUp() throws Exception {
        MainActivity activity = AppHarness.startWithGuestCar();
        SimulatedCar car = new SimulatedCar();
        Elm327Emulator emulator = ObdHarness.connectWifi(activity, car, 6);
        car.setIgnitionOn(false);
        // A second ATZ marks the restart.
        ObdHarness.runUntil(() -> Collections.frequency(emulator.getCommandLog(), "ATZ") >= 2, 5000);
        List<String> log = emulator.getCommandLog();
        // The first ATZ is at index 0, so the search starts past it and the +1 maps the position
        // back to the full log.
        int restart = log.subList(1, log.size()).indexOf("ATZ") + 1;
        // The ten commands just before the restart are all mode-01 requests, the ones answered
        // with no data.
        assertTrue(log.subList(restart - 10, restart).stream().allMatch(c -> c.startsWith("01")));
        assertTrue(ObdResponseHandler.nodataCountFlag);
    }

    /**
     * The ignition turned off and on again, twice, during live data: each time the set-up is
     * redone and the car's values reach the HUD again.
     */
    @Test
    public void liveDataComesBackAfterEachIgnitionOffAndOn() throws Exception {
        MainActivity activity = AppHarness.startWithGuestCar();
        AtomicLong clock = new AtomicLong(0);
        SimulatedCar car = new SimulatedCar(clock::get);
        clock.set(100_000); // stopped, idling
        Elm327Emulator emulator = ObdHarness.connectWifi(activity, car, 6);
        LiveHarness.tapTile(activity, "HUD");
        TextView rpm = activity.findViewById(R.id.tv_hud_rpm);
        // back on at 80 km/h in fifth gear, then at 40 km/h in third
        String[] rpmAfter = {"2240", "1800"};
        long[] clockAfter = {50_000, 140_000};
        for (int cycle = 0; cycle < 2; cycle++) {
            // Lambdas need effectively final values, so the count and the expected rpm are copied
            // into locals each cycle.
            int setUps = Collections.frequency(emulator.getCommandLog(), "ATZ");
            car.setIgnitionOn(false);
            // Turning the ignition off must lead to a new set-up, seen as a new ATZ.
            ObdHarness.runUntil(() -> Collections.frequency(emulator.getCommandLog(), "ATZ") > setUps, 5000);
            car.setIgnitionOn(true);
            // The clock moves after the ignition is back on, so the new state shows once data
            // flows again.
            clock.set(clockAfter[cycle]);
            String expected = rpmAfter[cycle];
            ObdHarness.runUntil(() -> expected.contentEquals(rpm.getText()), 5000);
        }
    }
}
