/*
 * Plain data holder for one trip: identifiers, a set of averaged engine and sensor readings,
 * battery voltage, a fuel figure and two timestamps kept as strings. All fields are public and
 * mutable. The single constructor copies each argument into its field with no checks or
 * conversion.
 */
package app.trip;

/**
 * 运行历程记录数据模型
 */
public final class TripRecord {
    /** 主键ID */
    public int _id;
    /** 运行历程标识 */
    public int drvValue;
    /** 用户序列号 */
    public int userSN;
    /** 数据源编号 */
    public int srcCount;

    /** 平均速度 */
    public float avrSpeed;
    /** 平均发动机转速 RPM */
    public float avrRPM;
    /** 平均油门踏板位置 */
    public float avrAPS;
    /** 平均节气门开度 */
    public float avrTPS;
    /** 平均 RPS 值 */
    public float avrRPS;
    /** 平均进气流量 MAF */
    public float avrMAF;
    /** 平均油箱液位 */
    public float avrFuelLevel;
    /** 平均扭矩 */
    public float avrTorque;

    /** 平均短期燃油修正1 */
    public float avrFuelTrimB1S;
    /** 平均短期燃油修正2 */
    public float avrFuelTrimB2S;
    /** 平均长期燃油修正1 */
    public float avrFuelTrimB1L;
    /** 平均长期燃油修正2 */
    public float avrFuelTrimB2L;

    /** 平均引擎冷却液温度 */
    public float avrEngineCoolantTemp;
    /** 平均引擎机油温度 */
    public float avrEngineOilTemp;
    /** 平均负荷值 */
    public float avrEngineLoad;
    /** 平均进气压力 */
    public float avrIntakePress;
    /** 平均环境气温 */
    public float avrAmbientAirTemp;
    /** 平均实测大气压 */
    public float avrAbsolutePress;
    /** 平均混合动力电池值 */
    public float avrHybridBatteryT;
    /** 平均微颗粒物过滤器(DPF)值 */
    public float avrDPF;
    /** 平均微颗粒物滤清器(DPF)温度 */
    public float avrDPFTemp;
    /** 平均进气温度 */
    public float avrIntakeAirTemp;
    /** 平均排气温度1 */
    public float avrEGT1;
    /** 平均排气温度2 */
    public float avrEGT2;

    /** OBD电池电压 */
    public float obdVoltage;
    /** 运行历程油耗 */
    public float drvFuelRatio;

    /** 运行历程结束时间 */
    public String drvFinishTime;
    /** 运行历程数据上传时间 */
    public String avrUploadTime;

    /**
     * The arguments are not in field-declaration order. Engine load comes right after torque, and
     * intake pressure plus the two temperatures sit between the short-term and long-term fuel
     * trims. Callers must follow this parameter list, because neighbouring arguments are all float
     * and a swap still compiles.
     */
    public TripRecord(int id,
                      int drvValue,
                      int userSN,
                      int srcCount,
                      float avrSpeed,
                      float avrRPM,
                      float avrAPS,
                      float avrTPS,
                      float avrRPS,
                      float avrMAF,
                      float avrFuelLevel,
                      float avrTorque,
                      float avrEngineLoad,
                      float avrFuelTrimB1S,
                      float avrFuelTrimB2S,
                      float avrIntakePress,
                      float avrEngineCoolantTemp,
                      float avrEngineOilTemp,
                      float avrFuelTrimB1L,
                      float avrFuelTrimB2L,
                      float avrAmbientAirTemp,
                      float avrAbsolutePress,
                      float avrHybridBatteryT,
                      float avrDPF,
                      float avrDPFTemp,
                      float avrIntakeAirTemp,
                      float avrEGT1,
                      float avrEGT2,
                      float obdVoltage,
                      float drvFuelRatio,
                      String drvFinishTime,
                      String avrUploadTime) {
        // The parameter is named id but the field is _id. No other argument name differs from its
        // field.
        this._id = id;
        this.drvValue = drvValue;
        this.userSN = userSN;
        this.srcCount = srcCount;
        this.avrSpeed = avrSpeed;
        this.avrRPM = avrRPM;
        this.avrAPS = avrAPS;
        this.avrTPS = avrTPS;
        this.avrRPS = avrRPS;
        this.avrMAF = avrMAF;
        this.avrFuelLevel = avrFuelLevel;
        this.avrTorque = avrTorque;
        this.avrFuelTrimB1S = avrFuelTrimB1S;
        this.avrFuelTrimB2S = avrFuelTrimB2S;
        this.avrFuelTrimB1L = avrFuelTrimB1L;
        this.avrFuelTrimB2L = avrFuelTrimB2L;
        this.avrEngineCoolantTemp = avrEngineCoolantTemp;
        this.avrEngineOilTemp = avrEngineOilTemp;
        // Engine load is stored here although it is passed as the thirteenth argument.
        this.avrEngineLoad = avrEngineLoad;
        this.avrIntakePress = avrIntakePress;
        this.avrAmbientAirTemp = avrAmbientAirTemp;
        this.avrAbsolutePress = avrAbsolutePress;
        this.avrHybridBatteryT = avrHybridBatteryT;
        this.avrDPF = avrDPF;
        this.avrDPFTemp = avrDPFTemp;
        this.avrIntakeAirTemp = avrIntakeAirTemp;
        this.avrEGT1 = avrEGT1;
        this.avrEGT2 = avrEGT2;
        this.obdVoltage = obdVoltage;
        this.drvFuelRatio = drvFuelRatio;
        // Both time strings are stored as given, without parsing or a format check.
        this.drvFinishTime = drvFinishTime;
        this.avrUploadTime = avrUploadTime;
    }
}
