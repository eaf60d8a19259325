/*
 * Bridges live sensor readings and the drive-record databases. The static getSrc* methods each
 * read one current value by passing a command code and a key to IdGenerator.getSrcValue. The
 * get*Flag methods ask a new SensorDataReader about the same code and key pairs. The instance
 * methods open InfoCarDatabase by file name to insert a SrcRecord or read records back. The record
 * readers fall back from InfoCar.db to SRCREC.db when the first database gives null or nothing.
 */
package app.core2;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import srcrec.InfoCarDatabase;
import srcrec.SrcRecord;
import event.DrivingEvent;
import util.IdGenerator;
import app.monitor.SensorDataReader;
import app.monitor.SensorDataStore;
import app.prefs.AppSettings;

public final class DriveDataHelper {



    /**
     * Passes the record's fields positionally in the order SRCREC_insert declares them. Swapping
     * two float arguments still compiles but stores values in the wrong columns, so this call and
     * the insert signature must change together.
     */
    public void saveSrcRecToDataBase(InfoCarDatabase db,  SrcRecord srcredData) {
        db.SRCREC_insert(srcredData.srcValue, srcredData.userSN, srcredData.realTime, srcredData.srcLatitude, srcredData.srcLongitude,
                srcredData.srcSpeed, srcredData.srcRPM, srcredData.srcAPS, srcredData.srcTPS, srcredData.srcRPS, srcredData. srcMAF, srcredData.srcFuelLevel,
                srcredData.srcTorque, srcredData.srcEngineLoad, srcredData.srcFuelTrimB1S, srcredData.srcFuelTrimB2S, srcredData.srcIntakePress, srcredData.srcEngineCoolantTemp,
                srcredData.srcEngineOilTemp, srcredData.srcFuelTrimB1L, srcredData.srcFuelTrimB2L, srcredData.srcAmbientAirTemp, srcredData.srcAbsolutePress,
                srcredData.srcHybridBatteryT, srcredData.srcDPF, srcredData.srcDPFTemp, srcredData.srcIntakeAirTemp, srcredData.srcEGT1, srcredData.srcEGT2,
                srcredData.srcUploadTime, srcredData.srcBattery, srcredData.srcGyroValue
        );
    }




    public static float getSrcSpeed() {
        return IdGenerator.getSrcValue("010D", "SPEED");
    }

    public static float getSrcRPS() {
        return IdGenerator.getSrcValue("0123", "RPS");
    }


    public static float getSrcFuelLevel() {
        return IdGenerator.getSrcValue("012F", "FUELLEVEL");
    }

    public static float getSrcTorque() {
        return IdGenerator.getSrcValue("0163", "TORQUE");
    }


    public static float getSrcEngineLoad() {
        return IdGenerator.getSrcValue("0104", "ENGINELOAD");
    }

    public static float getSrcFuelTrimB1S() {
        return IdGenerator.getSrcValue("0106", "FUELTRIMB1S");
    }


    public static float getSrcFuelTrimB2S() {
        return IdGenerator.getSrcValue("0108", "FUELTRIMB2S");
    }

    public static float getSrcIntakePress() {
        return IdGenerator.getSrcValue("010B", "INTAKEPRESS");
    }

    public static float getSrcEngineCoolantTemp() {
        return IdGenerator.getSrcValue("0105", "ENGINECOOLANTTEMP");
    }

    public static float getSrcEngineOilTemp() {
        return IdGenerator.getSrcValue("015C", "ENGINEOILTEMP");
    }


    public static float getSrcFuelTrimB1L() {
        return IdGenerator.getSrcValue("0107", "FUELTRIMB1L");
    }


    public static float getSrcFuelTrimB2L() {
        return IdGenerator.getSrcValue("0109", "FUELTRIMB2L");
    }


    public static float getSrcAmbientAirTemp() {
        return IdGenerator.getSrcValue("0146", "AMBIENTAIRTEMP");
    }

    public static float getSrcAbsolutePress() {
        return IdGenerator.getSrcValue("0133", "ABSOLUTEPRESS");
    }

    public static float getSrcHybridBatteryT() {
        return IdGenerator.getSrcValue("015B", "HYBRIDBATTERY");
    }

    public static float getSrcDPF1Delta() {
        return IdGenerator.getSrcValue("017A", "DPF1_DELTA_PRESSURE");
    }

    public static float getSrcDPFTemp() {
        return IdGenerator.getSrcValue("017C", "DPF1_INLET_TEMP");
    }

    public static float getSrcIntakeAirTemp() {
        return IdGenerator.getSrcValue("010F", "INTAKEAIRTEMP");
    }

    public static float getSrcEGT1() {
        return IdGenerator.getSrcValue("0178", "EGT1");
    }

    public static float getSrcEGT2() {
        return IdGenerator.getSrcValue("0179", "EGT2");
    }

    /**
     * A BatteryVoltage setting of 0 reads the 0142/BATTERY pair; any other setting value switches
     * to the ATRV/AT_BATTERY pair.
     */
    public static float getSrcBattery(Context context) {

        if(AppSettings.getBatteryVoltage(context) == 0) {
            return IdGenerator.getSrcValue("0142", "BATTERY");
        }else{
            return IdGenerator.getSrcValue("ATRV", "AT_BATTERY");
        }

    }

    /**
     * Formats local time as twelve digits: two each for year, month, day, 24-hour hour, minute and
     * second. Strings from the same century therefore sort in time order. A new SimpleDateFormat
     * per call means no formatter instance is shared between threads.
     */
    public static String getRealTime() {
        long now = System.currentTimeMillis();// 현재 시간을 msec으로 구한다.
        Date date = new Date(now);// 현재 시간을 저장 한다.
        SimpleDateFormat f1 = new SimpleDateFormat("yyMMddHHmmss");// 가져올 시간 데이터를 설정한다.
        String realTime = String.valueOf(f1.format(date));// 현재 시간을 형식에 적용 한다.
        return realTime;
    }


    /**
     * Returns whatever arrayJaltetraMaxValues gives for this userSN from InfoCar.db, which is
     * opened through the main context.
     */
    public ArrayList<String> getJaltetraMaxValues(int userSN) {

        ArrayList<String> maxValues = new ArrayList<>();

        InfoCarDatabase db = InfoCarDatabase.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 1);

        maxValues = db.arrayJaltetraMaxValues(userSN);

        return maxValues;
    }


    /**
     * Same lookup as above, but selected by accumulatedTime instead of userSN.
     */
    public ArrayList<String> getCustomJaltetraMaxValues(String accumulatedTime){

        ArrayList<String> maxValues = new ArrayList<>();

        InfoCarDatabase db = InfoCarDatabase.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 1);

        maxValues = db.arrayCustomJaltetraMaxValues(accumulatedTime);

        return maxValues;
    }


    /**
     * Clears the shared list in place, so every other holder of that list reference also sees it
     * emptied.
     */
    public void initSrcData(){

        SensorDataStore.getDataMapArray().clear();

    }



    public void firstKeyReset(Context context) {

        InfoCarDatabase db = InfoCarDatabase.getInstance(context, "InfoCar.db", null, 2);
        db.firstKeyReset();

    }

    /**
     * Treats any count other than 0 as existing, so a negative count would also give true.
     */
    public boolean isExistSRCREC(Context context, int userSN){

        boolean isExist;

        InfoCarDatabase db = InfoCarDatabase.getInstance(context, "InfoCar.db", null, 2);

        int count = db.isExistSRCREC(userSN);
        if(count == 0){
            isExist = false;
        }else{
            isExist = true;
        }
        return isExist;
    }


    /**
     * Queries InfoCar.db with the lengthStart/length range first. Only when that yields null or an
     * empty list does it repeat the query on SRCREC.db, and that second result is returned as is,
     * possibly null or empty.
     */
    public ArrayList<SrcRecord> getSrcrecArrayList(int lengthStart, int length) {

        ArrayList<SrcRecord> recordList = new ArrayList<>();
        InfoCarDatabase carDatabase = InfoCarDatabase.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 1);
        recordList = carDatabase.arraySRCREC(lengthStart, length);

        if (recordList == null || recordList.size() == 0) {
            InfoCarDatabase srcrecDatabase = InfoCarDatabase.getInstance(AppContextHolder.getMainContext(), "SRCREC.db", null, 1);
            ArrayList<SrcRecord> recrdList = srcrecDatabase.arraySRCREC(lengthStart, length);
            return recrdList;
        }

        return recordList;
    }



    /**
     * Returns null, not an empty list, when the event or either of its time bounds is null, so
     * callers must null-check. Otherwise it fetches the user's records between the event's start
     * and finish times, with the same SRCREC.db fallback as getSrcrecArrayList.
     */
    public ArrayList<SrcRecord> getEventSrcrecList(Context context, DrivingEvent drivingEvent) {

        ArrayList<SrcRecord> recordList = new ArrayList<>();

        if(drivingEvent != null && drivingEvent.eventStartTime != null && drivingEvent.eventFinishTime != null) {

            InfoCarDatabase carDatabase = InfoCarDatabase.getInstance(context, "InfoCar.db", null, 1);
            recordList = carDatabase.eventTimeSrcData(drivingEvent.userSN, drivingEvent.eventStartTime, drivingEvent.eventFinishTime);
            if (recordList == null || recordList.isEmpty()) {
                InfoCarDatabase srcrecDatabase = InfoCarDatabase.getInstance(context, "SRCREC.db", null, 1);
                recordList = srcrecDatabase.eventTimeSrcData(drivingEvent.userSN, drivingEvent.eventStartTime, drivingEvent.eventFinishTime);
            }
        }else{
            recordList = null;
        }

        return recordList;
    }



    /**
     * Each flag getter uses the same code and key pair as its value getter; for example,
     * getTpsFlag and getSrcTPS both use 0111/TPS.
     */
    public static boolean getTpsFlag() {
        SensorDataReader reader = new SensorDataReader();
        boolean flag = reader.getDataFlag("0111", "TPS");
        return flag;
    }


    public static boolean getMafFlag() {
        SensorDataReader reader = new SensorDataReader();
        boolean flag = reader.getDataFlag("0110", "MAF");
        return flag;
    }


    public static boolean getApsFlag() {
        SensorDataReader reader = new SensorDataReader();
        boolean flag = reader.getDataFlag("0149", "APS");
        return flag;
    }


    public static boolean getRpsFlag() {
        SensorDataReader reader = new SensorDataReader();
        boolean flag = reader.getDataFlag("0123", "RPS");
        return flag;
    }


    public static float getSrcRPM() {
        return IdGenerator.getSrcValue("010C", "ENGINERPM");
    }


    public static float getSrcTPS() {
        return IdGenerator.getSrcValue("0111", "TPS");
    }

    public static float getSrcAPS(){ return IdGenerator.getSrcValue("0149", "APS"); }


    public static float getSrcMAF() {
        return IdGenerator.getSrcValue("0110", "MAF");
    }



    /**
     * The voltage getters here and the fuel-trim getters below share codes 0114 to 011B. Only the
     * key tells the two sets apart, so changing a key changes which value is read.
     */
    public static float getSrcO2VolatageBank1Sensor1() {
        return IdGenerator.getSrcValue("0114", "OXYGEN_VOLTAGE_BANK1_SENSOR1");
    }


    public static float getSrcO2VolatageBank1Sensor2() {
        return IdGenerator.getSrcValue("0115", "OXYGEN_VOLTAGE_BANK1_SENSOR2");
    }


    public static float getSrcO2VolatageBank1Sensor3() {
        return IdGenerator.getSrcValue("0116", "OXYGEN_VOLTAGE_BANK1_SENSOR3");
    }


    public static float getSrcO2VolatageBank1Sensor4() {
        return IdGenerator.getSrcValue("0117", "OXYGEN_VOLTAGE_BANK1_SENSOR4");
    }


    public static float getSrcO2VolatageBank2Sensor1() {
        return IdGenerator.getSrcValue("0118", "OXYGEN_VOLTAGE_BANK1_SENSOR5");
    }

    public static float getSrcO2VolatageBank2Sensor2() {
        return IdGenerator.getSrcValue("0119", "OXYGEN_VOLTAGE_BANK1_SENSOR6");
    }


    public static float getSrcO2VolatageBank2Sensor3() {
        return IdGenerator.getSrcValue("011A", "OXYGEN_VOLTAGE_BANK1_SENSOR7");
    }


    public static float getSrcO2VolatageBank2Sensor4() {
        return IdGenerator.getSrcValue("011B", "OXYGEN_VOLTAGE_BANK1_SENSOR8");
    }



    public static float getSrcO2FuelTrimBank1Sensor1() {
        return IdGenerator.getSrcValue("0114", "OXYGEN_TRIM_BANK1_SENSOR1");
    }


    public static float getSrcO2FuelTrimBank1Sensor2() {
        return IdGenerator.getSrcValue("0115", "OXYGEN_TRIM_BANK1_SENSOR2");
    }


    public static float getSrcO2FuelTrimBank1Sensor3() {
        return IdGenerator.getSrcValue("0116", "OXYGEN_TRIM_BANK1_SENSOR3");
    }


    public static float getSrcO2FuelTrimBank1Sensor4() {
        return IdGenerator.getSrcValue("0117", "OXYGEN_TRIM_BANK1_SENSOR4");
    }


    public static float getSrcO2FuelTrimBank2Sensor1() {
        return IdGenerator.getSrcValue("0118", "OXYGEN_TRIM_BANK1_SENSOR5");
    }


    public static float getSrcO2FuelTrimBank2Sensor2() {
        return IdGenerator.getSrcValue("0119", "OXYGEN_TRIM_BANK1_SENSOR6");
    }


    public static float getSrcO2FuelTrimBank2Sensor3() {
        return IdGenerator.getSrcValue("011A", "OXYGEN_TRIM_BANK1_SENSOR7");
    }


    public static float getSrcO2FuelTrimBank2Sensor4() {
        return IdGenerator.getSrcValue("011B", "OXYGEN_TRIM_BANK1_SENSOR8");
    }
}
