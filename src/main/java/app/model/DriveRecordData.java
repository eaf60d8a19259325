/*
 * Holds one drive record as sixty-two public mutable String fields, filled once by a positional
 * constructor. Every value is text, including those whose names suggest times, distances, scores
 * and coordinates, so any parsing and formatting falls to the code that builds or reads the
 * object. Nothing here checks, trims or defaults a value. Printing the object uses Object's
 * default toString, unlike CarData.
 */
package app.model;

public final class DriveRecordData {

    /**
     * Fields with the recdrv prefix come first and run through recdrvAvrEGT2; the constructor
     * takes them in this same order.
     */
    public String recdrvKey;
    public String recdrvID;
    public String recdrvValue;
    /**
     * recdrvIsHidden is a String here, while CarData keeps carIsHidden as an int, so code that
     * moves values between the two must convert them.
     */
    public String recdrvIsHidden;
    public String recdrvStartTime;
    public String recdrvFinishTime;
    /**
     * recdrvLatitude and recdrvLongitude are a separate pair from drvStartLatitude and
     * drvStartLongitude at the end of the list; each of the four is its own field.
     */
    public String recdrvLatitude;
    public String recdrvLongitude;
    public String recdrvAddress;
    /**
     * The recdrvAvr fields, from here through recdrvAvrEGT2, are single String values with no
     * count or sum kept beside them.
     */
    public String recdrvAvrFuelRatio;
    public String recdrvAvrSpeed;
    public String recdrvAvrRpm;
    public String recdrvAvrEngineCoolantTemp;
    public String recdrvAvrEngineOilTemp;
    public String recdrvIdlingTime;
    public String recdrvFuelCutTime;
    public String recdrvIdlingFuelUse;
    public String recdrvDistance;
    public String recdrvTime;
    public String recdrvFuelUse;
    public String recdrvFuelCost;
    public String recdrvSafeInScore;
    public String recdrvEcoScore;
    public String recdrvFuelRatioScore;
    public String recdrvAvrAPS;
    public String recdrvAvrTPS;
    public String recdrvAvrRPS;
    public String recdrvAvrMAF;
    public String recdrvAvrFuelLevel;
    public String recdrvAvrTorque;
    public String recdrvAvrFuelTrimB1S;
    public String recdrvAvrFuelTrimB2S;
    public String recdrvAvrFuelTrimB1L;
    public String recdrvAvrFuelTrimB2L;
    public String recdrvAvrEngineLoad;
    public String recdrvAvrIntakePress;
    public String recdrvAvrAmbientAirTemp;
    public String recdrvAvrAbsolutePress;
    public String recdrvAvrHybridBatterT;
    public String recdrvAvrDPF;
    public String recdrvAvrDPFTemp;
    public String recdrvAvrIntakeAirTemp;
    public String recdrvAvrEGT1;
    public String recdrvAvrEGT2;
    /**
     * obdVoltage breaks the prefix pattern and sits between the recdrv block and the drv
     * timestamps. It is the forty-fifth constructor argument.
     */
    public String obdVoltage;
    public String drvRegTime;
    public String drvUpdateTime;
    public String drvUploadTime;
    /**
     * recdrvGlobalTime keeps the recdrv prefix but sits among the drv fields, as the forty-ninth
     * argument.
     */
    public String recdrvGlobalTime;
    /**
     * The drv fields from here to the end follow recdrvGlobalTime in the constructor, and
     * drvStartLatitude and drvStartLongitude are the last two arguments.
     */
    public String drvAvrSpeedWithoutZero;
    public String drvAvrChangeSpeed;
    public String drvNightTime;
    public String drvTimeWithoutZero;
    public String drvSpeedingTime;
    public String drvHighRpmTime;
    public String drvNightDistance;
    public String drvCustomID;
    public String drvStartAddress;
    public String drvStartOdometer;
    public String drvFinishOdometer;
    public String drvStartLatitude;
    public String drvStartLongitude;

    /**
     * All sixty-two parameters are String, so the compiler cannot catch two arguments passed in
     * swapped order. Every caller must match the field order above exactly; for example, argument
     * 45 lands in obdVoltage.
     */
    public DriveRecordData(String recdrvKey, String recdrvID, String recdrvValue, String recdrvIsHidden, String recdrvStartTime, String recdrvFinishTime, String recdrvLatitude, String recdrvLongitude, String recdrvAddress, String recdrvAvrFuelRatio, String recdrvAvrSpeed, String recdrvAvrRpm, String recdrvAvrEngineCoolantTemp, String recdrvAvrEngineOilTemp, String recdrvIdlingTime, String recdrvFuelCutTime, String recdrvIdlingFuelUse, String recdrvDistance, String recdrvTime, String recdrvFuelUse, String recdrvFuelCost, String recdrvSafeInScore, String recdrvEcoScore, String recdrvFuelRatioScore, String recdrvAvrAPS, String recdrvAvrTPS, String recdrvAvrRPS, String recdrvAvrMAF, String recdrvAvrFuelLevel, String recdrvAvrTorque, String recdrvAvrFuelTrimB1S, String recdrvAvrFuelTrimB2S, String recdrvAvrFuelTrimB1L, String recdrvAvrFuelTrimB2L, String recdrvAvrEngineLoad, String recdrvAvrIntakePress, String recdrvAvrAmbientAirTemp, String recdrvAvrAbsolutePress, String recdrvAvrHybridBatterT, String recdrvAvrDPF, String recdrvAvrDPFTemp, String recdrvAvrIntakeAirTemp, String recdrvAvrEGT1, String recdrvAvrEGT2, String obdVoltage, String drvRegTime, String drvUpdateTime, String drvUploadTime, String recdrvGlobalTime, String drvAvrSpeedWithoutZero, String drvAvrChangeSpeed, String drvNightTime, String drvTimeWithoutZero, String drvSpeedingTime, String drvHighRpmTime, String drvNightDistance, String drvCustomID, String drvStartAddress, String drvStartOdometer, String drvFinishOdometer, String drvStartLatitude, String drvStartLongitude) {
        // Each assignment copies one argument into the field of the same name with no check, so
        // null and empty strings are stored as given.
        this.recdrvKey = recdrvKey;
        this.recdrvID = recdrvID;
        this.recdrvValue = recdrvValue;
        this.recdrvIsHidden = recdrvIsHidden;
        this.recdrvStartTime = recdrvStartTime;
        this.recdrvFinishTime = recdrvFinishTime;
        this.recdrvLatitude = recdrvLatitude;
        this.recdrvLongitude = recdrvLongitude;
        this.recdrvAddress = recdrvAddress;
        this.recdrvAvrFuelRatio = recdrvAvrFuelRatio;
        this.recdrvAvrSpeed = recdrvAvrSpeed;
        this.recdrvAvrRpm = recdrvAvrRpm;
        this.recdrvAvrEngineCoolantTemp = recdrvAvrEngineCoolantTemp;
        this.recdrvAvrEngineOilTemp = recdrvAvrEngineOilTemp;
        this.recdrvIdlingTime = recdrvIdlingTime;
        this.recdrvFuelCutTime = recdrvFuelCutTime;
        this.recdrvIdlingFuelUse = recdrvIdlingFuelUse;
        this.recdrvDistance = recdrvDistance;
        this.recdrvTime = recdrvTime;
        this.recdrvFuelUse = recdrvFuelUse;
        this.recdrvFuelCost = recdrvFuelCost;
        this.recdrvSafeInScore = recdrvSafeInScore;
        this.recdrvEcoScore = recdrvEcoScore;
        this.recdrvFuelRatioScore = recdrvFuelRatioScore;
        this.recdrvAvrAPS = recdrvAvrAPS;
        this.recdrvAvrTPS = recdrvAvrTPS;
        this.recdrvAvrRPS = recdrvAvrRPS;
        this.recdrvAvrMAF = recdrvAvrMAF;
        this.recdrvAvrFuelLevel = recdrvAvrFuelLevel;
        this.recdrvAvrTorque = recdrvAvrTorque;
        this.recdrvAvrFuelTrimB1S = recdrvAvrFuelTrimB1S;
        this.recdrvAvrFuelTrimB2S = recdrvAvrFuelTrimB2S;
        this.recdrvAvrFuelTrimB1L = recdrvAvrFuelTrimB1L;
        this.recdrvAvrFuelTrimB2L = recdrvAvrFuelTrimB2L;
        this.recdrvAvrEngineLoad = recdrvAvrEngineLoad;
        this.recdrvAvrIntakePress = recdrvAvrIntakePress;
        this.recdrvAvrAmbientAirTemp = recdrvAvrAmbientAirTemp;
        this.recdrvAvrAbsolutePress = recdrvAvrAbsolutePress;
        this.recdrvAvrHybridBatterT = recdrvAvrHybridBatterT;
        this.recdrvAvrDPF = recdrvAvrDPF;
        this.recdrvAvrDPFTemp = recdrvAvrDPFTemp;
        this.recdrvAvrIntakeAirTemp = recdrvAvrIntakeAirTemp;
        this.recdrvAvrEGT1 = recdrvAvrEGT1;
        this.recdrvAvrEGT2 = recdrvAvrEGT2;
        this.obdVoltage = obdVoltage;
        this.drvRegTime = drvRegTime;
        this.drvUpdateTime = drvUpdateTime;
        this.drvUploadTime = drvUploadTime;
        this.recdrvGlobalTime = recdrvGlobalTime;
        this.drvAvrSpeedWithoutZero = drvAvrSpeedWithoutZero;
        this.drvAvrChangeSpeed = drvAvrChangeSpeed;
        this.drvNightTime = drvNightTime;
        this.drvTimeWithoutZero = drvTimeWithoutZero;
        this.drvSpeedingTime = drvSpeedingTime;
        this.drvHighRpmTime = drvHighRpmTime;
        this.drvNightDistance = drvNightDistance;
        this.drvCustomID = drvCustomID;
        this.drvStartAddress = drvStartAddress;
        this.drvStartOdometer = drvStartOdometer;
        this.drvFinishOdometer = drvFinishOdometer;
        this.drvStartLatitude = drvStartLatitude;
        this.drvStartLongitude = drvStartLongitude;
    }
}
