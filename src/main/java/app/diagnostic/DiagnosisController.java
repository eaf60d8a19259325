/*
 * Switches the app between its normal data push and diagnosis modes (read DTCs, erase DTCs,
 * extended parameters) by rewriting shared static flags in AppConstants and refilling the command
 * queues of PushDataScheduler and ObdResponseHandler. The DTC and extended start methods cancel
 * the DataCheck timer, clear both queues, set MOBD_FLAG and a push protocol name. For DTC work
 * they also flatten each ECU's message specs into one schedule. The matching finish method must
 * run after its start method. It reads the setup command from the current spec list before
 * clearing that list, sets the push protocol back, restarts the timer and requeues the AT setup
 * commands.
 */
package app.diagnostic;

import android.content.Context;

import app.analytics.MainPageHelper;
import app.pelvizo.PelviZo;
import app.core2.AppConstants;
import app.core2.AppContextHolder;
import diagnosis.DiagnosisFragment;
import app.diagnosis4.RemoveDtcFragment;
import app.ecu.EcuPelviZo;
import app.ecu.UserParameterManager;
import app.ecu.model.EcuSystem;
import app.nav.FragmentPage;
import app.obd.PidScheduler;
import app.prefs.AppSettings;
import app.vin.CommandSequencer;
import comm.DataCheck;
import comm.ObdResponseHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

public final class DiagnosisController {

    /**
     * Set to true each time either addAtSettingCommands method goes ahead with queuing; this class
     * never sets it back to false.
     */
    public static boolean addAtSettingCommandFlag = false;

    /**
     * Name passed to diagnosisMOBDDataStart, kept so diagnosisMOBDDataFinish can send it to
     * DiagnosisFragment; it is cleared only when that page is showing at finish time.
     */
    public static String mobdDataName;

    public DiagnosisController() {
    }

    /**
     * Builds the read-DTC schedule for the data set named MOBDName; a null context falls back to
     * the main context. The loaded ECU map must be stored in PushDataScheduler first, because the
     * loop below reads it back from there.
     */
    public void diagnosisMOBDDataStart(Context context, String MOBDName){
        try {
            Context diagnosisContext = context;
            if(diagnosisContext==null)
                diagnosisContext = AppContextHolder.getMainContext();
            PushDataScheduler.setEcuPelviZoMap(new DiagnosisDataHelper().getDiagnosisDataWriteArray(diagnosisContext, MOBDName));

            mobdDataName = MOBDName;
            new DataCheck().dataCheckTimerCancel();
            // Clearing comes after the map is loaded and the timer stopped, so the new schedule
            // starts from empty queues.
            clearAllDataArrays();

            AppConstants.BluetoothPushProtocol = "DiagnosisMOBDDataPush";
            AppConstants.MOBD_FLAG = true;
            // Retry and delay lists are replaced with fresh empty lists so entries from an earlier
            // run do not carry over; removeMOBDDataStart does not reset them.
            PushDataScheduler.setRetryEcuPelviZoScheduleArrayList(new ArrayList<>());
            PushDataScheduler.setDelayEcuPelviZoScheduleArrayList(new ArrayList<>());
            // COMM_SPEC makes ResponseController.responseMOBDData send each reply to its
            // message-spec branch rather than to parameter handling.
            AppConstants.currentMOBDData = "COMM_SPEC";

            Map<String, EcuPelviZo> ecuPelviZoMap = PushDataScheduler.getEcuPelviZoMap();
            ArrayList<PelviZo> pelviZoArrayList = new ArrayList<>();

            // For the MOBD set a null placeholder heads the schedule; responseMOBDData parses a
            // reply by its push code (03, 07, 0A or DTC conversion) whenever the current spec is
            // null.
            if(MOBDName.equals("MOBD")){
                pelviZoArrayList.add(null);
                int CAN = PidScheduler.diagnosisCANPid.length;
                int CAN_extended = PidScheduler.diagnosisCANExtendedPid.length;
                int defaultSetting = new CommandSequencer().DefaultATCommandArray.length;
            }

            Iterator iterator = ecuPelviZoMap.entrySet().iterator();

            // Each ECU adds its messages in a fixed order: start communication, tester present,
            // read DTC, stop communication; null or empty lists are skipped. For example an ECU
            // with 1 start, 0 tester, 2 read and 1 stop spec adds 4 entries.
            while (iterator.hasNext()) {
                Map.Entry mapElement = (Map.Entry) iterator.next();
                String ecuCode = (String) mapElement.getKey();
                EcuPelviZo ecuPelviZo = (EcuPelviZo) mapElement.getValue();
                ArrayList<PelviZo> startArrayList = ecuPelviZo.startCommunicationMsg;
                ArrayList<PelviZo> readDtcArrayList = ecuPelviZo.dtcMsg;
                ArrayList<PelviZo> endArrayList = ecuPelviZo.stopCommunicationMsg;
                ArrayList<PelviZo> keepCommunicationArrayList = ecuPelviZo.testerPresentMsg;
                if (startArrayList != null && !startArrayList.isEmpty()) {
                    pelviZoArrayList.addAll(startArrayList);
                }
                if (keepCommunicationArrayList != null && !keepCommunicationArrayList.isEmpty()) {
                    pelviZoArrayList.addAll(keepCommunicationArrayList);
                }
                if (readDtcArrayList != null && !readDtcArrayList.isEmpty()) {
                    pelviZoArrayList.addAll(readDtcArrayList);
                }
                if (endArrayList != null && !endArrayList.isEmpty()) {
                    pelviZoArrayList.addAll(endArrayList);
                }
            }

            int size = pelviZoArrayList.size();

            // The flattened list, placeholder included, becomes the diagnosis schedule; an
            // exception anywhere above is printed and leaves the globals set so far as they are.
            PushDataScheduler.setPelviZoDiagnosisScheduleArrayList(pelviZoArrayList);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Leaves read-DTC mode and returns to the push protocol given by the caller.
     */
    public void diagnosisMOBDDataFinish(String protocol){
        try {
            ArrayList<PelviZo> pelviZoList = UserParameterManager.getCurrentPelviZoArrayList();

            String setupCommand = null;
            // The setup command is the last spec with message_type 1. It is null if there is none.
            // It is read before clearUserParameterPelviZo runs below.
            for (PelviZo pelviZo : pelviZoList) {
                if(pelviZo.message_type == 1){
                    setupCommand = pelviZo.request_cmd;
                }
            }

            clearAllDataArrays();

            AppConstants.MOBD_FLAG = false;
            AppConstants.currentMOBDData = null;
            // Message 7 with the data name is sent, and the name cleared, only when
            // DiagnosisFragment is the shown page; on any other page mobdDataName keeps its value.
            if(MainPageHelper.getPageNum() == FragmentPage.DiagnosisFragment.ordinal()) {
                DiagnosisFragment.diagnosisHandler.obtainMessage(7, mobdDataName).sendToTarget();
                mobdDataName = null;
            }

            AppConstants.BluetoothPushProtocol = protocol;

            UserParameterManager userParameterManager = new UserParameterManager();
            userParameterManager.clearUserParameterPelviZo();

            DataCheck dataCheck = new DataCheck();
            dataCheck.initDataCheckTimer();

            // Requeues the setup command and default AT commands, unless currentECUSystem is
            // already 7DF.
            addAtSettingCommands(setupCommand);

        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same flow as diagnosisMOBDDataStart, but it schedules each ECU's erase-DTC messages in the
     * slot read-DTC messages take there. It takes the data set name from carBrand, does not record
     * mobdDataName and keeps the existing retry and delay lists.
     */
    public void removeMOBDDataStart(Context context, ArrayList<EcuSystem> ecuSystemArrayList, String carBrand){
        try {

            Context diagnosisContext = context;
            if(diagnosisContext==null)
                diagnosisContext = AppContextHolder.getMainContext();
            PushDataScheduler.setEcuPelviZoMap(new DiagnosisDataHelper().getDiagnosisDataWriteArray(diagnosisContext, carBrand));

            new DataCheck().dataCheckTimerCancel();

            clearAllDataArrays();


            AppConstants.BluetoothPushProtocol = "DiagnosisMOBDDataPush";
            AppConstants.MOBD_FLAG = true;
            AppConstants.currentMOBDData = "COMM_SPEC";

            Map<String, EcuPelviZo> ecuPelviZoMap = PushDataScheduler.getEcuPelviZoMap();
            ArrayList<PelviZo> pelviZoArrayList = new ArrayList<>();
            if(carBrand.equals("MOBD")){
                pelviZoArrayList.add(null);
                int CAN = PidScheduler.diagnosisClearPidCAN.length;
            }

            Iterator iterator = ecuPelviZoMap.entrySet().iterator();


            while (iterator.hasNext()) {
                Map.Entry mapElement = (Map.Entry) iterator.next();
                String ecuCode = (String) mapElement.getKey();
                EcuPelviZo ecuPelviZo = (EcuPelviZo) mapElement.getValue();
                ArrayList<PelviZo> startArrayList = ecuPelviZo.startCommunicationMsg;
                ArrayList<PelviZo> clearDtcArrayList = ecuPelviZo.eraseDtcMsg;
                ArrayList<PelviZo> endArrayList = ecuPelviZo.stopCommunicationMsg;
                ArrayList<PelviZo> keepCommunicationArrayList = ecuPelviZo.testerPresentMsg;
                if (startArrayList != null && !startArrayList.isEmpty()) {
                    pelviZoArrayList.addAll(startArrayList);
                }
                if (keepCommunicationArrayList != null && !keepCommunicationArrayList.isEmpty()) {
                    pelviZoArrayList.addAll(keepCommunicationArrayList);
                }
                if (clearDtcArrayList != null && !clearDtcArrayList.isEmpty()) {
                    pelviZoArrayList.addAll(clearDtcArrayList);
                }
                if (endArrayList != null && !endArrayList.isEmpty()) {
                    pelviZoArrayList.addAll(endArrayList);
                }
            }
            int size = pelviZoArrayList.size();

            PushDataScheduler.setPelviZoDiagnosisScheduleArrayList(pelviZoArrayList);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Leaves erase-DTC mode; unlike diagnosisMOBDDataFinish it always returns to RealDataPush and
     * tells RemoveDtcFragment (message 3) only when that page is shown.
     */
    public void removeMOBDDataFinish(){
        try {
            ArrayList<PelviZo> pelviZoList = UserParameterManager.getCurrentPelviZoArrayList();

            String setupCommand = null;
            for (PelviZo pelviZo : pelviZoList) {
                if(pelviZo.message_type == 1){
                    setupCommand = pelviZo.request_cmd;
                }
            }

            clearAllDataArrays();

            AppConstants.MOBD_FLAG = false;
            AppConstants.currentMOBDData = null;
            if(MainPageHelper.getPageNum() == FragmentPage.RemoveDtcFragment.ordinal())
                RemoveDtcFragment.diagnosisHandler.obtainMessage(3).sendToTarget();

            AppConstants.BluetoothPushProtocol = "RealDataPush";

            UserParameterManager userParameterManager = new UserParameterManager();
            userParameterManager.clearUserParameterPelviZo();

            DataCheck dataCheck = new DataCheck();
            dataCheck.initDataCheckTimer();

            addAtSettingCommands(setupCommand);
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The setup command comes from the list that is current before initUserParameterPelviZo runs.
     * It is handed to setCurrentExtendedData.
     */
    public void extendedDataStart(Context context, String carBrand){
        // Here the queues are cleared before the timer is cancelled, the push protocol is
        // MOBDDataPush, and currentMOBDData is not touched by this method.
        try {

            clearAllDataArrays();

            AppConstants.BluetoothPushProtocol = "MOBDDataPush";
            AppConstants.MOBD_FLAG = true;
            new DataCheck().dataCheckTimerCancel();


            ArrayList<PelviZo> pelviZoList = UserParameterManager.getCurrentPelviZoArrayList();
            String setupCommand = null;
            for (PelviZo pelviZo : pelviZoList) {
                if(pelviZo.message_type == 1){
                    setupCommand = pelviZo.request_cmd;
                }
            }

            new UserParameterManager().initUserParameterPelviZo(context, carBrand);

            new PushDataScheduler().setCurrentExtendedData(setupCommand);
            // initParameterIndex is given the main context, not the context the caller passed.
            new PushDataScheduler().initParameterIndex(AppContextHolder.getMainContext(), carBrand);
        } catch (Exception e){
            // On failure MOBD_FLAG is turned back off so a half-started extended mode does not
            // leave MOBD mode on; the other globals set above stay.
            AppConstants.MOBD_FLAG = false;
            e.printStackTrace();
        }
    }

    /**
     * Leaves extended parameter mode; idle chooses between queuing AT setup only when the link is
     * idle (addAtSettingCommandsIfIdle) or whenever currentECUSystem is not 7DF
     * (addAtSettingCommands).
     */
    public void extendedDataFinish(String protocol, boolean idle){
        try {
            ArrayList<PelviZo> pelviZoList = UserParameterManager.getCurrentPelviZoArrayList();

            String setupCommand = null;
            for (PelviZo pelviZo : pelviZoList) {
                if(pelviZo.message_type == 1){
                    setupCommand = pelviZo.request_cmd;
                }
            }

            clearAllDataArrays();

            AppConstants.MOBD_FLAG = false;
            AppConstants.currentMOBDData = null;
            AppConstants.BluetoothPushProtocol = protocol;

            new DataCheck().initDataCheckTimer();
            new UserParameterManager().clearUserParameterPelviZo();

            if(idle) {
                addAtSettingCommandsIfIdle(setupCommand);
            } else{
                addAtSettingCommands(setupCommand);
            }

        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only clears both queues; no flags or protocol are changed.
     */
    public void mobdStdDataStart(Context context){
        try {
            clearAllDataArrays();
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Empties the response handler's and the scheduler's push queues; a failure is printed and not
     * passed on, so callers continue.
     */
    public final void clearAllDataArrays() {
        try {
            new ObdResponseHandler().clearDataArray();
            new PushDataScheduler().clearPushDataArray();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Queues setup only when BluetoothConnectState is 4 and hasPendingAtCommand finds nothing;
     * unlike addAtSettingCommands it does not look at currentECUSystem.
     */
    public final void addAtSettingCommandsIfIdle(String setupCommand) {
        try {
            if(AppConstants.BluetoothConnectState == 4) {
                if (!hasPendingAtCommand()) {
                    addAtSettingCommandFlag = true;
                    if (setupCommand != null) {
                        new ObdResponseHandler().addPushDataArray(setupCommand);
                    }

                    // A copy of the default commands is edited, so the array itself is not
                    // modified; the set calls below need at least 9 entries.
                    ArrayList<String> settingATCommandArrayList = new ArrayList<>(Arrays.asList(new CommandSequencer().DefaultATCommandArray));

                    int currentProtocol = 0;
                    try {
                        // A null or non-numeric currentProtocol is printed and leaves 0, giving
                        // ATSP0; for example "6" gives ATSP6, and entry 8 then takes the AT
                        // timeout from AppSettings.
                        currentProtocol = Integer.parseInt(AppConstants.currentProtocol);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    settingATCommandArrayList.set(3, "ATSP" + String.valueOf(currentProtocol));
                    settingATCommandArrayList.set(8, AppSettings.getATTimeout(AppContextHolder.getMainContext()));
                    new ObdResponseHandler().addPushDataArray(settingATCommandArrayList);

                    // Marking 7DF here makes a following addAtSettingCommands call skip until
                    // responseMOBDData sets another header from an AT SH status reply.
                    AppConstants.currentECUSystem = "7DF";
                    // Only protocols 6 and 8 also get the AT SH 7DF header command, and 1081 is
                    // added after it when DataCheck's maker check returns true.
                    if (AppConstants.currentProtocol.equals("6") || AppConstants.currentProtocol.equals("8")) {
                        new ObdResponseHandler().addPushDataArray("AT SH 7DF");
                        if (new DataCheck().isHuyndaiKiaMaker()) {
                            new ObdResponseHandler().addPushDataArray("1081");
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Queues the setup command, then the edited default AT commands, then the header commands, in
     * that order. It does nothing when currentECUSystem is already 7DF; a null currentECUSystem
     * throws and is caught, so nothing is queued.
     */
    public final void addAtSettingCommands(String setupCommand) {
        try {
            if (!AppConstants.currentECUSystem.equals("7DF")) {
                addAtSettingCommandFlag = true;
                if (setupCommand != null) {
                    new ObdResponseHandler().addPushDataArray(setupCommand);
                }

                ArrayList<String> settingATCommandArrayList = new ArrayList<>(Arrays.asList(new CommandSequencer().DefaultATCommandArray));

                int currentProtocol = 0;
                try {
                    currentProtocol = Integer.parseInt(AppConstants.currentProtocol);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                settingATCommandArrayList.set(3, "ATSP" + String.valueOf(currentProtocol));
                settingATCommandArrayList.set(8, AppSettings.getATTimeout(AppContextHolder.getMainContext()));
                new ObdResponseHandler().addPushDataArray(settingATCommandArrayList);

                AppConstants.currentECUSystem = "7DF";
                if (AppConstants.currentProtocol.equals("6") || AppConstants.currentProtocol.equals("8")) {
                    new ObdResponseHandler().addPushDataArray("AT SH 7DF");
                    if (new DataCheck().isHuyndaiKiaMaker()) {
                        new ObdResponseHandler().addPushDataArray("1081");
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reports whether AT setup is still under way: any of the four CommandSequencer check flags,
     * or a queued push containing "AT" anywhere, such as "AT SH 7DF" or "ATSP6". A null or empty
     * queue, or an exception, gives false.
     */
    public final boolean hasPendingAtCommand() {
        try{
            if(CommandSequencer.CheckATCommandFlag || CommandSequencer.CheckProtocolFlag
                    || CommandSequencer.CheckSupportFlag || CommandSequencer.CheckVINFlag){
                return true;
            } else{
                ArrayList<String> pushDataArrayList = new ObdResponseHandler().getPushDataArray();
                if(pushDataArrayList == null || pushDataArrayList.isEmpty()){
                    return false;
                }
                for(String push : pushDataArrayList) {
                    if (push.contains("AT"))
                        return true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
}
