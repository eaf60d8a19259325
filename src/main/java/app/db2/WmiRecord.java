/*
 * Holds one WMI table row, with fields in the table's column order so the database code can build
 * it directly from cursor positions 0 to 6; the constructor copies each value unchanged.
 */
package app.db2;

public final class WmiRecord {
    public int _id;
    public String wmiCode;
    public String wmiValue;
    public String makerCode;
    public String makerName;
    public String makerCountryName;
    public String wmiUpdateTime;

    public WmiRecord(int id, String wmiCode, String wmiValue, String makerCode, String makerName, String makerCountryName, String wmiUpdateTime) {
        this._id = id;
        this.wmiCode = wmiCode;
        this.wmiValue = wmiValue;
        this.makerCode = makerCode;
        this.makerName = makerName;
        this.makerCountryName = makerCountryName;
        this.wmiUpdateTime = wmiUpdateTime;
    }
}
