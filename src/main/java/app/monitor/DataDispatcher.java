package app.monitor;

import app.monitoring.MonitoringFragment;
import app.monitoring.MultipleMonitorFragment;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import app.config.AsyncTaskManager;
import app.drive2.SensorReading;
import app.fuel.FuelRealFragment;
import app.gauge.DataType;
import app.gauge.ui.BlackBoxFragment;
import app.gauge2.HudFragment;
import app.valdarix.ValdaRix;
import monitoring.RealtimeMonitorAdapter;
import parameter.Parameter;

/**
 * 디코딩된 실시간 값을 화면으로 넘긴다: 실시간 보드 게이지(GaugeUpdateTask), HUD, 블랙박스, 연비
 * 화면, 모니터링 목록의 항목.
 */
public final class DataDispatcher {

    /**
     * 모니터링 목록에 보이는 표준 PID 항목의 핸들러 (키: Parameter._id). 목록이 항목마다 등록하고,
     * updateSTDMonitoring 이 what 0, obj Parameter 로 보낸다. 모니터링을 나가면 비운다.
     */
    public static HashMap<String, Handler> stdDatas = new HashMap<>();
    /** 제조사(확장) 파라미터 항목의 핸들러 (키: Parameter._id). updateMonitoring 이 보낸다. */
    public static HashMap<String, Handler> mobdDatas = new HashMap<>();

    /**
     * SensorDataStore 에 방금 저장된 키(예: "010D", "ATRV")의 값을 그 값을 보여주는 화면으로 보낸다.
     */
    public void updateSensorData(String dataKey) {
        try {
            switch (dataKey) {
                case "0104":
                    updateRealBoard(dataKey, "ENGINELOAD", DataType.EngineLoad);
                    break;
                case "0105":
                    updateRealBoard(dataKey, "ENGINECOOLANTTEMP", DataType.CoolantTemp);
                    break;
                case "010B":
                    updateRealBoard(dataKey, "INTAKEPRESS", DataType.IntakePress);
                    break;
                case "010C": {
                    SensorReading reading = updateRealBoard(dataKey, "ENGINERPM", DataType.Rpm);
                    updateHud(reading.data, reading.find_flag, 2);
                    updateBlackBox(reading.data, reading.find_flag, 2);
                    break;
                }
                case "010D": {
                    SensorReading reading = updateRealBoard(dataKey, "SPEED", DataType.Speed);
                    updateHud(reading.data, reading.find_flag, 1);
                    updateBlackBox(reading.data, reading.find_flag, 1);
                    break;
                }
                case "010F":
                    updateRealBoard(dataKey, "INTAKEAIRTEMP", DataType.IntakeTemp);
                    break;
                case "0110":
                    updateRealBoard(dataKey, "MAF", DataType.Maf);
                    break;
                case "0111":
                    updateRealBoard(dataKey, "TPS", DataType.Tps);
                    break;
                case "0123":
                    updateRealBoard(dataKey, "RPS", DataType.Rps);
                    break;
                case "012F": {
                    SensorReading reading = updateRealBoard(dataKey, "FUELLEVEL", DataType.FuelLevel);
                    updateFuel(reading.data, reading.find_flag, 6);
                    break;
                }
                case "0133":
                    updateRealBoard(dataKey, "ABSOLUTEPRESS", DataType.AbsolutePress);
                    break;
                case "0142":
                    updateRealBoard(dataKey, "BATTERY", DataType.Hybrid);
                    break;
                case "ATRV":
                    updateRealBoard(dataKey, "AT_BATTERY", DataType.Hybrid);
                    break;
                case "0146":
                    updateRealBoard(dataKey, "AMBIENTAIRTEMP", DataType.AmbientAirTemp);
                    break;
                case "0149":
                    updateRealBoard(dataKey, "APS", DataType.Aps);
                    break;
                case "015B":
                    updateRealBoard(dataKey, "HYBRIDBATTERY", DataType.RealHybrid);
                    break;
                case "015C":
                    updateRealBoard(dataKey, "ENGINEOILTEMP", DataType.EngineOilTemp);
                    break;
                case "0163":
                    updateRealBoard(dataKey, "TORQUE", DataType.Torque);
                    break;
                case "0178":
                    updateRealBoard(dataKey, "EGT1", DataType.Egt1);
                    break;
                case "0179":
                    updateRealBoard(dataKey, "EGT2", DataType.Egt2);
                    break;
                case "017A":
                    updateRealBoard(dataKey, "DPF1_DELTA_PRESSURE", DataType.Dpf);
                    break;
                case "017C":
                    updateRealBoard(dataKey, "DPF1_INLET_TEMP", DataType.DpfTemp);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 저장된 값과 유효 여부를 읽어 실시간 보드로 보내고, 읽은 값을 돌려준다. */
    public final SensorReading updateRealBoard(String dataKey, String name, DataType type) {
        SensorDataReader reader = new SensorDataReader();
        SensorReading reading = new SensorReading(reader.getData(dataKey, name), reader.getDataFlag(dataKey, name));
        updateRealBoard(reading.data, reading.find_flag, type);
        return reading;
    }

    /** 지금 보이는 실시간 보드 페이지의 게이지들로 값을 보낸다. */
    public void updateRealBoard(float value, boolean flag, DataType type) {
        try {
            new AsyncTaskManager(new GaugeUpdateTask(type, value, flag), "updateRealBoard");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** HUD: 1 속도, 2 RPM, 3 주행거리. */
    public void updateHud(float value, boolean flag, int what) {
        sendReading(HudFragment.hudHandler, what, value, flag);
    }

    /** 블랙박스: 1 속도, 2 RPM, 3 주행거리, 8 연비. */
    public void updateBlackBox(float value, boolean flag, int what) {
        sendReading(BlackBoxFragment.blackBoxHandler, what, value, flag);
    }

    /** 연비 화면: 1 순간연비, 2 연료비용, 4 연료분사량, 5 출발 후 연비, 6 연료량, 7 누적 소모량. */
    public void updateFuel(float value, boolean flag, int what) {
        sendReading(FuelRealFragment.fuelHandler, what, value, flag);
    }

    /** 제조사(확장) 파라미터 값이 바뀌었을 때 그 항목에 알린다. */
    public void updateMonitoring(Parameter parameter) {
        sendParameter(mobdDatas, parameter);
    }

    /** 표준 PID 파라미터 값이 바뀌었을 때 그 항목에 알린다. */
    public void updateSTDMonitoring(Parameter parameter) {
        sendParameter(stdDatas, parameter);
    }

    /** 사용자 정의 PID 값이 바뀌었을 때 모니터링 목록의 그 줄 (RealtimeMonitorAdapter.downloadHandlers) 과 개별 그래프에 알린다. */
    public void updateCustomMonitoring(ValdaRix valdaRix) {
        sendParameter(RealtimeMonitorAdapter.downloadHandlers, valdaRix);
    }

    private void sendReading(Handler handler, int what, float value, boolean flag) {
        try {
            if (handler != null) {
                handler.obtainMessage(what, new SensorReading(value, flag)).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private <T> void sendParameter(Map<String, Handler> handlers, T parameter) {
        try {
            if (parameter != null) {
                Handler handler = handlers.get(MonitoringFragment.getTAG(parameter).replace("CUSTOM/", ""));
                if (handler != null) {
                    handler.obtainMessage(0, parameter).sendToTarget();
                }
                // the graphs of the multiple monitoring page show the same values
                if (MultipleMonitorFragment.handler != null) {
                    MultipleMonitorFragment.handler.obtainMessage(0, parameter).sendToTarget();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
