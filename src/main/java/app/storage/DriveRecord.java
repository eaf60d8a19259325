/*
 * Holds one drive record as a flat set of public, mutable fields: identifiers, time and duration
 * values kept as text, coordinates as doubles, and per-drive averages, totals, scores and fees as
 * floats. The class has two behaviours. A positional constructor copies each argument into the
 * field of the same name, and toString writes every field, in declaration order, into one
 * brace-enclosed line. Nothing is validated, defaulted or converted, so whatever a caller passes
 * is stored as given. Because the fields are public, any holder can change them after
 * construction, and toString reports the values current at the time of the call.
 */
package app.storage;

import app.text.CommonUtils;
import app.text.DataSetItemMapper;

public final class DriveRecord
{
    /**
     * The first value toString prints, straight after the opening label.
     */
    public int id;
    public String drvCustomID;
    public int userSN;
    public String drvCustomKey;
    public int drvCreateType;
    /**
     * Printed by toString as the literal true or false, with no quotes.
     */
    public boolean drvCustomIsHidden;
    /**
     * Start and finish times are plain strings and are not parsed here, so their format is
     * whatever the caller supplies. Any ordering done on them as strings is lexical, not
     * chronological.
     */
    public String drvStartTime;
    public String drvFinishTime;
    /**
     * Coordinates use double, while the measurements below use float with roughly seven
     * significant digits.
     */
    public double drvLatitude;
    public double drvLongitude;
    public String drvAddress;
    /**
     * Float precision matters for large readings. For example, 12345678.9f is stored as
     * 12345679.0, and toString prints it as 1.2345679E7.
     */
    public float drvStartOdometer;
    public float drvFinishOdometer;
    public float drvAvrFuelRatio;
    public float drvAvrSpeed;
    public float drvAvrRpm;
    public float drvAvrEngineCoolantTemp;
    public float drvAvrEngineOilTemp;
    public float drvAvrAPS;
    public float drvAvrTPS;
    public float drvAvrRPS;
    public float drvAvrMAF;
    public float drvAvrFuelLevel;
    public float drvAvrTorque;
    public float drvAvrFuelTrimB1S;
    public float drvAvrFuelTrimB2S;
    public float drvAvrFuelTrimB1L;
    public float drvAvrFuelTrimB2L;
    public float drvAvrEngineLoad;
    public float drvAvrIntakePress;
    public float drvAvrAmbientAirTemp;
    public float drvAvrAbsolutePress;
    public float drvAvrHybridBatterT;
    public float drvAvrDPF;
    public float drvAvrDPFTemp;
    public float drvAvrIntakeAirTemp;
    public float drvAvrEGT1;
    public float drvAvrEGT2;
    /**
     * Declared among the averages, but its name does not carry the drvAvr prefix. It is still
     * printed in declaration order.
     */
    public float obdVoltage;
    /**
     * Durations are text like the start and finish times. Summing or comparing them needs parsing
     * elsewhere.
     */
    public String drvIdlingTime;
    public String drvFuelCutTime;
    public float drvIdlingFuelUse;
    public float drvDistance;
    public String drvTime;
    public float drvFuelUse;
    public float drvFuelCost;
    public float drvFuelRatioScore;
    public float drvAvrSpeedWithoutZero;
    public float drvAvrChangeSpeed;
    public float drvNightDistance;
    public String drvNightTime;
    public String drvTimeWithoutZero;
    public String drvSpeedingTime;
    public String drvHighRpmTime;
    /**
     * Scores are bare floats with no range enforced, so out-of-range values are stored and printed
     * unchanged.
     */
    public float drvSafeInScore;
    public float drvEcoScore;
    public int drvPurpose;

    /**
     * This second group of fields is placed after drvPurpose in the constructor's parameter list
     * and in toString, just as it is in the declarations.
     */
    public String drvStartAddress;
    public float drvOilingCost;
    public float drvTollFee;
    public float drvETCFee;
    public String drvMemo;
    /**
     * The department and user name are stored and printed like any other string field.
     */
    public String valriTixCompanyDepartment;
    public String valriTixUserName;
    public String drvCustomRegTime;
    public String drvCustomUpdateTime;
    public String drvCustomUploadTime;
    public String drvCustomGlobalTime;
    /**
     * Held separately from drvLatitude and drvLongitude. They are the last two constructor
     * parameters and the last values toString prints.
     */
    public double drvStartLatitude;
    public double drvStartLongitude;

    /**
     * Arguments are positional and follow the field declaration order exactly. Many float
     * parameters sit next to each other, so passing two of them in swapped order still compiles
     * and silently stores each value under the wrong name. Adding a field means changing the
     * declaration, this parameter list, the assignment block and toString together.
     */
    public DriveRecord(int id,
            String drvCustomID,
            int userSN,
            String drvCustomKey,
            int drvCreateType,
            boolean drvCustomIsHidden,
            String drvStartTime,
            String drvFinishTime,
            double drvLatitude,
            double drvLongitude,
            String drvAddress,
            float drvStartOdometer,
            float drvFinishOdometer,
            float drvAvrFuelRatio,
            float drvAvrSpeed,
            float drvAvrRpm,
            float drvAvrEngineCoolantTemp,
            float drvAvrEngineOilTemp,
            float drvAvrAPS,
            float drvAvrTPS,
            float drvAvrRPS,
            float drvAvrMAF,
            float drvAvrFuelLevel,
            float drvAvrTorque,
            float drvAvrFuelTrimB1S,
            float drvAvrFuelTrimB2S,
            float drvAvrFuelTrimB1L,
            float drvAvrFuelTrimB2L,
            float drvAvrEngineLoad,
            float drvAvrIntakePress,
            float drvAvrAmbientAirTemp,
            float drvAvrAbsolutePress,
            float drvAvrHybridBatterT,
            float drvAvrDPF,
            float drvAvrDPFTemp,
            float drvAvrIntakeAirTemp,
            float drvAvrEGT1,
            float drvAvrEGT2,
            float obdVoltage,
            String drvIdlingTime,
            String drvFuelCutTime,
            float drvIdlingFuelUse,
            float drvDistance,
            String drvTime,
            float drvFuelUse,
            float drvFuelCost,
            float drvFuelRatioScore,
            float drvAvrSpeedWithoutZero,
            float drvAvrChangeSpeed,
            float drvNightDistance,
            String drvNightTime,
            String drvTimeWithoutZero,
            String drvSpeedingTime,
            String drvHighRpmTime,
            float drvSafeInScore,
            float drvEcoScore,
            int drvPurpose,
            String drvStartAddress,
            float drvOilingCost,
            float drvTollFee,
            float drvETCFee,
            String drvMemo,
            String valriTixCompanyDepartment,
            String valriTixUserName,
            String drvCustomRegTime,
            String drvCustomUpdateTime,
            String drvCustomUploadTime,
            String drvCustomGlobalTime,
            double drvStartLatitude,
            double drvStartLongitude)
    {
        // Assignment only, with no checks or copies. String arguments are immutable, so sharing
        // their references with the caller cannot change them later.
        this.id = id;
        this.drvCustomID = drvCustomID;
        this.userSN = userSN;
        this.drvCustomKey = drvCustomKey;
        this.drvCreateType = drvCreateType;
        this.drvCustomIsHidden = drvCustomIsHidden;
        this.drvStartTime = drvStartTime;
        this.drvFinishTime = drvFinishTime;
        this.drvLatitude = drvLatitude;
        this.drvLongitude = drvLongitude;
        this.drvAddress = drvAddress;
        this.drvStartOdometer = drvStartOdometer;
        this.drvFinishOdometer = drvFinishOdometer;
        this.drvAvrFuelRatio = drvAvrFuelRatio;
        this.drvAvrSpeed = drvAvrSpeed;
        this.drvAvrRpm = drvAvrRpm;
        this.drvAvrEngineCoolantTemp = drvAvrEngineCoolantTemp;
        this.drvAvrEngineOilTemp = drvAvrEngineOilTemp;
        this.drvAvrAPS = drvAvrAPS;
        this.drvAvrTPS = drvAvrTPS;
        this.drvAvrRPS = drvAvrRPS;
        this.drvAvrMAF = drvAvrMAF;
        this.drvAvrFuelLevel = drvAvrFuelLevel;
        this.drvAvrTorque = drvAvrTorque;
        this.drvAvrFuelTrimB1S = drvAvrFuelTrimB1S;
        this.drvAvrFuelTrimB2S = drvAvrFuelTrimB2S;
        this.drvAvrFuelTrimB1L = drvAvrFuelTrimB1L;
        this.drvAvrFuelTrimB2L = drvAvrFuelTrimB2L;
        this.drvAvrEngineLoad = drvAvrEngineLoad;
        this.drvAvrIntakePress = drvAvrIntakePress;
        this.drvAvrAmbientAirTemp = drvAvrAmbientAirTemp;
        this.drvAvrAbsolutePress = drvAvrAbsolutePress;
        this.drvAvrHybridBatterT = drvAvrHybridBatterT;
        this.drvAvrDPF = drvAvrDPF;
        this.drvAvrDPFTemp = drvAvrDPFTemp;
        this.drvAvrIntakeAirTemp = drvAvrIntakeAirTemp;
        this.drvAvrEGT1 = drvAvrEGT1;
        this.drvAvrEGT2 = drvAvrEGT2;
        this.obdVoltage = obdVoltage;
        this.drvIdlingTime = drvIdlingTime;
        this.drvFuelCutTime = drvFuelCutTime;
        this.drvIdlingFuelUse = drvIdlingFuelUse;
        this.drvDistance = drvDistance;
        this.drvTime = drvTime;
        this.drvFuelUse = drvFuelUse;
        this.drvFuelCost = drvFuelCost;
        this.drvFuelRatioScore = drvFuelRatioScore;
        this.drvAvrSpeedWithoutZero = drvAvrSpeedWithoutZero;
        this.drvAvrChangeSpeed = drvAvrChangeSpeed;
        this.drvNightDistance = drvNightDistance;
        this.drvNightTime = drvNightTime;
        this.drvTimeWithoutZero = drvTimeWithoutZero;
        this.drvSpeedingTime = drvSpeedingTime;
        this.drvHighRpmTime = drvHighRpmTime;
        this.drvSafeInScore = drvSafeInScore;
        this.drvEcoScore = drvEcoScore;
        this.drvPurpose = drvPurpose;
        this.drvStartAddress = drvStartAddress;
        this.drvOilingCost = drvOilingCost;
        this.drvTollFee = drvTollFee;
        this.drvETCFee = drvETCFee;
        this.drvMemo = drvMemo;
        this.valriTixCompanyDepartment = valriTixCompanyDepartment;
        this.valriTixUserName = valriTixUserName;
        this.drvCustomRegTime = drvCustomRegTime;
        this.drvCustomUpdateTime = drvCustomUpdateTime;
        this.drvCustomUploadTime = drvCustomUploadTime;
        this.drvCustomGlobalTime = drvCustomGlobalTime;
        this.drvStartLatitude = drvStartLatitude;
        this.drvStartLongitude = drvStartLongitude;
    }

    /**
     * Builds the text by appending to one StringBuilder in a fixed sequence. Reordering any of the
     * calls below reorders, or breaks, the labels in the output.
     */
    @Override
    public String toString()
    {
        // Starts from the builder returned for the opening label. Every later call appends to this
        // same instance.
        StringBuilder stringBuilder = DataSetItemMapper.newStringBuilder("CUSTOM_JALTETRA{id=");
        stringBuilder.append(id);
        // A label that ends in a single quote opens a quoted value. String fields are quoted,
        // while numbers and booleans are not.
        stringBuilder.append(", drvCustomID='");
        // appends the value, the closing quote and the next field label
        CommonUtils.appendCharAndString(stringBuilder, drvCustomID, '\'', ", userSN=");
        // Appended as a plain decimal int, for example 5 gives userSN=5.
        stringBuilder.append(userSN);
        stringBuilder.append(", drvCustomKey='");
        CommonUtils.appendCharAndString(stringBuilder, drvCustomKey, '\'', ", drvCreateType=");
        stringBuilder.append(drvCreateType);
        stringBuilder.append(", drvCustomIsHidden=");
        stringBuilder.append(drvCustomIsHidden);
        stringBuilder.append(", drvStartTime='");
        // When the next field is also a string, the label passed here ends with an opening quote.
        // The start-time call therefore opens drvFinishTime's quote, and the next call closes it.
        CommonUtils.appendCharAndString(stringBuilder, drvStartTime, '\'', ", drvFinishTime='");
        CommonUtils.appendCharAndString(stringBuilder, drvFinishTime, '\'', ", drvLatitude=");
        // Doubles print in Double.toString form, for example 37.5 prints as 37.5. Magnitudes below
        // 0.001 or at least 10^7 switch to exponent notation, such as 1.0E-4.
        stringBuilder.append(drvLatitude);
        stringBuilder.append(", drvLongitude=");
        stringBuilder.append(drvLongitude);
        stringBuilder.append(", drvAddress='");
        CommonUtils.appendCharAndString(stringBuilder, drvAddress, '\'', ", drvStartOdometer=");
        // Floats always print with at least one fractional digit, for example 12f prints as 12.0.
        stringBuilder.append(drvStartOdometer);
        stringBuilder.append(", drvFinishOdometer=");
        stringBuilder.append(drvFinishOdometer);
        stringBuilder.append(", drvAvrFuelRatio=");
        stringBuilder.append(drvAvrFuelRatio);
        stringBuilder.append(", drvAvrSpeed=");
        stringBuilder.append(drvAvrSpeed);
        stringBuilder.append(", drvAvrRpm=");
        stringBuilder.append(drvAvrRpm);
        stringBuilder.append(", drvAvrEngineCoolantTemp=");
        stringBuilder.append(drvAvrEngineCoolantTemp);
        stringBuilder.append(", drvAvrEngineOilTemp=");
        stringBuilder.append(drvAvrEngineOilTemp);
        stringBuilder.append(", drvAvrAPS=");
        stringBuilder.append(drvAvrAPS);
        stringBuilder.append(", drvAvrTPS=");
        stringBuilder.append(drvAvrTPS);
        stringBuilder.append(", drvAvrRPS=");
        stringBuilder.append(drvAvrRPS);
        stringBuilder.append(", drvAvrMAF=");
        stringBuilder.append(drvAvrMAF);
        stringBuilder.append(", drvAvrFuelLevel=");
        stringBuilder.append(drvAvrFuelLevel);
        stringBuilder.append(", drvAvrTorque=");
        stringBuilder.append(drvAvrTorque);
        stringBuilder.append(", drvAvrFuelTrimB1S=");
        stringBuilder.append(drvAvrFuelTrimB1S);
        stringBuilder.append(", drvAvrFuelTrimB2S=");
        stringBuilder.append(drvAvrFuelTrimB2S);
        stringBuilder.append(", drvAvrFuelTrimB1L=");
        stringBuilder.append(drvAvrFuelTrimB1L);
        stringBuilder.append(", drvAvrFuelTrimB2L=");
        stringBuilder.append(drvAvrFuelTrimB2L);
        stringBuilder.append(", drvAvrEngineLoad=");
        stringBuilder.append(drvAvrEngineLoad);
        stringBuilder.append(", drvAvrIntakePress=");
        stringBuilder.append(drvAvrIntakePress);
        stringBuilder.append(", drvAvrAmbientAirTemp=");
        stringBuilder.append(drvAvrAmbientAirTemp);
        stringBuilder.append(", drvAvrAbsolutePress=");
        stringBuilder.append(drvAvrAbsolutePress);
        stringBuilder.append(", drvAvrHybridBatterT=");
        stringBuilder.append(drvAvrHybridBatterT);
        stringBuilder.append(", drvAvrDPF=");
        stringBuilder.append(drvAvrDPF);
        stringBuilder.append(", drvAvrDPFTemp=");
        stringBuilder.append(drvAvrDPFTemp);
        stringBuilder.append(", drvAvrIntakeAirTemp=");
        stringBuilder.append(drvAvrIntakeAirTemp);
        stringBuilder.append(", drvAvrEGT1=");
        stringBuilder.append(drvAvrEGT1);
        stringBuilder.append(", drvAvrEGT2=");
        stringBuilder.append(drvAvrEGT2);
        stringBuilder.append(", obdVoltage=");
        stringBuilder.append(obdVoltage);
        // Another pair of adjacent string fields. The idling call's label opens the quote for the
        // fuel-cut value.
        stringBuilder.append(", drvIdlingTime='");
        CommonUtils.appendCharAndString(stringBuilder, drvIdlingTime, '\'', ", drvFuelCutTime='");
        CommonUtils.appendCharAndString(stringBuilder, drvFuelCutTime, '\'', ", drvIdlingFuelUse=");
        stringBuilder.append(drvIdlingFuelUse);
        stringBuilder.append(", drvDistance=");
        stringBuilder.append(drvDistance);
        stringBuilder.append(", drvTime='");
        // drvTime is quoted because it is a string, while drvDistance just before it is printed
        // bare.
        CommonUtils.appendCharAndString(stringBuilder, drvTime, '\'', ", drvFuelUse=");
        stringBuilder.append(drvFuelUse);
        stringBuilder.append(", drvFuelCost=");
        stringBuilder.append(drvFuelCost);
        stringBuilder.append(", drvFuelRatioScore=");
        stringBuilder.append(drvFuelRatioScore);
        stringBuilder.append(", drvAvrSpeedWithoutZero=");
        stringBuilder.append(drvAvrSpeedWithoutZero);
        stringBuilder.append(", drvAvrChangeSpeed=");
        stringBuilder.append(drvAvrChangeSpeed);
        stringBuilder.append(", drvNightDistance=");
        stringBuilder.append(drvNightDistance);
        stringBuilder.append(", drvNightTime='");
        // Four string fields in a row are chained this way. Each call closes the current value and
        // opens the next one's quote.
        CommonUtils.appendCharAndString(stringBuilder, drvNightTime, '\'', ", drvTimeWithoutZero='");
        CommonUtils.appendCharAndString(stringBuilder, drvTimeWithoutZero, '\'', ", drvSpeedingTime='");
        CommonUtils.appendCharAndString(stringBuilder, drvSpeedingTime, '\'', ", drvHighRpmTime='");
        CommonUtils.appendCharAndString(stringBuilder, drvHighRpmTime, '\'', ", drvSafeInScore=");
        stringBuilder.append(drvSafeInScore);
        stringBuilder.append(", drvEcoScore=");
        stringBuilder.append(drvEcoScore);
        stringBuilder.append(", drvPurpose=");
        // The int purpose prints as a bare number.
        stringBuilder.append(drvPurpose);
        stringBuilder.append(", drvStartAddress='");
        // The start address gets its quotes here and on the line above. The costs that follow are
        // bare floats.
        CommonUtils.appendCharAndString(stringBuilder, drvStartAddress, '\'', ", drvOilingCost=");
        stringBuilder.append(drvOilingCost);
        stringBuilder.append(", drvTollFee=");
        stringBuilder.append(drvTollFee);
        stringBuilder.append(", drvETCFee=");
        stringBuilder.append(drvETCFee);
        stringBuilder.append(", drvMemo='");
        // From the memo through drvCustomGlobalTime there are eight consecutive string fields, so
        // every call in this run both closes one quote and opens the next.
        CommonUtils.appendCharAndString(stringBuilder, drvMemo, '\'', ", valriTixCompanyDepartment='");
        CommonUtils.appendCharAndString(stringBuilder, valriTixCompanyDepartment, '\'', ", valriTixUserName='");
        CommonUtils.appendCharAndString(stringBuilder, valriTixUserName, '\'', ", drvCustomRegTime='");
        CommonUtils.appendCharAndString(stringBuilder, drvCustomRegTime, '\'', ", drvCustomUpdateTime='");
        CommonUtils.appendCharAndString(stringBuilder, drvCustomUpdateTime, '\'', ", drvCustomUploadTime='");
        CommonUtils.appendCharAndString(stringBuilder, drvCustomUploadTime, '\'', ", drvCustomGlobalTime='");
        CommonUtils.appendCharAndString(stringBuilder, drvCustomGlobalTime, '\'', ", drvStartLatitude =");
        // The last two doubles and the closing brace are appended in one chain, which returns the
        // finished text.
        return stringBuilder.append(drvStartLatitude)
                .append(", drvStartLongitude =").append(drvStartLongitude)
                .append('}')
                .toString();
    }
}
