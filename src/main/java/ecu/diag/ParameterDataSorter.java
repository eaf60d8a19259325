/*
 * Routes a Parameter reply to one of three parsers chosen by AppConstants.currentProtocol, the
 * same split ObdResponseHandler.dataParse uses for frames, and returns that parser's result
 * unchanged. Exceptions never reach the caller; they become the Integer -1, so callers have to
 * check the type of the result.
 */
package ecu.diag;

import app.core2.AppConstants;
import parameter.Parameter;

public final class ParameterDataSorter {
    /*
        Calls the parser of the current protocol to handle Parameter data.
        Input:
                parameter : Parameter Object
                dataString_str : the data received
        Output:
              the parser's result ("-" for a negative response, -1 on failure)
     */
    public Object dataParameterSortFunction(Parameter parameter, String dataString_str) {
        try {
            // A null currentProtocol throws when switched on, which the catch turns into -1 as
            // well.
            switch (AppConstants.currentProtocol) {
                case "6":       // CAN 11bit
                case "8":
                    return new ObdResponseParser().parseParameterValue(parameter, dataString_str);
                case "7":       // CAN 29bit
                case "9":
                    return new DataConverter().parseParameterValue(parameter, dataString_str);
                default:        // 그 외 (KWP, ISO9141, J1850)
                    return new EcuResponseParser().parseParameterValue(parameter, dataString_str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after a parser throws, since every case returns.
        return -1;
    }
}
