/*
 * Feeds replies to ObdResponseHandler directly, with no adapter, and checks how NO DATA and error
 * replies drive the set-up restart flag and the connection state.
 */
package comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core2.AppConstants;
import app.monitor.SensorDataReader;
import testutil.AppHarness;
import testutil.ObdHarness;

@RunWith(RobolectricTestRunner.class)
public class ObdResponseHandlerTest {

    @After
    public void resetLink() {
        ObdHarness.reset();
    }

    /**
     * Sets the static pushPid before each call, because the handler reads each reply as the answer
     * to that command.
     */
    private static void reply(String command, String text, int times) {
        for (int i = 0; i < times; i++) {
            ObdResponseHandler.pushPid = command;
            new ObdResponseHandler().responseData(text, AppConstants.WIFI);
        }
    }

    /**
     * NO DATA replies restart the set-up only ten in a row (PidSchedulerTest): a live reply
     * between them starts the count again. An error reply to a live request restarts the set-up,
     * and the second restart closes the link.
     */
    @Test
    public void aLiveReplyStartsTheNoDataCountAgainAndASecondErrorRestartClosesTheLink() {
        AppHarness.startWithGuestCar();
        ObdHarness.reset();
        AppConstants.currentProtocol = "6";
        AppConstants.BluetoothConnectState = AppConstants.Bluetooth_CONNECTING; // nothing is written
        ObdResponseHandler.isSettingCommand = false;

        // Nine NO DATA, one live reply, then nine more: eighteen in all but never ten in a row, so
        // isSettingCommand stays false.
        reply("010C", "NO DATA//>", 9);
        reply("010D", "7E803410D50//>", 1);
        // The reply's data byte, hex 50, is the 80 that the speed reading reports.
        assertEquals(80f, new SensorDataReader().getData("010D", "SPEED"), 0f);
        reply("010C", "NO DATA//>", 9);
        assertFalse(ObdResponseHandler.isSettingCommand);

        reply("010D", "UNABLE TO CONNECT//>", 1);
        assertTrue(ObdResponseHandler.isSettingCommand);
        // Cleared so that the second error arrives, like the first, while no set-up is marked as
        // running.
        ObdResponseHandler.isSettingCommand = false;
        reply("010D", "UNABLE TO CONNECT//>", 1);
        assertEquals(AppConstants.Bluetooth_NONE, AppConstants.BluetoothConnectState);
    }
}
