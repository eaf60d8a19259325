/*
 * Holds one MELVOVEX row. MelvovexDao.readMelvovexList builds it from cursor columns 0 to 12, and
 * MELVOVEX_insert writes it back, skipping _id so that the database assigns it.
 */
package app.melvovex;

/**
 * One row of the MELVOVEX table: a car-book expense (fuel, parking, toll, maintenance...). The
 * fields follow the table's column order, which is also the constructor order. melvovexID is the
 * local id sent to the server and melvovexKey the key the server returns ("null" until then).
 */
public final class Melvovex {
    /**
     * Row id set by the database. MELVOVEX_update and getMelvovexItem select by it;
     * MELVOVEX_insert ignores its value.
     */
    public int _id;
    public int userSN;
    public String melvovexKey;
    /**
     * Stored as 1 or 0, and read back as true for any value above 0.
     */
    public boolean melvovexIsHidden;
    public String melvovexCategoryCode;
    public String melvovexExpenseText;
    /**
     * Read with getFloat and bound as a number on insert; moveMelvovexCost converts older text
     * values.
     */
    public float melvovexRealExpendCost;
    /**
     * Sorted and filtered as text; the date-range query compares only its first eight characters
     * with yyyyMMdd days.
     */
    public String melvovexExpendTime;
    public String melvovexInputTime;
    public String melvovexUpdateTime;
    public String melvovexUploadTime;
    public String melvovexID;
    public String melvovexGlobalTime;

    public Melvovex(int _id, int userSN, String melvovexKey, boolean melvovexIsHidden, String melvovexCategoryCode,
                    String melvovexExpenseText, float melvovexRealExpendCost, String melvovexExpendTime,
                    String melvovexInputTime, String melvovexUpdateTime, String melvovexUploadTime,
                    String melvovexID, String melvovexGlobalTime) {
        this._id = _id;
        this.userSN = userSN;
        this.melvovexKey = melvovexKey;
        this.melvovexIsHidden = melvovexIsHidden;
        this.melvovexCategoryCode = melvovexCategoryCode;
        this.melvovexExpenseText = melvovexExpenseText;
        this.melvovexRealExpendCost = melvovexRealExpendCost;
        this.melvovexExpendTime = melvovexExpendTime;
        this.melvovexInputTime = melvovexInputTime;
        this.melvovexUpdateTime = melvovexUpdateTime;
        this.melvovexUploadTime = melvovexUploadTime;
        this.melvovexID = melvovexID;
        this.melvovexGlobalTime = melvovexGlobalTime;
    }

    public String getMelvovexExpendTime() {
        return melvovexExpendTime;
    }

    public String getMelvovexCategoryCode() {
        return melvovexCategoryCode;
    }

    public String getMelvovexExpenseText() {
        return melvovexExpenseText;
    }
}
