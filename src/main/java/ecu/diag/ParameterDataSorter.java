package ecu.diag;

import app.core2.AppConstants;
import parameter.Parameter;

public final class ParameterDataSorter {
    /*
        현재 프로토콜에 따라서 해당 파서를 호출해서 Parameter 데이터를 처리하는 기능.
        입력 :
                parameter : Parameter Object
                dataString_str : 받은 데이터
        출력 :
              파서의 결과 (네거티브 응답이면 "-", 실패시 -1)
     */
    public Object dataParameterSortFunction(Parameter parameter, String dataString_str) {
        try {
            switch (AppConstants.currentProtocol) {
                case "6":       // CAN 11bit
                case "8":
                    return new ObdResponseParser().parseParameterValue(parameter, dataString_str);
                case "7":       // CAN 29bit
                case "9":
                    return new DataConverter().parseParameterValue(parameter, dataString_str);
                default:        // 그 외 (KWP, ISO9141, J1850)
                    return new EcuResponseParser().parameter_1(parameter, dataString_str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
}
