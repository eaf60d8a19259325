/*
 * Runs the adapter set-up that follows opening a link. initCommand loads an AT command list and
 * resets the static phase flags and indices. Each later call to checkSettingCommand takes the next
 * item from nextCommand and writes it through ObdResponseHandler.dataWrite. nextCommand goes
 * through its phases in a fixed order: AT list, protocol check, an optional one-command phase,
 * supported-PID queries and vehicle queries. It ends them with the markers "SUPPORT_FINISH" or
 * "FINISH", which checkSettingCommand turns into the switch to live monitoring or into the VIN
 * check and connection success. Because all progress sits in static fields, any instance continues
 * the same sequence, and the retry methods restart one phase or the whole list by resetting those
 * fields.
 */
package app.vin;

import android.os.Handler;
import android.os.Looper;

import app.config.ConnectionState;
import app.core2.AppConstants;
import app.core2.AppContextHolder;
import app.core2.ConnectionManager;
import diagnosis.DiagnosisFragment;
import app.log.DebugLog;
import app.monitoring2.RealTimeDiagnosisFragment;
import app.obd.PidScheduler;
import app.prefs.AppSettings;
import comm.BluetoothConnectionManager;
import comm.DataCheck;
import comm.ObdLogger;
import comm.ObdResponseHandler;
import nortatia.obdproject.Main.MainActivity;

/**
 * OBD AT command sequencing and startup flow management.
 */
public final class CommandSequencer {
    /**
     * Used by initCommand when it is given null. Its ATSP entry sits at index 3, the slot
     * setAutoProtocol falls back to, and checkSettingCommand swaps the ATSP and ATST entries for
     * stored settings before sending them.
     */
    public final String[] DefaultATCommandArray = {
            "ATZ",
            "ATE0",
            "ATD0",
            "ATSP0",
            "ATH1",
            "ATM0",
            "ATS0",
            "ATAT1",
            "ATST64"
    };

    /**
     * Set by initCommand to either a caller's array or an instance's DefaultATCommandArray, and
     * setAutoProtocol edits it in place. While it is null, nextCommand throws inside its try and
     * returns null.
     */
    public static String[] commandList;
    /**
     * Each Check...Flag gates one phase of nextCommand. When a phase runs out its flag is cleared
     * and stays false until initCommand or a retry method sets it again, so each phase runs once
     * per start.
     */
    public static boolean CheckATCommandFlag;
    public static boolean CheckProtocolFlag;
    public static boolean CheckSupportFlag;
    public static boolean CheckKiaHuyndaiFlag;
    public static boolean CheckVINFlag;
    /**
     * Next position in each phase's array; nextCommand post-increments it for every command it
     * returns, and the values are shared by all instances.
     */
    public static int atIndex;
    public static int protocolIndex;
    public static int supportIndex;
    public static int vinIndex;
    public static int kiaIndex;


    public final String[] DefaultCheckProtocolCommandArray = {
            "0100",
            "ATDPN"
    };

    public final String[] DefaultCheckSupportPidCommandArray = {
            "0100",
            "0120",
            "0140",
            "0160",
            "0180",
            "01A0"
    };

    /**
     * Last phase of nextCommand; once it is used up, nextCommand returns "FINISH".
     */
    public final String[] DefaultCheckVehicleCommandArray = {
            "0902",
            "0904",
            "090A",
            "0908",
            "090B"
    };

    /**
     * Used only while CheckKiaHuyndaiFlag is true, and initCommand sets that flag to false, so
     * this phase is skipped unless the flag is set after initCommand.
     */
    public final String[] DefaultKiaHuyndaiSupportArray = {
            "1081"
    };


    // 명령 목록의 ATSP 항목을 자동 프로토콜(ATSP0)로 되돌림
    public final void setAutoProtocol() {
        // The scan keeps the last entry containing "ATSP". If the scan throws, for instance on a
        // null entry, slot 3 is used, where the default list holds ATSP0. A null list makes the
        // write throw as well, and only the outer catch logs it.
        try {
            int index = 0;
            try {
                for (int i = 0; i < CommandSequencer.commandList.length; i++) {
                    if (CommandSequencer.commandList[i].contains("ATSP")) {
                        index = i;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                index = 3;
            }
            CommandSequencer.commandList[index] = "ATSP0";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes one item from nextCommand and either sends it or acts on an end marker. A null item
     * (all phases done, or a failure inside nextCommand) sends nothing. BluetoothSendCommand is
     * the connection type for ordinary commands, while the marker branches write with
     * AppConstants.ConnectType.
     */
    public void checkSettingCommand(int BluetoothSendCommand) {
        try {
            String nextCommand = nextCommand();
            if (nextCommand != null) {
                if (nextCommand.equals("SUPPORT_FINISH")) {
                    // 지원 pid 파일 만들기
                    new PidSupportChecker().compareSupportPid();

                    // 다른 Thread 허락.
                    ObdResponseHandler.isSettingCommand = false;

                    // 블루투스 연결되어 있고 설정 완료.
                    RealTimeDiagnosisFragment.isMonitoringLegend = false;
                    AppConstants.BluetoothPushProtocol = "RealDiagnosisPush";
                    // Reset before the get below, so live monitoring starts at the first scheduled
                    // entry; an empty schedule sends "010D" instead.
                    PidScheduler.monitoringSTDScheduleCnt = 0;
                    try {
                        AppContextHolder.getMainActivity().runOnUiThread(new LoadingMessageTask());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ((MainActivity) AppContextHolder.getMainContext()).mainChangeMenu(new RealTimeDiagnosisFragment());

                    new ObdResponseHandler().dataWrite(PidScheduler.monitoringSTDScheduleArrayList.size() != 0 ?
                            PidScheduler.monitoringSTDScheduleArrayList.get(PidScheduler.monitoringSTDScheduleCnt).request_cmd : "010D", AppConstants.ConnectType);
                } else if (nextCommand.equals("FINISH")) {
                    try {
                        // A failed check repeats only the vehicle phase through reConnectVIN. A
                        // passing check clears isSettingCommand so other writers may proceed.
                        if (new CarVinManager().getCheckVinData(CarVinManager.vinArray)) {
                            new CarVinManager().findCarInfo(CarVinManager.ResultVIN);
                            new PidSupportChecker().compareSupportPid();
                            new ConnectionManager().connected_Success();
                            AppConstants.setConnectedBtAndFinishSetting(true);
                            ObdResponseHandler.isSettingCommand = false;
                            // A finished set-up starts the retry counts afresh.
                            ReConnectCount = 0;
                            atReconnectCount = 0;
                        } else {
                            reConnectVIN();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (nextCommand.equals("ATCommand_FINISH")) {
                    // 셋팅 완료.
                    ObdResponseHandler.isSettingCommand = false;
                    new ObdResponseHandler().dataWrite("01" + (PidScheduler.monitoringSTDScheduleArrayList.size() != 0 ?
                            PidScheduler.monitoringSTDScheduleArrayList.get(PidScheduler.monitoringSTDScheduleCnt) : ""), AppConstants.ConnectType);
                } else if (nextCommand.contains("ATSP")) {
                    String command = nextCommand;
                    // A stored protocol not containing ATSP0 replaces the list entry; for example,
                    // a stored "ATSP6" is sent in place of "ATSP0". With no context the entry is
                    // forced to "ATSP0".
                    if (AppContextHolder.getMainContext() != null) {
                        String settingProtocol = AppSettings.getATProtocol(AppContextHolder.getMainContext());
                        if (!settingProtocol.contains("ATSP0")) {
                            command = settingProtocol;
                        }
                    } else {
                        command = "ATSP0";
                    }
                    new ObdResponseHandler().dataWrite(command, BluetoothSendCommand);
                } else if (nextCommand.contains("ATST")) {
                    // A stored timeout is sent in place of the entry. For "NONE" the entry is
                    // skipped by calling nextCommand again: in the default list ATST64 is last, so
                    // that call ends the AT phase and "0100" is sent instead. Without a context,
                    // "ATST64" is sent.
                    new ObdResponseHandler().dataWrite(AppContextHolder.getMainContext() != null ?
                            AppSettings.getATTimeout(AppContextHolder.getMainContext()).equals("NONE") ?
                                    nextCommand() : AppSettings.getATTimeout(AppContextHolder.getMainContext()) : "ATST64", BluetoothSendCommand);
                } else {
                    new ObdResponseHandler().dataWrite(nextCommand, BluetoothSendCommand);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Starts the whole sequence over, and null selects this instance's DefaultATCommandArray. It
     * writes nothing; the first command goes out when checkSettingCommand is next called.
     */
    public void initCommand(String[] atCommand) {
        try {
            commandList = atCommand != null ? atCommand : DefaultATCommandArray;
            CommandSequencer.CheckATCommandFlag = true;
            CommandSequencer.CheckProtocolFlag = true;
            CommandSequencer.CheckSupportFlag = true;
            CommandSequencer.CheckVINFlag = true;
            CommandSequencer.CheckKiaHuyndaiFlag = false;
            CommandSequencer.atIndex = 0;
            CommandSequencer.protocolIndex = 0;
            CommandSequencer.supportIndex = 0;
            CommandSequencer.vinIndex = 0;
            CommandSequencer.kiaIndex = 0;
            ObdResponseHandler.isSettingCommand = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 명령어 차례대로 가져오기
    public String nextCommand() {
        // Phases are tried in order, and a phase whose array is used up clears its flag and falls
        // through to the next phase within the same call. The default list gives 9 AT, 2 protocol,
        // 6 support and 5 vehicle commands. Call 18 ends the support phase and, since CheckVINFlag
        // is still true, returns "0902" at once. Call 23 returns "FINISH", and later calls return
        // null.
        try {
            if (CommandSequencer.CheckATCommandFlag && CommandSequencer.atIndex < CommandSequencer.commandList.length) {
                // 차량과 연결 중.
                Handler handler = MainActivity.connectHandler;
                // The searching message goes out only with the first AT command of a run.
                if (CommandSequencer.atIndex == 0) {
                    if (handler != null) {
                        handler.obtainMessage(0, ConnectionState.searchingEcu).sendToTarget();
                    }
                }
                return CommandSequencer.commandList[CommandSequencer.atIndex++];
            } else {
                CommandSequencer.CheckATCommandFlag = false;
            }

            if (CommandSequencer.CheckProtocolFlag && CommandSequencer.protocolIndex < DefaultCheckProtocolCommandArray.length) {
                return DefaultCheckProtocolCommandArray[CommandSequencer.protocolIndex ++];
            } else {
                CommandSequencer.CheckProtocolFlag = false;
            }

            if (CommandSequencer.CheckKiaHuyndaiFlag && CommandSequencer.kiaIndex < DefaultKiaHuyndaiSupportArray.length) {
                return DefaultKiaHuyndaiSupportArray[CommandSequencer.kiaIndex ++];
            } else {
                CommandSequencer.CheckKiaHuyndaiFlag = false;
            }

            if (CommandSequencer.CheckSupportFlag) {
                if (CommandSequencer.supportIndex < DefaultCheckSupportPidCommandArray.length) {
                    return DefaultCheckSupportPidCommandArray[CommandSequencer.supportIndex ++];
                }
                CommandSequencer.CheckSupportFlag = false;
                // SUPPORT_FINISH is returned only when the vehicle phase is already off, as with
                // reCheckSupportData after a FINISH; otherwise the same call goes straight on to
                // the vehicle phase.
                if (!CommandSequencer.CheckVINFlag) {
                    return "SUPPORT_FINISH";
                }
            }

            if (CommandSequencer.CheckVINFlag) {
                if (CommandSequencer.vinIndex < DefaultCheckVehicleCommandArray.length) {
                    return DefaultCheckVehicleCommandArray[CommandSequencer.vinIndex ++];
                }
                // The success message is sent before FINISH is returned, so it goes out ahead of
                // the VIN check in checkSettingCommand.
                CommandSequencer.CheckVINFlag = false;
                Handler handler = MainActivity.connectHandler;
                if (handler != null) {
                    handler.obtainMessage(0, ConnectionState.connectSuccessEcu).sendToTarget();
                }
                return "FINISH";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached when every phase is done, not only after an exception.
        return null;
    }

    // 지원 pid 다시 요청
    public void reCheckSupportData() {
        try {
            // Reopens only the support phase and sends its first query. After a FINISH every other
            // phase is off, so nextCommand yields the six support queries and then SUPPORT_FINISH,
            // which leads to live monitoring. The new instance sees the same progress because all
            // of it is static.
            CommandSequencer.CheckSupportFlag = true;
            CommandSequencer.supportIndex = 0;
            ObdResponseHandler.isSettingCommand = true;
            new ObdResponseHandler().dataWrite(new CommandSequencer().nextCommand(), AppConstants.ConnectType);
        }catch (Exception e) {e.printStackTrace();}
    }

    // 연결단계에서 에러 발생 시 재요청 (최대 2번)
    public static int atReconnectCount;
    /**
     * Passing commandList back keeps any custom list and its ATSP edit. atReconnectCount outlives
     * initCommand. With auto protocol the 1st and 2nd calls retry and the 3rd fails; with a fixed
     * protocol only the 1st retries. The count returns to 0 on failure and when a set-up
     * finishes.
     */
    public void reConnectATCommand() {
        try {
            // Each retry restarts from the first AT command; nothing is written here.
            initCommand(commandList);
            atReconnectCount++;
            String settingProtocol = AppSettings.getATProtocol(AppContextHolder.getMainContext());
            Handler handler = MainActivity.connectHandler;
            if (settingProtocol.equals("ATSP0")) {
                // The first two attempts behave the same: report an error and put ATSP0 back into
                // the list before the next run.
                if (atReconnectCount == 1) {
                    if (handler != null) {
                        handler.obtainMessage(0, ConnectionState.connectErrorEcu).sendToTarget();
                    }
                    ObdResponseHandler.isSettingCommand = true;
                    setAutoProtocol();
                } else if (atReconnectCount == 2) {
                    if (handler != null) {
                        handler.obtainMessage(0, ConnectionState.connectErrorEcu).sendToTarget();
                    }
                    ObdResponseHandler.isSettingCommand = true;
                    setAutoProtocol();
                } else {
                    // 재연결 버튼 띄우기.
                    atReconnectCount = 0;
                    // Failure steps run in this order: the fail state, a failure record, the
                    // dialog, a log line and a DataCheck reset. An exception stops the remaining
                    // steps and is caught here.
                    try {
                        if (handler != null) {
                            handler.obtainMessage(0, ConnectionState.connectFailEcu).sendToTarget();
                        }
                        // 연결실패 로그에 대한 로그 인서트
                        new ConnectionManager().connected_Finish(false, "ATCommandDefault / reConnectATCommand / 1");
                        AppContextHolder.getMainActivity().showConnectFailDialog();
                        new ObdLogger().saveLog("UNABLE TO CONNECT Error Message Show");
                        new DataCheck().initDataCheck();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (atReconnectCount == 1) {
                    if (handler != null) {
                        handler.obtainMessage(0, ConnectionState.connectErrorEcu).sendToTarget();
                    }
                    ObdResponseHandler.isSettingCommand = true;
                } else {
                    // 재연결 버튼 띄우기.
                    atReconnectCount = 0;
                    // Same failure steps as the auto-protocol branch, with a different record tag.
                    try {
                        if (handler != null) {
                            handler.obtainMessage(0, ConnectionState.connectFailEcu).sendToTarget();
                        }
                        // 연결실패 로그에 대한 로그 인서트
                        new ConnectionManager().connected_Finish(false, "ATCommandDefault / reConnectATCommand / 2");
                        AppContextHolder.getMainActivity().showConnectFailDialog();
                        new ObdLogger().saveLog("UNABLE TO CONNECT Error Message Show");
                        new DataCheck().initDataCheck();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void reConnectVIN() {
        try {
            // Restarts only the vehicle phase and sends its first request; after FINISH every
            // other flag is off, so nextCommand returns "0902". The old ResultVIN is cleared first
            // so no stale value remains.
            CarVinManager.ResultVIN = null;
            CommandSequencer.CheckVINFlag = true;
            CommandSequencer.vinIndex = 0;
            ObdResponseHandler.isSettingCommand = true;
            new ObdResponseHandler().dataWrite(new CommandSequencer().nextCommand(), AppConstants.ConnectType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int ReConnectCount;
    // AT 명령 에러 시 재설정 (설정된 재연결 횟수를 넘으면 연결 종료 후 실패 표시)
    public void reSettingATCommand(String debugMessage) {
        DebugLog.e("reSettingATCommand debugMessage : "+debugMessage);
        // The loading dialog is closed before the limit check, so it is gone in both branches.
        DiagnosisFragment.dismissDiagnosisLoadingDialog();
        // The limit is the stored error count plus one. With 2, the first two errors restart setup
        // and the third closes the link. The count is static and is reset on that failure and when
        // a set-up finishes.
        ReConnectCount ++;
        int reConnectCount = AppSettings.getErrorNum(AppContextHolder.getMainContext()) + 1;
        Handler handler = MainActivity.connectHandler;

        // ERROR 발생 처리.
        if (ReConnectCount >= reConnectCount) {
            ReConnectCount = 0;
            // At the limit the connection is reset and closed, and the failure dialog is posted to
            // the main thread through ConnectFailTask.
            new BluetoothConnectionManager().bluetoothConnectionInit();

            // 에러 발생 표시
            if (handler != null) {
                handler.obtainMessage(0, ConnectionState.connectFailEcu).sendToTarget();
            }

            new BluetoothConnectionManager().bluetoothConnectClose(debugMessage, false);
            try {
                Handler cHandler = new Handler(Looper.getMainLooper());
                cHandler.post(new ConnectFailTask());
            } catch(Exception e) {e.printStackTrace();}
        } else {
            if (handler != null) {
                handler.obtainMessage(0, ConnectionState.connectErrorEcu).sendToTarget();
            }

            // Below the limit the default list is reloaded, dropping any custom list, unlike
            // reConnectATCommand; nothing is sent here.
            new CommandSequencer().initCommand(null);
            ObdResponseHandler.isSettingCommand = true;
        }
    }
}
