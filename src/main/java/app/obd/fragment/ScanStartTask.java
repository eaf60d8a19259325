/*
 * Starts a scan on the service held in ObdConnectFragment.classicService at run time; does nothing
 * once stopScan has cleared it.
 */
package app.obd.fragment;

import middleware.BluetoothConnection.BluetoothClassic.BluetoothService;

public final class ScanStartTask implements Runnable {

	@Override
	public void run() {
		try {
			final BluetoothService myService = ObdConnectFragment.classicService;
			if (myService != null) myService.startScan();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
