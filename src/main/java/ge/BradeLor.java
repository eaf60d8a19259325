/*
 * Holds one drive record as a plain value object. Every field is public and mutable, and the only
 * behavior is the constructor, which copies each positional argument into the field of the same
 * name. Times, durations, addresses and ids are kept as text and never parsed here. Coordinates
 * are doubles and the other measurements are floats or ints, so any conversion happens wherever
 * the object is built or read.
 */
package ge;

/**
 * One row of the JALTETRA table (one recorded drive). The fields follow the table's column order,
 * which JalteTraDao.readDrvRecords reads by index and the JALTETRA_insert VALUES lists fill.
 */
public final class BradeLor {
    /**
     * Position 0. The fields below keep their declaration order equal to the column order, so a
     * new column needs a field, a constructor parameter and an assignment, all at the same
     * position.
     */
    public int _id;
    public int drvValue;
    public int userSN;
    public String drvKey;
    /**
     * One of only two boolean fields, together with drvLastValue. The type has no third state, so
     * an unknown value has to become true or false before it reaches the constructor.
     */
    public boolean drvIsHidden;
    public String drvStartTime;
    public String drvFinishTime;
    /**
     * This pair and the start pair at the end are the only double fields, and they are kept apart,
     * so the start position and this position can differ. Every other measurement is a float, with
     * less precision.
     */
    public double drvLatitude;
    public double drvLongitude;
    public String drvAddress;
    public float drvAvrFuelRatio;
    public float drvAvrSpeed;
    public float drvAvrRpm;
    public float drvAvrEngineCoolantTemp;
    public float drvAvrEngineOilTemp;
    /**
     * Durations such as this one, drvFuelCutTime, drvSafeInTime, drvEcoTime and drvNightTime are
     * strings, so comparing or adding them needs the caller to parse them first.
     */
    public String drvIdlingTime;
    public float drvIdlingFuelUse;
    public String drvFuelCutTime;
    /**
     * The event counts are ints, while the distance, fuel, score and average fields around them
     * are floats.
     */
    public int drvRapidAccelCount;
    public int drvRapidDecelCount;
    public float drvDistance;
    public String drvTime;
    public float drvFuelUse;
    public float drvFuelCost;
    public String drvSafeInTime;
    public float drvSafeInScore;
    public int drvSafeInCount;
    public String drvEcoTime;
    public float drvEcoScore;
    public int drvEcoCount;
    public int drvEventCount;
    public boolean drvLastValue;
    public String drvUploadTime;
    public String drvUpdateTime;
    /**
     * This text id sits between drvUpdateTime and drvFuelRatioScore. The order follows the table,
     * not the meaning, so a position must be checked against the column list rather than guessed
     * from the names.
     */
    public String jaltetraID;
    public float drvFuelRatioScore;
    public String drvRegTime;
    public String drvGlobalTime;
    public float drvAvrSpeedWithoutZero;
    public float drvAvrChangeSpeed;
    public String drvNightTime;
    public String drvTimeWithoutZero;
    public String drvSpeedingTime;
    public String drvHighRpmTime;
    public float drvNightDistance;
    public String drvCustomID;
    public String drvStartAddress;
    /**
     * The start and finish odometer readings are stored as given; nothing here relates them to
     * drvDistance.
     */
    public float drvStartOdometer;
    public float drvFinishOdometer;
    public double drvStartLatitude;
    public double drvStartLongitude;

    /**
     * Arguments are positional, in column order (0 is _id, 50 is drvStartLongitude).
     */
    public BradeLor(int _id,
            int drvValue,
            int userSN,
            String drvKey,
            boolean drvIsHidden,
            String drvStartTime,
            String drvFinishTime,
            double drvLatitude,
            double drvLongitude,
            String drvAddress,
            float drvAvrFuelRatio,
            float drvAvrSpeed,
            float drvAvrRpm,
            float drvAvrEngineCoolantTemp,
            float drvAvrEngineOilTemp,
            String drvIdlingTime,
            float drvIdlingFuelUse,
            String drvFuelCutTime,
            int drvRapidAccelCount,
            int drvRapidDecelCount,
            float drvDistance,
            String drvTime,
            float drvFuelUse,
            float drvFuelCost,
            String drvSafeInTime,
            float drvSafeInScore,
            int drvSafeInCount,
            String drvEcoTime,
            float drvEcoScore,
            int drvEcoCount,
            int drvEventCount,
            boolean drvLastValue,
            String drvUploadTime,
            String drvUpdateTime,
            String jaltetraID,
            float drvFuelRatioScore,
            String drvRegTime,
            String drvGlobalTime,
            float drvAvrSpeedWithoutZero,
            float drvAvrChangeSpeed,
            String drvNightTime,
            String drvTimeWithoutZero,
            String drvSpeedingTime,
            String drvHighRpmTime,
            float drvNightDistance,
            String drvCustomID,
            String drvStartAddress,
            float drvStartOdometer,
            float drvFinishOdometer,
            double drvStartLatitude,
            double drvStartLongitude) {
        // Each assignment mirrors the parameter at the same position. Many neighbours share a
        // type, such as drvAvrSpeed and drvAvrRpm or drvStartTime and drvFinishTime, so swapped
        // arguments still compile and show up only as wrong values in the fields.
        this._id = _id;
        this.drvValue = drvValue;
        this.userSN = userSN;
        this.drvKey = drvKey;
        this.drvIsHidden = drvIsHidden;
        this.drvStartTime = drvStartTime;
        this.drvFinishTime = drvFinishTime;
        this.drvLatitude = drvLatitude;
        this.drvLongitude = drvLongitude;
        this.drvAddress = drvAddress;
        this.drvAvrFuelRatio = drvAvrFuelRatio;
        this.drvAvrSpeed = drvAvrSpeed;
        this.drvAvrRpm = drvAvrRpm;
        this.drvAvrEngineCoolantTemp = drvAvrEngineCoolantTemp;
        this.drvAvrEngineOilTemp = drvAvrEngineOilTemp;
        this.drvIdlingTime = drvIdlingTime;
        this.drvIdlingFuelUse = drvIdlingFuelUse;
        this.drvFuelCutTime = drvFuelCutTime;
        this.drvRapidAccelCount = drvRapidAccelCount;
        this.drvRapidDecelCount = drvRapidDecelCount;
        this.drvDistance = drvDistance;
        this.drvTime = drvTime;
        this.drvFuelUse = drvFuelUse;
        this.drvFuelCost = drvFuelCost;
        this.drvSafeInTime = drvSafeInTime;
        this.drvSafeInScore = drvSafeInScore;
        this.drvSafeInCount = drvSafeInCount;
        this.drvEcoTime = drvEcoTime;
        this.drvEcoScore = drvEcoScore;
        this.drvEcoCount = drvEcoCount;
        this.drvEventCount = drvEventCount;
        this.drvLastValue = drvLastValue;
        this.drvUploadTime = drvUploadTime;
        this.drvUpdateTime = drvUpdateTime;
        this.jaltetraID = jaltetraID;
        this.drvFuelRatioScore = drvFuelRatioScore;
        this.drvRegTime = drvRegTime;
        this.drvGlobalTime = drvGlobalTime;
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
