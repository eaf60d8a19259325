/*
 * Connects the app over Wi-Fi to an ELM327 emulator backed by a SimulatedCar and checks what the
 * set-up leaves behind. The emulator's command log shows the order of the set-up commands. Static
 * state in AppConstants and PidScheduler holds the protocol and supported PIDs, and CarInfoManager
 * holds the VIN the car is bound under. This link state outlives a test, so closeLink resets
 * ObdHarness after each one, and the protocol loop resets it itself between passes.
 */
package app.vin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.core2.AppConstants;
import app.core2.CarInfoManager;
import app.obd.PidScheduler;
import app.prefs.AppSettings;
import elm327.Elm327Emulator;
import elm327.SimulatedCar;
import middleware.BluetoothConnection.Wifi.WifiConnectionService;
import nortatia.obdproject.Main.MainActivity;
import testutil.AppHarness;
import testutil.ObdHarness;

@RunWith(RobolectricTestRunner.class)
public class CommandSequencerTest {

    @After
    public void closeLink() {
        ObdHarness.reset();
    }

    @Test
    public void setUpFindsProtocolAndSupportedPidsThenBindsTheCarByItsVin() throws Exception {
        MainActivity activity = AppHarness.startWithGuestCar();
        Elm327Emulator emulator = ObdHarness.connectWifi(activity);
        // First come the ATZ reset and the adapter settings, then ATSP0 for an automatic search. A
        // first 0100 makes the search run, and ATDPN reads back the protocol it found.
        // Supported-PID bitmaps are then read from 0100 to 01A0 in steps of 0x20, followed by
        // mode-09 vehicle-info requests, where 0902 is the VIN.
        assertEquals(Arrays.asList("ATZ", "ATE0", "ATD0", "ATSP0", "ATH1", "ATM0", "ATS0", "ATAT1", "ATST64",
                "0100", "ATDPN", "0100", "0120", "0140", "0160", "0180", "01A0",
                "0902", "0904", "090A", "0908", "090B"), emulator.getCommandLog().subList(0, 22));
        // currentProtocol holds the protocol number reported by ATDPN as a string.
        assertEquals("6", AppConstants.currentProtocol);
        // the car does not report 08, 63 and 7A, which are dropped from the live cycle
        assertFalse(PidScheduler.requestPIDArray.contains("08") || PidScheduler.requestPIDArray.contains("63")
                || PidScheduler.requestPIDArray.contains("7A"));
        assertTrue(PidScheduler.requestPIDArray.containsAll(Arrays.asList("0D", "0C", "46", "5C")));
        // the VIN, read in ISO-TP frames, replaces the registered car's placeholder
        assertEquals("1HGCM82633A004352", CarInfoManager.getCarVIN());
        assertEquals(AppHarness.CAR_NAME, CarInfoManager.getCarName());
        // One row for this user and VIN shows the guest car was updated rather than added a second
        // time.
        assertEquals(1, new CarInfoManager().getUserinfoArrayListCarId(activity, CarInfoManager.getUserId(), "1HGCM82633A004352").size());
    }

    @Test
    public void vinAndProtocolAreReadOverCan29AndIso9141() throws Exception {
        // Each pass starts a fresh activity and emulator on the given protocol number.
        for (int protocol : new int[]{7, 3}) {
            MainActivity activity = AppHarness.startWithGuestCar();
            SimulatedCar car = new SimulatedCar();
            car.setVin(protocol == 7 ? "KMHDU41BP8U123456" : "WVWZZZ1JZXW000001");
            ObdHarness.connectWifi(activity, car, protocol);
            assertEquals(String.valueOf(protocol), AppConstants.currentProtocol);
            assertEquals(car.getVin(), CarInfoManager.getCarVIN());
            ObdHarness.reset();
        }
    }

    @Test
    public void carWithoutVinIsBoundUnderThePlaceholderVinAfterOneRetry() throws Exception {
        MainActivity activity = AppHarness.startWithGuestCar();
        SimulatedCar car = new SimulatedCar();
        car.setVin("");
        Elm327Emulator emulator = ObdHarness.connectWifi(activity, car, 6);
        // Two 0902 requests: the empty answer is retried once before the placeholder VIN is kept.
        assertEquals(2, Collections.frequency(emulator.getCommandLog(), "0902"));
        assertEquals("9FBFH41NBEANODATA", CarInfoManager.getCarVIN());
    }

    @Test
    public void noEcuAnswerRetriesTheSetUpThenGivesUp() throws Exception {
        // auto protocol: UNABLE TO CONNECT twice restarts the set-up, the third time the link closes
        SimulatedCar car = new SimulatedCar();
        car.setIgnitionOn(false);
        Elm327Emulator emulator = connectUntilItFails(car, "ATSP0");
        // Three ATZ are the first set-up and its two restarts.
        assertEquals(3, Collections.frequency(emulator.getCommandLog(), "ATZ"));
        assertNull(WifiConnectionService.service);
        // Both the service and the connect state are checked, so the link is shown to be fully
        // torn down.
        assertEquals(AppConstants.Bluetooth_NONE, AppConstants.BluetoothConnectState);

        // a fixed protocol the car does not speak: one retry, then the link closes
        ObdHarness.reset();
        emulator = connectUntilItFails(new SimulatedCar(), "ATSP3");
        List<String> log = emulator.getCommandLog();
        assertEquals(2, Collections.frequency(log, "ATZ"));
        // The fourth command is where the set-up selects a protocol, so the stored ATSP3 replaces
        // ATSP0 there.
        assertEquals("ATSP3", log.get(3));
        assertNull(WifiConnectionService.service);
    }

    /** Taps Wi-Fi connect with the given protocol setting and waits for the connect-fail dialog. */
    private static Elm327Emulator connectUntilItFails(SimulatedCar car, String atProtocol) throws Exception {
        MainActivity activity = AppHarness.startWithGuestCar();
        AppSettings.setATProtocol(activity, atProtocol);
        // The emulated car speaks protocol 6 here, so a stored ATSP3 cannot reach it.
        Elm327Emulator emulator = ObdHarness.startEmulator(car, 6);
        ObdHarness.tapWifiConnect(activity);
        // Polls until the connect-fail dialog shows, giving up after the limit passed as the
        // second argument.
        ObdHarness.runUntil(() -> activity.connectFailDialog != null && activity.connectFailDialog.isShowing(), 10000);
        return emulator;
    }
}
