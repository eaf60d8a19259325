/*
 * Shows the OBD adapter connection page: the user picks classic Bluetooth, BLE or Wi-Fi, the page
 * scans for adapters, lists paired and discovered devices, and colours each row by its connection
 * state. onCreateView inflates the layout, creates the three handlers that the static and notify
 * methods post to, and shows the panel for the stored connect type. onResume then calls
 * startBluetoothScan, which stops any running scan, picks a classic or RxBLE scan, and feeds
 * results into the static scanDevices list and scanAdapter. Scan state is kept in static fields,
 * so stopScan in onStop and onDestroy ends whatever scan is running. Tapping a row either starts a
 * connection through AppConstants.checkSkipUser or, when already connected, offers a disconnect
 * dialog.
 */
package app.obd.fragment;

import app.text.CommonUtils;

import app.prefs.AppSettings;
import app.prefs.CarPrefs;

import app.analytics.MainPageHelper;

import app.dialog.DialogManager;

import app.log.DebugLog;

import app.nav.FragmentPage;

import app.setup.SnackBarHelper;

import app.core2.AppConstants;
import app.core2.AppContextHolder;
import app.core2.ConnectionManager;

import app.config.PageChecker;
import app.config.ToastUtils;

import app.settings.SettingFragment;

import comm.BluetoothConnectionManager;
import comm.ObdLogger;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.scan.ScanSettings;

import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

import middleware.BluetoothConnection.BluetoothClassic.BluetoothClassicService;
import middleware.BluetoothConnection.BluetoothClassic.BluetoothClassicSupport;
import middleware.BluetoothConnection.BluetoothClassic.BluetoothService;
import middleware.BluetoothConnection.BluetoothLE.BluetoothLeSupport;
import middleware.BluetoothConnection.BluetoothRXLE.BluetoothRXLEService;
import middleware.BluetoothConnection.BluetoothRXLE.BluetoothRXLESupport;

import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;

/**
 * Serves as the row click listener for both lists and as the click listener for every button, icon
 * and info panel on the page; onClick tells them apart by view id.
 */
public class ObdConnectFragment  extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {



	public static AdapterView<?>  btListAdapterView;      // 리스트 아이템 선택 조작을 위해
	public static int btClickPosition = -1;         // 선택한 리스트 아이템의 위치값
	
	/**
	 * Set to true each time startBluetoothScan runs, before the stored connect type is checked, so
	 * it is true even when the stored type is Wi-Fi.
	 */
	public static boolean isInitBluetooth;
	public static boolean ListClickConnect;     // OBD Connect 에서 OBD 목록 선택, (그 외에는 false 값 유지)
	/**
	 * Written only by getOBD_ConnectFragment; because it is static, the value from the most recent
	 * factory call applies to every instance.
	 */
	public static boolean SettingFragmentMoveFlag;


	/**
	 * Address of the device whose connection failed. highlightConnectStates paints its row red and
	 * highlightConnectingDevice paints it blue as connecting. It is cleared in onCreateView,
	 * startBluetoothScan, onStop, onDestroy and when the disconnect dialog opens.
	 */
	public static String failBluetoothDeviceAddress;
	/**
	 * A new adapter is built on every scan result, so this always points at the adapter made for
	 * the latest result.
	 */
	public static BtListAdapter scanAdapter;
	
	/**
	 * Discovered devices shown in scanListView. Duplicates are filtered with contains, so
	 * de-duplication depends on how BtListItem defines equality. It is replaced with an empty list
	 * each time onCreateView runs.
	 */
	public static ArrayList<BtListAdapter.BtListItem> scanDevices;
	/**
	 * Non-null while an RxBLE scan started by rxBleScanBluetooth is subscribed; rxScanStop
	 * disposes it and sets it back to null.
	 */
	public static Disposable rxScanSubscription;
	/**
	 * The classic service whose scan callback fills scanDevices. ScanStartTask reads it when it
	 * runs, and stopScan stops it and sets it to null.
	 */
	public static BluetoothService classicService;
	/**
	 * Built in onCreateView on a StateMessageHandler; connectSuccess, connectFail and connectRetry
	 * post codes 1, 2 and 3 to it.
	 */
	public static Handler obdContectFragmentHandler;
	/**
	 * Built in onCreateView on a ConnectResetHandler for this fragment.
	 */
	public static Handler refreshBtHandler;
	/**
	 * Built in onCreateView on a ConnectButtonHandler. Code 1 is posted by wifiButtonConnection
	 * and by the Wi-Fi paths in onClick; code 3 is posted by wifiButtonDisconnect.
	 */
	public static Handler wifiConnectHandler;
	public static ListView scanListView;

	/**
	 * Bonded devices loaded by loadPairedDevices. In classic mode it also acts as a filter: a scan
	 * result already in this list is not added to scanDevices, so it appears only once, in the
	 * paired list.
	 */
	public ArrayList<BtListAdapter.BtListItem> pairedDevices;
	public ListView pairedListView;
	public BtListAdapter pairedAdapter;

	public LinearLayout pairedListLayout;
	public LinearLayout bluetoothListLayout;
	public LinearLayout wifiSettingLayout;

	public ImageView classicIcon;
	public ImageView bleIcon;
	public ImageView wifiIcon;
	@SuppressWarnings("FieldCanBeLocal")
	public EditText wifiIpInput;
	@SuppressWarnings("FieldCanBeLocal")
	public EditText wifiPortInput;
	@SuppressWarnings("FieldCanBeLocal")
	public Button wifiConnectButton;

	/**
	 * Confirm dialog used for disconnecting and for switching to Wi-Fi. onItemClick will not open
	 * a second one while this one is showing, and onConfigurationChanged re-lays it out.
	 */
	public DialogManager.ConfirmDialog popupDialog;
	/**
	 * The info dialog opened last from onClick; onConfigurationChanged calls changeOrientation on
	 * it.
	 */
	public DialogManager.PositiveDialog infoDialog;

	/**
	 * The flag goes into a static field, not fragment arguments, so it is not restored with the
	 * fragment and the last call wins.
	 */
	public static ObdConnectFragment getOBD_ConnectFragment(boolean SettingFragmentMoveFlag) {
		ObdConnectFragment fragment = new ObdConnectFragment();
		ObdConnectFragment.SettingFragmentMoveFlag = SettingFragmentMoveFlag;
		return fragment;
	}
	
	/**
	 * Posts code 1 to the Wi-Fi handler; it does nothing until onCreateView has created that
	 * handler.
	 */
	public static void wifiButtonConnection() {
		try {
			if(wifiConnectHandler != null) wifiConnectHandler.obtainMessage(1).sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts code 3 to the same handler; it is also a no-op before onCreateView.
	 */
	public static void wifiButtonDisconnect() {
		try {
			if(wifiConnectHandler != null) wifiConnectHandler.obtainMessage(3).sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Makes sure the adapter named by BluetoothConnectionManager.ConnectedOBDName and
	 * ConnectedOBDSN appears in scanDevices, because onCreateView starts the list empty and the
	 * connected device may not show up in a new scan. A row counts as present only when both its
	 * name and its address match. It does nothing when either value is null.
	 */
	public final void addConnectedDevice() {
		try {
			String connectedDeviceName = BluetoothConnectionManager.ConnectedOBDName;
			String connectedDeviceAddress = BluetoothConnectionManager.ConnectedOBDSN;
			if (connectedDeviceName != null && connectedDeviceAddress != null) {
				// 커넥트를 눌렀지만 스캔 목록에 방금 연결 된 디바이스가 없는 경우
				boolean deviceInList = false;
				// The loop does not stop at the first match; it only records whether a match was
				// found.
				for (BtListAdapter.BtListItem item : scanDevices) {
					if (item.btName.equals(connectedDeviceName) && item.btAddress.equals(connectedDeviceAddress)) {
						deviceInList = true;
					}
				}
				if (!deviceInList) {
					// Loads bonded devices first when the list is empty, so the classic paired
					// check below has something to compare against.
					if (pairedDevices.size() == 0) loadPairedDevices();
					final BtListAdapter.BtListItem connectedDevice = new BtListAdapter.BtListItem(connectedDeviceName, connectedDeviceAddress);

					// 클래식인데 페어링 디바이스에 해당하지 않는 경우 리스트에 추가하지 않는다
					if (AppConstants.ConnectType == AppConstants.BluetoothClassic) {
						// In classic mode, a device that is already paired is left to the paired
						// list. In any other mode it is always added.
						if (!pairedDevices.contains(connectedDevice)) scanDevices.add(connectedDevice);
					}
					else {
						scanDevices.add(connectedDevice);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("MissingPermission")
	public final void loadPairedDevices() {
		try {
			// On a device without Bluetooth this adapter is null, so the next call throws and the
			// catch leaves the previous pairedDevices and adapter in place.
			BluetoothAdapter myDevice = BluetoothAdapter.getDefaultAdapter();

			Set<BluetoothDevice> bluetoothDeviceList = myDevice.getBondedDevices();
			pairedDevices = new ArrayList<>();
			for (BluetoothDevice BD : bluetoothDeviceList) {
				String deviceName = BD.getName();
				String deviceAddress = BD.getAddress();
				if(deviceName != null && deviceAddress != null) {
					new ObdLogger().saveLog("OBD_ConnectFragment Paired Result Classic Name : " + BD.getName() + " , address : " + BD.getAddress());
					pairedDevices.add(new BtListAdapter.BtListItem(deviceName, deviceAddress));
				}
			}
			pairedAdapter = new BtListAdapter(getContext(), pairedDevices);
			pairedListView.setAdapter(pairedAdapter);

			LinearLayout.LayoutParams mParam;
			if (pairedAdapter.getCount() != 0) {
				View anyView = pairedAdapter.getView(0, null, pairedListView);
				// Passing 0 for both specs means MeasureSpec.UNSPECIFIED, so the row reports its
				// natural height for the calculation below.
				anyView.measure(0, 0);
				mParam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						pairedAdapter.getCount() * anyView.getMeasuredHeight());
			}
			else {
				mParam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
			}
			pairedListView.setLayoutParams(mParam);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing for a stored type other than 1 or 2, so the Wi-Fi page never scans.
	 */
	public final void startBluetoothScan() { // 목록을 띄우기 전 스캔 시작
		try {
			isInitBluetooth = true;
			Context mainContext = getContext();
			// Copies the stored type (1 or 2) into AppConstants.ConnectType. The classic filter
			// in addConnectedDevice and in the scan callback checks this value. Stored Wi-Fi (3)
			// is not copied: ConnectType 3 is BLE, and the Wi-Fi link writes by ConnectType 4.
			final int connectType = new CarPrefs().getConnectType(mainContext);
			if (connectType == 1 || connectType == 2) {
				AppConstants.ConnectType = connectType;
				// Stopping first ends any scan from an earlier call and clears classicService, so
				// startClassicScan takes up the current shared service instead of an old one.
				stopScan();
				// Re-adds the connected device after onCreateView has emptied scanDevices.
				addConnectedDevice();
				failBluetoothDeviceAddress = null;
	
				final BluetoothConnectionManager bluetoothConnectionManager = new BluetoothConnectionManager();
				// Called on a new manager before this page starts its own scan.
				bluetoothConnectionManager.autoScanStop(mainContext);
	
				if (connectType == 1) {
					// Classic mode loads paired devices before scanning, because the scan callback
					// checks every result against pairedDevices.
					loadPairedDevices();
					startClassicScan(mainContext);
	
				} else { //BLE
					// BLE uses the RxBLE scan when the manager reports isRxBle; otherwise it falls
					// back to the classic service scan and its callback.
					if (bluetoothConnectionManager.isRxBle())
						rxBleScanBluetooth(mainContext);
					else {
						startClassicScan(mainContext);
	
					}
				}
				// The animation is stopped by rxScanStop, which stopScan always calls.
				MainPageHelper.startScanAnimation();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * <다른 곳에서 접근하는 메소드> ObdConnect에 연결 결과를 알립니다.
	 */
	public void connectFail() {
		// Code 2 is the failure code handled by StateMessageHandler; connectSuccess sends 1 and
		// connectRetry sends 3. The handler is static, so any instance reaches the view created
		// last.
		if(obdContectFragmentHandler != null) {
			try {
				obdContectFragmentHandler.obtainMessage(2).sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * <다른 곳에서 접근하는 메소드> ObdConnect에 연결 재시도 할 것을 알립니다.
	 */
	public void connectRetry() {
		if(obdContectFragmentHandler != null) {
			try {
				obdContectFragmentHandler.obtainMessage(3).sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * <다른 곳에서 접근하는 메소드> ObdConnect에 연결 성공을 알립니다.
	 */
	public void connectSuccess() {
		if(obdContectFragmentHandler != null) {
			try {
				obdContectFragmentHandler.obtainMessage(1).sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Resets both lists to their default texts and colours, scan list first and paired list
	 * second; exceptions are only printed.
	 */
	public final void refreshConnectStates() {
		DebugLog.error("initConnectState");
		try {
			updateConnectStates(scanDevices, scanListView);
			updateConnectStates(pairedDevices, pairedListView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts its work to the main looper so it can be called from any thread. For each row, the
	 * status text reads connectable when the item address contains the stored last MAC, and
	 * disconnect otherwise. getChildAt counts laid-out rows, so row j matches items.get(j) because
	 * each list is sized to show all rows.
	 */
	public final void updateConnectStates(final ArrayList<BtListAdapter.BtListItem> items, final ListView listView) {
		if(items == null || items.isEmpty()) return;
		
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					Context appContext = getContext();
					// Falls back to the application-wide context once the fragment is detached, so
					// the strings can still be loaded.
					if (appContext == null) appContext = AppContextHolder.getMainContext();
					String connectableOBDAddress = new CarPrefs().getOBDLastMacAddress(appContext);
					for (int j = 0; j < items.size(); j++) {
						if(appContext == null) continue;
						try {
							View childAt = (View) listView.getChildAt(j);
							if(childAt != null) {
								TextView textView = childAt.findViewById(R.id.tv_connectText);
								if(textView != null) {
									if(connectableOBDAddress != null) {
										// This is a substring test on the stored address. After a
										// disconnect the stored value is set to "MAC", which no
										// colon-separated address contains, so every row then
										// reads disconnect.
										if (items.get(j).btAddress.contains(connectableOBDAddress))
											textView.setText(appContext.getString(R.string.obdConnected_connectable));
										else
											textView.setText(appContext.getResources().getString(R.string.obdConnected_disconnect));
									}
									else textView.setText(appContext.getResources().getString(R.string.obdConnected_disconnect));
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Resets the three text colours. Rows that are missing make getChildAt
						// return null, and the resulting exception is ignored for that row.
						try {
							((TextView) listView.getChildAt(j).findViewById(R.id.btListNameText)).setTextColor(getContext().getResources().getColor(R.color.clr_595a5a_ffffff, null));
							((TextView) listView.getChildAt(j).findViewById(R.id.tv_btList_mac_address)).setTextColor(getContext().getResources().getColor(R.color.clr_808080_c3c4c9, null));
							((TextView) listView.getChildAt(j).findViewById(R.id.tv_connectText)).setTextColor(getContext().getResources().getColor(R.color.clr_b3b3b3_606c7d, null));
						} catch (Exception ignored) {}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Uses the shared BluetoothClassicSupport service, or initializes one, and installs a callback
	 * that adds each named device once, rebuilds the adapter and resizes the list. The scan itself
	 * starts 300 ms later from ScanStartTask, which reads classicService at that moment, so a
	 * stopScan in between cancels the start.
	 */
	public final void startClassicScan(Context mainContext) { // 스캔 결과는 onDeviceDiscovered 를 통해 받는다
		try {
			classicService = BluetoothClassicSupport.service;
			if(classicService == null) {
				final BluetoothClassicSupport bluetoothSupport = new BluetoothClassicSupport();
				classicService = bluetoothSupport.initBluetooth(mainContext);
			}
			
			classicService.setOnScanCallback(new BluetoothService.OnBluetoothScanCallback() {
				@Override
				public void onDeviceDiscovered(BluetoothDevice device, int rssi) {
					try {
						// Devices with no name are skipped, so unnamed adapters never appear in
						// the list.
						if(device  != null && device.getName() != null) {
							DebugLog.error("device.getName : " + device.getName() + " , getAddress: " + device.getAddress());
							try {
								new ObdLogger().saveLog("OBD_ConnectFragment SCAN Result Classic Name : " + device.getName() + " , address : " + device.getAddress());
							} catch (Exception e) {
								e.printStackTrace();
							}
							final BtListAdapter.BtListItem item = new BtListAdapter.BtListItem(device.getName(), device.getAddress());
							// Recreated when null, so the first result always has a list to go
							// into.
							if(scanDevices == null) {
								scanDevices = new ArrayList<>();
							}
							if (!scanDevices.contains(item)) {
								// 클래식인데 페어링 디바이스에 해당하지 않는 경우 리스트에 추가하지 않는다
								if (AppConstants.ConnectType == AppConstants.BluetoothClassic)
								{
									if (!pairedDevices.contains(item)) scanDevices.add(item);
								}
								else scanDevices.add(item);
							}
							// After the fragment is detached, the item is still stored but the
							// adapter and view are not rebuilt.
							if(getContext() != null) {
								scanAdapter = new BtListAdapter(getContext(), scanDevices);
								scanListView.setAdapter(scanAdapter);
							}

							try {
								LinearLayout.LayoutParams mParam;
								// Only grows the list for a non-empty adapter; unlike the paired
								// list, it never falls back to WRAP_CONTENT.
								if (scanAdapter.getCount() != 0) {
									View anyView = scanAdapter.getView(0, null, scanListView);
									anyView.measure(0, 0);
									mParam = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT,
											scanAdapter.getCount() * anyView.getMeasuredHeight());
									scanListView.setLayoutParams(mParam);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
	
				@Override
				public void onStartScan() {
				}
	
				@Override
				public void onStopScan() {
					DebugLog.error("stopScan!!!!!");
				}
			});
			new Handler(Looper.getMainLooper()).postDelayed(new ScanStartTask(), 300);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops the classic and the RxBLE scan in separate try blocks, so a failure in the classic
	 * stop does not skip the RxBLE stop. Setting classicService to null also makes a pending
	 * ScanStartTask do nothing.
	 */
	public final void stopScan() {
		try {
			if (classicService != null) {
				DebugLog.error("bluetoothScanStop !!!!");
				classicService.stopScan();
				classicService = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			rxScanStop();
			// Also clears the RxBLE connecting flag and hides the snackbar that the RxBLE scan
			// error handler shows.
			BluetoothRXLEService.setIsConnecting(false);

			SnackBarHelper.stopSnackBar();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Colours the row of BluetoothClassicService.connectDeviceAddress blue with the connecting
	 * text, and the row of failBluetoothDeviceAddress red with the fail text. A row that matches
	 * both ends up red, because the fail check runs second.
	 */
	public final void highlightConnectStates(final ArrayList<BtListAdapter.BtListItem> items, final ListView listView) {
		if(items == null || items.isEmpty()) return;
		
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					Context appContext = getContext();
					if (appContext == null) appContext = AppContextHolder.getMainContext();
					for (int j = 0; j < items.size(); j++) {
						try {
							// Addresses are matched by substring, as in updateConnectStates.
							if (appContext != null && BluetoothClassicService.connectDeviceAddress != null && items.get(j).btAddress.contains(BluetoothClassicService.connectDeviceAddress)) {
								((TextView) listView.getChildAt(j).findViewById(R.id.btListNameText)).setTextColor (getContext().getResources().getColor(R.color.clr_00a0e9_13b5ff, null));
								((TextView) listView.getChildAt(j).findViewById(R.id.tv_btList_mac_address)).setTextColor (getContext().getResources().getColor(R.color.clr_00a0e9_13b5ff, null));
								((TextView) listView.getChildAt(j).findViewById(R.id.tv_connectText)).setTextColor   (getContext().getResources().getColor(R.color.clr_00a0e9_13b5ff, null));
								((TextView) listView.getChildAt(j).findViewById(R.id.tv_connectText)).setText(appContext.getString(R.string.obdConnected_connecting));

							}
							if (appContext != null && failBluetoothDeviceAddress != null && items.get(j).btAddress.contains(failBluetoothDeviceAddress)) {
								((TextView) listView.getChildAt(j).findViewById(R.id.btListNameText)).setTextColor (getContext().getResources().getColor(R.color.clr_ff5a24, null));
								((TextView) listView.getChildAt(j).findViewById(R.id.tv_btList_mac_address)).setTextColor (getContext().getResources().getColor(R.color.clr_ff5a24, null));
								((TextView) listView.getChildAt(j).findViewById(R.id.tv_connectText)).setTextColor   (getContext().getResources().getColor(R.color.clr_ff5a24, null));
								((TextView) listView.getChildAt(j).findViewById(R.id.tv_connectText)).setText(appContext.getString(R.string.obdConnected_connectfail));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Marks as connecting, in blue, the row whose address contains failBluetoothDeviceAddress
	 * rather than connectDeviceAddress; rows that match nothing are left unchanged.
	 */
	public final void highlightConnectingDevice(final ArrayList<BtListAdapter.BtListItem> items, final ListView listView) {
		if(items == null || items.isEmpty()) return;
		
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					Context appContext = getContext();
					if (appContext == null) appContext = AppContextHolder.getMainContext();
					for (int j = 0; j < items.size(); j++) {
						try {
							if (appContext != null && failBluetoothDeviceAddress != null && items.get(j).btAddress.contains(failBluetoothDeviceAddress)) {
								((TextView) listView.getChildAt(j).findViewById(R.id.btListNameText)).setTextColor (getContext().getResources().getColor(R.color.clr_00a0e9_13b5ff, null));
								((TextView) listView.getChildAt(j).findViewById(R.id.tv_btList_mac_address)).setTextColor (getContext().getResources().getColor(R.color.clr_00a0e9_13b5ff, null));
								((TextView) listView.getChildAt(j).findViewById(R.id.tv_connectText)).setTextColor   (getContext().getResources().getColor(R.color.clr_00a0e9_13b5ff, null));
								((TextView) listView.getChildAt(j).findViewById(R.id.tv_connectText)).setText(appContext.getString(R.string.obdConnected_connecting));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * onConfigurationChanged also calls this to rebuild the page in place, so each call recreates
	 * the three static handlers, empties both device lists and rewires every listener.
	 */
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View returnView = inflater.inflate(R.layout.activity_obdconnect, container, false);
		failBluetoothDeviceAddress = null;

		try {
			// Each Handler binds to the looper of the thread that runs onCreateView, so the
			// handler callbacks run on that thread.
			obdContectFragmentHandler = new Handler(new StateMessageHandler(this));
			refreshBtHandler = new Handler(new ConnectResetHandler(this));
			wifiConnectHandler = new Handler(new ConnectButtonHandler(this));
		} catch (Exception e) {
			CommonUtils.logException(e);
		}

		// Replacing these lists drops earlier scan results; startBluetoothScan re-adds the
		// connected device through addConnectedDevice.
		pairedDevices = new ArrayList<BtListAdapter.BtListItem>();
		scanDevices = new ArrayList<BtListAdapter.BtListItem>();
		pairedListLayout = returnView.findViewById(R.id.ll_btPairedList);
		pairedListView = returnView.findViewById(R.id.btPairedListView);
		pairedListView.setDivider(null);
		pairedListView.setOnItemClickListener(this);

		scanListView = returnView.findViewById(R.id.btListView);
		scanListView.setDivider(null);
		scanListView.setOnTouchListener(new NoOpTouchListener());

		scanAdapter = new BtListAdapter(this.getActivity(), scanDevices);
		scanListView.setAdapter(scanAdapter);
		scanListView.setOnItemClickListener(this);

		MainPageHelper.initViewHandler();
		refreshConnectStates();

		try {
			// Posts ConnectedItemRunnable for the index in scanDevices whose address equals the
			// connected adapter's serial, but only while the link is in the connected state.
			if(AppConstants.BluetoothConnectState == AppConstants.Bluetooth_CONNECTED && BluetoothConnectionManager.ConnectedOBDSN != null && scanDevices != null) {
				for (int i = 0; i < scanDevices.size(); i++) {
					if (scanDevices.get(i).btAddress.equals(BluetoothConnectionManager.ConnectedOBDSN)) {
						try {
							// 잠재적 핸들러 오류에 위해 조건 및 예외 처리
							new Handler(Looper.getMainLooper()).post(new ConnectedItemRunnable(this, i));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		LinearLayout scanInfoBtn = returnView.findViewById(R.id.ll_btMethod_info);
		scanInfoBtn.setOnClickListener(this);
		LinearLayout scanInfoBtn2 = returnView.findViewById(R.id.ll_btList_info);
		scanInfoBtn2.setOnClickListener(this);
		LinearLayout wifiInfoBtn = returnView.findViewById(R.id.ll_wifi_info);
		wifiInfoBtn.setOnClickListener(this);

		LinearLayout bluetoothClassicLayout = returnView.findViewById(R.id.ll_bluetooth_classic);
		bluetoothClassicLayout.setOnClickListener(this);
		LinearLayout bluetoothBLELayout = returnView.findViewById(R.id.ll_bluetooth_LE);
		bluetoothBLELayout.setOnClickListener(this);
		LinearLayout wifiLayout = returnView.findViewById(R.id.ll_wifi);
		wifiLayout.setOnClickListener(this);
		LinearLayout protocolLayout = returnView.findViewById(R.id.ll_protocol_setting);
		protocolLayout.setOnClickListener(this);
		bluetoothListLayout = returnView.findViewById(R.id.ll_bluetoothList);
		wifiSettingLayout = returnView.findViewById(R.id.ll_wifiSetting);

		classicIcon = returnView.findViewById(R.id.iv_bluetoothConnection_classic);
		classicIcon.setOnClickListener(this);
		bleIcon = returnView.findViewById(R.id.iv_bluetoothConnection_ble);
		bleIcon.setOnClickListener(this);
		wifiIcon = returnView.findViewById(R.id.iv_wifiConnection);
		wifiIcon.setOnClickListener(this);

		wifiIpInput = returnView.findViewById(R.id.et_wifiIpInput);
		wifiPortInput = returnView.findViewById(R.id.et_wifiPortInput);
		wifiConnectButton = returnView.findViewById(R.id.bt_wifiConnect);
		wifiConnectButton.setOnClickListener(this);

		TextView carProtocolSetting = (TextView) returnView.findViewById(R.id.tv_basicSetting_carProtocol);
		carProtocolSetting.setOnClickListener(this);

		// Type 1 shows the classic icon and the paired list; type 2 shows BLE and hides the paired
		// list; type 3 shows the Wi-Fi fields filled from the stored IP and port. Any other value
		// leaves the layout's default visibility.
		String connectType = String.valueOf(new CarPrefs().getConnectType(getContext()));
		if (connectType.equals("1")) {
			classicIcon.setVisibility(View.VISIBLE);
			bleIcon.setVisibility(View.GONE);
			wifiIcon.setVisibility(View.GONE);
			bluetoothListLayout.setVisibility(View.VISIBLE);
			pairedListLayout.setVisibility(View.VISIBLE);
			wifiSettingLayout.setVisibility(View.GONE);
		} else if(connectType.equals("2")) {
			classicIcon.setVisibility(View.GONE);
			bleIcon.setVisibility(View.VISIBLE);
			wifiIcon.setVisibility(View.GONE);
			bluetoothListLayout.setVisibility(View.VISIBLE);
			pairedListLayout.setVisibility(View.GONE);
			wifiSettingLayout.setVisibility(View.GONE);
		} else if(connectType.equals("3")) {
			classicIcon.setVisibility(View.GONE);
			bleIcon.setVisibility(View.GONE);
			wifiIcon.setVisibility(View.VISIBLE);
			bluetoothListLayout.setVisibility(View.GONE);
			wifiSettingLayout.setVisibility(View.VISIBLE);

			String wifiIP = new CarPrefs().getWifiIP(getContext());
			String wifiPort = new CarPrefs().getWifiPort(getContext());
			wifiIpInput.setText(wifiIP);
			wifiPortInput.setText(wifiPort);

			// On entering the Wi-Fi page, posts code 1 when not connected and code 3 when
			// connected.
			if(AppConstants.BluetoothConnectState != AppConstants.Bluetooth_CONNECTED)
				wifiButtonConnection();
			else
				wifiButtonDisconnect();
		}

		checkPermissions();
		
		return returnView;
	}

	/**
	 * The location dialog appears only when none of the three location permissions is granted,
	 * since any one of them is enough. The Bluetooth dialog is checked only after the location
	 * check has passed, and only on API 31 or later when none of the three Bluetooth permissions
	 * is granted. A stored type of 3 suppresses both dialogs.
	 */
	public final void checkPermissions() {
		try {
			Context mainContext = AppContextHolder.getMainContext();
			final int apiLevel = Build.VERSION.SDK_INT;

			if(!MainPageHelper.isPermission(mainContext, android.Manifest.permission.ACCESS_FINE_LOCATION) &&
					!MainPageHelper.isPermission(mainContext, Manifest.permission.ACCESS_COARSE_LOCATION) &&
					!MainPageHelper.isPermission(mainContext, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION))
			{
				final int connectType = new CarPrefs().getConnectType(AppContextHolder.getMainContext());
				if(connectType != 3) {
					DialogManager.showPermDialog(null, "OBD_ConnectFragment", AppSettings.PrefKey.LocPerm.getKey(), R.string.bt_scan_permission_msg);
				}
			}
			else if (apiLevel >= 31 && !MainPageHelper.isPermission(mainContext, Manifest.permission.BLUETOOTH_CONNECT) &&
							!MainPageHelper.isPermission(mainContext, Manifest.permission.BLUETOOTH_SCAN) &&
							!MainPageHelper.isPermission(mainContext, Manifest.permission.BLUETOOTH))
			{
				final int connectType = new CarPrefs().getConnectType(AppContextHolder.getMainContext());
				if(connectType != 3) {
					DialogManager.showPermDialog(null, "OBD_ConnectFragment", AppSettings.PrefKey.BtPerm.getKey(), R.string.bt_scan_permission_msg);
				}
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Also stops the scan when the fragment is destroyed without passing through onStop first.
		stopScan();
		MainPageHelper.obdRefreshIconGone();
		failBluetoothDeviceAddress = null;
	}

	/**
	 * Handles taps on both lists. When not connected, the connect step is wrapped in a
	 * DeferredAction with the tapped position and handed to AppConstants.checkSkipUser. When
	 * connected, any row opens a disconnect confirmation.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {

		try {

			if(AppConstants.BluetoothConnectState != AppConstants.Bluetooth_CONNECTED)
			{
				Runnable connectRunnable = new DeferredAction(ObdConnectFragment.this, parent, position, 0);
				AppConstants.checkSkipUser(connectRunnable);
			}
			else
			{
				failBluetoothDeviceAddress = null;
				String title = getContext().getResources().getString(R.string.popup_obdConnected_disConnect_title);
				String msg = getContext().getResources().getString(R.string.popup_obdConnected_disConnect_message);
				// Returns early so repeated taps do not stack a second dialog over the one already
				// showing.
				if(popupDialog != null && popupDialog.isShowing()) return;
	    		popupDialog = new DialogManager.ConfirmDialog(getContext(), title, msg, new View.OnClickListener() {
	
					@Override
					public void onClick(View v) {
						// Confirming sets the user-cancel flag, closes the link, finishes the
						// connection, and sets the stored MAC to "MAC" so that
						// refreshConnectStates marks no row as connectable.
						AppConstants.UserConnectedCancel_FLAG = true;
						BluetoothConnectionManager bluetoothConnectionManager = new BluetoothConnectionManager();
						bluetoothConnectionManager.bluetoothConnectClose("OBD_Connect 1111", false);
	
						ConnectionManager connectionManager = new ConnectionManager();
						connectionManager.connected_Finish(false, "OBD_ConnectFragment / onItemClick");
						try {
							new ObdLogger().saveLog("setOBDMacAddress init MAC");
							new CarPrefs().setOBDMacAddress(getContext(), "MAC");
							refreshConnectStates();
						}
						catch (Exception e) {
							e.printStackTrace();
						}

						popupDialog.dismiss();
					}
	    		}, null);
	    		
	    		try {
					// Android can throw when a dialog is shown on a finishing activity, so the
					// dialog is shown only while the activity is still alive.
					if(!((Activity) getContext()).isFinishing())
						popupDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Sets the page number and starts the scan only when AppConstants allows onResume
		// handling.
		if (AppConstants.isOnResumeEnabled()) {
			MainPageHelper.setPageNum(FragmentPage.OBD_ConnectFragment.ordinal(), "OBD_ConnectFragment");
			startBluetoothScan();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Ends scanning while the page is not visible; onResume starts it again.
		stopScan();
		failBluetoothDeviceAddress = null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Runs only when PageChecker reports a configuration change for this page.
		if (!PageChecker.configurationChanged(FragmentPage.OBD_ConnectFragment.ordinal()))
			return;

		// Reapplies the saved app language to the resources before the views are rebuilt, so the
		// new views load strings in that language.
		final String languageToLoad  = AppSettings.getLanguage(getContext());
		final Locale locale = new Locale(languageToLoad);
		final Resources res = getResources();
		final DisplayMetrics dm = res.getDisplayMetrics();
		final Configuration conf = res.getConfiguration();

		conf.locale = locale;
		res.updateConfiguration(conf, dm);

		final int ori = newConfig.orientation;

		if (ori == Configuration.ORIENTATION_LANDSCAPE || ori==Configuration.ORIENTATION_PORTRAIT) {

			// Rebuilds the page inside the existing root view. The layout is inflated with
			// attachToRoot set to false, so addView is what puts it on screen.
			final ViewGroup rootView = (ViewGroup) getView();
			rootView.removeAllViews();
			View header = onCreateView(getActivity().getLayoutInflater(), rootView, null);
			rootView.addView(header);

			// The rebuild replaced the device lists, so the scan is started again to refill them.
			startBluetoothScan();

			try {
				if(popupDialog != null) popupDialog.changeOrientation();
				if(infoDialog != null) infoDialog.changeOrientation();

				// An open permission dialog is dismissed, and checkPermissions shows it again if a
				// permission is still missing.
				if(DialogManager.getPermissionDiag() != null && DialogManager.getPermissionDiag().isShowing())
				{
					DialogManager.getPermissionDiag().dismiss();
					checkPermissions();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Dispatches by view id. Switching the connection type is refused with a toast while a link is
	 * connected. Each switch stores the new type in CarPrefs, which onCreateView and
	 * startBluetoothScan read later, sets AppConstants.ConnectType, clears both support singletons
	 * and closes the current link.
	 */
	@Override
	public void onClick(View v) {
		try {
			BluetoothConnectionManager bluetoothConnectionManager;
			String title;
			String msg;
			switch (v.getId()) {
				case R.id.ll_btMethod_info:
					infoDialog = new DialogManager.PositiveDialog(getContext(), getString(R.string.obdConnected_type), getString(R.string.obdConnected_type_help), null);
					infoDialog.setChangeMsgColor(getContext().getResources().getString(R.string.obdConnected_type_help_sub));
					try {
						if(!((Activity) getContext()).isFinishing())
							infoDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				break;
				case R.id.ll_btList_info:
					String scanMsg = getString(R.string.obdConnected_list_help);
					String locPermMsg = getString(R.string.connectHelp_locPerm_msg);

					// The location help text is appended only when none of the three location
					// permissions is granted, the same test that checkPermissions uses.
					if (!MainPageHelper.isPermission(AppContextHolder.getMainContext(), Manifest.permission.ACCESS_FINE_LOCATION) &&
							!MainPageHelper.isPermission(AppContextHolder.getMainContext(), Manifest.permission.ACCESS_COARSE_LOCATION) &&
							!MainPageHelper.isPermission(AppContextHolder.getMainContext(), Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
						msg = scanMsg + "\n\n" + locPermMsg;
					} else msg = scanMsg;


					infoDialog = new DialogManager.PositiveDialog(getContext(), getString(R.string.obdConnected_list), msg, null);
					try {
						if (!((Activity) getContext()).isFinishing())
							infoDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				break;
				case R.id.ll_wifi_info:
					infoDialog = new DialogManager.PositiveDialog(getContext(), getString(R.string.obdConnected_wifiSetting), getString(R.string.popup_wifi_connect_help_message), null);
					try {
						if(!((Activity) getContext()).isFinishing())
							infoDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				break;
				case R.id.iv_bluetoothConnection_classic:
				case R.id.ll_bluetooth_classic:
					try {
						if(AppConstants.BluetoothConnectState == AppConstants.Bluetooth_CONNECTED) {
							ToastUtils.normal(getContext(), getContext().getResources().getString(R.string.popup_message_obd_disconnected_try));
							return;
						}


						new ObdLogger().saveLog("Connect Type Classic ----");
						classicIcon.setVisibility(View.VISIBLE);
						bleIcon.setVisibility(View.GONE);
						wifiIcon.setVisibility(View.GONE);
						bluetoothListLayout.setVisibility(View.VISIBLE);
						pairedListLayout.setVisibility(View.VISIBLE);
						wifiSettingLayout.setVisibility(View.GONE);

						new CarPrefs().setConnectType(getContext(), 1);
						MainPageHelper.refreshBluetoothList();

						AppConstants.ConnectType = AppConstants.BluetoothClassic;
						bluetoothConnectionManager = new BluetoothConnectionManager();
						bluetoothConnectionManager.bluetoothConnectionInit();

						// Clearing the shared service makes startClassicScan create a new service
						// the next time it runs, because it checks this field for null.
						BluetoothClassicSupport.service = null;
						BluetoothLeSupport.bleService = null;

						bluetoothConnectionManager = new BluetoothConnectionManager();
						bluetoothConnectionManager.bluetoothConnectClose("OBD_Connect 2222", false);
						final BluetoothClassicSupport classicSupport = new BluetoothClassicSupport();
						classicSupport.initBluetooth(getContext());
					} catch (Exception e) {
						e.printStackTrace();
					}
				break;
				case R.id.iv_bluetoothConnection_ble:
				case R.id.ll_bluetooth_LE:
					try {
						if(AppConstants.BluetoothConnectState == AppConstants.Bluetooth_CONNECTED) {
							ToastUtils.normal(getContext(), getContext().getResources().getString(R.string.popup_message_obd_disconnected_try));
							return;
						}

						new ObdLogger().saveLog("Connect Type BLE ----");
						classicIcon.setVisibility(View.GONE);
						bleIcon.setVisibility(View.VISIBLE);
						wifiIcon.setVisibility(View.GONE);
						pairedListLayout.setVisibility(View.GONE);
						bluetoothListLayout.setVisibility(View.VISIBLE);
						wifiSettingLayout.setVisibility(View.GONE);

						new CarPrefs().setConnectType(getContext(), 2);
						MainPageHelper.refreshBluetoothList();

						BluetoothClassicSupport.service = null;
						BluetoothLeSupport.bleService = null;

						bluetoothConnectionManager = new BluetoothConnectionManager();
						bluetoothConnectionManager.bluetoothConnectionInit();

						AppConstants.ConnectType = AppConstants.BluetoothLe;
						bluetoothConnectionManager = new BluetoothConnectionManager();
						bluetoothConnectionManager.bluetoothConnectClose("OBD_Connect 3333", false);

						BluetoothLeSupport bluetoothLeSupport = new BluetoothLeSupport();
						bluetoothLeSupport.initBluetoothLE(getContext());
					} catch (Exception e) {
						e.printStackTrace();
					}
				break;
				case R.id.iv_wifiConnection:
				case R.id.ll_wifi:
					try {
						if(AppConstants.BluetoothConnectState == AppConstants.Bluetooth_CONNECTED) {
							ToastUtils.normal(getContext(), getContext().getResources().getString(R.string.popup_message_obd_disconnected_try));
							return;
						}

						// Stops any Bluetooth scan before either Wi-Fi path runs.
						stopScan();

						// When Wi-Fi is already the stored type, it is applied at once; otherwise
						// the same steps run only after the user confirms the dialog below.
						if(String.valueOf(new CarPrefs().getConnectType(getContext())).equals("3")) {
							new ObdLogger().saveLog("Connect Type WIFI ----");
							classicIcon.setVisibility(View.GONE);
							bleIcon.setVisibility(View.GONE);
							wifiIcon.setVisibility(View.VISIBLE);
							bluetoothListLayout.setVisibility(View.GONE);
							wifiSettingLayout.setVisibility(View.VISIBLE);

							new CarPrefs().setConnectType(getContext(), 3);

							BluetoothClassicSupport.service = null;
							BluetoothLeSupport.bleService = null;

							AppConstants.ConnectType = AppConstants.WIFI;
							bluetoothConnectionManager = new BluetoothConnectionManager();
							bluetoothConnectionManager.bluetoothConnectClose("OBD_Connect 5555", false);

							String wifiIP = new CarPrefs().getWifiIP(getContext());
							String wifiPort = new CarPrefs().getWifiPort(getContext());
							wifiIpInput.setText(wifiIP);
							wifiPortInput.setText(wifiPort);

							// Posts the same code 1 that wifiButtonConnection sends.
							wifiConnectHandler.obtainMessage(1).sendToTarget();

						} else {
							title = getString(R.string.obdConnected_type);
							msg = getString(R.string.popup_wifi_connectType_message);
							popupDialog = new DialogManager.ConfirmDialog(getContext(), title, msg, new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									new ObdLogger().saveLog("Connect Type WIFI ----");
									classicIcon.setVisibility(View.GONE);
									bleIcon.setVisibility(View.GONE);
									wifiIcon.setVisibility(View.VISIBLE);
									bluetoothListLayout.setVisibility(View.GONE);
									wifiSettingLayout.setVisibility(View.VISIBLE);

									new CarPrefs().setConnectType(getContext(), 3);

									BluetoothClassicSupport.service = null;
									BluetoothLeSupport.bleService = null;

									AppConstants.ConnectType = AppConstants.WIFI;
									BluetoothConnectionManager bluetoothConnectionManager = new BluetoothConnectionManager();
									bluetoothConnectionManager.bluetoothConnectClose("OBD_Connect 6666", false);

									String wifiIP = new CarPrefs().getWifiIP(getContext());
									String wifiPort = new CarPrefs().getWifiPort(getContext());
									wifiIpInput.setText(wifiIP);
									wifiPortInput.setText(wifiPort);

									wifiConnectHandler.obtainMessage(1).sendToTarget();

									popupDialog.dismiss();
								}
							}, null);

							try {
								if(!((Activity) getContext()).isFinishing())
									popupDialog.show();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				break;
				case R.id.bt_wifiConnect:
					try {
						DebugLog.error("State_DataBridge.BluetoothConnectState : " + AppConstants.BluetoothConnectState);
						if(AppConstants.BluetoothConnectState != AppConstants.Bluetooth_CONNECTED) {
							// Saves the typed IP and port, sets ConnectType to WIFI, posts code 1,
							// and then runs WifiConnectTask directly on the thread that runs this
							// Runnable, using the values just stored.
							Runnable wifiConnect = new Runnable() {
								@Override
								public void run() {
									new CarPrefs().setWifiIP(getContext(), wifiIpInput.getText().toString());
									new CarPrefs().setWifiPort(getContext(), wifiPortInput.getText().toString());
									AppConstants.ConnectType = AppConstants.WIFI;
									wifiConnectHandler.obtainMessage(1).sendToTarget();
									// The network joined now is the adapter's: its SSID and BSSID are saved as the
									// OBD name and address when the link opens.
									WifiManager wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
									WifiInfo wifiInfo = wifiManager != null ? wifiManager.getConnectionInfo() : null;
									// WifiInfo.getSSID returns the name wrapped in double quotes
									// when it is valid UTF-8, for example "\"Garage\"", which
									// becomes Garage once the quotes are removed.
									String ssid = wifiInfo != null && wifiInfo.getSSID() != null ? wifiInfo.getSSID().replace("\"", "") : null;
									String bssid = wifiInfo != null ? wifiInfo.getBSSID() : null;
									new BluetoothConnectionManager.WifiConnectTask(getContext(), ssid, bssid,
											new CarPrefs().getWifiIP(getContext()), new CarPrefs().getWifiPort(getContext())).run();
								}
							};
							// Hands the Runnable to checkSkipUser in the same way that onItemClick
							// hands over its connect step.
							AppConstants.checkSkipUser(wifiConnect);
						}
						else {
							// While connected, this button offers the same disconnect confirmation
							// as onItemClick.
							title = getContext().getResources().getString(R.string.popup_obdConnected_disConnect_title);
							msg = getContext().getResources().getString(R.string.popup_obdConnected_disConnect_message);
							popupDialog = new DialogManager.ConfirmDialog(getContext(), title, msg, new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									AppConstants.UserConnectedCancel_FLAG = true;
									BluetoothConnectionManager bluetoothConnectionManager = new BluetoothConnectionManager();
									bluetoothConnectionManager.bluetoothConnectClose("OBD_Connect 7777", false);

									ConnectionManager connectionManager = new ConnectionManager();
									connectionManager.connected_Finish(false, "OBD_ConnectFragment / onClick");
									try {
										new ObdLogger().saveLog("setOBDMacAddress init MAC");
										new CarPrefs().setOBDMacAddress(getContext(), "MAC");
										refreshConnectStates();

									}
									catch (Exception e) {
										e.printStackTrace();
									}

									popupDialog.dismiss();
								}
							}, null);

							try {
								if(!((Activity) getContext()).isFinishing())
									popupDialog.show();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				break;
				case R.id.ll_protocol_setting:
					infoDialog = new DialogManager.PositiveDialog(getContext(), getString(R.string.setting_protocol_title), getString(R.string.setting_protocol_msg), null);
					try {
						if(!((Activity) getContext()).isFinishing())
							infoDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				break;
				case R.id.tv_basicSetting_carProtocol:
					MainActivity mainActivity = (MainActivity) getActivity();
					// Opens SettingFragment and passes it this page's ordinal.
					mainActivity.mainChangeMenu(new SettingFragment(FragmentPage.OBD_ConnectFragment.ordinal()));
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Initializes RxBLE support and scans in low-latency mode until rxScanStop disposes the
	 * subscription. Each named result is added to scanDevices once, without the paired filter used
	 * in classic mode, and then the adapter is rebuilt and the list resized. A scan error shows
	 * the BLE error snackbar, which stopScan hides.
	 */
	public void rxBleScanBluetooth(Context mainContext) {
		final BluetoothRXLESupport bluetoothRXLESupport = new BluetoothRXLESupport();
		bluetoothRXLESupport.initRxBle(mainContext);

		// RxJavaPlugins.setErrorHandler is process-wide. It replaces the default behaviour of
		// rethrowing undeliverable errors, so errors that arrive after disposal are logged instead
		// of crashing, and this applies to all RxJava code in the app.
		RxJavaPlugins.setErrorHandler(throwable -> new ObdLogger().saveLog("OBD_ConnectFragment RX BLE error : " + throwable));

		RxBleClient rxBleClient = RxBleClient.create(mainContext);
		rxScanSubscription = rxBleClient.scanBleDevices(new ScanSettings.Builder()
						.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build())
				.subscribe(scanResult -> {
					// Results whose device has no name are skipped, as in the classic callback.
					if(scanResult != null && scanResult.getBleDevice().getName() != null) {
						final BtListAdapter.BtListItem item = new BtListAdapter.BtListItem(scanResult.getBleDevice().getName(), scanResult.getBleDevice().getMacAddress());
						if (!scanDevices.contains(item)) {
							scanDevices.add(item);
						}
						scanAdapter = new BtListAdapter(getContext(), scanDevices);
						scanListView.setAdapter(scanAdapter);

						LinearLayout.LayoutParams mParam;
						if (scanAdapter.getCount() != 0) {
							View anyView = scanAdapter.getView(0, null, scanListView);
							anyView.measure(0, 0);
							mParam = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									scanAdapter.getCount() * anyView.getMeasuredHeight());
							scanListView.setLayoutParams(mParam);
						}
					}
					
				}, throwable -> {
					if(throwable != null) {
						SnackBarHelper.initSnackBar(AppContextHolder.getMainContext(), 500, AppContextHolder.getMainContext().getString(R.string.setting_error_ble));
						SnackBarHelper.showSnackBar();
					}
				});

	}

	/**
	 * The animation is stopped even when no RxBLE subscription exists, so stopScan also ends the
	 * animation that a classic scan started.
	 */
	public void rxScanStop() {
		try {
			if(rxScanSubscription != null) {
				DebugLog.error("SCAN STOP !!!!!");
				rxScanSubscription.dispose();
				rxScanSubscription = null;

				MainPageHelper.stopScanAnimation();
			}
			MainPageHelper.stopScanAnimation();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
