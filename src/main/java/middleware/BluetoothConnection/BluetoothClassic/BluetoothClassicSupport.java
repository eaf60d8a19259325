package middleware.BluetoothConnection.BluetoothClassic;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.config.ConnectionState;
import app.core2.AppConstants;
import app.core2.ConnectionManager;
import app.obd.fragment.ObdConnectFragment;
import app.vin.CommandSequencer;
import comm.BluetoothConnectionManager;
import comm.ObdLogger;
import comm.ObdResponseHandler;
import comm.PairingRequestHandler;

import nortatia.obdproject.Main.MainActivity;

/**
 * 블루투스 Classic (SPP) 연결. 상태는 모두 static 이라 new 로 만든 인스턴스들이 같은 서비스와
 * 기기를 쓴다. 서비스(BluetoothClassicService)는 기기 검색에도 쓰인다.
 */
public class BluetoothClassicSupport {

    public static BluetoothService service;
    /** ATZ 응답(ELM327)이 왔으면 true. 연결 3초 후 ATZ 를 다시 보낼지 정한다. */
    public static boolean ATZCommandStart = false;

    private static boolean reTryFlag;
    private static BluetoothDevice connectDevice;
    private static String received_text = "";

    public static boolean isReTryFlag() {
        return reTryFlag;
    }

    public static void setReTryFlag(boolean reTryFlag) {
        BluetoothClassicSupport.reTryFlag = reTryFlag;
    }

    /** 연결할 기기를 잊는다. */
    public static void initBluetoothDevice() {
        connectDevice = null;
    }

    /** Classic 설정으로 서비스를 새로 만들어 service 에 두고 돌려준다. 실패하면 null. */
    public BluetoothService initBluetooth(Context context) {
        BluetoothService mService = null;
        try {
            BluetoothConfiguration config = new BluetoothConfiguration();
            config.context = context.getApplicationContext();
            config.bluetoothServiceClass = BluetoothClassicService.class;
            config.bufferSize = 1024;
            config.callListenersInMainThread = true;
            config.uuid = BluetoothClassicService.SPP_UUID;
            BluetoothService.init(config);
            mService = service = BluetoothService.getDefaultInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mService;
    }

    public void bluetoothConnect(final Context context, final BluetoothDevice device, boolean secure) {
        try {
            new ObdLogger().saveLog("BluetoothClassicSupport bluetoothConnect : " + device.getAddress() + " , secure : " + secure);
            connectDevice = device;
            AppConstants.BluetoothConnectState = AppConstants.Bluetooth_CONNECTING;
            if (service == null) {
                initBluetooth(context);
            }
            new PairingRequestHandler().registerPairingRequest(context);
            service.setOnEventCallback(new BluetoothService.OnBluetoothEventCallback() {
                @Override
                public void onDataRead(String message, int length) {
                    dataRead(message);
                }

                @Override
                public void onStatusChange(BluetoothStatus status) {
                    if (status.equals(BluetoothStatus.CONNECTED)) {
                        connectSuccess(context, device);
                    } else if (status.equals(BluetoothStatus.NONE)) {
                        connectFail(context, device);
                    }
                }

                @Override
                public void onDeviceName(String deviceName) {
                }

                @Override
                public void onToast(String message) {
                }

                @Override
                public void onDataWrite(byte[] buffer) {
                }
            });
            received_text = "";
            service.connect(device, secure);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 연결됨: 연결 성공 처리 후 AT 설정을 처음부터 보낸다. 3초 안에 ATZ 응답이 없으면 처음부터 다시
     * 보낸다.
     */
    private void connectSuccess(Context context, BluetoothDevice device) {
        try {
            new ObdLogger().saveLog("BluetoothClassicSupport connectSuccess : " + device.getAddress());
            setReTryFlag(false);
            AppConstants.ConnectType = AppConstants.BluetoothClassic;
            ATZCommandStart = false;
            new BluetoothConnectionManager().bluetoothConnectSuccess(context, device.getAddress(), device.getName());
            new CommandSequencer().initCommand(null);
            new ObdResponseHandler().dataWrite(new CommandSequencer().nextCommand(), AppConstants.ConnectType);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (AppConstants.BluetoothConnectState != AppConstants.Bluetooth_CONNECTED) return;
                    if (!ATZCommandStart) {
                        new CommandSequencer().initCommand(null);
                        new ObdResponseHandler().dataWrite(new CommandSequencer().nextCommand(), AppConstants.ConnectType);
                    } else {
                        ATZCommandStart = false;
                    }
                }
            }, 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 연결 실패 또는 끊김: 연결을 끝내고 목록에 실패를 표시한다. 재시도 중이면 자동 연결을 다시 한다.
     */
    private void connectFail(Context context, BluetoothDevice device) {
        try {
            new ObdLogger().saveLog("BluetoothClassicSupport connectFail : " + device.getAddress());
            ObdConnectFragment.failBluetoothDeviceAddress = device.getAddress();
            new ConnectionManager().connected_Finish(false, "BluetoothClassicSupport / connectFail");
            Handler connectHandler = MainActivity.connectHandler;
            if (connectHandler != null) {
                connectHandler.obtainMessage(0, ConnectionState.connectFailObd).sendToTarget();
            }
            if (isReTryFlag() && connectDevice != null) {
                new ObdConnectFragment().connectRetry();
                new BluetoothConnectionManager().autoConnect(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** '>' 가 올 때까지 모아 응답 하나로 넘긴다 ('\r' 은 '/'). */
    private void dataRead(String message) {
        received_text += message;
        int prompt;
        while ((prompt = received_text.indexOf('>')) != -1) {
            String text = received_text.substring(0, prompt + 1).replace("\n", "").replace("\r", "/");
            received_text = received_text.substring(prompt + 1);
            if (text.contains("STOPPED")) {
                text = text.replace(">", "");
            }
            new ObdResponseHandler().responseData(text, AppConstants.BluetoothClassic);
        }
    }

    /** 명령은 setPushPid 로 기록한 뒤 '\r' 을 붙여 쓴다. */
    public void dataWrite(String command) {
        try {
            new ObdResponseHandler().setPushPid(command);
            new BluetoothWriter(service).writeln(command + '\r');
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 연결을 끊는다. 서비스는 기기 검색에 계속 쓰도록 남긴다. */
    public void bluetoothClose() {
        try {
            BluetoothService mService = service;
            if (mService != null) {
                mService.setOnEventCallback(null);
                mService.disconnect();
            }
            received_text = "";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
