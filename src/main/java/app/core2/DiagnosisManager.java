/*
 * Serves decoded vehicle sensor readings, derives a couple of values from them, and forwards
 * diagnosis records and maintenance commands to a diagnosis database. Most of the file is static
 * getters, each asking SensorDataReader for one value by a PID string and a field name and
 * returning the result unchanged. The calculated section combines readings: getCalcEnginePwr
 * multiplies the torque stored through setCalcEngineTorque by the current RPM reading, so the
 * torque must be set first or the result is zero. The database methods take a Context, or use
 * AppContextHolder's main context, and open DiagnosisDatabase with the same file name and version
 * each time. Two static fields hold process-wide values shared by every caller.
 */
package app.core2;

import android.content.Context;

import app.monitor.SensorDataReader;
import app.diagnosis.DiagnosisDatabase;
import app.diagnosis.DiagnosisRecord;
import app.text.CommonUtils;

import java.util.ArrayList;

/**
 * Final, so it cannot be subclassed; the class keeps no instance fields, so every instance behaves
 * the same and the instance methods differ from the static ones only in how they are called.
 */
public final class DiagnosisManager {

    // ==================== 정적 필드 ====================
    public static int diagnosisIsAnomaly;
    /**
     * Starts at 0.0f until setCalcEngineTorque is called. getCalcEnginePwr reads it through
     * getCalcEngineTorque, so its value is whatever the last caller stored, from anywhere in the
     * process.
     */
    public static float calcEngineTorque;

    // ==================== SID/PID Getter 메서드 ====================

    /**
     * APS (Accelerator Pedal Position)
     */
    public static Float getDiagnosisAPS() {
        // Every getter in this section is one call with a fixed PID string and field name. It adds
        // no conversion, caching or default, so callers get exactly what
        // SensorDataReader.readValue returns for that pair.
        return SensorDataReader.readValue("0149", "APS");
    }

    /**
     * APS_E (Accelerator Pedal Position E)
     */
    public static Float getDiagnosisAPS_E() {
        // E and F read their own PIDs, 014A and 014B, rather than separate fields of the 0149
        // frame used by getDiagnosisAPS.
        return SensorDataReader.readValue("014A", "ACCELERATOR_PEDAL_POSITION_E");
    }

    /**
     * APS_F (Accelerator Pedal Position F)
     */
    public static Float getDiagnosisAPS_F() {
        return SensorDataReader.readValue("014B", "ACCELERATOR_PEDAL_POSITION_F");
    }

    /**
     * APS_Rel (Relative Accelerator Pedal Position)
     */
    public static Float getDiagnosisAPS_Rel() {
        // The relative pedal position has its own PID, 015A, not a field derived from the absolute
        // readings above.
        return SensorDataReader.readValue("015A", "RELATIVE_ACCELERATOR_PEDAL_POSITION");
    }

    /**
     * AbsolLoadVal (Absolute Load Value)
     */
    public static Float getDiagnosisAbsolLoadVal() {
        // DrivingMapFragment names the frame it decodes from PID 0143 MAF_RATIO.
        return SensorDataReader.readValue("0143", "MAF_RATIO");
    }

    /**
     * AbsolutePress (Absolute Barometric Pressure)
     */
    public static Float getDiagnosisAbsolutePress() {
        return SensorDataReader.readValue("0133", "ABSOLUTEPRESS");
    }

    /**
     * AmbientAirTemp (Ambient Air Temperature)
     */
    public static Float getDiagnosisAmbientAirTemp() {
        return SensorDataReader.readValue("0146", "AMBIENTAIRTEMP");
    }

    /**
     * AuxInStat (Auxiliary Input Status)
     */
    public static Float getDiagnosisAuxInStat() {
        // The field name is passed exactly as spelled, so correcting its spelling here alone would
        // change the key sent to SensorDataReader.
        return SensorDataReader.readValue("011E", "AUXILIARY_INPUT_STAUTS");
    }

    /**
     * BatteryVoltage
     */
    public static Float getDiagnosisBatteryVoltage() {
        return SensorDataReader.readValue("0142", "BATTERY");
    }

    /**
     * CatTemp_B1_S1 (Catalyst Temperature Bank 1 Sensor 1)
     */
    public static Float getDiagnosisCatTemp_B1_S1() {
        return SensorDataReader.readValue("013C", "CATALYST_TEMP_BANK1_SENSOR1");
    }

    /**
     * CatTemp_B1_S2 (Catalyst Temperature Bank 1 Sensor 2)
     */
    public static Float getDiagnosisCatTemp_B1_S2() {
        return SensorDataReader.readValue("013E", "CATALYST_TEMP_BANK1_SENSOR2");
    }

    /**
     * CatTemp_B2_S1 (Catalyst Temperature Bank 2 Sensor 1)
     */
    public static Float getDiagnosisCatTemp_B2_S1() {
        return SensorDataReader.readValue("013D", "CATALYST_TEMP_BANK2_SENSOR1");
    }

    /**
     * CatTemp_B2_S2 (Catalyst Temperature Bank 2 Sensor 2)
     */
    public static Float getDiagnosisCatTemp_B2_S2() {
        return SensorDataReader.readValue("013F", "CATALYST_TEMP_BANK2_SENSOR2");
    }

    /**
     * Cmd2ryAirStat (Commanded Secondary Air Status)
     */
    public static Float getDiagnosisCmd2ryAirStat() {
        return SensorDataReader.readValue("0112", "SECONDARY_AIR_STATUS");
    }

    /**
     * CmdEGR (Commanded EGR)
     */
    public static Float getDiagnosisCmdEGR() {
        return SensorDataReader.readValue("012C", "COMMANDED_EGR");
    }

    /**
     * CmdThrlActr (Commanded Throttle Actuator)
     */
    public static Float getDiagnosisCmdThrlActr() {
        return SensorDataReader.readValue("014C", "THROTTLE_ACTUATOR");
    }

    /**
     * DPF1 (Diesel Particulate Filter 1)
     */
    public static Float getDiagnosisDPF1() {
        // Makes the same readValue call as getDiagnosisDPF1_Del further down, so the two always
        // return the same value, but editing one does not change the other.
        return SensorDataReader.readValue("017A", "DPF1_DELTA_PRESSURE");
    }

    /**
     * DistanceSinceRmDTC (Distance Since DTC Clear)
     */
    public static Float getDiagnosisDistanceSinceRmDTC() {
        // As with the other field names, the string is sent as written; its spelling must stay in
        // step with whatever SensorDataReader expects.
        return SensorDataReader.readValue("0131", "CODES_CLEAR_DISTNACE");
    }

    /**
     * DistanceWithMIL (Distance Traveled with MIL on)
     */
    public static Float getDiagnosisDistanceWithMIL() {
        return SensorDataReader.readValue("0121", "MIL_ON_DISTANCE");
    }

    /**
     * EGR_Err (EGR Error)
     */
    public static Float getDiagnosisEGR_Err() {
        return SensorDataReader.readValue("012D", "EGR_ERR");
    }

    /**
     * EGT1 (Exhaust Gas Temperature 1)
     */
    public static Float getDiagnosisEGT1() {
        // Makes the same call as getDiagnosisEGT_B1_S1, which reads field EGT1 from PID 0178 as
        // well.
        return SensorDataReader.readValue("0178", "EGT1");
    }

    /**
     * EGT2 (Exhaust Gas Temperature 2)
     */
    public static Float getDiagnosisEGT2() {
        return SensorDataReader.readValue("0179", "EGT2");
    }

    /**
     * EngineCoolantTemp (Engine Coolant Temperature)
     */
    public static Float getDiagnosisEngineCoolantTemp() {
        return SensorDataReader.readValue("0105", "ENGINECOOLANTTEMP");
    }

    /**
     * EngineFuelRate (Engine Fuel Rate)
     */
    public static Float getDiagnosisEngineFuelRate() {
        return SensorDataReader.readValue("015E", "FUELRATE");
    }

    /**
     * EngineLoad (Engine Load)
     */
    public static Float getDiagnosisEngineLoad() {
        return SensorDataReader.readValue("0104", "ENGINELOAD");
    }

    /**
     * EngineOilTemp (Engine Oil Temperature)
     */
    public static Float getDiagnosisEngineOilTemp() {
        return SensorDataReader.readValue("015C", "ENGINEOILTEMP");
    }

    /**
     * EngineStartTime (Run Time Since Engine Start)
     */
    public static Float getDiagnosisEngineStartTime() {
        return SensorDataReader.readValue("011F", "RUN_TIME_ENGINE_START");
    }

    /**
     * EthanolFuelPer (Ethanol Fuel Percentage)
     */
    public static Float getDiagnosisEthanolFuelPer() {
        return SensorDataReader.readValue("0152", "ETHANOL_FUEL");
    }

    /**
     * EvapSystemStramPress2 (Evaporation System Vapor Pressure 2)
     */
    public static Float getDiagnosisEvapSystemStramPress2() {
        return SensorDataReader.readValue("0154", "EVAP_SYSTEM_VAPOR_PRESSURE_54");
    }

    /**
     * EvapSystemStramPress_Absol (Absolute Evaporation System Vapor Pressure)
     */
    public static Float getDiagnosisEvapSystemStramPress_Absol() {
        return SensorDataReader.readValue("0153", "ABSOLUTE_EVAP_SYSTEM_VAPOR_PRESSURE");
    }

    /**
     * EvaporativePurge (Commanded Evaporative Purge)
     */
    public static Float getDiagnosisEvaporativePurge() {
        return SensorDataReader.readValue("012E", "EVAPORATIVE_PURGE");
    }

    /**
     * FuelInjectTiming (Fuel Injection Timing)
     */
    public static Float getDiagnosisFuelInjectTiming() {
        return SensorDataReader.readValue("015D", "FUEL_INJECTION_TIMING");
    }

    /**
     * FuelLevel
     */
    public static Float getDiagnosisFuelLevel() {
        return SensorDataReader.readValue("012F", "FUELLEVEL");
    }

    /**
     * FuelPress (Fuel Pressure)
     */
    public static Float getDiagnosisFuelPress() {
        return SensorDataReader.readValue("010A", "FUELPRESSURE");
    }

    /**
     * FuelRailAbsolPress (Fuel Rail Absolute Pressure)
     */
    public static Float getDiagnosisFuelRailAbsolPress() {
        return SensorDataReader.readValue("0159", "FUEL_RAIL_ABSOLUTE_PRESSURE");
    }

    /**
     * FuelSystemStatus
     */
    public static Float getDiagnosisFuelSystemStatus() {
        // A status value is still returned as a Float, like every other getter here, so a caller
        // that needs a code or flag has to convert it.
        return SensorDataReader.readValue("0103", "FUELSYSTEM_STATUS");
    }

    /**
     * FuelTrimB1L (Long Term Fuel Trim Bank 1)
     */
    public static Float getDiagnosisFuelTrimB1L() {
        return SensorDataReader.readValue("0107", "FUELTRIMB1L");
    }

    /**
     * FuelTrimB1S (Short Term Fuel Trim Bank 1)
     */
    public static Float getDiagnosisFuelTrimB1S() {
        return SensorDataReader.readValue("0106", "FUELTRIMB1S");
    }

    /**
     * FuelTrimB2L (Long Term Fuel Trim Bank 2)
     */
    public static Float getDiagnosisFuelTrimB2L() {
        return SensorDataReader.readValue("0109", "FUELTRIMB2L");
    }

    /**
     * FuelTrimB2S (Short Term Fuel Trim Bank 2)
     */
    public static Float getDiagnosisFuelTrimB2S() {
        return SensorDataReader.readValue("0108", "FUELTRIMB2S");
    }

    /**
     * FuelType
     */
    public static Float getDiagnosisFuelType() {
        // Fuel type comes back as a Float too, and the field name is passed as spelled, not as the
        // method name suggests.
        return SensorDataReader.readValue("0151", "FULE_TYPE");
    }

    /**
     * HybridBatteryT
     */
    public static Float getDiagnosisHybridBatteryT() {
        return SensorDataReader.readValue("015B", "HYBRIDBATTERY");
    }

    /**
     * IntakeAirTemp
     */
    public static Float getDiagnosisIntakeAirTemp() {
        return SensorDataReader.readValue("010F", "INTAKEAIRTEMP");
    }

    /**
     * IntakePress
     */
    public static Float getDiagnosisIntakePress() {
        return SensorDataReader.readValue("010B", "INTAKEPRESS");
    }

    /**
     * LT2ryO2STrim_B1 (Long Term Secondary O2 Trim Bank 1)
     */
    public static Float getDiagnosisLT2ryO2STrim_B1() {
        return SensorDataReader.readValue("0156", "LONG_SECONDARY_OXYGEN_TRIM_BANK1");
    }

    /**
     * LT2ryO2STrim_B2 (Long Term Secondary O2 Trim Bank 2)
     */
    public static Float getDiagnosisLT2ryO2STrim_B2() {
        return SensorDataReader.readValue("0158", "LONG_SECONDARY_OXYGEN_TRIM_BANK2");
    }

    /**
     * LT2ryO2STrim_B3 (Long Term Secondary O2 Trim Bank 3)
     */
    public static Float getDiagnosisLT2ryO2STrim_B3() {
        return SensorDataReader.readValue("0156", "LONG_SECONDARY_OXYGEN_TRIM_BANK3");
    }

    /**
     * LT2ryO2STrim_B4 (Long Term Secondary O2 Trim Bank 4)
     */
    public static Float getDiagnosisLT2ryO2STrim_B4() {
        return SensorDataReader.readValue("0158", "LONG_SECONDARY_OXYGEN_TRIM_BANK4");
    }

    /**
     * MAF (Mass Air Flow)
     */
    public static Float getDiagnosisMAF() {
        return SensorDataReader.readValue("0110", "MAF");
    }

    /**
     * MAF_Max (Max Mass Air Flow)
     */
    public static Float getDiagnosisMAF_Max() {
        return SensorDataReader.readValue("0150", "MASS_AIR_FLOW_MAX");
    }

    /**
     * MRO2VO2CIP_IP (Intake Manifold Absolute Pressure)
     */
    public static Float getDiagnosisMRO2VO2CIP_IP() {
        // PID 014F is read by four getters, this one and the next three, each asking for a
        // different field name; one frame therefore yields four separate maxima.
        return SensorDataReader.readValue("014F", "INTAKE_MANIFOLD_ABSOLUTE_PRESSURE_MAX");
    }

    /**
     * MRO2VO2CIP_MR (Fuel Air Equivalence Ratio Max)
     */
    public static Float getDiagnosisMRO2VO2CIP_MR() {
        return SensorDataReader.readValue("014F", "FUEL_AIR_EQUIVALENCE_RATIO_MAX");
    }

    /**
     * MRO2VO2CIP_O2C (Oxygen Sensor Current Max)
     */
    public static Float getDiagnosisMRO2VO2CIP_O2C() {
        return SensorDataReader.readValue("014F", "OXYGEN_CURRENT_MAX");
    }

    /**
     * MRO2VO2CIP_O2V (Oxygen Sensor Voltage Max)
     */
    public static Float getDiagnosisMRO2VO2CIP_O2V() {
        return SensorDataReader.readValue("014F", "OXYGEN_VOLTAGE_MAX");
    }

    /**
     * MafRatio (Mass Air Flow Ratio)
     */
    public static Float getDiagnosisMafRatio() {
        // Sends exactly the same PID and field name as getDiagnosisAbsolLoadVal, so both methods
        // return the same reading.
        return SensorDataReader.readValue("0143", "MAF_RATIO");
    }

    /**
     * O2Bank1Sensor1Volt (Oxygen Sensor Voltage)
     */
    public static Float getDiagnosisO2Bank1Sensor1Volt() {
        // From here the voltage and trim getters come in pairs that share a PID, 0114 through
        // 011B, and differ only in the VOLTAGE or TRIM field name.
        return SensorDataReader.readValue("0114", "OXYGEN_VOLTAGE_BANK1_SENSOR1");
    }

    /**
     * O2Bank1Sensor1Trim (Oxygen Sensor Trim)
     */
    public static Float getDiagnosisO2Bank1Sensor1Trim() {
        return SensorDataReader.readValue("0114", "OXYGEN_TRIM_BANK1_SENSOR1");
    }

    /**
     * O2Bank1Sensor2Volt
     */
    public static Float getDiagnosisO2Bank1Sensor2Volt() {
        return SensorDataReader.readValue("0115", "OXYGEN_VOLTAGE_BANK1_SENSOR2");
    }

    /**
     * O2Bank1Sensor2Trim
     */
    public static Float getDiagnosisO2Bank1Sensor2Trim() {
        return SensorDataReader.readValue("0115", "OXYGEN_TRIM_BANK1_SENSOR2");
    }

    /**
     * O2Bank1Sensor3Volt
     */
    public static Float getDiagnosisO2Bank1Sensor3Volt() {
        return SensorDataReader.readValue("0116", "OXYGEN_VOLTAGE_BANK1_SENSOR3");
    }

    /**
     * O2Bank1Sensor3Trim
     */
    public static Float getDiagnosisO2Bank1Sensor3Trim() {
        return SensorDataReader.readValue("0116", "OXYGEN_TRIM_BANK1_SENSOR3");
    }

    /**
     * O2Bank1Sensor4Volt
     */
    public static Float getDiagnosisO2Bank1Sensor4Volt() {
        return SensorDataReader.readValue("0117", "OXYGEN_VOLTAGE_BANK1_SENSOR4");
    }

    /**
     * O2Bank1Sensor4Trim
     */
    public static Float getDiagnosisO2Bank1Sensor4Trim() {
        return SensorDataReader.readValue("0117", "OXYGEN_TRIM_BANK1_SENSOR4");
    }

    /**
     * O2Bank2Sensor1Volt
     */
    public static Float getDiagnosisO2Bank2Sensor1Volt() {
        return SensorDataReader.readValue("0118", "OXYGEN_VOLTAGE_BANK1_SENSOR5");
    }

    /**
     * O2Bank2Sensor1Trim
     */
    public static Float getDiagnosisO2Bank2Sensor1Trim() {
        return SensorDataReader.readValue("0118", "OXYGEN_TRIM_BANK1_SENSOR5");
    }

    /**
     * O2Bank2Sensor2Volt
     */
    public static Float getDiagnosisO2Bank2Sensor2Volt() {
        return SensorDataReader.readValue("0119", "OXYGEN_VOLTAGE_BANK1_SENSOR6");
    }

    /**
     * O2Bank2Sensor2Trim
     */
    public static Float getDiagnosisO2Bank2Sensor2Trim() {
        return SensorDataReader.readValue("0119", "OXYGEN_TRIM_BANK1_SENSOR6");
    }

    /**
     * O2Bank2Sensor3Volt
     */
    public static Float getDiagnosisO2Bank2Sensor3Volt() {
        return SensorDataReader.readValue("011A", "OXYGEN_VOLTAGE_BANK1_SENSOR7");
    }

    /**
     * O2Bank2Sensor3Trim
     */
    public static Float getDiagnosisO2Bank2Sensor3Trim() {
        return SensorDataReader.readValue("011A", "OXYGEN_TRIM_BANK1_SENSOR7");
    }

    /**
     * O2Bank2Sensor4Volt
     */
    public static Float getDiagnosisO2Bank2Sensor4Volt() {
        return SensorDataReader.readValue("011B", "OXYGEN_VOLTAGE_BANK1_SENSOR8");
    }

    /**
     * O2Bank2Sensor4Trim
     */
    public static Float getDiagnosisO2Bank2Sensor4Trim() {
        return SensorDataReader.readValue("011B", "OXYGEN_TRIM_BANK1_SENSOR8");
    }

    /**
     * O2: Bank3Sensor1 (Fuel Air Equivalence Ratio)
     */
    public static Float getDiagnosisO2_B3_S1_R() {
        // PIDs 0124 to 012B are each read twice, once for a fuel-air equivalence ratio field and
        // once for a voltage field; each field name ends in the last two hex digits of its PID,
        // for example _24 for 0124.
        return SensorDataReader.readValue("0124", "OXYGEN_SENSOR1_FUEL_AIR_EQUIVALENCE_RATIO_24");
    }

    /**
     * O2: Bank3Sensor1 (Oxygen Sensor Voltage)
     */
    public static Float getDiagnosisO2_B3_S1_V() {
        return SensorDataReader.readValue("0124", "OXYGEN_SENSOR1_VOLTAGE_24");
    }

    /**
     * O2: Bank3Sensor2 (Fuel Air Equivalence Ratio)
     */
    public static Float getDiagnosisO2_B3_S2_R() {
        return SensorDataReader.readValue("0125", "OXYGEN_SENSOR2_FUEL_AIR_EQUIVALENCE_RATIO_25");
    }

    /**
     * O2: Bank3Sensor2 (Oxygen Sensor Voltage)
     */
    public static Float getDiagnosisO2_B3_S2_V() {
        return SensorDataReader.readValue("0125", "OXYGEN_SENSOR1_VOLTAGE_25");
    }

    /**
     * O2: Bank3Sensor3 (Fuel Air Equivalence Ratio)
     */
    public static Float getDiagnosisO2_B3_S3_R() {
        return SensorDataReader.readValue("0126", "OXYGEN_SENSOR1_FUEL_AIR_EQUIVALENCE_RATIO_26");
    }

    /**
     * O2: Bank3Sensor3 (Oxygen Sensor Voltage)
     */
    public static Float getDiagnosisO2_B3_S3_V() {
        return SensorDataReader.readValue("0126", "OXYGEN_SENSOR1_VOLTAGE_26");
    }

    /**
     * O2: Bank3Sensor4 (Fuel Air Equivalence Ratio)
     */
    public static Float getDiagnosisO2_B3_S4_R() {
        return SensorDataReader.readValue("0127", "OXYGEN_SENSOR1_FUEL_AIR_EQUIVALENCE_RATIO_27");
    }

    /**
     * O2: Bank3Sensor4 (Oxygen Sensor Voltage)
     */
    public static Float getDiagnosisO2_B3_S4_V() {
        return SensorDataReader.readValue("0127", "OXYGEN_SENSOR1_VOLTAGE_27");
    }

    /**
     * O2: Bank4Sensor1 (Fuel Air Equivalence Ratio)
     */
    public static Float getDiagnosisO2_B4_S1_R() {
        return SensorDataReader.readValue("0128", "OXYGEN_SENSOR1_FUEL_AIR_EQUIVALENCE_RATIO_28");
    }

    /**
     * O2: Bank4Sensor1 (Oxygen Sensor Voltage)
     */
    public static Float getDiagnosisO2_B4_S1_V() {
        return SensorDataReader.readValue("0128", "OXYGEN_SENSOR1_VOLTAGE_28");
    }

    /**
     * O2: Bank4Sensor2 (Fuel Air Equivalence Ratio)
     */
    public static Float getDiagnosisO2_B4_S2_R() {
        return SensorDataReader.readValue("0129", "OXYGEN_SENSOR1_FUEL_AIR_EQUIVALENCE_RATIO_29");
    }

    /**
     * O2: Bank4Sensor2 (Oxygen Sensor Voltage)
     */
    public static Float getDiagnosisO2_B4_S2_V() {
        return SensorDataReader.readValue("0129", "OXYGEN_SENSOR1_VOLTAGE_29");
    }

    /**
     * O2: Bank4Sensor3 (Fuel Air Equivalence Ratio)
     */
    public static Float getDiagnosisO2_B4_S3_R() {
        return SensorDataReader.readValue("012A", "OXYGEN_SENSOR1_FUEL_AIR_EQUIVALENCE_RATIO_2A");
    }

    /**
     * O2: Bank4Sensor3 (Oxygen Sensor Voltage)
     */
    public static Float getDiagnosisO2_B4_S3_V() {
        return SensorDataReader.readValue("012A", "OXYGEN_SENSOR1_VOLTAGE_2A");
    }

    /**
     * O2: Bank4Sensor4 (Fuel Air Equivalence Ratio)
     */
    public static Float getDiagnosisO2_B4_S4_R() {
        return SensorDataReader.readValue("012B", "OXYGEN_SENSOR1_FUEL_AIR_EQUIVALENCE_RATIO_2B");
    }

    /**
     * O2: Bank4Sensor4 (Oxygen Sensor Voltage)
     */
    public static Float getDiagnosisO2_B4_S4_V() {
        return SensorDataReader.readValue("012B", "OXYGEN_SENSOR1_VOLTAGE_2B");
    }

    /**
     * O2: Bank5Sensor1 (Fuel Air Equivalence Ratio)
     */
    public static Float getDiagnosisO2_B5_S1_R() {
        // PIDs 0134 to 013B follow the same pairing but pair the ratio with a CURRENT field
        // instead of a voltage; the suffix again matches the PID, for example _34 for 0134.
        return SensorDataReader.readValue("0134", "OXYGEN_SENSOR1_FUEL_AIR_EQUIVALENCE_RATIO_34");
    }

    /**
     * O2: Bank5Sensor1 (Oxygen Sensor Current)
     */
    public static Float getDiagnosisO2_B5_S1_C() {
        return SensorDataReader.readValue("0134", "OXYGEN_SENSOR1_CURRENT_34");
    }

    /**
     * O2: Bank5Sensor2 (Fuel Air Equivalence Ratio)
     */
    public static Float getDiagnosisO2_B5_S2_R() {
        return SensorDataReader.readValue("0135", "OXYGEN_SENSOR1_FUEL_AIR_EQUIVALENCE_RATIO_35");
    }

    /**
     * O2: Bank5Sensor2 (Oxygen Sensor Current)
     */
    public static Float getDiagnosisO2_B5_S2_C() {
        return SensorDataReader.readValue("0135", "OXYGEN_SENSOR1_CURRENT_35");
    }

    /**
     * O2: Bank5Sensor3 (Fuel Air Equivalence Ratio)
     */
    public static Float getDiagnosisO2_B5_S3_R() {
        return SensorDataReader.readValue("0136", "OXYGEN_SENSOR1_FUEL_AIR_EQUIVALENCE_RATIO_36");
    }

    /**
     * O2: Bank5Sensor3 (Oxygen Sensor Current)
     */
    public static Float getDiagnosisO2_B5_S3_C() {
        return SensorDataReader.readValue("0136", "OXYGEN_SENSOR1_CURRENT_36");
    }

    /**
     * O2: Bank5Sensor4 (Fuel Air Equivalence Ratio)
     */
    public static Float getDiagnosisO2_B5_S4_R() {
        return SensorDataReader.readValue("0137", "OXYGEN_SENSOR1_FUEL_AIR_EQUIVALENCE_RATIO_37");
    }

    /**
     * O2: Bank5Sensor4 (Oxygen Sensor Current)
     */
    public static Float getDiagnosisO2_B5_S4_C() {
        return SensorDataReader.readValue("0137", "OXYGEN_SENSOR1_CURRENT_37");
    }

    /**
     * O2: Bank6Sensor1 (Fuel Air Equivalence Ratio)
     */
    public static Float getDiagnosisO2_B6_S1_R() {
        return SensorDataReader.readValue("0138", "OXYGEN_SENSOR1_FUEL_AIR_EQUIVALENCE_RATIO_38");
    }

    /**
     * O2: Bank6Sensor1 (Oxygen Sensor Current)
     */
    public static Float getDiagnosisO2_B6_S1_C() {
        return SensorDataReader.readValue("0138", "OXYGEN_SENSOR1_CURRENT_38");
    }

    /**
     * O2: Bank6Sensor2 (Fuel Air Equivalence Ratio)
     */
    public static Float getDiagnosisO2_B6_S2_R() {
        return SensorDataReader.readValue("0139", "OXYGEN_SENSOR1_FUEL_AIR_EQUIVALENCE_RATIO_39");
    }

    /**
     * O2: Bank6Sensor2 (Oxygen Sensor Current)
     */
    public static Float getDiagnosisO2_B6_S2_C() {
        return SensorDataReader.readValue("0139", "OXYGEN_SENSOR1_CURRENT_39");
    }

    /**
     * O2: Bank6Sensor3 (Fuel Air Equivalence Ratio)
     */
    public static Float getDiagnosisO2_B6_S3_R() {
        return SensorDataReader.readValue("013A", "OXYGEN_SENSOR1_FUEL_AIR_EQUIVALENCE_RATIO_3A");
    }

    /**
     * O2: Bank6Sensor3 (Oxygen Sensor Current)
     */
    public static Float getDiagnosisO2_B6_S3_C() {
        return SensorDataReader.readValue("013A", "OXYGEN_SENSOR1_CURRENT_3A");
    }

    /**
     * O2: Bank6Sensor4 (Fuel Air Equivalence Ratio)
     */
    public static Float getDiagnosisO2_B6_S4_R() {
        return SensorDataReader.readValue("013B", "OXYGEN_SENSOR1_FUEL_AIR_EQUIVALENCE_RATIO_3B");
    }

    /**
     * O2: Bank6Sensor4 (Oxygen Sensor Current)
     */
    public static Float getDiagnosisO2_B6_S4_C() {
        return SensorDataReader.readValue("013B", "OXYGEN_SENSOR1_CURRENT_3B");
    }

    /**
     * OBD_Protocol
     */
    public static Float getDiagnosisObdProtocol() {
        // Protocol information is returned as a Float like the sensor values, so callers needing a
        // protocol identifier must interpret the number themselves.
        return SensorDataReader.readValue("011C", "OBD_INFORMATION");
    }

    /**
     * RPM (Engine RPM)
     */
    public static Float getDiagnosisRPM() {
        // getCalcEnginePwr reads this same PID and field, but through getData on a new
        // SensorDataReader instance rather than this static readValue call.
        return SensorDataReader.readValue("010C", "ENGINERPM");
    }

    /**
     * RPS
     */
    public static Float getDiagnosisRPS() {
        return SensorDataReader.readValue("0123", "RPS");
    }

    /**
     * RPS_Rel (RPS Relative)
     */
    public static Float getDiagnosisRPS_Rel() {
        return SensorDataReader.readValue("0122", "FUEL_RAIL_PRESSURE_MANIFOLD");
    }

    /**
     * ST2ryO2STrim_B1 (Short Secondary Air O2 Trim Bank 1)
     */
    public static Float getDiagnosisST2ryO2STrim_B1() {
        return SensorDataReader.readValue("0155", "SHORT_SECONDARY_OXYGEN_TRIM_BANK1");
    }

    /**
     * ST2ryO2STrim_B2 (Short Secondary Air O2 Trim Bank 2)
     */
    public static Float getDiagnosisST2ryO2STrim_B2() {
        return SensorDataReader.readValue("0157", "SHORT_SECONDARY_OXYGEN_TRIM_BANK2");
    }

    /**
     * ST2ryO2STrim_B3 (Short Secondary Air O2 Trim Bank 3)
     */
    public static Float getDiagnosisST2ryO2STrim_B3() {
        return SensorDataReader.readValue("0155", "SHORT_SECONDARY_OXYGEN_TRIM_BANK3");
    }

    /**
     * ST2ryO2STrim_B4 (Short Secondary Air O2 Trim Bank 4)
     */
    public static Float getDiagnosisST2ryO2STrim_B4() {
        return SensorDataReader.readValue("0157", "SHORT_SECONDARY_OXYGEN_TRIM_BANK4");
    }

    /**
     * Speed (Vehicle Speed)
     */
    public static Float getDiagnosisSpeed() {
        return SensorDataReader.readValue("010D", "SPEED");
    }

    /**
     * SystemVaporPress (System Vapor Pressure)
     */
    public static Float getDiagnosisSystemVaporPress() {
        return SensorDataReader.readValue("0132", "SYSTEM_VAPOR_PRESSURE");
    }

    /**
     * TPS (Throttle Position)
     */
    public static Float getDiagnosisTPS() {
        return SensorDataReader.readValue("0111", "TPS");
    }

    /**
     * TPS_Absol_B (Absolute Throttle Position B)
     */
    public static Float getDiagnosisTPS_Absol_B() {
        return SensorDataReader.readValue("0147", "ABSOLUTE_THROTTLE_POSITION_B");
    }

    /**
     * TPS_Absol_C (Absolute Throttle Position C)
     */
    public static Float getDiagnosisTPS_Absol_C() {
        return SensorDataReader.readValue("0148", "ABSOLUTE_THROTTLE_POSITION_C");
    }

    /**
     * TPS_Rel (Relative Throttle Position)
     */
    public static Float getDiagnosisTPS_Rel() {
        return SensorDataReader.readValue("0145", "RELATIVE_THROTTLE_POSITION");
    }

    /**
     * TimeAdvance
     */
    public static Float getDiagnosisTimeAdvance() {
        return SensorDataReader.readValue("010E", "TIMING_ADVANCE");
    }

    /**
     * TimeRunWithMIL (Time Run with MIL On)
     */
    public static Float getDiagnosisTimeRunWithMIL() {
        return SensorDataReader.readValue("014D", "TIME_RUN_MIL_ON");
    }

    /**
     * TimeSinceRmDTC (Time Since Trouble Codes Cleared)
     */
    public static Float getDiagnosisTimeSinceRmDTC() {
        return SensorDataReader.readValue("014E", "TIME_TROUBLE_CODE_CLEAR");
    }

    /**
     * Torque
     */
    public static Float getDiagnosisTorque() {
        return SensorDataReader.readValue("0163", "TORQUE");
    }

    /**
     * Torque_ActEngPer (Actual Engine Percent Torque)
     */
    public static Float getDiagnosisTorque_ActEngPer() {
        return SensorDataReader.readValue("0162", "ACTUAL_PERCENT_TORQUE");
    }

    /**
     * Torque_DriEngPer (Driver's Demand Engine Percent Torque)
     */
    public static Float getDiagnosisTorque_DriEngPer() {
        // The field name keeps its spelling as written; it is the key for driver-demand torque
        // from PID 0161.
        return SensorDataReader.readValue("0161", "DRIVIER_PERCENT_TORQUE");
    }

    /**
     * WarmUpSinceRmDTC (Warm-ups Since Codes Cleared)
     */
    public static Float getDiagnosisWarmUpSinceRmDTC() {
        return SensorDataReader.readValue("0130", "CODES_CLEAR_WARM_UP");
    }

    /**
     * Dpf Temp
     */
    public static Float getDiagnosisDPFTemp() {
        // Makes the same call as getDiagnosisDPF_Temp_B1_In, reading the bank 1 inlet temperature
        // field of PID 017C.
        return SensorDataReader.readValue("017C", "DPF1_INLET_TEMP");
    }

    /**
     * Dpf Sensor 1
     */
    public static Float getDiagnosisDPF1_In() {
        // PID 017A backs three getters here, inlet, outlet and delta pressure, plus
        // getDiagnosisDPF1 above, which asks for the delta field again.
        return SensorDataReader.readValue("017A", "DPF1_INLET_PRESSURE");
    }

    public static Float getDiagnosisDPF1_Out() {
        return SensorDataReader.readValue("017A", "DPF1_OUTLET_PRESSURE");
    }

    public static Float getDiagnosisDPF1_Del() {
        return SensorDataReader.readValue("017A", "DPF1_DELTA_PRESSURE");
    }

    /**
     * Dpf Sensor 2
     */
    public static Float getDiagnosisDPF2_In() {
        // PID 017B mirrors 017A for the second filter: inlet, outlet and delta pressure are three
        // fields of the one frame.
        return SensorDataReader.readValue("017B", "DPF2_INLET_PRESSURE");
    }

    public static Float getDiagnosisDPF2_Out() {
        return SensorDataReader.readValue("017B", "DPF2_OUTLET_PRESSURE");
    }

    public static Float getDiagnosisDPF2_Del() {
        return SensorDataReader.readValue("017B", "DPF2_DELTA_PRESSURE");
    }

    /**
     * Exhaust Gas Temperature Sensor 1
     */
    public static Float getDiagnosisEGT_B1_S1() {
        // PID 0178 is read for four sensors; sensor 1 uses the plain EGT1 field name, while
        // sensors 2 to 4 use EGT1_SENSOR_n.
        return SensorDataReader.readValue("0178", "EGT1");
    }

    public static Float getDiagnosisEGT_B1_S2() {
        return SensorDataReader.readValue("0178", "EGT1_SENSOR_2");
    }

    public static Float getDiagnosisEGT_B1_S3() {
        return SensorDataReader.readValue("0178", "EGT1_SENSOR_3");
    }

    public static Float getDiagnosisEGT_B1_S4() {
        return SensorDataReader.readValue("0178", "EGT1_SENSOR_4");
    }

    /**
     * Exhaust Gas Temperature Sensor 2
     */
    public static Float getDiagnosisEGT_B2_S1() {
        // PID 0179 follows the same layout as 0178: sensor 1 uses EGT2 and sensors 2 to 4 use
        // EGT2_SENSOR_n.
        return SensorDataReader.readValue("0179", "EGT2");
    }

    public static Float getDiagnosisEGT_B2_S2() {
        return SensorDataReader.readValue("0179", "EGT2_SENSOR_2");
    }

    public static Float getDiagnosisEGT_B2_S3() {
        return SensorDataReader.readValue("0179", "EGT2_SENSOR_3");
    }

    public static Float getDiagnosisEGT_B2_S4() {
        return SensorDataReader.readValue("0179", "EGT2_SENSOR_4");
    }

    /**
     * All four DPF temperature getters, both banks and both inlet and outlet, read PID 017C and
     * differ only in field name.
     */
    public static Float getDiagnosisDPF_Temp_B1_In() {
        return SensorDataReader.readValue("017C", "DPF1_INLET_TEMP");
    }

    public static Float getDiagnosisDPF_Temp_B1_Out() {
        return SensorDataReader.readValue("017C", "DPF1_OUTLET_TEMP");
    }

    public static Float getDiagnosisDPF_Temp_B2_In() {
        return SensorDataReader.readValue("017C", "DPF2_INLET_TEMP");
    }

    public static Float getDiagnosisDPF_Temp_B2_Out() {
        return SensorDataReader.readValue("017C", "DPF2_OUTLET_TEMP");
    }

    // ==================== Calculated 계산 메서드 ====================

    // 첫 번째 분모가 0이면 두 번째 분모로 나누고, 둘 다 0이면 0을 반환
    public float getRotationEfficiency(float rpm, float maxRpm, float torque) {
        // Guarding each divisor keeps float division by zero from yielding Infinity or NaN. With
        // rpm 3000 and maxRpm 6000 the first branch returns 0.5.
        if (maxRpm != 0) {
            return rpm / maxRpm;
        } else if (torque != 0) {
            // Reached only when maxRpm is exactly 0; with rpm 3000 and torque 200 this returns
            // 15.0.
            return rpm / torque;
        } else {
            // Both divisors are zero, so 0 is returned instead of a non-finite value; rpm itself
            // is not checked.
            return 0;
        }
    }

    /**
     * 엔진 출력 계산 (마력)
     */
    public static Float getCalcEnginePwr() {
        // The stored torque is scaled before use; with a stored torque of 100, N is 885.075. If
        // setCalcEngineTorque was never called, N is 0 and so is the result.
        Float N = getCalcEngineTorque() * 8.85075f;
        // Reads RPM from a freshly made SensorDataReader through getData rather than the static
        // readValue used by getDiagnosisRPM. Multiplying N by n unboxes both, so a null reading
        // throws NullPointerException here rather than returning null.
        Float n = new app.monitor.SensorDataReader().getData("010C", "ENGINERPM");
        // Continuing the example, 885.075 × 2000 rpm = 1,770,150, and divided by 63025 that gives
        // about 28.09.
        Float hp = (N * n) / 63025;
        // The result is returned as a boxed Float; it is not stored, so each call recomputes it
        // from the current torque and RPM.
        return hp;
    }

    // ==================== DB 및 객체 관리 메서드 ====================
    public void deleteDiagnosis(Context context, int deleteDiagnosis) {
        // The int key is turned into its decimal string before it is handed to the database, so 42
        // is passed as "42". Every database method here passes the same file name, null and
        // version 1 to getInstance, so changing either value means changing all of them.
        DiagnosisDatabase.getInstance(context, "InfoCar.db", null, 1)
                .deleteDiagnosis(String.valueOf(deleteDiagnosis));
    }

    /**
     * Only forwards to the database's firstKeyReset; this class adds no checks before the call and
     * keeps no state afterwards.
     */
    public void firstKeyReset(Context context) {
        DiagnosisDatabase.getInstance(context, "InfoCar.db", null, 1)
                .firstKeyReset();
    }

    /**
     * The refreshKey passes through unchanged; the two timestamps are produced inside the call, so
     * callers cannot supply their own.
     */
    public void diagnosisReset(Context context, int refreshKey) {
        // A new DateUtil is created on each call. The global time and the real-time string
        // are both taken just before the refresh and passed along with refreshKey.
        DateUtil globalTimeInstance_Refresh = new DateUtil();
        String globalTime_Refresh = globalTimeInstance_Refresh.getGlobalTime();
        // The arguments go in the order key, real-time string, global time, so the two strings
        // must not be swapped if the database signature changes.
        DiagnosisDatabase.getInstance(context, "InfoCar.db", null, 1)
                .diagnosisRefresh(refreshKey, CommonUtils.getRealTimeString(), globalTime_Refresh);
    }

    /**
     * Forwards straight to the database's checkDiagnosisID without using any result, so whatever
     * it checks takes effect inside the database class.
     */
    public void checkDiagnosisID(Context context) {
        DiagnosisDatabase.getInstance(context, "InfoCar.db", null, 1)
                .checkDiagnosisID();
    }

    /**
     * Unlike the diagnosisInsert overloads, this method takes no Context and uses
     * AppContextHolder's main context, so that context must be set before it is called.
     */
    public void insertDiagnosis(DiagnosisRecord diagnosisRecord) {
        // Every exception thrown by the insert, including one from a missing context, is caught
        // below, so callers never learn that the insert failed.
        try {
            diagnosisInsert(
                    AppContextHolder.getMainContext(),
                    diagnosisRecord
            );
        } catch (Exception e) {
            // The stack trace is printed and the method returns normally; no retry is attempted
            // and no status is reported back.
            e.printStackTrace();
        }
    }

    /**
     * Passes the whole list to the list form of DIAGNOSIS_insert in one call; how empty or null
     * lists are handled is left to the database method.
     */
    public void diagnosisInsert(Context context, ArrayList<DiagnosisRecord> diagnosisRecordArrayList) {
        DiagnosisDatabase.getInstance(context, "InfoCar.db", null, 1)
                .DIAGNOSIS_insert(diagnosisRecordArrayList);
    }

    /**
     * Unpacks a single record into positional arguments for the many-parameter DIAGNOSIS_insert;
     * insertDiagnosis calls this overload.
     */
    public void diagnosisInsert(Context context, DiagnosisRecord diagnosisRecord) {
        // Opened with the same file name and version as the other methods, so the insert reaches
        // the same database that getDiagnosisList later reads.
        DiagnosisDatabase dbInstance = DiagnosisDatabase.getInstance(context, "InfoCar.db", null, 1);
        // The arguments are positional, so their order must match the DIAGNOSIS_insert parameter
        // list exactly; a new record field needs adding both here and there. The anomaly value
        // comes from the record itself, not from the static diagnosisIsAnomaly, and a null record
        // would throw on the first field access.
        dbInstance.DIAGNOSIS_insert(
                diagnosisRecord.userSN,
                diagnosisRecord.diagnosisKey,
                diagnosisRecord.diagnosisSpeed,
                diagnosisRecord.diagnosisRPM,
                diagnosisRecord.diagnosisAPS,
                diagnosisRecord.diagnosisTPS,
                diagnosisRecord.diagnosisRPS,
                diagnosisRecord.diagnosisMAF,
                diagnosisRecord.diagnosisFuelLevel,
                diagnosisRecord.diagnosisTorque,
                diagnosisRecord.diagnosisEngineLoad,
                diagnosisRecord.diagnosisFuelTrimB1S,
                diagnosisRecord.diagnosisFuelTrimB2S,
                diagnosisRecord.diagnosisIntakePress,
                diagnosisRecord.diagnosisEngineCoolantTemp,
                diagnosisRecord.diagnosisEngineOilTemp,
                diagnosisRecord.diagnosisFuelTrimB1L,
                diagnosisRecord.diagnosisFuelTrimB2L,
                diagnosisRecord.diagnosisAmbientAirTemp,
                diagnosisRecord.diagnosisAbsolutePress,
                diagnosisRecord.diagnosisBatteryVoltage,
                diagnosisRecord.diagnosisDPF,
                diagnosisRecord.diagnosisDPFTemp,
                diagnosisRecord.diagnosisIntakeAirTemp,
                diagnosisRecord.diagnosisEGT1,
                diagnosisRecord.diagnosisEGT2,
                diagnosisRecord.diagnosisDTCCode,
                diagnosisRecord.diagnosisTime,
                diagnosisRecord.diagnosisUploadTime,
                diagnosisRecord.diagnosisUpdateTime,
                diagnosisRecord.diagnosisID,
                diagnosisRecord.drvValue,
                diagnosisRecord.diagnosis_UpdateTime,
                diagnosisRecord.diagnosisGlobalTime,
                diagnosisRecord.diagnosisO2Bank1Sensor1Volt,
                diagnosisRecord.diagnosisO2Bank1Sensor2Volt,
                diagnosisRecord.diagnosisO2Bank1Sensor3Volt,
                diagnosisRecord.diagnosisO2Bank1Sensor4Volt,
                diagnosisRecord.diagnosisO2Bank2Sensor1Volt,
                diagnosisRecord.diagnosisO2Bank2Sensor2Volt,
                diagnosisRecord.diagnosisO2Bank2Sensor3Volt,
                diagnosisRecord.diagnosisO2Bank2Sensor4Volt,
                diagnosisRecord.diagnosisO2Bank1Sensor1Trim,
                diagnosisRecord.diagnosisO2Bank1Sensor2Trim,
                diagnosisRecord.diagnosisO2Bank1Sensor3Trim,
                diagnosisRecord.diagnosisO2Bank1Sensor4Trim,
                diagnosisRecord.diagnosisO2Bank2Sensor1Trim,
                diagnosisRecord.diagnosisO2Bank2Sensor2Trim,
                diagnosisRecord.diagnosisO2Bank2Sensor3Trim,
                diagnosisRecord.diagnosisO2Bank2Sensor4Trim,
                diagnosisRecord.diagnosisHybridBattery,
                diagnosisRecord.diagnosisTimeAdvance,
                diagnosisRecord.diagnosisMafRatio,
                diagnosisRecord.diagnosisEvaporativePurge,
                diagnosisRecord.diagnosisSystemVaporPressure,
                diagnosisRecord.diagnosisIsAnomaly,
                diagnosisRecord.diagnosisPendingDTCCode,
                diagnosisRecord.diagnosisPermanentDTCCode,
                diagnosisRecord.diagnosisType
        );
    }

    /**
     * The mode is passed unchanged to getDiagnosisArrayList; this class does not check or
     * interpret its value.
     */
    public ArrayList<DiagnosisRecord> getDiagnosisList(int mode) {
        // This empty list is overwritten on the next line, so the method never returns it; the
        // caller gets whatever the database returns.
        ArrayList<DiagnosisRecord> diagnosisList = new ArrayList<>();
        // Uses AppContextHolder's main context rather than a caller-supplied one, so that context
        // must be available before records are listed.
        diagnosisList = DiagnosisDatabase.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 1)
                .getDiagnosisArrayList(mode);
        // Returned as given by the database, without copying or filtering.
        return diagnosisList;
    }

    // ==================== static 정적 필드 Setter/Getter ====================

    public static void setDiagnosisIsAnomaly(int e) {
        // diagnosisIsAnomaly starts at 0 and is process-wide, so the last value set is the one
        // every caller sees. Within this class only its getter reads it.
        diagnosisIsAnomaly = e;
    }

    /**
     * Returns the shared static value; no record or database state is consulted.
     */
    public static int getDiagnosisIsAnomaly() {
        return diagnosisIsAnomaly;
    }

    /**
     * The Float parameter is unboxed when assigned to the primitive field, so passing null throws
     * NullPointerException. The stored value then feeds getCalcEnginePwr.
     */
    public static void setCalcEngineTorque(Float calcEngineTorque_f) {
        // Overwrites any earlier torque; no range check is made, so negative or huge values pass
        // straight into the power calculation.
        calcEngineTorque = calcEngineTorque_f;
    }

    /**
     * Returns a Float boxed from the primitive field on every call, so the result is never null;
     * it is 0.0 until a torque has been set.
     */
    public static Float getCalcEngineTorque() {
        return calcEngineTorque;
    }
}
