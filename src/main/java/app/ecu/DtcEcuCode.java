/*
 * Holds a DTC code and one PelviZo, and prints both through toString.
 */
package app.ecu;

import app.pelvizo.PelviZo;

/**
 * Pairs a DTC code with a PelviZo.
 */
public final class DtcEcuCode {
    public String dtcCode;
    public PelviZo comm_spec;

    public DtcEcuCode(String dtcCode, PelviZo comm_spec) {
        this.dtcCode = dtcCode;
        this.comm_spec = comm_spec;
    }

    @Override
    public String toString() {
        // The text labels dtcCode as ecu_system_code. comm_spec prints through its own toString,
        // and a null one prints as "null".
        StringBuilder builder = (new StringBuilder()).append("Dtc_Ecu_Code{ecu_system_code='");
        builder.append(this.dtcCode).append('\'').append(", comm_spec=").append(this.comm_spec).append('}');
        return builder.toString();
    }
}
