/*
 * Holds one row of the DtcBank table with its dtc_code, ecu_system_code, response_code, English
 * and Korean names and create_time, as filled in by DtcBankDao.
 */
package dtc;

public final class DtcBank {
    public int _id;
    public String create_time;
    public String dtc_code;
    public String ecu_system_code;
    public String name_en;
    public String name_ko;
    public String response_code;

    /**
     * Parameter order matches the cursor columns 1 to 6 that DtcBankDao reads, not the field
     * declaration order. Reordering either side would silently mix values, since every parameter
     * after _id is a String.
     */
    public DtcBank(int _id, String ecu_system_code, String response_code, String dtc_code, String name_en, String name_ko, String create_time) {
        this._id = _id;
        this.ecu_system_code = ecu_system_code;
        this.response_code = response_code;
        this.dtc_code = dtc_code;
        this.name_en = name_en;
        this.name_ko = name_ko;
        this.create_time = create_time;
    }

    @Override
    public String toString() {
        // Produces text such as DtcBank{_id=5, dtc_code='…', …} with each string field in single
        // quotes; a null field prints as null.
        StringBuilder sb = new StringBuilder();
        sb.append("DtcBank{");
        sb.append("_id=");
        sb.append(this._id);
        sb.append(", ecu_system_code='");
        sb.append(this.ecu_system_code);
        sb.append('\'');
        sb.append(", response_code='");
        sb.append(this.response_code);
        sb.append('\'');
        sb.append(", dtc_code='");
        sb.append(this.dtc_code);
        sb.append('\'');
        sb.append(", name_en='");
        sb.append(this.name_en);
        sb.append('\'');
        sb.append(", name_ko='");
        sb.append(this.name_ko);
        sb.append('\'');
        sb.append(", create_time='");
        sb.append(this.create_time);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }
}
