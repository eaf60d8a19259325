/*
 * Plain holder for one sample row with public mutable fields. InfoCarDatabase.readSrcRecords fills
 * it in column order, and the positional inserts write it back; setPreSrcSpeed edits a read record
 * before reinserting it. Sorting with compareTo puts samples oldest first.
 */
package srcrec;

/**
 * One row of the SRCREC table: the sensor values sampled once a second while driving. srcValue is
 * the drive (JALTETRA drvValue) the sample belongs to and realTime its yyyyMMddHHmmss time. The
 * fields follow the table's column order, the order SensorDataReader.getSrcredData passes them.
 */
public final class SrcRecord implements Comparable<SrcRecord> {
    /**
     * Row id read from column 0. The inserts never write it, so it has meaning only on records
     * read from a table.
     */
    public int _id;
    public int srcValue;
    public int userSN;
    public String realTime;
    /**
     * Latitude and longitude are the only double fields and are read with getDouble; the sensor
     * values are float.
     */
    public double srcLatitude;
    public double srcLongitude;
    /**
     * Speed and RPM are the two values that setPreSrcSpeed sets to 0 on the closing sample.
     */
    public float srcSpeed;
    public float srcRPM;
    public float srcAPS;
    public float srcTPS;
    public float srcRPS;
    public float srcMAF;
    public float srcFuelLevel;
    public float srcTorque;
    public float srcEngineLoad;
    public float srcFuelTrimB1S;
    public float srcFuelTrimB2S;
    public float srcIntakePress;
    public float srcEngineCoolantTemp;
    public float srcEngineOilTemp;
    public float srcFuelTrimB1L;
    public float srcFuelTrimB2L;
    public float srcAmbientAirTemp;
    public float srcAbsolutePress;
    public float srcHybridBatteryT;
    public float srcDPF;
    public float srcDPFTemp;
    public float srcIntakeAirTemp;
    public float srcEGT1;
    public float srcEGT2;
    /**
     * Upload time as text. A record read from a pending row holds the text null, or a Java null
     * for an SQL NULL, and either one is written back as the text null.
     */
    public String srcUploadTime;
    public float srcBattery;
    public float srcGyroValue;

    /**
     * Arguments are positional and many share a type, so a swapped pair still compiles. The order
     * must match the column indexes in readSrcRecords.
     */
    public SrcRecord(int _id,
            int srcValue,
            int userSN,
            String realTime,
            double srcLatitude,
            double srcLongitude,
            float srcSpeed,
            float srcRPM,
            float srcAPS,
            float srcTPS,
            float srcRPS,
            float srcMAF,
            float srcFuelLevel,
            float srcTorque,
            float srcEngineLoad,
            float srcFuelTrimB1S,
            float srcFuelTrimB2S,
            float srcIntakePress,
            float srcEngineCoolantTemp,
            float srcEngineOilTemp,
            float srcFuelTrimB1L,
            float srcFuelTrimB2L,
            float srcAmbientAirTemp,
            float srcAbsolutePress,
            float srcHybridBatteryT,
            float srcDPF,
            float srcDPFTemp,
            float srcIntakeAirTemp,
            float srcEGT1,
            float srcEGT2,
            String srcUploadTime,
            float srcBattery,
            float srcGyroValue) {
        this._id = _id;
        this.srcValue = srcValue;
        this.userSN = userSN;
        this.realTime = realTime;
        this.srcLatitude = srcLatitude;
        this.srcLongitude = srcLongitude;
        this.srcSpeed = srcSpeed;
        this.srcRPM = srcRPM;
        this.srcAPS = srcAPS;
        this.srcTPS = srcTPS;
        this.srcRPS = srcRPS;
        this.srcMAF = srcMAF;
        this.srcFuelLevel = srcFuelLevel;
        this.srcTorque = srcTorque;
        this.srcEngineLoad = srcEngineLoad;
        this.srcFuelTrimB1S = srcFuelTrimB1S;
        this.srcFuelTrimB2S = srcFuelTrimB2S;
        this.srcIntakePress = srcIntakePress;
        this.srcEngineCoolantTemp = srcEngineCoolantTemp;
        this.srcEngineOilTemp = srcEngineOilTemp;
        this.srcFuelTrimB1L = srcFuelTrimB1L;
        this.srcFuelTrimB2L = srcFuelTrimB2L;
        this.srcAmbientAirTemp = srcAmbientAirTemp;
        this.srcAbsolutePress = srcAbsolutePress;
        this.srcHybridBatteryT = srcHybridBatteryT;
        this.srcDPF = srcDPF;
        this.srcDPFTemp = srcDPFTemp;
        this.srcIntakeAirTemp = srcIntakeAirTemp;
        this.srcEGT1 = srcEGT1;
        this.srcEGT2 = srcEGT2;
        this.srcUploadTime = srcUploadTime;
        this.srcBattery = srcBattery;
        this.srcGyroValue = srcGyroValue;
    }

    /**
     * Orders samples by realTime. The times are fixed-width yyyyMMddHHmmss text, so text order is
     * time order. A null time compares as equal.
     */
    @Override
    public int compareTo(SrcRecord srcRecord) {
        try {
            // Ties, and any exception, give 0, and a stable sort such as Collections.sort keeps
            // those samples in their original order. Example: a later second sorts after an
            // earlier one because its first differing digit is larger.
            return this.realTime.compareTo(srcRecord.realTime);
        } catch (Exception e) {
            return 0;
        }
    }
}
