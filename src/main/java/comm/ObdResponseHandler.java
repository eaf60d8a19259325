package comm;

import android.content.Context;

import app.core2.AppConstants;
import app.core2.AppContextHolder;
import app.core2.DateUtil;
import app.diagnostic.PushDataScheduler;
import app.diagnostic.ResponseController;
import app.monitor.AtSensorDataStore;
import app.obd.PidScheduler;
import app.prefs.AppSettings;
import app.vin.CommandSequencer;
import diagnosis.Can29FrameParser;
import diagnosis.CanFrameParser;
import diagnosis.OtherFrameParser;

import java.util.ArrayList;
import java.util.HashMap;

import middleware.BluetoothConnection.BluetoothClassic.BluetoothClassicSupport;
import middleware.BluetoothConnection.BluetoothLE.BluetoothLeSupport;
import middleware.BluetoothConnection.BluetoothRXLE.BluetoothRXLESupport;
import middleware.BluetoothConnection.Wifi.WifiConnectionManager;

/**
 * 모든 OBD 명령은 여기서 연결 방식별 통신으로 쓰이고, 모든 응답은 여기로 들어와 파서로 간다.
 * 응답 하나가 들어오면 다음 명령 하나를 보낸다 (ping-pong). 다음 명령은
 * AppConstants.BluetoothPushProtocol 과 대기열(PushDataScheduler.pushDataArray)이 정한다.
 * 상태는 모두 static 이라 new 로 만든 인스턴스들이 같은 상태를 쓴다.
 */
public final class ObdResponseHandler {

    /** 연결 후 AT 설정, 프로토콜, 지원 PID, VIN 단계가 진행 중이면 true. */
    public static boolean isSettingCommand = true;
    /** 마지막으로 보낸 명령. 응답은 이 명령의 응답으로 처리한다. */
    public static String pushPid = "";
    /** 실시간 데이터 응답이 한 번이라도 온 PID. */
    public static ArrayList<String> responsePidArray = new ArrayList<>();
    /** 마지막 실시간 요청이 NO DATA 였으면 true. 데이터가 저장되면 DataParser 가 false 로 돌린다. */
    public static boolean nodataFlag = false;
    /** 실시간 요청이 연속으로 NO DATA 여서 설정을 다시 시작한 경우 true (신규 차량 팝업 생략). */
    public static boolean nodataCountFlag = false;
    /** 연속 NO DATA 횟수 (요청 명령별). */
    public static HashMap<String, Integer> nodataHashMap = new HashMap<>();

    /** 연속 NO DATA 가 이 횟수를 넘으면 AT 설정을 다시 한다. */
    public static final int NODATA_LIMIT = 10;

    public ObdResponseHandler() {
    }

    public void setPushPid(String command) {
        pushPid = command;
    }

    /**
     * 연결 방식 (1 Classic, 2 RX BLE, 3 BLE, 4 Wi-Fi) 으로 명령을 보낸다. 각 통신이 setPushPid 후 '\r' 을
     * 붙여 쓴다.
     */
    public void dataWrite(String command, int connectType) {
        if (command == null) return;
        try {
            if (isSettingCommand) {
                new ObdLogger().saveLog("write : " + command);
            }
            switch (connectType) {
                case AppConstants.BluetoothClassic:
                    new BluetoothClassicSupport().dataWrite(command);
                    break;
                case AppConstants.BluetoothLeRx:
                    new BluetoothRXLESupport().dataWrite(command);
                    break;
                case AppConstants.BluetoothLe:
                    new BluetoothLeSupport().dataWrite(command);
                    break;
                case AppConstants.WIFI:
                    new WifiConnectionManager().dataWrite(command);
                    break;
                default:
                    new ObdLogger().saveLog("dataWrite unknown connectType : " + connectType + " , command : " + command);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 응답 하나를 처리하고 다음 명령을 보낸다. data 는 '\r' 이 '/' 로 바뀐 응답 전체
     * (예: "7E8064100BE3FA813//>"), type 은 응답이 들어온 연결 방식.
     */
    public void responseData(String data, int type) {
        try {
            DataCheck.dataTime = new DateUtil().getMsecTime();
            String command = pushPid;

            if (isSettingCommand) {
                new ObdLogger().saveLog("read : " + data);
                settingResponse(command, data, type);
                return;
            }

            String protocol = AppConstants.BluetoothPushProtocol;
            if (protocol.equals(AppConstants.DiagnosisMOBDDataPush) || protocol.equals(AppConstants.MOBDDataPush)) {
                // 응답 처리, 대기열 정리와 다음 요청 채우기는 ResponseController 가 한다.
                new ResponseController().responseMOBDData(command, data);
            } else {
                // 대기열 머리의 명령에 대한 응답이면 대기열에서 뺀다.
                new PushDataScheduler().removeLastPushArray();
                if (isErrorResponse(data)) {
                    new ObdLogger().saveLog("response error : " + command + " , " + data);
                    new CommandSequencer().reSettingATCommand("ObdResponseHandler " + command + " : " + data);
                } else if (data.contains("NO DATA") && protocol.equals(AppConstants.RealDataPush)) {
                    noDataResponse(command);
                } else if (command.replace(" ", "").equals("ATRV")) {
                    batteryVoltageResponse(data);
                } else if (PidScheduler.requestMonitoringCustomValdaRix != null
                        && command.equals(PidScheduler.requestMonitoringCustomValdaRix.request_cmd.replaceAll(" ", ""))) {
                    // 사용자 정의 PID 의 응답은 그 PID 의 식으로 푼다.
                    new ResponseController().setCustomSensorData(data);
                } else {
                    dataParse(data);
                }
            }
            continueComm();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 설정 단계의 응답. ATZ 응답 확인, ATDPN 으로 프로토콜 저장, 오류 시 재시도, 데이터는 파서로 보낸 뒤
     * 다음 설정 명령을 보낸다.
     */
    public final void settingResponse(String command, String data, int type) {
        if (data.contains("ELM327")) {
            // ATZ 응답이 왔음을 표시 (BLE 의 ATZ 재전송을 막는다).
            BluetoothClassicSupport.ATZCommandStart = true;
        }
        if (command.equals("ATDPN")) {
            AppConstants.currentProtocol = new DataCheck().indexProtocol(data.replace("/", "").replace(">", ""));
            new ObdLogger().saveLog("currentProtocol : " + AppConstants.currentProtocol);
        }

        if (data.contains("?")) {
            // 어댑터가 모르는 명령: 설정을 처음부터 다시 한다.
            new CommandSequencer().reSettingATCommand("ObdResponseHandler setting " + command + " : " + data);
            if (CommandSequencer.ReConnectCount == 0) return;
        } else if (isErrorResponse(data)) {
            // 차량(ECU)과 통신 안 됨: 프로토콜을 다시 찾는다 (최대 2번).
            new CommandSequencer().reConnectATCommand();
            if (CommandSequencer.atReconnectCount == 0) return;
        } else if (!command.startsWith("AT") && !data.contains("NO DATA")) {
            dataParse(data);
        }

        if (AppConstants.BluetoothConnectState == AppConstants.Bluetooth_CONNECTED) {
            new CommandSequencer().checkSettingCommand(type);
        }
    }

    /** ECU 와 통신이 안 되는 응답. */
    public final boolean isErrorResponse(String data) {
        return data.contains("UNABLE TO CONNECT") || data.contains("CAN ERROR") || data.contains("BUS INIT")
                || data.contains("BUS ERROR") || data.contains("BUS BUSY") || data.contains("FB ERROR")
                || data.contains("DATA ERROR") || data.contains("LV RESET");
    }

    /** 현재 프로토콜에 맞는 프레임 파서로 응답을 보낸다 (6, 8: CAN 11bit / 7, 9: CAN 29bit / 그 외). */
    public final void dataParse(String data) {
        switch (AppConstants.currentProtocol) {
            case "6":
            case "8":
                new CanFrameParser().dataParseStart(data);
                break;
            case "7":
            case "9":
                new Can29FrameParser().dataParseStart(data);
                break;
            default:
                new OtherFrameParser().dataParseStart(data);
                break;
        }
    }

    /**
     * 실시간 요청의 NO DATA. 연속 NO DATA 가 NODATA_LIMIT 를 넘으면 (시동 꺼짐 등) AT 설정을 다시 한다.
     */
    public final void noDataResponse(String command) {
        if (!nodataFlag) nodataHashMap.clear();
        nodataFlag = true;
        Integer count = nodataHashMap.get(command);
        nodataHashMap.put(command, count == null ? 1 : count + 1);

        int total = 0;
        for (Integer value : nodataHashMap.values()) total += value;
        if (total >= NODATA_LIMIT) {
            new ObdLogger().saveLog("NO DATA count : " + total + " , " + nodataHashMap);
            nodataHashMap.clear();
            nodataFlag = false;
            nodataCountFlag = true;
            new CommandSequencer().reSettingATCommand("ObdResponseHandler NO DATA");
        }
    }

    /** AT RV 응답 (예: "12.6V//>") 을 배터리 전압으로 저장. */
    public final void batteryVoltageResponse(String data) {
        try {
            String voltage = data.replace("/", "").replace(">", "").replace("V", "").trim();
            new AtSensorDataStore().setATCommandSensorData("7E8", "ATRV", Float.parseFloat(voltage));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 다음 명령 하나를 보낸다. 설정 중이면 다음 설정 명령, 대기열이 있으면 대기열 머리, 아니면 통신 방식
     * (BluetoothPushProtocol) 의 다음 명령. 연결이 끊겼으면 아무것도 보내지 않는다. 모니터링 화면에서
     * 당사 OBD 가 아니고 체험 중도 아니면 통신을 멈춘다 (체험 시작 후 다시 부른다).
     */
    public void continueComm() {
        try {
            if (AppConstants.BluetoothConnectState != AppConstants.Bluetooth_CONNECTED) return;

            if (isSettingCommand) {
                new CommandSequencer().checkSettingCommand(AppConstants.ConnectType);
                return;
            }

            String protocol = AppConstants.BluetoothPushProtocol;
            if (protocol.equals(AppConstants.RealDiagnosisPush) || protocol.equals(AppConstants.MOBDDataPush)) {
                if (!AppSettings.isObdInfocarForMonitoring()) return;
            }

            ArrayList<String> pushDataArray = getPushDataArray();
            if (pushDataArray != null && !pushDataArray.isEmpty()) {
                dataWrite(pushDataArray.get(0), AppConstants.ConnectType);
                return;
            }

            String command;
            switch (protocol) {
                case AppConstants.RealDiagnosisPush:
                    command = new PidScheduler().startMonitoringSTDParameter();
                    break;
                case AppConstants.DiagnosisPush:
                    command = new PidScheduler().startDiagnosisPID();
                    break;
                case AppConstants.DiagnosisDeletePush:
                    command = new PidScheduler().startDianosisDeletePID();
                    break;
                case AppConstants.DiagnosisMOBDDataPush:
                case AppConstants.MOBDDataPush:
                    // 대기열이 비었으면 보낼 요청이 없다.
                    command = null;
                    break;
                default:
                    command = new PidScheduler().standardPid();
                    break;
            }
            dataWrite(command, AppConstants.ConnectType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void nodataHashMapClear() {
        nodataHashMap.clear();
        nodataFlag = false;
    }

    /** 지금까지 모은 응답 기록 (응답한 PID, NO DATA 횟수) 을 비운다. */
    public void clearDataArray() {
        responsePidArray.clear();
        nodataHashMapClear();
    }

    public void addPushDataArray(String command) {
        new PushDataScheduler().addPushDataArray(command);
    }

    public void addPushDataArray(ArrayList<String> commands) {
        new PushDataScheduler().addPushDataArray(commands);
    }

    public ArrayList<String> getPushDataArray() {
        return new PushDataScheduler().getPushDataArray();
    }
}
