/*
 * Builds, one call at a time, the next command string for the OBD link from several static
 * schedules: a looping standard PID list, a fault-read list, a fault-clear list, and the monitor's
 * standard parameters followed by user-defined PIDs. Each schedule keeps its position in a static
 * counter that each call moves forward, so all instances share one state. The read and clear
 * passes notify their screens through handlers when their counter reaches the list end, and the
 * cancel methods jump the counter to that end. Monitor requests pass through checkRequestHeader,
 * which returns a header command in place of the PID when the target header changes.
 */
package app.obd;

import android.content.Context;
import android.os.Handler;

import app.core2.AppConstants;
import app.core2.AppContextHolder;
import app.dialog.LoadingDialog;
import diagnosis.DiagnosisFragment;
import app.diagnosis4.RemoveDtcFragment;
import app.monitoring.MonitoringFragment;
import app.prefs.AppSettings;
import app.solnetia.ValdaRixManager;
import app.valdarix.ValdaRix;
import app.vin.CommandSequencer;
import app.vin.PidTypeResolver;
import app.diagnostic.PushDataScheduler;
import diagnosis2.DiagnosisCommandBuilder;
import parameter.Parameter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * @ClassName: PidScheduler
 * @Description: 通讯指令构造器
 */
public final class PidScheduler {

    /* ============== 标准参数项目 ============= */

    /** 监测器标准参数列表 */
    public static ArrayList<Parameter> monitoringSTDScheduleArrayList;
    /** 监测器正在查询的 Parameter */
    public static Parameter requestMonitoringSTDParameter;
    /** 监测器用户自定义 PID 列表 (_id，逗号分隔) */
    public static String monitoringCustomScheduleItems = "";
    /** 用户自定义 PID 发送序号 */
    public static int monitoringCustomScheduleCnt = 0;
    /** 监测器正在查询的用户自定义 PID，应答解析后清空 */
    public static ValdaRix requestMonitoringCustomValdaRix;

    /** 标准项目的预设 PID 列表 */
    public static final String[] defaultRequestPids = {"0D", "49", "10", "0D", "0B", "0C", "0D", "04", "0F", "0D", "11", "2F", "0D", "23", "10", "0D", "0B", "0C", "0D", "04", "0F", "0D", "49", "63", "0D", "11", "10", "0D", "0B", "0C", "0D", "04", "0F", "0D", "23", "42", "0D", "49", "10", "0D", "0B", "0C", "0D", "04", "0F", "0D", "11", "06", "0D", "23", "10", "0D", "0B", "0C", "0D", "04", "0F", "0D", "49", "08", "0D", "11", "10", "0D", "0B", "0C", "0D", "04", "0F", "0D", "23", "07", "0D", "49", "10", "0D", "0B", "0C", "0D", "04", "0F", "0D", "11", "09", "0D", "23", "10", "0D", "0B", "0C", "0D", "04", "0F", "0D", "49", "7A", "0D", "11", "10", "0D", "0B", "0C", "0D", "04", "0F", "0D", "23", "05", "0D", "49", "10", "0D", "0B", "0C", "0D", "04", "0F", "0D", "11", "7B", "0D", "23", "10", "0D", "0B", "0C", "0D", "04", "0F", "0D", "49", "46", "0D", "11", "10", "0D", "0B", "0C", "0D", "04", "0F", "0D", "23", "33", "0D", "49", "10", "0D", "0B", "0C", "0D", "04", "0F", "0D", "11", "5C", "0D", "23", "10", "0D", "0B", "0C", "0D", "04", "0F", "0D", "49", "7C", "0D", "11", "10", "0D", "0B", "0C", "0D", "04", "0F", "0D", "23", "5B", "0D", "49", "10", "0D", "0B", "0C", "0D", "04", "0F", "0D", "11", "78", "0D", "23", "10", "0D", "0B", "0C", "0D", "04", "0F", "0D", "49", "79", "0D", "11", "10", "0D", "0B", "0C", "0D", "04", "0F", "0D", "23", "05"};


    /**
     * Working copy of the defaults. It is rebuilt by initDataSchedule and whenever standardPid
     * finds it empty, and checkPidScheduleData edits it in place, so those edits last until the
     * next rebuild.
     */
    public static ArrayList<String> requestPIDArray = new ArrayList<>(Arrays.asList(defaultRequestPids));


    /** 标准项目的预设参数序号 */
    public static int standardPidCount = 0;

    /* ============== 其余故障诊断相关参数 ============= */

    /** 发动机故障读取 */
    public static final String[] diagnosisPid = {"03", "07", "0A", "0D", "03", "07", "0A", "0D", "03", "07", "0A", "0D"};
    /** CAN 诊断开启指令 */
    public static final String[] diagnosisCANOpenCommand = {"ATAT0", "ATSTFF"};
    /** CAN 诊断请求 */
    public static final String[] diagnosisCANPid = {"03", "07", "0A", "0D", "03", "07", "0A", "0D"};
    /** CAN 扩展诊断请求 */
    public static final String[] diagnosisCANExtendedPid = {"18 00 FF 00", "18 02 FF 00", "18 02 FF FF", "18 00 FF FF", "18 00 40 00", "19 02 AF", "19 02 AC", "19 02 8D", "19 02 23", "19 02 78", "19 02 08", "19 02 09", "19 0F AC", "19 0F 8D", "19 0F 23", "19 02 0D", "19 02 FF"};
    /** CAN 详细诊断请求 */
    public static final String[] diagnosisCANDetailPid = {"18 00 FF 00", "18 02 FF 00", "18 02 FF FF", "18 00 FF FF", "18 00 40 00", "19 02 AF", "19 02 AC", "19 02 8D", "19 02 23", "19 02 78", "19 02 08", "19 0F AC", "19 0F 8D", "19 0F 23"};

    /** 诊断的请求列表项。 */
    public static ArrayList<String> requestDiagnosisPidArray = new ArrayList<String>(Arrays.asList(diagnosisPid));
    /** 诊断指令发送序号 */
    public static int diagnosisPidCount = 0;
    /** 故障诊断取消 */
    public static boolean diagnosisCancelled = false;

    /** 清除故障码请求 */
    public static final String[] diagnosisClearPid = {"04", "0D", "04", "0D"};
    /** 发送需删除发动机故障码 */
    public static final String[] diagnosisClearPidCAN = {"14", "14 FF 00", "14 FF FF", "14 FF FF FF", "14 C0 00 FF", "14 40 00 FF", "14 80 00 FF", "14 40 00"};
    /** 发送需删除发动机故障码 */
    public static final String[] diagnosisClearDetailPidCAN = {"14", "14 FF 00", "14 FF FF", "14 FF FF FF", "14 C0 00 FF", "14 40 00 FF", "14 80 00 FF", "14 40 00"};

    /** 清除故障码的请求列表项 */
    public static ArrayList<String> requestDiagnosisClearPidArray = new ArrayList<>(Arrays.asList(diagnosisClearPid));
    /** 清除故障码指令发送序号 */
    public static int diagnosisClearPidCount = 0;

    /* ============== 通用参数项目 ============= */

    /** 监测器标准参数发送序号 */
    public static int monitoringSTDScheduleCnt = 0;
    /** Calc 规则中当前请求的 PID 序号 */
    public static int monitoringConvIndex = 0;

    /**
     * 中止故障诊断，更新监测的diagnosisPidCount值
     */
    public static void cancelDiagnosis() {
        // startDiagnosisPID and startDianosisDeletePID read this flag to choose end message 9
        // instead of 3, and they clear it again.
        diagnosisCancelled = true;
        // Jumping the counter to the current size ends the pass early. Example: with 12 entries
        // the count becomes 12. On protocols 6 to 9 the appended settings then sit at index 12 and
        // up, so the next calls send them before the end message. On other protocols the next call
        // returns the default 010D and, at count 13, reports the cancel.
        diagnosisPidCount = requestDiagnosisPidArray.size();
        if (AppConstants.currentProtocol.equals("6")
                || AppConstants.currentProtocol.equals("7")
                || AppConstants.currentProtocol.equals("8")
                || AppConstants.currentProtocol.equals("9")) {
            DiagnosisCommandBuilder cmdSetting = new DiagnosisCommandBuilder();
            ArrayList<String> commandSettingArray = cmdSetting.getCommandSettingArray(AppContextHolder.getMainContext());
            // The settings are appended after the jump point, so the next calls send exactly these
            // commands before the pass ends.
            requestDiagnosisPidArray.addAll(commandSettingArray);
        }
    }

    /**
     * @MethodName: cancelRemoveDtc
     * @Description: 终止清除故障码
     * @Param: []
     * @Return: void
     */
    public static void cancelRemoveDtc() {
        diagnosisCancelled = true;
        // Applies the same skip as cancelDiagnosis to the clear list and its counter.
        diagnosisClearPidCount = requestDiagnosisClearPidArray.size();
        if (AppConstants.currentProtocol.equals("6")
                || AppConstants.currentProtocol.equals("7")
                || AppConstants.currentProtocol.equals("8")
                || AppConstants.currentProtocol.equals("9")) {
            DiagnosisCommandBuilder cmdSetting = new DiagnosisCommandBuilder();
            ArrayList<String> commandSettingArray = cmdSetting.getCommandSettingArray(AppContextHolder.getMainContext());
            requestDiagnosisClearPidArray.addAll(commandSettingArray);
        }
    }

    /**
     * 判断该 PID 是否需单独加 "01" 前缀发送（不与下一个 PID 合并请求）
     *
     * @param rawCommand 原始命令（不含 01 前缀）
     * @return true 单独发送，false 可合并
     */
    public final boolean needsModePrefix(String rawCommand) {
        // Matches any listed two-character code anywhere in the string, not only at its start.
        return rawCommand.contains("14") || rawCommand.contains("15")
                || rawCommand.contains("16") || rawCommand.contains("17")
                || rawCommand.contains("18") || rawCommand.contains("19")
                || rawCommand.contains("1A") || rawCommand.contains("1B")
                || rawCommand.contains("24") || rawCommand.contains("25")
                || rawCommand.contains("26") || rawCommand.contains("27")
                || rawCommand.contains("28") || rawCommand.contains("29")
                || rawCommand.contains("2A") || rawCommand.contains("2B")
                || rawCommand.contains("34") || rawCommand.contains("35")
                || rawCommand.contains("36") || rawCommand.contains("37")
                || rawCommand.contains("38") || rawCommand.contains("39")
                || rawCommand.contains("3A") || rawCommand.contains("3B")
                || rawCommand.contains("4F") || rawCommand.contains("50")
                || rawCommand.contains("78") || rawCommand.contains("79")
                || rawCommand.contains("7A") || rawCommand.contains("7B");
    }

    /**
     * @MethodName: checkPidScheduleData
     * @Description: 电池电压设置为0时用PID '42'替代'AT RV'，否则用'AT RV'替代'42'
     * @Param: [mContext]
     * @Return: void
     */
    public void checkPidScheduleData(Context mContext) {
        // Keeps one of "42" and "AT RV" in the standard list, chosen by the battery voltage
        // setting. Any exception is printed and the list stays as far as it got.
        try {
            if (AppSettings.getBatteryVoltage(mContext) == 0) {
                if (requestPIDArray != null) {
                    if (requestPIDArray.contains("AT RV")) {
                        // indexOf swaps only the first occurrence, in place, so the entry keeps
                        // its slot in the rotation.
                        int elementIndex = requestPIDArray.indexOf("AT RV");
                        requestPIDArray.set(elementIndex, "42");
                    } else {
                        if (!requestPIDArray.contains("42")) {
                            // Appended at the end when neither entry exists, so it is polled once
                            // per full cycle.
                            requestPIDArray.add("42");
                        }
                    }
                }
            } else {
                if (requestPIDArray != null) {
                    if (requestPIDArray.contains("42")) {
                        int elementIndex = requestPIDArray.indexOf("42");
                        requestPIDArray.set(elementIndex, "AT RV");
                    } else {
                        if (!requestPIDArray.contains("AT RV")) {
                            requestPIDArray.add("AT RV");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化指令表，监测器参数表
     */
    public void initDataSchedule() {
        // A fresh copy of the defaults, which drops any edits from checkPidScheduleData. The
        // monitor list is the same object as MonitoringFragment's, not a copy.
        requestPIDArray = new ArrayList<>(Arrays.asList(defaultRequestPids));
        monitoringSTDScheduleArrayList = MonitoringFragment.monitoringSTDParameterArrayList;
    }

    /**
     * @MethodName: setMonitoringSTDScheduleArrayList
     * @Description: 设置监测器标准参数列表并重置发送序号
     * @Param: [parameterArrayList]
     * @Return: void
     */
    public void setMonitoringSTDScheduleArrayList(ArrayList<Parameter> parameterArrayList) {
        // The counter is reset first, so the next startMonitoringSTDParameter call begins at the
        // first parameter of the new list.
        monitoringSTDScheduleCnt = 0;
        if (parameterArrayList == null || parameterArrayList.isEmpty()) {
            // Null or empty input gives an empty list, which startMonitoringSTDParameter refills
            // from MonitoringFragment on its next call.
            monitoringSTDScheduleArrayList = new ArrayList<>();
        } else {
            // A copy, so later changes to the caller's list do not alter the schedule.
            monitoringSTDScheduleArrayList = new ArrayList<>(parameterArrayList);
        }
    }

    /**
     * 返回下一条标准 PID 请求指令
     *
     * @return String
     */
    public String standardPid() {
        // Two PIDs are merged per request only when the AT data-count setting is 2 and the
        // protocol is 6 to 9. In every other case one PID goes out per request.
        int ifStandard = 1;
        int Num = AppSettings.getATDataNum(AppContextHolder.getMainContext());
        switch (AppConstants.currentProtocol) {
            case "6":
            case "7":
            case "8":
            case "9":
                ifStandard = 1;
                break;
            default:
                ifStandard = 0;
                break;
        }
        try {
            if (requestPIDArray.isEmpty()) {
                // An empty list is rebuilt from the defaults, but this call still returns the
                // fallback 010D. The rebuilt list is used from the next call.
                new CommandSequencer().reSettingATCommand("BluetoothInputData requestPidArray isEmpty");
                requestPIDArray = new ArrayList<>(Arrays.asList(defaultRequestPids));
                monitoringSTDScheduleArrayList = MonitoringFragment.monitoringSTDParameterArrayList;
            } else {
                String retPid;
                if (Num == 2 && ifStandard != 0) {
                    // The wrap check comes before the read because the previous call may have
                    // moved the index past the end by 1 or 2.
                    if (standardPidCount >= requestPIDArray.size())
                        standardPidCount = 0;

                    String currentPid = requestPIDArray.get(standardPidCount);

                    // AT RV is sent unchanged, without the mode prefix.
                    if (currentPid.contains("AT RV")) {
                        retPid = currentPid;
                        standardPidCount++;
                    } else if (needsModePrefix(currentPid)) {
                        retPid = "01" + currentPid;
                        standardPidCount++;
                    } else {
                        // Two plain PIDs are merged into one mode-01 request and the index
                        // advances by 2. The lower check_PID value goes first, and on a tie the
                        // next PID goes first. For example, "0D" then "49" gives "010D49" or
                        // "01490D". A following PID that needs a separate request is not merged.
                        if (standardPidCount + 1 < requestPIDArray.size()) {
                            String stdPid = requestPIDArray.get(standardPidCount);
                            int priorityCurrent = new PidTypeResolver().check_PID(stdPid);
                            String nextPid = requestPIDArray.get(standardPidCount + 1);
                            int priorityNext = new PidTypeResolver().check_PID(nextPid);
                            // "AT RV" and prefixed PIDs can't share a request, so the current PID goes
                            // alone and the index advances by 1. The next entry then gets its own turn.
                            if (nextPid.contains("AT RV") || needsModePrefix(nextPid)) {
                                retPid = "01" + stdPid;
                                standardPidCount++;
                            } else {
                                retPid = priorityCurrent < priorityNext ? ("01" + stdPid + nextPid) : ("01" + nextPid + stdPid);
                                // This can leave the index equal to the size. The wrap check at
                                // the top of the next call then resets it to 0.
                                standardPidCount += 2;
                            }
                        } else {
                            // The last entry has no partner, so it goes alone, prefixed unless it
                            // is AT RV.
                            retPid = requestPIDArray.get(standardPidCount);
                            if (!retPid.contains("AT RV"))
                                retPid = "01" + requestPIDArray.get(standardPidCount);
                            standardPidCount++;
                        }
                    }
                } else {
                    // Single-PID mode: each call sends one entry, prefixed with 01 unless it is AT
                    // RV, and the index wraps to 0 after the last entry.
                    if (standardPidCount >= requestPIDArray.size())
                        standardPidCount = 0;
                    retPid = requestPIDArray.get(standardPidCount);
                    if (!retPid.contains("AT RV"))
                        retPid = "01" + requestPIDArray.get(standardPidCount);
                    standardPidCount++;
                }
                return retPid;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after rebuilding an empty list or after an exception, so the caller still gets a
        // command.
        return "010D";
    }

    /**
     * 返回下一条故障诊断指令，全部发送完毕后通知诊断界面
     *
     * @return String
     */
    public String startDiagnosisPID() {
        // On every call, message 1 goes to the loading dialog, if that handler exists, before the
        // command is chosen.
        Handler viewHandler = LoadingDialog.viewHandler;
        if (viewHandler != null)
            viewHandler.obtainMessage(1).sendToTarget();
        String obdCommand = "010D";
        try {
            // Past the end, for example after a cancel, the default 010D is sent instead.
            if (diagnosisPidCount < requestDiagnosisPidArray.size()) {    //发送指令集合
                obdCommand = requestDiagnosisPidArray.get(diagnosisPidCount);    //检查pid
                // Only the exact entry 0D gets the 01 prefix. Other entries, such as 03, are sent
                // as stored.
                if (obdCommand.equals("0D")) obdCommand = "01" + obdCommand;    //查询车速
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The counter moves even when the default was used, so the end check below fires on the
        // call after a cancel.
        diagnosisPidCount++;
        //发送完毕指令通知界面
        if (diagnosisPidCount >= requestDiagnosisPidArray.size()) {
            // Message 3 marks a finished pass and 9 a cancelled one. Afterward the flag and
            // counter reset, so the next pass starts at index 0.
            DiagnosisFragment.diagnosisHandler.obtainMessage(diagnosisCancelled ? 9 : 3).sendToTarget();
            diagnosisCancelled = false;
            PidScheduler.initDiagnosisPidCount();
        }
        return obdCommand;
    }

    /** 返回下一条清除故障码指令，全部发送完毕后通知界面 */
    public String startDianosisDeletePID() {
        /* loading 前端提示*/
        try {
            // Message 2 flags the clear flow to the loading dialog. Unlike the read path, this
            // send has its own try.
            Handler viewHandler = LoadingDialog.viewHandler;
            if (viewHandler != null)
                viewHandler.obtainMessage(2).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String obdCommand = "010D";
        try {
            if (diagnosisClearPidCount < requestDiagnosisClearPidArray.size()) {    //发送指令集合
                obdCommand = requestDiagnosisClearPidArray.get(diagnosisClearPidCount);    //检查pid
                if (obdCommand.equals("0D")) obdCommand = "01" + obdCommand;    //查询车速
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        diagnosisClearPidCount++;    //发送完毕指令通知界面
        if (diagnosisClearPidCount >= requestDiagnosisClearPidArray.size()) {
            RemoveDtcFragment.diagnosisHandler.obtainMessage(diagnosisCancelled ? 9 : 3).sendToTarget();
            diagnosisCancelled = false;
            // Reset directly here, where the read path calls initDiagnosisPidCount.
            diagnosisClearPidCount = 0;
        }
        return obdCommand;
    }

    /** 标准项目信息的发送 */
    public String startMonitoringSTDParameter() {
        String retPid = "010D";
        try {
            // A null list leaves the default 010D, which still passes through the header check at
            // the end.
            if (monitoringSTDScheduleArrayList != null) {
                if (monitoringSTDScheduleArrayList.isEmpty()) {
                    // Refills the same list object from MonitoringFragment, so an empty schedule
                    // falls back to the monitor's own parameters.
                    monitoringSTDScheduleArrayList.addAll(MonitoringFragment.monitoringSTDParameterArrayList);
                }
                // After the last standard parameter, user PIDs go out one per call. The standard
                // index returns to 0 only once they run out. Example: 3 parameters and ids "5,8"
                // give P0, P1, P2, custom 5, custom 8, then P0.
                if (monitoringSTDScheduleCnt >= monitoringSTDScheduleArrayList.size()) {   //序号越界时从头开始
                    // 一轮标准参数之后依次查询用户自定义 PID
                    String customPid = startMonitoringCustomPid();
                    // Returned directly because it already went through checkRequestHeader with
                    // its own header, so the 7DF check below is skipped.
                    if (customPid != null) return customPid;
                    monitoringSTDScheduleCnt = 0;
                }

                /* 获取当前的Parameter指令特征 */
                requestMonitoringSTDParameter = monitoringSTDScheduleArrayList.get(monitoringSTDScheduleCnt);
                // A null entry leaves 010D and does not move the index.
                if (requestMonitoringSTDParameter != null) {
                    String convRule = requestMonitoringSTDParameter.conv_rule;
                    if (convRule.contains("Calc")) {
                        // Only the text between the first and second underscore is used. Example:
                        // Calc_(0x0C,0x11) becomes "0C,11" once the parentheses go, and successive
                        // calls send 010C and then 0111.
                        convRule = convRule.split("_")[1];
                        convRule = convRule.replaceAll("\\(", "");
                        convRule = convRule.replaceAll("\\)", "");
                        // Calc 规则中的各 PID 逐个请求，全部请求后再进入下一个参数
                        String[] requestSTDProbe = convRule.split(",");
                        int cnt = requestSTDProbe.length;
                        // Guards against an index left over from a longer rule on another
                        // parameter.
                        if (cnt <= monitoringConvIndex) {
                            monitoringConvIndex = 0;
                        }
                        retPid = "01" + (requestSTDProbe[monitoringConvIndex].replaceAll("0x", ""));
                        monitoringConvIndex++;
                        // The parameter index advances only after the rule's last PID, so a Calc
                        // parameter takes as many calls as it has PIDs.
                        if (cnt <= monitoringConvIndex) {
                            monitoringConvIndex = 0;
                            monitoringSTDScheduleCnt++;
                        }
                    } else {
                        // Non-Calc parameters send their full stored command with spaces removed
                        // and no 01 added.
                        retPid = requestMonitoringSTDParameter.request_cmd.replaceAll(" ", "");
                        monitoringSTDScheduleCnt++;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 用户自定义 PID 换过请求头时恢复标准参数的 7DF
        return checkRequestHeader("7DF", retPid);
    }

    /** 设置监测器用户自定义 PID 列表 (_id，逗号分隔) 并重置发送序号 */
    public void setMonitoringCustomSchedule(String ids) {
        monitoringCustomScheduleCnt = 0;
        // Null is stored as an empty string, so startMonitoringCustomPid can split it without a
        // null check.
        monitoringCustomScheduleItems = ids == null ? "" : ids;
    }

    /** 返回下一条用户自定义 PID 请求，全部发送完毕返回 null */
    public String startMonitoringCustomPid() {
        // Walks the ids from the saved position. The post-increment moves past each id before it
        // is checked, so a missing or hidden entry is skipped for this round and the next call
        // resumes after the one returned.
        String[] ids = monitoringCustomScheduleItems.split(",");
        while (monitoringCustomScheduleCnt < ids.length) {
            // Ids are trimmed, so "5, 8" behaves like "5,8".
            ValdaRix valdaRix = new ValdaRixManager().getMapData().get(ids[monitoringCustomScheduleCnt++].trim());
            if (valdaRix == null || valdaRix.hidden) continue;
            // Set only when a PID is actually returned.
            requestMonitoringCustomValdaRix = valdaRix;
            return checkRequestHeader(valdaRix.request_header, valdaRix.request_cmd.replaceAll(" ", ""));
        }
        // At the end of the list the position resets, so the next round starts at the first id.
        // Null tells startMonitoringSTDParameter to go back to the standard list.
        monitoringCustomScheduleCnt = 0;
        return null;
    }

    /** 请求头与当前不同时先发送 AT SH，指令排入队列 */
    public String checkRequestHeader(String header, String retPid) {
        // If the header is the same as last time, the PID goes out directly.
        if (AppConstants.currentECUSystem.equals(header)) return retPid;
        // The stored header changes as soon as the header command is returned, so the next call
        // with this header sends its PID without another AT SH. Example: with current 7E0, header
        // 7DF and PID 010D, this returns AT SH 7DF and queues 010D.
        AppConstants.currentECUSystem = header;
        // The PID is handed to PushDataScheduler because this call's return value is taken by the
        // header command.
        new PushDataScheduler().addPushDataArray(retPid);
        return "AT SH " + header;
    }

    /**
     * 初始化诊断PID计数器
     */
    public static void initDiagnosisPidCount() {
        // Only the read counter is reset here. The cancel flag is cleared by the caller.
        PidScheduler.diagnosisPidCount = 0;
    }

}
