/*
 * Holds one DIAGNOSIS_MOBD row as public mutable fields. The DAO builds it from cursor columns in
 * constructor order, and its inserts read the fields back by name, one per column. toString gives
 * a one-line dump for logs.
 */
package data.diagnosis;

/**
 * One row of the {@code DIAGNOSIS_MOBD} table.
 */
public final class DiagnosisMobdRecord {
    /**
     * Row id assigned by SQLite; every DAO insert binds null for this column, so a value set here
     * is never written.
     */
    public int _id;
    public String diagnosisMOBDID;
    public String diagnosisID;
    public String diagnosisMOBDKey;
    public String DTC;
    public String statusOfDTC;


    public String ecuSystem;
    public String diagnosisRegTime;
    public String diagnosisUpdateTime;
    /**
     * Holds the text "null" when the row was inserted with a null value, which is what the upload
     * query matches.
     */
    public String diagnosisUploadTime;
    public String diagnosisGlobalTime;

    /**
     * Parameter order matches cursor columns 0 to 10 in readDiagnosisList, so reordering
     * parameters would silently swap column values.
     */
    public DiagnosisMobdRecord(int _id, String diagnosisMOBDID, String diagnosisID, String diagnosisMOBDKey, String DTC, String statusOfDTC, String ecuSystem, String diagnosisRegTime, String diagnosisUpdateTime, String diagnosisUploadTime, String diagnosisGlobalTime) {
        this._id = _id;
        this.diagnosisMOBDID = diagnosisMOBDID;
        this.diagnosisID = diagnosisID;
        this.diagnosisMOBDKey = diagnosisMOBDKey;
        this.DTC = DTC;
        this.statusOfDTC = statusOfDTC;

        this.ecuSystem = ecuSystem;
        this.diagnosisRegTime = diagnosisRegTime;
        this.diagnosisUpdateTime = diagnosisUpdateTime;
        this.diagnosisUploadTime = diagnosisUploadTime;
        this.diagnosisGlobalTime = diagnosisGlobalTime;
    }

    @Override
    public String toString() {
        // A null field prints as 'null', the same as the stored text "null".
        StringBuilder sb = new StringBuilder("DIAGNOSIS_MOBD{");
        sb.append("_id=").append(_id);
        sb.append(", diagnosisMOBDID='").append(diagnosisMOBDID).append('\'');
        sb.append(", diagnosisID='").append(diagnosisID).append('\'');
        sb.append(", diagnosisMOBDKey='").append(diagnosisMOBDKey).append('\'');
        sb.append(", DTC='").append(DTC).append('\'');
        sb.append(", statusOfDTC='").append(statusOfDTC).append('\'');

        sb.append(", ecuSystem='").append(ecuSystem).append('\'');
        sb.append(", diagnosisRegTime='").append(diagnosisRegTime).append('\'');
        sb.append(", diagnosisUpdateTime='").append(diagnosisUpdateTime).append('\'');
        sb.append(", diagnosisUploadTime='").append(diagnosisUploadTime).append('\'');
        sb.append(", diagnosisGlobalTime='").append(diagnosisGlobalTime).append('\'').append('}');
        return sb.toString();
    }
}
