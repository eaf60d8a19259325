/*
 * Mutable record of one fuel interval: a starting total distance and date, an ending total
 * distance and date, and the fuel use, ratio and correction for that span. Each field has a plain
 * getter and setter with no checks or derived values, so callers must fill the end and fuel values
 * themselves.
 */
package app.config;

public final class FuelRecord {
    public String preDate;
    public float preTotalDistance;
    public String postDate;
    public float postTotalDistance;
    public float fuelUse;
    public float fuelRatio;
    public float fuelCorrection;

    /**
     * Only the starting distance and date are taken. The end distance and fuel values are set to 0
     * and postDate to null, so a null postDate means no end has been recorded.
     */
    public FuelRecord(float preTotalDistance, String preDate) {
        this.preTotalDistance = preTotalDistance;
        this.preDate = preDate;
        this.postTotalDistance = 0;
        this.postDate = null;
        this.fuelUse = 0;
        this.fuelRatio = 0;
        this.fuelCorrection = 0;
    }

    public float getFuelCorrection() {
        return fuelCorrection;
    }

    public float getFuelRatio() {
        return fuelRatio;
    }

    public float getFuelUse() {
        return fuelUse;
    }

    public String getPostDate() {
        return postDate;
    }

    public float getPostTotalDistance() {
        return postTotalDistance;
    }

    public String getPreDate() {
        return preDate;
    }

    public float getPreTotalDistance() {
        return preTotalDistance;
    }

    public void setFuelCorrection(float fuelCorrection) {
        this.fuelCorrection = fuelCorrection;
    }

    public void setFuelRatio(float fuelRatio) {
        this.fuelRatio = fuelRatio;
    }

    public void setFuelUse(float fuelUse) {
        this.fuelUse = fuelUse;
    }

    public void setPostDate(String postDate) {
        this.postDate = postDate;
    }

    public void setPostTotalDistance(float postTotalDistance) {
        this.postTotalDistance = postTotalDistance;
    }

    public void setPreDate(String preDate) {
        this.preDate = preDate;
    }

    public void setPreTotalDistance(float preTotalDistance) {
        this.preTotalDistance = preTotalDistance;
    }
}
