/*
 * updateSensorData maps a PID key to a stored name and a DataType. It then reads the value and its
 * valid flag through SensorDataReader and queues a GaugeUpdateTask for the board. Speed and RPM
 * also go to the HUD and dash cam handlers, and fuel level goes to the fuel screen. The monitoring
 * methods look up a Handler in static maps by the parameter's tag, and they also feed the
 * multiple-monitor graphs. Screens get a SensorReading, or the parameter itself, as Message.obj,
 * with what choosing the field; a null handler means the value is dropped.
 */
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
 * Hands decoded live values to the screens: the real-time board gauges (GaugeUpdateTask), the HUD,
 * the dash cam, the fuel screen and the items of the monitoring list.
 */
public final class DataDispatcher {

    /**
     * Handlers of the standard PID items shown in the monitoring list (key: Parameter._id). The list
     * registers one per item, and updateSTDMonitoring sends what 0, obj Parameter. Leaving the
     * monitoring clears them.
     */
    public static HashMap<String, Handler> stdDatas = new HashMap<>();
    /** Handlers of the maker (extended) parameter items (key: Parameter._id). updateMonitoring sends to them. */
    public static HashMap<String, Handler> mobdDatas = new HashMap<>();

    /**
     * Sends the value just stored in SensorDataStore under a key (e.g. "010D", "ATRV") to the
     * screens that show it.
     */
    public void updateSensorData(String dataKey) {
        // Any exception, including one from a failing read, is printed and not passed on to the
        // caller.
        try {
            // Keys not listed fall to default and reach no screen; a null key throws here and is
            // caught below.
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
                    // what 2 is RPM for both the HUD and the dash cam, so one reading feeds three
                    // screens.
                    updateHud(reading.data, reading.find_flag, 2);
                    updateBlackBox(reading.data, reading.find_flag, 2);
                    break;
                }
                case "010D": {
                    // Speed follows the same path as RPM, with what 1.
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
                    // what 6 tells the fuel screen that this value is the fuel level.
                    updateFuel(reading.data, reading.find_flag, 6);
                    break;
                }
                case "0133":
                    updateRealBoard(dataKey, "ABSOLUTEPRESS", DataType.AbsolutePress);
                    break;
                case "0142":
                    // PID 0142 and the ATRV key share DataType.Hybrid and differ only in the
                    // stored name they read.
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

    /** Reads the stored value and whether it is valid, sends them to the real-time board and returns the value read. */
    public final SensorReading updateRealBoard(String dataKey, String name, DataType type) {
        // A new reader is made per call; value and flag come from two separate lookups under the
        // same key and name.
        SensorDataReader reader = new SensorDataReader();
        SensorReading reading = new SensorReading(reader.getData(dataKey, name), reader.getDataFlag(dataKey, name));
        updateRealBoard(reading.data, reading.find_flag, type);
        // Returning the reading lets the caller pass the same value to other screens without
        // reading it again.
        return reading;
    }

    /** Sends the value to the gauges of the real-time board page shown now. */
    public void updateRealBoard(float value, boolean flag, DataType type) {
        try {
            // The task is handed to AsyncTaskManager under the name "updateRealBoard"; the object
            // itself is not kept.
            new AsyncTaskManager(new GaugeUpdateTask(type, value, flag), "updateRealBoard");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** HUD: 1 speed, 2 RPM, 3 distance. */
    public void updateHud(float value, boolean flag, int what) {
        // When hudHandler is null, the value is dropped without error.
        sendReading(HudFragment.hudHandler, what, value, flag);
    }

    /** Dash cam: 1 speed, 2 RPM, 3 distance, 8 fuel economy. */
    public void updateBlackBox(float value, boolean flag, int what) {
        sendReading(BlackBoxFragment.blackBoxHandler, what, value, flag);
    }

    /** Fuel screen: 1 instant economy, 2 fuel cost, 4 fuel injected, 5 economy since start, 6 fuel level, 7 total used. */
    public void updateFuel(float value, boolean flag, int what) {
        sendReading(FuelRealFragment.fuelHandler, what, value, flag);
    }

    /** Tells the item of a maker (extended) parameter that its value changed. */
    public void updateMonitoring(Parameter parameter) {
        sendParameter(mobdDatas, parameter);
    }

    /** Tells the item of a standard PID parameter that its value changed. */
    public void updateSTDMonitoring(Parameter parameter) {
        sendParameter(stdDatas, parameter);
    }

    /** Tells the custom PID's row of the monitoring list (RealtimeMonitorAdapter.downloadHandlers) and its single graph that its value changed. */
    public void updateCustomMonitoring(ValdaRix valdaRix) {
        sendParameter(RealtimeMonitorAdapter.downloadHandlers, valdaRix);
    }

    /**
     * Wraps value and flag in a new SensorReading; receivers tell fields apart only by what, so
     * the same number means different things on each screen.
     */
    private void sendReading(Handler handler, int what, float value, boolean flag) {
        try {
            if (handler != null) {
                // obtainMessage takes a pooled Message bound to the handler, and sendToTarget
                // queues it on the handler's thread, so the screen updates later on its own
                // looper.
                handler.obtainMessage(what, new SensorReading(value, flag)).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Generic so that Parameter and ValdaRix share one path; the map key comes from
     * MonitoringFragment.getTAG.
     */
    private <T> void sendParameter(Map<String, Handler> handlers, T parameter) {
        try {
            if (parameter != null) {
                // Every "CUSTOM/" in the tag is removed, so a tag "CUSTOM/X" is looked up under
                // "X".
                Handler handler = handlers.get(MonitoringFragment.getTAG(parameter).replace("CUSTOM/", ""));
                if (handler != null) {
                    // what is always 0, and the receiver gets the parameter object itself, so it
                    // reads the fields as they are when the message is handled.
                    handler.obtainMessage(0, parameter).sendToTarget();
                }
                // the graphs of the multiple monitoring page show the same values
                if (MultipleMonitorFragment.handler != null) {
                    // This is sent even when no list item matched, so the multiple-monitor graphs
                    // receive every parameter from all three maps.
                    MultipleMonitorFragment.handler.obtainMessage(0, parameter).sendToTarget();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
