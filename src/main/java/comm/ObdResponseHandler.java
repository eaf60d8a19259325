/*
 * Runs the request-reply loop with the OBD adapter: responseData takes each reply, routes it to
 * the set-up path, the maker data controller or the frame parsers, then calls continueComm, which
 * writes at most one next command through dataWrite. A reply is always matched to pushPid, the
 * last command written, so only one command may be in flight at a time. isSettingCommand splits
 * the phases: while true, replies go to settingResponse and CommandSequencer picks the next step;
 * otherwise the link mode and the queue pick it.
 */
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
 * Every OBD command is written here through the link of the connect type, and every reply comes in
 * here and goes to the parsers. Each reply that comes in sends the next command (ping-pong). The
 * next command is picked by AppConstants.BluetoothPushProtocol and the queue
 * (PushDataScheduler.pushDataArray). All state is static, so every instance made with new shares it.
 */
public final class ObdResponseHandler {

    /** True while the AT set-up, protocol, supported PID and VIN steps after connecting run. */
    public static boolean isSettingCommand = true;
    /** The last command sent. A reply is handled as the reply to this command. */
    public static String pushPid = "";
    /** PIDs that have had a live data reply at least once. */
    public static ArrayList<String> responsePidArray = new ArrayList<>();
    /** True when the last live request got NO DATA. DataParser sets it back to false when data is stored. */
    public static boolean nodataFlag = false;
    /** True when live requests got NO DATA in a row and the set-up was started again (no new-car popup). */
    public static boolean nodataCountFlag = false;
    /** NO DATA replies in a row, per request command. */
    public static HashMap<String, Integer> nodataHashMap = new HashMap<>();

    /** When the NO DATA replies in a row reach this count the AT set-up is done again. */
    public static final int NODATA_LIMIT = 10;

    /**
     * Holds no state; instances can be made freely because every field is static.
     */
    public ObdResponseHandler() {
    }

    public void setPushPid(String command) {
        pushPid = command;
    }

    /**
     * Sends a command over the connect type (1 Classic, 2 RX BLE, 3 BLE, 4 Wi-Fi). Each link calls
     * setPushPid and then writes the command with '\r' added.
     */
    public void dataWrite(String command, int connectType) {
        // A null command, as continueComm passes when the maker data queue is empty, writes
        // nothing, so the exchange pauses until something else sends a command.
        if (command == null) return;
        try {
            // Writes are logged only during the set-up, which keeps the log to the connect steps
            // and leaves out each live request.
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
                // An unknown connect type logs the command and sends nothing, so the loop stops
                // there.
                default:
                    new ObdLogger().saveLog("dataWrite unknown connectType : " + connectType + " , command : " + command);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles one reply and sends the next command. data is the whole reply with '\r' turned into
     * '/' (e.g. "7E8064100BE3FA813//>"), type the connect type the reply came in on.
     */
    public void responseData(String data, int type) {
        try {
            // The reply time is stored for every reply, whichever branch later handles it or
            // fails.
            DataCheck.dataTime = new DateUtil().getMsecTime();
            // pushPid is read once, so a command written while this reply is handled does not
            // change which command the reply is matched to.
            String command = pushPid;

            // Set-up replies return here without continueComm, because settingResponse sends the
            // next set-up command itself.
            if (isSettingCommand) {
                new ObdLogger().saveLog("read : " + data);
                settingResponse(command, data, type);
                return;
            }

            String protocol = AppConstants.BluetoothPushProtocol;
            // In the two maker data modes the error, NO DATA, ATRV and custom PID checks below are
            // skipped, and the queue head is not removed here.
            if (protocol.equals(AppConstants.DiagnosisMOBDDataPush) || protocol.equals(AppConstants.MOBDDataPush)) {
                // 응답 처리, 대기열 정리와 다음 요청 채우기는 ResponseController 가 한다.
                new ResponseController().responseMOBDData(command, data);
            } else {
                // 대기열 머리의 명령에 대한 응답이면 대기열에서 뺀다.
                new PushDataScheduler().removeLastPushArray();
                // Order matters: an ECU error restarts the AT set-up before any other check, and
                // the NO DATA count applies only in RealDataPush; in other modes a NO DATA reply
                // falls through to the ATRV, custom PID or parser branches.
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
            // Runs after every branch, errors included, so each reply triggers at most one next
            // command; an exception above skips it and the loop waits.
            continueComm();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A reply during the set-up. Checks the ATZ reply, saves the protocol from ATDPN, retries on
     * errors, sends data to the parsers, then sends the next set-up command.
     */
    public final void settingResponse(String command, String data, int type) {
        if (data.contains("ELM327")) {
            // ATZ 응답이 왔음을 표시 (BLE 의 ATZ 재전송을 막는다).
            BluetoothClassicSupport.ATZCommandStart = true;
        }
        if (command.equals("ATDPN")) {
            // The '/' separators and the '>' prompt are dropped before indexProtocol; the stored
            // value later picks the frame parser in dataParse and in ParameterDataSorter.
            AppConstants.currentProtocol = new DataCheck().indexProtocol(data.replace("/", "").replace(">", ""));
            new ObdLogger().saveLog("currentProtocol : " + AppConstants.currentProtocol);
        }

        // '?' is checked before the ECU errors, so an unknown command restarts the whole set-up
        // even if the reply also names a bus error.
        if (data.contains("?")) {
            // 어댑터가 모르는 명령: 설정을 처음부터 다시 한다.
            new CommandSequencer().reSettingATCommand("ObdResponseHandler setting " + command + " : " + data);
            // When ReConnectCount is 0 after the restart this returns without sending the next
            // set-up step; otherwise flow goes on to checkSettingCommand below.
            if (CommandSequencer.ReConnectCount == 0) return;
        } else if (isErrorResponse(data)) {
            // 차량(ECU)과 통신 안 됨: 프로토콜을 다시 찾는다 (최대 2번).
            new CommandSequencer().reConnectATCommand();
            // Same rule with atReconnectCount: at 0 no further set-up command is sent from here.
            if (CommandSequencer.atReconnectCount == 0) return;
        } else if (!command.startsWith("AT") && !data.contains("NO DATA")) {
            dataParse(data);
        }

        // type is the connect type the reply came in on, where continueComm uses
        // AppConstants.ConnectType.
        if (AppConstants.BluetoothConnectState == AppConstants.Bluetooth_CONNECTED) {
            new CommandSequencer().checkSettingCommand(type);
        }
    }

    /** A reply saying the ECU cannot be reached. */
    public final boolean isErrorResponse(String data) {
        // Matched as substrings anywhere in the reply, so a reply of several '/'-joined lines
        // counts if any line holds one of these texts.
        return data.contains("UNABLE TO CONNECT") || data.contains("CAN ERROR") || data.contains("BUS INIT")
                || data.contains("BUS ERROR") || data.contains("BUS BUSY") || data.contains("FB ERROR")
                || data.contains("DATA ERROR") || data.contains("LV RESET");
    }

    /** Sends the reply to the frame parser of the current protocol (6, 8: CAN 11 bit / 7, 9: CAN 29 bit / others). */
    public final void dataParse(String data) {
        // currentProtocol is the text stored from the ATDPN reply in settingResponse; any value
        // other than 6, 7, 8 or 9 goes to OtherFrameParser.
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
     * NO DATA to a live request. When the NO DATA replies in a row reach NODATA_LIMIT (engine off,
     * for example) the AT set-up is done again.
     */
    public final void noDataResponse(String command) {
        // The first NO DATA after stored data (nodataFlag false) clears the old counts, so only NO
        // DATA replies in a row are summed; a command seen for the first time starts at 1.
        if (!nodataFlag) nodataHashMap.clear();
        nodataFlag = true;
        Integer count = nodataHashMap.get(command);
        nodataHashMap.put(command, count == null ? 1 : count + 1);

        // The limit is on the total over all commands: with two commands alternating, five NO DATA
        // each (5 + 5 = 10) reach NODATA_LIMIT.
        int total = 0;
        for (Integer value : nodataHashMap.values()) total += value;
        if (total >= NODATA_LIMIT) {
            new ObdLogger().saveLog("NO DATA count : " + total + " , " + nodataHashMap);
            // Counts and flag are reset before the restart, so the next NO DATA after it starts
            // from 1.
            nodataHashMap.clear();
            nodataFlag = false;
            nodataCountFlag = true;
            new CommandSequencer().reSettingATCommand("ObdResponseHandler NO DATA");
        }
    }

    /** Saves the AT RV reply (e.g. "12.6V//>") as the battery voltage. */
    public final void batteryVoltageResponse(String data) {
        try {
            // For "12.6V//>" the '/', '>' and 'V' are removed and the text trimmed to "12.6",
            // parsed as 12.6f; a reply that does not parse, such as NO DATA, is only printed and
            // nothing is stored.
            String voltage = data.replace("/", "").replace(">", "").replace("V", "").trim();
            new AtSensorDataStore().setATCommandSensorData("7E8", "ATRV", Float.parseFloat(voltage));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the next command. During the set-up the next set-up command, with a queue the head of
     * the queue, otherwise the next command of the link mode (BluetoothPushProtocol). Nothing is
     * sent when the link is down. On the monitoring screen, without the brand's OBD adapter and with
     * no trial, the exchange stops (it is called again when the trial starts).
     */
    public void continueComm() {
        try {
            if (AppConstants.BluetoothConnectState != AppConstants.Bluetooth_CONNECTED) return;

            // During the set-up the next step goes out on the stored ConnectType and the queue is
            // not read.
            if (isSettingCommand) {
                new CommandSequencer().checkSettingCommand(AppConstants.ConnectType);
                return;
            }

            String protocol = AppConstants.BluetoothPushProtocol;
            // This check runs only in these two modes and before the queue, so even queued
            // commands wait; DiagnosisMOBDDataPush is not checked here.
            if (protocol.equals(AppConstants.RealDiagnosisPush) || protocol.equals(AppConstants.MOBDDataPush)) {
                if (!AppSettings.isObdInfocarForMonitoring()) return;
            }

            ArrayList<String> pushDataArray = getPushDataArray();
            // Queued commands come first: the head is written but not removed, and responseData
            // drops it through removeLastPushArray or ResponseController once its reply arrives.
            if (pushDataArray != null && !pushDataArray.isEmpty()) {
                dataWrite(pushDataArray.get(0), AppConstants.ConnectType);
                return;
            }

            String command;
            // With an empty queue the link mode picks the PidScheduler call; any mode not listed,
            // such as RealDataPush, polls standardPid.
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

    /**
     * Resetting nodataFlag also makes the next NO DATA start a fresh count.
     */
    public void nodataHashMapClear() {
        nodataHashMap.clear();
        nodataFlag = false;
    }

    /** Clears the reply records gathered so far (PIDs that replied, NO DATA counts). */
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
