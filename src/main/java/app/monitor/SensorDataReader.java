/*
 * Reads converted sensor values back out of the shared SensorDataStore map and keeps a running
 * distance in static fields. getData and getDataFlag look up one named frame under a request key.
 * getSrcredData gathers a fixed set of keys into one SrcRecord, together with GPS position, a gyro
 * sum and user and driver values from other helpers. Each lookup copies the stored list into a
 * PriorityQueue ordered by DataFrame.compareTo and scans it. srcDistance adds to the static
 * distance and pushes the total to FloatingOverlay.
 */
package app.monitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.PriorityQueue;

import app.floating.FloatingOverlay;
import app.prefs.AppSettings;
import app.receiver.AccSensorManager;
import srcrec.SrcRecord;
import app.core2.AppContextHolder;
import app.core2.CarInfoManager;
import app.core2.DeviceUtils;
import app.core2.BradeLorHelper;
import app.core2.BradeLorManager;

public final class SensorDataReader {

    /**
     * Static, so all instances share one running total; initDistance, setDistance and srcDistance
     * all write it.
     */
    public static float distance=0.0f;
    /**
     * Time string from DeviceUtils.currentTime() at the last srcDistance call.
     */
    public static String preTime=null;
    /**
     * Set to true once srcDistance has run.
     */
    public static boolean srcStartFlag=false;

    // 255 is treated as "no data"; the first valid match wins
    public final float findValue(String name, PriorityQueue<DataFrame> frame) {
        // A match holding 0 does not stop the scan, so a later match can replace it. For example,
        // matches holding 255, 0, 12 and 30 in iteration order give 12: 255 is skipped, 0 is
        // taken, 12 is taken, and then 30 meets a non-zero value and breaks. A real reading of 0
        // and no match at all both return 0.
        float value = 0;

        // PriorityQueue iteration follows its internal heap array, not sorted order, so "first"
        // here means first in that array.
        for (DataFrame dataFrame : frame) {
            if (dataFrame.name.equals(name)) {
                if (value != 0) {
                    break;
                }
                if ((dataFrame.value != 255)) {
                    value = dataFrame.value;
                }
            }
        }

        return value;
    }

    /**
     * Applies the same selection rule as findValue to the list stored under reqSystem. Returns 0
     * when the map is null or empty, when the key is missing, or when any exception occurs, such
     * as a frame with a null name. A 0 result cannot be told apart from a real zero reading.
     */
    public float getData(String reqSystem, String name) {
        float value = 0;

        try {
            Map<String, ArrayList<DataFrame>> dataMap = SensorDataStore.getDataMapArray();

            if (dataMap == null || dataMap.isEmpty()) {
                return 0;
            }

            if (!dataMap.containsKey(reqSystem)) {
                return 0;
            }

            // The queue is a new structure built from the stored list, but the DataFrame objects
            // in it are the same ones the store updates.
            PriorityQueue<DataFrame> frame = new PriorityQueue<>(dataMap.get(reqSystem));

            for (DataFrame dataFrame : frame) {
                if (dataFrame.name.equals(name)) {
                    if (value != 0) {
                        break;
                    }
                    if ((dataFrame.value != 255)) {
                        value = dataFrame.value;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Static form of getData, for callers that read a single value.
     */
    public static Float readValue(String reqSystem, String name) {
        return new SensorDataReader().getData(reqSystem, name);
    }

    /**
     * True as soon as any frame with this name under reqSystem has isActive set. False for a
     * missing map or key, for no active match, or for any exception.
     */
    public boolean getDataFlag(String reqSystem, String name) {
        boolean data = false;

        try {
            Map<String, ArrayList<DataFrame>> dataMap = SensorDataStore.getDataMapArray();

            if (dataMap == null || dataMap.isEmpty()) {
                return false;
            }

            if (!dataMap.containsKey(reqSystem)) {
                return false;
            }

            PriorityQueue<DataFrame> frame = new PriorityQueue<>(dataMap.get(reqSystem));

            for (DataFrame dataFrame : frame) {
                if (dataFrame.name.equals(name)) {
                    if (dataFrame.isActive) {
                        data = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    public SrcRecord getSrcredData(String sn) {
        // The copy fixes the key set for this call; the lists and frames inside are the same
        // objects the store keeps updating.
        Map<String, ArrayList<DataFrame>> dataMap = new HashMap<>(SensorDataStore.getDataMapArray());

        float speed = 0,
                rpm = 0,
                aps = 0,
                tps = 0,
                rps = 0,
                maf = 0,
                fuelLevel = 0,
                torque = 0,
                stft1 = 0,
                ltft1 = 0,
                stft2 = 0,
                ltft2 = 0,
                ect = 0,
                eot = 0,
                engineLoad = 0,
                intakePress = 0,
                ambientAirTemp = 0,
                absPress = 0,
                hybridBat = 0,
                dpfDeltaP = 0,
                dpfInlet = 0,
                iat = 0,
                egt1 = 0,
                egt2 = 0,
                battery = 0,
                gyro = 0;

        // Each reading comes from a fixed key and frame name; an absent key leaves its value at 0.
        if (dataMap.containsKey("010D")) {
            PriorityQueue<DataFrame> frame = new PriorityQueue<>(dataMap.get("010D"));
            speed = findValue("SPEED", frame);
        }

        if (dataMap.containsKey("010C")) {
            PriorityQueue<DataFrame> frame = new PriorityQueue<>(dataMap.get("010C"));
            rpm = findValue("ENGINERPM", frame);
        }

        if (dataMap.containsKey("0149")) {
            PriorityQueue<DataFrame> frame = new PriorityQueue<>(dataMap.get("0149"));
            aps = findValue("APS", frame);
        }

        if (dataMap.containsKey("0111")) {
            PriorityQueue<DataFrame> frame = new PriorityQueue<>(dataMap.get("0111"));
            tps = findValue("TPS", frame);
        }

        if (dataMap.containsKey("0123")) {
            PriorityQueue<DataFrame> frame = new PriorityQueue<>(dataMap.get("0123"));
            rps = findValue("RPS", frame);
        }

        if (dataMap.containsKey("0110")) {
            PriorityQueue<DataFrame> frame = new PriorityQueue<>(dataMap.get("0110"));
            maf = findValue("MAF", frame);
        }

        if (dataMap.containsKey("012F")) {
            PriorityQueue<DataFrame> frame = new PriorityQueue<>(dataMap.get("012F"));
            fuelLevel = findValue("FUELLEVEL", frame);
        }

        if (dataMap.containsKey("0163")) {
            PriorityQueue<DataFrame> frame = new PriorityQueue<>(dataMap.get("0163"));
            torque = findValue("TORQUE", frame);
        }

        if (dataMap.containsKey("0106")) {
            PriorityQueue<DataFrame> frame = new PriorityQueue<>(dataMap.get("0106"));
            stft1 = findValue("FUELTRIMB1S", frame);
        }

        if (dataMap.containsKey("0107")) {
            PriorityQueue<DataFrame> frame = new PriorityQueue<>(dataMap.get("0107"));
            ltft1 = findValue("FUELTRIMB1L", frame);
        }

        if (dataMap.containsKey("0108")) {
            PriorityQueue<DataFrame> frame = new PriorityQueue<>(dataMap.get("0108"));
            stft2 = findValue("FUELTRIMB2S", frame);
        }

        if (dataMap.containsKey("0109")) {
            PriorityQueue<DataFrame> frame = new PriorityQueue<>(dataMap.get("0109"));
            ltft2 = findValue("FUELTRIMB2L", frame);
        }

        if (dataMap.containsKey("0105")) {
            PriorityQueue<DataFrame> frame = new PriorityQueue<>(dataMap.get("0105"));
            ect = findValue("ENGINECOOLANTTEMP", frame);
        }

        if (dataMap.containsKey("015C")) {
            PriorityQueue<DataFrame> frame = new PriorityQueue<>(dataMap.get("015C"));
            eot = findValue("ENGINEOILTEMP", frame);
        }

        if (dataMap.containsKey("0104")) {
            PriorityQueue<DataFrame> frame = new PriorityQueue<>(dataMap.get("0104"));
            engineLoad = findValue("ENGINELOAD", frame);
        }

        if (dataMap.containsKey("010B")) {
            PriorityQueue<DataFrame> frame = new PriorityQueue<>(dataMap.get("010B"));
            intakePress = findValue("INTAKEPRESS", frame);
        }

        if (dataMap.containsKey("0146")) {
            PriorityQueue<DataFrame> frame = new PriorityQueue<>(dataMap.get("0146"));
            ambientAirTemp = findValue("AMBIENTAIRTEMP", frame);
        }

        if (dataMap.containsKey("0133")) {
            PriorityQueue<DataFrame> frame = new PriorityQueue<>(dataMap.get("0133"));
            absPress = findValue("ABSOLUTEPRESS", frame);
        }

        if (dataMap.containsKey("015B")) {
            PriorityQueue<DataFrame> frame = new PriorityQueue<>(dataMap.get("015B"));
            hybridBat = findValue("HYBRIDBATTERY", frame);
        }

        if (dataMap.containsKey("017A")) {
            PriorityQueue<DataFrame> frame = new PriorityQueue<>(dataMap.get("017A"));
            dpfDeltaP = findValue("DPF1_DELTA_PRESSURE", frame);
        }

        if (dataMap.containsKey("017C")) {
            PriorityQueue<DataFrame> frame = new PriorityQueue<>(dataMap.get("017C"));
            dpfInlet = findValue("DPF1_INLET_TEMP", frame);
        }

        if (dataMap.containsKey("010F")) {
            PriorityQueue<DataFrame> frame = new PriorityQueue<>(dataMap.get("010F"));
            iat = findValue("INTAKEAIRTEMP", frame);
        }

        if (dataMap.containsKey("0178")) {
            PriorityQueue<DataFrame> frame = new PriorityQueue<>(dataMap.get("0178"));
            egt1 = findValue("EGT1", frame);
        }

        if (dataMap.containsKey("0179")) {
            PriorityQueue<DataFrame> frame = new PriorityQueue<>(dataMap.get("0179"));
            egt2 = findValue("EGT2", frame);
        }

        try {
            // A stored battery-voltage setting of 0 selects the BATTERY frame under 0142, and any
            // other setting selects AT_BATTERY under ATRV. If reading the setting throws, the 0142
            // value is used.
            if (AppSettings.getBatteryVoltage(AppContextHolder.getMainContext()) == 0) {
                if (dataMap.containsKey("0142")) {
                    PriorityQueue<DataFrame> frame = new PriorityQueue<>(dataMap.get("0142"));
                    battery = findValue("BATTERY", frame);
                }
            } else {
                if (dataMap.containsKey("ATRV")) {
                    PriorityQueue<DataFrame> frame = new PriorityQueue<>(dataMap.get("ATRV"));
                    battery = findValue("AT_BATTERY", frame);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (dataMap.containsKey("0142")) {
                PriorityQueue<DataFrame> frame = new PriorityQueue<>(dataMap.get("0142"));
                battery = findValue("BATTERY", frame);
            }
        }

        // The gyro value comes from AccSensorManager, not from the map.
        gyro = AccSensorManager.getSumGyroValue();

        // Arguments are positional, so their order must follow SrcRecord's constructor. That order
        // differs from the declarations above, with engineLoad before stft1 and ltft1 after eot.
        SrcRecord record = new SrcRecord(
                0,
                BradeLorHelper.getDrvValue(),
                CarInfoManager.getUserSN(),
                sn,
                DeviceUtils.getGpsLatitude(),
                DeviceUtils.getGpsLongitude(),
                speed,
                rpm,
                aps,
                tps,
                rps,
                maf,
                fuelLevel,
                torque,
                engineLoad,
                stft1,
                stft2,
                intakePress,
                ect,
                eot,
                ltft1,
                ltft2,
                ambientAirTemp,
                absPress,
                hybridBat,
                dpfDeltaP,
                dpfInlet,
                iat,
                egt1,
                egt2,
                null,
                battery,
                gyro
        );

        return record;
    }

    /**
     * Adds gpsSpeed / 3600 to the shared distance on each call; for example, gpsSpeed 72 adds
     * 0.02. carSpeed plays no part. Each call also starts the BradeLorManager save timer, sets
     * srcStartFlag and shows the total through FloatingOverlay. The sum is updated before those
     * calls, so if they throw, the exception is printed and the increased total is still returned.
     */
    public float srcDistance(float gpsSpeed, float carSpeed){
        try {
            DeviceUtils deviceUtils=new DeviceUtils();

            String curTime=deviceUtils.currentTime();
            if (preTime==null){
                preTime=curTime;
            }
            float dis=(gpsSpeed/3600);
            distance+=dis;
            preTime=curTime;

            BradeLorManager bradeLorManager=new BradeLorManager();
            bradeLorManager.dataSaveTimerStart();

            srcStartFlag=true;
            FloatingOverlay.setDistanceData(distance);


        }catch (Exception e1){
            e1.printStackTrace();
        }

        return distance;
    }

    /**
     * Resets the static total to zero. setDistance writes any value to the same static field, even
     * though it is an instance method.
     */
    public static void initDistance(){
        distance=0.0f;
    }

    public float getDistance(){
        return distance;
    }

    public void setDistance(float distance) {
        SensorDataReader.distance = distance;
    }
}
