/*
 * Feeds raw adapter reply strings straight into CanFrameParser and checks the static results that
 * other classes then read: the supported-PID list built by PidSupportChecker into
 * PidScheduler.requestPIDArray, SensorDataStore's data map, and CarVinManager.vinArray. The link
 * statics are reset before the parsing starts and again after the test, since each parse adds to
 * shared state.
 */
package diagnosis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core2.AppConstants;
import app.monitor.SensorDataStore;
import app.obd.PidScheduler;
import app.vin.CarVinManager;
import app.vin.PidSupportChecker;
import testutil.AppHarness;
import testutil.ObdHarness;

@RunWith(RobolectricTestRunner.class)
public class DataParserTest {

    @After
    public void resetLink() {
        ObdHarness.reset();
    }

    @Test
    public void canRepliesAreJoinedPerEcuAndCutAtABrokenFrameSequence() {
        AppHarness.startWithGuestCar();
        ObdHarness.reset();
        // The protocol is a static and is set before any reply is parsed.
        AppConstants.currentProtocol = "6";
        // two ECUs answer 0100: a PID counts as supported when either reports it
        new CanFrameParser().dataParseStart("7E8064100BE3EA813/7E90641000100000000//>");
        // The support check runs on what the parse just stored, so it has to come after
        // dataParseStart.
        new PidSupportChecker().compareSupportPid();
        assertTrue(PidScheduler.requestPIDArray.contains("08"));
        assertFalse(PidScheduler.requestPIDArray.contains("09"));

        // a negative response is dropped
        new CanFrameParser().dataParseStart("7E8037F0112//>");
        // After a negative response nothing is stored in the data map.
        assertTrue(SensorDataStore.getDataMapArray().isEmpty());

        // consecutive frame 22 is missing: frame 23 and later are not joined
        new CanFrameParser().dataParseStart("7E81014490201314847/7E821434D3832363333/7E82341303034333532//>");
        StringBuilder vin = new StringBuilder();
        // vinArray holds one hex string per byte, with null in slots that were never filled; nulls
        // are skipped and each entry is parsed in base 16 into a character.
        for (String b : CarVinManager.vinArray) {
            if (b != null) vin.append((char) Integer.parseInt(b, 16));
        }
        assertEquals("1HGCM82633", vin.toString());
        // The partial VIN fails CarVinManager's check, so it is not taken as the car's VIN.
        assertFalse(new CarVinManager().getCheckVinData(CarVinManager.vinArray));
    }
}
