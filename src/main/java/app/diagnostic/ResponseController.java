/*
 * Turns raw OBD replies into parameter values and DTC results and keeps the push queue moving.
 * responseMOBDData and responseSTDData first filter out status text and reset notices, then hand
 * real data on. The MOBD path picks a branch from AppConstants.currentMOBDData and then asks
 * PushDataScheduler for the next push, while the standard path goes to setExtendedSTDSensorData.
 * Values are written into shared static maps keyed by parameter _id (parameterDataMap here,
 * monitoringSTDParameterMap in MonitoringFragment) and sent to DataDispatcher for display. The
 * parameter a reply belongs to comes from the push command or from request fields set in
 * PidScheduler.
 */
package app.diagnostic;

import app.analytics.MainPageHelper;
import app.pelvizo.PelviZo;
import app.core2.AppConstants;
import app.ecu.UserParameterManager;
import ecu.diag.ParameterDataSorter;
import ecu.diag.ResponseHandler;
import app.monitor.DataConverter;
import app.monitor.DataDispatcher;
import app.monitoring.MonitoringFragment;
import app.nav.FragmentPage;
import app.obd.PidScheduler;
import app.solnetia.ValdaRixManager;
import app.valdarix.ValdaRix;
import app.vin.CommandSequencer;
import app.vin.DtcConverter;
import diagnosis.CanFrameParser;
import diagnosis.DataParser;
import parameter.Parameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class ResponseController {

    /**
     * Shared across instances and keyed by Parameter._id; setParameterDataMap swaps the whole map,
     * and a null map makes parameterMapController return false.
     */
    public static Map<Integer, Parameter> parameterDataMap = new HashMap<>();

    public ResponseController() {
    }

    /**
     * Returns true only after updating and dispatching an existing entry; a missing key or an
     * exception gives false, which callers use as the cue to insert the parameter and call again.
     */
    public boolean parameterMapController(int key, String sensorValue) {
        try {
            if (parameterDataMap != null && parameterDataMap.containsKey(key)) {
                Parameter parameter = parameterDataMap.get(key);
                // The Parameter object is changed in place, so the put below stores the object
                // already in the map.
                parameter.value = new ParameterDataSorter().dataParameterSortFunction(parameter, sensorValue);
                parameterDataMap.put(key, parameter);
                new DataDispatcher().updateMonitoring(parameter);

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static Map<Integer, Parameter> getParameterDataMap() {
        return parameterDataMap;
    }

    public static void setParameterDataMap(Map<Integer, Parameter> parameterDataMap) {
        ResponseController.parameterDataMap = parameterDataMap;
    }

    /**
     * Same contract as parameterMapController but for the standard monitoring map; a key mapped to
     * null also gives false.
     */
    public boolean parameterSTDMapController(int key, String sensorValue) {
        try {

            if (MonitoringFragment.monitoringSTDParameterMap != null && MonitoringFragment.monitoringSTDParameterMap.containsKey(key)) {
                Parameter parameter = MonitoringFragment.monitoringSTDParameterMap.get(key);
                if (parameter != null) {
                    parameter.value = new ParameterDataSorter().dataParameterSortFunction(parameter, sensorValue);
                    MonitoringFragment.monitoringSTDParameterMap.put(key, parameter);
                    new DataDispatcher().updateSTDMonitoring(parameter);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 수신 받은 진단 명령 데이터를 처리 컨트롤하는 함수
     **/
    public void responseMOBDData(String push, String data) {
        try {
            // Hex data uses only 0-9 and A-F, and each of these words holds a letter past F, so a
            // data reply never matches; a match such as NO DATA or OK just drops the last push.
            if (data.contains("UNABLE") || data.contains("NO") || data.contains("DATA") || data.contains("OK") || data.contains("ELM327") || data.contains("CAN")) {
                new PushDataScheduler().removeLastPushArray();
                if (push != null && push.contains("AT SH")) {
                    // For a status reply to a header command the header becomes currentECUSystem,
                    // e.g. "AT SH 7E0" gives "7E0"; any value other than 7DF lets
                    // DiagnosisController.addAtSettingCommands run again.
                    AppConstants.currentECUSystem = push.replaceAll("AT", "").replaceAll("SH", "").replaceAll(" ", "");
                }
            } else if (data.contains("LV") && data.contains("RESET")) {
                // A reset notice requeues the default AT commands with entry 3 set to ATSP plus
                // the parsed protocol (0 if unparsable), on PushDataScheduler's queue and without
                // changing the timeout entry.
                ArrayList<String> settingATCommandArrayList = new ArrayList<>(Arrays.asList(new CommandSequencer().DefaultATCommandArray));
                int currentProtocol = 0;
                try {
                    currentProtocol = Integer.parseInt(AppConstants.currentProtocol);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                settingATCommandArrayList.set(3, "ATSP" + String.valueOf(currentProtocol));
                new PushDataScheduler().addPushDataArray(settingATCommandArrayList);
            } else {

                switch (AppConstants.currentMOBDData) {
                    case "COMM_SPEC":
                        PelviZo pelviZo = PushDataScheduler.getCurrentSetPelviZo();
                        if (pelviZo != null) {
                            // With a current spec, ResponseHandler parses the reply, and this
                            // branch does not remove the last push itself.
                            new ResponseHandler().dataPelviZoSortFunction(pelviZo, data);
                        } else {
                            // With no current spec the push code picks the parser: 03, 07 and 0A
                            // replies go to CanFrameParser; anything else is split by DtcConverter
                            // and each piece is converted with a leading 0 added.
                            switch (push) {
                                case "03":
                                    new CanFrameParser().dataParseStart(data);
                                    break;

                                case "07":
                                    new CanFrameParser().dataParseStart(data);
                                    break;

                                case "0A":
                                    new CanFrameParser().dataParseStart(data);
                                    break;
                                default:
                                    ArrayList<String> dataArray = new DtcConverter().connectDataConvert(data);
                                    for (String dtcData : dataArray) {
                                        new DtcConverter().mobdConvertDiagnosis("0" + dtcData);
                                    }
                                    break;
                            }
                            new PushDataScheduler().removeLastPushArray();
                        }
                        break;

                    case "PARAMETER":
                        setExtendedSensorData(push, data);
                        break;

                    default:
                        break;
                }
            }

            // Runs after every branch, status replies included, so the scheduler sends its next
            // command; only an exception skips it.
            new PushDataScheduler().getNextPushData();
            if (push != null && !push.contains("AT") && MainPageHelper.getPageNum() != FragmentPage.DiagnosisFragment.ordinal()) {
                MainPageHelper.getPageNum();
                FragmentPage.RemoveDtcFragment.ordinal();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 수신 받은 진단 명령 데이터를 처리 컨트롤하는 함수
     **/
    public void responseSTDData(String push, String data) {

        try {
            // Same filtering as responseMOBDData, but nothing here asks the scheduler for the next
            // push.
            if (data.contains("UNABLE") || data.contains("NO") || data.contains("DATA") || data.contains("OK") || data.contains("ELM327") || data.contains("CAN")) {
                new PushDataScheduler().removeLastPushArray();
                if (push != null && push.contains("AT SH"))
                    AppConstants.currentECUSystem = push.replaceAll("AT", "").replaceAll("SH", "").replaceAll(" ", "");
            } else if (data.contains("LV") && data.contains("RESET")) {
                ArrayList<String> settingATCommandArrayList = new ArrayList<>(Arrays.asList(new CommandSequencer().DefaultATCommandArray));
                int currentProtocol = 0;
                try {
                    currentProtocol = Integer.parseInt(AppConstants.currentProtocol);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                settingATCommandArrayList.set(3, "ATSP" + String.valueOf(currentProtocol));
                new PushDataScheduler().addPushDataArray(settingATCommandArrayList);
            } else {
                setExtendedSTDSensorData(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 수신 받은 진단 명령 데이터를 처리 컨트롤하는 함수
     **/
    public void setExtendedSensorData(String push, String data) {

        try {
            // Several parameters can share one request, so every match is updated with the same
            // reply.
            ArrayList<Parameter> currentParameterPidList = UserParameterManager.getCurrentParameterArrayList();
            ArrayList<Parameter> currentExtendedParameterPidList = new ArrayList<>();
            for (Parameter parameter : currentParameterPidList) {
                // This is an exact match, so only a request_cmd equal to push is selected.
                if (parameter.request_cmd.equals(push)) {
                    currentExtendedParameterPidList.add(parameter);
                }
            }

            // When no parameter owns the reply the last push is dropped here; when there are
            // matches this method leaves the queue alone.
            if (currentExtendedParameterPidList.isEmpty()) {
                new PushDataScheduler().removeLastPushArray();
            }

            for (Parameter parameter : currentExtendedParameterPidList) {
                int key = parameter._id;
                // A first reply for a parameter finds no map entry, so it is inserted and
                // processed again; the result of the second call is not checked.
                if (!parameterMapController(key, data)) {
                    parameterDataMap.put(key, parameter);
                    parameterMapController(key, data);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply to a custom PID. Like a standard parameter, the parser of the protocol takes as many
     * bytes as the formula uses (A to D) from byte data_pos (the service byte of the reply is 1;
     * +2 for a standard parameter's data_pos), works out conv_rule and changes the value in the
     * list, then tells the screen. For example, reply "41 0C 1C 20", data_pos 3, "(A*256+B)/4"
     * gives 1800.
     */
    public void setCustomSensorData(String data) {
        try {
            // The request is taken and cleared before use, so each custom request is matched to
            // one reply only; a null request throws after clearing and is caught.
            ValdaRix request = PidScheduler.requestMonitoringCustomValdaRix;
            PidScheduler.requestMonitoringCustomValdaRix = null;
            ValdaRix valdaRix = new ValdaRixManager().getMapData().get(String.valueOf(request._id));
            if (valdaRix == null) return;
            int size = 1;
            // The highest of B, C, D found in conv_rule sets the byte count: "(A*256+B)/4" gives
            // 2, "A-40" keeps 1.
            for (char c = 'B'; c <= 'D'; c++) if (valdaRix.conv_rule.indexOf(c) >= 0) size = c - 'A' + 1;
            Parameter parameter = new Parameter(valdaRix._id, "CUSTOM", valdaRix.name, valdaRix.name, valdaRix.request_header, null,
                    valdaRix.request_cmd, null, null, 0, 0, 0, valdaRix.data_pos + 2, 0, 0, size, 0, valdaRix.conv_rule, 0, 0, 0,
                    valdaRix.unit, 0, null, null);
            Object hex = new ParameterDataSorter().dataParameterSortFunction(parameter, data);
            // Only a String result, the hex slice of the reply, is converted; any other result
            // leaves the value unchanged and nothing is sent.
            if (!(hex instanceof String)) return;
            // The slice is split into byte pairs and converted from offset 0 with the same byte
            // count.
            valdaRix.value = new DataConverter().convertData(valdaRix.conv_rule, 0, size, new DataParser().dataArrayConverter((String) hex));
            new DataDispatcher().updateCustomMonitoring(valdaRix);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setExtendedSTDSensorData(String data) {
        try {

            ArrayList<Parameter> standardParameterPidList = MonitoringFragment.monitoringSTDParameterArrayList;
            // The pending standard request decides which list entries the reply updates; with none
            // pending the reply is dropped.
            Parameter requestParameter = PidScheduler.requestMonitoringSTDParameter;
            if (requestParameter == null) {
                return;
            } else if (requestParameter.ecu_system_code.equals("CALC_STD")) {
                for (Parameter p : standardParameterPidList) {
                    if (p != null && requestParameter._id == p._id) {
                        int key = p._id;
                        if (!parameterSTDMapController(key, data)) {
                            MonitoringFragment.monitoringSTDParameterMap.put(key, p);
                            parameterSTDMapController(key, data);
                        }
                        break;
                    }
                }
            } else {
                for (Parameter p : standardParameterPidList) {
                    if (p != null && requestParameter.request_cmd.equals(p.request_cmd)) {
                        int key = p._id;
                        if (!parameterSTDMapController(key, data)) {
                            MonitoringFragment.monitoringSTDParameterMap.put(key, p);
                            parameterSTDMapController(key, data);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
