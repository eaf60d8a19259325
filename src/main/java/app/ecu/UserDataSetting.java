/*
 * Pairs an ECU system code with its list of Parameters, keeping the list by reference.
 */
package app.ecu;

import parameter.Parameter;

import java.util.ArrayList;

public final class UserDataSetting {
    public String ecu_system_code;
    public ArrayList<Parameter> data_parameter;

    public UserDataSetting(String ecu_system_code, ArrayList<Parameter> data_parameter) {
        this.ecu_system_code = ecu_system_code;
        this.data_parameter = data_parameter;
    }

    @Override
    public String toString() {
        StringBuilder builder = (new StringBuilder()).append("UserDataSetting{ecu_system_code='");
        // data_parameter prints through ArrayList.toString, which uses each Parameter's own
        // toString, and a null list prints as "null".
        builder.append(this.ecu_system_code).append('\'').append(", data_parameter=").append(this.data_parameter).append('}');
        return builder.toString();
    }
}
