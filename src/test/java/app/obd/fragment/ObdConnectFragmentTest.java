/*
 * Exercises the adapter connect screen in four cases. A Wi-Fi link is shown and then closed from
 * the screen, and a launch connects over Wi-Fi on its own when the joined network matches the
 * saved adapter. The classic Bluetooth list shows paired and found devices and connects to a
 * picked one, and the BLE list is filled by a scan. Robolectric shadows provide the Wi-Fi
 * connection, the Bluetooth adapter, its bonded devices and the BLE scanner, while the harness
 * supplies the emulated adapter. Connection state lives in statics such as AppConstants and the
 * Wi-Fi service, so the link is reset after every test.
 */
package app.obd.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.Socket;
import java.util.Collections;
import java.util.HashSet;

import app.core2.AppConstants;
import app.dialog.DialogManager;
import app.main.listeners.MainMenuFragment;
import app.prefs.CarPrefs;
import comm.BluetoothConnectionManager;
import comm.ObdResponseHandler;
import elm327.Elm327Emulator;
import elm327.SimulatedCar;
import middleware.BluetoothConnection.Wifi.WifiConnectionService;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;
import testutil.AppHarness;
import testutil.ObdHarness;

@RunWith(RobolectricTestRunner.class)
public class ObdConnectFragmentTest {

    @After
    public void closeLink() {
        ObdHarness.reset();
    }

    @Test
    public void wifiConnectThenDisconnectFromTheConnectScreen() throws Exception {
        MainActivity activity = AppHarness.startWithGuestCar();
        // connectWifi returns once the main menu is shown.
        Elm327Emulator emulator = ObdHarness.connectWifi(activity);
        assertTrue(MainActivity.getCurrentFragment() instanceof MainMenuFragment);
        // The first command of the set-up is ATZ.
        assertEquals("ATZ", emulator.getCommandLog().get(0));
        assertEquals(AppConstants.Bluetooth_CONNECTED, AppConstants.BluetoothConnectState);
        // The connect text turns white when connected.
        assertEquals(activity.getColor(R.color.clr_ffffff), activity.connectBtText.getCurrentTextColor());
        // The socket is kept so it can be checked as closed after the disconnect.
        Socket socket = WifiConnectionService.service.socket;
        assertTrue(socket.isConnected());

        activity.connectBtText.performClick();
        AppHarness.idle();
        // The connect text opens the connect page, which shows the disconnect label while linked.
        ObdConnectFragment page = (ObdConnectFragment) MainActivity.getCurrentFragment();
        assertEquals(activity.getString(R.string.obdConnected_wifi_disconnect), page.wifiConnectButton.getText().toString());
        int before = emulator.getCommandLog().size();
        // Opening the page must not stop live data: more than ten further commands must arrive
        // within 2 s.
        ObdHarness.runUntil(() -> emulator.getCommandLog().size() > before + 10, 2000); // live data goes on

        page.wifiConnectButton.performClick();
        AppHarness.idle();
        // The disconnect asks for confirmation first.
        DialogManager.ConfirmDialog.positiveButton.performClick();
        AppHarness.idle();
        assertTrue(socket.isClosed());
        // The service static is cleared and the state goes back to none.
        assertNull(WifiConnectionService.service);
        assertEquals(AppConstants.Bluetooth_NONE, AppConstants.BluetoothConnectState);
        assertFalse(AppConstants.getConnectedBtAndFinishSetting());
        assertEquals(activity.getString(R.string.obdConnected_wifi_connect), page.wifiConnectButton.getText().toString());
        // The saved adapter address reads "MAC" after the disconnect.
        assertEquals("MAC", new CarPrefs().getOBDMacAddress(activity));
        int sent = emulator.getCommandLog().size();
        ObdHarness.runFor(200);
        // No command goes out in the 200 ms after the disconnect, so the live loop has stopped.
        assertEquals(sent, emulator.getCommandLog().size());
    }

    @Test
    public void startConnectsToTheSavedWifiAdapterWhenItsNetworkIsJoined() throws Exception {
        AppHarness.startWithGuestCar();
        // The emulator is started but not connected; the launch must connect to it on its own.
        Elm327Emulator emulator = ObdHarness.startEmulator(new SimulatedCar(), 6);
        Context context = AppHarness.context();
        new CarPrefs().setOBDMacAddress(context, "02:00:00:00:00:35");
        WifiInfo joined = ShadowWifiInfo.newInstance();
        shadowOf(joined).setBSSID("02:00:00:00:00:35");
        // The joined network's BSSID equals the saved adapter address.
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(joined);

        MainActivity.isFirstLaunch = true; // a new run of the app
        AppHarness.launch();
        // Allows up to 10 s for launch, set-up and the first live data.
        ObdHarness.runUntil(ObdHarness::liveDataFlowing, 10000);
        assertEquals("ATZ", emulator.getCommandLog().get(0));
        // The joined BSSID is saved as the last address.
        assertEquals("02:00:00:00:00:35", new CarPrefs().getOBDLastMacAddress(context));
    }

    @Test
    public void classicListShowsPairedAndFoundAdaptersAndAPickedOneConnects() throws Exception {
        MainActivity activity = AppHarness.startWithGuestCar();
        // The page gets the location and Bluetooth scan and connect permissions up front.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // Connect type 1 is classic Bluetooth, as the ConnectType check at the end shows.
        new CarPrefs().setConnectType(activity, 1);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice paired = adapter.getRemoteDevice("00:1D:A5:00:00:01");
        shadowOf(paired).setName("OBDII");
        shadowOf(adapter).setBondedDevices(new HashSet<>(Collections.singletonList(paired)));

        activity.connectBtText.performClick();
        AppHarness.idleFor(300); // the scan starts 300 ms after the page
        ObdConnectFragment page = (ObdConnectFragment) MainActivity.getCurrentFragment();
        assertEquals(1, page.pairedListView.getAdapter().getCount());
        // Discovery is running once the scan has started.
        assertTrue(adapter.isDiscovering());
        BluetoothDevice found = adapter.getRemoteDevice("00:1D:A5:00:00:02");
        shadowOf(found).setName("OBD Scan");
        // A found device reaches the page through the ACTION_FOUND broadcast.
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        AppHarness.idle();
        assertEquals(1, ObdConnectFragment.scanListView.getAdapter().getCount());
        assertEquals("OBD Scan", ((BtListAdapter.BtListItem) ObdConnectFragment.scanListView.getAdapter().getItem(0)).btName);

        // Picking the paired device asks for confirmation, then connects over classic Bluetooth.
        page.pairedListView.performItemClick(page.pairedListView.getAdapter().getView(0, null, page.pairedListView), 0, 0);
        AppHarness.idle();
        DialogManager.ConfirmDialog.positiveButton.performClick();
        ObdHarness.runUntil(() -> AppConstants.BluetoothConnectState == AppConstants.Bluetooth_CONNECTED, 5000);
        assertEquals("00:1D:A5:00:00:01", BluetoothConnectionManager.ConnectedOBDSN);
        assertEquals(AppConstants.BluetoothClassic, AppConstants.ConnectType);
        // The last pushed command is ATZ, the start of the set-up.
        assertEquals("ATZ", ObdResponseHandler.pushPid);
        // Discovery is stopped once a device is picked.
        assertFalse(adapter.isDiscovering());
    }

    @Test
    public void bleListShowsScannedAdapters() throws Exception {
        MainActivity activity = AppHarness.startWithGuestCar();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        activity.connectBtText.performClick();
        AppHarness.idle();
        ObdConnectFragment page = (ObdConnectFragment) MainActivity.getCurrentFragment();
        // Choosing the BLE option stores connect type 2.
        page.getView().findViewById(R.id.ll_bluetooth_LE).performClick();
        AppHarness.idle();
        assertEquals(2, new CarPrefs().getConnectType(activity));

        BluetoothDevice ble = adapter.getRemoteDevice("00:1D:A5:00:00:03");
        shadowOf(ble).setName("OBD BLE");
        // The scan record, holding only a flags element, is parsed by reflection.
        ScanRecord record = (ScanRecord) ScanRecord.class.getMethod("parseFromBytes", byte[].class)
                .invoke(null, (Object) new byte[]{2, 1, 6}); // flags only
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        ObdHarness.runUntil(() -> !scanner.getScanCallbacks().isEmpty(), 5000); // RxBle starts it on its own thread
        for (ScanCallback callback : scanner.getScanCallbacks()) {
            // Each registered callback gets the same result, with an RSSI of -50.
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(ble, record, -50, 0));
        }
        ObdHarness.runUntil(() -> ObdConnectFragment.scanListView.getAdapter().getCount() == 1, 5000);
        assertEquals("00:1D:A5:00:00:03", ((BtListAdapter.BtListItem) ObdConnectFragment.scanListView.getAdapter().getItem(0)).btAddress);
        // The paired list is hidden in BLE mode.
        assertTrue(page.pairedListLayout.getVisibility() == View.GONE);
    }
}
