/*
 * Holds one DTC diagnosis result for an ECU: the DTC code string, the PelviZo it was read with,
 * its state and visibility, and an optional description and DtcCheck result. The four-argument
 * constructors create raw results, either as a successful read or with an explicit communication
 * status. The three-argument constructor copies an existing entry and attaches a description and
 * check result. convertNegativeToStatus maps a NegativeResponse code to the matching status, and
 * equality and hashing use only dtcCode.
 */
package nortatia.obdproject.MOBD_Data.Extended_DB;

import dtc.DtcCheck;

import androidx.annotation.NonNull;

import java.util.Objects;

import comm.PelviZo;

import response.NegativeResponse;

public class Dtc_Ecu_Code {

    // ECU별 DTC 진단 결과
    @NonNull
    public String dtcCode;
    @NonNull
    public PelviZo comm_spec;
    public int dtcState;
    public int visibility;
    public String dtcDescription;
    public DtcCheck.Result dtcCheckResult;

    /**
     * Outcome of reading the DTC; every value except SUCCESS and NODATA is produced by
     * convertNegativeToStatus from the NegativeCode of the same name.
     */
    public enum CommunicationStatus {
        SUCCESS,
        NODATA,
        RETRY,
        DELAY,
        OTHER,
        CONDITIONS_NOT_CORRECT,
        OUT_OF_RANG,
        SECURITY_ACCESS_DENIED
    }

    public CommunicationStatus communicationStatus;


    /**
     * Copies code, comm_spec, status and state from other and sets the given description and check
     * result on the new instance.
     */
    public Dtc_Ecu_Code(Dtc_Ecu_Code other, String description, DtcCheck.Result result) {
        this.dtcCode = other.dtcCode;
        this.comm_spec = other.comm_spec;
        this.communicationStatus = other.communicationStatus;
        this.dtcState = other.dtcState;

        this.dtcDescription = description;
        this.dtcCheckResult = result;
    }

    @NonNull
    @Override
    public String toString() {
        return "Dtc_Ecu_Code{" +
                "dtcCode='" + dtcCode + '\'' +
                ", comm_spec=" + comm_spec +
                ", communicationStatus=" + communicationStatus +
                ", dtcState=" + dtcState +
                ", dtcDescription='" + dtcDescription + '\'' +
                ", visibility=" + visibility +
                '}';
    }

    /// Constructor
    public Dtc_Ecu_Code(@NonNull String dtcCode, @NonNull PelviZo comm_spec, int dtcState, int visibility) {
        // The status is fixed to SUCCESS; dtcDescription and dtcCheckResult stay null until the
        // copying constructor builds a new entry from this one.
        this.dtcCode = dtcCode;
        this.comm_spec = comm_spec;
        this.communicationStatus = CommunicationStatus.SUCCESS;
        this.dtcState = dtcState;
        this.visibility = visibility;
    }

    /**
     * Used when the read carries an explicit status; visibility keeps its int default of 0.
     */
    public Dtc_Ecu_Code(@NonNull String dtcCode, @NonNull PelviZo comm_spec, CommunicationStatus communicationStatus, int dtcState) {
        this.dtcCode = dtcCode;
        this.comm_spec = comm_spec;
        this.communicationStatus = communicationStatus;
        this.dtcState = dtcState;
    }

    // 동등성 검사
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Dtc_Ecu_Code dtc_ecu_code = (Dtc_Ecu_Code) o;
        // Only dtcCode is compared, so the same code read from two ECUs or with different states
        // counts as equal and collapses to one entry in a HashSet.
        return dtcCode.equals(dtc_ecu_code.dtcCode);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, keeping the two consistent.
        return Objects.hash(dtcCode);
    }

    public static CommunicationStatus convertNegativeToStatus(NegativeResponse.NegativeCode negativeCode) {
        // Each listed NegativeCode maps to the status of the same name. A null argument throws
        // NullPointerException from the enum switch.
        switch (negativeCode) {
            case RETRY: return CommunicationStatus.RETRY;
            case DELAY: return CommunicationStatus.DELAY;
            case CONDITIONS_NOT_CORRECT: return CommunicationStatus.CONDITIONS_NOT_CORRECT;
            case OUT_OF_RANG: return CommunicationStatus.OUT_OF_RANG;
            case SECURITY_ACCESS_DENIED: return CommunicationStatus.SECURITY_ACCESS_DENIED;
            case OTHER: return CommunicationStatus.OTHER;
        }

        // Any NegativeCode not listed in the switch falls through to here and is reported as
        // SUCCESS.
        return CommunicationStatus.SUCCESS;
    }
}
