/*
 * Holds one DTC row in the column order DtcDatabaseHelper reads: _id, dtcCode, makerCode, then the
 * two text values. The fields are public and mutable, and toString lists them all for logging.
 */
package app.obd.dtc;

public final class DtcItem {
    public int _id;
    public String dtcCode;
    public String makerCode;
    public String dtcValue_en;
    public String dtcValue_ko;


    public DtcItem(int _id, String dtcCode, String makerCode, String dtcValue_en, String dtcValue_ko) {
        this._id = _id;
        this.dtcCode = dtcCode;
        this.makerCode = makerCode;
        this.dtcValue_en = dtcValue_en;
        this.dtcValue_ko = dtcValue_ko;
    }

    @Override
    public String toString() {
        // A null field prints as the text null inside its quotes.
        final StringBuilder sb = new StringBuilder("DTC{");
        sb.append("_id=").append(_id);
        sb.append(", dtcCode='").append(dtcCode).append('\'');
        sb.append(", makerCode='").append(makerCode).append('\'');
        sb.append(", dtcValue_en='").append(dtcValue_en).append('\'');
        sb.append(", dtcValue_ko='").append(dtcValue_ko).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
