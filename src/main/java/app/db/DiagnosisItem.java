/*
 * Holds one stored diagnosis item: an id, a user serial, a slide number, gauge and data type
 * strings and a GaugeConfig option. All of these are public mutable fields, and each has a
 * matching accessor.
 */
package app.db;

import app.customize.GaugeConfig;

public final class DiagnosisItem
{
    public int id;
    public int userSN;
    public int slideNum;
    public String gaugeType;
    public String dataType;
    /**
     * customizeOption has a getter but no setter, so after construction it changes only through
     * direct assignment to the public field.
     */
    public GaugeConfig customizeOption;

    /**
     * Stores every argument as given, with no null or range checks.
     */
    public DiagnosisItem(int id, int userSN, int slideNum, String gaugeType, String dataType, GaugeConfig customizeOption)
    {
        super();
        this.id = id;
        this.userSN = userSN;
        this.slideNum = slideNum;
        this.gaugeType = gaugeType;
        this.dataType = dataType;
        this.customizeOption = customizeOption;
    }

    public GaugeConfig getCustomizeOption() {
        return customizeOption;
    }

    public String getDataType() {
        return dataType;
    }

    public String getGaugeType() {
        return gaugeType;
    }

    public int getSlideNum() {
        return slideNum;
    }

    public int getUserSN() {
        return userSN;
    }

    public int get_id() {
        return id;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setGaugeType(String gaugeType) {
        this.gaugeType = gaugeType;
    }

    public void setSlideNum(int slideNum) {
        this.slideNum = slideNum;
    }

    public void setUserSN(int userSN) {
        this.userSN = userSN;
    }

    public void set_id(int id) {
        this.id = id;
    }
}
