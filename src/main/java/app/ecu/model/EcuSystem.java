/*
 * Mutable holder whose public fields are read and written directly. toString is only a readable
 * dump for logs.
 */
package app.ecu.model;

/**
 * One diagnosis system (ECU) of a manufacturer data set: its system code, Korean and English names,
 * the ECU code the diagnosis messages are grouped by, and whether parameters exist for it.
 * Stored as JSON under "MOBD_ECUSYSTEMS_" + model with these same field names.
 */
public final class EcuSystem {
    public String system_code;
    public String name_ko;
    public String name_en;
    public String ecu_code;
    public boolean isParameterExists;

    public EcuSystem(String system_code, String name_ko, String name_en, String ecu_code, boolean isParameterExists) {
        this.system_code = system_code;
        this.name_ko = name_ko;
        this.name_en = name_en;
        this.ecu_code = ecu_code;
        this.isParameterExists = isParameterExists;
    }

    @Override
    public String toString() {
        // For system_code "S1" and isParameterExists true, the text starts
        // EcuSystem{system_code='S1' and ends isParameterExists=true}. Null fields print as null.
        StringBuilder builder = (new StringBuilder()).append("EcuSystem{system_code='");
        builder.append(this.system_code).append('\'').append(", name_ko='").append(this.name_ko).append('\'')
                .append(", name_en='").append(this.name_en).append('\'').append(", ecu_code='").append(this.ecu_code).append('\'')
                .append(", isParameterExists=").append(this.isParameterExists).append('}');
        return builder.toString();
    }
}
