/*
 * Holds one PROFILE_DTC row as plain public fields; ProfileDtcDao.parseCursor fills it and
 * updateProfileDTC writes it back.
 */
package app.profile;

public final class ProfileDtc {
    /**
     * Primary key; updateProfileDTC matches rows on it, so a changed or unknown value updates
     * nothing.
     */
    public int _id;
    /**
     * Matched by getProfileDTCWhereVehicleMakerID; updateProfileDTC never changes it.
     */
    public String vehicleMakerID;
    public String header;
    public String diagnosis_open;
    public String diagnosis_close;
    public String diagnosis_pid;
    public String remove_open;
    public String remove_close;
    public String remove_pid;
    /**
     * Text column; the update-time query sorts it as text, so its format decides the order.
     */
    public String create_time;

    /**
     * Arguments follow the table's column order, matching the cursor indexes 0 to 9 read in
     * parseCursor.
     */
    public ProfileDtc(int _id, String vehicleMakerID, String header, String diagnosis_open, String diagnosis_close, String diagnosis_pid, String remove_open, String remove_close, String remove_pid, String create_time) {
        this._id = _id;
        this.vehicleMakerID = vehicleMakerID;
        this.header = header;
        this.diagnosis_open = diagnosis_open;
        this.diagnosis_close = diagnosis_close;
        this.diagnosis_pid = diagnosis_pid;
        this.remove_open = remove_open;
        this.remove_close = remove_close;
        this.remove_pid = remove_pid;
        this.create_time = create_time;
    }

    /**
     * Builds a debug string; string values appear in single quotes and nulls print as null.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PROFILE_DTC{");
        sb.append("_id=").append(_id);
        sb.append(", vehicleMakerID='").append(vehicleMakerID).append('\'');
        sb.append(", header='").append(header).append('\'');
        sb.append(", diagnosis_open='").append(diagnosis_open).append('\'');
        sb.append(", diagnosis_close='").append(diagnosis_close).append('\'');
        sb.append(", diagnosis_pid='").append(diagnosis_pid).append('\'');
        sb.append(", remove_open='").append(remove_open).append('\'');
        sb.append(", remove_close='").append(remove_close).append('\'');
        sb.append(", remove_pid='").append(remove_pid).append('\'');
        sb.append(", create_time='").append(create_time).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
