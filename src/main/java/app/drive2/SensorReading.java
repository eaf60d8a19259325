/*
 * Holds either a numeric reading or a DTC code, plus a found flag. The field not set by the chosen
 * constructor keeps its default of 0 or null.
 */
package app.drive2;

/**
 * 주행 데이터
 */
public final class SensorReading {
    public float data;
    public String DTC_code;
    public boolean find_flag;
    
    public SensorReading(float data, boolean find_flag) {
        this.data = data;
        this.find_flag = find_flag;
    }
    public SensorReading(String DTC_code, boolean find_flag) {
        this.DTC_code = DTC_code;
        this.find_flag = find_flag;
    }
}
