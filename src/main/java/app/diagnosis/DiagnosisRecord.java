/*
 * Carries one diagnosis reading as a flat set of public fields, most of them boxed Float readings
 * where null marks a value that is absent. The constructor copies every argument into the field at
 * the same position, so a record is built in one call and any field can then be read or
 * overwritten directly. The two static checkData overloads produce those nullable Float values
 * from raw inputs, and toString renders the whole record with every field appearing once.
 */
package app.diagnosis;

/**
 * Final, so it cannot be subclassed, but every field is public and non-final, so an instance stays
 * mutable after construction and holds no invariants of its own.
 */
public final class DiagnosisRecord {
    /**
     * Filled from the constructor parameter named id, and labelled _id in the toString output.
     */
    public int _id;
    /**
     * Primitive int, like drvValue, diagnosisIsHidden and diagnosisIsAnomaly, so it can never be
     * null and a caller without a value must still pass some int.
     */
    public int userSN;
    public String diagnosisKey;
    /**
     * Each Float field from here on is boxed so it can hold null; checkData(String) yields null
     * for null, "N", empty or unparsable text, and toString prints such a field as bare null.
     */
    public Float diagnosisSpeed;
    public Float diagnosisRPM;
    public Float diagnosisAPS;
    public Float diagnosisTPS;
    public Float diagnosisRPS;
    public Float diagnosisMAF;
    public Float diagnosisFuelLevel;
    public Float diagnosisTorque;
    public Float diagnosisEngineLoad;
    public Float diagnosisFuelTrimB1S;
    public Float diagnosisFuelTrimB2S;
    public Float diagnosisIntakePress;
    public Float diagnosisEngineCoolantTemp;
    public Float diagnosisEngineOilTemp;
    public Float diagnosisFuelTrimB1L;
    public Float diagnosisFuelTrimB2L;
    public Float diagnosisAmbientAirTemp;
    public Float diagnosisAbsolutePress;
    public Float diagnosisBatteryVoltage;
    public Float diagnosisDPF;
    public Float diagnosisDPFTemp;
    public Float diagnosisIntakeAirTemp;
    public Float diagnosisEGT1;
    public Float diagnosisEGT2;
    /**
     * The DTC code fields, including the pending and permanent ones below, are plain Strings that
     * are never parsed here, so any text, empty or null, is stored as given.
     */
    public String diagnosisDTCCode;
    public String diagnosisTime;
    public String diagnosisUploadTime;
    /**
     * Primitive float, unlike the Float readings and unlike the String field diagnosis_UpdateTime
     * below, which is a separate field; passing a null Float for it throws NullPointerException on
     * unboxing when the constructor is called.
     */
    public float diagnosisUpdateTime;
    public String diagnosisID;
    public int drvValue;
    public String diagnosis_UpdateTime;
    public String diagnosisGlobalTime;
    /**
     * Stored as an int with no range check, so any value the caller passes is kept; the same holds
     * for diagnosisIsAnomaly.
     */
    public int diagnosisIsHidden;
    /**
     * Sixteen O2 fields in a fixed order: the Volt fields for bank 1 sensors 1 to 4, then bank 2
     * sensors 1 to 4, then the same eight for Trim; the constructor parameters follow this order.
     */
    public Float diagnosisO2Bank1Sensor1Volt;
    public Float diagnosisO2Bank1Sensor2Volt;
    public Float diagnosisO2Bank1Sensor3Volt;
    public Float diagnosisO2Bank1Sensor4Volt;
    public Float diagnosisO2Bank2Sensor1Volt;
    public Float diagnosisO2Bank2Sensor2Volt;
    public Float diagnosisO2Bank2Sensor3Volt;
    public Float diagnosisO2Bank2Sensor4Volt;
    public Float diagnosisO2Bank1Sensor1Trim;
    public Float diagnosisO2Bank1Sensor2Trim;
    public Float diagnosisO2Bank1Sensor3Trim;
    public Float diagnosisO2Bank1Sensor4Trim;
    public Float diagnosisO2Bank2Sensor1Trim;
    public Float diagnosisO2Bank2Sensor2Trim;
    public Float diagnosisO2Bank2Sensor3Trim;
    public Float diagnosisO2Bank2Sensor4Trim;
    public Float diagnosisHybridBattery;
    public Float diagnosisTimeAdvance;
    public Float diagnosisMafRatio;
    public Float diagnosisEvaporativePurge;
    public Float diagnosisSystemVaporPressure;
    public int diagnosisIsAnomaly;
    public String diagnosisPendingDTCCode;
    public String diagnosisPermanentDTCCode;
    public String diagnosisType;

    /**
     * Assigns each argument to the field at the same position, with no checks, copies or defaults.
     * Many neighbouring parameters share the type Float, so swapping two of them still compiles
     * and silently stores each value in the other's field; adding a field means inserting a
     * parameter at the matching place and updating every caller.
     */
    public DiagnosisRecord(int id, int userSN, String diagnosisKey, Float diagnosisSpeed, Float diagnosisRPM, Float diagnosisAPS, Float diagnosisTPS, Float diagnosisRPS, Float diagnosisMAF, Float diagnosisFuelLevel, Float diagnosisTorque, Float diagnosisEngineLoad, Float diagnosisFuelTrimB1S, Float diagnosisFuelTrimB2S, Float diagnosisIntakePress, Float diagnosisEngineCoolantTemp, Float diagnosisEngineOilTemp, Float diagnosisFuelTrimB1L, Float diagnosisFuelTrimB2L, Float diagnosisAmbientAirTemp, Float diagnosisAbsolutePress, Float diagnosisBatteryVoltage, Float diagnosisDPF, Float diagnosisDPFTemp, Float diagnosisIntakeAirTemp, Float diagnosisEGT1, Float diagnosisEGT2, String diagnosisDTCCode, String diagnosisTime, String diagnosisUploadTime, float diagnosisUpdateTime, String diagnosisID, int drvValue, String diagnosis_UpdateTime, String diagnosisGlobalTime, int diagnosisIsHidden, Float diagnosisO2Bank1Sensor1Volt, Float diagnosisO2Bank1Sensor2Volt, Float diagnosisO2Bank1Sensor3Volt, Float diagnosisO2Bank1Sensor4Volt, Float diagnosisO2Bank2Sensor1Volt, Float diagnosisO2Bank2Sensor2Volt,
                           Float diagnosisO2Bank2Sensor3Volt, Float diagnosisO2Bank2Sensor4Volt, Float diagnosisO2Bank1Sensor1Trim, Float diagnosisO2Bank1Sensor2Trim, Float diagnosisO2Bank1Sensor3Trim, Float diagnosisO2Bank1Sensor4Trim, Float diagnosisO2Bank2Sensor1Trim, Float diagnosisO2Bank2Sensor2Trim, Float diagnosisO2Bank2Sensor3Trim, Float diagnosisO2Bank2Sensor4Trim, Float diagnosisHybridBattery, Float diagnosisTimeAdvance, Float diagnosisMafRatio, Float diagnosisEvaporativePurge, Float diagnosisSystemVaporPressure, int diagnosisIsAnomaly, String diagnosisPendingDTCCode, String diagnosisPermanentDTCCode, String diagnosisType) {
        // The only parameter whose name differs from its field.
        this._id = id;
        this.userSN = userSN;
        this.diagnosisKey = diagnosisKey;
        this.diagnosisSpeed = diagnosisSpeed;
        this.diagnosisRPM = diagnosisRPM;
        this.diagnosisAPS = diagnosisAPS;
        this.diagnosisTPS = diagnosisTPS;
        this.diagnosisRPS = diagnosisRPS;
        this.diagnosisMAF = diagnosisMAF;
        this.diagnosisFuelLevel = diagnosisFuelLevel;
        this.diagnosisTorque = diagnosisTorque;
        this.diagnosisEngineLoad = diagnosisEngineLoad;
        this.diagnosisFuelTrimB1S = diagnosisFuelTrimB1S;
        this.diagnosisFuelTrimB2S = diagnosisFuelTrimB2S;
        this.diagnosisIntakePress = diagnosisIntakePress;
        this.diagnosisEngineCoolantTemp = diagnosisEngineCoolantTemp;
        this.diagnosisEngineOilTemp = diagnosisEngineOilTemp;
        this.diagnosisFuelTrimB1L = diagnosisFuelTrimB1L;
        this.diagnosisFuelTrimB2L = diagnosisFuelTrimB2L;
        this.diagnosisAmbientAirTemp = diagnosisAmbientAirTemp;
        this.diagnosisAbsolutePress = diagnosisAbsolutePress;
        this.diagnosisBatteryVoltage = diagnosisBatteryVoltage;
        this.diagnosisDPF = diagnosisDPF;
        this.diagnosisDPFTemp = diagnosisDPFTemp;
        this.diagnosisIntakeAirTemp = diagnosisIntakeAirTemp;
        this.diagnosisEGT1 = diagnosisEGT1;
        this.diagnosisEGT2 = diagnosisEGT2;
        this.diagnosisDTCCode = diagnosisDTCCode;
        this.diagnosisTime = diagnosisTime;
        this.diagnosisUploadTime = diagnosisUploadTime;
        this.diagnosisUpdateTime = diagnosisUpdateTime;
        this.diagnosisID = diagnosisID;
        this.drvValue = drvValue;
        this.diagnosis_UpdateTime = diagnosis_UpdateTime;
        this.diagnosisGlobalTime = diagnosisGlobalTime;
        this.diagnosisIsHidden = diagnosisIsHidden;
        this.diagnosisO2Bank1Sensor1Volt = diagnosisO2Bank1Sensor1Volt;
        this.diagnosisO2Bank1Sensor2Volt = diagnosisO2Bank1Sensor2Volt;
        this.diagnosisO2Bank1Sensor3Volt = diagnosisO2Bank1Sensor3Volt;
        this.diagnosisO2Bank1Sensor4Volt = diagnosisO2Bank1Sensor4Volt;
        this.diagnosisO2Bank2Sensor1Volt = diagnosisO2Bank2Sensor1Volt;
        this.diagnosisO2Bank2Sensor2Volt = diagnosisO2Bank2Sensor2Volt;
        this.diagnosisO2Bank2Sensor3Volt = diagnosisO2Bank2Sensor3Volt;
        this.diagnosisO2Bank2Sensor4Volt = diagnosisO2Bank2Sensor4Volt;
        this.diagnosisO2Bank1Sensor1Trim = diagnosisO2Bank1Sensor1Trim;
        this.diagnosisO2Bank1Sensor2Trim = diagnosisO2Bank1Sensor2Trim;
        this.diagnosisO2Bank1Sensor3Trim = diagnosisO2Bank1Sensor3Trim;
        this.diagnosisO2Bank1Sensor4Trim = diagnosisO2Bank1Sensor4Trim;
        this.diagnosisO2Bank2Sensor1Trim = diagnosisO2Bank2Sensor1Trim;
        this.diagnosisO2Bank2Sensor2Trim = diagnosisO2Bank2Sensor2Trim;
        this.diagnosisO2Bank2Sensor3Trim = diagnosisO2Bank2Sensor3Trim;
        this.diagnosisO2Bank2Sensor4Trim = diagnosisO2Bank2Sensor4Trim;
        this.diagnosisHybridBattery = diagnosisHybridBattery;
        this.diagnosisTimeAdvance = diagnosisTimeAdvance;
        this.diagnosisMafRatio = diagnosisMafRatio;
        this.diagnosisEvaporativePurge = diagnosisEvaporativePurge;
        this.diagnosisSystemVaporPressure = diagnosisSystemVaporPressure;
        this.diagnosisIsAnomaly = diagnosisIsAnomaly;
        this.diagnosisPendingDTCCode = diagnosisPendingDTCCode;
        this.diagnosisPermanentDTCCode = diagnosisPermanentDTCCode;
        this.diagnosisType = diagnosisType;
    }

    // "N" and unparsable values are treated as missing data.
    public static Float checkData(String input) {
        // Starts as null and is replaced only by a successful parse, so a null input, the "N"
        // marker and any caught exception all fall through to return null.
        Float data = null;
        try {
            if (input != null) {
                // The match is exact and case sensitive; "n" or " N" get past this check but still
                // end as null because parsing them fails.
                if (!input.equals("N")) {
                    // Float.parseFloat trims surrounding whitespace, so " 3.5 " yields 3.5f; "NaN"
                    // and "Infinity" parse to those values rather than null, and a magnitude
                    // beyond float range such as "1e40" becomes Infinity, while an empty string
                    // throws and yields null.
                    data = Float.parseFloat(input);
                }
            }
        } catch (Exception e) {
        }
        return data;
    }

    /**
     * Returns its argument unchanged, null included, with no filtering of NaN or infinities. A
     * call with a bare null literal does not compile, because both overloads accept null and
     * neither parameter type is more specific; a typed null such as a Float variable selects this
     * overload.
     */
    public static Float checkData(Float input) {
        Float data = null;
        if (input != null) {
            data = input;
        }
        return data;
    }

    /**
     * Builds one string of name=value pairs inside DIAGNOSIS{...}; String fields are wrapped in
     * single quotes, so a null String prints as 'null' while a null Float prints as bare null, and
     * primitives print their value, such as drvValue=0.
     */
    @Override
    public String toString() {
        // The pending and permanent DTC codes are printed right after diagnosisDTCCode rather than
        // at their declared place near the end, so output order differs from field order.
        return "DIAGNOSIS{" +
                "_id=" + _id +
                ", userSN=" + userSN +
                ", diagnosisKey='" + diagnosisKey + '\'' +
                ", diagnosisSpeed=" + diagnosisSpeed +
                ", diagnosisRPM=" + diagnosisRPM +
                ", diagnosisAPS=" + diagnosisAPS +
                ", diagnosisTPS=" + diagnosisTPS +
                ", diagnosisRPS=" + diagnosisRPS +
                ", diagnosisMAF=" + diagnosisMAF +
                ", diagnosisFuelLevel=" + diagnosisFuelLevel +
                ", diagnosisTorque=" + diagnosisTorque +
                ", diagnosisEngineLoad=" + diagnosisEngineLoad +
                ", diagnosisFuelTrimB1S=" + diagnosisFuelTrimB1S +
                ", diagnosisFuelTrimB2S=" + diagnosisFuelTrimB2S +
                ", diagnosisIntakePress=" + diagnosisIntakePress +
                ", diagnosisEngineCoolantTemp=" + diagnosisEngineCoolantTemp +
                ", diagnosisEngineOilTemp=" + diagnosisEngineOilTemp +
                ", diagnosisFuelTrimB1L=" + diagnosisFuelTrimB1L +
                ", diagnosisFuelTrimB2L=" + diagnosisFuelTrimB2L +
                ", diagnosisAmbientAirTemp=" + diagnosisAmbientAirTemp +
                ", diagnosisAbsolutePress=" + diagnosisAbsolutePress +
                ", diagnosisBatteryVoltage=" + diagnosisBatteryVoltage +
                ", diagnosisDPF=" + diagnosisDPF +
                ", diagnosisDPFTemp=" + diagnosisDPFTemp +
                ", diagnosisIntakeAirTemp=" + diagnosisIntakeAirTemp +
                ", diagnosisEGT1=" + diagnosisEGT1 +
                ", diagnosisEGT2=" + diagnosisEGT2 +
                ", diagnosisDTCCode='" + diagnosisDTCCode + '\'' +
                ", diagnosisPendingDTCCode='" + diagnosisPendingDTCCode + '\'' +
                ", diagnosisPermanentDTCCode='" + diagnosisPermanentDTCCode + '\'' +
                ", diagnosisTime='" + diagnosisTime + '\'' +
                ", diagnosisUploadTime='" + diagnosisUploadTime + '\'' +
                ", diagnosisUpdateTime=" + diagnosisUpdateTime +
                ", diagnosisID='" + diagnosisID + '\'' +
                ", drvValue=" + drvValue +
                ", diagnosis_UpdateTime='" + diagnosis_UpdateTime + '\'' +
                ", diagnosisGlobalTime='" + diagnosisGlobalTime + '\'' +
                ", diagnosisIsHidden=" + diagnosisIsHidden +
                ", diagnosisO2Bank1Sensor1Volt=" + diagnosisO2Bank1Sensor1Volt +
                ", diagnosisO2Bank1Sensor2Volt=" + diagnosisO2Bank1Sensor2Volt +
                ", diagnosisO2Bank1Sensor3Volt=" + diagnosisO2Bank1Sensor3Volt +
                ", diagnosisO2Bank1Sensor4Volt=" + diagnosisO2Bank1Sensor4Volt +
                ", diagnosisO2Bank2Sensor1Volt=" + diagnosisO2Bank2Sensor1Volt +
                ", diagnosisO2Bank2Sensor2Volt=" + diagnosisO2Bank2Sensor2Volt +
                ", diagnosisO2Bank2Sensor3Volt=" + diagnosisO2Bank2Sensor3Volt +
                ", diagnosisO2Bank2Sensor4Volt=" + diagnosisO2Bank2Sensor4Volt +
                ", diagnosisO2Bank1Sensor1Trim=" + diagnosisO2Bank1Sensor1Trim +
                ", diagnosisO2Bank1Sensor2Trim=" + diagnosisO2Bank1Sensor2Trim +
                ", diagnosisO2Bank1Sensor3Trim=" + diagnosisO2Bank1Sensor3Trim +
                ", diagnosisO2Bank1Sensor4Trim=" + diagnosisO2Bank1Sensor4Trim +
                ", diagnosisO2Bank2Sensor1Trim=" + diagnosisO2Bank2Sensor1Trim +
                ", diagnosisO2Bank2Sensor2Trim=" + diagnosisO2Bank2Sensor2Trim +
                ", diagnosisO2Bank2Sensor3Trim=" + diagnosisO2Bank2Sensor3Trim +
                ", diagnosisO2Bank2Sensor4Trim=" + diagnosisO2Bank2Sensor4Trim +
                ", diagnosisHybridBattery=" + diagnosisHybridBattery +
                ", diagnosisTimeAdvance=" + diagnosisTimeAdvance +
                ", diagnosisMafRatio=" + diagnosisMafRatio +
                ", diagnosisEvaporativePurge=" + diagnosisEvaporativePurge +
                ", diagnosisSystemVaporPressure=" + diagnosisSystemVaporPressure +
                ", diagnosisIsAnomaly=" + diagnosisIsAnomaly +
                ", diagnosisType='" + diagnosisType + '\'' +
                '}';
    }
}
