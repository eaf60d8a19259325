/*
 * Keeps the static queues that decide which command string goes to the adapter next, for live
 * parameter monitoring, fault-code reading and fault-code clearing. Outgoing strings sit in
 * pushDataArray, and getNextPushData refills it only when it is empty, choosing by
 * AppConstants.currentMOBDData and the current page. In PARAMETER mode it cycles round-robin
 * through parameterScheduleArray, which initParameterIndex and buildParameterSchedule fill. In
 * COMM_SPEC mode it pops PelviZo entries from pelviZoDiagnosisScheduleArrayList and queues a
 * header switch first when needed. All state is static, so every instance, including the throwaway
 * ones created inside these methods, works on the same lists, and most methods print and swallow
 * exceptions instead of passing them on.
 */
package app.diagnostic;

import android.content.Context;

import app.analytics.MainPageHelper;
import app.pelvizo.PelviZo;
import app.ecu.EcuPelviZo;
import app.ecu.UserParameterManager;
import app.nav.FragmentPage;
import app.obd.PidScheduler;
import app.prefs.AppSettings;
import app.vin.CommandSequencer;
import comm.ObdResponseHandler;
import app.core2.AppConstants;
import app.core2.AppContextHolder;
import app.core2.CarInfoManager;
import app.log.DebugLog;
import parameter.Parameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class PushDataScheduler {

    /**
     * Outgoing command queue. removeLastPushArray compares its index 0 with
     * ObdResponseHandler.pushPid, and getNextPushData adds to it only when it is empty.
     */
    public static ArrayList<String> pushDataArray = new ArrayList();
    /**
     * Parameters chosen for the current monitoring page by initParameterIndex, before they are
     * resolved into the schedule.
     */
    public static ArrayList<Parameter> parameterArrayList = new ArrayList();
    /**
     * Resolved, de-duplicated parameters that PARAMETER mode cycles through.
     */
    public static ArrayList<Parameter> parameterScheduleArray = new ArrayList();
    /**
     * Round-robin cursor into parameterScheduleArray; getNextPushData wraps it to 0 once it
     * reaches the list size.
     */
    public static int parameterScheduleIndex = 0;
    /**
     * Last entry popped by removePelviZoArray, which may be the null init marker.
     */
    public static PelviZo currentSetPelviZo = null;

    /**
     * Per-system message sets keyed by system string; addEcuPelviZoMessages looks keys up here,
     * and LinkedHashMap keeps insertion order for iteration.
     */
    public static Map<String, EcuPelviZo> ecuPelviZoMap = new LinkedHashMap();
    /**
     * Pending COMM_SPEC requests, consumed from index 0; a null element marks where init commands
     * must be queued.
     */
    public static ArrayList<PelviZo> pelviZoDiagnosisScheduleArrayList = new ArrayList();

    /**
     * Commands sent one per call on the remove-DTC page after the PelviZo queue is empty; when
     * this list also runs dry, removeMOBDDataFinish is called.
     */
    public static ArrayList<String> diagnosisRemoveAtSettingArrayList = new ArrayList();
    /**
     * System keys whose messages are re-queued once the PelviZo queue empties. getNextPushData
     * sets this to null after using it, so code reading it must allow null.
     */
    public static ArrayList<String> retryEcuPelviZoScheduleArrayList = new ArrayList();
    /**
     * Like the retry keys, but used only when no retry keys are waiting, and queued after ATAT0
     * and ATSTFF.
     */
    public static ArrayList<String> delayEcuPelviZoScheduleArrayList = new ArrayList();

    /**
     * Appends to the shared diagnosis queue. If the list was set to null, the entries are dropped;
     * a null argument makes addAll throw, and nothing here catches it.
     */
    public static void addPelviZoDiagnosisScheduleArrayList(ArrayList<PelviZo> arrayList) {
        if (pelviZoDiagnosisScheduleArrayList != null) {
            pelviZoDiagnosisScheduleArrayList.addAll(arrayList);
        }
    }

    /**
     * Queues the DTC-reading requests that replace a null marker at the head of the diagnosis
     * queue, then pops that marker.
     */
    public final void addDiagnosisInitCommands() {
        try {
            ArrayList<String> commandAdd = new ArrayList<>();
            // Header 7DF is the OBD-II functional address, and 03, 07 and 0A request stored,
            // pending and permanent trouble codes.
            commandAdd.add("AT SH 7DF");
            commandAdd.add("03");
            commandAdd.add("07");
            commandAdd.add("0A");
            // Only for ELM327 protocol codes 6 to 9, the CAN protocols, are the extended PIDs and
            // the full default AT sequence appended. A null currentProtocol throws here, so
            // nothing is queued and the marker stays at the head.
            if (AppConstants.currentProtocol.equals("6") || AppConstants.currentProtocol.equals("7")
                    || AppConstants.currentProtocol.equals("8") || AppConstants.currentProtocol.equals("9")) {
                commandAdd.addAll(Arrays.asList(PidScheduler.diagnosisCANExtendedPid));
                ArrayList<String> defaultATCommandArray = new ArrayList<>(Arrays.asList(new CommandSequencer().DefaultATCommandArray));
                String protocolCommand = "ATSP";
                String protocol = "0";
                try {
                    protocol = AppConstants.currentProtocol;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Slot 3 of the default sequence becomes the protocol select, the string used as
                // is: currentProtocol "7" gives "ATSP7".
                defaultATCommandArray.set(3, String.valueOf(protocolCommand + protocol));
                String timeout = "ATST64";
                try {
                    Context context = AppContextHolder.getMainContext();
                    if (context != null) {
                        timeout = AppSettings.getATTimeout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Slot 8 takes the user's timeout setting, or ATST64 when no context is available
                // or the lookup fails.
                defaultATCommandArray.set(8, timeout);
                commandAdd.addAll(defaultATCommandArray);
            }

            // Queueing must come before the pop; both act on the static lists, so a fresh instance
            // behaves the same as this one.
            PushDataScheduler pushDataScheduler = new PushDataScheduler();
            pushDataScheduler.addPushDataArray(commandAdd);
            pushDataScheduler.removePelviZoArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one command; nothing happens when the queue reference is null.
     */
    public void addPushDataArray(String data) {
        try {
            if (pushDataArray != null)
                pushDataArray.add(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counterpart of addDiagnosisInitCommands for the remove-DTC page, also popping the head
     * marker after queueing.
     */
    public final void addRemoveDtcInitCommands() {
        try {
            ArrayList<String> commandAdd = new ArrayList<>();
            commandAdd.add("AT SH 7DF");
            if (AppConstants.currentProtocol.equals("6") || AppConstants.currentProtocol.equals("7")
                    || AppConstants.currentProtocol.equals("8") || AppConstants.currentProtocol.equals("9")) {
                // After service 04, adaptive timing is turned off and the timeout raised to FF
                // while service 14 requests with widening group arguments are sent. Then adaptive
                // timing is turned back on and the user timeout re-applied.
                commandAdd.add("04");
                commandAdd.add("AT AT 0");
                commandAdd.add("AT ST FF");
                commandAdd.add("14");
                commandAdd.add("14 FF 00");
                commandAdd.add("14 FF FF");
                commandAdd.add("14 FF FF FF");
                commandAdd.add("AT AT 1");
                // If the timeout lookup throws, the queueing and the pop below are skipped, so no
                // command is queued and the marker stays at the head.
                commandAdd.add(AppSettings.getATTimeout(AppContextHolder.getMainContext()));
            }
            new PushDataScheduler().addPushDataArray(commandAdd);
            new PushDataScheduler().removePelviZoArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each system key, in list order, appends its start, DTC and stop messages, in that order,
     * and skips keys missing from ecuPelviZoMap. For example keys A and B queue A-start, A-dtc,
     * A-stop, B-start, B-dtc, B-stop, leaving out any null or empty group.
     */
    public final void addEcuPelviZoMessages(ArrayList<String> ecuSystemArray) {
        try {
            for (String system : ecuSystemArray) {
                EcuPelviZo ecuPelviZo = getEcuPelviZoMap().get(system);
                if (ecuPelviZo != null) {

                    ArrayList<PelviZo> startCommunicationMsg = ecuPelviZo.startCommunicationMsg;
                    ArrayList<PelviZo> dtcMsg = ecuPelviZo.dtcMsg;
                    ArrayList<PelviZo> stopCommunicationMsg = ecuPelviZo.stopCommunicationMsg;

                    ArrayList<PelviZo> pelviZoArrayList = new ArrayList<>();
                    if (startCommunicationMsg != null && !startCommunicationMsg.isEmpty()) pelviZoArrayList.addAll(startCommunicationMsg);
                    if (dtcMsg != null && !dtcMsg.isEmpty()) pelviZoArrayList.addAll(dtcMsg);
                    if (stopCommunicationMsg != null && !stopCommunicationMsg.isEmpty()) pelviZoArrayList.addAll(stopCommunicationMsg);

                    addPelviZoDiagnosisScheduleArrayList(pelviZoArrayList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves a parameter to the instance to schedule. It looks first in the ResponseController
     * cache keyed by _id, else searches the user's current parameters in order. A hit from that
     * search is stored back into the cache so the next lookup is direct, and null is returned when
     * neither has the id.
     */
    public Parameter checkNextPushDataFromMap(Parameter parameter) {
        Map<Integer, Parameter> parameterDataMap = ResponseController.getParameterDataMap();

        Parameter parameter1 = parameterDataMap.get(parameter._id);
        if (parameter1 != null) return parameter1;

        ArrayList<Parameter> currentParameterArrayList = new ArrayList<>();
        currentParameterArrayList = UserParameterManager.getCurrentParameterArrayList();

        for (Parameter parameter2 : currentParameterArrayList) {
            if (parameter2._id == parameter._id) {
                parameter1 = parameter2;
                break;
            }
        }
        if (parameter1 != null) {
            parameterDataMap.put(parameter._id, parameter1);
            ResponseController.setParameterDataMap(parameterDataMap);
            return parameter1;
        }
        return null;
    }

    /**
     * Drops all queued commands but keeps the same list object.
     */
    public void clearPushDataArray() {
        try {
            pushDataArray.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the candidates and replaces the static schedule list with the result, so callers
     * may pass that static list itself.
     */
    public final void buildParameterSchedule(ArrayList<Parameter> parameterScheduleArray) {
        try {
            ArrayList<Parameter> parameterScheduleArray1 = new ArrayList<>();
            for (Parameter parameter : parameterScheduleArray) {
                // Each entry is replaced by the instance cached under its _id, or by the user's
                // current parameter. When neither has it, the entry is left out.
                Parameter scheduled = checkNextPushDataFromMap(parameter);
                if (scheduled != null) parameterScheduleArray1.add(scheduled);
            }
            // The HashSet removes duplicates by Parameter's equals and hashCode but does not keep
            // order, so the schedule need not follow input order.
            Set<Parameter> set = new HashSet<>(parameterScheduleArray1);
            setParameterScheduleArray(new ArrayList<>(set));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds at most one request, and only when the queue is empty, so already queued commands drain
     * first. Any header switch or init commands are added during the branch, and the chosen
     * request is appended last, at the end of the method.
     */
    public void getNextPushData() {
        try {
            ArrayList<String> arrayList = new PushDataScheduler().getPushDataArray();
            if (arrayList != null) {
                if (arrayList.isEmpty()) {
                    String pushData = null;
                    String MOBDData = AppConstants.currentMOBDData;
                    if (MOBDData != null) {
                        if (MOBDData.equals("PARAMETER")) {
                            try {
                                ArrayList<Parameter> parameterScheduleArray = getParameterScheduleArray();
                                // Wrap-around: with three entries and index 3, the index resets to
                                // 0, entry 0 is sent and the index becomes 1. With an empty
                                // schedule nothing is sent.
                                if (parameterScheduleArray.size() <= parameterScheduleIndex)
                                    parameterScheduleIndex = 0;

                                if (parameterScheduleArray.size() > parameterScheduleIndex) {
                                    Parameter parameter1 = parameterScheduleArray.get(parameterScheduleIndex);
                                    pushData = parameter1.request_cmd;
                                    parameterScheduleIndex++;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (AppConstants.currentMOBDData.equals("COMM_SPEC")) {
                            // COMM_SPEC acts only on the diagnosis and remove-DTC pages; on any
                            // other page nothing is queued.
                            if (MainPageHelper.getPageNum() == FragmentPage.DiagnosisFragment.ordinal()) {
                                ArrayList<PelviZo> pelviZoArrayList = getPelviZoDiagnosisScheduleArrayList();
                                if (pelviZoArrayList != null && !pelviZoArrayList.isEmpty()) {
                                    PelviZo currentPelviZo = pelviZoArrayList.get(0);
                                    // A null entry at the head is a marker for the init commands,
                                    // not a request. addDiagnosisInitCommands queues them and pops
                                    // the marker through removePelviZoArray, so the next call
                                    // moves on to the real entries.
                                    if (currentPelviZo == null) {
                                        addDiagnosisInitCommands();
                                    } else {
                                        pushData = currentPelviZo.request_cmd;
                                        //set comm_spec request_system
                                        if (!AppConstants.currentECUSystem.equals(currentPelviZo.request_header)) {
                                            new PushDataScheduler().addPushDataArray("AT SH " + currentPelviZo.request_header);
                                        }
                                        // Popping after reading keeps the same entry from being
                                        // sent twice.
                                        new PushDataScheduler().removePelviZoArray();
                                    }
                                } else {
                                    // The diagnosis queue is empty, so it is refilled from the
                                    // retry keys first, or else from the delay keys, never both in
                                    // one call. Each key list is set to null after use so it is
                                    // applied only once.
                                    ArrayList<String> retryEcuPelviZoScheduleArrayList = getRetryEcuPelviZoScheduleArrayList();
                                    ArrayList<String> delayEcuPelviZoScheduleArrayList = getDelayEcuPelviZoScheduleArrayList();
                                    if (retryEcuPelviZoScheduleArrayList != null && !retryEcuPelviZoScheduleArrayList.isEmpty()) {
                                        addEcuPelviZoMessages(retryEcuPelviZoScheduleArrayList);
                                        setRetryEcuPelviZoScheduleArrayList(null);
                                    } else if (delayEcuPelviZoScheduleArrayList != null && !delayEcuPelviZoScheduleArrayList.isEmpty()) {
                                        // ATAT0 and ATSTFF are queued ahead of the delayed
                                        // systems' messages, turning off adaptive timing and
                                        // setting the timeout to FF for them.
                                        ArrayList<String> data = new ArrayList<>();
                                        data.add("ATAT0");
                                        data.add("ATSTFF");
                                        addPushDataArray(data);
                                        addEcuPelviZoMessages(delayEcuPelviZoScheduleArrayList);
                                        setDelayEcuPelviZoScheduleArrayList(null);
                                    }
                                    // The queue is checked again after any refill so the first
                                    // refilled request goes out in this same call; if it is still
                                    // empty, diagnosis is reported finished.
                                    ArrayList<PelviZo> pelviZoArrayList1 = getPelviZoDiagnosisScheduleArrayList();
                                    if (pelviZoArrayList1 != null && !pelviZoArrayList1.isEmpty()) {
                                        PelviZo currentPelviZo = pelviZoArrayList1.get(0);
                                        if (currentPelviZo == null) {
                                            addDiagnosisInitCommands();
                                        } else {
                                            pushData = currentPelviZo.request_cmd;
                                            //set comm_spec request_system
                                            if (!AppConstants.currentECUSystem.equals(currentPelviZo.request_header)) {
                                                new PushDataScheduler().addPushDataArray("AT SH " + currentPelviZo.request_header);
                                            }
                                            new PushDataScheduler().removePelviZoArray();
                                        }
                                    } else {
                                        DiagnosisController taskDispatcher = new DiagnosisController();
                                        taskDispatcher.diagnosisMOBDDataFinish("RealDataPush");
                                    }
                                }
                            } else if (MainPageHelper.getPageNum() == FragmentPage.RemoveDtcFragment.ordinal()) {
                                // Same steps as the diagnosis page, but a null marker queues the
                                // remove-DTC init commands, and an empty queue falls back to the
                                // AT setting list before finishing.
                                ArrayList<PelviZo> pelviZoArrayList = getPelviZoDiagnosisScheduleArrayList();
                                if (pelviZoArrayList != null && !pelviZoArrayList.isEmpty()) {
                                    PelviZo currentPelviZo = pelviZoArrayList.get(0);
                                    if (currentPelviZo == null) {
                                        addRemoveDtcInitCommands();
                                    } else {
                                        pushData = currentPelviZo.request_cmd;
                                        //set comm_spec request_system
                                        if (!AppConstants.currentECUSystem.equals(currentPelviZo.request_header)) {
                                            new PushDataScheduler().addPushDataArray("AT SH " + currentPelviZo.request_header);
                                        }
                                        new PushDataScheduler().removePelviZoArray();
                                    }
                                } else {
                                    ArrayList<String> arrayList1 = getDiagnosisRemoveAtSettingArrayList();
                                    if (arrayList1 != null && !arrayList1.isEmpty()) {
                                        pushData = arrayList1.get(0);
                                        new PushDataScheduler().removeAtSetting();
                                    } else {
                                        DiagnosisController taskDispatcher = new DiagnosisController();
                                        taskDispatcher.removeMOBDDataFinish();
                                    }
                                }
                            }
                        }
                    }
                    // pushData stays null when a marker was handled, the schedule was empty, or no
                    // mode or page matched.
                    if (pushData != null) {
                        addPushDataArray(pushData);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the PARAMETER schedule for one ECU system and switches the mode to PARAMETER, so
     * later getNextPushData calls cycle through it from index 0.
     */
    public void initParameterIndex(Context context, String ecuSystem) {
        try {
            app.log.DebugLog.e("initParameterIndex ecu_system_code : " + ecuSystem);
            parameterScheduleIndex = 0;
            parameterScheduleArray.clear();
            String mobdVN = CarInfoManager.getCarSelectedMOBD();
            new DiagnosisDataHelper().defaultUserDataSettingMap(context, mobdVN);
            ArrayList<Parameter> parameterArrayList = new ArrayList<>();
            // The page picks which user setting list is loaded; on any other page the list stays
            // empty and so does the schedule.
            if (MainPageHelper.getPageNum() == FragmentPage.MonitoringListFragment.ordinal()) {
                parameterArrayList = new DiagnosisDataHelper().getUserDataSettingMap_list(context, ecuSystem);
            } else if (MainPageHelper.getPageNum() == FragmentPage.MonitoringMultipleFragment.ordinal()) {
                parameterArrayList = new DiagnosisDataHelper().getUserDataSettingMap_multi(context, ecuSystem);
            } else if (MainPageHelper.getPageNum() == FragmentPage.MonitoringComplexFragment.ordinal()) {
                parameterArrayList = new DiagnosisDataHelper().getUserDataSettingMap_complex(context, ecuSystem);
            }
            setParameterArrayList(parameterArrayList);
            buildParameterSchedule(getParameterArrayList());
            AppConstants.currentMOBDData = "PARAMETER";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the head of the remove-DTC AT setting list, the entry getNextPushData has just taken.
     */
    public void removeAtSetting() {
        try {
            ArrayList<String> arrayList = getDiagnosisRemoveAtSettingArrayList();
            if (arrayList != null && !arrayList.isEmpty()) {
                arrayList.remove(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pops the head of the diagnosis queue; on a null or empty queue nothing changes, including
     * currentSetPelviZo.
     */
    public void removePelviZoArray() {
        try {
            ArrayList<PelviZo> arrayList = getPelviZoDiagnosisScheduleArrayList();
            if (arrayList != null && !arrayList.isEmpty()) {
                PelviZo pelviZo = arrayList.remove(0);
                // The popped entry, possibly a null marker, becomes currentSetPelviZo.
                setCurrentSetPelviZo(pelviZo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the head only when it equals ObdResponseHandler.pushPid, so any other head stays
     * queued; a null head throws, and the exception is caught.
     */
    public void removeLastPushArray() {
        try {
            if (pushDataArray != null && !pushDataArray.isEmpty()) {
                if (pushDataArray.get(0).equals(ObdResponseHandler.pushPid)) {
                    pushDataArray.remove(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts COMM_SPEC mode from the first current PelviZo with message_type 0. It queues the
     * optional pushData, the default AT sequence, the header switch and the request, then sets the
     * global state that routes later getNextPushData calls to COMM_SPEC. With no such entry only
     * pushData is queued and the mode stays as it was.
     */
    public void setCurrentExtendedData(String pushData) {
        try {
            if (pushData != null) addPushDataArray(pushData);
            ArrayList<PelviZo> arrayList = UserParameterManager.getCurrentPelviZoArrayList();
            for (PelviZo comm_spec : arrayList) {
                app.log.DebugLog.e("comm_spec : " + comm_spec);
                if (comm_spec.message_type == 0) {
                    ArrayList<String> defaultATCommandArray = new ArrayList<>(Arrays.asList(new CommandSequencer().DefaultATCommandArray));
                    String protocolCommand = "ATSP";
                    int protocol = 0;
                    try {
                        // Parsed as an int, so "6" gives "ATSP6", while a null or non-numeric
                        // protocol falls back to "ATSP0".
                        protocol = Integer.parseInt(AppConstants.currentProtocol);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    defaultATCommandArray.set(3, protocolCommand + String.valueOf(protocol));
                    addPushDataArray(defaultATCommandArray);
                    app.log.DebugLog.e("comm_spec.request_system.substring(1) : " + comm_spec.request_header);
                    addPushDataArray("AT SH " + (comm_spec.request_header));
                    app.log.DebugLog.e("comm_spec.request_data : " + comm_spec.request_cmd);
                    addPushDataArray(comm_spec.request_cmd);
                    AppConstants.currentECUSystem = comm_spec.request_header;
                    AppConstants.currentMOBDData = "COMM_SPEC";
                    AppConstants.mobdPushPelviZoIndex = comm_spec.request_id;
                    AppConstants.BluetoothPushProtocol = "MOBDDataPush";
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Narrows the schedule to one parameter. The list is read before buildParameterSchedule
     * replaces it, so passing the static list works, and a parameter that can't be resolved leaves
     * the schedule empty.
     */
    public void setMonitoringListGraphArray(Parameter parameter) {
        parameterScheduleArray.clear();
        parameterScheduleArray.add(parameter);
        buildParameterSchedule(getParameterScheduleArray());
    }

    /**
     * Replaces the queue with a copy, so later changes to the argument don't reach it; a null
     * argument throws, is caught, and the old queue is kept.
     */
    public void setPushDataArray(ArrayList<String> arrayList) {
        try {
            pushDataArray = new ArrayList<>(arrayList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends in order; a null argument throws and is caught, leaving the queue unchanged.
     */
    public void addPushDataArray(ArrayList<String> arrayList) {
        try {
            if (pushDataArray != null)
                pushDataArray.addAll(arrayList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ArrayList<PelviZo> getPelviZoDiagnosisScheduleArrayList() {
        return pelviZoDiagnosisScheduleArrayList;
    }

    public static PelviZo getCurrentSetPelviZo() {
        return currentSetPelviZo;
    }

    public static ArrayList<String> getDelayEcuPelviZoScheduleArrayList() {
        return delayEcuPelviZoScheduleArrayList;
    }

    public static ArrayList<String> getDiagnosisRemoveAtSettingArrayList() {
        return diagnosisRemoveAtSettingArrayList;
    }

    public static Map<String, EcuPelviZo> getEcuPelviZoMap() {
        return ecuPelviZoMap;
    }

    public static ArrayList<Parameter> getParameterArrayList() {
        return parameterArrayList;
    }

    public static ArrayList<Parameter> getParameterScheduleArray() {
        return parameterScheduleArray;
    }

    public static ArrayList<String> getRetryEcuPelviZoScheduleArrayList() {
        return retryEcuPelviZoScheduleArrayList;
    }

    public ArrayList<String> getPushDataArray() {
        return pushDataArray;
    }

    /**
     * Replaces the shared reference. With null, addPelviZoDiagnosisScheduleArrayList drops entries
     * and the null checks in getNextPushData treat the queue as empty.
     */
    public static void setPelviZoDiagnosisScheduleArrayList(ArrayList<PelviZo> arrayList) {
        pelviZoDiagnosisScheduleArrayList = arrayList;
    }

    public static void setCurrentSetPelviZo(PelviZo pelviZo) {
        currentSetPelviZo = pelviZo;
    }

    public static void setDelayEcuPelviZoScheduleArrayList(ArrayList<String> arrayList) {
        delayEcuPelviZoScheduleArrayList = arrayList;
    }

    public static void setDiagnosisRemoveAtSettingArrayList(ArrayList<String> arrayList) {
        diagnosisRemoveAtSettingArrayList = arrayList;
    }

    public static void setEcuPelviZoMap(Map<String, EcuPelviZo> map) {
        ecuPelviZoMap = map;
    }

    public static void setParameterArrayList(ArrayList<Parameter> arrayList) {
        PushDataScheduler.parameterArrayList = arrayList;
    }

    public static void setParameterScheduleArray(ArrayList<Parameter> arrayList) {
        parameterScheduleArray = arrayList;
    }

    /**
     * Null is accepted and is what getNextPushData stores after consuming the retry keys.
     */
    public static void setRetryEcuPelviZoScheduleArrayList(ArrayList<String> arrayList) {
        retryEcuPelviZoScheduleArrayList = arrayList;
    }
}
